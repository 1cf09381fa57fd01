/*
 * Lists the customer's saved bank accounts and opens AddBank to add or edit one. loadBanks posts a
 * request to the banks endpoint. onResponse parses the returned JSON array into BankDetail objects
 * and installs a fresh BankAdapter, which builds each row and wires its Edit button. Adding and
 * editing both start AddBank with request code 1111, and onActivityResult reloads the whole list
 * when that activity returns RESULT_OK.
 */
package com.fennotro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.ViewModes;
import app.api.BankDetail;
import app.api.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerBanks extends AppCompatActivity implements ResponseListener {

    public ListView banksListView;
    public FloatingActionButton addButton;

    /**
     * The adapter is a non-static inner class so each row's click handler can call
     * startActivityForResult on the enclosing CustomerBanks.
     */
    public class BankAdapter extends ArrayAdapter<BankDetail> {

        public Context context;
        public int layoutResId;
        public ArrayList<BankDetail> items;

        public BankAdapter(Context context, int resource,  ArrayList<BankDetail> objects) {
            super(context, resource, objects);
            this.context = context;
            this.layoutResId = resource;
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View lvo = LayoutInflater.from(context).inflate(layoutResId, null);

            TextView accountHolderName = (TextView) lvo.findViewById(R.id.tvAccountHolderName);
            TextView bank = (TextView) lvo.findViewById(R.id.tvBank);
            TextView accountType = (TextView) lvo.findViewById(R.id.tvAccountType);
            TextView accountNumber = (TextView) lvo.findViewById(R.id.tvAccountNumber);
            TextView ifscCode = (TextView) lvo.findViewById(R.id.tvIFSCCode);
            TextView branch = (TextView) lvo.findViewById(R.id.tvBranch);
            TextView mobileNumber = (TextView) lvo.findViewById(R.id.tvMobileNumber);
            Button edit = (Button) lvo.findViewById(R.id.btnEdit);

            // The value is final so the Edit click listener below can capture this row's
            // BankDetail.
            final BankDetail b = items.get(position);
            accountHolderName.setText(b.accountHolderName);
            bank.setText(b.bankName);

            // The account type code is compared against ViewModes names: LIST_MODE shows as
            // saving, GRID_MODE as current, and any other value leaves the field blank.
            if(b.accountType.equals(ViewModes.LIST_MODE.toString())){
                accountType.setText(R.string.saving);
            } else if(b.accountType.equals(ViewModes.GRID_MODE.toString())){
                accountType.setText(R.string.current);
            } else {
                accountType.setText("");
            }

            accountNumber.setText(b.accountNumber);
            ifscCode.setText(b.ifscCode);
            branch.setText(b.branch);
            mobileNumber.setText(b.mobileNumber);

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CustomerBanks.this, AddBank.class);
                    // The BankDetail itself goes in the extra, so BankDetail must be Serializable
                    // or Parcelable for this putExtra call to compile. isEdit is set only on this
                    // path, not by the add button.
                    intent.putExtra("Bank", b);
                    intent.putExtra("isEdit", true);
                    startActivityForResult(intent, 1111);
                }
            });

            ViewUtils.prepareButton(edit);
            return lvo;
        }
    }

    public final void loadBanks(){
        // An empty map is sent, so this request carries no form fields from this screen.
        HashMap<String, String> params = new HashMap<>();
        new ProgressRequest(this, ApiUrls.CUSTOMER_BANKS, params, CustomerBanks.this, true).execute();
    }

    @Override
    public void onResponse(String response, boolean error) {
        if(!error){
            // Rows are added as they parse. If an object lacks one of these keys, getString throws
            // and the loop stops, but the rows parsed before it are still shown.
            ArrayList<BankDetail> data = new ArrayList<>();
            try {
                JSONArray jsonArr = new JSONArray(response);

                for(int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);

                    String id = jsonObj.getString("id");
                    String accountHolderName = jsonObj.getString("ac_holder_name");
                    String bankID = jsonObj.getString("bank_id");
                    String bank = jsonObj.getString("name");
                    String accountType = jsonObj.getString("ac_type");
                    String accountNumber = jsonObj.getString("account_number");
                    String ifscCode = jsonObj.getString("ifsc");
                    String branch = jsonObj.getString("branch");
                    String mobileNumber = jsonObj.getString("mobile_number");

                    data.add(new BankDetail(id, accountHolderName, bankID, bank, accountType, accountNumber,
                            ifscCode, branch, mobileNumber));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new adapter replaces the old one on every reply without an error, so a reload
            // redraws the list from scratch. When error is set, the current list is left
            // untouched.
            BankAdapter ad = new CustomerBanks.BankAdapter(CustomerBanks.this, R.layout.bank_view, data);
            banksListView.setAdapter(ad);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_banks);
        getSupportActionBar().setTitle(R.string.banks);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        banksListView = (ListView) findViewById(R.id.lvBanks);
        addButton = (FloatingActionButton) findViewById(R.id.fabAdd);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CustomerBanks.this, AddBank.class);
                startActivityForResult(intent, 1111);
            }
        });

        loadBanks();
        // The empty-state view is added over the content using the list's layout parameters.
        // setEmptyView makes the ListView show it whenever the adapter has no rows.
        View view = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(view, banksListView.getLayoutParams());
        banksListView.setEmptyView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            // This only warns; the load started in onCreate is not retried here.
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the add button and each row's Edit button use request code 1111. A cancelled
        // AddBank leaves the list as it is.
        if(requestCode == 1111 && resultCode == RESULT_OK){
            loadBanks();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
