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

import b.b.c.i_2;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import e.j.a.b.o.j_2;
import e.j.d.g0.k_2;
import e.j.d.g0.p;
import e.j.d.h_2;
import e.j.d.r.j.j.c0;
import e.j.d.r.j.j.i0;
import app.net.util.NetworkUtils;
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

public class MainActivity extends i_2 implements ResponseListener {

    public LinearLayout linearLayout;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().f();

        // Enable crash report collection and persist the setting
        c0 crashlyticsCore = e.j.d.r.i_2.a().a;
        Boolean collectionSetting = Boolean.TRUE;
        i0 dataCollection = crashlyticsCore.b;
        synchronized (dataCollection) {
            if (collectionSetting != null) {
                dataCollection.f = false;
            }
            Boolean collectionEnabled;
            if (collectionSetting != null) {
                collectionEnabled = collectionSetting;
            } else {
                h_2 firebaseApp = dataCollection.b;
                firebaseApp.a();
                collectionEnabled = dataCollection.a(firebaseApp.a);
            }
            dataCollection.g = collectionEnabled;
            SharedPreferences.Editor editor = dataCollection.a.edit();
            if (collectionSetting != null) {
                editor.putBoolean("firebase_crashlytics_collection_enabled", true);
            } else {
                editor.remove("firebase_crashlytics_collection_enabled");
            }
            editor.commit();
            synchronized (dataCollection.c) {
                if (dataCollection.b()) {
                    if (!dataCollection.e_4) {
                        dataCollection.d.b(null);
                        dataCollection.e_4 = true;
                    }
                } else if (dataCollection.e_4) {
                    dataCollection.d = new j_2<>();
                    dataCollection.e_4 = false;
                }
            }
        }

        linearLayout = findViewById(R.id.linearLayout);
        progressBar = findViewById(R.id.progressBar);

        if(NetworkUtils.isConnected(this)){
            String customerId = AppUtils.customerId;

            try {
                h_2.g(this);
                k_2 mFirebaseRemoteConfig = k_2.d();
                p.b_2 mFirebaseRemoteConfigSettings = new p.b_2();
                mFirebaseRemoteConfigSettings.a(0L);
                p configSettings = new p(mFirebaseRemoteConfigSettings, null);
                e.j.a.b.c.a_2.c(mFirebaseRemoteConfig.c, new e.j.d.g0.a_2(mFirebaseRemoteConfig, configSettings));
                mFirebaseRemoteConfig.e(R.xml.remote_config_defaults);

                mFirebaseRemoteConfig.a().c(new RemoteConfigCompleteListener());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Boolean isAppRunning_local = false;
            try {
                isAppRunning_local = k_2.d().c("turn_app_off");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isAppRunning_local) {
                b.b.c.h_2.a_2 builder = new b.b.c.h_2.a_2(this);
                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogView = inflater.inflate(R.layout.system_down_view, null);
                builder.i(dialogView);
                builder.a.m = false;
                Dialog dialog = builder.a();
                ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                dialog.getWindow().setBackgroundDrawable(back);
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SharedPreferences sharedPreferences = getSharedPreferences("login_pref", MODE_PRIVATE);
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
                    params.put("latitude", AppUtils.encrypt(""));
                    params.put("longitude", AppUtils.encrypt(""));
                    params.put("device_name", AppUtils.encrypt(Build.MODEL));

                    ProgressRequest request = new ProgressRequest(this, ApiUrls.LOGIN, params, this, false);
                    request.execute();
                } else {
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
            Snackbar.j(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG).m();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!NetworkUtils.isConnected(this)){
            Snackbar.j(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG).m();
        }
    }

    public final void openLoginScreen() {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResponse(String response, boolean flag) {
        progressBar.setVisibility(View.GONE);
        if(!flag){
            if(response.equals(ResultCode.DEACTIVATED.toString())) {
                Snackbar.j(linearLayout, R.string.account_deactive, Snackbar.LENGTH_LONG).m();
            } else if(response.equals(ResultCode.ERROR.toString())) {
                Snackbar.j(linearLayout, R.string.something_went_wrong, Snackbar.LENGTH_LONG).m();
            } else if(response.equals(ResultCode.INVALID_PASSWORD.toString())) {
                Snackbar.j(linearLayout, R.string.please_enter_valid_password, Snackbar.LENGTH_LONG).m();
            } else if(response.equals(ResultCode.NOT_FOUND.toString())) {
                Snackbar.j(linearLayout, R.string.please_enter_valid_mobile_number, Snackbar.LENGTH_LONG).m();
            } else{
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getString("status").equals(ResultCode.SUCCESS.toString())) {
                        AppUtils.customerId = jsonObject.getString("customer_id");
                        AppUtils.token = jsonObject.getString("token");

                        LoginSession loginSession = new LoginSession(false, this);
                        loginSession.start(this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            openLoginScreen();
        }
    }
}
