/*
 * Works as the launch screen. It turns on Crashlytics and Remote Config, then does one of three
 * things: blocks the app with a dialog, logs in silently with the credentials LoginActivity saved,
 * or sends the user to StartActivity or LoginActivity. The silent login posts to the same endpoint
 * as LoginActivity but without coordinates. onResponse starts a LoginSession on success and calls
 * openLoginScreen on every other outcome. With no connection at launch, only a snackbar appears.
 */
package com.fennotro;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.AppUtils;
import app.api.LoginSession;
import app.api.ResultCode;
import app.api.ApiUrls;
import app.core.data.RemoteConfigCompleteListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements ResponseListener {

    public LinearLayout linearLayout;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        // Enable crash report collection and persist the setting
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        linearLayout = findViewById(R.id.linearLayout);
        progressBar = findViewById(R.id.progressBar);

        // Every step below needs a connection. Offline, the activity stays on its layout with only
        // a snackbar, and onResume repeats the warning.
        if(NetworkUtils.isConnected(this)){
            String customerId = AppUtils.customerId;

            try {
                FirebaseApp.initializeApp(this);
                FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0L).build();
                mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

                // fetchAndActivate runs asynchronously, and the flag read below does not wait for
                // it, so that read sees the defaults or whatever an earlier fetch activated.
                mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new RemoteConfigCompleteListener());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Boolean isAppRunning_local = false;
            try {
                // If reading fails, the flag stays false and startup continues.
                isAppRunning_local = FirebaseRemoteConfig.getInstance().getBoolean("turn_app_off");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When turn_app_off is true, a dialog that cannot be cancelled, with a transparent
            // window background, covers the screen, and no login or navigation follows.
            if (isAppRunning_local) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogView = inflater.inflate(R.layout.system_down_view, null);
                builder.setView(dialogView);
                builder.setCancelable(false);
                Dialog dialog = builder.create();
                ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                dialog.getWindow().setBackgroundDrawable(back);
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SharedPreferences sharedPreferences = getSharedPreferences("login_pref", MODE_PRIVATE);
                // Both keys must exist. The values are decrypted and then encrypted again, giving
                // the same parameter form that LoginActivity sends.
                if (sharedPreferences.contains("username") && sharedPreferences.contains("password")) {
                    String username = sharedPreferences.getString("username", "");
                    String password = sharedPreferences.getString("password", "");

                    String usernameAfterDecryption = AppUtils.decrypt(username);
                    String passwordAfterDecryption = AppUtils.decrypt(password);

                    progressBar.setVisibility(View.VISIBLE);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile_number", AppUtils.encrypt(usernameAfterDecryption));
                    params.put("password", AppUtils.encrypt(passwordAfterDecryption));
                    params.put("ip", AppUtils.encrypt(NetworkUtils.getIpAddress(this)));
                    // The coordinates are sent as encrypted empty strings, because no location is
                    // fetched on this path.
                    params.put("latitude", AppUtils.encrypt(""));
                    params.put("longitude", AppUtils.encrypt(""));
                    params.put("device_name", AppUtils.encrypt(Build.MODEL));

                    ProgressRequest request = new ProgressRequest(this, ApiUrls.LOGIN, params, this, false);
                    request.execute();
                } else {
                    // If the is_first_app_open key is missing or true, StartActivity opens; only
                    // an explicit false goes straight to LoginActivity. finish removes this screen
                    // in every case.
                    SharedPreferences appOpenPrefs = getSharedPreferences("app_open_pref", MODE_PRIVATE);

                    if (appOpenPrefs.contains("is_first_app_open")) {
                        if (appOpenPrefs.getBoolean("is_first_app_open", true)) {
                            Intent intent = new Intent(MainActivity.this, StartActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(MainActivity.this, StartActivity.class);
                        startActivity(intent);
                    }

                    finish();
                }
            }
        } else {
            Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!NetworkUtils.isConnected(this)){
            Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Fallback for every unsuccessful silent login; finishing first means Back cannot return to
     * the launch screen.
     */
    public final void openLoginScreen() {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResponse(String response, boolean flag) {
        // The progress bar is hidden on every reply, and only flag false is handled. Each result
        // code shows its snackbar and still reaches openLoginScreen, as do a non-SUCCESS status
        // and a JSON parse error. Only a SUCCESS status returns early, after starting the session.
        progressBar.setVisibility(View.GONE);
        if(!flag){
            if(response.equals(ResultCode.DEACTIVATED.toString())) {
                Snackbar.make(linearLayout, R.string.account_deactive, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.ERROR.toString())) {
                Snackbar.make(linearLayout, R.string.something_went_wrong, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.WRONG_PASSWORD.toString())) {
                Snackbar.make(linearLayout, R.string.please_enter_valid_password, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.NOT_FOUND.toString())) {
                // NOT_FOUND uses the invalid-number message here, whereas LoginActivity shows the
                // number-not-found message.
                Snackbar.make(linearLayout, R.string.please_enter_valid_mobile_number, Snackbar.LENGTH_LONG).show();
            } else{
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("status").equals(ResultCode.SUCCESS.toString())) {
                        // The customer id and token go into AppUtils statics before the session
                        // starts, as in LoginActivity.
                        AppUtils.customerId = jsonObject.getString("customer_id");
                        AppUtils.token = jsonObject.getString("token");

                        LoginSession loginSession = new LoginSession(false, this);
                        loginSession.start(this);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            openLoginScreen();
        }
    }
}
