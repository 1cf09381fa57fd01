/*
 * Shows the banking dashboard when the DMT service flag is set, and otherwise shows a "not
 * activated" message. In the dashboard each tile opens its screen, a ViewPager banner scrolls on a
 * Timer, and every resume requests the DMT dashboard. The first successful reply after the view is
 * created loads the banner images in the background, and every reply refreshes the wallet balance.
 * Distributor-type accounts also load access flags, and onAccessFlags shows or hides the fund
 * transfer card. The screen is marked secure while the fragment exists.
 */
package com.fennotro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.HomeActivity;
import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.aeps.AEPSTransactionHistory;
import com.fennotro.money_transfer.aeps.AEPSWalletSummary;
import com.fennotro.money_transfer.dmt.go_processing.GPMobileVerification;
import com.fennotro.instant_pe_india.R;

import app.listeners.AppConfig;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.NamedFlag;
import app.api.ProfileFlagsLoader;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.AccessFlagsListener;
import app.api.ViewUtils;
import app.ui.shortcuts.BankingChargesClickListener;
import app.ui.shortcuts.BankingDisputeClickListener;
import app.ui.shortcuts.BankingEarningsClickListener;
import app.ui.shortcuts.BankingFundRequestClickListener;
import app.ui.shortcuts.BankingFundTransferClickListener;
import app.ui.shortcuts.BankingMobileVerifyClickListener;
import app.ui.shortcuts.BankingTransactionHistoryClickListener;
import app.ui.shortcuts.BankingWalletSummaryClickListener;
import app.ui.shortcuts.BannerAutoScrollRunnable;
import app.ui.shortcuts.HandlerTimerTask;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankingFragment extends Fragment implements ResponseListener, AccessFlagsListener {

    /**
     * Set in onAttach and cleared in onDetach. The async callbacks check it so they do nothing
     * once the fragment is detached.
     */
    public Context context;

    public LinearLayout notActivatedLayout;
    public ScrollView activatedLayout;
    public TextView messageView;
    public TextView walletBalanceView;
    public ViewPager viewPager;
    public LinearLayout dmtMoneyTransferLayout, dmtTransactionHistoryLayout, dmtWalletSummaryLayout, aepsMoneyTransferLayout, aepsTransactionHistoryLayout,
            aepsWalletSummaryLayout, dmtMyEarningLayout, dmtDisputeLayout, dmtChargesLayout;
    public CardView addMoneyCard, fundTransferCard;

    /**
     * dmtActivated decides whether onResume makes any request. loadingSlider is true from view
     * creation until the first reply that parses in full, so the banner is fetched once per view
     * while the balance updates on each resume.
     */
    public Boolean dmtActivated = false, loadingSlider = false, fundTransferEnabled = false, fundTransferVisible = false;

    /**
     * The same list object is given to SliderAdapter, so bitmaps added here appear in the pager
     * after notifyDataSetChanged.
     */
    public ArrayList<Bitmap> sliderBitmaps = new ArrayList<>();
    /**
     * Created in onCreateView and cancelled in onDestroyView, so each view has exactly one running
     * timer.
     */
    private Timer sliderTimer;
    public ArrayList<String> sliderImageUrls = new ArrayList<>();
    public SliderAdapter sliderAdapter;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banking, container, false);

        ((HomeActivity) getActivity()).lockDrawer();

        // Set before the first dashboard request so its reply also loads the banner.
        loadingSlider = true;

        notActivatedLayout = (LinearLayout) view.findViewById(R.id.not_activated_layout);
        activatedLayout = (ScrollView) view.findViewById(R.id.activated_layout);

        // Outside this branch none of the dashboard views or the adapter are created, which is why
        // onResume checks dmtActivated before requesting.
        if (NamedFlag.findFlag("DMT", HomeActivity.serviceStatuses)) {
            dmtActivated = true;
            notActivatedLayout.setVisibility(View.GONE);
            activatedLayout.setVisibility(View.VISIBLE);

            walletBalanceView = (TextView) view.findViewById(R.id.tvDMTWalletBalance);
            viewPager = (ViewPager) view.findViewById(R.id.viewPager);

            dmtMoneyTransferLayout = view.findViewById(R.id.dmt_money_transfer);
            dmtTransactionHistoryLayout = view.findViewById(R.id.dmt_transaction_history);
            dmtWalletSummaryLayout = view.findViewById(R.id.dmt_wallet_summary);
            aepsMoneyTransferLayout = view.findViewById(R.id.aeps_money_transfer);
            aepsTransactionHistoryLayout = view.findViewById(R.id.aeps_transaction_history);
            aepsWalletSummaryLayout = view.findViewById(R.id.aeps_wallet_summary);
            addMoneyCard = view.findViewById(R.id.cvAddMoney);
            dmtMyEarningLayout = view.findViewById(R.id.dmt_my_earning);
            dmtDisputeLayout = view.findViewById(R.id.dmt_dispute);
            dmtChargesLayout = view.findViewById(R.id.dmt_charges);
            fundTransferCard = view.findViewById(R.id.cvFundTransfer);

            // Fund transfer is only offered to distributor and master distributor accounts.
            if (AppUtils.userProfile.customerDisplayId.startsWith("DT") || AppUtils.userProfile.customerDisplayId.startsWith("MD")) {
                // The card keeps its layout visibility until onAccessFlags answers.
                new ProfileFlagsLoader(requireContext(), this).loadAccessFlags();
            } else {
                // Accounts with other prefixes never request the flags, so the card stays hidden.
                fundTransferCard.setVisibility(View.GONE);
            }

            dmtMoneyTransferLayout.setOnClickListener(new BankingMobileVerifyClickListener(this));
            dmtTransactionHistoryLayout.setOnClickListener(new BankingTransactionHistoryClickListener(this));
            dmtWalletSummaryLayout.setOnClickListener(new BankingWalletSummaryClickListener(this));
            aepsMoneyTransferLayout.setOnClickListener(v -> startActivity(new Intent(requireContext(), MoneyTransferAEPS.class)));
            aepsTransactionHistoryLayout.setOnClickListener(v -> startActivity(new Intent(requireContext(), AEPSTransactionHistory.class)));
            aepsWalletSummaryLayout.setOnClickListener(v -> startActivity(new Intent(requireContext(), AEPSWalletSummary.class)));
            addMoneyCard.setOnClickListener(new BankingFundRequestClickListener(this));
            dmtMyEarningLayout.setOnClickListener(new BankingEarningsClickListener(this));
            dmtDisputeLayout.setOnClickListener(new BankingDisputeClickListener(this));
            dmtChargesLayout.setOnClickListener(new BankingChargesClickListener(this));
            fundTransferCard.setOnClickListener(new BankingFundTransferClickListener(this));
            // The second DMT provider, Go-Processing, has its own tile beside the DMT one.
            view.findViewById(R.id.gp_money_transfer).setOnClickListener(v -> startActivity(new Intent(requireContext(), GPMobileVerification.class)));

            // Click effects are applied to the eleven tiles and cards listed, but not to the
            // Go-Processing tile.
            ViewUtils.applyClickEffect(
                    dmtMoneyTransferLayout, dmtTransactionHistoryLayout, dmtWalletSummaryLayout, aepsMoneyTransferLayout, aepsTransactionHistoryLayout, aepsWalletSummaryLayout,
                    addMoneyCard, dmtMyEarningLayout, dmtDisputeLayout, dmtChargesLayout, fundTransferCard
            );

            // Starts empty; onResponse fills the shared bitmap list.
            sliderAdapter = new SliderAdapter(requireContext(), sliderBitmaps);

            viewPager.setAdapter(sliderAdapter);
            // Timer tasks run on the timer's own thread, so the task gets a Handler made here on
            // the UI thread along with the scroll runnable. The first run comes after 5 seconds
            // and then every 7 seconds.
            Handler handler = new Handler();
            BannerAutoScrollRunnable autoScrollRunnable = new BannerAutoScrollRunnable(this);
            sliderTimer = new Timer();
            sliderTimer.schedule(new HandlerTimerTask(this, handler, autoScrollRunnable), 5000, 7000);
        } else {
            dmtActivated = false;
            notActivatedLayout.setVisibility(View.VISIBLE);
            activatedLayout.setVisibility(View.GONE);
            messageView = (TextView) view.findViewById(R.id.tvMessage);
            // The format string gets the app name as its argument.
            String message = String.format(getResources().getString(R.string.money_transfer_not_activated), getResources().getString(R.string.app_name));
            messageView.setText(message);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends an empty parameter map; the reply goes to onResponse.
        if (dmtActivated)
            new ProgressRequest(requireContext(), ApiUrls.DMT_DASHBOARD, new HashMap<String, String>(), this, false).execute();
    }

    @Override
    public void onAttach(@NonNull  Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = requireActivity().getWindow();
        // FLAG_SECURE keeps the window out of screenshots, screen recording and non-secure
        // displays while this screen is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops scroll ticks from reaching a destroyed view; a new timer starts in
        // onCreateView if the view is rebuilt.
        super.onDestroyView();
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Pager over the fragment's bitmap list. Each page is a new ImageView stretched with FIT_XY,
     * and the page key is that ImageView itself.
     */
    public class SliderAdapter extends PagerAdapter {

        public Context context;
        public ArrayList<Bitmap> bitmaps;

        public SliderAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches its key only by identity, since instantiateItem returns the view it
            // added.
            return view == ((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmaps.get(position));

            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

        /**
         * Removes the ImageView that instantiateItem returned for this position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }

    /**
     * Downloads one banner image per execute call and, back on the UI thread, appends it to the
     * pager.
     */
    public class SliderImageLoader extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {

            String url = strings[0];
            Bitmap bitmap = null;

            // try-with-resources closes the stream whether or not decoding works; a failed
            // download is logged and gives a null result.
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // The bitmap is added only while the fragment is still attached.
            if (context != null) {
                sliderBitmaps.add(bitmap);
                sliderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Ignores error replies and replies that arrive after onDetach.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError && context != null) {
            try {
                JSONObject object = new JSONObject(response);
                if (loadingSlider) {
                    JSONArray array = object.getJSONArray("slider");
                    sliderImageUrls = new ArrayList<>();
                    // Old bitmaps are cleared and the pager is told before new downloads start, so
                    // it never shows a bitmap from a previous load.
                    sliderBitmaps.clear();
                    sliderAdapter.notifyDataSetChanged();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        sliderImageUrls.add(jsonObject.getString("slider_image"));
                    }

                    // Each URL is the relative "slider_image" value appended to
                    // AppConfig.IMAGE_BASE_URL, and each gets its own loader.
                    for (int i = 0; i < sliderImageUrls.size(); i++) {
                        new SliderImageLoader().execute(AppConfig.IMAGE_BASE_URL + sliderImageUrls.get(i));
                    }
                }

                // A missing "slider" or "dmt_balance" key throws before loadingSlider is reset, so
                // the next resume tries the banner again.
                String walletBalance = object.getString("dmt_balance");

                BigDecimal balance;

                try {
                    balance = new BigDecimal(walletBalance);
                } catch (Exception e) {
                    balance = BigDecimal.ZERO;
                }

                // Rounded half-up to two places: "1234.5" shows as "₹ 1234.50" and "10.005" as "₹
                // 10.01"; a non-numeric balance shows "₹ 0.00".
                String formattedBalance = "\u20b9 " + balance.setScale(2, RoundingMode.HALF_UP);
                walletBalanceView.setText(formattedBalance);

                loadingSlider = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the two fund transfer flags are used. They are stored in fields, and the card is shown
     * if either one is true.
     */
    @Override
    public void onAccessFlags(Boolean addFundRequest, Boolean aepsEnabled, Boolean dmtEnabled, Boolean panCardEnabled, Boolean fundTransferFlagEnabled, Boolean fundTransferFlagVisible) {
        fundTransferEnabled = fundTransferFlagEnabled;
        fundTransferVisible = fundTransferFlagVisible;

        if (fundTransferEnabled || fundTransferVisible) {
            fundTransferCard.setVisibility(View.VISIBLE);
        } else {
            fundTransferCard.setVisibility(View.GONE);
        }
    }
}
