/*
 * Fetches the signed-in user's commission and surcharge rates from the server and lists them per
 * operator, narrowed by the service chip the user checks. onCreate sends the request with this
 * activity as the listener. onResponse parses the JSON array into the shared commissions list and
 * checks the first chip. The chip listener turns the chip label into a service code, filters
 * commissions by it and sets a new CommissionAdapter on the list. The adapter builds each row's
 * rate text from the item's type and flat/percent codes, and its filter narrows rows by operator
 * name.
 */
package com.fennotro.HomeMenu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.CommissionTypeCodes;
import app.data.api.FlatPercentCodes;
import app.api.ImageLoadTask;
import app.api.ProgressRequest;
import app.api.ResponseListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommission extends AppCompatActivity implements ResponseListener {

    public ListView commissionList;
    public RelativeLayout rootLayout;
    /**
     * Filled by onResponse and read by the chip listener; it is replaced with a new list on each
     * parse, so adapters built earlier keep the previous list.
     */
    public ArrayList<CommissionItem> commissions = new ArrayList<>();
    public ChipGroup chipGroup;
    public Chip moneyTransferChip, aepsChip;
    public Chip panChip;
    /**
     * Position within chipGroup of the chip checked after a successful load, which fires the chip
     * listener to fill the list.
     */
    public static final int defaultIndex = 0;

    /**
     * One parsed row of the commission response; commissionValue is already normalised, for
     * example "2.500" becomes "2.5".
     */
    public class CommissionItem {
        public String serviceType, operatorName, commissionValue, surchargeType, flatOrPercent, iconUrl;
        public CommissionItem(String operatorName, String serviceType, String commissionValue, String surchargeType, String flatOrPercent, String operatorId, String iconUrl) {
            this.operatorName = operatorName;
            this.serviceType = serviceType;
            this.commissionValue = commissionValue;
            this.surchargeType = surchargeType;
            this.flatOrPercent = flatOrPercent;
            this.iconUrl = iconUrl;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_commission);
        getSupportActionBar().setTitle(R.string.my_commission);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = findViewById(R.id.relativeLayout);
        commissionList = findViewById(R.id.lvCommission);
        chipGroup = findViewById(com.prisavan.R.id.chip_group);
        moneyTransferChip = findViewById(R.id.chipMoneyTransfer);
        Chip electricityChip = findViewById(R.id.chipElectricity);
        Chip gasChip = findViewById(R.id.chipGas);
        Chip insuranceChip = findViewById(R.id.chipInsurance);
        panChip = findViewById(R.id.chipPan);
        Chip msmeChip = findViewById(R.id.chipMSME);
        Chip foodLicenseChip = findViewById(R.id.chipFoodLicense);
        Chip shopActChip = findViewById(R.id.chipShopAct);
        Chip dscChip = findViewById(R.id.chipDSC);
        Chip gstChip = findViewById(R.id.chipGst);
        Chip itrChip = findViewById(R.id.chipItr);
        Chip nsdlPanChip = findViewById(R.id.chipNsdlPan);
        aepsChip = findViewById(R.id.chipAEPS);

        // These two chips are made visible in code whatever the layout sets.
        moneyTransferChip.setVisibility(View.VISIBLE);
        aepsChip.setVisibility(View.VISIBLE);


        //Hide keyboard when Activity loads for the first time
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        HashMap<String, String> request = new HashMap<>();
        // The user token is encrypted with AppUtils.encrypt before it is sent as user_id.
        request.put("user_id", AppUtils.encrypt(AppUtils.userToken));
        // Passing this activity as the listener sends the reply to onResponse, which fills
        // commissions and then selects the default chip.
        ProgressRequest progressRequest = new ProgressRequest(MyCommission.this, ApiUrls.MY_COMMISSION, request, MyCommission.this, true);
        progressRequest.execute();

        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int i) {
                // The id may not match a chip, for example when the selection is cleared, so a
                // null result is skipped and the list is left as it was.
                Chip chip = chipGroup.findViewById(i);
                if (chip != null) {
                    // Chip labels are compared with localized string resources, so the server
                    // service codes below must match the service field of the response exactly,
                    // including case, as with "GAS" and "BroadBand".
                    String serviceType = "";
                    String chipText = chip.getText().toString();
                    if (chipText.equals(getResources().getString(R.string.prepaid_mobile))) {
                        serviceType = "Prepaid-Mobile";
                    } else if (chipText.equals(getResources().getString(R.string.postpaid_mobile))) {
                        serviceType = "Postpaid-Mobile";
                    } else if (chipText.equals(getResources().getString(R.string.dth))) {
                        serviceType = "DTH";
                    } else if (chipText.equals(getResources().getString(R.string.landline))) {
                        serviceType = "Landline";
                    } else if (chipText.equals(getResources().getString(R.string.datacard))) {
                        serviceType = "Datacard";
                    } else if (chipText.equals(getResources().getString(R.string.electricity))) {
                        serviceType = "Electricity";
                    } else if (chipText.equals(getResources().getString(R.string.gas))) {
                        serviceType = "GAS";
                    } else if (chipText.equals(getResources().getString(R.string.insurance))) {
                        serviceType = "Insurance";
                    } else if (chipText.equals(getResources().getString(R.string.broadband))) {
                        serviceType = "BroadBand";
                    }
                    else if(chipText.equals(getResources().getString(R.string.money_transfer)))
                    {
                        serviceType = "Money Transfer";
                    }
                    else if(chipText.equals(getResources().getString(R.string.pan)))
                    {
                        serviceType = "Pan";
                    }else if(chipText.equals(getResources().getString(R.string.nsdl_pan_card)))
                    {
                        serviceType = "Nsdl Pan";
                    }
                    else if(chipText.equals(getResources().getString(R.string.income_tax_return)))
                    {
                        serviceType = "Income Tax";
                    }
                    else if(chipText.equals(getResources().getString(R.string.gst)))
                    {
                        serviceType = "Gst";
                    }
                    else if(chipText.equals(getResources().getString(R.string.digital_signature_certificate)))
                    {
                        serviceType = "Digital Signature";
                    }
                    else if(chipText.equals(getResources().getString(R.string.shop_act_license)))
                    {
                        serviceType = "Shop Act";
                    }
                    else if(chipText.equals(getResources().getString(R.string.food_license)))
                    {
                        serviceType = "Food License";
                    }
                    else if(chipText.equals(getResources().getString(R.string.msme_certificate)))
                    {
                        serviceType = "MSME Certificate";
                    }
                    else if(chipText.equals(getResources().getString(R.string.aeps)))
                    {
                        serviceType = "AEPS";
                    }
                    ArrayList<CommissionItem> items = new ArrayList<>();
                    // A label with no match in the chain leaves serviceType empty, and every
                    // commission is then shown. In that case items is the commissions list itself,
                    // not a copy.
                    if(serviceType.equals(""))
                    {
                        items = commissions;
                    }
                    else
                    {
                        for (CommissionItem item : commissions) {
                            if (item.serviceType.equals(serviceType)) {
                                items.add(item);
                            }
                        }
                    }


                    // A new adapter is built on each chip change, and any operator-name filtering
                    // done earlier is dropped.
                    CommissionAdapter adapter = new CommissionAdapter(MyCommission.this, R.layout.list_item_commission, items);
                    commissionList.setAdapter(adapter);
                }
            }
        });

        // create an empty view and add it to the listview
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyView, commissionList.getLayoutParams());
        commissionList.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns; the request started in onCreate is not retried here.
        if (!NetworkUtils.isConnected(MyCommission.this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(String response, boolean status) {
        // The list is rebuilt only when status is false; on any other call commissions and the
        // display are left as they were.
        if (!status) {
            commissions = new ArrayList<>();
            try {
                // A response that is not a JSON array, or an element missing any of the seven keys
                // read below, throws JSONException. The catch then shows a Snackbar and no chip is
                // checked.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String operatorName = jsonObject.getString("operator_name").trim();
                    String serviceStype = jsonObject.getString("service");
                    String commissionValue = jsonObject.getString("commission_surcharge");
                    String surchargeType = jsonObject.getString("type");
                    String flatOrPercent = jsonObject.getString("is_flat_percent");
                    String operatorId = jsonObject.getString("operator_id");
                    String icon = jsonObject.getString("icon");

                    // A value that BigDecimal cannot parse, such as an empty string, becomes zero,
                    // so the row shows "0" and one bad value does not end the loop.
                    BigDecimal commission;
                    try {
                        commission = new BigDecimal(commissionValue);
                    } catch (Exception e) {
                        commission = BigDecimal.ZERO;
                    }
                    // stripTrailingZeros turns "10.00" into 1E+1, and toPlainString turns that
                    // back into "10", so whole numbers show without decimals or exponent.
                    commissionValue = commission.stripTrailingZeros().toPlainString();

                    CommissionItem item = new CommissionItem(operatorName, serviceStype, commissionValue, surchargeType, flatOrPercent, operatorId, icon);
                    commissions.add(item);
                }
                // Checking the chip fires the chip listener, which builds the adapter for that
                // chip's service. This is what first fills the list after a load.
                Chip chip = (Chip) chipGroup.getChildAt(defaultIndex);
                chip.setChecked(true);

            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(rootLayout, "Could not load commissions", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Both back navigation and the superclass handling run, and the superclass result is
        // returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Adapter over one list of CommissionItem. It keeps its own reference to that list for getView
     * and for its filter.
     */
    public class CommissionAdapter extends ArrayAdapter<CommissionItem> {

        public Context context;
        public int layoutResId;
        public ArrayList<CommissionItem> items;
        public OperatorFilter filter;

        public CommissionAdapter(Context context, int layoutResourceId, ArrayList<CommissionItem> data) {
            super(context, layoutResourceId, data);
            this.context = context;
            layoutResId = layoutResourceId;
            items = data;
        }

        @Override
        public Filter getFilter() {
            // The filter is made on first request and reused after that.
            if (filter == null) {
                filter = new OperatorFilter();
            }
            return filter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A fresh row view is inflated for every position.
            convertView = inflater.inflate(layoutResId, null);

            TextView txtOperator = convertView.findViewById(R.id.tvOperator);
            TextView txtCommission = convertView.findViewById(R.id.tvCommission);
            TextView tvServiceType = convertView.findViewById(R.id.tvServiceType);
            ImageView imgOperator = convertView.findViewById(com.prisavan.R.id.imageView);


            CommissionItem item = items.get(position);
            txtOperator.setText(item.operatorName);
            tvServiceType.setText(item.serviceType);

            // An image load is started for each row as it is bound, using the item's icon URL.
            ImageLoadTask imageLoadTask = new ImageLoadTask(imgOperator);
            imageLoadTask.execute(item.iconUrl);

            String commission = "";
            // The row text depends on the type and flat/percent pair. For example, a SURCHARGE
            // item with PERCENT and value "2.5" gives "2.5 % " followed by the surcharge string. A
            // COMMISSION item with FLAT and value "10" gives the rupee string, then " 10 ", then
            // the flat string. Any other pair of codes leaves the text empty.
            if (item.surchargeType.equals(CommissionTypeCodes.SURCHARGE.toString()) && item.flatOrPercent.equals(FlatPercentCodes.PERCENT.toString()))
            {
                commission = item.commissionValue + " % " + getResources().getString(R.string.surcharge);
            } else if (item.surchargeType.equals(CommissionTypeCodes.COMMISSION.toString()) && item.flatOrPercent.equals(FlatPercentCodes.FLAT.toString()))
            {
                commission = getResources().getString(R.string.rupee) + " " + item.commissionValue + " " + getResources().getString(R.string.flat);
            }
            else if (item.surchargeType.equals(CommissionTypeCodes.COMMISSION.toString()) && item.flatOrPercent.equals(FlatPercentCodes.PERCENT.toString()))
            {
                commission = item.commissionValue + " %";
            }
            else if (item.surchargeType.equals(CommissionTypeCodes.SURCHARGE.toString()) && item.flatOrPercent.equals(FlatPercentCodes.FLAT.toString()))
            {
                commission = getResources().getString(R.string.rupee) + " " + item.commissionValue + " " + getResources().getString(R.string.surcharge);
            }
            txtCommission.setText(commission);

            return convertView;
        }

        public class OperatorFilter extends Filter {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<CommissionItem> filterArray = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        CommissionItem operator = items.get(i);
                        if (operator.operatorName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterArray.add(operator);
                        }
                    }
                    results.count = filterArray.size();
                    results.values = filterArray;
                } else {
                    results.values = items;
                    results.count = items.size();
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The matches are shown by setting a new adapter rather than changing this one.
                // The new adapter holds only those matches, so its own filter searches that
                // smaller set.
                ArrayList<CommissionItem> filterArray = (ArrayList<CommissionItem>) results.values;
                CommissionAdapter adapter = new CommissionAdapter(MyCommission.this, R.layout.list_item_commission, filterArray);
                commissionList.setAdapter(adapter);
            }
        }
    }
}
