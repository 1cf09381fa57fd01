/*
 * Runs the money-transfer home screen, which shows DMT and AePS wallet balances, a rotating banner
 * slider, service shortcuts and an options menu for activating either service. onCreate picks the
 * activated or not-activated layout from the "DMT" and "AePS" flags in
 * HomeActivity.serviceStatuses, wires the shortcut listeners, and starts a timer for the slider.
 * Every network reply arrives in the single onResponse callback, which branches on requestType, so
 * that field must be set before each request starts. The first successful balance reply also
 * downloads the slider images in background tasks, which append them to a list the pager adapter
 * shares.
 */
package com.fennotro.money_transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prisavan.AEPSPayment;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.aeps.AEPSBeneficiaries;
import com.fennotro.money_transfer.aeps.SettlementTransfer;

import app.network.util.NetworkUtils;
import app.listeners.AppConfig;
import app.core.api.AccessFlagsRequest;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.MerchantCallback;
import app.api.MessageSender;
import app.api.NamedFlag;
import app.api.ProfileFlagsLoader;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.AccessFlagsListener;
import app.api.SelectionListener;
import app.api.SwitchCodes;
import app.api.ViewUtils;
import app.moneytransfer.listeners.AepsAutoSlide;
import app.moneytransfer.listeners.AepsDisputeSummaryListener;
import app.moneytransfer.listeners.AepsDmtChargesListener;
import app.moneytransfer.listeners.AepsDmtEarningListener;
import app.moneytransfer.listeners.AepsDmtWalletSummaryListener;
import app.moneytransfer.listeners.AepsFundRequestListener;
import app.moneytransfer.listeners.AepsFundTransferListener;
import app.moneytransfer.listeners.AepsHistoryListener;
import app.moneytransfer.listeners.AepsMobileVerificationListener;
import app.moneytransfer.listeners.AepsSubmitListener;
import app.moneytransfer.listeners.AepsTimerTask;
import app.moneytransfer.listeners.AepsTransactionHistoryListener;
import app.moneytransfer.listeners.AepsVerifyListener;
import app.moneytransfer.listeners.AepsWalletSummaryListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity instance serves as the callback for network replies, merchant verification, service
 * selection and access flags, so all of these land on the fields below.
 */
public class MoneyTransferAEPS extends AppCompatActivity implements ResponseListener, MerchantCallback, SelectionListener, AccessFlagsListener {

    /**
     * Serves both as the starting requestType, which matches none of the three request codes, and
     * as the zero used when a balance string cannot be parsed.
     */
    public static final int DEFAULT_INT = 0;

    public LinearLayout mainLayout, notActivatedLayout, dmtMoneyTransferButton, dmtTransactionHistoryButton, dmtWalletSummaryButton, dmtMyEarningButton, dmtDisputeButton, dmtChargesButton, aepsButton, aepsSettlementLayout, dmtLayout, aepsLayout, aepsSettlementButton, aepsWalletSummary, dmtAddMoneyButton, dmtFundTransferButton;
    public ScrollView activatedLayout;
    /**
     * isActivated decides whether onResume fetches balances at all. sliderPending is set in
     * onCreate and cleared only after a balance reply parses fully, so slider images are
     * downloaded on the first good reply after each creation.
     */
    public Boolean isActivated = false, sliderPending = false;
    public TextView dmtBalanceText, aepsBalanceText, messageText;
    /**
     * Tags which request is outstanding; onResponse reads it to choose how to parse the body, so
     * every request start sets it first.
     */
    public Integer requestType = DEFAULT_INT;
    public final Integer balanceRequest = 1, settlementRequest = 2, beneficiariesRequest = 3;
    public ViewPager sliderPager;
    public SliderPagerAdapter sliderAdapter;
    /**
     * The same list object is handed to SliderPagerAdapter, so bitmaps appended here become pages
     * after notifyDataSetChanged.
     */
    public ArrayList<Bitmap> sliderBitmaps = new ArrayList<>();
    public ArrayList<String> sliderUrls = new ArrayList<>();
    public CardView aepsWalletCard, dmtWalletCard;

    /**
     * dmtRequested and aepsRequested drive menu visibility; the two fund flags are copied from
     * onAccessFlags and control the fund transfer button.
     */
    public Boolean dmtRequested = false, aepsRequested = false, dmtFundEnabled = false, aepsFundEnabled = false;
    /**
     * Kept so onDestroy can cancel the slide timer; it stays null on the not-activated layout.
     */
    private Timer slideTimer;

