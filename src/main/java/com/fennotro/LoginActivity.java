package com.fennotro;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.b.c.i_2;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import e.j.a.b.e.m.l.b1;
import e.j.a.b.e.m.l.g_2;
import e.j.a.b.e.m.l.j_2;
import e.j.a.b.e.m.l.m_2;
import e.j.a.b.e.m.l.n0;
import e.j.a.b.e.m.l.o0;
import e.j.a.b.e.m.l.p0;
import e.j.a.b.e.m.l.q0;
import e.j.a.b.e.m.l.r;
import e.j.a.b.e.m.l.r0;
import e.j.a.b.e.m.l.s;
import e.j.a.b.h.j.t;
import e.j.a.b.i.b_2;
import e.j.a.b.i.h0;
import e.j.a.b.i.h_2;
import e.j.a.b.o.f_2;
import app.net.util.NetworkUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends i_2 implements ResponseListener {

    public EditText loginIdField, passwordField;
    public Button loginButton, contactButton, faqButton, emailButton, demoVideoButton, registerButton;
    public TextView forgotPasswordText;
    public RelativeLayout parentLayout;
    public e.j.a.b.i.a_2 fusedLocationClient;
    public b_2 locationCallback;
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

        getSupportActionBar().v(R.string.login);
        getSupportActionBar().f();
        ViewUtils.setUp(contactButton, faqButton, emailButton, demoVideoButton, forgotPasswordText, registerButton, loginButton);
    }

    public void onLoginClick(View view) {
        Boolean valid = false;
        String mobileNumber = loginIdField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();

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

        if (valid) {
            if (b.j.c.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                b.j.b.a_2.e(this, Manifest.permission.ACCESS_FINE_LOCATION);
                b.j.b.a_2.d(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            } else {
                fetchLocation();
            }
        }
    }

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
        if (!flag) {
            if (response.equals(ResultCode.DEACTIVATED.toString())) {
                Snackbar.j(parentLayout, R.string.account_deactive, Snackbar.LENGTH_LONG).m();
            } else if (response.equals(ResultCode.ERROR.toString())) {
                Snackbar.j(parentLayout, R.string.something_went_wrong, Snackbar.LENGTH_LONG).m();
            } else if (response.equals(ResultCode.INVALID_PASSWORD.toString())) {
                Snackbar.j(parentLayout, R.string.please_enter_valid_password, Snackbar.LENGTH_LONG).m();
            } else if (response.equals(ResultCode.NOT_FOUND.toString())) {
                Snackbar.j(parentLayout, R.string.mobile_number_not_found, Snackbar.LENGTH_LONG).m();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals(ResultCode.SUCCESS.toString())) {
                        AppUtils.customerId = jsonObject.getString("customer_id");
                        AppUtils.token = jsonObject.getString("token");

                        if (jsonObject.has("auth")) {
                            jsonObject.getString("auth").equals("1");
                        }
                        onLoginSuccess();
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

        if (!NetworkUtils.isConnected(this)) {
            Snackbar.j(parentLayout, R.string.no_internet, Snackbar.LENGTH_LONG).m();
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
        intent.putExtra("email", "email");
        startActivity(intent);
    }

    public void onForgotPasswordClick(View arg0) {
        Intent intent = new Intent(LoginActivity.this, VerifyMobile.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        b.b.c.h_2.a_2 builder = new b.b.c.h_2.a_2(this);
        builder.h(R.string.confirmation);
        builder.b(R.string.are_you_sure_you_want_to_exit);
        builder.f(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);
            }
        });
        builder.c(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.j();
    }

    public final void fetchLocation() {
        e.j.a.b.e.m.a_2<e.j.a.b.e.m.a_2.d_2.c_2> locationApi = e.j.a.b.i.c_2.a;
        fusedLocationClient = new e.j.a.b.i.a_2(this);
        e.j.a.b.e.m.c_2 fusedLocationProviderClient = new h_2(this);

        locationCallback = new b_2() {
            @Override
            public void a(LocationResult locationResult) {
                int size = locationResult.a.size();
                Location location = size == 0 ? null : locationResult.a.get(size - 1);
                e.j.a.b.o.i_2<Void> task_2 = fusedLocationClient.f(locationCallback);
                task_2.b(LoginActivity.this, new LoginCompleteListener(LoginActivity.this));
                task_2.h(LoginActivity.this, new LoginSuccessListener(LoginActivity.this));
                task_2.e(LoginActivity.this, new LoginFailureListener(LoginActivity.this));

                getLocation(location);
            }
        };

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.f = 1;

        LocationRequest.C0(10000L);
        locationRequest.b = 10000L;
        if (!locationRequest.d) {
            locationRequest.c = (long) (10000L / 6.0);
        }
        LocationRequest.C0(5000L);
        locationRequest.d = true;
        locationRequest.c = 5000L;
        locationRequest.a = 100;

        ArrayList<LocationRequest> locationRequests = new ArrayList<>();
        locationRequests.add(locationRequest);

        e.j.a.b.i.d_2 builder = new e.j.a.b.i.d_2(locationRequests, false, false, null);

        r.a_2 builder1 = new r.a_2();
        builder1.a = new h0(builder);
        builder1.d = 2426;
        e.j.a.b.o.i_2 task = fusedLocationProviderClient.d(0, builder1.a());

        task.h(this, new f_2() {
            @Override
            public void d(Object locationSettingsResponse) {
                // Register the location callback for updates once location settings are satisfied
                e.j.a.b.i.a_2 client = fusedLocationClient;
                b_2 callback = locationCallback;
                Looper looper = Looper.myLooper();
                t updateRequest = new t(locationRequest, t.x, null, false, false, false, null, false, false, null, Long.MAX_VALUE);
                if (looper == null) {
                    e.j.a.b.c.a_2.n(Looper.myLooper() != null,
                            "Can't create handler inside thread that has not called Looper.prepare()");
                    looper = Looper.myLooper();
                }
                String listenerType = b_2.class.getSimpleName();
                e.j.a.b.c.a_2.l(callback, "Listener must not be null");
                e.j.a.b.c.a_2.l(looper, "Looper must not be null");
                e.j.a.b.c.a_2.l(listenerType, "Listener type must not be null");
                j_2 listenerHolder = new j_2<>(looper, callback, listenerType);
                e.j.a.b.i.j_2 unregisterCall = new e.j.a.b.i.j_2(client, listenerHolder);
                e.j.a.b.i.i_2 registerCall = new e.j.a.b.i.i_2(client, unregisterCall, callback, null, updateRequest, listenerHolder);
                e.j.a.b.e.m.l.n_2 registration = new e.j.a.b.e.m.l.n_2<>();
                registration.a = registerCall;
                registration.b = unregisterCall;
                registration.c = listenerHolder;
                registration.d = 2436;
                e.j.a.b.c.a_2.e(true, "Must set register function");
                e.j.a.b.c.a_2.e(registration.b != null, "Must set unregister function");
                e.j.a.b.c.a_2.e(registration.c != null, "Must set holder");
                j_2.a_2 listenerKey = registration.c.c;
                e.j.a.b.c.a_2.l(listenerKey, "Key must not be null");
                j_2 holder = registration.c;
                m_2 registerMethod = new q0(registration, holder, null, true, registration.d);
                s unregisterMethod = new r0(registration, listenerKey);
                Runnable onRegistered = p0.a;
                e.j.a.b.c.a_2.l(holder.c, "Listener has already been released.");
                e.j.a.b.c.a_2.l(unregisterMethod.a, "Listener has already been released.");
                g_2 apiManager = client.j;
                e.j.a.b.o.j_2<Void> taskSource = new e.j.a.b.o.j_2<>();
                apiManager.b(taskSource, registerMethod.d, client);
                b1 registrationTask = new b1(new o0(registerMethod, unregisterMethod, onRegistered), taskSource);
                Handler handler = apiManager.n;
                handler.sendMessage(handler.obtainMessage(8, new n0(registrationTask, apiManager.i.get(), client)));
            }
        });

        task.e(this, new e.j.a.b.o.e_2() {
            @Override
            public void a(Exception exception) {
                switch (((e.j.a.b.e.m.b_2) exception).a.b) {
                    case 6:
                        try {
                            e.j.a.b.e.m.b_2 apiException = (e.j.a.b.e.m.g_2) exception;
                            Status status = apiException.a;
                            if (status.C0()) {
                                PendingIntent pendingIntent = status.d;
                                Objects.requireNonNull(pendingIntent, "null reference");
                                startIntentSenderForResult(pendingIntent.getIntentSender(), 100, null, 0, 0, 0);
                            }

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
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fetchLocation();
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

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
