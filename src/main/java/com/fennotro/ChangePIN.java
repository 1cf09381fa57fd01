/*
 * Lets a user replace their security access PIN. onChangePINClick validates the two PIN fields,
 * hides the button and posts the old and new PIN to the change-PIN endpoint. onResponse receives
 * the server's result code, restores the button, and either closes the screen or shows a snackbar.
 * onCreate must run first, because it binds the view fields that both methods read.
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

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.ApiUrls;

import java.util.HashMap;

public class ChangePIN extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public EditText existingPinInput, newPinInput;
    public Button changePinButton;

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error at a
     * time. Both values are trimmed first, so " 1234" and "1234" count as the same PIN and are
     * rejected as unchanged.
     */
    public void onChangePINClick(View v){
        Boolean isEverythingOkay = true;
        EditText focusView = null;

        if(existingPinInput.getText().toString().trim().equals("")){
            isEverythingOkay = false;
            existingPinInput.setError(getResources().getString(R.string.please_enter_existing_PIN));
            focusView = existingPinInput;
            focusView.requestFocus();
        } else if(newPinInput.getText().toString().trim().equals("")){
            isEverythingOkay = false;
            newPinInput.setError(getResources().getString(R.string.please_enter_new_PIN));
            focusView = newPinInput;
            focusView.requestFocus();
        } else if (existingPinInput.getText().toString().trim().equals(newPinInput.getText().toString().trim())) {
            isEverythingOkay = false;
            newPinInput.setError(getResources().getString(R.string.old_and_new_security_access_pin_cannot_be_same));
            focusView = newPinInput;
            focusView.requestFocus();
        }

        if(isEverythingOkay){
            // Hiding the button blocks a second submit while this request is pending. onResponse
            // makes it visible again whatever the outcome.
            changePinButton.setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            params.put("old_pin", existingPinInput.getText().toString().trim());
            params.put("new_pin", AppUtils.encrypt(newPinInput.getText().toString().trim()));
            // This activity is passed as the listener, so the server's reply arrives in onResponse
            // below.
            new ProgressRequest(this, ApiUrls.CHANGE_PIN, params, this, true).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        changePinButton.setVisibility(View.VISIBLE);
        if (!error) {
            if(response.equals(ResultCode.PIN_CHANGED.toString())) {
                Toast.makeText(this, R.string.PIN_changed_successfully, Toast.LENGTH_LONG).show();
                // Closing the activity on success returns the user to the previous screen; the
                // failure codes keep the form open so the user can retry.
                this.finish();
            } else if(response.equals(ResultCode.PIN_NOT_CHANGED.toString())){
                Snackbar.make(rootLayout, R.string.failed_to_change_security_access_pin, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.INVALID_OLD_PIN.toString())){
                Snackbar.make(rootLayout, R.string.invalid_old_PIN, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_p_i_n);
        // getSupportActionBar() is dereferenced directly, so the activity theme must provide an
        // action bar.
        getSupportActionBar().setTitle(R.string.change_security_access_pin);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        existingPinInput = (EditText) findViewById(R.id.txtExistingPIN);
        newPinInput = (EditText) findViewById(R.id.txtNewPIN);
        changePinButton = (Button) findViewById(R.id.btnChangePIN);

        ViewUtils.prepareButton(changePinButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only warns; the submit button stays usable while offline, and the check repeats
        // each time the screen returns to the foreground.
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back, so this screen is popped rather than a parent being
        // recreated.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
