/*
 * Drives a DTH recharge screen. On create it requests the operator list and the recent recharge
 * history. The user picks an operator from a dialog or a search screen, enters a customer number
 * and amount, and the proceed or details action fetches customer info before opening
 * DTHCustomerInfo. requestMode is shared state that tells onResponse which request a reply belongs
 * to, so it is set before each ProgressRequest. OperatorIconTask fills operatorIcons in the
 * background, and later lookups by operator ID read those bitmaps. Results come back through
 * onActivityResult under request code 3001 for the recharge flow and 9876 for the operator search.
 */
package com.fennotro.RechargeBillPayment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ImageItem;
import app.api.ImageLoadTask;
import app.api.ImageSpinnerAdapter;
import app.api.ListCallback;
import app.api.Operator;
import app.api.ProgressRequest;
import app.api.RechargeHistoryLoader;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.TransactionStatus;
import app.api.ViewUtils;

import app.profile.billing.DTHCancelClickListener;
import app.profile.billing.DTHClearClickListener;
import app.profile.billing.DTHDialogDismissListener;
import app.profile.billing.DTHHistoryClickListener;
import app.profile.billing.DTHSuggestionClickListener;

import app.util.FormUtils;
import app.network.util.NetworkUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ResponseListener for both ProgressRequest calls and as the ListCallback for the
 * history loader, so one activity handles every asynchronous reply.
 */
public class DTHActivity extends AppCompatActivity implements ResponseListener, ListCallback {

    /**
     * Used both as the list index for AsyncTask arguments and as the compareTo result meaning
     * "equal".
     */
    public static final int ZERO = 0;

    public LinearLayout rootLayout, recentRechargeLayout;
    public EditText customerNumberInput, amountInput, operatorInput;
    public Button proceedButton, showDetailsButton;
    public TextView operatorIdView;

