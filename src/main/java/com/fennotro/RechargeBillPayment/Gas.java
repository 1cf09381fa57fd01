/*
 * Drives the gas bill entry screen. onCreate binds the form, requests the operator list and the
 * recent history, and wires the operator field to a picker dialog. onResponse fills operators and
 * operatorIcons side by side and starts one OperatorIconLoader per operator; each loader later
 * swaps that operator's placeholder icon for the decoded bitmap. The picker and the handoff to
 * confirmation both look icons up in operatorIcons by operator id. onProceedClick validates the
 * form and starts GasBillConfirm for a result, which onActivityResult turns into a dialog or a
 * Snackbar, and onListLoaded rebuilds the history rows each time a list arrives.
 */
package com.fennotro.RechargeBillPayment;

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

import app.network.util.NetworkUtils;
import app.profile.billing.GasResetClickListener;
import app.profile.billing.GasOperatorClickListener;
import app.profile.billing.GasHistoryClickListener;
import app.api.ImageLoadTask;
import app.api.RechargeHistoryLoader;
import app.api.ProgressRequest;
import app.api.ListCallback;
import app.api.ResponseListener;
import app.api.Operator;
import app.api.ImageSpinnerAdapter;
import app.api.ImageItem;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.TransactionStatus;
import app.api.ResultCode;
import app.api.ApiUrls;
import app.util.FormUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for Gas recharge and bill payment operations.
 *
 * This screen allows the user to:
 * 1. Select the Gas Operator.
 * 2. Enter the Customer ID and Amount.
 * 3. Proceed to the confirmation screen.
 * 4. View recent recharge history.
 */
public class Gas extends AppCompatActivity implements ResponseListener, ListCallback {

    // UI Elements
    public EditText txtOperator, txtCustomerID, txtAmount;
    /**
     * Holds the selected operator id. Validation treats "" or "0" as no operator, and the value is
     * the key used to find the operator's icon in operatorIcons.
     */
    public TextView txtOperatorID;
    public Button btnProceed;
    /**
     * rootLayout anchors every Snackbar on this screen. recentRechargeLayout is emptied and
     * refilled by onListLoaded.
     */
    public LinearLayout rootLayout, recentRechargeLayout;

    // Data Lists
    public ArrayList<Operator> operators = new ArrayList<>();
    /**
     * One ImageItem per operator, keyed by operator id in its label. Its bitmap stays null until
     * that operator's OperatorIconLoader finishes.
     */
    public ArrayList<ImageItem> operatorIcons = new ArrayList<>();

    // Constants
    private static final int RECHARGE_REQUEST_CODE = 7001;
    public static final int defaultIndex = 0;

