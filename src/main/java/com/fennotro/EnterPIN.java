/*
 * Gates entry with a four-character PIN or a device biometric check, then either opens the home
 * screen or hands a result back to a recharge or transfer flow. onCreate wires the links, hides
 * the fingerprint link until checkBiometricSupport finds biometrics usable, and reads which mode
 * the caller wants. The PIN path (onVerifyClick) and the fingerprint path
 * (authenticateWithFingerprint) each send a ProgressRequest with this activity as listener, and
 * the shared requestType field tells onResponse which reply it is handling. A success on either
 * path stores the returned token in AppUtils.userEmail and calls navigateAfterLogin, which decides
 * where to go.
 */
package com.fennotro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.mukesh.OtpView;
import com.fennotro.RechargeBillPayment.BroadbandConfirm;
import com.fennotro.RechargeBillPayment.DTHCustomerInfo;
import com.fennotro.RechargeBillPayment.DataCardRechargeConfirm;
import com.fennotro.RechargeBillPayment.ElectricityBill;
import com.fennotro.RechargeBillPayment.GasBillConfirm;
import com.fennotro.RechargeBillPayment.InsuranceConfirm;
import com.fennotro.RechargeBillPayment.LandlineBillConfirm;
import com.fennotro.RechargeBillPayment.MobileRechargeConfirm;
import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.aeps.AEPSFundTransfer;
import com.fennotro.money_transfer.aeps.SettlementTransfer;
import com.fennotro.money_transfer.dmt.DMTMoneyTransfer;
import com.fennotro.money_transfer.dmt.go_processing.GPMoneyTransfer;

import app.listeners.CancelClickListener;
import app.listeners.LogoutClickListener;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;
import app.network.util.NetworkUtils;
import app.util.FormUtils;