    /**
     * Holds the kind of the last request sent; onResponse branches on it, so a reply is read as
     * whatever request was started most recently.
     */
    public Integer requestMode = ZERO;
    public final Integer MODE_FETCH_OPERATORS = 1;
    public final Integer MODE_CUSTOMER_INFO = 2;
    /**
     * Replaced with a new list each time the operator response is parsed; the dialog adapter and
     * the search screen read it by index.
     */
    public ArrayList<Operator> operators = new ArrayList<>();
    /**
     * Entries are keyed by operator ID in their label and start without a bitmap; OperatorIconTask
     * swaps each one for a copy holding the downloaded icon.
     */
    public ArrayList<ImageItem> operatorIcons = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);

        getSupportActionBar().setTitle(R.string.dth);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        customerNumberInput = findViewById(R.id.txtCustomerNumber);
        amountInput = findViewById(R.id.txtAmount);
        operatorInput = findViewById(R.id.txtOperator);
        proceedButton = findViewById(R.id.btnProceed);
        operatorIdView = findViewById(R.id.txtOperatorID);
        recentRechargeLayout = findViewById(R.id.recent_recharge_layout);

        showDetailsButton = findViewById(R.id.btnShowDetails);
        // Hidden at start; nothing shown here makes it visible again.
        showDetailsButton.setVisibility(View.GONE);

        // The operator list needs no parameters, so an empty map is posted.
        HashMap<String, String> postData = new HashMap<>();
        // Set before execute so the reply is parsed as the operator list in onResponse.
        requestMode = MODE_FETCH_OPERATORS;
        new ProgressRequest(this, ApiUrls.GET_DTH_OPERATORS, postData, DTHActivity.this, true).execute();

        // Builds a fresh dialog on each tap, so it reflects whatever operators and icons have
        // loaded by then.
        operatorInput.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(DTHActivity.this);
            builder.setTitle(R.string.select_operator);
            ListView operatorList = new ListView(DTHActivity.this);
            // icons is built in the same order as operators, so index i of each refers to the same
            // operator; the lookup goes by operator ID.
            ArrayList<Bitmap> icons = new ArrayList<>();
            for (int i = 0; i < operators.size(); i++) {
                // An icon whose download has not finished yet is looked up from the entry still in
                // operatorIcons at the time of the tap.
                icons.add(AppUtils.findImageByName(operatorIcons, operators.get(i).id));
            }
            operatorList.setAdapter(new ImageSpinnerAdapter(DTHActivity.this, operators, icons));
            builder.setView(operatorList);
            // The search screen receives the operator list and icon bytes; its result comes back
            // under 9876, where the chosen ID and name are copied into the form.
            builder.setNeutralButton(R.string.search, (d, w) -> startActivityForResult(new Intent(DTHActivity.this, SelectOperator.class).putExtra("ServiceType", "DTH")
                    .putExtra("OperatorList", operators).putExtra("OperatorImages", AppUtils.bitmapsToBytes(icons)), 9876));

            AlertDialog dialog = builder.create();
            // A failure to show the dialog is only logged, so the tap does nothing rather than
            // ending the activity.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener is given the dialog itself so it can act on it after an item is picked.
            operatorList.setOnItemClickListener(new DTHSuggestionClickListener(DTHActivity.this, operatorList, dialog));
        });

        ViewUtils.applyClickEffect(proceedButton, operatorInput, showDetailsButton);

        HashMap<String, String> postData1 = new HashMap<>();
        // The service type value is passed through AppUtils.encrypt before posting.
        postData1.put("service_type", AppUtils.encrypt(String.valueOf(4)));
        // The loader reports back through onListLoaded because this activity is passed as the
        // callback.
        new RechargeHistoryLoader(this, this, postData1).fetchHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, and only warns; requests are still attempted
        // offline.
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // Restores the button that onProceedRechargeClick hid, on success and error alike, so the
        // user can try again.
        proceedButton.setVisibility(View.VISIBLE);
        // Error replies get no message here; only the button is restored.
        if (!isError) {
            // compareTo compares the Integer values, not object identity, so the check holds
            // however the Integer was boxed.
            if (requestMode.compareTo(MODE_FETCH_OPERATORS) == ZERO) {
                // A bare "1" reply means no package is assigned, so no operators are parsed and
                // the form is not prefilled.
                if (response.equals("1")) {
                    Toast.makeText(this, R.string.package_not_assigned_please_contact_admin, Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // Only the operator list is reset here; operatorIcons keeps any earlier
                        // entries and receives new ones.
                        operators = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String operatorID = jsonObject.getString("operator_id");
                            String operatorName = jsonObject.getString("operator_name");
                            String operatorIcon = jsonObject.getString("icon");
                            operators.add(new Operator(operatorID, operatorName));
                            // The icon field from the reply is stored as the description, which
                            // OperatorIconTask appends to the image base URL.
                            ImageItem operator = new ImageItem(operatorID, operatorIcon, null);
                            operatorIcons.add(operator);
                            // One background download per operator, started while parsing; icons
                            // arrive in any order.
                            new OperatorIconTask().execute(operator);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error keeps the operators added before the bad element, and the
                        // prefill below still runs.
                        Snackbar.make(rootLayout, R.string.try_after_sometime, Snackbar.LENGTH_LONG).show();
                    }

                    Intent intent = getIntent();
                    // The form is prefilled only when the launching intent carries all four
                    // extras; with any one missing, all fields stay as they are.
                    if (intent.hasExtra("Number") && intent.hasExtra("Operator") && intent.hasExtra("Amount") && intent.hasExtra("OperatorID")) {
                        customerNumberInput.setText(intent.getStringExtra("Number"));
                        operatorInput.setText(intent.getStringExtra("Operator"));
                        amountInput.setText(intent.getStringExtra("Amount"));
                        operatorIdView.setText(intent.getStringExtra("OperatorID"));
                    }
                }
            } else if (requestMode.compareTo(MODE_CUSTOMER_INFO) == ZERO) {
                // When no record is found, the customer info screen still opens, built from the
                // form fields alone.
                if (response.equals(ResultCode.RECORD_NOT_FOUND.toString())) {
                    Snackbar.make(rootLayout, R.string.record_not_found, Snackbar.LENGTH_LONG).show();
                    openCustomerInfo(true);
                } else if (response.equals(ResultCode.INCORRECT_DETAILS.toString())) {
                    // Incorrect details lead to a confirmation; Yes opens the info screen from the
                    // form fields, and No only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.incorrect_customer_details);
                    builder.setMessage(R.string.are_you_sure_you_want_to_proceed);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            openCustomerInfo(false);
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    try {
                        // All seven keys below must be present when status is "true"; a missing
                        // key throws JSONException and shows the retry snackbar instead of opening
                        // the screen.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("true")) {
                            String customerMonthlyPlan = jsonObject.getString("monthly_plan");
                            String customerBalance = jsonObject.getString("account_balance");
                            String customerName = jsonObject.getString("customer_name");
                            String customerNextDueDate = jsonObject.getString("next_due");
                            String customerLastRechargeDate = jsonObject.getString("last_recharge_date");
                            String customerLastRechargeAmount = jsonObject.getString("last_recharge");
                            String customerPlanDetails = jsonObject.getString("plan_details");

                            // The server's customer details are combined with the form values so
                            // DTHCustomerInfo gets everything it shows in one intent.
                            Intent intent = new Intent(DTHActivity.this, DTHCustomerInfo.class);
                            intent.putExtra("CustomerNumber", customerNumberInput.getText().toString().trim());
                            intent.putExtra("CustomerName", customerName);
                            intent.putExtra("CustomerPlanName", customerPlanDetails);
                            intent.putExtra("CustomerPlanAmount", customerMonthlyPlan);
                            intent.putExtra("CustomerBalance", customerBalance);
                            intent.putExtra("Amount", amountInput.getText().toString().trim());
                            intent.putExtra("Operator", operatorInput.getText().toString().trim());
                            intent.putExtra("NextDueDate", customerNextDueDate);
                            intent.putExtra("LastRechargeDate", customerLastRechargeDate);
                            intent.putExtra("LastRecharge", customerLastRechargeAmount);
                            intent.putExtra("OperatorID", operatorIdView.getText().toString().trim());
                            // The icon is found by the operator ID in the form and sent as bytes.
                            intent.putExtra("OperatorImage", AppUtils.bitmapToBytes(AppUtils.findImageByName(operatorIcons, operatorIdView.getText().toString())));

                            // The outcome of that screen returns under 3001 and is handled in
                            // onActivityResult.
                            startActivityForResult(intent, 3001);
                        } else {
                            // Any status other than the string "true" leads to this confirmation,
                            // whose buttons are handled by the DTH listener classes.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.incorrect_customer_details);
                            builder.setMessage(R.string.are_you_sure_you_want_to_proceed);
                            builder.setPositiveButton(R.string.yes, new DTHCancelClickListener(this));
                            builder.setNegativeButton(R.string.no, new DTHDialogDismissListener(this));
                            builder.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(rootLayout, R.string.try_after_sometime, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK and data are handled; a cancelled screen leaves the form
        // unchanged.
        if (requestCode == 3001 && resultCode == RESULT_OK && data != null) {
            String message;
            String statusMessage = data.getStringExtra("Response");
            String amount = data.getStringExtra("Amount");
            // The "Response" extra is matched against each ResultCode string in turn; a code that
            // matches none shows nothing.
            if (statusMessage.equals(ResultCode.SERVICE_NOT_ACTIVE.toString())) {
                Snackbar.make(rootLayout, R.string.service_not_active, Snackbar.LENGTH_LONG).show();
            } else if (statusMessage.equals(ResultCode.RECHARGE_SUBMITTED.toString())) {
                // A submitted recharge gets a summary dialog instead of a snackbar, filled from
                // the current form values and the amount returned by the screen.
                message = getResources().getString(R.string.recharge_request_submitted);

                AlertDialog.Builder builder = new AlertDialog.Builder(DTHActivity.this);
                // The dialog cannot be dismissed by back or an outside tap; only its OK button
                // closes it.
                builder.setCancelable(false);
                View dialogView = LayoutInflater.from(DTHActivity.this).inflate(R.layout.dialog_view, null);
                final TextView tvMessage = dialogView.findViewById(R.id.tvTitle);
                final ImageView operatorImage = dialogView.findViewById(R.id.ivOperator);
                final TextView mobileNumber = dialogView.findViewById(R.id.tvNumber);
                final TextView operatorCircle = dialogView.findViewById(R.id.tvOperatorCircle);
                final TextView rechargeAmount = dialogView.findViewById(R.id.tvAmount);
                final Button btnOk = dialogView.findViewById(R.id.btnOk);

                tvMessage.setText(message);
                operatorImage.setImageBitmap(AppUtils.findImageByName(operatorIcons, operatorIdView.getText().toString()));
                mobileNumber.setText(customerNumberInput.getText().toString().trim());
                operatorCircle.setText(operatorInput.getText().toString().trim());
                // The amount comes from the returned data, not the form field, and is shown with
                // the rupee sign before it, e.g. "₹ 299" for amount "299".
                rechargeAmount.setText(getResources().getString(R.string.rupee) + " " + amount);

                if (message.equals(getResources().getString(R.string.recharge_request_submitted))) {
                    tvMessage.setTextColor(getResources().getColor(R.color.green));
                }

                builder.setView(dialogView);
                AlertDialog dialog = builder.create();
                dialog.show();

                // The OK listener receives the dialog so it can act on it as well as on the form.
                btnOk.setOnClickListener(new DTHClearClickListener(this, dialog));
                ViewUtils.applyClickEffect(btnOk);
            } else if (statusMessage.equals(ResultCode.LOW_BALANCE.toString())) {
                Snackbar.make(rootLayout, R.string.your_balance_is_low, Snackbar.LENGTH_LONG).show();
            } else if (statusMessage.equals(ResultCode.INVALID_AMOUNT.toString())) {
                Snackbar.make(rootLayout, R.string.please_enter_valid_amount, Snackbar.LENGTH_LONG).show();
            } else if (statusMessage.equals(ResultCode.TRY_LATER.toString())) {
                Snackbar.make(rootLayout, R.string.try_after_sometime, Snackbar.LENGTH_LONG).show();
            } else if (statusMessage.equals(ResultCode.CIRCLE_NOT_ACTIVE.toString())) {
                Snackbar.make(rootLayout, R.string.circle_not_active, Snackbar.LENGTH_LONG).show();
            } else if (statusMessage.equals(ResultCode.OPERATOR_NOT_ACTIVE.toString())) {
                Snackbar.make(rootLayout, R.string.operator_not_active, Snackbar.LENGTH_LONG).show();
            } else if (statusMessage.equals(ResultCode.SYSTEM_ERROR.toString())) {
                Snackbar.make(rootLayout, R.string.system_error_please_contact_admin, Snackbar.LENGTH_LONG).show();
            } else if (statusMessage.equals(ResultCode.SYSTEM_DOWN.toString())) {
                Snackbar.make(rootLayout, R.string.system_down, Snackbar.LENGTH_LONG).show();
            } else if (statusMessage.equals(ResultCode.SERVICE_DOWN.toString())) {
                Snackbar.make(rootLayout, R.string.service_down, Snackbar.LENGTH_LONG).show();
            }
        } else if (requestCode == 9876 && resultCode == RESULT_OK && data != null) {
            // The search screen returns both ID and name; the hidden ID view is what validation
            // and requests read.
            String operatorID = data.getStringExtra("OperatorID");
            String operatorName = data.getStringExtra("OperatorName");
            operatorIdView.setText(operatorID);
            operatorInput.setText(operatorName);
        }
    }

    @Override
    public void onListLoaded(ArrayList<HashMap<String, String>> arrayList) {
        // Clears earlier rows first, so a repeated load replaces the history instead of appending
        // to it.
        recentRechargeLayout.removeAllViews();
        for (int i = 0; i < arrayList.size(); i++) {
            // A divider goes before every row except the first, so n rows get n-1 dividers, e.g.
            // three rows and two dividers.
            if (i > 0) {
                View divider = LayoutInflater.from(this).inflate(R.layout.divider, null);
                recentRechargeLayout.addView(divider);
            }

            View view = LayoutInflater.from(this).inflate(R.layout.recent_recharge_view, null);

            ImageView operator = view.findViewById(R.id.ivOperator);
            TextView number = view.findViewById(R.id.tvNumber);
            TextView amount = view.findViewById(R.id.tvRechargeAmount);
            TextView date = view.findViewById(R.id.tvRechargeDate);
            TextView status = view.findViewById(R.id.tvStatus);

            HashMap<String, String> hashMap = arrayList.get(i);
            String rechargeID = hashMap.get("recharge_id");
            String operatorID = hashMap.get("operator_id");
            String operatorImage = hashMap.get("operator_image");

            // Each row's icon loads asynchronously from the URL in the history entry, separate
            // from operatorIcons.
            new ImageLoadTask(operator).execute(operatorImage);
            number.setText(hashMap.get("number"));
            amount.setText(hashMap.get("amount"));
            date.setText(hashMap.get("date"));

            String transactionStatus = hashMap.get("status");

            // Each known status sets its own text and color; a status matching none of the five
            // leaves the row's layout defaults.
            if (transactionStatus.equals(TransactionStatus.SUCCESS.toString())) {
                status.setTextColor(getResources().getColor(R.color.green));
                status.setText(R.string.success);
            } else if (transactionStatus.equals(TransactionStatus.FAILED.toString())) {
                status.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                status.setText(R.string.failed);
            } else if (transactionStatus.equals(TransactionStatus.PENDING.toString())) {
                status.setTextColor(getResources().getColor(R.color.yellow));
                status.setText(R.string.pending);
            } else if (transactionStatus.equals(TransactionStatus.REFUND.toString())) {
                status.setTextColor(getResources().getColor(R.color.yellow));
                status.setText(R.string.refund);
            } else if (transactionStatus.equals(TransactionStatus.REQUEST.toString())) {
                status.setTextColor(getResources().getColor(R.color.gray));
                status.setText(R.string.request);
            }

            // The row listener is given the status and recharge ID so a tap can act on that
            // specific transaction.
            view.setOnClickListener(new DTHHistoryClickListener(this, transactionStatus, rechargeID));
            ViewUtils.applyClickEffect(view);
            recentRechargeLayout.addView(view);
        }
    }

    /**
     * Checks the customer number before the operator and reports only the first problem found; an
     * operator ID of "" or "0" both count as none selected.
     */
    public final Boolean validateInputs() {
        Boolean isValid = true;
        if (FormUtils.editTextEquals(customerNumberInput, "")) {
            customerNumberInput.setError(getResources().getString(R.string.please_enter_customer_number));
            customerNumberInput.requestFocus();
            isValid = false;
        } else if (FormUtils.textViewEquals(operatorIdView, "") || FormUtils.textViewEquals(operatorIdView, "0")) {
            isValid = false;
            Snackbar.make(rootLayout, R.string.please_select_operator, Snackbar.LENGTH_LONG).show();
        }
        return isValid;
    }

    public void onProceedRechargeClick(View v) {
        if (validateInputs()) {
            // The button stays hidden until onResponse shows it again, so a second request cannot
            // be started from it meanwhile.
            proceedButton.setVisibility(View.GONE);
            fetchCustomerDetails();
        }
    }

    /**
     * Takes the same path as proceed but leaves the proceed button visible.
     */
    public void onShowDetailsClick(View v) {
        if (validateInputs()) {
            fetchCustomerDetails();
        }
    }

    public final void fetchCustomerDetails() {
        HashMap<String, String> postData = new HashMap<>();
        // The server receives the customer number under "number" and the selected operator ID
        // under "operator".
        FormUtils.putEditTextParam(customerNumberInput, postData, "number");
        FormUtils.putTextViewParam(operatorIdView, postData, "operator");
        // Must be set before execute, because onResponse reads it when the reply arrives.
        requestMode = MODE_CUSTOMER_INFO;
        new ProgressRequest(DTHActivity.this, ApiUrls.GET_DTH_CUSTOMER_INFO, postData, DTHActivity.this, true).execute();
    }

    /**
     * Opens the info screen with only the form values and icon, with no server customer details,
     * under the same 3001 code as the full path.
     */
    public final void openCustomerInfo(Boolean isVisible) {
        Intent intent = new Intent(DTHActivity.this, DTHCustomerInfo.class);
        FormUtils.putEditTextExtra(customerNumberInput, intent, "CustomerNumber");
        FormUtils.putEditTextExtra(amountInput, intent, "Amount");
        FormUtils.putEditTextExtra(operatorInput, intent, "Operator");
        FormUtils.putTextViewExtra(operatorIdView, intent, "OperatorID");
        intent.putExtra("OperatorImage", AppUtils.bitmapToBytes(AppUtils.findImageByName(operatorIcons, operatorIdView.getText().toString())));
        startActivityForResult(intent, 3001);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like back, closing this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    // Downloads an operator icon and stores it in the matching entry of operatorIcons
    public class OperatorIconTask extends AsyncTask {

        /**
         * Kept as a field so onPostExecute knows which entry of operatorIcons to replace.
         */
        public ImageItem operator;

        @Override
        public Object doInBackground(Object[] objects) {
            // Only the first argument is used; each task handles exactly one ImageItem.
            operator = (ImageItem) objects[ZERO];
            // An empty icon path skips the network call, and the entry is later stored with a null
            // bitmap.
            if (!operator.description.equals("")) {
                String imageURL = ApiUrls.IMAGE_BASE_URL + operator.description;
                // try-with-resources closes the stream; any failure while opening or decoding
                // yields a null bitmap instead of an exception.
                try (InputStream stream = FirebasePerfUrlConnection.openStream(new URL(imageURL))) {
                    return BitmapFactory.decodeStream(stream);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public void onPostExecute(Object o) {
            // AsyncTask runs onPostExecute on the main thread, so operatorIcons is changed on the
            // same thread that reads it for dialogs and lookups.
            Bitmap icon = (Bitmap) o;
            super.onPostExecute(icon);
            // Looks up the entry by operator ID and replaces it with a copy that carries the
            // decoded bitmap, keeping the same position in the list.
            operatorIcons.set(AppUtils.indexOfItem(operatorIcons, operator.label), new ImageItem(operator.label, operator.description, icon));
        }
    }
}
