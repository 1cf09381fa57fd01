/*
 * Shows a remitter's saved beneficiaries with their transfer limits, and lets the user search,
 * add, select, delete, enable, disable and verify them. The list arrives either as Intent extras
 * or from the GP_BENEFICIARIES request. onResponse parses that JSON reply into BeneficiaryItem
 * objects, and showBeneficiaries binds them through a fresh BeneficiaryAdapter. Row buttons send
 * status or verify requests whose replies go to the adapter's own onResponse, which picks a branch
 * by the shared currentAction marker. Steps that need a one-time code open a verification screen
 * with a request code, and onActivityResult maps each code back to a refetch, a returned list or
 * the verify dialog.
 */
package com.fennotro.money_transfer.dmt.go_processing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.AppUtils;
import app.api.ViewUtils;
import app.dmt.gp.bank.BeneficiaryItem;

import app.util.FormUtils;
import app.network.util.NetworkUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for the list fetch, while the inner adapter listens for row
 * actions, so list replies and row-action replies are parsed in separate handlers.
 */
public class GPBeneficiaries extends AppCompatActivity implements ResponseListener {

    public ListView beneficiaryList;
    public SearchView searchView;
    public FloatingActionButton addButton;
    public ProgressBar progressBar;
    public TextView senderNameView, mobileNumberView, availableView, utilizedView, limitView, countView;
    public RelativeLayout emptyView;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Full, unfiltered list. Search builds filtered copies from it, and each load replaces it with
     * a new list instead of changing it in place.
     */
    public ArrayList<BeneficiaryItem> beneficiaries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_p_beneficiaries);
        getSupportActionBar().setTitle(R.string.select_beneficiary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        searchView = findViewById(R.id.txtSearch);
        beneficiaryList = findViewById(R.id.lvBeneficiaries);
        addButton = findViewById(R.id.fabAdd);
        senderNameView = findViewById(R.id.tvSenderName);
        mobileNumberView = findViewById(R.id.tvMobileNumber);
        availableView = findViewById(R.id.tvAvailable);
        utilizedView = findViewById(R.id.tvUtilized);
        limitView = findViewById(R.id.tvLimit);
        progressBar = findViewById(R.id.progressBarCircle);
        countView = findViewById(R.id.tvCount);
        emptyView = findViewById(R.id.empty_view);

        // Expands the search field when the view itself is tapped.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.onActionViewExpanded();
            }
        });

        Intent intent = getIntent();
        // Without a "MobileNumber" extra neither branch runs, so no adapter is set and no request
        // is made.
        if(intent.hasExtra("MobileNumber")) {
            mobileNumberView.setText(intent.getStringExtra("MobileNumber"));
            // All four limit extras must be present to skip the network; then the sender data and
            // the serializable list passed by the caller are shown as they are. Otherwise the list
            // is fetched by mobile number.
            if(intent.hasExtra("user_name") && intent.hasExtra("remaining_limit") && intent.hasExtra("total_limit") && intent.hasExtra("consume_limit")) {
                updateLimits(intent.getStringExtra("user_name"), intent.getStringExtra("remaining_limit"), intent.getStringExtra("total_limit"), intent.getStringExtra("consume_limit"));
                beneficiaries = (ArrayList<BeneficiaryItem>) intent.getSerializableExtra("BeneficiaryList");
                showBeneficiaries(beneficiaries);
            } else {
                fetchBeneficiaries();
            }
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen reports back under request code 1111, and onActivityResult
                // refetches the list when it returns RESULT_OK.
                Intent intent = new Intent(GPBeneficiaries.this, GPAddBeneficiary.class);
                FormUtils.putTextExtra(mobileNumberView, intent, "MobileNumber");
                startActivityForResult(intent, 1111);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Case-insensitive substring match on the beneficiary name: query "ra" keeps both
                // "Ravi" and "Kumar". An empty query rebinds the full list. The filtered list is a
                // new one, so beneficiaries stays complete for the next keystroke.
                ArrayList<BeneficiaryItem> beneficiaryItemList;
                if (query.length() > 0) {
                    beneficiaryItemList = new ArrayList<>();

                    for (int i = 0; i < beneficiaries.size(); i++) {
                        BeneficiaryItem item = beneficiaries.get(i);
                        if (item.beneficiaryName
                                .toLowerCase().contains(query.toLowerCase())) {
                            beneficiaryItemList.add(item);
                        }
                    }
                } else {
                    beneficiaryItemList = beneficiaries;
                }
                showBeneficiaries(beneficiaryItemList);
                return false;
            }
        });
    }

    public final void fetchBeneficiaries() {
        // The mobile number is trimmed and encrypted before sending; the reply arrives in this
        // activity's onResponse because the activity is passed as the listener.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_number", AppUtils.encrypt(mobileNumberView.getText().toString().trim()));
        ProgressRequest request = new ProgressRequest(GPBeneficiaries.this, ApiUrls.GP_BENEFICIARIES, params, this, Boolean.TRUE);
        request.execute();
    }

    @Override
    public void onResponse(String response, boolean error) {
        // Error replies are ignored here, so the list and limits keep their current state.
        if (!error) {
            // Cleared before parsing, so an OTP reply, a status "2" reply or a parse failure ends
            // up showing an empty list. A failure partway through the array shows the items parsed
            // before it.
            beneficiaries = new ArrayList<>();
            try {
                JSONObject root = new JSONObject(response);
                String status = root.getString("status");
                String message = root.getString("message");

                if (status.equals("1")) {
                    // otp_status "1" means the server wants a code first. The verification screen
                    // returns under request code 200 with limit and list extras, which
                    // onActivityResult displays.
                    if (root.getString("otp_status").equals("1")) {
                        Toast.makeText(this, root.getString("remarks"), Toast.LENGTH_LONG).show();
                        String transactionId = root.getString("trans_id");
                        Intent intent = new Intent(this, GPBeneficiaryVerificationCode.class);
                        intent.putExtra("MobileNumber", mobileNumberView.getText().toString().trim());
                        intent.putExtra("TransactionID", transactionId);
                        startActivityForResult(intent, 200);
                    } else {
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                        // Limits are updated before the array is read, so they still show if a
                        // beneficiary entry later fails to parse.
                        updateLimits(root.getString("user_name"), root.getString("remaining_limit"), root.getString("total_limit"), root.getString("consume_limit"));

                        // Every field is read with getString, so one missing key in an entry
                        // throws and stops the loop at that entry.
                        JSONArray beneficiaryArray = root.getJSONArray("beneficiary");
                        for (int i = 0; i < beneficiaryArray.length(); i++) {
                            JSONObject beneficiary = beneficiaryArray.getJSONObject(i);
                            String beneficiary_id = beneficiary.getString("beneficiary_id");
                            String beneficiary_name = beneficiary.getString("beneficiary_name");
                            String beneficiary_account_no = beneficiary.getString("beneficiary_account_no");
                            String beneficiary_type = beneficiary.getString("beneficiary_type");
                            String beneficiary_ifsc_code = beneficiary.getString("beneficiary_ifsc_code");
                            String beneficiary_bank_name = beneficiary.getString("beneficiary_bank_name");
                            String beneficiary_bank_code = beneficiary.getString("beneficiary_bank_code");
                            String is_active = beneficiary.getString("is_active");
                            String is_verified = beneficiary.getString("is_verified");
                            String verified_on = beneficiary.getString("verified_on");
                            String verification_available = beneficiary.getString("verification_available");
                            String delete_available = beneficiary.getString("delete_available");
                            String disabled_available = beneficiary.getString("disabled_available");
                            String enable_available = beneficiary.getString("enable_available");

                            BeneficiaryItem item = new BeneficiaryItem(beneficiary_id, beneficiary_name, beneficiary_type, beneficiary_account_no, beneficiary_bank_name,
                                    beneficiary_bank_code, beneficiary_ifsc_code, is_active, is_verified, verified_on, verification_available, delete_available, disabled_available,
                                    enable_available);
                            beneficiaries.add(item);
                        }
                    }
                } else if (status.equals("2")) {
                    // Status "2" shows the server message; with the list reset above, the empty
                    // view appears.
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after the try for every non-error reply, binding whatever the list holds at
            // that point.
            showBeneficiaries(beneficiaries);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Warns when offline; nothing is reloaded when the connection returns.
        if(NetworkUtils.isNetworkAvailable(this)) { }
        else {
            Toast.makeText(GPBeneficiaries.this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each amount string is parsed on its own and falls back to zero when it is null or not a
     * number, so one bad field does not blank the others.
     */
    public final void updateLimits(String user_name, String remaining_limit, String total_limit, String consume_limit) {
        BigDecimal remaining, consume, limit;

        try {
            remaining = new BigDecimal(remaining_limit.trim());
        } catch (Exception e) {
            remaining = BigDecimal.ZERO;
        }

        try {
            consume = new BigDecimal(consume_limit.trim());
        } catch (Exception e) {
            consume = BigDecimal.ZERO;
        }

        try {
            limit = new BigDecimal(total_limit.trim());
        } catch (Exception e) {
            limit = BigDecimal.ZERO;
        }

        // Scaled division so that limits like 100 of 300 do not throw
        BigDecimal percentage = limit.signum() == 0 ? BigDecimal.ZERO
                : consume.multiply(new BigDecimal(100)).divide(limit, 2, RoundingMode.DOWN);

        // Consumed times 100 divided by the total, truncated to two places: consumed 100 of 300
        // gives 10000 / 300 = 33.33, shown as 33% and progress 33. A zero total gives 0% rather
        // than a division error.
        progressBar.setProgress(percentage.intValue());
        countView.setText(percentage.intValue() + "%");
        // stripTrailingZeros with toPlainString turns "500.00" into "500" without switching to
        // exponent form such as 5E+2.
        availableView.setText(remaining.stripTrailingZeros().toPlainString());
        limitView.setText(limit.stripTrailingZeros().toPlainString());
        utilizedView.setText(consume.stripTrailingZeros().toPlainString());
        senderNameView.setText(user_name);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen the same way the back button does.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public final void showBeneficiaries(ArrayList<BeneficiaryItem> beneficiaries) {
        // Builds a new adapter on every call, which also resets its currentAction. setEmptyView
        // shows the empty layout whenever the adapter has no items.
        ArrayAdapter<BeneficiaryItem> beneficiaryAdapter = new BeneficiaryAdapter(GPBeneficiaries.this, R.layout.gp_beneficiary_view, beneficiaries);
        beneficiaryList.setAdapter(beneficiaryAdapter);
        beneficiaryList.setEmptyView(emptyView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1111 is the add screen, 200 the list-fetch OTP, 100 the status-change OTP
        // and 300 the verify OTP. Results other than RESULT_OK are ignored.
        if(requestCode == 1111 && resultCode == RESULT_OK) {
            fetchBeneficiaries();
        } else if(requestCode == 200 && resultCode == RESULT_OK) {
            if(data != null) {
                updateLimits(data.getStringExtra("user_name"), data.getStringExtra("remaining_limit"), data.getStringExtra("total_limit"), data.getStringExtra("consume_limit"));
                // The code screen hands back the list itself, so no refetch is needed here.
                beneficiaries = (ArrayList<BeneficiaryItem>) data.getSerializableExtra("BeneficiaryList");
                showBeneficiaries(beneficiaries);
            }
        } else if(requestCode == 100 && resultCode == RESULT_OK) {
            fetchBeneficiaries();
        } else if(requestCode == 300 && resultCode == RESULT_OK) {
            if(data != null) {
                // The verify code screen returns the server reply as a JSON string, whose fields
                // showVerifyDialog reads the same way as the direct reply object.
                String response = data.getStringExtra("response");
                try {
                    JSONObject root = new JSONObject(response);
                    showVerifyDialog(root);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs beneficiary_name, account_no, bank_name, ifsc_code and bank_code in the object. If any
     * of them is missing, getString throws and the catch skips the dialog entirely.
     */
    public final void showVerifyDialog(JSONObject response) {
        try {
            String beneficiary_name = response.getString("beneficiary_name");
            String beneficiary_account_no = response.getString("beneficiary_account_no");
            String beneficiary_bank_name = response.getString("beneficiary_bank_name");
            String beneficiary_ifsc_code = response.getString("beneficiary_ifsc_code");
            String beneficiary_bank_code = response.getString("beneficiary_bank_code");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the OK button is the way out, and pressing it also reloads the
            // list.
            builder.setCancelable(false);
            View dialogLayout = LayoutInflater.from(this).inflate(R.layout.verify_beneficiary_dialog, null);
            TextView tvBeneficiaryName = dialogLayout.findViewById(R.id.tvBeneficiaryName);
            TextView tvBeneficiaryBank = dialogLayout.findViewById(R.id.tvBeneficiaryBank);
            TextView tvIFSCCode = dialogLayout.findViewById(R.id.tvIFSCCode);
            TextView tvAccountNumber = dialogLayout.findViewById(R.id.tvAccountNumber);

            Button okButton = dialogLayout.findViewById(R.id.btnOK);

            tvBeneficiaryName.setText(beneficiary_name);
            tvBeneficiaryBank.setText(beneficiary_bank_code + " " + beneficiary_bank_name);
            tvIFSCCode.setText(beneficiary_ifsc_code);
            tvAccountNumber.setText(beneficiary_account_no);

            builder.setView(dialogLayout);

            AlertDialog dialog = builder.create();
            dialog.show();

            // The listener captures the dialog so it can dismiss it; okButton is part of the
            // inflated layout, so it can be wired after show.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    fetchBeneficiaries();
                }
            });
            ViewUtils.prepareButtons(okButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders each row with its buttons and sends the row actions; it receives their replies
     * itself.
     */
    public class BeneficiaryAdapter extends ArrayAdapter<BeneficiaryItem> implements ResponseListener {

        public Context context;
        public int layoutResId;
        public ArrayList<BeneficiaryItem> items;
        /**
         * One marker for the whole adapter, so the last button tapped decides how the next reply
         * is parsed. The starting value 0 matches neither branch.
         */
        public Integer currentAction = 0;
        public final Integer ACTION_DELETE = 1;
        public final Integer ACTION_VERIFY = 2;

        public BeneficiaryAdapter(Context context, int layoutResId, ArrayList<BeneficiaryItem> items) {
            super(context, layoutResId, items);
            this.context = context;
            this.layoutResId = layoutResId;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for every position.
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);

            TextView beneficiaryNameView = convertView.findViewById(R.id.tvBeneficiaryName);
            TextView bankCodeView = convertView.findViewById(R.id.tvBankCode);
            TextView accountNumberView = convertView.findViewById(R.id.tvAccountNumber);
            TextView ifscCodeView = convertView.findViewById(R.id.tvIFSCCode);
            TextView bankNameView = convertView.findViewById(R.id.tvBank);
            Button select = convertView.findViewById(R.id.btnSelect);
            Button delete = convertView.findViewById(R.id.btnDelete);
            TextView status = convertView.findViewById(R.id.tvStatus);
            Button enable = convertView.findViewById(R.id.btnEnable);
            Button disable = convertView.findViewById(R.id.btnDisable);
            Button verify = convertView.findViewById(R.id.btnVerify);

            // items is the list given to the constructor, which may be a filtered copy, so
            // position indexes into what is on screen.
            final BeneficiaryItem item = items.get(position);

            beneficiaryNameView.setText(item.beneficiaryName);
            bankCodeView.setText(item.bankCode);
            accountNumberView.setText(item.accountNumber);
            ifscCodeView.setText(item.ifscCode);
            bankNameView.setText(item.bankName);

            // Flags are compared with the string "1"; any other value hides the button or marks
            // the row inactive. Select is offered only for active beneficiaries.
            if (item.isActive.equals("1")) {
                status.setText(R.string.active);
                status.setTextColor(ContextCompat.getColor(context, R.color.green));
                select.setVisibility(View.VISIBLE);
            }else {
                status.setText(R.string.inactive);
                status.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
                select.setVisibility(View.GONE);
            }

            if(item.enableAvailable.equals("1")) {
                enable.setVisibility(View.VISIBLE);
            } else {
                enable.setVisibility(View.GONE);
            }

            if(item.disableAvailable.equals("1")) {
                disable.setVisibility(View.VISIBLE);
            } else {
                disable.setVisibility(View.GONE);
            }

            if(item.deleteAvailable.equals("1")) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }

            if(item.verificationAvailable.equals("1")) {
                verify.setVisibility(View.VISIBLE);
            } else {
                verify.setVisibility(View.GONE);
            }

            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the transfer screen with the chosen item and the sender's mobile
                    // number.
                    Intent intent = new Intent(GPBeneficiaries.this, GPMoneyTransfer.class);
                    intent.putExtra("Beneficiary", item);
                    FormUtils.putTextExtra(mobileNumberView, intent, "MobileNumber");
                    startActivity(intent);
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends type "delete" to the shared status endpoint, and the reply is handled
                    // in the ACTION_DELETE branch of onResponse.
                    currentAction = ACTION_DELETE;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile_number", AppUtils.encrypt(mobileNumberView.getText().toString().trim()));
                    params.put("type", AppUtils.encrypt("delete"));
                    params.put("beneficiary_id", AppUtils.encrypt(item.beneficiaryId));

                    ProgressRequest request = new ProgressRequest(context, ApiUrls.GP_BENEFICIARY_STATUS, params, BeneficiaryAdapter.this, Boolean.TRUE);
                    request.execute();
                }
            });

            enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enable uses the same ACTION_DELETE marker, so its reply goes through the
                    // same status-change branch, which may ask for a code under request code 100.
                    currentAction = ACTION_DELETE;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile_number", AppUtils.encrypt(mobileNumberView.getText().toString().trim()));
                    params.put("type", AppUtils.encrypt("enable"));
                    params.put("beneficiary_id", AppUtils.encrypt(item.beneficiaryId));

                    ProgressRequest request = new ProgressRequest(context, ApiUrls.GP_BENEFICIARY_STATUS, params, BeneficiaryAdapter.this, Boolean.TRUE);
                    request.execute();
                }
            });

            disable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same request as enable with type "disable", handled by the same branch.
                    currentAction = ACTION_DELETE;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile_number", AppUtils.encrypt(mobileNumberView.getText().toString().trim()));
                    params.put("type", AppUtils.encrypt("disable"));
                    params.put("beneficiary_id", AppUtils.encrypt(item.beneficiaryId));

                    ProgressRequest request = new ProgressRequest(context, ApiUrls.GP_BENEFICIARY_STATUS, params, BeneficiaryAdapter.this, Boolean.TRUE);
                    request.execute();
                }
            });

            verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Verify uses its own endpoint and sends no type field. The mobile number is
                    // added through FormUtils.putTextParam and the id is encrypted.
                    currentAction = ACTION_VERIFY;

                    HashMap<String, String> params = new HashMap<>();
                    FormUtils.putTextParam(mobileNumberView, params, "mobile_number");
                    params.put("beneficiary_id", AppUtils.encrypt(item.beneficiaryId));

                    ProgressRequest request = new ProgressRequest(context, ApiUrls.GP_VERIFY_BENEFICIARY, params, BeneficiaryAdapter.this, Boolean.TRUE);
                    request.execute();
                }
            });

            ViewUtils.prepareButtons(delete, select, enable, disable);
            return convertView;
        }

        @Override
        public void onResponse(String response, boolean error) {
            if (!error) {
                // compareTo on the Integer markers picks the branch by value.
                if (currentAction.compareTo(ACTION_DELETE) == 0) {
                    try {
                        JSONObject root = new JSONObject(response);
                        String status = root.getString("status");
                        String message = root.getString("message");

                        // Status is compared with the string forms of ResultCode SUCCESS and
                        // FAILURE. In this reply, otp_status and remarks sit at the top level.
                        if (status.equals(ResultCode.SUCCESS.toString())) {
                            String otpStatus = root.getString("otp_status");
                            String remarks = root.getString("remarks");
                            Toast.makeText(context, remarks, Toast.LENGTH_LONG).show();

                            // otp_status "1" opens the code screen in delete mode, and its OK
                            // result under code 100 triggers a refetch; without a code the list is
                            // refetched at once.
                            if(otpStatus.equals("1")) {
                                String txnID = root.getString("trans_id");
                                Intent intent = new Intent(context, GPAddBeneficiaryVerificationCode.class);
                                intent.putExtra("MobileNumber", mobileNumberView.getText().toString().trim());
                                intent.putExtra("TransactionID", txnID);
                                intent.putExtra("isDeleteView", true);
                                startActivityForResult(intent, 100);
                            } else {
                                fetchBeneficiaries();
                            }
                        } else if (status.equals(ResultCode.FAILURE.toString())) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(currentAction.compareTo(ACTION_VERIFY) == 0) {
                    try {
                        JSONObject root = new JSONObject(response);
                        String status = root.getString("status");
                        String message = root.getString("message");

                        // Unlike the status reply, the verify details sit inside a nested
                        // "response" object, and a missing otp_status there counts as "0".
                        if(status.equals("1")) {
                            JSONObject response_object = root.getJSONObject("response");

                            String is_otp_validate = response_object.has("otp_status") ? response_object.getString("otp_status") : "0";

                            if(is_otp_validate.equals("1")) {
                                String remarks = response_object.getString("remarks");
                                Toast.makeText(context, remarks, Toast.LENGTH_LONG).show();

                                String transactionId = response_object.getString("trans_id");
                                Intent intent = new Intent(context, GPVerifyBeneficiaryVerificationCode.class);
                                intent.putExtra("MobileNumber", mobileNumberView.getText().toString().trim());
                                intent.putExtra("TransactionID", transactionId);
                                // The result comes back under code 300 carrying the reply JSON,
                                // which onActivityResult passes to showVerifyDialog.
                                startActivityForResult(intent, 300);
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                // Without a code, the nested object already holds the bank
                                // details, so the dialog shows them at once.
                                showVerifyDialog(response_object);
                            }
                        } else if (status.equals("2")) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