    @Override
    public void onResponse(String response, boolean isError) {
        // Replies marked as errors are dropped with no user feedback.
        if (!isError) {
            if (requestType.compareTo(balanceRequest) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if(sliderPending) {
                        // Each array element supplies a relative image name under "slider_image";
                        // the list is rebuilt from scratch on every pass.
                        JSONArray sliders = jsonObject.getJSONArray("slider");
                        sliderUrls = new ArrayList<>();
                        for(int i = 0; i < sliders.length(); i++) {
                            JSONObject object = sliders.getJSONObject(i);
                            sliderUrls.add(object.getString("slider_image"));
                        }

                        for(int i = 0; i < sliderUrls.size(); i++) {
                            // One download task per image name, each given the configured slider
                            // path with the name appended.
                            new SliderImageDownloadTask().execute(new String[]{AppConfig.SLIDER_IMAGE_PATH + sliderUrls.get(i)});
                        }
                    }

                    // getString throws if "dmt_balance" is absent, which skips the rest of this
                    // branch and leaves sliderPending set.
                    String dmtBalance = jsonObject.getString("dmt_balance");
                    BigDecimal dmtBalanceValue;
                    try {
                        // A non-numeric value falls back to zero rather than failing the whole
                        // reply.
                        dmtBalanceValue = new BigDecimal(dmtBalance);
                    } catch (Exception e) {
                        dmtBalanceValue = BigDecimal.valueOf(DEFAULT_INT);
                    }
                    // Shown with two decimals, rounding half up: "1234.5" displays as "₹ 1234.50",
                    // "10.005" as "₹ 10.01", and an unparsable "abc" as "₹ 0.00".
                    dmtBalanceText.setText("₹ " + dmtBalanceValue.setScale(2, RoundingMode.HALF_UP));
                    // The AePS balance is optional; when the key is missing the previous text
                    // stays on screen.
                    if(jsonObject.has("aeps_balance")) {
                        String aepsBalance = jsonObject.getString("aeps_balance");
                        BigDecimal aepsBalanceValue;
                        try {
                            aepsBalanceValue = new BigDecimal(aepsBalance);
                        } catch (Exception e) {
                            aepsBalanceValue = BigDecimal.valueOf(DEFAULT_INT);
                        }
                        aepsBalanceText.setText("₹ " + aepsBalanceValue.setScale(2, RoundingMode.HALF_UP));
                    }
                    // Cleared only after everything above succeeded, so a failed parse leaves the
                    // slider download pending for the next reply.
                    sliderPending = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(settlementRequest) == 0) {
                try {
                    // A raw body of exactly "1" opens the settlement options menu; any other body
                    // opens the beneficiary registration dialog.
                    if (response.equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View view = LayoutInflater.from(this).inflate(R.layout.settlement_menu, null);
                        RelativeLayout rechargeSettlement = view.findViewById(R.id.recharge_layout);
                        RelativeLayout dmtSettlement = view.findViewById(R.id.dmt_layout);
                        // The DMT option is hidden, so its click listener below cannot be reached
                        // by a tap.
                        dmtSettlement.setVisibility(View.GONE);
                        RelativeLayout bankSettlement = view.findViewById(R.id.bank_layout);
                        builder.setView(view);
                        AlertDialog dialog = builder.create();
                        // Makes the dialog window transparent so only the inflated layout is
                        // drawn, without the default dialog background.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        rechargeSettlement.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(MoneyTransferAEPS.this, SettlementTransfer.class);
                                // The SettlementType extra is the only difference between the
                                // recharge and DMT options; both open SettlementTransfer.
                                intent.putExtra("SettlementType", SwitchCodes.SWITCH_ON);
                                startActivity(intent);
                            }
                        });
                        dmtSettlement.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent(MoneyTransferAEPS.this, SettlementTransfer.class);
                                intent.putExtra("SettlementType", SwitchCodes.SWITCH_OFF);
                                startActivity(intent);
                            }
                        });
                        bankSettlement.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startActivity(new Intent(MoneyTransferAEPS.this, AEPSBeneficiaries.class));
                            }
                        });

                        ViewUtils.applyClickEffect(rechargeSettlement, dmtSettlement, bankSettlement);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View view = LayoutInflater.from(this).inflate(R.layout.aeps_settlement_status, null);
                        Button registerBeneficiary = view.findViewById(R.id.btnRegister);
                        builder.setView(view);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        registerBeneficiary.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Switched before the request starts so its reply is handled by
                                // the beneficiaries branch of onResponse.
                                requestType = beneficiariesRequest;
                                HashMap<String, String> params = new HashMap<>();
                                // The mobile number goes through AppUtils.encrypt before it is
                                // sent.
                                params.put("mobile_number", AppUtils.encrypt(AppUtils.userProfile.mobile));
                                // The name is sent as first name, a space, then last name, passed
                                // through AppUtils.encrypt like the mobile number.
                                params.put("name", AppUtils.encrypt(AppUtils.userProfile.firstName + " " + AppUtils.userProfile.lastName));
                                new ProgressRequest(MoneyTransferAEPS.this, ApiUrls.AEPS_SETTLEMENT_REGISTER, params, MoneyTransferAEPS.this, true).execute();
                            }
                        });

                        ViewUtils.applyClickEffect(registerBeneficiary);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(beneficiariesRequest) == 0) {
                try {
                    // The registration reply is JSON; its message is toasted whatever the status,
                    // and only status "1" moves on to the beneficiary list.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    if (status.equals("1")) {
                        startActivity(new Intent(this, AEPSBeneficiaries.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serves one full-bleed ImageView per bitmap; the page count is read live from the shared
     * list, so new downloads add pages.
     */
    public class SliderPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        public Context context;
        public ArrayList<Bitmap> bitmaps;

        public SliderPagerAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the ImageView itself, so a view matches
            // only its own page.
            return view == ((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Stretched to fill the page (FIT_XY), which ignores the image's aspect ratio.
            imageView.setImageBitmap(bitmaps.get(position));
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }

    /**
     * Untyped AsyncTask: the argument is a one-element String array holding the image URL, and the
     * result is a Bitmap.
     */
    public class SliderImageDownloadTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String url = ((String[]) objects)[0];
            Bitmap bitmap = null;
            // The stream goes through Firebase Performance's URL helper and is closed by
            // try-with-resources; any network or decode failure leaves the result null.
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            super.onPostExecute(bitmap);

            // onPostExecute runs on the UI thread, so the list and adapter are updated only from
            // that thread, with pages appended in completion order.
            sliderBitmaps.add(bitmap);
            sliderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_aeps);

        // requireNonNull throws at once if the theme supplies no action bar, instead of failing
        // later.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.money_transfer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mainLayout = findViewById(R.id.linearLayout);
        // Set on every creation so the next balance reply will also load the slider.
        sliderPending = true;
        notActivatedLayout = findViewById(R.id.not_activated_layout);
        activatedLayout = findViewById(R.id.activated_layout);

        // Either enabled service is enough to show the activated layout; each service's own
        // section is then toggled separately below.
        if(NamedFlag.findFlag("DMT", HomeActivity.serviceStatuses) || NamedFlag.findFlag("AePS", HomeActivity.serviceStatuses)) {
            isActivated = true;
            notActivatedLayout.setVisibility(View.GONE);
            activatedLayout.setVisibility(View.VISIBLE);

            dmtBalanceText = findViewById(R.id.tvDMTWalletBalance);
            sliderPager = findViewById(R.id.viewPager);
            dmtMoneyTransferButton = findViewById(R.id.dmt_money_transfer);
            dmtTransactionHistoryButton = findViewById(R.id.dmt_transaction_history);
            dmtWalletSummaryButton = findViewById(R.id.dmt_wallet_summary);
            dmtMyEarningButton = findViewById(R.id.dmt_my_earning);
            dmtDisputeButton = findViewById(R.id.dmt_dispute);
            dmtChargesButton = findViewById(R.id.dmt_charges);
            dmtWalletCard = findViewById(R.id.cvDMTWallet);
            dmtLayout = findViewById(R.id.dmt_layout);
            aepsLayout = findViewById(R.id.aeps_layout);
            dmtAddMoneyButton = findViewById(R.id.dmt_add_money);
            dmtFundTransferButton = findViewById(R.id.dmt_fund_transfer);

            aepsWalletCard = findViewById(R.id.cvAEPSWallet);
            aepsBalanceText = findViewById(R.id.tvAEPSWalletBalance);

            aepsButton = findViewById(R.id.aeps);
            aepsSettlementLayout = findViewById(R.id.aeps_transaction_history);
            aepsSettlementButton = findViewById(R.id.aeps_settlement);
            aepsWalletSummary = findViewById(R.id.aeps_wallet_summary);

            // Only profiles whose display ID starts with "DT" or "MD" load access flags, whose
            // answer decides the fund transfer button; every other profile hides it here.
            if (AppUtils.userProfile.customerDisplayId.startsWith("DT") || AppUtils.userProfile.customerDisplayId.startsWith("MD")) {
                ProfileFlagsLoader loader = new ProfileFlagsLoader(this, this);
                loader.loadAccessFlags();
            } else {
                dmtFundTransferButton.setVisibility(View.GONE);
            }

            if(NamedFlag.findFlag("DMT", HomeActivity.serviceStatuses)) {
                dmtWalletCard.setVisibility(View.VISIBLE);
                dmtLayout.setVisibility(View.VISIBLE);
            } else {
                dmtWalletCard.setVisibility(View.GONE);
                dmtLayout.setVisibility(View.GONE);
            }
            if(NamedFlag.findFlag("AePS", HomeActivity.serviceStatuses)) {
                aepsWalletCard.setVisibility(View.VISIBLE);
                aepsLayout.setVisibility(View.VISIBLE);
            } else {
                aepsWalletCard.setVisibility(View.GONE);
                aepsLayout.setVisibility(View.GONE);
            }

            // Every shortcut gets a listener holding this activity, so the listeners can set
            // requestType and start requests that report back to onResponse.
            dmtMoneyTransferButton.setOnClickListener(new AepsMobileVerificationListener(this));
            dmtTransactionHistoryButton.setOnClickListener(new AepsTransactionHistoryListener(this));
            dmtWalletSummaryButton.setOnClickListener(new AepsDmtWalletSummaryListener(this));
            dmtAddMoneyButton.setOnClickListener(new AepsFundRequestListener(this));
            dmtMyEarningButton.setOnClickListener(new AepsDmtEarningListener(this));
            dmtDisputeButton.setOnClickListener(new AepsDisputeSummaryListener(this));
            dmtChargesButton.setOnClickListener(new AepsDmtChargesListener(this));
            dmtFundTransferButton.setOnClickListener(new AepsFundTransferListener(this));
            aepsButton.setOnClickListener(new AepsSubmitListener(this));
            aepsSettlementLayout.setOnClickListener(new AepsHistoryListener(this));
            aepsSettlementButton.setOnClickListener(new AepsVerifyListener(this));
            aepsWalletSummary.setOnClickListener(new AepsWalletSummaryListener(this));


            ViewUtils.applyClickEffect(dmtMoneyTransferButton, dmtTransactionHistoryButton, dmtWalletSummaryButton, dmtMyEarningButton, dmtDisputeButton, dmtChargesButton, dmtAddMoneyButton, dmtFundTransferButton, aepsButton, aepsSettlementLayout, aepsSettlementButton, aepsWalletSummary);

            // The adapter gets the same sliderBitmaps list that the download tasks append to.
            sliderAdapter = new SliderPagerAdapter(this, sliderBitmaps);
            sliderPager.setAdapter(sliderAdapter);

            // The Handler is created on the main thread and so tied to its looper; it goes to the
            // timer task with the slide listener.
            final Handler handler = new Handler();
            final AepsAutoSlide slideListener = new AepsAutoSlide(this);

            // Auto-slide the banner pager: first after 5 seconds, then every 7 seconds
            final Timer timer = new Timer();
            timer.schedule(new AepsTimerTask(this, handler, slideListener), 5000, 7000);
            // The timer thread runs apart from the activity lifecycle, so this reference is needed
            // for onDestroy to stop it.
            slideTimer = timer;
        } else {
            isActivated = false;
            notActivatedLayout.setVisibility(View.VISIBLE);
            activatedLayout.setVisibility(View.GONE);

            messageText = findViewById(R.id.tvMessage);
            // The not-activated message is a format string filled with the app name.
            String message = String.format(getResources().getString(R.string.money_transfer_aeps_not_activated), getResources().getString(R.string.app_name));
            messageText.setText(message);
        }
        // Sent on both layouts; its flags come back through onAccessFlags.
        new AccessFlagsRequest(this, new HashMap<String, String>(), this, true).execute();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline, a snackbar is shown and the balance refresh is skipped until the next resume.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(mainLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        } else {
            // onResume runs after onCreate and every time the user comes back, so balances refresh
            // after each return from a sub-screen.
            if (isActivated) {
                requestType = balanceRequest;
                new ProgressRequest(this, ApiUrls.MONEY_TRANSFER_BALANCE, new HashMap<String, String>(), this, false).execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Null when the not-activated layout was shown, since no timer was started.
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onMerchantVerified(String merchantid, String retailerid, String authcode, String mpin) {
        Intent intent = new Intent(this, AEPSPayment.class);
        intent.putExtra("picture", R.drawable.logo);
        intent.putExtra("cmp_name", getResources().getString(R.string.app_name));
        intent.putExtra("Merchantid", merchantid);
        intent.putExtra("Retailerid", retailerid);
        intent.putExtra("Authcode", authcode);
        intent.putExtra("Mpin", mpin);
        intent.putExtra("toolColor", getResources().getString(R.string.theme_color));
        intent.putExtra("toolArrawIcon", R.drawable.ic_baseline_arrow_back_white_24);
        intent.putExtra("tabXtxtColorOne", "#FFFFFF");
        intent.putExtra("tabXtxtColorTwo", "#FFFFFF");
        intent.putExtra("tabSelector", "#FFFFFF");
        intent.putExtra("statusColor", getResources().getString(R.string.theme_color));
        intent.putExtra("btnColor", getResources().getString(R.string.theme_color));
        intent.putExtra("cmp_name_txtColor", "#FFFFFF");
        startActivityForResult(intent, 111);
    }

    @Override
    public void onSelectionChanged(boolean isDMT, boolean isAEPS) {
        // Stores the selection and invalidates the menu, which makes onCreateOptionsMenu run again
        // with the new values.
        dmtRequested = isDMT;
        aepsRequested = isAEPS;
        invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code of the AEPS payment screen
        if (requestCode == 111) {
            if (data != null) {
                // The payment screen returns its result text under "ezypay_response_inner"; an
                // empty string means nothing was done and gets a fixed message.
                String message = data.getStringExtra("ezypay_response_inner");
                if (!message.equals("")) {
                    Toast.makeText(MoneyTransferAEPS.this, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MoneyTransferAEPS.this, R.string.no_transaction_done_yet, Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.money_transfer_menu, menu);
        MenuItem activateDMT = menu.findItem(R.id.miActivateDMT);
        MenuItem activateAEPS = menu.findItem(R.id.miActivateAEPS);
        MenuItem checkAEPSStatus = menu.findItem(R.id.miCheckAEPSStatus);

        // Both activate items are reset to visible on each rebuild, then hidden per service below.
        activateDMT.setVisible(true);
        activateAEPS.setVisible(true);

        // A service's activate item is hidden once activation is requested or the service is
        // already enabled.
        if(dmtRequested || NamedFlag.findFlag("DMT", HomeActivity.serviceStatuses)){
            activateDMT.setVisible(false);
        }

        if(aepsRequested || NamedFlag.findFlag("AePS", HomeActivity.serviceStatuses)){
            activateAEPS.setVisible(false);

            // The status check is hidden for an enabled AePS and shown only while AePS is
            // requested but not yet enabled; if neither holds, it keeps its menu-resource default.
            if(NamedFlag.findFlag("AePS", HomeActivity.serviceStatuses))
                checkAEPSStatus.setVisible(false);
            else {
                if(aepsRequested)
                    checkAEPSStatus.setVisible(true);
            }
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Each activate item closes this screen before opening MoneyTransferInstructions with
            // a true boolean extra naming the service to activate.
            case R.id.miActivateDMT:
                finish();
                Intent dmtIntent = new Intent(this, MoneyTransferInstructions.class);
                dmtIntent.putExtra("DMTStatus",true);
                startActivity(dmtIntent);
                break;
            case R.id.miActivateAEPS:
                finish();
                Intent aepsIntent = new Intent(this, MoneyTransferInstructions.class);
                aepsIntent.putExtra("AEPSStatus",true);
                startActivity(aepsIntent);
                break;
            case R.id.miCheckAEPSStatus:
                // Sends the AePS status check through MessageSender.
                new MessageSender(this, true).sendRequest();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onAccessFlags(Boolean textToPay, Boolean billPayment, Boolean pgEnabled, Boolean assistedPayment, Boolean cashDeposit, Boolean imps) {
        // cashDeposit maps to the DMT fund flag and imps to the AePS fund flag; the button shows
        // if either is true, e.g. cashDeposit false and imps true leaves it visible.
        dmtFundEnabled = cashDeposit;
        aepsFundEnabled = imps;

        if(dmtFundEnabled || aepsFundEnabled) {
            dmtFundTransferButton.setVisibility(View.VISIBLE);
        } else {
            dmtFundTransferButton.setVisibility(View.GONE);
        }
    }
}
