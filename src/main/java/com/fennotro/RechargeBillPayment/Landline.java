/*
 * Runs the landline bill payment screen. onCreate requests the operator list and the
 * recent-payment history. onResponse parses the operators, starts one icon download per operator
 * and prefills the form from the launching intent. onListLoaded draws the history rows. The
 * operator field opens a picker built from the shared operators and operatorInfos lists.
 * onProceedClick validates the form and opens LandlineBillConfirm with request code 6001, and
 * onActivityResult turns the returned response code into a snackbar or a confirmation dialog.
 * Icons arrive asynchronously, so the picker and dialogs show whatever bitmap operatorInfos holds
 * at that moment.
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
import app.profile.billing.LandlineTextWatcher;
import app.profile.billing.LandlineClearClickListener;
import app.profile.billing.LandlineOperatorSelectListener;
import app.profile.billing.LandlineHistoryClickListener;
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
 * Acts as the ResponseListener for the operator-list request started in onCreate and as the
 * ListCallback for the recharge history loader.
 */
public class Landline extends AppCompatActivity implements ResponseListener, ListCallback {

    public LinearLayout mainLayout, accountNumberLayout, recentRechargeLayout;
    public EditText operatorField, stdCodeField, landlineNumberField, amountField, accountNumberField;
    public Button proceedButton;
    /**
     * Holds the selected operator's ID as text; onProceedClick treats an empty value or "0" as no
     * operator chosen.
     */
    public TextView operatorIdView;
    /**
     * Rebuilt from scratch on each successful operator response and read by the picker dialog by
     * index.
     */
    public ArrayList<Operator> operators = new ArrayList<>();
    /**
     * Pairs each operator ID (label) with its icon path (description) and, once downloaded, its
     * bitmap; icons are looked up by operator ID.
     */
    public ArrayList<ImageItem> operatorInfos = new ArrayList<>();
    public ArrayList<String> typeIds;

    @Override
    public void onResponse(String result, boolean isError) {
        // Error responses are ignored without any message to the user.
        if(!isError) {
            // A bare "1" result means no package is assigned to the account, so no operator list
            // is parsed.
            if (result.equals("1")) {
                Toast.makeText(Landline.this, R.string.package_not_assigned_please_contact_admin, Toast.LENGTH_LONG).show();
            } else {
                try {
                    operators = new ArrayList<>();
                    // Expects a JSON array of objects, each with operator_id, operator_name and
                    // icon fields.
                    JSONArray array = new JSONArray(result);
                    for (int i=0; i < array.length(); i++){
                        JSONObject object = array.getJSONObject(i);
                        String operatorId = object.getString("operator_id");
                        String operatorName = object.getString("operator_name");
                        String operatorImage = object.getString("icon");
                        operators.add(new Operator(operatorId, operatorName));
                        // Starts with a null bitmap; OperatorIconLoader replaces this entry once
                        // the download finishes.
                        ImageItem info = new ImageItem(operatorId, operatorImage, null);
                        operatorInfos.add(info);
                        new OperatorIconLoader().execute(new ImageItem[]{info});
                    }
                    Intent intent = getIntent();
                    // Prefills only when all four extras are present, so a partial intent leaves
                    // the form empty.
                    if(intent.hasExtra("Number") && intent.hasExtra("Operator") && intent.hasExtra("Amount") && intent.hasExtra("OperatorID")) {
                        String number = intent.getStringExtra("Number");
                        // A value such as "022-1234567" fills the STD code with "022" and the
                        // number with "1234567"; only the first two pieces of the split are used.
                        if(number.contains("-")) {
                            String[] f = number.split("-");
                            stdCodeField.setText(f[0]);
                            landlineNumberField.setText(f[1]);
                        } else {
                            landlineNumberField.setText(number);
                        }
                        operatorField.setText(intent.getStringExtra("Operator"));
                        amountField.setText(intent.getStringExtra("Amount"));
                        operatorIdView.setText(intent.getStringExtra("OperatorID"));
                    }
                    // Added after the prefill setText calls, so those calls do not fire the
                    // watcher.
                    operatorField.addTextChangedListener(new LandlineTextWatcher(Landline.this));
                } catch (JSONException e) {
                    // A malformed element stops parsing there, leaving the operators parsed so far
                    // in the lists.
                    e.printStackTrace();
                }
            }
        }
    }

    // Downloads an operator icon and stores it back into operatorInfos.
    public class OperatorIconLoader extends AsyncTask {

