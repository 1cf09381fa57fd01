/*
 * Keeps app-wide state in sync with the activity lifecycle. It counts started activities to tell
 * when the whole app moves to the background or back to the foreground, and at each move sends a
 * request to the background or foreground URL. It saves and restores the session fields in each
 * activity's instance state, and sets FLAG_SECURE on money-transfer screens. It also shows a
 * dialog over the resumed activity when a local "RechargePopup" broadcast arrives. A foreground
 * request goes out only after a background request was sent: onActivityStopped sets
 * needsSessionCheck, and the next onActivityStarted that counts 1 clears it.
 */
package com.fennotro.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.fennotro.CustomerVerifyEmailOTP;
import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.EnterPIN;
import com.fennotro.HomeMenu.FundRequest;
import com.fennotro.HomeMenu.PANApplication;
import com.fennotro.HomeMenu.VerifyEmailOTP;
import com.fennotro.HomeMenu.VerifyMobileOTP;
import com.fennotro.Profile;
import com.fennotro.ProfileNew;
import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.VerifyLoginOTP;
import com.fennotro.VerifyOTP;
import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.MoneyTransfer;
import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.MoneyTransferInstructions;
import com.fennotro.money_transfer.MoneyTransferRequest;
import com.fennotro.money_transfer.aeps.AEPSAddBeneficiary;
import com.fennotro.money_transfer.aeps.AEPSBeneficiaries;
import com.fennotro.money_transfer.aeps.AEPSFundTransfer;
import com.fennotro.money_transfer.aeps.AEPSTransactionHistory;
import com.fennotro.money_transfer.aeps.AEPSTransactionHistoryDetails;
import com.fennotro.money_transfer.aeps.AEPSWalletSummary;
import com.fennotro.money_transfer.aeps.SettlementTransfer;
import com.fennotro.money_transfer.dmt.DMTAddBeneficiary;
import com.fennotro.money_transfer.dmt.DMTBeneficiaries;
import com.fennotro.money_transfer.dmt.DMTCharges;
import com.fennotro.money_transfer.dmt.DMTMobileVerification;
import com.fennotro.money_transfer.dmt.DMTMoneyTransfer;
import com.fennotro.money_transfer.dmt.DMTMyEarning;
import com.fennotro.money_transfer.dmt.DMTReceipt;
import com.fennotro.money_transfer.dmt.DMTSenderRegistration;
import com.fennotro.money_transfer.dmt.DMTTransactionHistory;
import com.fennotro.money_transfer.dmt.DMTTransactionHistoryDetails;
import com.fennotro.money_transfer.dmt.DMTVerificationCode;
import com.fennotro.money_transfer.dmt.DMTWalletSummary;
import com.fennotro.money_transfer.dmt.go_processing.GPAddBeneficiary;
import com.fennotro.money_transfer.dmt.go_processing.GPAddBeneficiaryVerificationCode;
import com.fennotro.money_transfer.dmt.go_processing.GPBeneficiaries;
import com.fennotro.money_transfer.dmt.go_processing.GPBeneficiaryVerificationCode;
import com.fennotro.money_transfer.dmt.go_processing.GPMobileVerification;
import com.fennotro.money_transfer.dmt.go_processing.GPMoneyTransfer;
import com.fennotro.money_transfer.dmt.go_processing.GPSenderRegistration;
import com.fennotro.money_transfer.dmt.go_processing.GPTransferVerificationCode;
import com.fennotro.money_transfer.dmt.go_processing.GPVerificationCode;
import com.fennotro.money_transfer.dmt.go_processing.GPVerifyBeneficiaryVerificationCode;
import com.fennotro.offline_services.DigitalSignatureCertificate;
import com.fennotro.offline_services.GSTFilling;
import com.fennotro.offline_services.GSTRegistration;
import com.fennotro.offline_services.IncomeTaxReturn;
import com.fennotro.offline_services.MSMECertificate;
import com.fennotro.offline_services.NewFoodLicense;
import com.fennotro.offline_services.NewPANCard;
import com.fennotro.offline_services.ShopActLicense;

