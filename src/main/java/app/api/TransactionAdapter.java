/*
 * Renders transaction history rows: logo, number, rupee amount, transaction id, date, operator
 * text and a colored status label. Status strings are compared with the toString of
 * TransactionStatus codes, so a status of "1" shows success in green and "2" failure in red.
 * Tapping a row opens TransactionHistoryDetails with the whole Transaction and the isReportView
 * flag as extras.
 */
package app.api;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.HomeMenu.TransactionHistoryDetails;
import com.fennotro.instant_pe_india.R;

import java.util.ArrayList;

import app.util.FormUtils;

public class TransactionAdapter extends ArrayAdapter<Transaction> {
    public Context context;
    public int layoutResId;
    public ArrayList<Transaction> transactions;
    public Boolean isReportView;

    public TransactionAdapter(Context context, int layoutResId, ArrayList<Transaction> transactions, Boolean isReportView) {
        super(context, layoutResId, transactions);
        this.context = context;
        this.layoutResId = layoutResId;
        this.transactions = transactions;
        this.isReportView = isReportView;
    }

    @Override
    public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
        // Each call inflates a new row, so views and click listeners never belong to a previous
        // transaction.
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        ImageView imageView = view.findViewById(com.prisavan.R.id.imageView);
        TextView txt1 = view.findViewById(R.id.txt1);
        TextView txt2 = view.findViewById(R.id.txt2);
        TextView txt3 = view.findViewById(R.id.txt3);
        TextView txt4 = view.findViewById(R.id.txt4);
        TextView txt5 = view.findViewById(R.id.txt5);
        TextView txt6 = view.findViewById(R.id.txt6);

        final Transaction transaction = transactions.get(position);

        new ImageLoadTask(imageView).execute(transaction.logo);
        txt1.setText(transaction.number);
        // The amount string is shown as given after a rupee sign and space, e.g. "250.00" becomes
        // "₹ 250.00".
        txt3.setText("₹ " + transaction.amount);
        FormUtils.setAppendedText(new StringBuilder().append("Tx. ID "), transaction.transactionId, txt4);
        txt5.setText(transaction.transactionDate);
        txt6.setText(transaction.operator);

        // status must not be null, since equals is called on it. A status matching none of the
        // five codes leaves txt2 with whatever text and color the layout sets.
        if (transaction.status.equals(TransactionStatus.SUCCESS.toString())) {
            FormUtils.setTextColor(context, R.color.green, txt2);
            txt2.setText(R.string.success);
        } else if (transaction.status.equals(TransactionStatus.FAILED.toString())) {
            FormUtils.setTextColor(context, android.R.color.holo_red_dark, txt2);
            txt2.setText(R.string.failed);
        } else if (transaction.status.equals(TransactionStatus.PENDING.toString())) {
            // PENDING and REFUND share yellow and differ only in their text.
            FormUtils.setTextColor(context, R.color.yellow, txt2);
            txt2.setText(R.string.pending);
        } else if (transaction.status.equals(TransactionStatus.REFUND.toString())) {
            FormUtils.setTextColor(context, R.color.yellow, txt2);
            txt2.setText(R.string.refund);
        } else if (transaction.status.equals(TransactionStatus.REQUEST.toString())) {
            FormUtils.setTextColor(context, R.color.gray, txt2);
            txt2.setText(R.string.request);
        }

        // The remark is shown only when there is no logo
        if (transaction.logo.equals("")) {
            // Only the empty string counts as no logo, and logo must not be null because equals is
            // called on it.
            txt6.setVisibility(View.VISIBLE);
        } else {
            txt6.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context is expected to be an Activity, since the Intent adds no new-task flag.
                Intent intent = new Intent(context, TransactionHistoryDetails.class);
                // The details screen gets the transaction through the Intent extras rather than a
                // reference to this list's object.
                intent.putExtra("Transaction", transaction);
                intent.putExtra("isReportView", isReportView);
                context.startActivity(intent);
            }
        });

        ViewUtils.apply(view);
        return view;
    }
}