        /**
         * Kept from doInBackground so onPostExecute knows which operatorInfos entry to replace.
         */
        public ImageItem operatorInfo;

        @Override
        public Object doInBackground(Object[] objects) {
            operatorInfo = ((ImageItem[]) objects)[0];
            // An empty icon path skips the download and yields a null bitmap.
            if(!operatorInfo.description.equals("")) {
                String imageURL = ApiUrls.IMAGE_BASE_URL + operatorInfo.description;
                Bitmap operatorImage = null;
                // The stream is closed by try-with-resources; any failure to fetch or decode
                // leaves the bitmap null.
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(imageURL))) {
                    operatorImage = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return operatorImage;
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute((Bitmap) o);
            // Runs on the UI thread and swaps in a new ImageItem carrying the bitmap, at the index
            // found by matching the operator ID label.
            operatorInfos.set(AppUtils.indexOfItem(operatorInfos, operatorInfo.label), new ImageItem(operatorInfo.label, operatorInfo.description, (Bitmap) o));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6001 is the request code onProceedClick uses to start LandlineBillConfirm; other results
        // are ignored.
        if(requestCode == 6001 && resultCode == RESULT_OK && data != null) {
            String response = data.getStringExtra("Response");
            Snackbar snackbar;
            // Each recognised code picks a snackbar message; the success code instead builds a
            // dialog and returns early.
            if (response.equals(ResultCode.CODE_1_F.toString())) {
                snackbar = Snackbar.make(mainLayout, R.string.service_not_active, Snackbar.LENGTH_LONG);
            } else if (response.equals(ResultCode.CODE_2_O.toString())) {
                String message = getResources().getString(R.string.bill_payment_request_submitted);

                AlertDialog.Builder myDialog = new AlertDialog.Builder(this);
                myDialog.setCancelable(false);

                LayoutInflater myInflater = LayoutInflater.from(this);
                View myView = myInflater.inflate(R.layout.dialog_view, null);

                TextView tvTitle = myView.findViewById(R.id.tvTitle);
                ImageView ivOperator = myView.findViewById(R.id.ivOperator);
                TextView tvNumber = myView.findViewById(R.id.tvNumber);
                TextView tvOperatorCircle = myView.findViewById(R.id.tvOperatorCircle);
                TextView tvAmount = myView.findViewById(R.id.tvAmount);
                Button btnOk = myView.findViewById(R.id.btnOk);

                tvTitle.setText(message);

                // The icon is found by the operator ID currently shown, matching the image sent to
                // the confirm screen.
                Bitmap selectedOperatorImage = AppUtils.findImageByName(operatorInfos, operatorIdView.getText().toString());
                ivOperator.setImageBitmap(selectedOperatorImage);
                // Rebuilds the number in the same STD-number form used for prefilled numbers, e.g.
                // "022" and "1234567" give "022-1234567".
                tvNumber.setText(stdCodeField.getText().toString().trim() + "-" + landlineNumberField.getText().toString().trim());
                tvOperatorCircle.setText(operatorField.getText().toString().trim());
                tvAmount.setText(this.getResources().getString(R.string.rupee) + " " + amountField.getText().toString().trim());

                // message was read from this same resource, so the title is always coloured green.
                if(message.equals(getResources().getString(R.string.bill_payment_request_submitted))) {
                        tvTitle.setTextColor(getResources().getColor(R.color.green));
                }

                myDialog.setView(myView);
                final AlertDialog dialog = myDialog.create();
                dialog.show();

                // The listener receives the dialog so the OK button can dismiss it.
                btnOk.setOnClickListener(new LandlineClearClickListener(this, dialog));
                ViewUtils.setupClickEffect(btnOk);

                // Returning here skips snackbar.show, since no snackbar was assigned in this
                // branch.
                return;
            } else if (response.equals(ResultCode.CODE_6.toString())) {
                snackbar = Snackbar.make(mainLayout, R.string.your_balance_is_low, Snackbar.LENGTH_LONG);
            } else if (response.equals(ResultCode.CODE_7.toString())) {
                snackbar = Snackbar.make(mainLayout, R.string.please_enter_valid_amount, Snackbar.LENGTH_LONG);
            } else if (response.equals(ResultCode.CODE_8.toString())) {
                snackbar = Snackbar.make(mainLayout, R.string.try_after_sometime, Snackbar.LENGTH_LONG);
            } else if (response.equals(ResultCode.CODE_12.toString())) {
                snackbar = Snackbar.make(mainLayout, R.string.circle_not_active, Snackbar.LENGTH_LONG);
            } else if (response.equals(ResultCode.CODE_13.toString())) {
                snackbar = Snackbar.make(mainLayout, R.string.operator_not_active, Snackbar.LENGTH_LONG);
            } else if (response.equals(ResultCode.CODE_14.toString())) {
                snackbar = Snackbar.make(mainLayout, R.string.system_error_please_contact_admin, Snackbar.LENGTH_LONG);
            } else if (response.equals(ResultCode.CODE_15.toString())) {
                snackbar = Snackbar.make(mainLayout, R.string.system_down, Snackbar.LENGTH_LONG);
            } else if (response.equals(ResultCode.CODE_16.toString())) {
                snackbar = Snackbar.make(mainLayout, R.string.service_down, Snackbar.LENGTH_LONG);
            } else {
                // Unrecognised codes show nothing, which also keeps the unassigned snackbar from
                // being used.
                return;
            }
            snackbar.show();
        }
    }

