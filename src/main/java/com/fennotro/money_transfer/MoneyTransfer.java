/*
 * Shows the money-transfer dashboard when the "DMT" flag is found in HomeActivity.serviceStatuses,
 * and a not-activated message otherwise. In the active case onCreate wires a click listener to
 * each tile, attaches an image pager and schedules a timer that auto-slides it, and for display
 * ids starting with "DT" or "MD" requests access flags, whose callback onAccessFlags toggles the
 * fund-transfer card. On resume, when online and activated, a balance request is posted and
 * onResponse parses the JSON reply. The first successful reply also starts one background download
 * per slider URL, and each download appends its bitmap to the list the pager adapter reads.
 * onDestroy cancels the slide timer.
 */
package com.fennotro.money_transfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.listeners.AppConfig;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.NamedFlag;
import app.api.ProfileFlagsLoader;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.AccessFlagsListener;
import app.api.ViewUtils;
import app.moneytransfer.listeners.DisputeSummaryListener;
import app.moneytransfer.listeners.DmtChargesListener;
import app.moneytransfer.listeners.DmtEarningListener;
import app.moneytransfer.listeners.DmtFundTransferListener;
import app.moneytransfer.listeners.DmtMobileVerificationListener;
import app.moneytransfer.listeners.DmtTransactionHistoryListener;
import app.moneytransfer.listeners.DmtWalletSummaryListener;
import app.moneytransfer.listeners.FundRequestBankListener;
import app.moneytransfer.listeners.MoneyTransferAutoSlide;
import app.moneytransfer.listeners.MoneyTransferNoOpListener;
import app.moneytransfer.listeners.MoneyTransferIgnoredClickListener;
import app.moneytransfer.listeners.MoneyTransferInactiveClickListener;
import app.moneytransfer.listeners.MoneyTransferTimerTask;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the callback target for the balance requests it posts (onResponse) and for the access
 * flags it loads (onAccessFlags).
 */
public class MoneyTransfer extends AppCompatActivity implements ResponseListener, AccessFlagsListener {

    public LinearLayout dmtMoneyTransfer, dmtTransactionHistory, dmtWalletSummary, aepsMoneyTransfer, aepsTransactionHistory, aepsWalletSummary, dmtMyEarning, dmtDispute, dmtCharges;
    public CardView fundTransferCard;
    public CardView addMoneyCard;

    /**
     * Same list instance the adapter holds, so bitmaps appended by the loaders appear once the
     * adapter is notified; order follows the order in which loaders finish.
     */
    public ArrayList<Bitmap> sliderBitmaps = new ArrayList<>();
    /**
     * Set only in the activated branch and stays null otherwise, which onDestroy checks before
     * cancelling.
     */
    private Timer slideTimer;
    public ArrayList<String> sliderImageUrls = new ArrayList<>();
    public ImagePagerAdapter sliderAdapter;
    public ViewPager viewPager;
    public TextView walletBalance;
    /**
     * Gates the balance request in onResume; walletBalance and the other dashboard views are only
     * looked up when this is true.
     */
    public Boolean activated = false;
    public Boolean fundTransferEnabled = false, revertTransactionEnabled = false;
    public LinearLayout rootLayout;
    /**
     * Stays true until a reply is fully parsed, so slider URLs are read from the first successful
     * balance reply and ignored afterwards.
     */
    public Boolean loadingSlider = false;
    public LinearLayout notActivatedLayout;
    public ScrollView activatedLayout;

    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        getSupportActionBar().setTitle(R.string.money_transfer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);

        // Set before onResume runs, so the first balance reply is the one that supplies the slider
        // list.
        loadingSlider = true;

        notActivatedLayout = findViewById(R.id.not_activated_layout);
        activatedLayout = findViewById(R.id.activated_layout);

