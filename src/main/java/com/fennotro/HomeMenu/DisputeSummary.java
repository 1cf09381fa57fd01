/*
 * Fetches the user's disputes from the server and shows them in a list, one row per dispute.
 * onCreate sends a request to ApiUrls.DISPUTE_LIST with this activity as the listener, adding a
 * dispute_type parameter only when the launching intent's isDMT extra is true. onResponse parses
 * the reply as a JSON array into DisputeItem objects, reformats each date, and hands the list to a
 * DisputeAdapter that fills one row per item and colours its status. An empty-layout view is
 * registered on the list so something shows while it has no rows.
 */
package com.fennotro.HomeMenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.AppUtils;
import app.api.ApiUrls;
import app.api.Level;
import app.api.ProgressRequest;
import app.api.ResponseListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisputeSummary extends AppCompatActivity implements ResponseListener {

    public LinearLayout layout;
    public ListView listView;
    /**
     * Set from the launching intent's isDMT extra in onCreate; when true, the list request carries
     * a dispute_type parameter.
     */
    public Boolean isDMT = false;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onResponse(String response, boolean hasError) {
        // When hasError is true nothing changes, so the list keeps its previous adapter or its
        // empty view.
        if(!hasError) {
            ArrayList<DisputeItem> disputeItemArrayList = new ArrayList<>();
            // A JSONException ends the loop, but items parsed before it are still shown because
            // the adapter is built after the catch: if the third object lacks admin_remark,
            // getString throws and only the first two rows appear.
            try {
                JSONArray jsonArray = new JSONArray(response);
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String disputeId = jsonObject.getString("dispute_id");
                    String transactionId = jsonObject.getString("txn_id");
                    String message = jsonObject.getString("dispute_message");
                    String status = jsonObject.getString("status");
                    String adminRemark = jsonObject.getString("admin_remark");
                    String date = jsonObject.getString("dispute_date");

                    // dateStr stays empty if parsing fails, and the row is still added with a
                    // blank date.
                    String dateStr = "";
                    String dateFormat = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
                    try {
                        Date d2 = formatter.parse(date);
                        // The output pattern uses a 12-hour clock with an AM/PM marker, so an
                        // input hour of 14 is shown as 02 with PM.
                        DateFormat df = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                        dateStr = df.format(d2);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    disputeItemArrayList.add(new DisputeItem(disputeId, transactionId, message, status, adminRemark, dateStr));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new adapter is built on each successful reply, replacing whatever the list showed
            // before.
            DisputeAdapter adapter = new DisputeAdapter(this, R.layout.list_item_dispute, disputeItemArrayList);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Holds one dispute row; DisputeAdapter.getView reads its public fields directly.
     */
    public class DisputeItem {
        public String transactionId;
        public String message;
        public String status;
        public String adminRemark;
        public String date;

        // The dispute id is accepted but not kept
        public DisputeItem(String dispute_id, String transactionId, String message, String status, String adminRemark, String date) {
            this.transactionId = transactionId;
            this.message = message;
            this.status = status;
            this.adminRemark = adminRemark;
            this.date = date;
        }
    }

    /**
     * Binds DisputeItem entries to rows of the given layout, which must contain the five TextView
     * ids looked up in getView.
     */
    public class DisputeAdapter extends ArrayAdapter<DisputeItem> {
        public Context context;
        public int listItemResourceId;
        /**
         * Same list that is passed to the ArrayAdapter constructor; getView reads items from this
         * field by position.
         */
        public ArrayList<DisputeItem> disputeItemArrayList;

        public DisputeAdapter(Context context, int listItemResourceId, ArrayList<DisputeItem> disputeItemArrayList) {
            super(context, listItemResourceId, disputeItemArrayList);
            this.context = context;
            this.listItemResourceId = listItemResourceId;
            this.disputeItemArrayList = disputeItemArrayList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Each call inflates a new row from listItemResourceId with no parent.
            View view = inflater.inflate(listItemResourceId, null);

            TextView tvID = view.findViewById(R.id.tvTransactionID);
            TextView tvStatus = view.findViewById(R.id.tvStatus);
            TextView tvDate = view.findViewById(R.id.tvDate);
            TextView tvMessage = view.findViewById(R.id.tvMessage);
            TextView tvAdminRemark = view.findViewById(R.id.tvAdminRemark);

            DisputeItem item = disputeItemArrayList.get(position);

            FormUtils.appendAndSetText(FormUtils.startBuilder("Tx. ID "), item.transactionId, tvID);
            tvDate.setText(item.date);
            tvMessage.setText(item.message);
            FormUtils.appendAndSetText(new StringBuilder().append(getResources().getString(R.string.admin_remark)).append(": "), item.adminRemark, tvAdminRemark);
            // Status is matched case-insensitively against the string forms of LEVEL_3, LEVEL_2
            // and LEVEL_1, giving processed in green, processing in yellow and pending in yellow.
            // Any other status leaves tvStatus as the layout defines it.
            if (item.status.equalsIgnoreCase(Level.LEVEL_3.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.green));
                tvStatus.setText(R.string.processed);
            } else if (item.status.equalsIgnoreCase(Level.LEVEL_2.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.yellow));
                tvStatus.setText(R.string.processing);
            } else if (item.status.equalsIgnoreCase(Level.LEVEL_1.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.yellow));
                tvStatus.setText(R.string.pending);
            } else {
                return view;
            }

            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_summary);

        // The activity's theme must supply an action bar, because getSupportActionBar() is
        // dereferenced without a check.
        getSupportActionBar().setTitle(R.string.raise_dispute_summary);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layout = findViewById(R.id.linearLayout);
        listView = findViewById(R.id.lvDisputeList);

        Intent intent = getIntent();
        // Without the extra, isDMT keeps its default of false, and no dispute type is sent.
        if (intent.hasExtra("isDMT")) {
            isDMT = intent.getBooleanExtra("isDMT", false);
        }

        HashMap<String, String> params = new HashMap<>();
        if(isDMT){
            // The value is passed through AppUtils.encrypt before it is put in the parameters.
            params.put("dispute_type", AppUtils.encrypt("2"));
        }
        // Passing this as both the context and the ResponseListener routes the reply to
        // onResponse.
        ProgressRequest request = new ProgressRequest(this, ApiUrls.DISPUTE_LIST, params, this, Boolean.TRUE);
        request.execute();

        // The empty layout is added over the content using the list's own layout params, and it is
        // registered as the list's empty view. ListView then shows it while the adapter is null or
        // has no items.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyView, listView.getLayoutParams());
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only warns and blocks nothing; the request in onCreate is sent whatever the
        // connectivity. A duration of 0 is Snackbar.LENGTH_LONG.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(layout, R.string.no_internet, 0).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back and leaves this screen before the superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
