/*
 * Shows the UPI apps offered by the server and sends the user on either to a UPI fund request or
 * to install the chosen app. onCreate posts the UPI_APPS request, and onResponse parses the reply
 * into UpiApp objects only when isError is false. UpiAppAdapter binds each app's name and remote
 * logo to a row. A row tap asks the package manager whether that app's package is installed and
 * starts the matching screen, while this activity stays open underneath.
 */
package com.fennotro;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.HomeMenu.FundRequest;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.UpiApp;
import app.api.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectUPIApp extends AppCompatActivity implements ResponseListener {

    public ListView upiAppList;

    public class UpiAppAdapter extends ArrayAdapter<UpiApp> {

        public Context context;
        public int layoutResId;
        public ArrayList<UpiApp> upiApps;

        public UpiAppAdapter(Context context, int layoutResId, ArrayList<UpiApp> upiApps) {
            super(context, layoutResId, upiApps);
            this.context = context;
            this.layoutResId = layoutResId;
            this.upiApps = upiApps;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            View listItem = LayoutInflater.from(context).inflate(layoutResId, null);

            ImageView ivAppLogo = (ImageView) listItem.findViewById(R.id.ivAppLogo);
            TextView tvAppName = (TextView) listItem.findViewById(R.id.tvAppName);

            UpiApp upiApp = upiApps.get(position);
            tvAppName.setText(upiApp.appName);
            AppUtils.loadRemoteImage(context, ivAppLogo, upiApp.logo);

            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    String text = AppUtils.text;
                    // An installed app leads to FundRequest with type "UPI" and the whole UpiApp
                    // as an extra. Otherwise a view intent opens the app's store page, built from
                    // its package name.
                    Boolean isInstalled = checkIfAppIsInstalled(context, upiApp.packageName);
                    if (isInstalled.equals(true)) {
                        intent = new Intent(context, FundRequest.class);
                        intent.putExtra("type", "UPI");
                        // putExtra accepts an object only through its Serializable or Parcelable
                        // overloads, so UpiApp must implement one of them for this to compile.
                        intent.putExtra("UPIApp", upiApp);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + upiApp.packageName));
                    }
                    startActivity(intent);
                }
            });

            ViewUtils.applyStyle(listItem);
            return listItem;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_u_p_i_app);

        getSupportActionBar().setTitle(R.string.select);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        upiAppList = (ListView) findViewById(R.id.lvUPIApps);

        new ProgressRequest(SelectUPIApp.this, ApiUrls.UPI_APPS, new HashMap<>(), this, true).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // An error reply sets no adapter, so the list stays as it was.
        if(!isError) {
            ArrayList<UpiApp> upiAppArrayList = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String appName = jsonObject.getString("app_name");
                    String appLogo = jsonObject.getString("app_logo");
                    String appPackageName = jsonObject.getString("app_package_name");
                    String upiId = jsonObject.getString("upi_id");
                    String customerBankId = jsonObject.getString("customer_bank_id");
                    String accountHolderName = jsonObject.getString("ac_holder_name");
                    // The value read from the "name" key is passed as the IFSC argument. The
                    // constructor takes it before the holder name, so the argument order differs
                    // from the order of the reads.
                    String ifsCode = jsonObject.getString("name");

                    upiAppArrayList.add(new UpiApp(id, appName, appLogo, appPackageName, upiId, customerBankId, ifsCode, accountHolderName));
                }
            } catch (Exception e) {
                // A parse failure keeps the apps read before it, and the adapter is still set
                // below.
                e.printStackTrace();
            }

            UpiAppAdapter upiAppAdapter = new UpiAppAdapter(this, R.layout.upi_app_view, upiAppArrayList);
            upiAppList.setAdapter(upiAppAdapter);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not present, and the catch
     * turns that into false. Any other exception also reads as not installed.
     */
    private boolean checkIfAppIsInstalled(Context context, String packageName) {
        Boolean installed;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!NetworkUtils.isConnected(this)){
            // This screen keeps no container view, so the no-connection notice is a toast and not
            // a snackbar.
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