        // Only the views of the chosen layout are looked up; in the not-activated case viewPager,
        // walletBalance and the tiles remain null.
        if (NamedFlag.findFlag("DMT", HomeActivity.serviceStatuses)){
            activated = true;
            notActivatedLayout.setVisibility(View.GONE);
            activatedLayout.setVisibility(View.VISIBLE);

            walletBalance = findViewById(R.id.tvDMTWalletBalance);

            viewPager = findViewById(R.id.viewPager);
            dmtMoneyTransfer = findViewById(R.id.dmt_money_transfer);
            dmtTransactionHistory = findViewById(R.id.dmt_transaction_history);
            dmtWalletSummary = findViewById(R.id.dmt_wallet_summary);
            aepsMoneyTransfer = findViewById(R.id.aeps_money_transfer);
            aepsTransactionHistory = findViewById(R.id.aeps_transaction_history);
            aepsWalletSummary = findViewById(R.id.aeps_wallet_summary);
            addMoneyCard = findViewById(R.id.cvAddMoney);
            dmtMyEarning = findViewById(R.id.dmt_my_earning);
            dmtDispute = findViewById(R.id.dmt_dispute);
            dmtCharges = findViewById(R.id.dmt_charges);
            fundTransferCard = findViewById(R.id.cvFundTransfer);

            // Other ids hide the card at once; for these ids it keeps its layout visibility until
            // onAccessFlags reports the flags.
            if (AppUtils.userProfile.customerDisplayId.startsWith("DT") || AppUtils.userProfile.customerDisplayId.startsWith("MD")) {
                new ProfileFlagsLoader(this,this).loadAccessFlags();
            } else {
                fundTransferCard.setVisibility(View.GONE);
            }

            dmtMoneyTransfer.setOnClickListener(new DmtMobileVerificationListener(this));
            dmtTransactionHistory.setOnClickListener(new DmtTransactionHistoryListener(this));
            dmtWalletSummary.setOnClickListener(new DmtWalletSummaryListener(this));
            aepsMoneyTransfer.setOnClickListener(new MoneyTransferNoOpListener(this));
            aepsTransactionHistory.setOnClickListener(new MoneyTransferIgnoredClickListener(this));
            aepsWalletSummary.setOnClickListener(new MoneyTransferInactiveClickListener(this));
            addMoneyCard.setOnClickListener(new FundRequestBankListener(this));
            dmtMyEarning.setOnClickListener(new DmtEarningListener(this));
            dmtDispute.setOnClickListener(new DisputeSummaryListener(this));
            dmtCharges.setOnClickListener(new DmtChargesListener(this));
            fundTransferCard.setOnClickListener(new DmtFundTransferListener(this));

            ViewUtils.prepareClickableViews(dmtMoneyTransfer,dmtTransactionHistory,dmtWalletSummary,aepsMoneyTransfer,aepsTransactionHistory,aepsWalletSummary,addMoneyCard,dmtMyEarning,dmtDispute,dmtCharges, fundTransferCard);
            // The adapter starts empty because no bitmap has been downloaded yet.
            sliderAdapter = new ImagePagerAdapter(this, sliderBitmaps);
            viewPager.setAdapter(sliderAdapter);

            //slide the images automatically, first after 5 seconds, then every 7 seconds
            final Handler handler = new Handler();
            final Runnable run = new MoneyTransferAutoSlide(this);
            Timer timer = new Timer();   // Create Timer
            // The task gets the Handler created here on the UI thread together with the slide
            // runnable, while the Timer itself fires on its own background thread.
            MoneyTransferTimerTask timerTask = new MoneyTransferTimerTask(this, handler, run);
            timer.schedule(timerTask, 5000, 7000);    // Set Timer
            // Kept so onDestroy can cancel it; without that the timer thread would keep firing
            // after the activity is gone.
            slideTimer = timer;
        } else {
            activated = false;
            notActivatedLayout.setVisibility(View.VISIBLE);
            activatedLayout.setVisibility(View.GONE);
            messageText = findViewById(R.id.tvMessage);

            // The not-activated text is a format string with the app name substituted in.
            String message = String.format(getResources().getString(R.string.money_transfer_not_activated), getResources().getString(R.string.app_name));
            messageText.setText(message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offline, only a snackbar is shown and the displayed balance is left as it was.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        } else {
            if (activated) {
                HashMap<String, String> getWalletBalance = new HashMap<>();
                // An empty parameter map is sent; the reply comes back to this activity through
                // onResponse.
                ProgressRequest getBalance = new ProgressRequest(MoneyTransfer.this, ApiUrls.DMT_BALANCE, getWalletBalance, this, false);
                getBalance.execute();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        super.onDestroy();
    }

    // pager for image slider class
    public class ImagePagerAdapter extends PagerAdapter {
        public Context context;
        public ArrayList<Bitmap> bitmaps;

        public ImagePagerAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public int getCount() {
            // The pager has no pages until the first download completes.
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so identity comparison is enough.
            return view == ((ImageView) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A failed download was stored as null, which leaves this page blank.
            imageView.setImageBitmap(bitmaps.get(position));
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }
    }

    //async task to load image slider from url
    public class SliderImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            // Stays null if the URL is malformed, the connection fails or the stream cannot be
            // decoded, since every exception is caught below.
            Bitmap bitmap = null;
            URL imageUrl = null;
            try {
                imageUrl = new URL((String) objects[0]);
                // The stream is opened through Firebase Performance's URL wrapper and closed by
                // try-with-resources even if decoding throws.
                try (InputStream inputStream = FirebasePerfUrlConnection.openStream(imageUrl)) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            // Runs on the UI thread, so changing the shared list and notifying the adapter here
            // does not race with the pager.
            super.onPostExecute(bitmap);
            // A null result from a failed download is still appended.
            sliderBitmaps.add(bitmap);
            sliderAdapter.notifyDataSetChanged();
        }
    }

    //function call when response for api/request is received; the flag tells whether it failed
    @Override
    public void onResponse(String response, boolean isError) {
        BigDecimal zero = BigDecimal.ZERO;
        if (!isError) {
            try {
                JSONObject object = new JSONObject(response);
                // Parsing the slider shares one try block with the balance, so a reply without a
                // "slider" array skips the balance update too and leaves loadingSlider true for
                // the next reply.
                if (loadingSlider) {
                    JSONArray sliderArray = object.getJSONArray("slider");
                    sliderImageUrls = new ArrayList<>();
                    for (int i = 0; i < sliderArray.length(); i++) {
                        JSONObject jsonObject = sliderArray.getJSONObject(i);
                        sliderImageUrls.add(jsonObject.getString("slider_image"));
                    }

                    for (int i = 0; i < sliderImageUrls.size(); i++) {
                        SliderImageLoader imageLoader = new SliderImageLoader();
                        // Each full URL is the configured image base followed by the relative path
                        // from the reply.
                        imageLoader.execute(new String[]{AppConfig.IMAGE_BASE_URL + sliderImageUrls.get(i)});
                    }
                }
                // A missing "dmt_balance" key throws here, and the outer catch leaves the
                // displayed balance unchanged.
                String balanceInString = object.getString("dmt_balance");
                BigDecimal balance;
                try{
                    // Any unparsable value falls back to zero instead of aborting the update.
                    balance = new BigDecimal(balanceInString);
                } catch (Exception e){
                    balance = zero;
                }

                // Rounds half-up to two decimals: "1234.5" becomes "₹ 1234.50", "10.005" becomes
                // "₹ 10.01", and "abc" becomes "₹ 0.00".
                String wAmount = "\u20b9 " + balance.setScale(2, RoundingMode.HALF_UP);
                walletBalance.setText(wAmount);
                // Cleared only after the whole reply parsed, so later balance refreshes do not
                // download the slider again.
                loadingSlider = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back navigation closes the screen the same way the system back button does.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onAccessFlags(Boolean cash_deposit, Boolean fund_transfer_request,Boolean redeem_request, Boolean pending_request, Boolean fund_transfer, Boolean revert_transaction) {
        this.fundTransferEnabled = fund_transfer;
        this.revertTransactionEnabled = revert_transaction;
        if (this.fundTransferEnabled || this.revertTransactionEnabled) {
            this.fundTransferCard.setVisibility(View.VISIBLE);
        } else {
            this.fundTransferCard.setVisibility(View.GONE);
        }
    }
}
