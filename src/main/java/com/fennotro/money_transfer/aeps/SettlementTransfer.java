/*
 * Moves an AEPS settlement amount into another wallet, with the target chosen by the
 * SettlementType intent extra. onTransferClick rejects an amount that is not positive, then asks
 * for confirmation and opens EnterPIN with request code 9874. onActivityResult posts the amount
 * and the encrypted type to AEPS_SETTLEMENT only when that screen returns RESULT_OK with Status
 * true. onResponse shows the server's message and closes the screen on status "1".
 */
package com.fennotro.money_transfer.aeps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.EnterPIN;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.SwitchCodes;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ApiUrls;
import app.util.FormUtils;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class SettlementTransfer extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public EditText amountInput;
    public Button transferButton;
    /**
     * Stays 0 when the extra is absent. It picks the action-bar title in onCreate and is sent as
     * transfer_type later.
     */
    public Integer settlementType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement_transfer);
        getSupportActionBar().setTitle(R.string.transfer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        amountInput = findViewById(R.id.txtAmount);
        transferButton = findViewById(R.id.btnTransfer);

        Intent intent = getIntent();
        // Without the extra the title stays at the generic transfer string. With it, SWITCH_ON
        // picks the recharge-wallet title and any other value picks the DMT-wallet title.
        if(intent.hasExtra("SettlementType")) {
            settlementType = intent.getIntExtra("SettlementType", 0);
            if(settlementType.compareTo(SwitchCodes.SWITCH_ON) == 0) {
                getSupportActionBar().setTitle(R.string.transfer_to_recharge_wallet);
            } else {
                getSupportActionBar().setTitle(R.string.transfer_to_dmt_wallet);
            }
        }

        ViewUtils.setup(transferButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onTransferClick(View view) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }

        Boolean isAmt = true;
        // compareTo(...) < 1 means the amount is zero or negative. Blank or non-numeric input has
        // already become zero above, so "", "abc", "0" and "-5" are all rejected here.
        if(amount.compareTo(BigDecimal.ZERO) < 1) {
            isAmt = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        }

        if(isAmt) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.transfer);
            builder.setMessage(R.string.are_you_sure_you_want_to_transfer);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(SettlementTransfer.this, EnterPIN.class);
                    intent.putExtra("isRecharge", true);
                    intent.putExtra("ServiceType", "AePS Settlement");
                    // The request code 9874 must match the check in onActivityResult; if only one
                    // is changed, the transfer is never submitted.
                    startActivityForResult(intent, 9874);
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dialog alert = builder.create();
            try {
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        if(!error) {
            try {
                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                String message = object.getString("message");

                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // The message is shown for every status, but only "1" closes the screen; any other
                // status leaves it open for another attempt. A missing status or message key lands
                // in the catch, and nothing is shown.
                if(status.equals("1")) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Submit the transfer once the PIN screen reports success
        if (requestCode == 9874) {
            // -1 is Activity.RESULT_OK.
            if(resultCode == -1) {
                if (data != null) {
                    boolean status = data.getBooleanExtra("Status", false);
                    if (status) {
                        HashMap<String, String> params = new HashMap<>();
                        // The amount is read again from the field's text here through
                        // FormUtils.putText, not taken from the BigDecimal checked in
                        // onTransferClick.
                        FormUtils.putText(amountInput, params, "amount");
                        // The type is sent as its decimal string before encryption, so the default
                        // settlementType of 0 is sent as the encrypted "0".
                        params.put("transfer_type", AppUtils.encrypt(settlementType.toString()));
                        new ProgressRequest(this, ApiUrls.AEPS_SETTLEMENT, params, this, Boolean.TRUE).execute();
                    }
                }
            }
        }
    }
}
