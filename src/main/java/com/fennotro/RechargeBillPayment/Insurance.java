/*
 * Drives an insurance premium form: it loads the operator list, lets the user pick an operator and
 * a birth date, checks the inputs and hands them to InsuranceConfirm. A ProgressRequest answer
 * arrives in onResponse, which fills the operators list and starts one OperatorIconLoader per
 * operator. Each loader swaps a bitmap into operatorIcons, and the picker dialog, the confirm
 * intent and the result dialog all read icons from that list. RechargeHistoryLoader answers
 * through onListLoaded, which rebuilds the recent-recharge rows. The outcome of the confirm screen
 * comes back to onActivityResult under request code 8001 and is shown as a snackbar or a summary
 * dialog.
 */
package com.fennotro.RechargeBillPayment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.profile.billing.InsuranceClearClickListener;
import app.profile.billing.InsuranceDateSetListener;
import app.profile.billing.InsuranceSuggestionClickListener;
import app.profile.billing.InsuranceHistoryClickListener;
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

import java.io.InputStream;
import java.net.URL;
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
 * Acts as the ResponseListener for the operator request and as the ListCallback for the recharge
 * history, so both network answers land in this activity.
 */
public class Insurance extends AppCompatActivity implements ResponseListener, ListCallback {

    public LinearLayout rootLayout, recentRechargeLayout;
    public EditText operatorInput, policyIdInput, amountInput, birthDateInput;
    public Button proceedButton;
    public TextView operatorIdText;
    /**
     * Kept parallel to operatorIcons by operator id: the picker looks up each operator's bitmap in
     * operatorIcons by its id.
     */
    public ArrayList<Operator> operators = new ArrayList<>();
    public static final int defaultIndex = 0;
    /**
     * Filled with placeholder items (bitmap null) in onResponse and updated in place by
     * OperatorIconLoader, so a lookup made before a download finishes returns whatever bitmap the
     * item holds at that time.
     */
    public ArrayList<ImageItem> operatorIcons = new ArrayList<>();

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError){
            // A body of exactly "1" is taken as the package-not-assigned signal and nothing is
            // parsed, so the operator list stays as it was.
            if (response.equals("1")) {
                Toast.makeText(Insurance.this, R.string.package_not_assigned_please_contact_admin, Toast.LENGTH_LONG).show();
            } else {
                try{
                    // The operator list is rebuilt from scratch on each response, but
                    // operatorIcons is only appended to.
                    operators = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String operator_id = jsonObject.getString("operator_id");
                        String operator_name = jsonObject.getString("operator_name");
                        String operator_icon = jsonObject.getString("icon");

                        operators.add(new Operator(operator_id, operator_name));
                        // The icon item is added to the list before its loader starts, because
                        // onPostExecute finds its slot by label with indexOfItem and needs the
                        // entry to exist already.
                        ImageItem operatorIcon = new ImageItem(operator_id, operator_icon, null);
                        operatorIcons.add(operatorIcon);
                        new OperatorIconLoader().execute(operatorIcon);
                    }
                    Intent intent = getIntent();
                    // The form is prefilled only when all four extras are present. This lets
                    // another screen reopen the form with an earlier recharge, and it runs after
                    // the operators are loaded so the icon lookup by OperatorID can succeed.
                    if (intent.hasExtra("Number") && intent.hasExtra("Operator") && intent.hasExtra("Amount") && intent.hasExtra("OperatorID")) {
                        policyIdInput.setText(intent.getStringExtra("Number"));
                        operatorInput.setText(intent.getStringExtra("Operator"));
                        amountInput.setText(intent.getStringExtra("Amount"));
                        operatorIdText.setText(intent.getStringExtra("OperatorID"));
                    }
                }catch (JSONException e) {
                    // A malformed element stops the loop, leaving the operators parsed so far in
                    // place and skipping the prefill.
                    e.printStackTrace();
                }
            }
        }
    }

    // Downloads an operator icon and stores it in the icon list
    public class OperatorIconLoader extends AsyncTask<ImageItem, Void, Bitmap> {
        /**
         * Set in doInBackground and read again in onPostExecute, so each loader instance must be
         * executed with exactly one item.
         */
        public ImageItem operatorIcon;

        @Override
        protected Bitmap doInBackground(ImageItem... imageItems) {
            operatorIcon = imageItems[0];
            // An empty icon name skips the download and returns null, so that operator keeps a
            // null bitmap.
            if(!operatorIcon.description.equals("")) {
                String ImageBaseURL = ApiUrls.IMAGE_BASE_URL + operatorIcon.description;
                try {
                    URL url = new URL(ImageBaseURL);
                    try (InputStream in = url.openStream()) {
                        // Any failure to open or decode the stream is caught below and also yields
                        // null.
                        return BitmapFactory.decodeStream(in);
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap icon) {
            super.onPostExecute(icon);
            // A new ImageItem replaces the old one rather than changing it. This runs on the UI
            // thread, so the list is only changed there.
            ImageItem newImage = new ImageItem(operatorIcon.label, operatorIcon.description, icon);
            operatorIcons.set(AppUtils.indexOfItem(operatorIcons, operatorIcon.label), newImage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8001 is the request code used by onProceedClick when starting InsuranceConfirm.
        if (requestCode == 8001) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String response = data.getStringExtra("Response");
                    // Each known ResultCode maps to one snackbar or the summary dialog. A response
                    // matching none of them shows nothing.
                    if (response.equals(ResultCode.SERVICE_NOT_ACTIVE.toString())) {
                        Snackbar.make(rootLayout, R.string.service_not_active, Snackbar.LENGTH_LONG).show();
                    } else if (response.equals(ResultCode.REQUEST_SUBMITTED.toString())) {
                        String message = getResources().getString(R.string.payment_request_submitted);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false);
                        View dialogView;
                        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
                        TextView titleText = dialogView.findViewById(R.id.tvTitle);
                        ImageView operatorIcon = dialogView.findViewById(R.id.ivOperator);
                        TextView numberText = dialogView.findViewById(R.id.tvNumber);
                        TextView operatorCircle = dialogView.findViewById(R.id.tvOperatorCircle);
                        TextView amountText = dialogView.findViewById(R.id.tvAmount);
                        Button okButton = dialogView.findViewById(R.id.btnOk);
                        titleText.setText(message);
                        // The summary is built from the values still in this form. The icon is
                        // looked up by the operator id in operatorIdText, so it can be null if the
                        // download failed.
                        operatorIcon.setImageBitmap(AppUtils.findImageByName(operatorIcons, operatorIdText.getText().toString()));
                        numberText.setText(policyIdInput.getText().toString().trim());
                        operatorCircle.setText(operatorInput.getText().toString().trim());
                        amountText.setText(getResources().getString(R.string.rupee) + " " + amountInput.getText().toString().trim());
                        if (message.equals(getResources().getString(R.string.payment_request_submitted))) {
                            titleText.setTextColor(getResources().getColor(R.color.green));
                        }
                        builder.setView(dialogView);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // The OK button is wired only after show(), with the dialog passed in so
                        // the listener can act on it.
                        okButton.setOnClickListener(new InsuranceClearClickListener(this, dialog));
                        ViewUtils.applyTouchEffect(okButton);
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
        }
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure. On success it passes
     * the values and the operator icon bytes to InsuranceConfirm.
     */
    public void onProceedClick(View v) {
        Boolean isValid = true;
        double amount;

        // Text that does not parse counts as 0: "abc" becomes 0 and fails the amount check, "-5"
        // also fails, and "100.50" passes.
        try {
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amount = 0;
        }

        // An operator id of "" or "0" means no operator has been picked yet.
        if (FormUtils.textViewEquals(operatorIdText, "") || FormUtils.textViewEquals(operatorIdText, "0")) {
            isValid = false;
            Snackbar.make(rootLayout, R.string.please_select_operator, Snackbar.LENGTH_LONG).show();
        } else if (FormUtils.textEquals(policyIdInput, "")) {
            isValid = false;
            policyIdInput.setError(getResources().getString(R.string.please_enter_policy_id));
            policyIdInput.requestFocus();
        } else if (FormUtils.textEquals(birthDateInput, "")) {
            isValid = false;
            Snackbar.make(rootLayout, R.string.please_enter_date_of_birth, Snackbar.LENGTH_LONG).show();
            birthDateInput.requestFocus();
        } else if (amount <= 0) {
            isValid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        }

        if (isValid) {
            Intent intent = new Intent(Insurance.this, InsuranceConfirm.class);
            FormUtils.putEditTextExtra(operatorInput, intent, "Operator");
            FormUtils.putEditTextExtra(policyIdInput, intent, "PolicyID");
            FormUtils.putEditTextExtra(birthDateInput, intent, "BirthDate");
            FormUtils.putEditTextExtra(amountInput, intent, "Amount");
            FormUtils.putTextViewExtra(operatorIdText, intent, "OperatorID");
            // The bitmap is sent as bytes because the confirm screen rebuilds it with
            // bytesToBitmap. It is looked up by the same id that is sent as OperatorID.
            intent.putExtra("OperatorImage", AppUtils.bitmapToBytes(AppUtils.findImageByName(operatorIcons, operatorIdText.getText().toString())));
            startActivityForResult(intent, 8001);
        }
    }

    @Override
    public void onListLoaded(ArrayList<HashMap<String, String>> itemList) {
        // Clearing first keeps repeated loads from stacking old rows under new ones.
        recentRechargeLayout.removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            // A divider goes before every row except the first, so n rows get n-1 dividers.
            if(i > 0) {
                View dividerView = LayoutInflater.from(Insurance.this).inflate(R.layout.divider, null);
                recentRechargeLayout.addView(dividerView);
            }
            View itemView = LayoutInflater.from(Insurance.this).inflate(R.layout.recent_recharge_view, null);
            ImageView operatorIcon = itemView.findViewById(R.id.ivOperator);
            TextView numberText = itemView.findViewById(R.id.tvNumber);
            TextView amountText = itemView.findViewById(R.id.tvRechargeAmount);
            TextView dateText = itemView.findViewById(R.id.tvRechargeDate);
            TextView statusText = itemView.findViewById(R.id.tvStatus);

            HashMap<String, String> itemDetails = itemList.get(i);
            String rechargeId = itemDetails.get("recharge_id");
            String operatorId = itemDetails.get("operator_id");
            String operatorIconURL = itemDetails.get("operator_image");

            // Each row loads its own icon from the URL in the history item instead of using
            // operatorIcons.
            new ImageLoadTask(operatorIcon).execute(operatorIconURL);
            numberText.setText(itemDetails.get("number"));
            amountText.setText(itemDetails.get("amount"));
            dateText.setText(itemDetails.get("date"));
            String status = itemDetails.get("status");
            // Maps the status text to a colour and label. A status matching none of the five keeps
            // the layout's default text and colour.
            if (status.equals(TransactionStatus.SUCCESS.toString())) {
                statusText.setTextColor(this.getResources().getColor(R.color.green));
                statusText.setText(R.string.success);
            } else if (status.equals(TransactionStatus.FAILED.toString())) {
                statusText.setTextColor(this.getResources().getColor(android.R.color.holo_red_dark));
                statusText.setText(R.string.failed);
            } else if (status.equals(TransactionStatus.PENDING.toString())) {
                statusText.setTextColor(this.getResources().getColor(R.color.yellow));
                statusText.setText(R.string.pending);
            } else if (status.equals(TransactionStatus.REFUND.toString())) {
                statusText.setTextColor(this.getResources().getColor(R.color.yellow));
                statusText.setText(R.string.refund);
            } else if (status.equals(TransactionStatus.REQUEST.toString())) {
                statusText.setTextColor(this.getResources().getColor(R.color.gray));
                statusText.setText(R.string.request);
            }

            // The click listener gets the raw status and recharge id of this row.
            itemView.setOnClickListener(new InsuranceHistoryClickListener(this, status, rechargeId));
            ViewUtils.applyTouchEffect(itemView);
            recentRechargeLayout.addView(itemView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        getSupportActionBar().setTitle(R.string.insurance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rootLayout = findViewById(R.id.linearLayout);
        operatorInput = findViewById(R.id.txtOperator);
        policyIdInput = findViewById(R.id.txtPolicyID);
        amountInput = findViewById(R.id.txtAmount);
        proceedButton = findViewById(R.id.btnProceed);
        birthDateInput = findViewById(R.id.txtBirthDate);
        operatorIdText = findViewById(R.id.txtOperatorID);
        recentRechargeLayout = findViewById(R.id.recent_recharge_layout);

        HashMap<String, String> params = new HashMap<>();
        // The answer comes back through onResponse, which builds the operator list used by the
        // picker below.
        new ProgressRequest(Insurance.this, ApiUrls.RECENT_RECHARGES, params, this, true).execute();

        operatorInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Insurance.this);
                builder.setTitle(R.string.select_operator);
                ListView operatorList = new ListView(Insurance.this);
                ArrayList<Bitmap> icons = new ArrayList<>();
                // The icons list is built in the same order as operators, so the adapter can pair
                // them by index. Icons not yet downloaded appear as null.
                for (int i = 0; i < operators.size(); i++) {
                    icons.add(AppUtils.findImageByName(operatorIcons, operators.get(i).id));
                }
                operatorList.setAdapter(new ImageSpinnerAdapter(Insurance.this, operators, icons));
                builder.setView(operatorList);
                AlertDialog dialog = builder.create();
                try {
                    dialog.show();
                }catch(Exception e){
                    e.printStackTrace();
                }
                // The item listener is attached after show() and gets the dialog, so choosing an
                // operator can close it.
                operatorList.setOnItemClickListener(new InsuranceSuggestionClickListener(Insurance.this, operatorList, dialog));
            }
        });

        birthDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on the date already entered. An empty field leaves the calendar
                // at the current date.
                if(!FormUtils.textEquals(birthDateInput, "")) {
                    Date date;
                    try {
                        // Dates are kept as dd-MM-yyyy, for example 05-03-1990. Text that fails to
                        // parse goes to FormUtils.dateOrNow instead.
                        date = new SimpleDateFormat("dd-MM-yyyy").parse(birthDateInput.getText().toString().trim());
                    }catch (ParseException e) {
                        date = FormUtils.dateOrNow(e);
                    }
                    calendar.setTime(date);
                }
                int year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(Insurance.this, new InsuranceDateSetListener(Insurance.this), year, month, day);
                DatePicker datePicker = datePickerDialog.getDatePicker();
                FormUtils.configureDatePicker(datePicker, datePickerDialog);
            }
        });

        ViewUtils.applyTouchEffect(proceedButton, birthDateInput);

        HashMap<String, String> params1 = new HashMap<>();
        // The service type is sent encrypted, like the other request parameters, and the history
        // comes back through onListLoaded.
        params1.put("service_type", AppUtils.encrypt(String.valueOf(8)));
        RechargeHistoryLoader loader = new RechargeHistoryLoader(Insurance.this, this, params1);
        loader.fetchHistory();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The form can still be used offline. The check only warns each time the screen comes
        // back.
        if (!NetworkUtils.isOnline(Insurance.this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves the same as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
