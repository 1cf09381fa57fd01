/*
 * Lets a user change their password. onChangePasswordClick validates three trimmed fields, hides
 * the button and sends the old and new password to the change-password endpoint. onResponse maps
 * the server's result code to a message. A successful change closes the screen and then clears the
 * stored session through AppUtils.clearSession.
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

public class ChangePassword extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public EditText existingPasswordInput, newPasswordInput, confirmPasswordInput;
    public Button changePasswordButton;

    /**
     * Validation stops at the first failing check, in this order: existing empty, new empty,
     * confirm empty, new differs from confirm, new equals existing, new shorter than 8 characters.
     * The two comparison failures use a snackbar instead of a field error because they concern two
     * fields at once.
     */
    public void onChangePasswordClick(View v){
        Boolean isEverythingOkay = true;
        EditText focusView = null;

        if(existingPasswordInput.getText().toString().trim().equals("")){
            isEverythingOkay = false;
            existingPasswordInput.setError(getResources().getString(R.string.please_enter_existing_password));
            focusView = existingPasswordInput;
            focusView.requestFocus();
        } else if(newPasswordInput.getText().toString().trim().equals("")){
            isEverythingOkay = false;
            newPasswordInput.setError(getResources().getString(R.string.please_enter_new_password));
            focusView = newPasswordInput;
            focusView.requestFocus();
        } else if(confirmPasswordInput.getText().toString().trim().equals("")){
            isEverythingOkay = false;
            confirmPasswordInput.setError(getResources().getString(R.string.please_enter_confirm_password));
            focusView = confirmPasswordInput;
            focusView.requestFocus();
        } else if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
            isEverythingOkay = false;
            Snackbar.make(rootLayout, R.string.new_password_and_confirm_password_do_not_match, Snackbar.LENGTH_LONG).show();
        } else if (newPasswordInput.getText().toString().trim().equals(existingPasswordInput.getText().toString().trim())) {
            isEverythingOkay = false;
            Snackbar.make(rootLayout, R.string.same_password, Snackbar.LENGTH_LONG).show();
        } else if(newPasswordInput.getText().toString().trim().length() < 8){
            isEverythingOkay = false;
            newPasswordInput.setError(getResources().getString(R.string.new_password_validation));
            focusView = newPasswordInput;
            focusView.requestFocus();
        }

        if(isEverythingOkay){
            // The button stays hidden until onResponse runs, which blocks repeat submissions of
            // the same change.
            changePasswordButton.setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            params.put("old_password", existingPasswordInput.getText().toString().trim());
            params.put("new_password", AppUtils.encrypt(newPasswordInput.getText().toString().trim()));
            new ProgressRequest(this, ApiUrls.CHANGE_PASSWORD, params, this, true).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        // The button is restored before the result is examined, so it reappears even when error is
        // set or the code is unrecognised, in which case no message is shown.
        changePasswordButton.setVisibility(View.VISIBLE);
        if (!error) {
            // Each known code shows its own snackbar and keeps the form open; only
            // PASSWORD_CHANGED leaves the screen.
            if(response.equals(ResultCode.INVALID_OLD_PASSWORD.toString())){
                Snackbar.make(rootLayout, R.string.invalid_old_password, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.PASSWORD_CHANGED.toString())){
                Toast.makeText(this, R.string.password_changed_successfully, Toast.LENGTH_LONG).show();
                this.finish();
                // finish() only schedules the activity to close, so this line still runs and the
                // stored session is cleared after a successful change.
                AppUtils.clearSession(this);
            } else if(response.equals(ResultCode.CUSTOMER_NOT_FOUND.toString())){
                Snackbar.make(rootLayout, R.string.customer_not_found, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.PASSWORD_NOT_CHANGED.toString())){
                Snackbar.make(rootLayout, R.string.unable_to_change_password, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().setTitle(R.string.change_password);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        existingPasswordInput = (EditText) findViewById(R.id.txtExistingPassword);
        newPasswordInput = (EditText) findViewById(R.id.txtNewPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.txtConfirmPassword);
        changePasswordButton = (Button) findViewById(R.id.btnChangePassword);

        ViewUtils.prepareButton(changePasswordButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only warns and does not disable submitting; it repeats on every return to the
        // foreground.
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is treated as Back, so the screen simply closes.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
