/*
 * Checks a sender's mobile number typed on an in-app keyboard and moves to the next screen based
 * on the server's answer. onCreate hands the number field's input connection to the keyboard and
 * registers the activity as its submit listener, so a submit arrives in onResult. onResult
 * validates the number and posts an encrypted verify-sender request. The reply arrives in
 * onResponse, which shows a dialog that cannot be cancelled. Its button opens the beneficiaries
 * screen when the sender exists or the registration screen when not, then closes this screen.
 */
package com.fennotro.money_transfer.dmt;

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

import app.api.AppUtils;
import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResultCallback;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;

import app.network.util.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class DMTMobileVerification extends AppCompatActivity implements ResultCallback, ResponseListener {

    public RelativeLayout rootLayout;
    public EditText mobileNumberField;
    /**
     * The in-app keyboard is the only input source for the number field, because touches on the
     * field itself are consumed.
     */
    public InAppKeyboard keyboard;

    /**
     * The keyboard calls this on submit, and a false status does nothing. Validation uses the
     * trimmed text: empty text gets one message and any length other than 10 gets another. For
     * example " 98765 " trims to 5 characters and is rejected, so no request is sent.
     */
    @Override
    public void onResult(Boolean status) {
        if (status) {
            Boolean valid;
            if (mobileNumberField.getText().toString().trim().equals("")) {
                valid = false;
                Toast.makeText(this, R.string.please_enter_mobile_number, Toast.LENGTH_LONG).show();
            } else if (mobileNumberField.getText().toString().trim().length() != 10) {
                valid = false;
                Toast.makeText(this, R.string.please_enter_valid_mobile_number, Toast.LENGTH_LONG).show();
            } else
                valid = true;

            if (valid) {
                HashMap<String, String> params = new HashMap<>();
                // Only the encrypted, trimmed number is sent. The plain text stays in the field
                // and is read again for the dialog and the next screen's extras.
                params.put("mobile_number", AppUtils.encrypt(mobileNumberField.getText().toString().trim()));

                // The activity is passed as the response listener, so the server's answer arrives
                // in onResponse.
                ProgressRequest request = new ProgressRequest(this, ApiUrls.VERIFY_SENDER, params, this, true);
                request.execute();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_mobile_verification);

        getSupportActionBar().setTitle(R.string.domestic_money_transfer);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = findViewById(R.id.relativeLayout);

        mobileNumberField = findViewById(R.id.txtMobileNumber);
        keyboard = findViewById(R.id.keyboard);

        mobileNumberField.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mobileNumberField.setTextIsSelectable(true);

        // Consume touches so input only comes from the in-app keyboard
        mobileNumberField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The field's own input connection is given to the keyboard so that its key presses edit
        // this field.
        InputConnection ic = mobileNumberField.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        // Makes onResult the handler for the keyboard's submit action.
        keyboard.setSubmitListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This only warns; the user can still submit a request when no network is found.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // Error responses are dropped without feedback. A missing status or message key throws and
        // ends in the catch below, so no dialog appears.
        if (!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog cannot be cancelled, so it closes only through its button, and that
                // button always leads away from this screen.
                builder.setCancelable(false);

                View customView = LayoutInflater.from(this).inflate(R.layout.verify_dialog, null);
                TextView txtTitle = customView.findViewById(R.id.tvTitle);
                ImageView image = customView.findViewById(R.id.ivImage);
                LinearLayout senderExistLayout = customView.findViewById(R.id.sender_exists_layout);
                TextView mobileNumber = customView.findViewById(R.id.tvMobileNumber);
                TextView senderName = customView.findViewById(R.id.tvSenderName);
                Button btn = customView.findViewById(R.id.btnContinue);

                // The status is compared as text with each result code's string form. A status
                // that matches neither code shows no dialog.
                if (status.equals(ResultCode.CODE_SENDER_EXISTS.toString())) {
                    // The name is read before any view is filled, so a reply without a name shows
                    // nothing at all.
                    String name = jsonObject.getString("name");

                    txtTitle.setText(message);
                    txtTitle.setTextColor(getResources().getColor(R.color.green));
                    image.setImageResource(R.drawable.ic_check_circle_green_25dp);
                    mobileNumber.setText(mobileNumberField.getText().toString().trim());
                    senderName.setText(name);

                    builder.setView(customView);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(DMTMobileVerification.this, DMTBeneficiaries.class);
                            // The number is read from the field again at click time and trimmed
                            // the same way as when it was sent.
                            intent.putExtra("MobileNumber", mobileNumberField.getText().toString().trim());
                            intent.putExtra("SenderName", senderName.getText().toString().trim());
                            startActivity(intent);
                            // Finishing removes this screen, so pressing back on the next screen
                            // does not return here.
                            finish();
                        }
                    });
                    ViewUtils.styleButtons(btn);

                } else if (status.equals(ResultCode.CODE_SENDER_NOT_FOUND.toString())) {
                    // The sender detail block is hidden, because there is no name to show for an
                    // unknown sender.
                    senderExistLayout.setVisibility(View.GONE);
                    txtTitle.setText(message);
                    txtTitle.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    image.setImageResource(R.drawable.ic_baseline_error_red_24);

                    builder.setView(customView);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent(DMTMobileVerification.this, DMTSenderRegistration.class);
                            intent.putExtra("MobileNumber", mobileNumberField.getText().toString().trim());
                            startActivity(intent);
                            finish();
                        }
                    });
                    ViewUtils.styleButtons(btn);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar behaves the same as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
