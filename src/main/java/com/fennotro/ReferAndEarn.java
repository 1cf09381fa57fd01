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

import b.b.c.i_2;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import e.j.d.t.a_2;
import e.j.d.t.b_2;
import e.j.d.t.e.f_2;
import e.o.a.n_2;
import app.listeners.AppConfig;
import app.listeners.ReferralLinkListener;
import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class ReferAndEarn extends i_2 implements ResponseListener {

    public LinearLayout rootLayout;
    public TextView messageView1, messageView2, referCodeView;
    public static final int DEFAULT_VALUE = 0;
    public String referMessage = "", referImage = "";

    public TextView copyButton;
    public Button inviteButton;

    /**
     * Shows a progress dialog the user cannot dismiss. The referral URL is the site address plus
     * "/refer?referrer=" and the displayed code. The dialog is passed to ReferralLinkListener
     * along with the request.
     */
    public void onInviteNowClick(View v) {
        final Dialog dialog = new Dialog(ReferAndEarn.this);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        String link_ = "https://" + getResources().getString(R.string.website_url) + "/refer?referrer="
                + referCodeView.getText().toString().trim();

        // Build a short dynamic link pointing to the referral URL
        a_2 linkBuilder = b_2.c().a();
        Uri linkUri = Uri.parse(link_);
        linkBuilder.c.putParcelable("link", linkUri);
        String domainUriPrefix = AppConfig.dynamicLinkDomain;
        if (domainUriPrefix.matches("(https:\\/\\/)?[a-z0-9]{3,}\\.app\\.goo\\.gl$")
                || domainUriPrefix.matches("(https:\\/\\/)?[a-z0-9]{3,}\\.page\\.link$")) {
            linkBuilder.b.putString("domain", domainUriPrefix.replace("https://", ""));
        }
        linkBuilder.b.putString("domainUriPrefix", domainUriPrefix);
        Bundle androidParameters = new Bundle();
        // "apn" and "amv" are the Dynamic Links parameters for the Android package name and the
        // minimum version code.
        androidParameters.putString("apn", "com.fennotro.instant_pe_india");
        androidParameters.putInt("amv", 5);
        linkBuilder.c.putAll(androidParameters);
        // Without an API key this throws before any request is sent.
        if (linkBuilder.b.getString("apiKey") == null) {
            throw new IllegalArgumentException("Missing API key. Set with setApiKey().");
        }
        f_2 dynamicLinks = linkBuilder.a;
        Bundle builderParameters = linkBuilder.b;
        Uri dynamicLink = (Uri) builderParameters.getParcelable("dynamicLink");
        // A link needs a domain prefix or a full dynamic link. Since the prefix was just set, this
        // throws only when AppConfig.dynamicLinkDomain is empty or null.
        if (TextUtils.isEmpty(builderParameters.getString("domainUriPrefix")) && dynamicLink == null) {
            throw new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix() or setDynamicLinkDomain().");
        }
        dynamicLinks.a.d(1, new f_2.c_2(builderParameters)).b(this, new ReferralLinkListener(this, dialog));
    }

    @Override
    public void onResponse(String response, boolean error) {
        // On an error response nothing on screen changes.
        if (!error) {
            try {
                JSONObject object = new JSONObject(response);
                String referCode = object.getString("refer_code");
                // finish() does not return from this method, so the remaining fields are still
                // parsed and shown.
                if(referCode.equals("")) {
                    Toast.makeText(this, R.string.refer_code_not_generated_for_your_account, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    referCodeView.setText(referCode);
                }

                // A missing key throws JSONException, which the outer catch handles. Views already
                // set before that point keep their new values.
                JSONObject conditions = object.getJSONObject("conditions");
                String maxRefer = conditions.getString("max_refer");
                String minimumAmount = conditions.getString("minimum_amount");
                String referMessageText = conditions.getString("refer_message");
                String referImageUrl = conditions.getString("refer_image");
                String cashbackAmount = conditions.getString("cashback_amount");
                referMessage = referMessageText;
                referImage = referImageUrl;

                String message = getResources().getString(R.string.refer_msg_1) + " " + getResources().getString(com.razorpay.R.string.app_name) + " "
                        + getResources().getString(R.string.refer_msg_2) + " " + cashbackAmount + " " + getResources().getString(R.string.refer_msg_3)
                        + " " + minimumAmount + " " + getResources().getString(R.string.refer_msg_4) + " " + maxRefer + " "
                        + getResources().getString(R.string.refer_msg_5);
                messageView1.setText(message);

                message =  getResources().getString(R.string.refer_msg_6) + " " + cashbackAmount + " " + getResources().getString(R.string.refer_msg_7)
                        + " " + minimumAmount + ".";
                messageView2.setText(message);

                String referCount  = object.getString("refer_count");
                // A value that is not a number counts as 0. With max_refer "10", refer_count "3"
                // shows the button and "10" hides it. A non-numeric max hides it whatever the
                // count.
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
        // Lets the content draw behind the status bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The root layout's background must be an AnimationDrawable, or this cast throws. Each
        // frame fades in over 10 ms and out over 5000 ms.
        AnimationDrawable animationDrawable = (AnimationDrawable) rootLayout.getBackground();
        animationDrawable.setEnterFadeDuration(10);
        animationDrawable.setExitFadeDuration(5000);
        animationDrawable.start();

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("refer code", referCodeView.getText().toString().trim());
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(ReferAndEarn.this, "Text copied to clipboard", Toast.LENGTH_LONG).show();
            }
        });

        // Sends an empty body. The reply comes back through onResponse because this activity is
        // the listener.
        HashMap<String, String> postData = new HashMap<>();
        ProgressRequest request = new ProgressRequest(ReferAndEarn.this, ApiUrls.referAndEarnUrl, postData, ReferAndEarn.this, true);
        request.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only shows a warning. The request made in onCreate is not sent again here.
        if(!n_2.d(this)) {
            Snackbar.j(rootLayout,R.string.no_internet, Snackbar.LENGTH_LONG).m();
        }
    }
}
