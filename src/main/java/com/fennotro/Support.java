/*
 * Support contact screen that loads its phone numbers, WhatsApp number, emails and address from
 * the contact-us endpoint and lets the user call, message or map them. onCreate sets the click
 * listeners first and then sends the request, and onResponse fills the text views when the reply
 * arrives. Every handler reads its number from a view at tap time, so a tap before the reply
 * arrives finds empty text and does nothing. Calls go through dialWithPermission, which either
 * dials at once or asks for CALL_PHONE with a request code that names the view to dial.
 * onRequestPermissionsResult maps that code back to the same view once the user answers.
 */
package com.fennotro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.network.util.NetworkUtils;
import app.util.FormUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Support extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout, primarySupportLayout, salesSupportLayout;
    public TextView customerSupport1Text, customerSupport2Text, salesSupport1Text, salesSupport2Text, whatsAppSupportText, supportEmailText, salesEmailText, addressText;

    /**
     * The request code records which of the four numbers to dial once the permission answer
     * arrives. The codes are all distinct, so each matches exactly one branch in
     * dialWithPermission and in onRequestPermissionsResult. All are below 65536, because
     * ActivityCompat accepts only request codes that fit in 16 bits.
     */
    private static final int call_customer_support_1_permission_request_code = 6479;
    private static final int call_customer_support_2_permission_request_code = 6578;
    private static final int call_sales_support_1_permission_request_code = 3678;
    private static final int call_sales_support_2_permission_request_code = 3154;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        getSupportActionBar().setTitle(R.string.support);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = (LinearLayout)findViewById(R.id.linearLayout);
        customerSupport1Text = (TextView)findViewById(R.id.tvCustomerSupport1);
        customerSupport2Text = (TextView)findViewById(R.id.tvCustomerSupport2);
        salesSupport1Text = (TextView)findViewById(R.id.tvSalesSupport1);
        salesSupport2Text = (TextView)findViewById(R.id.tvSalesSupport2);
        whatsAppSupportText = (TextView)findViewById(R.id.tvWhatsAppSupport);
        supportEmailText = (TextView)findViewById(R.id.tvSupportEmail);
        salesEmailText = (TextView)findViewById(R.id.tvSalesEmail);
        addressText = (TextView)findViewById(R.id.tvAddress);
        primarySupportLayout = (LinearLayout)findViewById(R.id.linear1);
        salesSupportLayout = (LinearLayout)findViewById(R.id.linear2);

        // Only the presence of the "email" extra is checked, not its value. When it is present,
        // both phone sections are hidden.
        if(getIntent().hasExtra("email")){
            primarySupportLayout.setVisibility(View.GONE);
            salesSupportLayout.setVisibility(View.GONE);
        }

        customerSupport1Text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        customerSupport2Text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        salesSupport1Text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        salesSupport2Text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        whatsAppSupportText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        customerSupport1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check skips taps before onResponse has filled the view, and taps on a
                // second-number view the reply left blank.
                if(!FormUtils.textEquals(customerSupport1Text, "")){
                    dialWithPermission(call_customer_support_1_permission_request_code);
                }
            }
        });

        customerSupport2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FormUtils.textEquals(customerSupport2Text, "")){
                    dialWithPermission(call_customer_support_2_permission_request_code);
                }
            }
        });

        salesSupport1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FormUtils.textEquals(salesSupport1Text, "")){
                    dialWithPermission(call_sales_support_1_permission_request_code);
                }
            }
        });

        salesSupport2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FormUtils.textEquals(salesSupport2Text, "")){
                    dialWithPermission(call_sales_support_2_permission_request_code);
                }
            }
        });

        whatsAppSupportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FormUtils.textEquals(whatsAppSupportText, "")){
                    // Prefixes the country code 91 to the trimmed number, so the text 9000000000
                    // gives phone=919000000000. The chooser has an empty title.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FormUtils.newBuilder("https://api.whatsapp.com/send?phone=91").append(whatsAppSupportText.getText().toString().trim()).toString()));
                    startActivity(Intent.createChooser(intent, ""));
                }
            }
        });

        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!FormUtils.textEquals(addressText, "")){
                    // A geo:0,0 URI with a q= query asks the maps app to search for the address
                    // text rather than open fixed coordinates.
                    Uri gmmIntentUri = Uri.parse(FormUtils.newBuilder("geo:0,0?q=").append(addressText.getText().toString().trim()).toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // setPackage limits the intent to that single maps package, so other map apps
                    // are not offered.
                    intent.setPackage("com.google.android.apps.maps");
                    startActivity(Intent.createChooser(intent, ""));
                }
            }
        });

        // The request carries no parameters. Because Support.this is passed as the listener, the
        // reply comes back through onResponse.
        HashMap<String, String> params = new HashMap<>();
        new ProgressRequest(Support.this, ApiUrls.CONTACT_US, params, Support.this, true).execute();

        ViewUtils.applyStyle(customerSupport1Text, customerSupport2Text, salesSupport1Text, salesSupport2Text, whatsAppSupportText, addressText);
    }

    /**
     * All six keys are read before any view is changed. If a key is missing, getString throws, and
     * the catch leaves every view as it was. Error replies are ignored without any message.
     */
    @Override
    public void onResponse(String output, boolean isError) {
        if(!isError) {
            try {
                JSONObject response = new JSONObject(output);
                String customerSupport = "" + response.getString("customer_support");
                String salesSupport = "" + response.getString("sales_support");
                String whatsAppSupport = response.getString("whatsapp_support");
                String supportEmail = response.getString("support_email");
                String salesEmail = response.getString("sales_email");
                String address = response.getString("address");

                // A support field may hold two numbers separated by a comma
                if(customerSupport.contains(",")){
                    // The -1 limit keeps trailing empty pieces, so "1, 2" gives "1" and "2", and
                    // "1," gives "1" and an empty second view. Any number after a second comma is
                    // dropped.
                    String[] tempCustomerSupport = customerSupport.split(",", -1);
                    customerSupport1Text.setText(tempCustomerSupport[0].trim());
                    customerSupport2Text.setText(tempCustomerSupport[1].trim());
                }else {
                    // Without a comma, the whole value goes into the first view untrimmed, and the
                    // second view keeps its previous text.
                    customerSupport1Text.setText(customerSupport);
                }

                if(salesSupport.contains(",")){
                    String[] tempSalesSupport = salesSupport.split(",", -1);
                    salesSupport1Text.setText(tempSalesSupport[0].trim());
                    salesSupport2Text.setText(tempSalesSupport[1].trim());
                }else {
                    salesSupport1Text.setText(salesSupport);
                }

                whatsAppSupportText.setText(whatsAppSupport);
                supportEmailText.setText(supportEmail);
                salesEmailText.setText(salesEmail);
                addressText.setText(address);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the listener set in onCreate, this handler builds the same link without first
     * checking for empty text.
     */
    public void onWhatsAppSupportClick(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FormUtils.newBuilder("https://api.whatsapp.com/send?phone=91").append(whatsAppSupportText.getText().toString().trim()).toString()));
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Always targets the first customer number, never the second.
     */
    public void onCustomerSupportClick(View view){
        dialWithPermission(call_customer_support_1_permission_request_code);
    }

    public void onSalesSupportClick(View view){
        dialWithPermission(call_sales_support_1_permission_request_code);
    }

    /**
     * ACTION_CALL starts the call directly and needs CALL_PHONE, which is why callers go through
     * dialWithPermission. For example, 9000000000 becomes tel:+919000000000.
     */
    public final void dialNumber(String customerSupport_contact_number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + "+91" + customerSupport_contact_number));
        startActivity(intent);
    }

    /**
     * Both rationale branches make the same request, and no rationale is shown. The answer arrives
     * asynchronously in onRequestPermissionsResult with this same request code.
     */
    public final void dialWithPermission(final int request_code) {
        if (ContextCompat.checkSelfPermission(Support.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Support.this, Manifest.permission.CALL_PHONE)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, request_code);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, request_code);
            }
        } else {
            // With the permission already granted, the request code alone chooses which view's
            // number is dialled. A code outside the four dials nothing.
            if(request_code == call_customer_support_1_permission_request_code){
                dialNumber(customerSupport1Text.getText().toString().trim());
            }else if(request_code == call_customer_support_2_permission_request_code) {
                dialNumber(customerSupport2Text.getText().toString().trim());
            }
            // This is a separate if chain, but since the codes are distinct at most one dialNumber
            // call runs.
            if(request_code == call_sales_support_1_permission_request_code){
                dialNumber(salesSupport1Text.getText().toString().trim());
            }else if(request_code == call_sales_support_2_permission_request_code) {
                dialNumber(salesSupport2Text.getText().toString().trim());
            }
        }
    }

    /**
     * The number is read from the view again at answer time, not passed along from the tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case call_customer_support_1_permission_request_code:
                // An empty grantResults array, which is what an interrupted request returns, is
                // treated as a denial and shows the snackbar.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String customerSupport1_contact_number = customerSupport1Text.getText().toString().trim();
                    dialNumber(customerSupport1_contact_number);
                } else {
                    Snackbar.make(rootLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
                }
                break;

            case call_customer_support_2_permission_request_code:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String customerSupport2_contact_number = customerSupport2Text.getText().toString().trim();
                    dialNumber(customerSupport2_contact_number);
                } else {
                    Snackbar.make(rootLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
                }
                break;

            case call_sales_support_1_permission_request_code:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String salesSupport1_contact_number = salesSupport1Text.getText().toString().trim();
                    dialNumber(salesSupport1_contact_number);
                } else {
                    Snackbar.make(rootLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
                }
                break;

            case call_sales_support_2_permission_request_code:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String salesSupport2_contact_number = salesSupport2Text.getText().toString().trim();
                    dialNumber(salesSupport2_contact_number);
                } else {
                    Snackbar.make(rootLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Only warns on resume; the contact request sent in onCreate is not repeated.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!NetworkUtils.isConnected(Support.this)){
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
