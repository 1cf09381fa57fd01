/*
 * Lists DTH operators' customer-care numbers and places a phone call when a row is tapped.
 * onCreate requests the list through ProgressRequest with an empty parameter map. onResponse
 * parses the JSON array into one map per operator and gives the maps to the inner
 * OperatorCareAdapter, which inflates each row, starts an ImageLoadTask for the icon, and fills in
 * the name and number. A tap stores the row's number in pendingNumber and then either calls it at
 * once or requests CALL_PHONE. The activity forwards the permission result to the adapter, which
 * calls the stored number if permission was granted.
 */
package com.fennotro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ImageLoadTask;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTHCustomerCare extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_t_h_customer_care);

        getSupportActionBar().setTitle(R.string.dth_customer_care);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        listView = findViewById(R.id.listView);

        ProgressRequest request = new ProgressRequest(DTHCustomerCare.this, ApiUrls.DTH_CUSTOMER_CARE_LIST, new HashMap<String, String>(), DTHCustomerCare.this, Boolean.TRUE);
        request.execute();

        // The empty layout is added to the content with the list's layout parameters and
        // registered as the list's empty view. It stays visible until the adapter holds at least
        // one item.
        View noData = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(noData, listView.getLayoutParams());
        listView.setEmptyView(noData);
    }

    @Override
    public void onResponse(String response, boolean isResponse) {
        // Only replies with isResponse false build the list.
        if (!isResponse) {
            ArrayList<HashMap<String, String>> items = new ArrayList<>();
            // A parse failure, such as a missing key, ends the loop but keeps the rows already
            // parsed. For example, if the third object lacks icon, the first two rows still
            // appear.
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String operator_id = jsonObject.getString("operator_id");
                    String operator_name = jsonObject.getString("operator_name");
                    String care_number = jsonObject.getString("care_number");
                    String icon = jsonObject.getString("icon");

                    HashMap<String, String> map = new HashMap<>();
                    map.put("operator_id", operator_id);
                    map.put("operator_name", operator_name);
                    map.put("care_number", care_number);
                    // The icon value is stored under operator_image, which is the key getView
                    // reads.
                    map.put("operator_image", icon);
                    items.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new adapter is set on every reply, replacing any earlier list.
            OperatorCareAdapter adapter = new OperatorCareAdapter(DTHCustomerCare.this, R.layout.customer_care_view, items);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves the same as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The activity's own onRequestPermissionsResult forwards results to this adapter's method of
     * the same name.
     */
    public class OperatorCareAdapter extends ArrayAdapter<HashMap<String, String>> implements ActivityCompat.OnRequestPermissionsResultCallback {

        public Context context;
        public int viewId;
        public ArrayList<HashMap<String, String>> items;
        /**
         * Number from the most recently tapped row. It is kept here because the permission answer
         * arrives later and needs to know which number to call; a second tap before that answer
         * replaces it.
         */
        public String pendingNumber;

        public OperatorCareAdapter(Context context, int viewId, ArrayList<HashMap<String, String>> items) {
            super(context, viewId, items);

            this.context = context;
            this.viewId = viewId;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A new row is inflated on every call and convertView is not reused, so each call also
            // starts a new image load.
            convertView = inflater.inflate(viewId, null);

            ImageView ivOperator = convertView.findViewById(R.id.ivOperator);
            ImageView ivCall = convertView.findViewById(R.id.ivCall);
            TextView tvName = convertView.findViewById(R.id.tvOperatorName);
            TextView tvCareNumber = convertView.findViewById(R.id.tvCustomerCare);
            HashMap<String, String> map = items.get(position);
            String operator_id = map.get("operator_id");
            String operator_name = map.get("operator_name");
            String care_number = map.get("care_number");
            String operator_image = map.get("operator_image");
            new ImageLoadTask(ivOperator).execute(operator_image);
            tvName.setText(operator_name);
            tvCareNumber.setText(care_number);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read back from the row's TextView rather than from the map.
                    pendingNumber = FormUtils.readText(tvCareNumber);
                    OperatorCareAdapter _this = OperatorCareAdapter.this;

                    // Without CALL_PHONE, each branch requests it with code 6479, the value
                    // onRequestPermissionsResult checks for. When the permission is already
                    // granted, the call is placed immediately.
                    if (ContextCompat.checkSelfPermission(DTHCustomerCare.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(DTHCustomerCare.this, Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(DTHCustomerCare.this, new String[]{Manifest.permission.CALL_PHONE}, 6479);
                        } else {
                            String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
                            ActivityCompat.requestPermissions(DTHCustomerCare.this, permissions, 6479);
                        }
                    } else {
                        _this.callNumber(_this.pendingNumber);
                    }
                }
            });

            ViewUtils.setupViews(convertView);
            return convertView;
        }

        public final void callNumber(String number) {
            // ACTION_CALL dials without a confirmation step, which is why CALL_PHONE must be
            // granted first. startActivity here is the enclosing activity's method.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == 6479) {
                // An empty grantResults array, which the system returns when the request is
                // interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callNumber(pendingNumber);
                } else {
                    Snackbar.make(rootLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any request code other than 6479 pass through the adapter's check without
        // effect.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The list's adapter asked for the permission; its callback places the pending call.
        ((OperatorCareAdapter) listView.getAdapter()).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connectivity is checked on every resume and only produces a warning; the list request
        // was already sent in onCreate.
        boolean isConnected = NetworkUtils.isConnected(DTHCustomerCare.this);
        if (!isConnected) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }
}
