/*
 * Shows the details of one wallet transaction that arrives as a serialized TransactionSummary
 * under the intent extra "Wallet". onCreate copies the item's id, amount, tax and note into
 * fields. It fills the date, amount and narration views, then labels the entry from its status
 * with the same ItemType chain the list rows use. If the extra is absent, the views keep their
 * layout text. onResume only warns when there is no network.
 */
package com.fennotro.HomeMenu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.ItemType;
import app.api.TransactionSummary;

import app.network.util.NetworkUtils;

import java.math.BigDecimal;

/**
 * Reads everything from the launching intent once in onCreate and makes no network request of its
 * own.
 */
public class WalletSummaryDetails extends AppCompatActivity {

    /**
     * The views are assigned in onCreate. transactionIdView shows the transaction-type label, not
     * an identifier.
     */
    public TextView dateView, transactionIdView, amountView, narrationView;
    public String transactionDate, narration;
    /**
     * These are copied from the item's amount and tax; the display picks between them the same way
     * the list row does.
     */
    public BigDecimal creditAmount, debitAmount;
    /**
     * Root layout, used as the Snackbar anchor in onResume.
     */
    public LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_summary_details);

        getSupportActionBar().setTitle(R.string.wallet_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layout = (LinearLayout) findViewById(R.id.linearLayout);
        dateView = (TextView) findViewById(R.id.tvTransactionDate);
        transactionIdView = (TextView) findViewById(R.id.tvTransactionID);
        amountView = (TextView) findViewById(R.id.tvAmount);
        narrationView = (TextView) findViewById(R.id.tvNarration);

        Intent intent = getIntent();

        // The extra is only read when present. Without it, the fields below stay null and the
        // views show their layout defaults.
        if (intent.hasExtra("Wallet")) {
            TransactionSummary transactionSummary = (TransactionSummary) intent.getSerializableExtra("Wallet");
            // The item's id is what gets shown in the date view here, matching what the list row
            // shows in txt2.
            transactionDate = transactionSummary.id;
            creditAmount = transactionSummary.amount;
            debitAmount = transactionSummary.tax;
            narration = transactionSummary.note;

            dateView.setText(transactionDate);

            // A positive credit wins, then a positive debit; when both are zero the credit of 0.00
            // is shown as "₹ 0.00 Cr" in green.
            if (creditAmount.compareTo(BigDecimal.ZERO) == 1) {
                amountView.setTextColor(getResources().getColor(R.color.green));
                amountView.setText("₹ " + creditAmount.toPlainString() + " Cr");
            } else if (debitAmount.compareTo(BigDecimal.ZERO) == 1) {
                amountView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                amountView.setText("₹ " + debitAmount.toPlainString() + " Dr");
            } else {
                amountView.setTextColor(getResources().getColor(R.color.green));
                amountView.setText("₹ " + creditAmount.toPlainString() + " Cr");
            }
            narrationView.setText(narration);

            // The status picks the label through the same ItemType comparisons as the list
            // adapter, so both screens show the same label for an entry. DMT_COMMISSION is tested
            // before DMT_ACTIVATION here, which changes nothing as long as the two toString values
            // differ. A status that matches none leaves the layout's text in transactionIdView.
            String status = transactionSummary.status;

            // Label the entry by its transaction type
            if (status.equals(ItemType.RECHARGE.toString())) {
                transactionIdView.setText(R.string.recharge);
            } else if(status.equals(ItemType.COMMISSION.toString())) {
                transactionIdView.setText(R.string.commission);
            } else if(status.equals(ItemType.FUND_REQUEST.toString())) {
                transactionIdView.setText(R.string.fund_request);
            } else if(status.equals(ItemType.FUND_TRANSFER.toString())) {
                transactionIdView.setText(R.string.fund_transfer);
            } else if(status.equals(ItemType.MANUAL.toString())) {
                transactionIdView.setText(R.string.manual);
            } else if(status.equals(ItemType.SURCHARGE.toString())) {
                transactionIdView.setText(R.string.surcharge);
            } else if(status.equals(ItemType.REFUND.toString())) {
                transactionIdView.setText(R.string.refund);
            } else if(status.equals(ItemType.CASHBACK.toString())) {
                transactionIdView.setText(R.string.cashback);
            } else if(status.equals(ItemType.REFUND_COMMISSION.toString())) {
                transactionIdView.setText(R.string.refund_commission);
            } else if(status.equals(ItemType.REFUND_SURCHARGE.toString())) {
                transactionIdView.setText(R.string.refund_surcharge);
            } else if(status.equals(ItemType.DMT.toString())) {
                transactionIdView.setText(R.string.dmt);
            } else if(status.equals(ItemType.DMT_COMMISSION.toString())) {
                transactionIdView.setText(R.string.commission);
            }  else if(status.equals(ItemType.DMT_ACTIVATION.toString())) {
                transactionIdView.setText(R.string.dmt_activation);
            } else if(status.equals(ItemType.DMT_REFUND.toString())) {
                transactionIdView.setText(R.string.refund);
            } else if(status.equals(ItemType.DMT_REFUND_COMMISSION.toString())) {
                transactionIdView.setText(R.string.refund_commission);
            } else if(status.equals(ItemType.ACCOUNT_ACTIVATION.toString())) {
                transactionIdView.setText(R.string.account_activation);
            } else if(status.equals(ItemType.PAN_APPLICATION.toString())) {
                transactionIdView.setText(R.string.pan_application);
            } else if(status.equals(ItemType.ONLINE_PAYMENT.toString())) {
                transactionIdView.setText(R.string.online_payment);
            } else if(status.equals(ItemType.REFUND_RECHARGE_PAYMENT.toString())) {
                transactionIdView.setText(R.string.refund_recharge_payment);
            } else if(status.equals(ItemType.BALANCE_CHECK.toString())) {
                transactionIdView.setText(R.string.balance_check);
            } else if(status.equals(ItemType.AEPS_COMMISSION.toString())) {
                transactionIdView.setText(R.string.commission);
            } else if(status.equals(ItemType.AEPS_SURCHARGE.toString())) {
                transactionIdView.setText(R.string.surcharge);
            } else if(status.equals(ItemType.CASH_WITHDRAWAL.toString())) {
                transactionIdView.setText(R.string.cash_withdrawal);
            } else if(status.equals(ItemType.MINI_STATEMENT.toString())) {
                transactionIdView.setText(R.string.mini_statement);
            } else if(status.equals(ItemType.SETTLEMENT.toString())) {
                transactionIdView.setText(R.string.settlement);
            } else if(status.equals(ItemType.FORM_CHARGES.toString())) {
                transactionIdView.setText(R.string.form_charges);
            } else if(status.equals(ItemType.FORM_CHARGES_REFUND.toString())) {
                transactionIdView.setText(R.string.form_charges_refund);
            } else if(status.equals(ItemType.AEPS_CREDIT.toString())) {
                transactionIdView.setText(R.string.aeps_credit);
            } else if(status.equals(ItemType.SHOPPING_PAYMENT.toString())) {
                transactionIdView.setText(R.string.shopping_payment);
            } else if(status.equals(ItemType.INTERNAL_PAYMENT_TRANSFER.toString())) {
                transactionIdView.setText(R.string.internal_payment_transfer);
            } else if(status.equals(ItemType.INTERNAL_PAYMENT_TRANSFER_CHARGES.toString())) {
                transactionIdView.setText(R.string.internal_payment_transfer_charges);
            } else if(status.equals(ItemType.PAYMENT_SURCHARGE.toString())) {
                transactionIdView.setText(R.string.surcharge);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isConnected(WalletSummaryDetails.this))
            Snackbar.make(layout, R.string.no_internet, 0).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
