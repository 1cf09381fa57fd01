/*
 * Shows a wallet transaction report. It requests rows from the transaction-report endpoint,
 * filtered either by one recharge id or by a number and a date range, and parses the JSON array
 * reply into string maps. Those maps back a list adapter that lays out one row per transaction.
 * onCreate fills both date fields with today before its first fetchReport call, because
 * fetchReport reads those fields; the date pickers and the search button change the filters and
 * fetch again. Every handled reply replaces the list's adapter outright. For each row, getView
 * picks one section by transaction type, works out a signed wallet change, and derives the opening
 * balance from a closing balance and that change.
 */
package com.fennotro.Reports;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ImageLoadTask;
import app.api.FundRequestStatus;
import app.api.ProgressRequest;
import app.api.ToggleCodes;
import app.api.ResponseListener;
import app.api.AppUtils;
import app.api.TransactionStatus;
import app.api.ItemType;
import app.api.ApiUrls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the ResponseListener for its own ProgressRequest, so replies arrive in
 * onResponse on this same instance and can touch its views directly.
 */
public class TransactionReport extends AppCompatActivity implements ResponseListener {

    /**
     * Root layout; its only use is as the anchor for the offline Snackbar in onResume.
     */
    public LinearLayout layout;
    /**
     * Both fields hold the filter range as dd/MM/yyyy text. The date pickers read and write them,
     * and fetchReport converts them to yyyy-MM-dd before sending.
     */
    public EditText fromDateInput, toDateInput;
    /**
     * Gets a new TransactionAdapter on every handled reply; its empty view is attached once in
     * onCreate.
     */
    public ListView reportList;
    /**
     * Number filter, read only on the date-range path of fetchReport and ignored when a recharge
     * id is given.
     */
    public EditText numberInput;