    /**
     * Handles the operator list response.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        // Error responses are ignored here, with no message. The literal "1" means no package is
        // assigned, and any other body is parsed as a JSON array of operators.
        if (!isError) {
            if (response.equals("1")) {
                // Show error if package not assigned
                Toast.makeText(this, R.string.package_not_assigned_please_contact_admin, Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Parse Operator List
                    operators = new ArrayList<>();
                    // Every element needs operator_id, operator_name and icon. A missing key
                    // throws JSONException, which stops the loop with only the earlier operators
                    // added and also skips the prefill below.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String operatorId = jsonObject.getString("operator_id");
                        String operatorName = jsonObject.getString("operator_name");
                        String icon = jsonObject.getString("icon");
                        operators.add(new Operator(operatorId, operatorName));

                        // Load Icon
                        ImageItem imageItem = new ImageItem(operatorId, icon, null);
                        // The placeholder is added before its loader starts, so that onPostExecute
                        // can find this entry's index by operator id.
                        operatorIcons.add(imageItem);
                        // Starts one background icon download per operator.
                        new OperatorIconLoader().execute(new ImageItem[]{imageItem});
                    }

                    // Prefill the fields passed in with the intent
                    Intent intent = getIntent();
                    // Prefill happens only when all four extras are present; if any one is
                    // missing, no field is filled.
                    if (intent.hasExtra("Number") && intent.hasExtra("Operator") && intent.hasExtra("Amount") && intent.hasExtra("OperatorID")) {
                        txtCustomerID.setText(intent.getStringExtra("Number"));
                        txtOperator.setText(intent.getStringExtra("Operator"));
                        txtAmount.setText(intent.getStringExtra("Amount"));
                        txtOperatorID.setText(intent.getStringExtra("OperatorID"));
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, so the operator list stays as far as it got.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles result from Confirmation Screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the GasBillConfirm request that finished with RESULT_OK and carry data
        // are handled; cancelling confirmation changes nothing here.
        if (requestCode == RECHARGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String response = data.getStringExtra("Response");
            // The reply code is compared with each ResultCode's toString, and a code that matches
            // none shows nothing. GasBillConfirm's submitBill and submitPayment both return
            // REQUEST_SUBMITTED.
            if (response.equals(ResultCode.SERVICE_NOT_ACTIVE.toString())) {
                Snackbar.make(rootLayout, R.string.service_not_active, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.REQUEST_SUBMITTED.toString())) {
                // Success Dialog
                String title = getResources().getString(R.string.bill_payment_request_submitted);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the dialog closes only through the OK button's listener.
                builder.setCancelable(false);
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.dialog_view, null);
                TextView titleTextView = view.findViewById(R.id.tvTitle);
                ImageView ivOperator = view.findViewById(R.id.ivOperator);
                TextView txtNumber = view.findViewById(R.id.tvNumber);
                TextView txtCircle = view.findViewById(R.id.tvOperatorCircle);
                TextView txtRechargeAmount = view.findViewById(R.id.tvAmount);
                Button btnOk = view.findViewById(R.id.btnOk);
                titleTextView.setText(title);
                // The icon is looked up by the operator id currently in the form, which is the
                // same key used when building the confirmation intent.
                ivOperator.setImageBitmap(AppUtils.findImageByName(operatorIcons, txtOperatorID.getText().toString()));
                // The summary reads the form fields as they stand now, so they must not be cleared
                // before the result arrives.
                txtNumber.setText(txtCustomerID.getText().toString().trim());
                txtCircle.setText(txtOperator.getText().toString().trim());
                txtRechargeAmount.setText(getResources().getString(R.string.rupee) + " " + txtAmount.getText().toString().trim());
                if (title.equals(getResources().getString(R.string.bill_payment_request_submitted))) {
                    titleTextView.setTextColor(getResources().getColor(R.color.green));
                }
                builder.setView(view);
                AlertDialog dialog = builder.create();
                dialog.show();
                // The listener is attached after show and receives the dialog so it can dismiss
                // it.
                btnOk.setOnClickListener(new GasResetClickListener(this, dialog));
                ViewUtils.applyStyle(btnOk);
            } else if (response.equals(ResultCode.LOW_BALANCE.toString())) {
                Snackbar.make(rootLayout, R.string.your_balance_is_low, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.INVALID_AMOUNT.toString())) {
                Snackbar.make(rootLayout, R.string.please_enter_valid_amount, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.TRY_LATER.toString())) {
                Snackbar.make(rootLayout, R.string.try_after_sometime, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.CIRCLE_NOT_ACTIVE.toString())) {
                Snackbar.make(rootLayout, R.string.circle_not_active, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.OPERATOR_NOT_ACTIVE.toString())) {
                Snackbar.make(rootLayout, R.string.operator_not_active, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.SYSTEM_ERROR.toString())) {
                Snackbar.make(rootLayout, R.string.system_error_please_contact_admin, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.SYSTEM_DOWN.toString())) {
                Snackbar.make(rootLayout, R.string.system_down, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.SERVICE_DOWN.toString())) {
                Snackbar.make(rootLayout, R.string.service_down, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Validates input and proceeds to transaction confirmation.
     */
    public void onProceedClick(View view) {
        // A parse failure, such as empty text or "abc", becomes 0.0, which then fails the
        // positive-amount check below. For example, "250" gives 250.0 and passes.
        Double amount;
        try {
            amount = Double.parseDouble(txtAmount.getText().toString().trim());
        } catch (Exception e) {
            amount = 0.0;
        }

        Boolean isValid;
        // The checks run in order: operator, then customer id, then amount. Only the first failure
        // is reported, so fixing it can reveal the next one.
        if (FormUtils.isTextEqual(txtOperatorID, "") || FormUtils.isTextEqual(txtOperatorID, "0")) {
            isValid = false;
            Snackbar.make(rootLayout, R.string.please_select_operator, Snackbar.LENGTH_LONG).show();
        } else if (FormUtils.isFieldEqual(txtCustomerID, "")) {
            isValid = false;
            txtCustomerID.setError(getResources().getString(R.string.please_enter_customer_id));
            txtCustomerID.requestFocus();
        } else if (amount.compareTo(0.0) > 0) {
            isValid = true;
        } else {
            isValid = false;
            txtAmount.setError(getResources().getString(R.string.please_enter_amount));
            txtAmount.requestFocus();
        }

        // If valid, pass data to Confirm Activity
        if (isValid) {
            // These extra keys (Operator, CustomerID, Amount, OperatorID, OperatorImage) must
            // match what GasBillConfirm.onCreate checks, because it reads the details only when
            // all five are present.
            Intent intent = new Intent(this, GasBillConfirm.class);
            FormUtils.putExtraFromField(txtOperator, intent, "Operator");
            FormUtils.putExtraFromField(txtCustomerID, intent, "CustomerID");
            FormUtils.putExtraFromField(txtAmount, intent, "Amount");
            FormUtils.putExtraFromView(txtOperatorID, intent, "OperatorID");
            Bitmap operatorImage = AppUtils.findImageByName(operatorIcons, txtOperatorID.getText().toString());
            // The operator bitmap is passed as bytes, because GasBillConfirm rebuilds it with
            // AppUtils.bytesToBitmap.
            intent.putExtra("OperatorImage", AppUtils.bitmapToBytes(operatorImage));
            // The request code ties the confirmation result back to onActivityResult.
            startActivityForResult(intent, RECHARGE_REQUEST_CODE);
        }
    }