    public void onProceedClick(View v) {
        Boolean validate;
        // An empty or unparsable amount stays 0.0 and therefore fails the amount check below.
        Double amount = 0.0;
        try {
            amount = Double.parseDouble(amountField.getText().toString().trim());
        } catch (Exception e) {
        }
        // Checks run in order and only the first failure is reported: operator, then STD code,
        // then number, then amount.
        if (FormUtils.isTextEqual(operatorIdView, "") || FormUtils.isTextEqual(operatorIdView, "0")) {
            validate = false;
            Snackbar.make(mainLayout, R.string.please_select_operator, Snackbar.LENGTH_LONG).show();
        } else if(FormUtils.isEmpty(stdCodeField, "")) {
            validate = false;
            stdCodeField.setError(getResources().getString(R.string.please_enter_std_code));
            stdCodeField.requestFocus();
        } else if(FormUtils.isEmpty(landlineNumberField, "")) {
            validate = false;
            landlineNumberField.setError(getResources().getString(R.string.please_enter_landline_number));
            landlineNumberField.requestFocus();
        } else if(amount.compareTo(0.0) <= 0) {
            validate = false;
            amountField.setError(getResources().getString(R.string.please_enter_amount));
            amountField.requestFocus();
        } else {
                validate = true;
        }

        if(validate) {
            Intent intent = new Intent(Landline.this, LandlineBillConfirm.class);
            FormUtils.putFieldExtra(operatorField, intent, "Operator");
            FormUtils.putFieldExtra(stdCodeField, intent, "STDCode");
            FormUtils.putFieldExtra(landlineNumberField, intent, "LandlineNumber");
            FormUtils.putFieldExtra(amountField, intent, "Amount");
            // The account number is sent even though its layout is hidden in onCreate.
            FormUtils.putFieldExtra(accountNumberField, intent, "AccountNumber");
            FormUtils.putViewExtra(operatorIdView, intent, "OperatorID");
            Bitmap operatorImage = AppUtils.findImageByName(operatorInfos, operatorIdView.getText().toString());
            // The icon travels as a byte array because the confirm screen is a separate activity
            // reached through an intent.
            intent.putExtra("OperatorImage", AppUtils.bitmapToBytes(operatorImage));
            // The result comes back to onActivityResult under request code 6001.
            startActivityForResult(intent, 6001);
        }
    }

