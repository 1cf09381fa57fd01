/*
 * Lets a member set a new four-character security PIN by proving identity with the account
 * password instead of the old PIN. onSetPINClick checks the two fields, hides the button and sends
 * both values, each passed through AppUtils.encrypt, to ApiUrls.FORGOT_PIN through a
 * ProgressRequest. onResponse gets the reply, shows the button again and maps the result code to a
 * toast, which closes the screen, or to a snackbar. onResume only warns when there is no network;
 * it does not block the request.
 */
package com.fennotro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;
import app.network.util.NetworkUtils;

import java.util.HashMap;

/**
 * Sets a new security PIN for a member who has forgotten it (EnterPIN's "Forgot PIN"). The
 * account password stands in for the old PIN; the replies are those of ChangePIN plus
 * INVALID_OLD_PASSWORD.
 */
public class ForgotPIN extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public EditText passwordInput, newPinInput;
    public Button setPinButton;

    public void onSetPINClick(View v) {
        // Stays true only if both checks pass; the else-if chain stops at the first bad field, so
        // only one error is shown at a time.
        Boolean isEverythingOkay = true;

        // Whitespace-only input counts as empty because the text is trimmed first.
        if (passwordInput.getText().toString().trim().equals("")) {
            isEverythingOkay = false;
            passwordInput.setError(getResources().getString(R.string.please_enter_password));
            passwordInput.requestFocus();
        } else if (newPinInput.getText().toString().trim().length() != 4) {
            isEverythingOkay = false;
            newPinInput.setError(getResources().getString(R.string.please_enter_valid_pin));
            newPinInput.requestFocus();
        }

        if (isEverythingOkay) {
            // Hiding the button blocks a second submit while the request runs; onResponse is the
            // only place that shows it again.
            setPinButton.setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            params.put("account_password", AppUtils.encrypt(passwordInput.getText().toString().trim()));
            params.put("new_pin", AppUtils.encrypt(newPinInput.getText().toString().trim()));
            new ProgressRequest(this, ApiUrls.FORGOT_PIN, params, this, true).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        // The button comes back for every reply, including errors, so the member can retry.
        setPinButton.setVisibility(View.VISIBLE);
        // On an error nothing is shown here, and a result code not matched below is ignored
        // silently.
        if (!error) {
            if (response.equals(ResultCode.PIN_CHANGED.toString())) {
                Toast.makeText(this, R.string.PIN_changed_successfully, Toast.LENGTH_LONG).show();
                // The screen closes only when the PIN was changed; every other reply leaves the
                // input in place.
                finish();
            } else if (response.equals(ResultCode.PIN_NOT_CHANGED.toString())) {
                Snackbar.make(rootLayout, R.string.failed_to_change_security_access_pin, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.INVALID_OLD_PASSWORD.toString())) {
                Snackbar.make(rootLayout, R.string.please_enter_valid_password, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_p_i_n);
        getSupportActionBar().setTitle(R.string.forgot_pin);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        passwordInput = findViewById(R.id.txtPassword);
        newPinInput = findViewById(R.id.txtNewPIN);
        setPinButton = findViewById(R.id.btnSetPIN);

        ViewUtils.prepareButton(setPinButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes back the same way as the system back button before the default up handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
