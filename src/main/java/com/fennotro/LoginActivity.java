/*
 * Runs the mobile-number login screen. onLoginClick checks the typed number and password and
 * obtains fine location permission, then fetchLocation checks the device location settings before
 * asking for one high-accuracy fix. The location callback stops updates and hands the fix to
 * getLocation, which posts the credentials, IP address, coordinates and device model to the login
 * endpoint, with this activity as the ResponseListener. onResponse then either opens the
 * one-time-code screen or calls onLoginSuccess, which saves the credentials and starts a
 * LoginSession. Permission and settings dialogs report back through onRequestPermissionsResult and
 * onActivityResult, and both call fetchLocation again when the user approves.
 */
package com.fennotro;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.listeners.LoginFailureListener;
import app.listeners.LoginSuccessListener;
import app.listeners.LoginCompleteListener;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.LoginSession;
import app.api.ResultCode;
import app.api.ApiUrls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ResponseListener {

    public EditText loginIdField, passwordField;
    public Button loginButton, contactButton, faqButton, emailButton, demoVideoButton, registerButton;
    public TextView forgotPasswordText;
    public RelativeLayout parentLayout;
    /**
     * Set anew on every fetchLocation call; the callback reads locationCallback from this field to
     * unregister itself after the first fix.
     */
    public FusedLocationProviderClient fusedLocationClient;
    public LocationCallback locationCallback;
    /**
     * Request code paired with onRequestPermissionsResult, which handles only results that carry
     * this value, 101.
     */
    public Integer permissionRequestCode = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_1);

        loginIdField = findViewById(R.id.txtLoginID);
        passwordField = findViewById(R.id.txtPassword);
        parentLayout = findViewById(R.id.relativeLayout);
        loginButton = findViewById(R.id.btnLogin);
        forgotPasswordText = findViewById(R.id.tvForgotPassword);
        contactButton = findViewById(R.id.btnContact);
        faqButton = findViewById(R.id.btnFAQ);
        emailButton = findViewById(R.id.btnEmail);
        demoVideoButton = findViewById(R.id.btnDemoVideo);
        registerButton = findViewById(R.id.btnRegister);

        // The title is set and the bar is then hidden at once, so the title never shows on this
        // screen.
        getSupportActionBar().setTitle(R.string.login);
        getSupportActionBar().hide();
        ViewUtils.setUp(contactButton, faqButton, emailButton, demoVideoButton, forgotPasswordText, registerButton, loginButton);
    }

    public void onLoginClick(View view) {
        Boolean valid = false;
        String mobileNumber = loginIdField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();

        // Checks stop at the first failing field, which gets the error and the focus. trim strips
        // only the ends, so "98765 43210" keeps its inner space, has 11 characters and is rejected
        // as invalid. Only the length is checked, not whether the characters are digits.
        if (mobileNumber.equals("")) {
            loginIdField.setError(getString(R.string.please_enter_mobile_number));
            loginIdField.requestFocus();
        } else if (mobileNumber.length() != 10) {
            loginIdField.setError(getString(R.string.please_enter_valid_mobile_number));
            loginIdField.requestFocus();
        } else if (password.equals("")) {
            passwordField.setError(getString(R.string.enter_password));
            passwordField.requestFocus();
        } else {
            valid = true;
        }

        // Nothing is sent to the server here. The login goes out only after a location fix: at
        // once when permission is already held, otherwise after the permission dialog answers in
        // onRequestPermissionsResult.
        if (valid) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            } else {
                fetchLocation();
            }
        }
    }

    /**
     * Called from onResponse after a successful reply. It reads the fields again, so it saves
     * whatever they hold when the reply arrives. Each value passes through AppUtils.encrypt, and
     * commit writes synchronously before the session starts, so MainActivity finds username and
     * password on the next launch.
     */
    public final void onLoginSuccess() {
        Toast.makeText(this, R.string.login_successful, Toast.LENGTH_LONG).show();

        SharedPreferences.Editor editor = getSharedPreferences("login_pref", MODE_PRIVATE).edit();
        editor.putString("username", AppUtils.encrypt(loginIdField.getText().toString().trim()));
        editor.putString("password", AppUtils.encrypt(passwordField.getText().toString().trim()));
        editor.putBoolean("encrypted", true);
        editor.putBoolean("is_new", true);
        editor.commit();

        LoginSession session = new LoginSession(true, this);
        session.start(this);
    }

    @Override
    public void onResponse(String response, boolean flag) {
        // Acts only when flag is false. Each plain result-code string gets its own snackbar.
        // Anything else is parsed as JSON, and a reply whose status is not SUCCESS, or that fails
        // to parse, leaves the screen unchanged with no message.
        if (!flag) {
            if (response.equals(ResultCode.DEACTIVATED.toString())) {
                Snackbar.make(parentLayout, R.string.account_deactive, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.ERROR.toString())) {
                Snackbar.make(parentLayout, R.string.something_went_wrong, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.WRONG_PASSWORD.toString())) {
                Snackbar.make(parentLayout, R.string.please_enter_valid_password, Snackbar.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.NOT_FOUND.toString())) {
                Snackbar.make(parentLayout, R.string.mobile_number_not_found, Snackbar.LENGTH_LONG).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals(ResultCode.SUCCESS.toString())) {
                        // The customer id and token are stored in AppUtils statics before either
                        // branch below, so they are set even when the code screen follows.
                        AppUtils.customerId = jsonObject.getString("customer_id");
                        AppUtils.token = jsonObject.getString("token");

                        if (jsonObject.has("auth") && jsonObject.getString("auth").equals("1")) {
                            // The account asks for a second factor: the phone code screen logs in
                            Intent intent = new Intent(LoginActivity.this, VerifyLoginOTP.class);
                            // The trimmed number and password go to the code screen as plain
                            // extras, unlike the encrypted request parameters.
                            intent.putExtra("MobileNumber", loginIdField.getText().toString().trim());
                            intent.putExtra("Password", passwordField.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            onLoginSuccess();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only shows a warning each time the screen resumes; no control is disabled.
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(parentLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    public void onDemoVideoClick(View arg0) {
    }

    public void onFAQClick(View arg0) {
        Intent intent = new Intent(LoginActivity.this, FAQ.class);
        startActivity(intent);
    }

    public void onRegisterClick(View arg0) {
        Intent intent = new Intent(LoginActivity.this, CustomerMobileVerification.class);
        startActivity(intent);
    }

    public void onContactClick(View arg0) {
        Intent intent = new Intent(LoginActivity.this, Support.class);
        startActivity(intent);
    }

    public void onEmailClick(View arg0) {
        Intent intent = new Intent(LoginActivity.this, Support.class);
        // Opens the same Support screen as onContactClick; the "email" extra is the only
        // difference.
        intent.putExtra("email", "email");
        startActivity(intent);
    }

    public void onForgotPasswordClick(View arg0) {
        Intent intent = new Intent(LoginActivity.this, VerifyMobile.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirmation);
        builder.setMessage(R.string.are_you_sure_you_want_to_exit);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Yes sends the user to the home screen and finishes this activity, and
                // System.exit(0) then ends the whole process, not just this screen.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Builds a single-shot request, checks the device settings against it, and registers for
     * updates only if that check succeeds. It is called from onLoginClick,
     * onRequestPermissionsResult and onActivityResult.
     */
    public final void fetchLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // getLastLocation can return null; getLocation handles that case with a toast.
                Location location = locationResult.getLastLocation();
                // Updates are removed at once so that later fixes cannot start a second login;
                // getLocation runs without waiting for this removal task.
                Task<Void> task_2 = fusedLocationClient.removeLocationUpdates(locationCallback);
                task_2.addOnCompleteListener(LoginActivity.this, new LoginCompleteListener(LoginActivity.this));
                task_2.addOnSuccessListener(LoginActivity.this, new LoginSuccessListener(LoginActivity.this));
                task_2.addOnFailureListener(LoginActivity.this, new LoginFailureListener(LoginActivity.this));

                getLocation(location);
            }
        };

        LocationRequest locationRequest = LocationRequest.create();
        // setNumUpdates(1) delivers a single fix; the 10 s interval and the 5 s fastest interval
        // only affect how soon it arrives.
        locationRequest.setNumUpdates(1);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest).build();
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(settingsRequest);

        // Listeners bound to the activity are dropped when it stops, so a settings check that
        // finishes while the screen is in the background has no effect.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Register the location callback for updates once location settings are satisfied
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // The exception is cast to ApiException. For code 6 it is cast again to
                // ResolvableApiException and its dialog is started with request code 100, which
                // onActivityResult answers. Code 8502 only shows the GPS toast, and any other code
                // is ignored.
                switch (((ApiException) exception).getStatusCode()) {
                    case 6:
                        try {
                            ResolvableApiException apiException = (ResolvableApiException) exception;
                            apiException.startResolutionForResult(LoginActivity.this, 100);

                        } catch (IntentSender.SendIntentException ignored) {
                            Toast.makeText(LoginActivity.this, R.string.unable_to_execute_request, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 8502:
                        String errorMessage = getResources().getString(R.string.gps_not_enabled);
                        Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 matches startResolutionForResult in fetchLocation. RESULT_OK runs fetchLocation
        // again, which checks the settings once more before asking for a fix.
        if (requestCode == 100) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    fetchLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    Toast.makeText(this, R.string.location_is_required_for_login_into_app, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == permissionRequestCode) {
            // An empty result array, which arrives when the request is interrupted, is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchLocation();
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the login only when the fix is not null. Each parameter passes through
     * AppUtils.encrypt, including the coordinates turned into text (a latitude of 28.6139 becomes
     * "28.6139"), and the reply comes back to onResponse because this activity is the listener.
     */
    private void getLocation(Location loc) {
        if (loc != null) {
            Double longitude = loc.getLongitude();
            Double latitude = loc.getLatitude();

            HashMap<String, String> params = new HashMap<>();
            params.put("mobile_number", AppUtils.encrypt(loginIdField.getText().toString().trim()));
            params.put("password", AppUtils.encrypt(passwordField.getText().toString().trim()));
            params.put("ip", AppUtils.encrypt(NetworkUtils.getIpAddress(this)));
            params.put("latitude", AppUtils.encrypt(latitude.toString()));
            params.put("longitude", AppUtils.encrypt(longitude.toString()));
            params.put("device_name", AppUtils.encrypt(Build.MODEL));

            ProgressRequest request = new ProgressRequest(this, ApiUrls.LOGIN, params, this, true);
            request.execute();
        } else {
            Toast.makeText(this, R.string.unable_to_fetch_location, Toast.LENGTH_LONG).show();
        }
    }
}