    @Override
    public void onListLoaded(ArrayList<HashMap<String, String>> list) {
        // Cleared first so a repeated history load replaces the rows instead of appending them.
        recentRechargeLayout.removeAllViews();
        for(int i=0; i < list.size(); i++) {
            // Places a divider before every row except the first, so n rows get n-1 dividers.
            if(i > 0) {
                LayoutInflater myInflater = LayoutInflater.from(this);
                View dividerView = myInflater.inflate(R.layout.divider, null);
                recentRechargeLayout.addView(dividerView);
            }

            LayoutInflater myInflater = LayoutInflater.from(this);
            View myView = myInflater.inflate(R.layout.recent_recharge_view, null);

            ImageView ivOperator = myView.findViewById(R.id.ivOperator);
            TextView tvNumber = myView.findViewById(R.id.tvNumber);
            TextView tvAmount = myView.findViewById(R.id.tvRechargeAmount);
            TextView tvDate = myView.findViewById(R.id.tvRechargeDate);
            TextView tvStatus = myView.findViewById(R.id.tvStatus);

            HashMap<String, String> map = list.get(i);
            // Final so it can be captured for the row's click listener.
            final String transactionId = map.get("recharge_id");
            String operatorId = map.get("operator_id");
            String operatorImage = map.get("operator_image");
            // Each row downloads its own icon from the path in the history entry, separately from
            // operatorInfos.
            ImageLoadTask operatorTask = new ImageLoadTask(ivOperator);
            operatorTask.execute(new String[]{operatorImage});

            tvNumber.setText(map.get("number"));
            tvAmount.setText(map.get("amount"));
            tvDate.setText(map.get("date"));
            String status = map.get("status");
            // Maps the status string to a colour and label; a status that matches none of these
            // leaves the view unchanged.
            if(status.equals(TransactionStatus.SUCCESS.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.green));
                tvStatus.setText(R.string.success);
            } else if(status.equals(TransactionStatus.FAILED.toString())) {
                tvStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                tvStatus.setText(R.string.failed);
            } else if(status.equals(TransactionStatus.PENDING.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.yellow));
                tvStatus.setText(R.string.pending);
            } else if(status.equals(TransactionStatus.REFUND.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.yellow));
                tvStatus.setText(R.string.refund);
            } else if(status.equals(TransactionStatus.REQUEST.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.gray));
                tvStatus.setText(R.string.request);
            }

            // The listener receives the status and transaction ID so a tap can act on that
            // particular entry.
            myView.setOnClickListener(new LandlineHistoryClickListener(this, status, transactionId));
            ViewUtils.setupClickEffect(myView);
            recentRechargeLayout.addView(myView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landline);

        getSupportActionBar().setTitle(R.string.landline);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        typeIds = new ArrayList<>();
        typeIds.add("38");
        typeIds.add("39");

        mainLayout = findViewById(R.id.linearLayout);
        operatorField = findViewById(R.id.txtOperator);
        stdCodeField = findViewById(R.id.txtSTDCode);
        landlineNumberField = findViewById(R.id.txtLandlineNumber);
        amountField = findViewById(R.id.txtAmount);
        accountNumberField = findViewById(R.id.txtAccountNumber);
        accountNumberLayout = findViewById(R.id.lvAccountNumber);
        proceedButton = findViewById(R.id.btnProceed);
        operatorIdView = findViewById(R.id.txtOperatorID);
        recentRechargeLayout = findViewById(R.id.recent_recharge_layout);

        // The account number row starts hidden; only the shown code sets its visibility here.
        accountNumberLayout.setVisibility(View.GONE);

        HashMap<String, String> postData = new HashMap<>();
        // Posts an empty map to the operator list URL; the result arrives in onResponse because
        // this activity is passed as the listener.
        ProgressRequest request = new ProgressRequest(Landline.this, ApiUrls.OPERATOR_LIST_URL, postData, Landline.this, true);
        request.execute();

        // Builds the picker when tapped, so it reflects the operators and icons loaded so far.
        operatorField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder myDialog = new AlertDialog.Builder(Landline.this);
                myDialog.setTitle(R.string.select_operator);

                ListView lv = new ListView(Landline.this);
                ArrayList<Bitmap> operatorImages = new ArrayList<Bitmap>();
                // operatorImages is kept parallel to operators by index so the adapter can pair
                // each name with its icon.
                for(int i=0; i < operators.size(); i++) {
                    operatorImages.add(AppUtils.findImageByName(operatorInfos, operators.get(i).id));
                }
                ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(Landline.this, operators, operatorImages);
                lv.setAdapter(adapter);

                myDialog.setView(lv);
                final AlertDialog dialog = myDialog.create();
                // Failures while showing the dialog are only logged, leaving the screen as it was.
                try { dialog.show(); } catch (Exception e) { e.printStackTrace(); }

                // Receives the ListView and dialog so the chosen item can be read and the dialog
                // closed.
                lv.setOnItemClickListener(new LandlineOperatorSelectListener(Landline.this, lv, dialog));
            }
        });

        ViewUtils.setupClickEffect(proceedButton, operatorField);

        HashMap<String, String> data = new HashMap<>();
        // Requests history for service type 5, encrypted before sending; the loader hands the rows
        // to onListLoaded.
        data.put("service_type", AppUtils.encrypt(String.valueOf(5)));
        new RechargeHistoryLoader(this, this, data).fetchHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns about lost connectivity and does not block the screen.
        if (!NetworkUtils.isNetworkAvailable(this)) Snackbar.make(mainLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
