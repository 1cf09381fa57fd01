/*
 * Lets the user pick a promo code for a pending recharge or bill payment and hands it back to the
 * screen that launched this one. onCreate reads the amount, operator and service type from the
 * launching intent and requests the promo code list. The activity's onResponse turns the JSON
 * reply into string maps and binds them through PromocodeAdapter. Tapping a row sends an apply
 * request for that code; the adapter's own onResponse then either returns the code as the activity
 * result or shows a snackbar. The activity and the adapter are therefore two separate
 * ResponseListener callbacks, one for each request.
 */
package com.fennotro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.RechargeBillPayment.DTHCustomerInfo;
import com.fennotro.RechargeBillPayment.ElectricityBill;
import com.fennotro.RechargeBillPayment.GasBillConfirm;
import com.fennotro.RechargeBillPayment.InsuranceConfirm;
import com.fennotro.RechargeBillPayment.LandlineBillConfirm;
import com.fennotro.RechargeBillPayment.MobileRechargeConfirm;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ResultCodes;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.ApiUrls;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPromocode extends AppCompatActivity implements ResponseListener {

    /**
     * Anchor view for the snackbars shown for no connection and for a code that is not applicable.
     */
    public LinearLayout containerLayout;
    public ListView promocodeList;

    /**
     * Filled from the launching intent only when all three extras are present; otherwise all three
     * stay null. serviceType chooses the result screen, and the other two are sent with each apply
     * request.
     */
    public String rechargeAmount, operatorId, serviceType;
    /**
     * Binds promo code maps to list rows and also receives the apply-promocode reply. The code
     * tapped last is kept in its fields until that reply arrives.
     */
    public class PromocodeAdapter extends ArrayAdapter<HashMap<String, String>> implements ResponseListener {

        public Context context;
        public int layoutResId;
        public ArrayList<HashMap<String, String>> promocodes;
        /**
         * Written by a row tap just before the apply request and read in onResponse to fill the
         * result intent. A second tap before the reply overwrites them.
         */
        public String promocodeId, promocodeName, promocodeDescription;
        @Override
        public void onResponse(String response, boolean isError) {
            // The reply is compared as plain text with the APPLICABLE and NOT_APPLICABLE result
            // codes. Any other reply does nothing, whatever isError says.
            if (response.equals(ResultCode.APPLICABLE.toString())) {
                Intent intent = null;
                // Each known service type maps to a confirm screen class for the result intent,
                // and both mobile types share one. An unrecognised type leaves intent null, so
                // nothing is returned and the screen stays open.
                if (serviceType.equals("Prepaid-Mobile") || serviceType.equals("Postpaid-Mobile")) {
                    intent = new Intent(SelectPromocode.this, MobileRechargeConfirm.class);
                } else if (serviceType.equals("DTH")) {
                    intent = new Intent(SelectPromocode.this, DTHCustomerInfo.class);
                } else if (serviceType.equals("Landline")) {
                    intent = new Intent(SelectPromocode.this, LandlineBillConfirm.class);
                }else if(serviceType.equals("Electricity")) {
                    intent = new Intent(SelectPromocode.this, ElectricityBill.class);
                }else if(serviceType.equals("GAS")) {
                    intent = new Intent(SelectPromocode.this, GasBillConfirm.class);
                }else if(serviceType.equals("Insurance")) {
                    intent = new Intent(SelectPromocode.this, InsuranceConfirm.class);
                }

                if (intent != null) {
                    intent.putExtra("promocode_id", promocodeId);
                    intent.putExtra("promocode", promocodeName);
                    intent.putExtra("description", promocodeDescription);
                    // The intent goes back through setResult rather than startActivity. The caller
                    // reads the code id, name and description from it in its result callback once
                    // this screen finishes.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (response.equals(ResultCode.NOT_APPLICABLE.toString())) {
                Snackbar.make(containerLayout, R.string.this_promocode_is_not_applicable_for_this_transaction, Snackbar.LENGTH_LONG).show();
            }
        }

        public PromocodeAdapter(Context context, int layoutResId, ArrayList<HashMap<String, String>> promocodes) {
            super(context, layoutResId, promocodes);
            this.context = context;
            this.layoutResId = layoutResId;
            this.promocodes = promocodes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each bind
            // rebuilds the terms text from the map.
            View listItem = LayoutInflater.from(context).inflate(layoutResId, null);

            TextView tvPromocode = (TextView) listItem.findViewById(R.id.tvPromocode);
            TextView tvPromocodeDescription = (TextView) listItem.findViewById(R.id.tvPromocodeDescription);
            TextView tvTerms = (TextView) listItem.findViewById(R.id.tvTerms);
            LinearLayout flatLayout = (LinearLayout) listItem.findViewById(R.id.flat_layout);
            TextView tvFlatAmount = (TextView) listItem.findViewById(R.id.tvFlatAmount);
            LinearLayout percentLayout = (LinearLayout) listItem.findViewById(R.id.percent_layout);
            TextView tvPercentDiscount = (TextView) listItem.findViewById(R.id.tvPercentDiscount);

            HashMap<String, String> hashMap = promocodes.get(position);
            String promocodeId = hashMap.get("promocode_id");
            String promocodeName = hashMap.get("promocode");
            String promocodeDescription = hashMap.get("description");
            String minAmount = hashMap.get("min_amount");
            String isForFirstRecharge = hashMap.get("is_for_first_recharge");
            String numberOfTimes = hashMap.get("number_of_times");
            String cashback = hashMap.get("cashback");
            String cashbackType = hashMap.get("cashback_type");
            String operators = hashMap.get("operators");

            tvPromocode.setText(promocodeName);
            tvPromocodeDescription.setText(promocodeDescription);
            // A cashback type equal to the SUCCESS result code's text shows the percent block; any
            // other value shows the flat amount block. The cashback text was already compacted by
            // the activity, for example "10.00" is shown as "10".
            if (cashbackType.equals(ResultCodes.SUCCESS.toString())) {
                flatLayout.setVisibility(View.GONE);
                percentLayout.setVisibility(View.VISIBLE);
                tvPercentDiscount.setText(cashback);
            } else {
                flatLayout.setVisibility(View.VISIBLE);
                percentLayout.setVisibility(View.GONE);
                tvFlatAmount.setText(cashback);
            }

            // A missing or unparseable min_amount counts as zero, which leaves out the
            // minimum-amount clause.
            BigDecimal amount = BigDecimal.ZERO;
            try {
                amount = new BigDecimal(minAmount);
            }catch (Exception e) {
                amount = BigDecimal.ZERO;
            }

            // Terms stay empty unless a minimum amount, first-recharge rule or usage limit applies
            String terms = "";
            // BigDecimal.compareTo returns 1 only for a value above zero, so a zero or negative
            // minimum adds no clause.
            if(amount.compareTo(BigDecimal.ZERO) == 1) {
                terms = getResources().getString(R.string.applicable) + " " + getResources().getString(R.string.min_recharge_bill_payment) + " " + minAmount;
            }
            // The first-recharge clause is joined to the minimum clause with the "and" string, or
            // starts its own sentence with the "applicable" string. Example: min 100 with first
            // recharge "1" gives applicable, min text, 100, and, first-recharge text, followed by
            // a period.
            if(isForFirstRecharge.equals("1")) {
                if(!terms.equals("")) {
                    terms += " " + getResources().getString(R.string.and);
                }else {
                    terms = getResources().getString(R.string.applicable);
                }
                terms += " " + getResources().getString(R.string.only_for_first_recharge);
            }
            // A period closes the sentence only when at least one of the two clauses above was
            // written.
            if(!terms.equals("")) {
                terms += ". ";
            }

            // A non-numeric usage limit counts as 0 and adds no clause. For example, "3" appends
            // the can-be-used text, 3, and the times-per-user text.
            Integer times = 0;
            try {
                times = Integer.parseInt(numberOfTimes);
            } catch (Exception e) {
                times = 0;
            }

            if (times > 0) {
                terms += getResources().getString(R.string.can_be_used) + " " + times + " " + getResources().getString(R.string.times_per_user);
            }

            try {
                // operators holds the JSON array text stored by the activity. Names are joined
                // with commas, so two entries named A and B give "A, B".
                JSONArray jsonArray = new JSONArray(operators);

                String operatorNames = "";
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    // The value is discarded, but getString throws when operator_id is absent.
                    // That jumps to the catch and drops the whole operator clause, even the names
                    // already collected.
                    jsonObject.getString("operator_id");
                    String operatorName = jsonObject.getString("operator_name");

                    if (!operatorNames.equals("")) {
                        operatorNames += ", ";
                    }
                    operatorNames += operatorName;
                }

                if (!operatorNames.equals("")) {
                    // One space is added here and another at the start of the clause below, so the
                    // operator clause follows earlier terms after two spaces.
                    if (!terms.equals("")) {
                        terms += " ";
                    }
                    terms += " " + getResources().getString(R.string.applicable_for) + " " + operatorNames + " " + getResources().getString(R.string.operators);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            tvTerms.setText(terms);

            // The click handler captures this row's id, name and description, copies them into the
            // adapter fields for the reply handler, and then posts the apply request.
            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PromocodeAdapter.this.promocodeId = promocodeId;
                    PromocodeAdapter.this.promocodeName = promocodeName;
                    PromocodeAdapter.this.promocodeDescription = promocodeDescription;

                    HashMap<String, String> hashMap = new HashMap<>();
                    // Id, amount and operator are each passed through AppUtils.encrypt before
                    // sending. The reply comes to this adapter's onResponse, not the activity's.
                    hashMap.put("promocode_id", AppUtils.encrypt(PromocodeAdapter.this.promocodeId));
                    hashMap.put("amount", AppUtils.encrypt(rechargeAmount));
                    hashMap.put("operator_id", AppUtils.encrypt(operatorId));
                    new ProgressRequest(context, ApiUrls.APPLY_PROMOCODE, hashMap, PromocodeAdapter.this, true).execute();
                }
            });

            ViewUtils.applyStyle(listItem);
            return listItem;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_promocode);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.select_promocode);

        containerLayout = findViewById(R.id.linearLayout);
        promocodeList = findViewById(R.id.lvPromocode);

        Intent intent = getIntent();
        // The three extras are read only as a set; if any one is missing, none are read.
        if (intent.hasExtra("recharge_amount") && intent.hasExtra("operator_id") && intent.hasExtra("service_type")) {
            rechargeAmount = intent.getStringExtra("recharge_amount");
            operatorId = intent.getStringExtra("operator_id");
            serviceType = intent.getStringExtra("service_type");
        }

        // The list request sends no parameters. Its reply reaches the activity's onResponse, which
        // builds the adapter.
        new ProgressRequest(SelectPromocode.this, ApiUrls.PROMOCODE_LIST, new HashMap<String, String>(), this, true).execute();

        // A white-tinted empty view is added with the list's layout params. The ListView shows it
        // while the adapter has no rows, such as before the reply arrives or after a parse
        // failure.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        ((ImageView) emptyView.findViewById(com.prisavan.R.id.imageView)).setColorFilter(Color.WHITE);
        ((TextView) emptyView.findViewById(R.id.textView)).setTextColor(Color.WHITE);
        addContentView(emptyView, promocodeList.getLayoutParams());
        promocodeList.setEmptyView(emptyView);
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // Each parsed code becomes a string map whose keys match those getView reads.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        try {
            // A parse failure such as a missing key or a non-array reply is caught below. Entries
            // read before it are kept, and the adapter is still set, possibly with an empty list.
            JSONArray jsonArray = new JSONArray(response);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String promocodeId = jsonObject.getString("promocode_id");
                String promocodeName = jsonObject.getString("promocode");
                String promocodeDescription = jsonObject.getString("description");
                String minAmount = jsonObject.getString("min_amount");
                String isForFirstRecharge = jsonObject.getString("is_for_first_recharge");
                String numberOfTimes = jsonObject.getString("number_of_times");
                String cashback = jsonObject.getString("cashback");
                String cashbackType = jsonObject.getString("cashback_type");
                JSONArray operators = jsonObject.getJSONArray("operators");

                // Cashback and minimum amount are parsed so that stripTrailingZeros and
                // toPlainString give compact text: "50.00" becomes "50" and "1E+2" becomes "100".
                // Unparseable values become "0".
                BigDecimal bgCashback = BigDecimal.ZERO;
                try{
                    bgCashback = new BigDecimal(cashback);
                }catch (Exception e) {
                    bgCashback = BigDecimal.ZERO;
                }

                BigDecimal bgMinAmount = BigDecimal.ZERO;
                try{
                    bgMinAmount = new BigDecimal(minAmount);
                }catch (Exception e) {
                    bgMinAmount = BigDecimal.ZERO;
                }

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("promocode_id", promocodeId);
                hashMap.put("promocode", promocodeName);
                hashMap.put("description", promocodeDescription);
                hashMap.put("min_amount", bgMinAmount.stripTrailingZeros().toPlainString());
                hashMap.put("is_for_first_recharge", isForFirstRecharge);
                hashMap.put("number_of_times", numberOfTimes);
                hashMap.put("cashback", bgCashback.stripTrailingZeros().toPlainString());
                hashMap.put("cashback_type", cashbackType);
                // The operators array is stored as JSON text so it fits the string map; getView
                // parses it back.
                hashMap.put("operators", operators.toString());
                list.add(hashMap);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each list reply builds a new adapter that replaces any earlier one.
        PromocodeAdapter adapter = new PromocodeAdapter(this, R.layout.promocode_view, list);
        promocodeList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lost connectivity is only reported on each resume; the list request is not retried.
        if(!NetworkUtils.isConnected(this)){
            Snackbar.make(containerLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Going back finishes without setResult, so the caller gets the default cancelled result
        // and no code.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
