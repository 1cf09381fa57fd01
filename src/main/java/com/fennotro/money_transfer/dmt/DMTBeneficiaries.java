/*
 * Shows a sender's saved beneficiaries and how much of the sender's limit is used, and leads to
 * adding, deleting and paying a beneficiary. onCreate copies the "MobileNumber" and "SenderName"
 * extras into views, and the mobile number view's text is then the value every request reads.
 * loadBeneficiaries posts that number, and onResponse fills the gauge, the three amount fields and
 * a fresh beneficiaries list, which the search box filters by label. The add button starts
 * DMTAddBeneficiary with request code 1111 and a successful result reloads; each row's delete
 * request reloads on delete success, while select opens DMTMoneyTransfer.
 */
package com.fennotro.money_transfer.dmt;

import android.app.Activity;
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
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.CategoryRecord;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMTBeneficiaries extends AppCompatActivity implements ResponseListener {

    public static final int DEFAULT_INDEX = 0;

    public TextView senderNameView, mobileNumberView, availableView, utilizedView, limitView, countView;
    public ListView beneficiaryListView;
    public SearchView searchView;
    /**
     * Starts empty so a search before the first reply filters nothing; each reply assigns a new
     * list rather than changing this one, so adapters built on an older list keep it.
     */
    public ArrayList<CategoryRecord> beneficiaries = new ArrayList<>();
    public FloatingActionButton addFab;
    public ProgressBar progressBar;

    @Override
    public void onResponse(String response, boolean error) {
        if (!error) {
            // Reset before parsing, so if a later key is missing the list holds only the rows read
            // before the exception, and those are still shown below along with the toast.
            beneficiaries = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject senderObject = jsonObject.getJSONObject("sender");
                String balance = senderObject.getString("balance");
                String limit = senderObject.getString("max_limit");
                BigDecimal Balance;
                // A balance or limit that is not a number becomes zero instead of abandoning the
                // reply; a missing key still makes getString throw into the outer catch.
                try {
                    Balance = new BigDecimal(balance.trim());
                } catch (Exception e) {
                    Balance = BigDecimal.ZERO;
                }
                BigDecimal Limit;
                try {
                    Limit = new BigDecimal(limit.trim());
                } catch (Exception e) {
                    Limit = BigDecimal.ZERO;
                }
                // Used = limit − balance. For example, limit 25000 and balance 10000 give 15000
                // used. 15000/25000 = 0.6000 at 4 places, then ×100 = 60.0000, shown as 60%. A zero
                // limit shows 0%.
                BigDecimal LimitUtilized = Limit.subtract(Balance);
                BigDecimal Percentage = Limit.signum() == 0 ? BigDecimal.ZERO : (LimitUtilized.divide(Limit, 4, RoundingMode.HALF_UP)).multiply(new BigDecimal(100));
                // intValue drops the fraction: limit 3000 and balance 2000 give 1000/3000 =
                // 0.3333, so 33.33 and 33%. A balance above the limit makes used and the
                // percentage negative, e.g. limit 100 and balance 150 give -50%.
                progressBar.setProgress(Percentage.intValue());
                countView.setText(Percentage.intValue() + "%");
                // stripTrailingZeros alone would turn 10000.00 into 1E+4; toPlainString prints it
                // as 10000.
                availableView.setText(Balance.stripTrailingZeros().toPlainString());
                limitView.setText(Limit.stripTrailingZeros().toPlainString());
                utilizedView.setText(LimitUtilized.stripTrailingZeros().toPlainString());

                // Rows sit in the "Beneficiary" array inside the "beneficiary" object; each row
                // must carry all six keys or the loop stops at that row.
                JSONObject beneficiariesObject = jsonObject.getJSONObject("beneficiary");
                JSONArray jsonArray = beneficiariesObject.getJSONArray("Beneficiary");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rec = jsonArray.getJSONObject(i);
                    String beneficiaryCode = rec.getString("BeneficiaryCode");
                    String name = rec.getString("BeneficiaryName");
                    String accountNumber = rec.getString("AccountNumber");
                    String accountType = rec.getString("AccountType");
                    String ifscCode = rec.getString("IFSC");
                    String bank = rec.getString("Bankname");
                    // The adapter shows label as the name, code as the code, imageUrl as the
                    // account number, categoryId as the IFSC and categoryName as the bank, so that
                    // pairing must hold for the rows built here.
                    CategoryRecord item = new CategoryRecord(beneficiaryCode, name, accountNumber, accountType, ifscCode, bank);
                    beneficiaries.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DMTBeneficiaries.this, "Could not load beneficiaries", Toast.LENGTH_LONG).show();
            }

            // A new adapter over the full list replaces any filtered one, so every row is shown
            // even if a query is still typed in the search box.
            ArrayAdapter adapter = new BeneficiaryAdapter(DMTBeneficiaries.this, R.layout.beneficiary_view, beneficiaries);
            beneficiaryListView.setAdapter(adapter);
        }
    }

    /**
     * Reads the number from mobileNumberView, not from the intent, so it must run after onCreate
     * has set that text; the reply comes back to onResponse above.
     */
    public final void loadBeneficiaries() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_number", AppUtils.encrypt(mobileNumberView.getText().toString().trim()));
        new ProgressRequest(DMTBeneficiaries.this, ApiUrls.DMT_BENEFICIARIES, params, this, Boolean.TRUE).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111 matches the add button's startActivityForResult; DMTAddBeneficiary sets RESULT_OK
        // only when its add reply reports success.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            loadBeneficiaries();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_beneficiaries);

        getSupportActionBar().setTitle(R.string.select_beneficiary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        searchView = (SearchView) findViewById(R.id.txtSearch);
        beneficiaryListView = (ListView) findViewById(R.id.lvBeneficiaries);
        addFab = (FloatingActionButton) findViewById(R.id.fabAdd);
        senderNameView = (TextView) findViewById(R.id.tvSenderName);
        mobileNumberView = (TextView) findViewById(R.id.tvMobileNumber);
        availableView = (TextView) findViewById(R.id.tvAvailable);
        utilizedView = (TextView) findViewById(R.id.tvUtilized);
        limitView = (TextView) findViewById(R.id.tvLimit);
        progressBar = (ProgressBar) findViewById(R.id.progressBarCircle);
        countView = (TextView) findViewById(R.id.tvCount);

        // A click on the search view expands it for typing.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.onActionViewExpanded();
            }
        });

        Intent intent = getIntent();
        // Both extras are required; with either missing the views keep their layout text and no
        // request is made.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("SenderName")) {
            mobileNumberView.setText(intent.getStringExtra("MobileNumber"));
            senderNameView.setText(intent.getStringExtra("SenderName"));
            loadBeneficiaries();
        }

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DMTBeneficiaries.this, DMTAddBeneficiary.class);
                // Passes the shown mobile number under the key DMTAddBeneficiary reads.
                FormUtils.putTextExtra(mobileNumberView, intent, "MobileNumber");
                startActivityForResult(intent, 1111);
            }
        });

        LayoutInflater layoutInflater = getLayoutInflater();
        // The empty-state view is added over the content with the list's layout params, and the
        // list shows it whenever its adapter has no rows.
        View list_empty = layoutInflater.inflate(R.layout.empty_layout, null);
        addContentView(list_empty, beneficiaryListView.getLayoutParams());
        beneficiaryListView.setEmptyView(list_empty);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                BeneficiaryAdapter adapter;
                if (s.length() > 0) {
                    ArrayList<CategoryRecord> tempBeneficiaries = new ArrayList<>();
                    for (int j = 0; j < beneficiaries.size(); j++) {
                        CategoryRecord beneficiary = beneficiaries.get(j);
                        if (beneficiary.label.toLowerCase().contains(s.toLowerCase())) {
                            tempBeneficiaries.add(beneficiary);
                        }
                    }
                    adapter = new BeneficiaryAdapter(DMTBeneficiaries.this, R.layout.beneficiary_view, tempBeneficiaries);
                } else {
                    adapter = new BeneficiaryAdapter(DMTBeneficiaries.this, R.layout.beneficiary_view, beneficiaries);
                }
                beneficiaryListView.setAdapter(adapter);

                return false;
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Inner class, so its rows reach the activity's mobileNumberView and loadBeneficiaries; it
     * keeps the list it was built on in items.
     */
    public class BeneficiaryAdapter extends ArrayAdapter<CategoryRecord> implements ResponseListener {
        public Context context;
        public int layoutResId;
        public ArrayList<CategoryRecord> items;

        public BeneficiaryAdapter(Context context, int resource, ArrayList<CategoryRecord> array) {
            super(context, resource, array);
            this.context = context;
            this.layoutResId = resource;
            this.items = array;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // fresh listeners bound to its own record.
            View itemView = LayoutInflater.from(context).inflate(layoutResId, null);
            final TextView beneficiaryNameView = (TextView) itemView.findViewById(R.id.tvBeneficiaryName);
            final TextView beneficiaryCodeView = (TextView) itemView.findViewById(R.id.tvBeneficiaryCode);
            TextView accountNumberView = (TextView) itemView.findViewById(R.id.tvAccountNumber);
            TextView ifscCodeView = (TextView) itemView.findViewById(R.id.tvIFSCCode);
            TextView bankView = (TextView) itemView.findViewById(R.id.tvBank);
            Button selectBtn = (Button) itemView.findViewById(R.id.btnSelect);
            Button deleteBtn = (Button) itemView.findViewById(R.id.btnDelete);

            final CategoryRecord record = items.get(position);
            beneficiaryNameView.setText(record.label);
            beneficiaryCodeView.setText(record.code);
            accountNumberView.setText(record.imageUrl);
            ifscCodeView.setText(record.categoryId);
            bankView.setText(record.categoryName);

            selectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DMTBeneficiaries.this, DMTMoneyTransfer.class);
                    // putExtra only accepts this record because CategoryRecord is Serializable or
                    // Parcelable.
                    intent.putExtra("Beneficiary", record);
                    FormUtils.putTextExtra(mobileNumberView, intent, "MobileNumber");
                    startActivity(intent);
                }
            });

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    FormUtils.putText(mobileNumberView, params, "mobile_number");
                    // The code is read back from the row's code view, set from record.code above;
                    // it is encrypted here while mobile_number goes through FormUtils.putText.
                    params.put("code", AppUtils.encrypt(beneficiaryCodeView.getText().toString().trim()));
                    // The adapter is the listener, so the delete reply goes to the adapter's
                    // onResponse, not the activity's.
                    new ProgressRequest(context, ApiUrls.DMT_DELETE_BENEFICIARY, params, BeneficiaryAdapter.this, Boolean.TRUE).execute();
                }
            });

            ViewUtils.setupButtons(deleteBtn, selectBtn);

            return itemView;
        }

        @Override
        public void onResponse(String response, boolean error) {
            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    if (status.equals(ResultCode.CODE_DELETE_SUCCESS.toString())) {
                        loadBeneficiaries();
                    } else if (status.equals(ResultCode.CODE_DELETE_FAILED.toString())) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
