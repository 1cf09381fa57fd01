/*
 * Shows the user's referral code and referral terms, loaded by a server request started in
 * onCreate. The user can copy the code or share an invite link. onResponse fills the code and two
 * message texts, and stores the share message and image URL in fields. It shows the invite button
 * only while the referral count is below the maximum. onInviteNowClick wraps the referral URL in a
 * short Firebase Dynamic Link, and onResume only warns with a Snackbar when there is no
 * connection.
 */
package com.fennotro;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.listeners.AppConfig;
import app.listeners.ReferralLinkListener;
import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class ReferAndEarn extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public TextView messageView1, messageView2, referCodeView;
    /**
     * Fallback for both referral counts when a value from the server cannot be parsed as an
     * integer.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Both start empty and are replaced with values from the server response once it has been
     * parsed.
     */
    public String referMessage = "", referImage = "";

    public TextView copyButton;
    public Button inviteButton;

    public void onInviteNowClick(View v) {
        final Dialog dialog = new Dialog(ReferAndEarn.this);
        dialog.setContentView(R.layout.progress_dialog);
        // The dialog cannot be dismissed with the back button and is not dismissed in this method.
        // It is handed to ReferralLinkListener along with the activity.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        String link_ = "https://" + getResources().getString(R.string.website_url) + "/refer?referrer="
                + referCodeView.getText().toString().trim();

        // Build a short dynamic link pointing to the referral URL
        Uri linkUri = Uri.parse(link_);
        // "apn" and "amv" of the link are the Android package name and the minimum version code.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(linkUri)
                .setDomainUriPrefix(AppConfig.dynamicLinkDomain)
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.fennotro.instant_pe_india")
                        .setMinimumVersion(5).build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new ReferralLinkListener(this, dialog));
    }

    @Override
    public void onResponse(String response, boolean error) {
        // When the request reports an error, the response is ignored and all views keep their
        // layout defaults.
        if (!error) {
            try {
                JSONObject object = new JSONObject(response);
                String referCode = object.getString("refer_code");
                // finish() only schedules the activity to close, so the parsing below still runs
                // for an empty code.
                if(referCode.equals("")) {
                    Toast.makeText(this, R.string.refer_code_not_generated_for_your_account, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    referCodeView.setText(referCode);
                }

                // Any missing key here throws a JSONException, which the outer catch only logs.
                // The views that would have been filled after that point keep their defaults.
                JSONObject conditions = object.getJSONObject("conditions");
                String maxRefer = conditions.getString("max_refer");
                String minimumAmount = conditions.getString("minimum_amount");
                String referMessageText = conditions.getString("refer_message");
                String referImageUrl = conditions.getString("refer_image");
                String cashbackAmount = conditions.getString("cashback_amount");
                referMessage = referMessageText;
                referImage = referImageUrl;

                // Joins five string resources with the server values between them, separated by
                // single spaces.
                String message = getResources().getString(R.string.refer_msg_1) + " " + getResources().getString(com.razorpay.R.string.app_name) + " "
                        + getResources().getString(R.string.refer_msg_2) + " " + cashbackAmount + " " + getResources().getString(R.string.refer_msg_3)
                        + " " + minimumAmount + " " + getResources().getString(R.string.refer_msg_4) + " " + maxRefer + " "
                        + getResources().getString(R.string.refer_msg_5);
                messageView1.setText(message);

                message =  getResources().getString(R.string.refer_msg_6) + " " + cashbackAmount + " " + getResources().getString(R.string.refer_msg_7)
                        + " " + minimumAmount + ".";
                messageView2.setText(message);

                String referCount  = object.getString("refer_count");
                // For example, max_refer "5" and refer_count "3" parse to 5 and 3, and since 3 < 5
                // the invite button shows. If max_refer is not numeric, the limit stays 0, and any
                // parsed count of 0 or more hides the button.
                int maxRefers = DEFAULT_VALUE, totalReferCount = DEFAULT_VALUE;
                try {
                    maxRefers = Integer.parseInt(maxRefer);
                } catch (Exception ignored) {
                }

                try {
                    totalReferCount = Integer.parseInt(referCount);
                } catch (Exception ignored) {
                }

                if(totalReferCount < maxRefers) {
                    inviteButton.setVisibility(View.VISIBLE);
                } else {
                    inviteButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        rootLayout = findViewById(R.id.linearLayout);
        messageView1 = findViewById(R.id.tvMessage1);
        messageView2 = findViewById(R.id.tvMessage2);
        referCodeView = findViewById(R.id.tvReferCode);
        copyButton = findViewById(R.id.tvCopy);
        inviteButton = findViewById(R.id.btnInviteNow);

        View decorView = getWindow().getDecorView();
        // Lets the layout draw under the status bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The root layout's background must be an AnimationDrawable, otherwise this cast throws.
        // The fade durations are in milliseconds.
        AnimationDrawable animationDrawable = (AnimationDrawable) rootLayout.getBackground();
        animationDrawable.setEnterFadeDuration(10);
        animationDrawable.setExitFadeDuration(5000);
        animationDrawable.start();

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the trimmed code, the same text used in the invite link.
                ClipData clipData = ClipData.newPlainText("refer code", referCodeView.getText().toString().trim());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(ReferAndEarn.this, "Text copied to clipboard", Toast.LENGTH_LONG).show();
            }
        });

        // The request is sent with empty post data, and its response comes back through onResponse
        // because this activity is passed as the listener.
        HashMap<String, String> postData = new HashMap<>();
        ProgressRequest request = new ProgressRequest(ReferAndEarn.this, ApiUrls.referAndEarnUrl, postData, ReferAndEarn.this, true);
        request.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns when offline and does not retry the request that onCreate started.
        if(!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout,R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }
}
