/*
 * Shows one vendor's details and a button to call them. onCreate needs four intent extras; with
 * them it sets the title from the category number, shows the names and sends an encrypted product
 * request whose listener is a MarketPriceLoader. The call button first makes sure CALL_PHONE is
 * granted, asking for it if needed, and then asks the server for a number. onResponse turns that
 * number into an ACTION_CALL intent. onRequestPermissionsResult sends the same number request once
 * the permission is granted.
 */
package com.fennotro.market_price;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.MarketPriceLoader;
import app.api.VendorScreen;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ApiUrls;

import java.util.HashMap;

public class Vendors extends AppCompatActivity implements VendorScreen, ResponseListener {

    /**
     * Request code that ties the CALL_PHONE permission prompt to its result in
     * onRequestPermissionsResult.
     */
    private static final int MAKE_CALL = 6479;
    public static final int DEFAULT_ID = 0;

    public TextView vendorNameView;
    public TextView businessNameView;
    public Button callButton;
    public LinearLayout productsLayout;

    @Override
    public void onResponse(String message, boolean error) {
        if (!error) {
            String phoneNumber = message;
            if(message.contains("\"")) {
                phoneNumber = message.replace("\"", "");
            }
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:+91" + phoneNumber));
            startActivity(callIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendors);

        getSupportActionBar().setTitle(R.string.market_price);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        productsLayout = findViewById(R.id.products_layout);
        callButton = findViewById(R.id.btnSupportCall);
        vendorNameView = findViewById(R.id.tvVendorName);
        businessNameView = findViewById(R.id.tvBusinessName);

        Intent intent = getIntent();
        // All four extras must be present. Otherwise no product request is sent and the name
        // fields keep their layout contents.
        if (intent.hasExtra("vendor_id") && intent.hasExtra("category_id")
                && intent.hasExtra("vendor_name") && intent.hasExtra("business_name")) {
            String vendorID = intent.getStringExtra("vendor_id");
            String vendorName = intent.getStringExtra("vendor_name");
            String categoryId = intent.getStringExtra("category_id");
            String businessName = intent.getStringExtra("business_name");
            int category = 0;
            // A missing or non-numeric category leaves category at 0, which keeps the default
            // title.
            try {
                category = Integer.parseInt(categoryId);
            } catch (Exception e) {
            }
            if (category == 1) {
                getSupportActionBar().setTitle(R.string.aanaj_oil_seeds);
            } else if (category == 2) {
                getSupportActionBar().setTitle(R.string.gold);
            } else if (category == 3) {
                getSupportActionBar().setTitle(R.string.silver);
            } else if (category == 4) {
                getSupportActionBar().setTitle(R.string.kirana_market);
            }

            vendorNameView.setText(vendorName);
            businessNameView.setText(businessName);

            // The request parameters come from the loader's label and code fields, and the loader,
            // not this activity, receives the product reply.
            MarketPriceLoader loader = new MarketPriceLoader(this, this, vendorID, categoryId);
            HashMap<String, String> params = new HashMap<>();
            params.put("vendor_id", AppUtils.encrypt(loader.label));
            params.put("category", AppUtils.encrypt(loader.code));
            new ProgressRequest(loader.context, ApiUrls.VENDOR_PRODUCTS, params, loader, true).execute();
        }

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is fetched only once the permission is held, so onResponse can place
                // the call. Otherwise the answer to the prompt arrives in
                // onRequestPermissionsResult.
                if(ContextCompat.checkSelfPermission(Vendors.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.shouldShowRequestPermissionRationale(Vendors.this, Manifest.permission.CALL_PHONE);
                    ActivityCompat.requestPermissions(Vendors.this, new String [] {Manifest.permission.CALL_PHONE}, MAKE_CALL);
                } else {
                    // Sends an empty parameter map, and this activity is the listener, so the
                    // reply lands in onResponse.
                    ProgressRequest request = new ProgressRequest(Vendors.this, ApiUrls.VENDOR_CALL, new HashMap<>(), Vendors.this, true);
                    request.execute();
                }
            }
        });

        ViewUtils.applyStyle(callButton);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MAKE_CALL: {
                // An empty grantResults array, as when the prompt is dismissed, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ProgressRequest request = new ProgressRequest(Vendors.this, ApiUrls.VENDOR_CALL, new HashMap<>(), Vendors.this, true);
                    request.execute();
                } else {
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Warns each time the screen comes back without a connection; nothing is sent again.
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