import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class EnterPIN extends AppCompatActivity implements ResponseListener {

    /**
     * Mode flags set from the launching intent in onCreate. navigateAfterLogin reads them, and
     * onBackPressed offers the exit dialog only when isLogin is true. serviceType matters only
     * when isRecharge is true.
     */
    public Boolean isLogin = Boolean.FALSE, isRecharge = Boolean.FALSE;
    public String serviceType = "";

    public OtpView pinView;
    public LinearLayout rootLayout;
    public Button verifyButton;
    public TextView forgotPinText, continueLoginText, fingerprintLoginText;

    public Executor executor;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;

    /**
     * Tag of the request most recently sent: 0 before any, verifyRequestType for the PIN check,
     * fingerprintRequestType for token regeneration. onResponse compares against it, so each reply
     * is read according to the last request started, not the one that produced it.
     */
    public Integer requestType = 0;
    public Integer verifyRequestType = 1;
    public Integer fingerprintRequestType = 2;

    public final static int DEFAULT_AUTHENTICATOR = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_p_i_n);

        pinView = findViewById(R.id.otp_view);
        rootLayout = findViewById(R.id.linearLayout);
        verifyButton = findViewById(R.id.btnVerify);
        forgotPinText = findViewById(R.id.tvForgotPIN);
        continueLoginText = findViewById(R.id.tvContinuetoLogin);
        fingerprintLoginText = findViewById(R.id.tvLoginUsingFingerprint);

        // Underlining marks these two text views as tappable links; each opens a further screen or
        // dialog.
        forgotPinText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        continueLoginText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        forgotPinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ForgotPIN opens on top without finishing this screen, so back returns here.
                Intent i = new Intent(EnterPIN.this, ForgotPIN.class);
                startActivity(i);
            }
        });

        // Going back to login needs confirmation; the dialog's buttons are handled by
        // LogoutClickListener and CancelClickListener.
        continueLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(EnterPIN.this);
                dialog.setTitle(R.string.confirmation);
                dialog.setMessage(R.string.are_you_sure_you_want_to_go_to_login);
                dialog.setPositiveButton(R.string.continue_1, new LogoutClickListener(EnterPIN.this));
                dialog.setNegativeButton(R.string.cancel, new CancelClickListener(EnterPIN.this));
                dialog.show();
            }
        });

        // The fingerprint link starts hidden and is shown only if checkBiometricSupport gets
        // BIOMETRIC_SUCCESS; passing FALSE here only updates visibility and never opens a prompt
        // or dialog.
        fingerprintLoginText.setVisibility(View.GONE);
        checkBiometricSupport(Boolean.FALSE);
        Intent intent = getIntent();
        // isLogin wins when both kinds of extras are present. Recharge mode needs both isRecharge
        // and ServiceType, otherwise both flags stay FALSE and serviceType stays empty. An isLogin
        // extra of false still skips the recharge branch.
        if (intent.hasExtra("isLogin")) {
            isLogin = intent.getBooleanExtra("isLogin", false);
        } else if(intent.hasExtra("isRecharge") && intent.hasExtra("ServiceType")) {
            isRecharge = intent.getBooleanExtra("isRecharge", false);
            serviceType = intent.getStringExtra("ServiceType");
        }

        ViewUtils.applyStyle(verifyButton, fingerprintLoginText);
    }

    /**
     * Validates locally before any network call: the PIN must be exactly 4 characters, so an empty
     * field or "123" shows the invalid-PIN snackbar, refocuses the field and sends nothing.
     */
    public void onVerifyClick(View view) {

        Boolean cancel = false;

        if (FormUtils.otpTextEquals(pinView, "") || FormUtils.otpTextLength(pinView) != 4) {
            cancel = true;
            Snackbar.make(rootLayout, R.string.please_enter_valid_pin, Snackbar.LENGTH_SHORT).show();
            pinView.requestFocus();
        }

        if (!cancel) {
            // Set before sending so onResponse routes the reply to the PIN branch.
            requestType = verifyRequestType;
            HashMap<String, String> postData = new HashMap<String, String>();
            // The trimmed PIN is passed through AppUtils.encrypt and sent under the "pin" key.
            postData.put("pin", AppUtils.encrypt(pinView.getText().toString().trim()));

            ProgressRequest request = new ProgressRequest(EnterPIN.this, ApiUrls.VERIFY_PIN, postData, EnterPIN.this, Boolean.TRUE);
            request.execute();
        }

    }

    @Override
    public void onResponse(String response, boolean isFromCache) {

        // Cached replies are ignored; only a fresh reply can log the user in.
        if (!isFromCache) {
            if(requestType.compareTo(verifyRequestType) == 0) {
                // A bare "2" means the PIN was rejected. Anything else must be JSON with a status
                // field; a status other than ResultCode.CODE_1, or a parse failure, shows the same
                // invalid-PIN message, so the user never sees a raw error.
                if (response.equals("2")) {
                    Snackbar.make(rootLayout, R.string.please_enter_valid_pin, Snackbar.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("status").equals(ResultCode.CODE_1.toString())) {
                            AppUtils.userEmail = object.getString("token");
                            navigateAfterLogin();
                        } else {
                            Snackbar.make(rootLayout, R.string.please_enter_valid_pin, Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Snackbar.make(rootLayout, R.string.please_enter_valid_pin, Snackbar.LENGTH_SHORT).show();
                    }
                }
            } else if (requestType.compareTo(fingerprintRequestType) == 0) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals(ResultCode.TOKEN_REGENERATED.toString())) {
                        AppUtils.userEmail = object.getString("token");
                        navigateAfterLogin();
                    } else {
                        Toast.makeText(this, R.string.failed_to_validate_fingerprint, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Decides where the user goes after a successful check. Login mode starts HomeActivity and
     * finishes. Recharge mode maps serviceType to a screen class and returns that intent to the
     * caller through setResult; it is not started and only carries the result. With neither flag
     * set the activity just finishes.
     */
    public final void navigateAfterLogin() {
        if(isLogin) {
            startActivity(new Intent(EnterPIN.this, HomeActivity.class));
        } else if(isRecharge) {
            Intent i = null;
            // Matching is exact and case-sensitive: "GAS" matches, "Gas" does not.
            if(serviceType.equals("Mobile")) {
                i = new Intent(EnterPIN.this, MobileRechargeConfirm.class);
            } else if(serviceType.equals("DTH")) {
                i = new Intent(EnterPIN.this, DTHCustomerInfo.class);
            } else if(serviceType.equals("Datacard")) {
                i = new Intent(EnterPIN.this, DataCardRechargeConfirm.class);
            } else if(serviceType.equals("Landline")) {
                i = new Intent(EnterPIN.this, LandlineBillConfirm.class);
            } else if(serviceType.equals("Electricity")) {
                i = new Intent(EnterPIN.this, ElectricityBill.class);
            } else if(serviceType.equals("GAS")) {
                i = new Intent(EnterPIN.this, GasBillConfirm.class);
            } else if(serviceType.equals("Insurance")) {
                i = new Intent(EnterPIN.this, InsuranceConfirm.class);
            } else if(serviceType.equals("BroadBand")) {
                i = new Intent(EnterPIN.this, BroadbandConfirm.class);
            } else if(serviceType.equals("DMT")) {
                i = new Intent(EnterPIN.this, DMTMoneyTransfer.class);
            } else if(serviceType.equals("GP_DMT")) {
                i = new Intent(EnterPIN.this, GPMoneyTransfer.class);
            } else if (serviceType.equals("AePS Transfer")) {
                i = new Intent(EnterPIN.this, AEPSFundTransfer.class);
            } else if(serviceType.equals("AePS Settlement")) {
                i = new Intent(EnterPIN.this, SettlementTransfer.class);
            }
            // An unmatched serviceType leaves i null and returns before finish(), so the PIN
            // screen stays open with no result set.
            if(i != null) {
                i.putExtra("Status", true);
                // RESULT_OK with Status=true is the only result this screen ever sets.
                setResult(RESULT_OK, i);
            } else {
                return;
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // From the login path, back asks before leaving the app; in other modes back behaves
        // normally and the caller gets no RESULT_OK.
        if(isLogin) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(EnterPIN.this);
            dialog.setTitle(R.string.confirmation);
            dialog.setMessage(R.string.are_you_sure_you_want_to_exit);
            dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Yes brings the home screen forward, finishes this activity and then ends the
                    // whole process with System.exit(1), so nothing after it runs.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startMain);
                    finish();
                    System.exit(1);
                }
            });
            dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only warns; nothing is disabled while offline. Runs on each resume, such as after
        // returning from the enrollment settings screen.
        if(!NetworkUtils.isNetworkAvailable(EnterPIN.this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the support check with authenticate TRUE, so a supported device opens the prompt and a
     * device with nothing enrolled is offered enrollment.
     */
    public void onFingerprintLoginClick(View view) {
        try {
            checkBiometricSupport(Boolean.TRUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check for biometric support
     * @param authenticate if true, authenticates the user when supported
     */
    public final void checkBiometricSupport(Boolean authenticate) {
        // Any exception from the biometric library or the view updates is printed and swallowed,
        // leaving the link as it was.
        try {
            BiometricManager biometricManager = BiometricManager.from(EnterPIN.this);
            // Each result updates the link: success shows it and, when authenticate is TRUE, opens
            // the prompt; no hardware or hardware unavailable hides it; none enrolled keeps its
            // visibility and acts only when authenticate is TRUE; unsupported and unknown change
            // nothing.
            switch (biometricManager.canAuthenticate(255)) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                    fingerprintLoginText.setVisibility(View.VISIBLE);
                    if(authenticate)
                        authenticateWithFingerprint();
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    Log.e("MY_APP_TAG", "No biometric features available on this device.");
                    fingerprintLoginText.setVisibility(View.GONE);
                    break;
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");
                    fingerprintLoginText.setVisibility(View.GONE);
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    // Only an explicit tap offers enrollment; the silent check from onCreate never
                    // shows this dialog.
                    if(authenticate) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(EnterPIN.this);
                        dialog.setTitle(com.razorpay.R.string.app_name);
                        dialog.setMessage(R.string.fingerprint_message);
                        // Not cancelable by back or an outside tap, so the user must choose
                        // Register or No.
                        dialog.setCancelable(false);
                        dialog.setPositiveButton(R.string.register, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                final Intent enrollIntent;
                                // The enrollment screen depends on OS level: API 30 and up uses
                                // ACTION_BIOMETRIC_ENROLL allowing strong biometrics or device
                                // credential, API 28 and 29 use ACTION_FINGERPRINT_ENROLL, and
                                // older versions fall back to general security settings.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                                    enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                                            BiometricManager.Authenticators.BIOMETRIC_STRONG
                                                    | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    enrollIntent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
                                } else {
                                    enrollIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                                }
                                startActivityForResult(enrollIntent, 1234);
                            }
                        });
                        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        Dialog alert = dialog.create();
                        // A failure while displaying the dialog is only logged instead of crashing
                        // the activity.
                        try {
                            alert.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                    break;
                case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the biometric prompt; on success the session token is regenerated.
     */
    public final void authenticateWithFingerprint() {
        try {
            // Callbacks run on the main executor, so they can touch views and start requests
            // directly.
            executor = ContextCompat.getMainExecutor(this);
            // A new prompt and callback replace the fields on each call. A matched biometric does
            // not log in by itself; only the reply to the regeneration request does.
            biometricPrompt = new BiometricPrompt(EnterPIN.this, executor, new BiometricPrompt.AuthenticationCallback() {
                // Errors, including the user pressing the "login using PIN" negative button or
                // cancelling, are ignored, which leaves the user on the PIN screen.
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                }
                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    // Switched before sending so onResponse treats the reply as a token
                    // regeneration; the request carries only the regenerate_token flag, whose
                    // value "1" is passed through AppUtils.encrypt.
                    requestType = fingerprintRequestType;
                    HashMap<String, String> postData = new HashMap<String, String>();
                    postData.put("regenerate_token", AppUtils.encrypt("1"));

                    ProgressRequest request = new ProgressRequest(EnterPIN.this, ApiUrls.REGENERATE_TOKEN, postData, EnterPIN.this, Boolean.TRUE);
                    request.execute();
                }
                // Called for each unrecognised attempt while the prompt stays open; it only shows
                // a toast and does not count or limit attempts.
                @Override
                public void onAuthenticationFailed() {
                    Toast.makeText(getApplicationContext(), "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            });

            // Prompt texts come from resources; the negative button is labelled as a return to PIN
            // login.
            String title = getResources().getString(R.string.login_using_fingerprint);
            String message = getResources().getString(R.string.login_using_your_fingerprint_registered_on_device);
            String cancel = getResources().getString(R.string.login_using_pin);
            // build() rejects an empty title or negative button text
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(title)
                    .setSubtitle(message)
                    .setNegativeButtonText(cancel)
                    .setConfirmationRequired(true)
                    .build();
            // setConfirmationRequired(true) asks for an explicit confirm after passive biometrics
            // such as face; results arrive on the callback built above.
            biometricPrompt.authenticate(promptInfo);
        } catch (Exception e) {
            // A failure building or showing the prompt is only printed; the user stays on the PIN
            // screen with no message.
            e.printStackTrace();
        }
    }
}
