/*
 * Shows activation charges on two service check boxes and, on Proceed, turns the visible checked
 * boxes into a request type and sends or defers the activation. The charges come from
 * ACTIVATION_CHARGES in onResponse; Proceed reloads the customer, and CustomerLoader's
 * UpdateCallback reaches onUpdated, which validates the choice and either starts a PostTask, whose
 * ResultHandler reply arrives in onTransferResponse, or offers the KYC upload. requestType is the
 * state these steps share.
 */
package com.fennotro.money_transfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.ProfileNew;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.CustomerLoader;
import app.api.PostTask;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ResultHandler;
import app.api.UpdateCallback;
import app.api.UserType;
import app.common.api.ActivationType;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activation form MoneyTransferAEPS's menu opens, as the money-transfer fragment shows it: the
 * charges, a box per service (only the one asked for when DMTStatus or AEPSStatus is passed), and
 * Proceed. A member whose KYC is verified sends the request and sees MoneyTransferRequest; any
 * other member is sent to upload KYC first, and ProfileNew sends the request afterwards.
 */
public class MoneyTransferInstructions extends AppCompatActivity implements ResponseListener, UpdateCallback, ResultHandler {
    public TextView instructionText;
    public CheckBox dmtCheckBox, aepsCheckBox;
    public Button proceedButton;
    /**
     * Set by onUpdated before the KYC dialog or onTransferResponse reads it; stays 0 until a valid
     * Proceed.
     */
    public Integer requestType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_instructions);

        getSupportActionBar().setTitle(R.string.money_transfer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        instructionText = findViewById(R.id.text2);
        dmtCheckBox = findViewById(R.id.cbDMT);
        aepsCheckBox = findViewById(R.id.cbAEPS);
        proceedButton = findViewById(R.id.btnProceed);

        Intent intent = getIntent();
        // If both extras are true both boxes are hidden, and every Proceed then ends in the
        // select-a-service toast.
        if (intent.getBooleanExtra("DMTStatus", false)) {
            aepsCheckBox.setVisibility(View.GONE);
        }
        if (intent.getBooleanExtra("AEPSStatus", false)) {
            dmtCheckBox.setVisibility(View.GONE);
        }

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The customer is reloaded first, so the KYC status checked in onUpdated is current.
                new CustomerLoader(MoneyTransferInstructions.this, MoneyTransferInstructions.this, true).loadCustomer();
            }
        });

        new ProgressRequest(this, ApiUrls.ACTIVATION_CHARGES, new HashMap<String, String>(), this, true).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                // {"dmt_activation","pan_verification","aeps_activation" (optional)}
                JSONObject charges = new JSONObject(response);
                // Shared label tail: with dmt_activation "100", the DMT box reads its label, then
                // " (", the charges text, ": ", the rupee text and " 100)".
                String prefix = " (" + getResources().getString(R.string.charges) + ": " + getResources().getString(R.string.rupee) + " ";
                dmtCheckBox.setText(getResources().getString(R.string.domestic_money_transfer) + prefix + charges.getString("dmt_activation") + ")");
                // When the key is absent the AEPS box keeps its layout text.
                if (charges.has("aeps_activation")) {
                    aepsCheckBox.setText(getResources().getString(R.string.aadhaar_enabled_payment_system) + prefix + charges.getString("aeps_activation") + ")");
                }
                // The PAN verification charge fills the format argument of dmt_inst_2.
                instructionText.setText(getResources().getString(R.string.dmt_inst_2, charges.getString("pan_verification")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpdated(Boolean result) {
        // A false result from the reload does nothing, leaving the form as it was.
        if (result) {
            // A hidden box counts as unselected even if it is checked.
            boolean dmt = dmtCheckBox.getVisibility() == View.VISIBLE && dmtCheckBox.isChecked();
            boolean aeps = aepsCheckBox.getVisibility() == View.VISIBLE && aepsCheckBox.isChecked();
            if (!dmt && !aeps) {
                Toast.makeText(this, R.string.please_select_the_services_you_want_to_activate, Toast.LENGTH_LONG).show();
                return;
            }
            // Both boxes give DMT_AND_AEPS, DMT alone gives DMT, and anything else here means AEPS
            // alone, since the none case returned above.
            requestType = dmt && aeps ? ActivationType.DMT_AND_AEPS : (dmt ? ActivationType.DMT : ActivationType.AEPS);

            // kycStatus is compared exactly with the VERIFIED value's string, after the reload
            // just done.
            if (AppUtils.userProfile.kycStatus.equals(UserType.VERIFIED.toString())) {
                HashMap<String, String> params = new HashMap<>();
                params.put("request_type", AppUtils.encrypt(requestType.toString()));
                // The reply comes back through this activity as ResultHandler, in
                // onTransferResponse.
                new PostTask(this, params, this, true).execute();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.kyc_not_verified);
                builder.setMessage(R.string.kyc_not_verified_msg);
                builder.setPositiveButton(R.string.upload_kyc, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Without is_fragment, ProfileNew opens MoneyTransferRequest itself.
                        Intent intent = new Intent(MoneyTransferInstructions.this, ProfileNew.class);
                        intent.putExtra("is_kyc_view", true);
                        // The chosen type travels with the KYC screen so the request can be sent
                        // once KYC is uploaded; finish removes this form from the back stack.
                        intent.putExtra("request_type", requestType);
                        startActivity(intent);
                        finish();
                    }
                });
                // Cancel only closes the dialog; the boxes and requestType stay as set.
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
        }
    }

    @Override
    public void onTransferResponse(boolean isSuccessful, String result) {
        // An already-submitted request also moves on to MoneyTransferRequest; any other failure
        // stays on this screen with nothing shown here.
        if (isSuccessful || result.equals(ResultCode.ALREADY_SUBMITTED.toString())) {
            Intent intent = new Intent(this, MoneyTransferRequest.class);
            intent.putExtra("RequestType", requestType);
            intent.putExtra("Response", result);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
