/*
 * Shows the bank accounts returned by the BANK_DETAILS request as a list of cards, each with a
 * logo and a share button. onCreate sends the request with this activity as listener, and
 * onResponse turns the JSON array into BankAccount objects that BankAdapter binds to the ListView.
 * Until an adapter with rows is set, an inflated empty layout stands in for the list. onResume
 * only warns with a Snackbar when there is no connection; it does not resend the request.
 */
package com.fennotro.HomeMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;

import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewModes;
import app.api.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetails extends AppCompatActivity implements ResponseListener {

    /**
     * Root layout, used as the anchor for the no-connection Snackbar.
     */
    public LinearLayout layout;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        getSupportActionBar().setTitle(R.string.bank_details);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layout = (LinearLayout) findViewById(R.id.linearLayout);
        listView = (ListView) findViewById(R.id.lvBankDetails);

        // The reply arrives in onResponse because this activity is passed as the listener, and the
        // empty HashMap means the request carries no parameters.
        new ProgressRequest(this, ApiUrls.BANK_DETAILS, new HashMap<>(), this,
                true).execute();

        // This local view shadows the layout field, which keeps pointing at the root layout.
        // ListView.setEmptyView shows it whenever the adapter is null or has no rows, so it stays
        // visible until a reply with at least one account is parsed.
        View layout = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(layout, listView.getLayoutParams());
        listView.setEmptyView(layout);
    }

    @Override
    public void onResponse(String response, boolean status) {
        // Only a false status is parsed; any other status leaves the list without an adapter, so
        // the empty view keeps showing.
        if (status == false) {
            ArrayList<BankAccount> bankdetails = new ArrayList<>();
            try {
                // Every element must carry all six keys. getString throws JSONException on a
                // missing key, which abandons the whole parse before the adapter is set, so one
                // bad element leaves the list empty.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String bankname = object.getString("name");
                    String accountno = object.getString("account_number");
                    String accountholder = object.getString("ac_holder_name");
                    String accounttype = object.getString("ac_type");
                    String branch = object.getString("branch");
                    String ifsccode = object.getString("ifsc");
                    BankAccount ba = new BankAccount(bankname, accountno, accountholder, accounttype, branch, ifsccode);
                    bankdetails.add(ba);
                }
                // The adapter is built once, after the loop, so a reply holding an empty array
                // sets an adapter with no rows and the empty view stays.
                BankAdapter adapter = new BankAdapter(this, R.layout.list_item_bank_details, bankdetails);
                listView.setAdapter(adapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing connection only shows a Snackbar on the root layout; nothing is retried.
        if (NetworkUtils.isConnected(this) == true) {
        } else {
            Snackbar.make(layout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Holds one account. The constructor takes its values in the same order onResponse reads the
     * keys name, account_number, ac_holder_name, ac_type, branch and ifsc.
     */
    public class BankAccount {
        public String bankName;
        public String accountNumber;
        public String accountHolder;
        public String accountType;
        public String branch;
        public String ifscCode;

        public BankAccount(String b, String an, String ah, String at, String br, String ic) {
            this.bankName = b;
            this.accountNumber = an;
            this.accountHolder = ah;
            this.accountType = at;
            this.branch = br;
            this.ifscCode = ic;
        }
    }

    /**
     * Binds BankAccount items to rows inflated from the layout id given to the constructor. The
     * items field is the same list handed to ArrayAdapter, and getView reads the item at each
     * row's position from it.
     */
    public class BankAdapter extends ArrayAdapter<BankAccount> {
        public Context context;
        public int layoutResourceId;
        public ArrayList<BankAccount> items = null;

        public BankAdapter(Context context, int layoutResourceId, ArrayList<BankAccount> items) {
            super(context, layoutResourceId, items);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used, so no view state
            // from another position carries into this row.
            View row = LayoutInflater.from(context).inflate(layoutResourceId, null);

            final TextView tvAccType, tvAccTypeLabel, tvBranch, tvBranchLabel;
            tvAccType = row.findViewById(R.id.tvAccType);
            TextView tvBankName = row.findViewById(R.id.tvBankName);
            TextView tvAccNo = row.findViewById(R.id.tvAccNo);
            TextView tvAccHolderName = row.findViewById(R.id.tvAccHolder);
            tvAccTypeLabel = row.findViewById(R.id.tvAccTypeLabel);
            tvBranchLabel = row.findViewById(R.id.tvBranchLabel);
            tvBranch = row.findViewById(R.id.tvBranch);
            TextView tvIFSCCode = row.findViewById(R.id.tvIFSCCode);
            final ImageView img = row.findViewById(R.id.ivLogo);

            ImageButton btnShare = row.findViewById(R.id.imgBtnShare);

            // The labels are built from string resources with a colon appended, so they follow the
            // app's language resources.
            String accType = getResources().getString(R.string.account_type) + ":";
            tvAccTypeLabel.setText(accType);
            String branch = getResources().getString(R.string.branch) + ":";
            tvBranchLabel.setText(branch);

            final BankAccount item = items.get(position);

            tvBankName.setText(item.bankName);
            tvAccNo.setText(item.accountNumber);
            tvAccHolderName.setText(item.accountHolder);

            // The account type text is matched against the string forms of ViewModes.LIST_MODE and
            // GRID_MODE, giving the saving or current label. Any other value leaves tvAccType with
            // whatever text the layout defines.
            if (item.accountType.equals(ViewModes.LIST_MODE.toString())) {
                tvAccType.setText(R.string.saving);
            } else if (item.accountType.equals(ViewModes.GRID_MODE.toString())) {
                tvAccType.setText(R.string.current);
            }

            tvBranch.setText(item.branch);
            tvIFSCCode.setText(item.ifscCode);

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared type comes from tvAccType's displayed text, not from
                    // item.accountType, so the message carries the same label the row shows. The
                    // final item captured by the listener ties the message to this row's account.
                    String msg = item.bankName + "\n" + getResources().getString(R.string.account_holder) + ": " +
                            item.accountHolder + "\n" + BankDetails.this.getResources().getString(R.string.account_number) + ": " +
                            item.accountNumber + "\n" + BankDetails.this.getResources().getString(R.string.ifsc_code) + ": " +
                            item.ifscCode + "\n" + BankDetails.this.getResources().getString(R.string.account_type) + ": " +
                            tvAccType.getText().toString().trim() + "\n" + BankDetails.this.getResources().getString(R.string.branch) +
                            ": " + item.branch;

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                    // The chooser lets the user pick which app receives the plain-text message.
                    startActivity(Intent.createChooser(sendIntent, BankDetails.this.getResources().getString(R.string.share_to)));
                }
            });

            ViewUtils.setupClickableViews(btnShare);

            int imgid;
            // Names are trimmed and compared case-insensitively, so extra spaces or a different
            // letter case still match. Two spellings lead to the first logo.
            if (item.bankName.trim().equalsIgnoreCase("Kotak Bank") || item.bankName.trim().equalsIgnoreCase("Kotak Mahindra Bank")) {
                imgid = R.drawable.ic_kotak;

            } else if (item.bankName.trim().equalsIgnoreCase("ICICI Bank")) {
                imgid = R.drawable.ic_icici;

            } else if (item.bankName.trim().equalsIgnoreCase("State Bank of India")) {
                imgid = R.drawable.ic_state_bank_of_india;

            } else if (item.bankName.trim().equalsIgnoreCase("HDFC Bank")) {
                imgid = R.drawable.ic_hdfc_bank;

            } else if (item.bankName.trim().equalsIgnoreCase("Union Bank of India")) {
                imgid = R.drawable.ic_union_bank_of_india;

            } else if (item.bankName.trim().equalsIgnoreCase("Maharashtra Gramin Bank")) {
                imgid = R.drawable.ic_maharashtra_gramin_bank;

            } else if (item.bankName.trim().equalsIgnoreCase("IndusInd Bank")) {
                imgid = R.drawable.ic_indusind_bank;

            } else if (item.bankName.trim().equalsIgnoreCase("UCO Bank")) {
                imgid = R.drawable.ic_uco_bank;

            } else if (item.bankName.trim().equalsIgnoreCase("Bank of Baroda")) {
                imgid = R.drawable.ic_bank_of_baroda;
            } else if (item.bankName.trim().equalsIgnoreCase("Bank of India")) {
                imgid = R.drawable.ic_bank_of_india;

            } else if (item.bankName.trim().equalsIgnoreCase("Bandhan Bank")) {
                imgid = R.drawable.ic_bandhan_bank;

            } else if (item.bankName.trim().equalsIgnoreCase("Bank of Maharashtra")) {
                imgid = R.drawable.ic_bank_of_maharashtra;

            } else {
                // No logo for this bank: show its name instead
                img.setVisibility(View.GONE);
                tvBankName.setVisibility(View.VISIBLE);
                // The early return skips setImageResource, and it is also what keeps imgid
                // definitely assigned at the point where it is used.
                return row;
            }

            img.setImageResource(imgid);
            return row;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button and closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
