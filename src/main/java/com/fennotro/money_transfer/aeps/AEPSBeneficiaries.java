/*
 * Fetches the member's AePS settlement accounts, turns each JSON row into a RequestParams and
 * shows them in a list with an empty-state view. Each row's select button starts AEPSFundTransfer
 * with that row's RequestParams as the "Beneficiary" extra. The add button starts
 * AEPSAddBeneficiary for a result under ADD_BENEFICIARY. When that screen reports RESULT_OK,
 * onActivityResult fetches the whole list again.
 */
package com.fennotro.money_transfer.aeps;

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

import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.RequestParams;
import app.api.ResponseListener;
import app.network.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bank accounts the AePS balance can be settled to. Select opens AEPSFundTransfer with the
 * account; the add button opens AEPSAddBeneficiary and the list reloads when it adds one.
 */
public class AEPSBeneficiaries extends AppCompatActivity implements ResponseListener {
    /**
     * Request code that ties the add screen's result back to onActivityResult; any other code is
     * ignored there.
     */
    public static final int ADD_BENEFICIARY = 1111;

    public ListView beneficiaryList;
    public FloatingActionButton addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_e_p_s_beneficiaries);

        getSupportActionBar().setTitle(R.string.select_beneficiary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        beneficiaryList = findViewById(R.id.lvBeneficiaries);
        addButton = findViewById(R.id.fabAdd);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(AEPSBeneficiaries.this, AEPSAddBeneficiary.class), ADD_BENEFICIARY);
            }
        });

        // The empty view is added over the content with the list's own layout parameters. The
        // ListView shows it whenever its adapter has no rows, including after a failed parse.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyView, beneficiaryList.getLayoutParams());
        beneficiaryList.setEmptyView(emptyView);

        loadBeneficiaries();
    }

    public final void loadBeneficiaries() {
        // Sends no parameters; each reply makes onResponse set a new adapter, so a reload replaces
        // the rows instead of adding to them.
        new ProgressRequest(this, ApiUrls.AEPS_BENEFICIARIES, new HashMap<String, String>(), this, true).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed add returns another result code and leaves the list as it is.
        if (requestCode == ADD_BENEFICIARY && resultCode == RESULT_OK) {
            loadBeneficiaries();
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            // [{"beneficiary_code","beneficiary_name","account_number","ifsc","bank_name"}], kept in
            // the RequestParams order AEPSFundTransfer reads: code, label=name, tag=account,
            // detail=IFSC, extra=bank.
            ArrayList<RequestParams> beneficiaries = new ArrayList<>();
            // The outer catch covers an unreadable array and leaves the list empty. The inner one
            // skips only a row that lacks any of the five keys, so the other rows are kept.
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject object = jsonArray.getJSONObject(i);
                        beneficiaries.add(new RequestParams(object.getString("beneficiary_code"), object.getString("beneficiary_name"), object.getString("account_number"), object.getString("ifsc"), object.getString("bank_name")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is set even when nothing parsed, so the empty view replaces whatever
            // rows were shown before.
            beneficiaryList.setAdapter(new BeneficiaryAdapter(this, R.layout.beneficiary_view, beneficiaries));
        }
    }

    /**
     * Binds each RequestParams to a row, sending label, code, tag, detail and extra to the name,
     * code, account, IFSC and bank views.
     */
    public class BeneficiaryAdapter extends ArrayAdapter<RequestParams> {
        public int layoutResId;

        public BeneficiaryAdapter(Context context, int resource, ArrayList<RequestParams> objects) {
            super(context, resource, objects);
            layoutResId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so no state
            // carries over between rows.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            final RequestParams beneficiary = getItem(position);
            ((TextView) convertView.findViewById(R.id.tvBeneficiaryName)).setText(beneficiary.label);
            ((TextView) convertView.findViewById(R.id.tvBeneficiaryCode)).setText(beneficiary.code);
            ((TextView) convertView.findViewById(R.id.tvAccountNumber)).setText(beneficiary.tag);
            ((TextView) convertView.findViewById(R.id.tvIFSCCode)).setText(beneficiary.detail);
            ((TextView) convertView.findViewById(R.id.tvBank)).setText(beneficiary.extra);
            // The row layout is DMTBeneficiaries'; AePS accounts are not deleted from here.
            convertView.findViewById(R.id.btnDelete).setVisibility(View.GONE);

            Button selectButton = convertView.findViewById(R.id.btnSelect);
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AEPSBeneficiaries.this, AEPSFundTransfer.class);
                    intent.putExtra("Beneficiary", beneficiary);
                    // Each click starts a new transfer screen for that row's account while this
                    // list stays open below it.
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a warning; the load request is still made while offline.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