import app.api.ApiUrls;
import app.api.CustomerDetails;
import app.api.DialogOkListener;
import app.api.PopupOkListener;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.SessionData;
import app.api.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TestApplication extends Application implements Application.ActivityLifecycleCallbacks, ResponseListener {

    /**
     * Number of activities between onStart and onStop; 0 means nothing is visible. Opening screen
     * B from A runs A paused, B started, then A stopped, so the count goes 1, 2, 1 and never
     * reaches 0 during in-app navigation.
     */
    public int startedActivityCount = 0;
    /**
     * Copied from the most recently stopped activity. A rotation stops and restarts the same
     * activity, so the count drops to 0 and back to 1, and this flag keeps both steps from being
     * reported.
     */
    public boolean changingConfigurations = false;
    /**
     * The default handler that was in place before onCreate replaced it; crashHandler forwards
     * every uncaught exception to it.
     */
    public Thread.UncaughtExceptionHandler uncaughtHandler;

    /**
     * Last resumed activity, used as the window for popup dialogs. It is only reassigned on
     * resume.
     */
    public Activity currentActivity;

    /**
     * Starts FALSE, so the first launch sends no foreground request. It becomes TRUE only when a
     * background request is sent.
     */
    public Boolean needsSessionCheck = Boolean.FALSE;

    @Override
    public void onCreate() {
        super.onCreate();

        // The previous handler must be read before crashHandler is installed. In the other order
        // uncaughtHandler would be crashHandler itself, and forwarding would recurse.
        uncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // From here on, every activity's lifecycle runs through the callbacks below.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Passes the thread and throwable on unchanged to the handler saved in onCreate.
     */
    public Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            uncaughtHandler.uncaughtException(thread, throwable);
        }
    };

    /**
     * Runs for every activity before its own onCreate body. It restores the session and marks the
     * money-transfer screens as secure.
     */
    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable Bundle savedInstanceState) {

        // A bundle is present only when the activity is being recreated, for example after the
        // process was killed. Static SessionData fields are lost in that case, so they are read
        // back using the same keys that onActivitySaveInstanceState writes.
        if (savedInstanceState != null) {
            SessionData.userId = savedInstanceState.getString("USER_ID");
            SessionData.token = savedInstanceState.getString("TOKEN");
            SessionData.user = (CustomerDetails) savedInstanceState.getSerializable("USER");
            SessionData.news = (ArrayList) savedInstanceState.getSerializable("NEWS");
        }

        //Restricting screenshot capability for money transfer related screens
        if(activity instanceof DMTMobileVerification ||
                activity instanceof DMTVerificationCode ||
                activity instanceof DMTAddBeneficiary ||
                activity instanceof DMTBeneficiaries ||
                activity instanceof DMTMoneyTransfer ||
                activity instanceof DMTSenderRegistration ||
                activity instanceof DMTReceipt ||
                activity instanceof DMTTransactionHistory ||
                activity instanceof DMTTransactionHistoryDetails ||
                activity instanceof DMTWalletSummary ||
                activity instanceof DMTMyEarning ||
                activity instanceof MoneyTransferAEPS ||
                activity instanceof DMTCharges ||
                activity instanceof GPAddBeneficiary ||
                activity instanceof GPAddBeneficiaryVerificationCode ||
                activity instanceof GPBeneficiaries ||
                activity instanceof GPBeneficiaryVerificationCode ||
                activity instanceof GPMobileVerification ||
                activity instanceof GPMoneyTransfer ||
                activity instanceof GPSenderRegistration ||
                activity instanceof GPTransferVerificationCode ||
                activity instanceof GPVerificationCode ||
                activity instanceof GPVerifyBeneficiaryVerificationCode ||
                activity instanceof MoneyTransfer ||
                activity instanceof AEPSAddBeneficiary ||
                activity instanceof AEPSBeneficiaries ||
                activity instanceof AEPSFundTransfer ||
                activity instanceof AEPSTransactionHistory ||
                activity instanceof AEPSTransactionHistoryDetails ||
                activity instanceof AEPSWalletSummary ||
                activity instanceof MoneyTransferInstructions ||
                activity instanceof MoneyTransferRequest ||
                activity instanceof SettlementTransfer)
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Detects the app returning to the foreground: the first started activity after a background
     * request was sent.
     */
    @Override
    public void onActivityStarted(@NonNull final Activity activity) {

        // Incremented before the test, so the first visible activity sees a count of 1.
        startedActivityCount++;
        // A count of 1 alone would also fire on every rotation and on first launch.
        // changingConfigurations and needsSessionCheck filter out those cases.
        if ((startedActivityCount == 1) && !changingConfigurations && (needsSessionCheck)) {
            // A request is made only when the session holds a user id.
            if(!SessionData.userId.equals("")) {
                // Same exclusion list as in onActivityStopped. If the app returns into an excluded
                // screen such as EnterPIN, needsSessionCheck stays TRUE, so the request is sent on
                // a later return to a screen that is not listed.
                if(!(activity instanceof Profile) &&
                        !(activity instanceof FundRequest) &&
                        !(activity instanceof MobileActivity) &&
                        !(activity instanceof CustomerVerifyEmailOTP) &&
                        !(activity instanceof CustomerVerifyMobileOTP) &&
                        !(activity instanceof DMTVerificationCode) &&
                        !(activity instanceof EnterPIN) &&
                        !(activity instanceof VerifyEmailOTP) &&
                        !(activity instanceof VerifyMobileOTP) &&
                        !(activity instanceof VerifyOTP) &&
                        !(activity instanceof PANApplication) &&
                        !(activity instanceof IncomeTaxReturn) &&
                        !(activity instanceof GSTRegistration) &&
                        !(activity instanceof GSTFilling) &&
                        !(activity instanceof NewPANCard) &&
                        !(activity instanceof DigitalSignatureCertificate) &&
                        !(activity instanceof ShopActLicense) &&
                        !(activity instanceof NewFoodLicense) &&
                        !(activity instanceof MSMECertificate) &&
                        !(activity instanceof GPAddBeneficiaryVerificationCode) &&
                        !(activity instanceof GPBeneficiaryVerificationCode) &&
                        !(activity instanceof GPTransferVerificationCode) &&
                        !(activity instanceof GPVerificationCode) &&
                        !(activity instanceof GPVerifyBeneficiaryVerificationCode) &&
                        !(activity instanceof ProfileNew) &&
                        !(activity instanceof VerifyLoginOTP)) {

                    // Set before the request runs, because both lifecycle requests share this
                    // listener and onResponse uses the field to tell them apart.
                    lifecycleState = startedState;

                    // The request carries no parameters of its own.
                    HashMap<String, String> params = new HashMap<>();

                    // The starting activity serves as the request's context, and this Application
                    // receives the result in onResponse.
                    ProgressRequest progressRequest = new ProgressRequest(activity, ApiUrls.appForegroundUrl, params, this, Boolean.FALSE);
                    progressRequest.execute();

                    // Cleared right after dispatch, so each return from the background produces at
                    // most one foreground request.
                    needsSessionCheck = Boolean.FALSE;
                }
            }
        }
    }

    /**
     * Paired with the registration in onActivityResumed. Pausing A unregisters the receiver before
     * resuming B registers it again, so one activity at a time holds it.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(popupReceiver);
    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Recorded so that popupReceiver can attach its dialog to a window that is on screen.
        currentActivity = activity;
        // Broadcasts with action "RechargePopup" reach popupReceiver only while some activity is
        // resumed.
        LocalBroadcastManager.getInstance(activity).registerReceiver(popupReceiver, new IntentFilter("RechargePopup"));
    }

    /**
     * Writes the static session fields into every activity's bundle, so that onActivityCreated can
     * restore them if the process is killed.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull Bundle savedInstanceState) {
        savedInstanceState.putString("USER_ID", SessionData.userId);
        savedInstanceState.putString("TOKEN", SessionData.token);
        savedInstanceState.putSerializable("USER", SessionData.user);
        savedInstanceState.putSerializable("NEWS", SessionData.news);
    }

    @Override
    public void onActivityStopped(@NonNull final Activity activity) {

        // Read before the count test. A rotating activity reports true here, which blocks the
        // background request.
        changingConfigurations = activity.isChangingConfigurations();
        // Balances the increment in onActivityStarted.
        startedActivityCount--;

        // A count of 0 with no configuration change means the last visible activity left the
        // screen, so the app has gone to the background.
        if ((startedActivityCount == 0) && !changingConfigurations) {
            if(!SessionData.userId.equals("")) {
                if(!(activity instanceof Profile) &&
                        !(activity instanceof FundRequest) &&
                        !(activity instanceof MobileActivity) &&
                        !(activity instanceof CustomerVerifyEmailOTP) &&
                        !(activity instanceof CustomerVerifyMobileOTP) &&
                        !(activity instanceof DMTVerificationCode) &&
                        !(activity instanceof EnterPIN) &&
                        !(activity instanceof VerifyEmailOTP) &&
                        !(activity instanceof VerifyMobileOTP) &&
                        !(activity instanceof VerifyOTP) &&
                        !(activity instanceof PANApplication) &&
                        !(activity instanceof IncomeTaxReturn) &&
                        !(activity instanceof GSTRegistration) &&
                        !(activity instanceof GSTFilling) &&
                        !(activity instanceof NewPANCard) &&
                        !(activity instanceof DigitalSignatureCertificate) &&
                        !(activity instanceof ShopActLicense) &&
                        !(activity instanceof NewFoodLicense) &&
                        !(activity instanceof MSMECertificate) &&
                        !(activity instanceof GPAddBeneficiaryVerificationCode) &&
                        !(activity instanceof GPBeneficiaryVerificationCode) &&
                        !(activity instanceof GPTransferVerificationCode) &&
                        !(activity instanceof GPVerificationCode) &&
                        !(activity instanceof GPVerifyBeneficiaryVerificationCode) &&
                        !(activity instanceof ProfileNew) &&
                        !(activity instanceof VerifyLoginOTP)) {

                    // Arms the foreground request in onActivityStarted. An excluded screen leaves
                    // the flag unchanged, so returning to it sends no foreground request.
                    needsSessionCheck = Boolean.TRUE;

                    // Lets onResponse recognise the reply to the background request.
                    lifecycleState = stoppedState;

                    HashMap<String, String> params = new HashMap<>();

                    // Uses the stopping activity as context, because no other activity is visible
                    // at this point.
                    ProgressRequest progressRequest = new ProgressRequest(activity, ApiUrls.appBackgroundUrl, params, this, Boolean.FALSE);
                    progressRequest.execute();
                }
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) { }

    /**
     * 0 before any request, 1 after a background request, 2 after a foreground request.
     * Integer.compareTo in onResponse compares these by value.
     */
    public Integer lifecycleState = 0;
    public Integer stoppedState = 1;
    public Integer startedState = 2;

    /**
     * Matches the reply against the current value of lifecycleState and compares the response body
     * with the SESSION_CODE result code as a string.
     */
    @Override
    public void onResponse(String response, boolean isNetworkProblem) {

        if(lifecycleState.compareTo(stoppedState) == 0)
        {
            if(response.equals(ResultCode.SESSION_CODE.toString()))
            {
            }
        }
        else if(lifecycleState.compareTo(startedState) == 0)
        {
            if(response.equals(ResultCode.SESSION_CODE.toString()))
            {
            }
        }
    }

    /**
     * Shows one of two dialog layouts over currentActivity, chosen from the broadcast's extras.
     */
    public BroadcastReceiver popupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            // The payment layout is used only when the title is "PAYMENT ADDED" and payee_name,
            // upi_id and amount are all present. A "PAYMENT ADDED" broadcast without an amount,
            // for example, gets the generic popup.
            if (!title.equals("PAYMENT ADDED") || !intent.hasExtra("payee_name") || !intent.hasExtra("upi_id") || !intent.hasExtra("amount")) {
                // The dialog needs an activity window, while inflation and resources use the
                // Application context.
                Activity activity = currentActivity;
                TestApplication context1 = TestApplication.this;
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // Back presses and outside taps do not dismiss it.
                    builder.setCancelable(false);
                    final LayoutInflater inflater = LayoutInflater.from(context1);
                    // Inflated with no parent, because the dialog supplies the container when
                    // setView is called.
                    @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.popup_view, null);
                    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
                    TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
                    Button btnOk = (Button) view.findViewById(R.id.btnOk);

                    tvTitle.setText(title);
                    tvMessage.setText(message);

                    // Only the exact title "RECHARGE SUCCESS" gets the green colour and check
                    // icon. Every other title, failures included, is shown in red with the error
                    // icon.
                    if (title.equals("RECHARGE SUCCESS")) {
                        tvTitle.setTextColor(context1.getResources().getColor(R.color.green));
                        ivImage.setImageResource(R.drawable.ic_check_circle_green_25dp);
                    } else {
                        tvTitle.setTextColor(context1.getResources().getColor(android.R.color.holo_red_dark));
                        ivImage.setImageResource(R.drawable.ic_baseline_error_red_24);
                    }

                    builder.setView(view);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    // The OK handler is attached after show and receives the dialog so that it can
                    // close it.
                    btnOk.setOnClickListener(new PopupOkListener(context1, dialog));
                    ViewUtils.setupButton(btnOk);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Present by the check above. These values fill the payment summary fields.
                String payee_name = intent.getStringExtra("payee_name");
                String upi_id = intent.getStringExtra("upi_id");
                String amount = intent.getStringExtra("amount");

                Activity activity = currentActivity;
                TestApplication context1 = TestApplication.this;
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    LayoutInflater inflater = LayoutInflater.from(context1);
                    @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.add_money_status_dialog, null);

                    TextView tvMessage = view.findViewById(R.id.tvMessage);
                    TextView tvPayeeName = view.findViewById(R.id.tvPayeeName);
                    TextView tvUPIID = view.findViewById(R.id.tvUPIID);
                    TextView tvAmount = view.findViewById(R.id.tvAmount);
                    ImageView ivOperator = view.findViewById(R.id.ivOperator);
                    Button btnOk = view.findViewById(R.id.btnOk);
                    RoundRectView app_layout = view.findViewById(R.id.app_layout);
                    // Hides the app_layout section of the shared status dialog.
                    app_layout.setVisibility(View.GONE);

                    // Uses a fixed success message from resources instead of the broadcast's
                    // message extra.
                    tvMessage.setText(R.string.money_added_to_wallet_successfully);
                    ivOperator.setImageResource(R.drawable.ic_baseline_check_circle_green_24);

                    tvPayeeName.setText(payee_name);
                    tvUPIID.setText(upi_id);
                    tvAmount.setText(amount);

                    builder.setView(view);
                    builder.setCancelable(false);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    // Plays the default notification sound. getRingtone can return null when no
                    // sound can be resolved, hence the check.
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(context1.getApplicationContext(), notificationSound);
                    if (r != null) r.play();

                    // Unlike the generic popup, this OK handler also receives the activity the
                    // dialog was shown over.
                    btnOk.setOnClickListener(new DialogOkListener(context1, dialog, activity));
                    ViewUtils.setupButton(btnOk);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
