/*
 * Takes a sender's mobile number through an in-app keyboard, checks that it has 10 characters, and
 * posts it encrypted to the sender-check endpoint. The reply's status picks the content and the
 * Continue action of a dialog that cannot be cancelled. A found sender goes either to the
 * code-entry screen, with the returned transaction id, or straight to the beneficiary list,
 * depending on the "otp" flag. An unknown sender goes to registration, and a failed check just
 * closes the dialog. Both forward paths pass the number on and finish this activity.
 */
package com.fennotro.money_transfer.dmt.go_processing;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.data.InAppKeyboard;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResultCallback;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.ApiUrls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the keyboard's submit signal through ResultCallback and the network reply through
 * ResponseListener.
 */
public class GPMobileVerification extends AppCompatActivity implements ResultCallback, ResponseListener {

    public RelativeLayout relativeLayout;
    public EditText mobileNumberField;
    public InAppKeyboard keyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_p_mobile_verification);

        getSupportActionBar().setTitle(R.string.verify_mobile_number);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        relativeLayout = findViewById(R.id.relativeLayout);
        mobileNumberField = findViewById(R.id.txtMobileNumber);
        keyboard = findViewById(R.id.keyboard);

        // Sets a raw text input type and makes the text selectable, while the touch listener below
        // blocks direct taps.
        mobileNumberField.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mobileNumberField.setTextIsSelectable(true);

        // Consume touches so the field is only edited through the in-app keyboard
        mobileNumberField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Key presses from the in-app keyboard are written into the number field through this
        // connection, and its submit key calls onResult.
        InputConnection ic = mobileNumberField.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(GPMobileVerification.this)) {
            Snackbar.make(relativeLayout, R.string.no_internet, 0).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResult(Boolean isValid) {
        if(isValid) {
            Boolean check;
            // Three cases: empty shows "enter mobile number"; exactly 10 characters (as textLength
            // reports them) sends the request; any other length, for example 9, shows the
            // invalid-number toast.
            if (FormUtils.textEquals(mobileNumberField, "")) {
                check = false;
                Toast.makeText(GPMobileVerification.this, R.string.please_enter_mobile_number, Toast.LENGTH_LONG).show();
            } else if (FormUtils.textLength(mobileNumberField) == 10) {
                check = true;
            } else {
                check = false;
                Toast.makeText(GPMobileVerification.this, R.string.please_enter_valid_mobile_number, Toast.LENGTH_LONG).show();
            }

            if(check) {
                HashMap<String, String> data = new HashMap<>();
                // The number is trimmed before it is encrypted.
                data.put("mobile_number", AppUtils.encrypt(mobileNumberField.getText().toString().trim()));
                new ProgressRequest(GPMobileVerification.this, ApiUrls.CHECK_SENDER, data, GPMobileVerification.this, true).execute();
            }
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // Error replies are ignored; only successful replies are parsed.
        if(!isError){
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                // A reply without status or message throws, which the catch at the end turns into
                // a generic toast.
                String msg = jsonObject.getString("message");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancellable, so only the Continue button closes the dialog.
                builder.setCancelable(false);

                // Declared final so the click listeners can capture it; each branch assigns it
                // exactly once.
                final AlertDialog dialog;
                View view = LayoutInflater.from(this).inflate(R.layout.verify_dialog, null);
                TextView titleText = view.findViewById(R.id.tvTitle);
                ImageView imageView = view.findViewById(R.id.ivImage);
                LinearLayout senderExistsLayout = view.findViewById(R.id.sender_exists_layout);
                TextView mobileNumberText = view.findViewById(R.id.tvMobileNumber);
                TextView senderNameText = view.findViewById(R.id.tvSenderName);
                Button continueButton = view.findViewById(R.id.btnContinue);

                // A status that matches none of the three known codes builds no dialog, so nothing
                // is shown.
                if (status.equals(ResultCode.SENDER_FOUND.toString())) {
                    senderExistsLayout.setVisibility(View.GONE);
                    String message = msg;
                    // Read before the dialog is built, so a missing "otp" key aborts to the catch
                    // with no dialog.
                    String verifyType = jsonObject.getString("otp");

                    titleText.setText(message);
                    titleText.setTextColor(getResources().getColor(R.color.green));
                    imageView.setImageResource(R.drawable.ic_check_circle_green_25dp);

                    builder.setView(view);
                    dialog = builder.create();
                    dialog.show();

                    continueButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // "1" sends the user to code entry with the transaction id; any other
                            // value opens the beneficiary list directly.
                            if(verifyType.equals("1")){
                                // If trans_id is absent, the exception is logged and the code
                                // screen is still started with an empty id.
                                String txnId = "";
                                try {
                                    txnId = jsonObject.getString("trans_id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(GPMobileVerification.this, GPVerificationCode.class);
                                intent.putExtra("MobileNumber", mobileNumberField.getText().toString().trim());
                                intent.putExtra("TransactionID", txnId);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(GPMobileVerification.this, GPBeneficiaries.class);
                                FormUtils.putTextExtra(mobileNumberField, intent, "MobileNumber");
                                startActivity(intent);
                            }
                            // Finishing here means Back from the next screen does not return to
                            // this one.
                            finish();
                        }
                    });
                    ViewUtils.styleButton(continueButton);
                }
                else if(status.equals(ResultCode.SENDER_NOT_FOUND.toString())){
                    senderExistsLayout.setVisibility(View.GONE);
                    String message = msg;
                    titleText.setText(message);
                    titleText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    imageView.setImageResource(R.drawable.ic_baseline_error_red_24);

                    builder.setView(view);
                    dialog = builder.create();
                    dialog.show();

                    continueButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // An unknown sender is sent to registration, and the entered number
                            // goes with it.
                            Intent intent = new Intent(GPMobileVerification.this, GPSenderRegistration.class);
                            FormUtils.putTextExtra(mobileNumberField, intent, "MobileNumber");
                            startActivity(intent);
                            finish();
                        }
                    });
                    ViewUtils.styleButton(continueButton);
                }
                else if(status.equals(ResultCode.SENDER_CHECK_FAILED.toString())){
                    senderExistsLayout.setVisibility(View.GONE);
                    String message = msg;
                    titleText.setText(message);
                    titleText.setTextColor(getResources().getColor(R.color.yellow));
                    imageView.setImageResource(R.drawable.ic_baseline_info_24);

                    builder.setView(view);
                    dialog = builder.create();
                    dialog.show();

                    continueButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On a failed check the dialog only closes, so the user stays here and
                            // can submit again.
                            dialog.dismiss();
                        }
                    });
                    ViewUtils.styleButton(continueButton);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Covers parse failures from any branch above.
                Toast.makeText(GPMobileVerification.this, "Could not check the mobile number. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