    /**
     * Turns the reply text into row maps and puts them in the list. The body runs only when status
     * is false; with a true status the list keeps what it showed before. Every element is read
     * with getString for the same 29 keys. A missing key or a reply that is not a JSON array
     * throws JSONException, which ends the loop. Rows already added stay, and the adapter is still
     * installed, so a reply that fails on its first element ends up showing the empty view.
     */
    @Override
    public void onResponse(String response, boolean status) {
        if (!status) {
            // Built fresh for each reply and handed to the adapter as its backing list, so rows
            // from an earlier search never mix in.
            ArrayList<HashMap<String, String>> reports = new ArrayList<>();
            try {
                // The reply must be a top-level JSON array; a JSON object or plain text fails here
                // before any row is read.
                JSONArray jsonArray = new JSONArray(response);
                // Elements are read in reply order, and that order is the order the rows appear on
                // screen.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String wallet_id = jsonObject.getString("wallet_id");
                    String credit_amount = jsonObject.getString("credit_amount");
                    String debit_amount = jsonObject.getString("debit_amount");
                    String wallet_balance = jsonObject.getString("wallet_balance");
                    String transaction_type = jsonObject.getString("transaction_type");
                    String fund_request_id = jsonObject.getString("fund_request_id");
                    String fund_transfer_id = jsonObject.getString("fund_transfer_id");
                    String recharge_id = jsonObject.getString("recharge_id");
                    String commission = jsonObject.getString("commission");
                    String surcharge = jsonObject.getString("surcharge");
                    String operator_id = jsonObject.getString("operator_id");
                    String number = jsonObject.getString("number");
                    String recharge_amount = jsonObject.getString("recharge_amount");
                    String recharge_date = jsonObject.getString("recharge_date");
                    String operator_name = jsonObject.getString("operator_name");
                    String recharge_status = jsonObject.getString("recharge_status");
                    String api_message = jsonObject.getString("api_message");
                    String operator_reference = jsonObject.getString("operator_reference");
                    String request_date = jsonObject.getString("request_date");
                    String request_amount = jsonObject.getString("request_amount");
                    String utr_number = jsonObject.getString("utr_number");
                    String request_status = jsonObject.getString("request_status");
                    String transfer_date = jsonObject.getString("transfer_date");
                    String transfer_amount = jsonObject.getString("transfer_amount");
                    String transfer_status = jsonObject.getString("transfer_status");
                    String downline_id = jsonObject.getString("downline_id");
                    String member_name = jsonObject.getString("member_name");
                    // The image address arrives under the key icon but is stored as
                    // operator_image, which is the key getView reads.
                    String operator_image = jsonObject.getString("icon");
                    String created_at = jsonObject.getString("created_at");

                    // One map per element. The keys written here must match the ones getView looks
                    // up; a key spelled differently there would come back as null.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("wallet_id", wallet_id);
                    hashMap.put("credit_amount", credit_amount);
                    hashMap.put("debit_amount", debit_amount);
                    hashMap.put("wallet_balance", wallet_balance);
                    hashMap.put("transaction_type", transaction_type);
                    hashMap.put("fund_request_id", fund_request_id);
                    hashMap.put("fund_transfer_id", fund_transfer_id);
                    hashMap.put("recharge_id", recharge_id);
                    hashMap.put("commission", commission);
                    hashMap.put("surcharge", surcharge);
                    hashMap.put("operator_id", operator_id);
                    hashMap.put("number", number);
                    hashMap.put("recharge_amount", recharge_amount);
                    hashMap.put("recharge_date", recharge_date);
                    hashMap.put("operator_name", operator_name);
                    hashMap.put("recharge_status", recharge_status);
                    hashMap.put("api_message", api_message);
                    hashMap.put("operator_reference", operator_reference);
                    hashMap.put("request_date", request_date);
                    hashMap.put("request_amount", request_amount);
                    hashMap.put("utr_number", utr_number);
                    hashMap.put("request_status", request_status);
                    hashMap.put("transfer_date", transfer_date);
                    hashMap.put("transfer_amount", transfer_amount);
                    hashMap.put("transfer_status", transfer_status);
                    hashMap.put("downline_id", downline_id);
                    hashMap.put("member_name", member_name);
                    hashMap.put("operator_image", operator_image);
                    hashMap.put("created_at", created_at);
                    // A map is added only after all 29 getString calls succeed, so a half-read
                    // element never becomes a row.
                    reports.add(hashMap);
                }
            } catch (JSONException e) {
                // Catching outside the loop ends the whole parse, not just the bad element; later
                // elements in the array are dropped.
                e.printStackTrace();
            }

            // A new adapter per reply replaces whatever the list showed, so a repeated search
            // never appends to older results.
            TransactionAdapter adapter = new TransactionAdapter(TransactionReport.this, R.layout.transaction_report_view, reports);
            reportList.setAdapter(adapter);
        }
    }

    /**
     * Adapter over the row maps. getView renders each map into transaction_report_view and chooses
     * one section by transaction type.
     */
    public class TransactionAdapter extends ArrayAdapter<HashMap<String, String>> {

        /**
         * Used both to inflate rows and to resolve colours and strings for status and balance
         * text.
         */
        public Context context;
        /**
         * The row layout; every row is inflated from it anew.
         */
        public int layoutID;
        /**
         * The same list passed to the super constructor, so data.get(position) is the item the
         * list asks about.
         */
        public ArrayList<HashMap<String, String>> data;

        public TransactionAdapter(Context context, int layoutResourceID, ArrayList<HashMap<String, String>> listItems) {
            super(context, layoutResourceID, listItems);
            this.context = context;
            layoutID = layoutResourceID;
            data = listItems;
        }

        /**
         * Builds a row view from scratch on each call: convertView is overwritten by a fresh
         * inflation, so no recycled view is reused. After hiding every type section, one if-else
         * chain on transaction_type makes at most one section visible. It then fills the status
         * text and colour, sets the opening, closing and change fields, and finally writes the row
         * amount. A type that no branch names leaves every section hidden, clears the reference
         * text and shows an amount of 0.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // With a null parent, the inflater does not apply the root layout's params against the
            // list.
            convertView = LayoutInflater.from(context).inflate(layoutID, null);
            // Every field and section for every type is looked up up front, whichever branch runs
            // later.
            TextView Status = (TextView) convertView.findViewById(R.id.tvStatus);
            TextView RechargeAmount = (TextView) convertView.findViewById(R.id.tvRechargeAmount);
            ImageView Operator = (ImageView) convertView.findViewById(R.id.ivOperator);
            TextView Number = (TextView) convertView.findViewById(R.id.tvNumber);
            TextView OperatorName = (TextView) convertView.findViewById(R.id.tvOperator);
            TextView RechargeDate = (TextView) convertView.findViewById(R.id.tvRechargeDate);
            TextView CommissionLabel = (TextView) convertView.findViewById(R.id.tvCommissionLabel);
            TextView Commission = (TextView) convertView.findViewById(R.id.tvCommission);
            TextView Message = (TextView) convertView.findViewById(R.id.tvApiMessage);
            TextView OperatorReference = (TextView) convertView.findViewById(R.id.tvReferenceNo);
            TextView OpeningBalance = (TextView) convertView.findViewById(R.id.tvOpeningBalance);
            TextView Balance = (TextView) convertView.findViewById(R.id.tvBalance);
            TextView ClosingBalance = (TextView) convertView.findViewById(R.id.tvClosingBalance);
            RelativeLayout OperatorView = (RelativeLayout) convertView.findViewById(R.id.operator_view);
            RelativeLayout FundRequestView = (RelativeLayout) convertView.findViewById(R.id.fund_request_view);
            RelativeLayout FundTransferView = (RelativeLayout) convertView.findViewById(R.id.fund_transfer_view);
            TextView FundRequestDate = (TextView) convertView.findViewById(R.id.tvFundRequestDate);
            TextView FundTransferDate = (TextView) convertView.findViewById(R.id.tvFundTransferDate);
            TextView BalanceLabel = (TextView) convertView.findViewById(R.id.tvBalanceLabel);
            TextView customerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
            TextView rupeeIcon = (TextView) convertView.findViewById(R.id.tvCommissionRupee);
            RelativeLayout CashbackView = (RelativeLayout) convertView.findViewById(R.id.cashback_view);
            TextView CashbackDate = (TextView) convertView.findViewById(R.id.tvCashbackDate);
            RelativeLayout ActivationView = (RelativeLayout) convertView.findViewById(R.id.account_activation_view);
            TextView ActivationDate = (TextView) convertView.findViewById(R.id.tvActivationDate);
            RelativeLayout ManualView = (RelativeLayout) convertView.findViewById(R.id.manual_view);
            TextView ManualDate = (TextView) convertView.findViewById(R.id.tvManualDate);
            RelativeLayout CommissionView = (RelativeLayout) convertView.findViewById(R.id.commission_view);
            TextView CommissionDate = (TextView) convertView.findViewById(R.id.tvCommissionDate);
            RelativeLayout SurchargeView = (RelativeLayout) convertView.findViewById(R.id.surcharge_view);
            TextView SurchargeDate = (TextView) convertView.findViewById(R.id.tvSurchargeDate);
            RelativeLayout RefundCommissionView = (RelativeLayout) convertView.findViewById(R.id.refund_commission_view);
            TextView RefundCommissionDate = (TextView) convertView.findViewById(R.id.tvRefundCommissionDate);
            RelativeLayout RefundSurchargeView = (RelativeLayout) convertView.findViewById(R.id.refund_surcharge_view);
            TextView RefundSurchargeDate = (TextView) convertView.findViewById(R.id.tvRefundSurchargeDate);
            RelativeLayout PANApplicationView = (RelativeLayout) convertView.findViewById(R.id.pan_application_view);
            TextView PANApplicationDate = (TextView) convertView.findViewById(R.id.tvApplicationDate);
            RelativeLayout OnlinePaymentView = (RelativeLayout) convertView.findViewById(R.id.online_payment_view);
            TextView OnlinePaymentDate = (TextView) convertView.findViewById(R.id.tvOPDate);
            RelativeLayout RefundOnlinePaymentView = (RelativeLayout) convertView.findViewById(R.id.refund_online_payment_view);
            TextView RefundOnlinePaymentDate = (TextView) convertView.findViewById(R.id.tvRefundOPDate);
            RelativeLayout FormChargeView = (RelativeLayout) convertView.findViewById(R.id.form_charge_view);
            TextView FormChargeDate = (TextView) convertView.findViewById(R.id.tvFormChargeDate);
            RelativeLayout FormChargeRefundView = (RelativeLayout) convertView.findViewById(R.id.form_charge_refund_view);
            TextView FormChargeRefundDate = (TextView) convertView.findViewById(R.id.tvFormChargeRefundDate);
            RelativeLayout AEPSCreditView = (RelativeLayout) convertView.findViewById(R.id.aeps_credit_view);
            TextView AEPSCreditDate = (TextView) convertView.findViewById(R.id.tvAEPSCreditDate);
            RelativeLayout ShoppingPaymentView = (RelativeLayout) convertView.findViewById(R.id.shopping_payment_view);
            TextView ShoppingPaymentDate = (TextView) convertView.findViewById(R.id.tvSPDate);
            RelativeLayout IFTChargeView = (RelativeLayout) convertView.findViewById(R.id.ift_charges_view);
            TextView IFTChargeDate = (TextView) convertView.findViewById(R.id.tvIFTChargesDate);
            RelativeLayout iftLayoutView = (RelativeLayout) convertView.findViewById(R.id.ift_view);
            TextView iftLayoutDate = (TextView) convertView.findViewById(R.id.tvIFTDate);
            // onResponse stored every value as a string; the numeric ones are parsed below, each
            // with a fallback to zero.
            HashMap<String, String> resultp = data.get(position);
            String WalletID = resultp.get("wallet_id");
            String CreditAmount = resultp.get("credit_amount");
            String DebitAmount = resultp.get("debit_amount");
            String WalletBalance = resultp.get("wallet_balance");
            String TransactionType = resultp.get("transaction_type");
            String FundRequestID = resultp.get("fund_request_id");
            String FundTransferID = resultp.get("fund_transfer_id");
            String RechargeID = resultp.get("recharge_id");
            String PackageCommission = resultp.get("commission");
            String Surcharge = resultp.get("surcharge");
            String OperatorID = resultp.get("operator_id");
            String MobileNumber = resultp.get("number");
            String Amount = resultp.get("recharge_amount");
            String RechargeDateTime = resultp.get("recharge_date");
            String OperatorNames = resultp.get("operator_name");
            String RechargeStatus = resultp.get("recharge_status");
            String APIMessage = resultp.get("api_message");
            String OperatorRef = resultp.get("operator_reference");
            String FundRequestDateTime = resultp.get("request_date");
            String FundRequestAmount = resultp.get("request_amount");
            String UTRNumber = resultp.get("utr_number");
            String RequestStatus = resultp.get("request_status");
            String FundTransferDateTime = resultp.get("transfer_date");
            String FundTransferAmount = resultp.get("transfer_amount");
            String FundTransferStatus = resultp.get("transfer_status");
            String AgentID = resultp.get("downline_id");
            String MemberName = resultp.get("member_name");
            String OperatorImage = resultp.get("operator_image");
            String CreatedAt = resultp.get("created_at");

            // Hiding every section first means a row shows only the section its type branch turns
            // on, whatever visibility the layout declares.
            OperatorView.setVisibility(View.GONE);
            FundRequestView.setVisibility(View.GONE);
            FundTransferView.setVisibility(View.GONE);
            CashbackView.setVisibility(View.GONE);
            ActivationView.setVisibility(View.GONE);
            ManualView.setVisibility(View.GONE);
            CommissionView.setVisibility(View.GONE);
            SurchargeView.setVisibility(View.GONE);
            RefundSurchargeView.setVisibility(View.GONE);
            RefundCommissionView.setVisibility(View.GONE);
            PANApplicationView.setVisibility(View.GONE);
            OnlinePaymentView.setVisibility(View.GONE);
            RefundOnlinePaymentView.setVisibility(View.GONE);
            FormChargeView.setVisibility(View.GONE);
            FormChargeRefundView.setVisibility(View.GONE);
            AEPSCreditView.setVisibility(View.GONE);
            ShoppingPaymentView.setVisibility(View.GONE);
            IFTChargeView.setVisibility(View.GONE);
            iftLayoutView.setVisibility(View.GONE);

            // Amount shown in the row; the signed wallet change is kept separately per type
            BigDecimal TransactionAmt = BigDecimal.ZERO, balance;
            // wallet_balance is the base value for every branch. Text that is not a decimal number
            // becomes zero, and opening and closing are then derived from 0.
            try {
                balance = new BigDecimal(WalletBalance);
            } catch (Exception e) {
                balance = BigDecimal.ZERO;
            }

            // Recharge and reverse recharge share one branch. The nested type checks inside it
            // only ever see these two values, which decides how the FAILED and REFUND statuses
            // behave below.
            if (TransactionType.equals(ItemType.RECHARGE.toString()) || TransactionType.equals(ItemType.REVERSE_RECHARGE.toString())) {
                OperatorView.setVisibility(View.VISIBLE);
                try {
                    // recharge_amount is the amount shown for the row and the starting point of
                    // the change total.
                    TransactionAmt = new BigDecimal(Amount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                // Starts as the current time, so if parsing fails the row shows the current time
                // instead of the recharge time.
                Date date = new Date();
                try {
                    // The server format is 24-hour. The display format below uses a 12-hour clock
                    // with an AM/PM marker, so an hour of 14 shows as 02 with PM, in the device's
                    // default locale.
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(RechargeDateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                RechargeDate.setText(mDate);
                // The icon value is passed to an ImageLoadTask bound to this row's operator image.
                // Each row is newly inflated, so each getView call starts its own task.
                ImageLoadTask task = new ImageLoadTask(Operator);
                task.execute(OperatorImage);

                // Number, operator name and API message are shown only in the recharge section.
                Number.setText(MobileNumber);
                OperatorName.setText(OperatorNames);
                Message.setText(APIMessage);

                // closing starts at zero but is reassigned in both paths below, because this
                // branch is entered only for the two types the inner checks test.
                BigDecimal commission, surcharge, change, closing = BigDecimal.ZERO;

                try {
                    commission = new BigDecimal(PackageCommission);
                } catch (Exception e) {
                    commission = BigDecimal.ZERO;
                }

                try {
                    surcharge = new BigDecimal(Surcharge);
                } catch (Exception e) {
                    surcharge = BigDecimal.ZERO;
                }

                // A positive surcharge takes precedence, and commission is then ignored for this
                // row even if it is non-zero. compareTo returns 1 only for strictly positive
                // values, so a zero or negative surcharge falls through to the commission path.
                if (surcharge.compareTo(BigDecimal.ZERO) == 1) {
                    CommissionLabel.setText(R.string.surcharge);
                    FormUtils.setScaledText(surcharge, 2, RoundingMode.HALF_UP, Commission);

                    // change first holds an unsigned total, which the status step below signs.
                    // Example: amount 100 and surcharge 3 give 103.
                    change = TransactionAmt.add(surcharge);
                    // For a recharge the surcharge is taken off wallet_balance; for a reverse
                    // recharge it is added back. Example: balance 400 with surcharge 3 on a
                    // recharge gives closing 397.
                    if (TransactionType.equals(ItemType.RECHARGE.toString())) {
                        closing = balance.subtract(surcharge);
                    } else if (TransactionType.equals(ItemType.REVERSE_RECHARGE.toString())) {
                        closing = balance.add(surcharge);
                    }

                    // In the surcharge path the rupee sign and the charge value are both red.
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, rupeeIcon);
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Commission);
                } else {
                    // The commission path reuses the same label and value fields as the surcharge
                    // path, with the commission string and a green colour.
                    CommissionLabel.setText(R.string.commission);
                    FormUtils.setScaledText(commission, 2, RoundingMode.HALF_UP, Commission);

                    // Commission reduces the unsigned total. Example: amount 100 and commission 2
                    // give 98.
                    change = TransactionAmt.subtract(commission);
                    // Commission moves the closing value opposite to surcharge: it is added to
                    // wallet_balance for a recharge (500 + 2 = 502) and subtracted for a reverse
                    // recharge.
                    if (TransactionType.equals(ItemType.RECHARGE.toString())) {
                        closing = balance.add(commission);
                    } else if (TransactionType.equals(ItemType.REVERSE_RECHARGE.toString())) {
                        closing = balance.subtract(commission);
                    }

                    FormUtils.setTextColorRes(context, R.color.green, rupeeIcon);
                    FormUtils.setTextColorRes(context, R.color.green, Commission);
                }

                // The status sets the sign of change. SUCCESS and PENDING negate it, so a positive
                // total becomes an outflow. A total of 98 becomes -98.
                if (RechargeStatus.equals(TransactionStatus.SUCCESS.toString())) {
                    Status.setTextColor(context.getResources().getColor(R.color.green));
                    Status.setText(R.string.success);
                    change = change.multiply(new BigDecimal(-1));
                } else if (RechargeStatus.equals(TransactionStatus.FAILED.toString())) {
                    Status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    Status.setText(R.string.failed);
                    if (TransactionType.equals(ItemType.RECHARGE.toString()))
                        change = change.multiply(new BigDecimal(-1));
                    else if (!TransactionType.equals(ItemType.REVERSE_RECHARGE.toString()))
                        change = BigDecimal.ZERO;
                } else if (RechargeStatus.equals(TransactionStatus.PENDING.toString())) {
                    Status.setTextColor(context.getResources().getColor(R.color.yellow));
                    Status.setText(R.string.pending);
                    change = change.multiply(new BigDecimal(-1));
                } else if (RechargeStatus.equals(TransactionStatus.REFUND.toString())) {
                    Status.setTextColor(context.getResources().getColor(R.color.yellow));
                    Status.setText(R.string.refund);
                    if (TransactionType.equals(ItemType.RECHARGE.toString()))
                        change = change.multiply(new BigDecimal(-1));
                    else if (!TransactionType.equals(ItemType.REVERSE_RECHARGE.toString()))
                        change = BigDecimal.ZERO;
                } else {
                    // Only REQUEST gets a gray label. Any other unrecognised status keeps the
                    // status text the layout was inflated with.
                    if (RechargeStatus.equals(TransactionStatus.REQUEST.toString())) {
                        Status.setTextColor(context.getResources().getColor(R.color.gray));
                        Status.setText(R.string.request);
                    }
                    // A zero change makes opening equal to closing for requested or unrecognised
                    // recharges.
                    change = BigDecimal.ZERO;
                }

                // Opening is closing minus the signed change. Example: a recharge of 100 with
                // commission 2 on balance 500 and status SUCCESS gives closing 502 and change -98,
                // so opening is 502 - (-98) = 600. Both are shown to two places with HALF_UP
                // rounding.
                FormUtils.setScaledText(closing.subtract(change), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(closing, 2, RoundingMode.HALF_UP, ClosingBalance);

                // BigDecimal.compareTo returns only -1, 0 or 1, so exactly one of these three
                // branches runs. A positive change goes to appendScaled with a + builder and a CR
                // suffix in green; zero is shown plainly in green; a negative change gets a DR
                // suffix in red.
                if (change.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == 0) {
                    // Zero is formatted directly, so 0 shows as 0.00.
                    Balance.setText(change.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == -1) {
                    // An empty builder is used, so unlike the positive case no + is prepended.
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);
                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }
                // The operator reference is set only after the balance fields; the later branches
                // clear or replace this same field.
                OperatorReference.setText(OperatorRef);
            } else if (TransactionType.equals(ItemType.FUND_REQUEST.toString())) {
                FundRequestView.setVisibility(View.VISIBLE);
                try {
                    TransactionAmt = new BigDecimal(FundRequestAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                // Same fallback as the recharge branch: an unparsable request_date shows the
                // current time.
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(FundRequestDateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                FundRequestDate.setText(mDate);

                // change stays zero for rejected, processing, failed and unrecognised statuses, so
                // those rows show opening equal to closing.
                BigDecimal change = BigDecimal.ZERO;
                // APPROVED is the only status that assigns change. A status matching none of the
                // four leaves the status text as inflated.
                if (RequestStatus.equals(FundRequestStatus.APPROVED.toString())) {
                    Status.setTextColor(context.getResources().getColor(R.color.green));
                    Status.setText(R.string.approved);
                    change = TransactionAmt;
                } else if (RequestStatus.equals(FundRequestStatus.REJECTED.toString())) {
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Status);
                    Status.setText(R.string.rejected);
                } else if (RequestStatus.equals(FundRequestStatus.PROCESSING.toString())) {
                    FormUtils.setTextColorRes(context, R.color.yellow, Status);
                    Status.setText(R.string.processing);
                } else if (RequestStatus.equals(FundRequestStatus.FAILED.toString())) {
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Status);
                    Status.setText(R.string.failed);
                }

                // Here wallet_balance itself is the closing value. Example: an approved request of
                // 1000 on balance 1500 shows opening 500, closing 1500, and a change of 1000
                // marked CR.
                FormUtils.setScaledText(balance.subtract(change), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (change.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == 0) {
                    // Unlike the recharge branch, a zero change goes through setScaledText with
                    // the same scale and rounding as the other values.
                    FormUtils.setScaledText(change, 2, RoundingMode.HALF_UP, Balance);
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);
                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                // For fund requests the reference field shows the UTR number instead of an
                // operator reference.
                OperatorReference.setText(UTRNumber);
            } else if (TransactionType.equals(ItemType.FUND_TRANSFER.toString())) {
                FundTransferView.setVisibility(View.VISIBLE);
                try {
                    TransactionAmt = new BigDecimal(FundTransferAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                // An unparsable transfer_date also shows the current time.
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(FundTransferDateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                FundTransferDate.setText(mDate);

                customerName.setText(MemberName);

                // The sign depends on whether the current user is the downline of the transfer
                BigDecimal change = BigDecimal.ZERO;
                // CREDIT adds to this user's wallet when the user is the downline and takes from
                // it otherwise. Example: a transfer of 200 marked CREDIT, with downline_id equal
                // to AppUtils.userToken and balance 700, gives change +200 and opening 500.
                if (FundTransferStatus.equals(ToggleCodes.CREDIT.toString())) {
                    Status.setTextColor(context.getResources().getColor(R.color.green));
                    Status.setText(R.string.credit);

                    // downline_id is compared as a plain string against AppUtils.userToken, the
                    // same token that fetchReport encrypts into the id parameter.
                    if (AgentID.equals(AppUtils.userToken)) {
                        change = TransactionAmt;
                    } else {
                        change = TransactionAmt.multiply(new BigDecimal(-1));
                    }
                } else if (FundTransferStatus.equals(ToggleCodes.DEBIT.toString())) {
                    Status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    Status.setText(R.string.debit);
                    if (!AgentID.equals(AppUtils.userToken)) {
                        change = TransactionAmt;
                    } else {
                        change = TransactionAmt.multiply(new BigDecimal(-1));
                    }
                }

                // Example for a DEBIT of 200 where the user is the downline and balance is 300:
                // change -200, so opening shows 500.
                FormUtils.setScaledText(balance.subtract(change), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (change.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == 0) {
                    FormUtils.setScaledText(change, 2, RoundingMode.HALF_UP, Balance);
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);
                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                // Transfers have no reference value, so the field is cleared.
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.MANUAL.toString())) {

                // A manual entry carries either a credit or a debit, and a positive credit_amount
                // decides which one is used.
                BigDecimal creditAmount, change;
                try {
                    creditAmount = new BigDecimal(CreditAmount);
                } catch (Exception e) {
                    creditAmount = BigDecimal.ZERO;
                }

                // TransactionAmt first holds debit_amount. It is replaced by the credit amount
                // only in the credit case, so the row amount shows whichever side was chosen.
                try {
                    TransactionAmt = new BigDecimal(DebitAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                // Example: credit 0 and debit 50 on balance 950 give status debit, change -50 and
                // opening 1000. A credit of 0 with a debit of 0 also lands in the debit case and
                // shows a zero change.
                if (creditAmount.compareTo(BigDecimal.ZERO) == 1) {
                    FormUtils.setTextColorRes(context, R.color.green, Status);
                    Status.setText(context.getResources().getString(R.string.credit));
                    TransactionAmt = creditAmount;
                    change = creditAmount;
                } else {
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Status);
                    Status.setText(context.getResources().getString(R.string.debit));
                    change = TransactionAmt.multiply(new BigDecimal(-1));
                }

                // As in the other wallet-based branches, wallet_balance is the closing value and
                // opening adds back the signed change.
                FormUtils.setScaledText(balance.subtract(change), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (change.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == 0) {
                    FormUtils.setScaledText(change, 2, RoundingMode.HALF_UP, Balance);
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);
                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                // Manual entries and every type after them take their display time from created_at
                // rather than a type-specific date field.
                ManualView.setVisibility(View.VISIBLE);
                // An unparsable created_at leaves the current time in place.
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                ManualDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.CASHBACK.toString())) {
                try {
                    TransactionAmt = new BigDecimal(CreditAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(R.color.green));
                Status.setText(R.string.credit);

                // Example: cashback of 25 on balance 125 shows opening 100 and closing 125.
                FormUtils.setScaledText(balance.subtract(TransactionAmt), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (TransactionAmt.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == 0) {
                    // A zero cashback shows as 0.00 in green.
                    Balance.setText(TransactionAmt.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);
                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                // The cashback section is made visible only after the balance fields are filled;
                // all of it happens before the view is returned, so the order is not visible on
                // screen.
                CashbackView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                CashbackDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.ACCOUNT_ACTIVATION.toString())) {

                try {
                    TransactionAmt = new BigDecimal(DebitAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                Status.setText(R.string.debit);

                // Negating the debit lets the shared formula, opening = balance - change, add the
                // charge back.
                BigDecimal change = TransactionAmt.multiply(new BigDecimal(-1));
                FormUtils.setScaledText(balance.subtract(change), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (change.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(change.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                // The time comes from created_at, like the manual and cashback rows.
                ActivationView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                ActivationDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.COMMISSION.toString())) {

                try {
                    TransactionAmt = new BigDecimal(CreditAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(R.color.green));
                Status.setText(R.string.credit);

                // The unsigned credit amount acts directly as the change here, with no sign step.
                FormUtils.setScaledText(balance.subtract(TransactionAmt), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (TransactionAmt.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(TransactionAmt.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                // The commission section and its created_at time are filled after the balance
                // fields.
                CommissionView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                CommissionDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.SURCHARGE.toString())) {

                try {
                    TransactionAmt = new BigDecimal(DebitAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                Status.setText(R.string.debit);

                // The negated debit drives both the opening value and the choice of the DR display
                // below.
                BigDecimal change = TransactionAmt.multiply(new BigDecimal(-1));
                FormUtils.setScaledText(balance.subtract(change), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (change.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(change.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                SurchargeView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                SurchargeDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.REFUND_COMMISSION.toString())) {

                try {
                    TransactionAmt = new BigDecimal(DebitAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                Status.setText(R.string.debit);

                BigDecimal change = TransactionAmt.multiply(new BigDecimal(-1));
                FormUtils.setScaledText(balance.subtract(change), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (change.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(change.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                RefundCommissionView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                RefundCommissionDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.REFUND_SURCHARGE.toString())) {

                try {
                    TransactionAmt = new BigDecimal(CreditAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(R.color.green));
                Status.setText(R.string.credit);

                FormUtils.setScaledText(balance.subtract(TransactionAmt), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (TransactionAmt.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(TransactionAmt.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                RefundSurchargeView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                RefundSurchargeDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.PAN_APPLICATION.toString())) {

                try {
                    TransactionAmt = new BigDecimal(DebitAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                Status.setText(R.string.debit);

                BigDecimal change = TransactionAmt.multiply(new BigDecimal(-1));
                FormUtils.setScaledText(balance.subtract(change), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (change.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(change.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                PANApplicationView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                PANApplicationDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.ONLINE_PAYMENT.toString())) {

                try {
                    TransactionAmt = new BigDecimal(CreditAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(R.color.green));
                Status.setText(R.string.credit);

                FormUtils.setScaledText(balance.subtract(TransactionAmt), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (TransactionAmt.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(TransactionAmt.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                OnlinePaymentView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // From here on, the display time is formatted through FormUtils.formatDate with
                // the same pattern, instead of a new SimpleDateFormat.
                String mDate = FormUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", date);
                OnlinePaymentDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.REFUND_ONLINE_PAYMENT.toString())) {

                try {
                    TransactionAmt = new BigDecimal(CreditAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(R.color.green));
                Status.setText(R.string.credit);

                FormUtils.setScaledText(balance.subtract(TransactionAmt), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (TransactionAmt.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(TransactionAmt.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                RefundOnlinePaymentView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = FormUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", date);
                RefundOnlinePaymentDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.FORM_CHARGE_REFUND.toString())) {

                try {
                    TransactionAmt = new BigDecimal(CreditAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(R.color.green));
                Status.setText(R.string.credit);

                FormUtils.setScaledText(balance.subtract(TransactionAmt), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (TransactionAmt.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(TransactionAmt.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                FormChargeRefundView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = FormUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", date);
                FormChargeRefundDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.FORM_CHARGE.toString())) {

                try {
                    TransactionAmt = new BigDecimal(DebitAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                Status.setText(R.string.debit);

                BigDecimal change = TransactionAmt.multiply(new BigDecimal(-1));
                FormUtils.setScaledText(balance.subtract(change), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (change.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(change.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                FormChargeView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = FormUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", date);
                FormChargeDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.AEPS_CREDIT.toString())) {

                try {
                    TransactionAmt = new BigDecimal(CreditAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(R.color.green));
                Status.setText(R.string.credit);

                FormUtils.setScaledText(balance.subtract(TransactionAmt), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (TransactionAmt.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(TransactionAmt.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (TransactionAmt.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(TransactionAmt, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                AEPSCreditView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = FormUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", date);
                AEPSCreditDate.setText(mDate);
                OperatorReference.setText("");
            } else if (TransactionType.equals(ItemType.SHOPPING_PAYMENT.toString())) {
                // Shopping payments are debits from debit_amount. Example: 60 on balance 40 gives
                // change -60 and opening 100.
                try {
                    TransactionAmt = new BigDecimal(DebitAmount);
                } catch (Exception e) {
                    TransactionAmt = BigDecimal.ZERO;
                }

                Status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                Status.setText(R.string.debit);

                BigDecimal change = TransactionAmt.multiply(new BigDecimal(-1));
                FormUtils.setScaledText(balance.subtract(change), 2, RoundingMode.HALF_UP, OpeningBalance);
                FormUtils.setScaledText(balance, 2, RoundingMode.HALF_UP, ClosingBalance);

                if (change.compareTo(BigDecimal.ZERO) == 1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, FormUtils.newBuilder("+"), " CR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == 0) {
                    Balance.setText(change.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    BalanceLabel.setTextColor(context.getResources().getColor(R.color.green));
                    FormUtils.setTextColorRes(context, R.color.green, Balance);
                } else if (change.compareTo(BigDecimal.ZERO) == -1) {
                    String bal = FormUtils.appendScaled(change, 2, RoundingMode.HALF_UP, new StringBuilder(), " DR");
                    Balance.setText(bal);

                    BalanceLabel.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                    FormUtils.setTextColorRes(context, android.R.color.holo_red_dark, Balance);
                }

                ShoppingPaymentView.setVisibility(View.VISIBLE);
                Date date = new Date();
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CreatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String mDate = FormUtils.formatDate("dd/MM/yyyy hh:mm:ss aa", date);
                ShoppingPaymentDate.setText(mDate);
                OperatorReference.setText("");
            } else {
                OperatorReference.setText("");
            }
            // The row amount drops trailing zeros and avoids exponent notation: 100.00 shows as
            // 100 and 12.50 as 12.5. For manual rows it is the credit or the debit amount,
            // whichever was chosen.
            RechargeAmount.setText(TransactionAmt.stripTrailingZeros().toPlainString());

            return convertView;
        }
    }

    /**
     * Views are bound and both date fields set to today before the first fetch, because
     * fetchReport(null) reads those fields. A recharge_id extra in the starting intent narrows the
     * first request to that one recharge; otherwise today's range is requested.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_report);

        layout = findViewById(R.id.linearLayout);
        fromDateInput = findViewById(R.id.txtFromDate);
        toDateInput = findViewById(R.id.txtToDate);
        Button searchBtn = findViewById(R.id.btnSearch);
        reportList = findViewById(R.id.lvReport);
        numberInput = findViewById(R.id.txtNumber);

        // The up arrow enabled here is handled in onSupportNavigateUp.
        getSupportActionBar().setTitle(R.string.transaction_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both fields default to the current date, so the first unfiltered request covers only
        // today.
        fromDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        Intent intent = getIntent();
        // The recharge id is used for this first request only; later searches from the button go
        // by the filter fields.
        if (intent.hasExtra("recharge_id")) {
            String RechargeID = intent.getStringExtra("recharge_id");
            fetchReport(RechargeID);
        } else {
            fetchReport(null);
        }

        // The empty layout is added over the content using the list's layout params and registered
        // as the list's empty view. The list then shows it whenever the adapter has no rows,
        // including after a reply that failed to parse.
        View vw = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(vw, reportList.getLayoutParams());
        reportList.setEmptyView(vw);
    }

    /**
     * Sends the report request. Either the recharge id or the filter fields shape the query, never
     * both: with a recharge id, the number and dates are skipped. The user's token is always sent
     * encrypted as id. The reply goes to onResponse, because this activity is passed as the
     * listener.
     */
    public final void fetchReport(String recharge_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppUtils.encrypt(AppUtils.userToken));
        if (recharge_id != null) {
            // The recharge id is encrypted the same way as the user token before it is sent.
            params.put("recharge_id", AppUtils.encrypt(recharge_id));
        } else {
            // The number field goes through putText under the key number, on the filter path only.
            FormUtils.putText(numberInput, params, "number");

            // Left as an empty string when the field is empty or does not parse as dd/MM/yyyy; no
            // error reaches the user.
            String FromDate = "";
            if (!FormUtils.textEquals(fromDateInput, "")) {
                try {
                    // Converts the display form to the yyyy-MM-dd form sent to the server. Text
                    // such as 05/01 followed by a year becomes that year followed by -01-05.
                    Date date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
                    FromDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // The to date follows the same conversion and fallback as the from date.
            String ToDate = "";
            if (!FormUtils.textEquals(toDateInput, "")) {
                try {
                    Date date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
                    ToDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The converted from and to dates both go through putParam together with the map, and
            // its return value is stored under to_date.
            params.put("to_date", FormUtils.putParam(FromDate, params, "from_date", ToDate));
        }

        // Each call sends a new request. Overlapping searches each install their own adapter when
        // they reply, so the last reply to arrive decides what the list shows.
        ProgressRequest request = new ProgressRequest(this, ApiUrls.TRANSACTION_REPORT, params, this, true);
        request.execute();
    }

    /**
     * Opens a date picker that starts at the date in the from field, or at today when the field is
     * empty, and writes the chosen date back as dd/MM/yyyy. It does not fetch; the search button
     * does that.
     */
    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        Date date;

        // Only non-empty text is parsed; if parsing fails, the date from FormUtils.onParseError is
        // what the calendar is set to.
        if (!FormUtils.textEquals(fromDateInput, "")) {
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.onParseError(e);
            }
            calendar.setTime(date);
        }

        // Calendar.MONTH is zero-based, which matches the month argument DatePickerDialog expects.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(TransactionReport.this, new DatePickerDialog.OnDateSetListener() {

            // monthOfYear arrives zero-based, hence the +1 before parsing. The parse-and-format
            // round trip zero-pads, so day 5 of month index 0 is written as 05/01/ followed by the
            // year.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Date date;
                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    date = FormUtils.onParseError(e);
                }
                String mDate = FormUtils.formatDate("dd/MM/yyyy", date);
                fromDateInput.setText(mDate);
            }
        }, year, month, day);

        // The dialog and its inner DatePicker are handed together to FormUtils.showPicker for
        // display.
        FormUtils.showPicker(picker.getDatePicker(), picker);
    }

    /**
     * Same as onFromDateClick but reads and writes the to field. Nothing in this class compares
     * the two dates with each other.
     */
    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        Date date;

        // An empty to field leaves the calendar at the current date.
        if (!FormUtils.textEquals(toDateInput, "")) {
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.onParseError(e);
            }
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(TransactionReport.this, new DatePickerDialog.OnDateSetListener() {

            // The same zero-based month correction applies before the to field is rewritten.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Date date;
                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    date = FormUtils.onParseError(e);
                }
                String mDate = FormUtils.formatDate("dd/MM/yyyy", date);
                toDateInput.setText(mDate);
            }
        }, year, month, day);

        FormUtils.showPicker(picker.getDatePicker(), picker);
    }

    /**
     * Runs on every return to the screen, not only at start. If the device is offline, a Snackbar
     * appears on the root layout; a duration of 0 is Snackbar.LENGTH_LONG. Nothing is fetched
     * again here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(layout, R.string.no_internet, 0).show();
        }
    }

    /**
     * Fetches again with the current number and date fields; a recharge id from the starting
     * intent is not reused.
     */
    public void onSearchClick(View view) {
        fetchReport(null);
    }

    /**
     * The up arrow enabled in onCreate acts as back: onBackPressed runs before the superclass
     * handling.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