    /**
     * Shows the recent recharge list.
     */
    @Override
    public void onListLoaded(ArrayList<HashMap<String, String>> list) {
        // Existing rows are removed first, so a repeated delivery replaces the history instead of
        // appending a duplicate.
        recentRechargeLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Dividers go only between rows. For example, three entries give row, divider, row,
            // divider, row.
            if (i > 0) {
                View root = LayoutInflater.from(this).inflate(R.layout.divider, null);
                recentRechargeLayout.addView(root);
            }
            View view = LayoutInflater.from(this).inflate(R.layout.recent_recharge_view, null);
            ImageView ivOperator = view.findViewById(R.id.ivOperator);
            TextView txtNumber = view.findViewById(R.id.tvNumber);
            TextView txtRechargeAmount = view.findViewById(R.id.tvRechargeAmount);
            TextView txtRechargeDate = view.findViewById(R.id.tvRechargeDate);
            TextView txtStatus = view.findViewById(R.id.tvStatus);

            HashMap<String, String> history = list.get(i);
            String rechargeID = history.get("recharge_id");
            String operatorID = history.get("operator_id");
            String icon = history.get("operator_image");
            // Each row's icon loads asynchronously from the URL stored in the history entry.
            new ImageLoadTask(ivOperator).execute(new String[]{icon});
            txtNumber.setText(history.get("number"));
            txtRechargeAmount.setText(history.get("amount"));
            txtRechargeDate.setText(history.get("date"));
            String transactionStatus = history.get("status");
            // A status that matches none of the five values keeps the layout's default status text
            // and color.
            if (transactionStatus.equals(TransactionStatus.SUCCESS.toString())) {
                txtStatus.setTextColor(getResources().getColor(R.color.green));
                txtStatus.setText(R.string.success);
            } else if (transactionStatus.equals(TransactionStatus.FAILED.toString())) {
                txtStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                txtStatus.setText(R.string.failed);
            } else if (transactionStatus.equals(TransactionStatus.PENDING.toString())) {
                txtStatus.setTextColor(getResources().getColor(R.color.yellow));
                txtStatus.setText(R.string.pending);
            } else if (transactionStatus.equals(TransactionStatus.REFUND.toString())) {
                txtStatus.setTextColor(getResources().getColor(R.color.yellow));
                txtStatus.setText(R.string.refund);
            } else if (transactionStatus.equals(TransactionStatus.REQUEST.toString())) {
                txtStatus.setTextColor(getResources().getColor(R.color.gray));
                txtStatus.setText(R.string.request);
            }
            // Tapping a row passes the raw status string and the recharge id to the history
            // listener.
            view.setOnClickListener(new GasHistoryClickListener(this, transactionStatus, rechargeID));
            ViewUtils.applyStyle(view);
            recentRechargeLayout.addView(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);
        getSupportActionBar().setTitle(R.string.gas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        txtOperator = (EditText) findViewById(R.id.txtOperator);
        txtCustomerID = (EditText) findViewById(R.id.txtCustomerID);
        txtAmount = (EditText) findViewById(R.id.txtAmount);
        btnProceed = (Button) findViewById(R.id.btnProceed);
        txtOperatorID = (TextView) findViewById(R.id.txtOperatorID);
        recentRechargeLayout = (LinearLayout) findViewById(R.id.recent_recharge_layout);
        HashMap<String, String> params = new HashMap<>();
        // The operator list request reports back through onResponse, since this activity is its
        // ResponseListener.
        new ProgressRequest(this, ApiUrls.GET_OPERATORS, params, this, true).execute();
        txtOperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is rebuilt on every tap from the current lists, so icons that
                // finished loading since the last open now appear.
                AlertDialog.Builder builder = new AlertDialog.Builder(Gas.this);
                builder.setTitle(R.string.select_operator);
                ListView lv = new ListView(Gas.this);
                ArrayList<Bitmap> operatorImages = new ArrayList<Bitmap>();
                // operatorImages is filled index for index with operators, which is the pairing
                // ImageSpinnerAdapter receives.
                for (int i = 0; i < operators.size(); i++) {
                    Bitmap image = AppUtils.findImageByName(operatorIcons, operators.get(i).id);
                    operatorImages.add(image);
                }
                lv.setAdapter(new ImageSpinnerAdapter(Gas.this, operators, operatorImages));
                builder.setView(lv);
                final AlertDialog dialog = builder.create();
                // A failure to show the dialog is only logged, and the item listener is still
                // attached to the list.
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Choosing an item is handled by the listener, which gets the list and the dialog.
                lv.setOnItemClickListener(new GasOperatorClickListener(Gas.this, lv, dialog));
            }
        });

        ViewUtils.applyStyle(btnProceed, txtOperator);
        HashMap<String, String> params1 = new HashMap<>();
        // The history request is filtered by a service_type value passed through AppUtils.encrypt,
        // like every value sent from these screens.
        params1.put("service_type", AppUtils.encrypt(String.valueOf(7)));
        // The history arrives through onListLoaded, since this activity is passed as the
        // ListCallback.
        new RechargeHistoryLoader(this, this, params1).fetchHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connectivity is checked on every resume, but only as a warning; no request is retried.
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves as Back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Async Task to load operator icons.
     */
    public class OperatorIconLoader extends AsyncTask {
        /**
         * Set in doInBackground and read in onPostExecute, so one instance serves exactly one
         * execute call.
         */
        public ImageItem operator;

        @Override
        public Object doInBackground(Object[] objects) {
            // Only the first ImageItem passed to execute is loaded.
            operator = ((ImageItem[]) objects)[0];
            Bitmap image = null;
            // An empty description means no icon. The task then returns null, and onPostExecute
            // still stores the entry with a null bitmap.
            if (!operator.description.equals("")) {
                // The icon field holds a path that is appended to the image base URL.
                String imageURL = ApiUrls.IMAGE_BASE_URL + operator.description;
                try {
                    URL imageUrl = new URL(imageURL);
                    // try-with-resources closes the stream. BitmapFactory.decodeStream returns
                    // null for data it cannot decode.
                    try (InputStream in = FirebasePerfUrlConnection.openStream(imageUrl)) {
                        image = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    // Network, URL or decode errors are only logged and leave the bitmap null.
                    e.printStackTrace();
                }
            }
            return image;
        }

        @Override
        public void onPostExecute(Object o) {
            Bitmap image = (Bitmap) o;
            super.onPostExecute(image);
            // A fresh ImageItem keeps the id and icon path and adds the bitmap in place of the
            // placeholder.
            ImageItem loadedItem = new ImageItem(operator.label, operator.description, image);
            // The index is looked up by operator id when the task finishes, which relies on the
            // placeholder added in onResponse.
            operatorIcons.set(AppUtils.indexOfItem(operatorIcons, operator.label), loadedItem);
        }
    }
}
