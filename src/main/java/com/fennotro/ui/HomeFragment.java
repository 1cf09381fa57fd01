/*
 * Runs the home screen, which shows the wallet balance, a news ticker, an image slider, service
 * grids and an add-money menu. On each resume it asks for the balance, and the first balance reply
 * after the view is built also starts the customer-details request. That reply fills
 * AppUtils.userProfile, AppUtils.serviceList and HomeActivity.serviceStatuses, sets the ticker,
 * may show a banner popup, downloads the slider images and leads to loadServices, which builds the
 * grids from those flags. Replies sent to this fragment all arrive in onResponse, which picks its
 * branch from requestType, so requestType must be set before each request starts. The add-money
 * card goes through a payment-gateway status handler instead and comes back through
 * onPaymentStatus.
 */
package com.fennotro.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.CustomerBanks;
import com.fennotro.DTHCustomerCare;
import com.fennotro.MenuRechargeBillPayment;
import com.fennotro.HomeActivity;
import com.fennotro.HomeMenu.BankDetails;
import com.fennotro.HomeMenu.Dispute;
import com.fennotro.HomeMenu.DisputeSummary;
import com.fennotro.HomeMenu.FundRequest;
import com.fennotro.HomeMenu.FundTransfer;
import com.fennotro.HomeMenu.MobileVerification;
import com.fennotro.HomeMenu.MyCommission;
import com.fennotro.RechargeBillPayment.DTHActivity;
import com.fennotro.RechargeBillPayment.Electricity;
import com.fennotro.RechargeBillPayment.Gas;
import com.fennotro.RechargeBillPayment.Insurance;
import com.fennotro.RechargeBillPayment.Landline;
import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.ReferAndEarn;
import com.fennotro.SelectUPIApp;
import com.fennotro.icici_banking.CollectPayRequest;
import com.fennotro.icici_banking.QRActivity;
import com.fennotro.icici_banking.UPIPayment;
import com.fennotro.instant_pe_india.R;
import com.fennotro.market_price.MarketPrice;
import com.fennotro.razorpay.AddMoney;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.listeners.AppConfig;
import app.api.ApiUrls;
import app.api.CustomerDetails;
import app.api.NameHolder;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.NamedFlag;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.CodeLabel;
import app.api.ProfileFlagsLoader;
import app.api.AccessFlagsListener;
import app.payment.gateway.PaymentGatewayStatusCallback;
import app.offline.ui.OfflineServicesGrid;
import app.payment.gateway.PaymentGatewayStatusHandler;
import app.ui.shortcuts.DialogDismissListener;

import java.math.BigDecimal;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listener interfaces, so ProgressRequest replies, payment-gateway status and
 * profile access flags all arrive in this one fragment and share its fields.
 */
public class HomeFragment extends Fragment implements ResponseListener, PaymentGatewayStatusCallback, AccessFlagsListener {

    /**
     * Set in onAttach and set to null in onDetach. Network callbacks and download tasks check it
     * for null, so a reply that arrives after detach leaves the views alone.
     */
    public Context context;

    /**
     * Picks the onResponse branch for the next reply and holds one of the four constants below.
     * Each request overwrites it just before starting, so only the most recently set kind is
     * handled. The starting value 0 matches no branch.
     */
    public Integer requestType = 0;
    public final Integer REQUEST_CUSTOMER = 1;
    public final Integer REQUEST_BALANCE = 2;
    public final Integer REQUEST_BROKING_LINK = 3;
    public final Integer REQUEST_PAN_LINK = 4;
    public TextView balanceText, newsText;
    public CardView addMoneyCard;
    public ViewPager viewPager;
    public SliderPagerAdapter sliderAdapter;
    /**
     * This is the same list object the slider adapter holds. Adding to it or clearing it changes
     * what the pager shows once notifyDataSetChanged is called.
     */
    public ArrayList<Bitmap> sliderBitmaps = new ArrayList<>();
    /**
     * Relative slider image paths from the customer-details reply. Each such reply replaces the
     * list, and each path is prefixed with AppConfig.sliderBaseUrl before it is downloaded.
     */
    public ArrayList<String> sliderImageUrls = new ArrayList<>();
    public GridLayout quickServicesGrid, billPaymentGrid, othersGrid;
    public ShimmerFrameLayout shimmerLayout;
    public LinearLayout rootLayout;
    public LinearLayout actualLayout, goldLayout, groceryLayout, foodgrainsLayout, marketLayout;

    /**
     * Set to true when a view is created and set to false once a customer-details reply has been
     * handled. While it is true, every balance reply also starts the customer-details request. An
     * error reply skips that handling and leaves it true, so the next resume tries again.
     */
    public Boolean firstLoad = false;

    /**
     * Kept so onDestroyView can cancel the auto-scroll timer; a java.util.Timer keeps running its
     * tasks until it is cancelled.
     */
    private Timer sliderTimer;

    /**
     * Locks the host's drawer while this screen is shown. The cast assumes the host activity is a
     * HomeActivity and throws otherwise.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((HomeActivity) getActivity()).lockDrawer();

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Clearing FLAG_SECURE on the host window allows this screen to appear in screenshots and in
     * recent-app previews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Binds the widgets, fills the offline-services grid, wires the slider and its timer, and sets
     * the click handlers. The data arrives later, through onResume and onResponse.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        // Set on every new view, so the first balance reply after this view is built also fetches
        // customer details.
        firstLoad = true;
        balanceText = v.findViewById(R.id.tvWalletBalance);
        addMoneyCard = v.findViewById(R.id.cvAddMoney);
        viewPager = v.findViewById(R.id.viewPager);
        newsText = v.findViewById(R.id.tvNews);
        quickServicesGrid = v.findViewById(R.id.gridLayout);
        billPaymentGrid = v.findViewById(R.id.glBillPayment);
        othersGrid = v.findViewById(R.id.glOthers);
        shimmerLayout = v.findViewById(R.id.shimmer_layout);
        rootLayout = v.findViewById(R.id.linear_layout);
        actualLayout = v.findViewById(R.id.actual_layout);
        CardView shimmerBillPayment = v.findViewById(R.id.shimmerBillPayment);
        CardView cvBillPayment = v.findViewById(R.id.cvBillPayment);
        CardView shimmerMarketPrice = v.findViewById(R.id.shimmerMarketPrice);
        CardView cvMarketPrice = v.findViewById(R.id.cvMarketPrice);
        goldLayout = v.findViewById(R.id.gold_layout);
        groceryLayout = v.findViewById(R.id.grocery_layout);
        foodgrainsLayout = v.findViewById(R.id.foodgrains_layout);
        marketLayout = v.findViewById(R.id.market_layout);
        CardView shimmerOfflineServices = v.findViewById(R.id.shimmerOfflineServices);
        CardView cvOfflineServices = v.findViewById(R.id.cvOfflineServices);
        GridLayout glOfflineServices = v.findViewById(R.id.glOfflineServices);
        OfflineServicesGrid.fill(this, glOfflineServices);

        // The adapter keeps a reference to sliderBitmaps, so bitmaps that SliderImageTask appends
        // later appear once the adapter is notified.
        sliderAdapter = new SliderPagerAdapter(requireContext(), sliderBitmaps);
        viewPager.setAdapter(sliderAdapter);

        // A Handler made with no arguments is bound to the calling thread's looper, which is the
        // main thread here. Posting to it moves the timer's ticks onto the UI thread, where the
        // ViewPager may be changed.
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                int currentPage = viewPager.getCurrentItem();
                // Wraps to the first page after the last one; with three bitmaps the pages go 0,
                // 1, 2, 0. With no bitmaps the count is 0, the test compares with -1 and never
                // matches, and the pager has no page to move to.
                if (currentPage == sliderAdapter.getCount() - 1) {
                    currentPage = 0;
                } else {
                    currentPage++;
                }
                viewPager.setCurrentItem(currentPage);
            }
        };

        // The first tick comes after 5000 ms and later ticks every 7000 ms.
        Timer timer = new Timer();
        sliderTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run runs on the timer's own thread, so it only posts the update
                // instead of touching the pager directly.
                handler.post(update);
            }
        }, 5000, 7000);

        // Sends the payment-order request with an empty parameter map. Its listener is a
        // PaymentGatewayStatusHandler, so the reply goes to that handler and not to onResponse,
        // and requestType is left unchanged. The handler is given this fragment as its callback;
        // onPaymentStatus then builds the add-money menu.
        addMoneyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context requestContext = requireContext();
                HashMap<String, String> params = new HashMap<>();
                PaymentGatewayStatusHandler task = new PaymentGatewayStatusHandler(requestContext, ApiUrls.paymentOrderUrl, params, HomeFragment.this, true);
                new ProgressRequest(requestContext, ApiUrls.paymentOrderUrl, params, task, true).execute();
            }
        });

        // Shows every ticker item in a dialog list, reading AppUtils.serviceList as the last
        // customer-details reply stored it. Each row is rendered from HTML by NewsAdapter.
        newsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(requireContext());
                dialog.setContentView(R.layout.news_view);
                ListView lvNews = dialog.findViewById(R.id.lvNewsList);
                NewsAdapter adapter = new NewsAdapter(requireContext(), R.layout.list_item_news, AppUtils.serviceList);
                lvNews.setAdapter(adapter);
                dialog.show();
            }
        });
        // A marquee set in the layout scrolls only while the TextView is selected or focused.
        newsText.setSelected(true);

        // Each of the four market tiles opens MarketPrice with its own integer Category extra:
        // foodgrains 1, gold 2, grocery 3 and market 4.
        goldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireContext(), MarketPrice.class);
                intent.putExtra("Category", 2);
                startActivity(intent);
            }
        });

        groceryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent newIntent = new Intent(requireContext(), MarketPrice.class);
                newIntent.putExtra("Category", 3);
                startActivity(newIntent);
            }
        });

        foodgrainsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireContext(), MarketPrice.class);
                intent.putExtra("Category", 1);
                startActivity(intent);
            }
        });

        marketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireContext(), MarketPrice.class);
                intent.putExtra("Category", 4);
                startActivity(intent);
            }
        });

        ViewUtils.applyStyle(newsText, addMoneyCard,  goldLayout, groceryLayout, foodgrainsLayout, marketLayout);
        return v;
    }

    /**
     * Handles every reply sent to this fragment. Error replies, and replies that arrive after
     * detach, are dropped without touching any view. A customer-details reply fills the profile,
     * the flags, the ticker, the banner, the slider and the grids. A balance reply updates the
     * wallet text and may start the customer-details request. The two link replies open the
     * returned URL with ACTION_VIEW.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError && context != null) {
            // compareTo compares the values of these boxed Integer fields.
            if (requestType.compareTo(REQUEST_CUSTOMER) == 0) {
                // The real layout replaces the shimmer placeholder as soon as the reply arrives,
                // even if the parsing below fails part way.
                actualLayout.setVisibility(View.VISIBLE);
                shimmerLayout.setVisibility(View.GONE);
                try {
                    // Reset first, so no flags from an earlier reply remain. Everything added
                    // below, from customer_details, services, refer_earn and pan, is what
                    // loadServices and NamedFlag.findFlag read.
                    HomeActivity.serviceStatuses = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject customer_details = jsonObject.getJSONObject("customer_details");
                    // Every field except email and business_name is required. A missing one throws, skips the rest
                    // of this block, and leaves serviceStatuses partly filled with loadServices
                    // never called.
                    CustomerDetails userProfile = new CustomerDetails();
                    userProfile.firstName = customer_details.getString("first_name");
                    userProfile.lastName = customer_details.getString("last_name");
                    userProfile.customerDisplayId = customer_details.getString("customer_display_id");
                    userProfile.mobile = customer_details.getString("mobile");
                    userProfile.customerType = customer_details.getString("customer_type");
                    // Email is left unset when absent; a missing business_name leaves it empty.
                    if (customer_details.has("email"))
                        userProfile.email = customer_details.getString("email");
                    userProfile.businessName = customer_details.optString("business_name");
                    AppUtils.userProfile = userProfile;

                    // Crashlytics user id and user name for crash reports
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    String userId = AppUtils.userProfile.customerDisplayId;
                    crashlytics.setUserId(userId);
                    FirebaseCrashlytics.getInstance().setCustomKey("user_name", AppUtils.userProfile.firstName + " " + AppUtils.userProfile.lastName);

                    // money_transfer_status and aeps_status are optional, and a flag is added only
                    // when the key is present. Only a value that reads as "1" counts as on; any
                    // other value, "true" included, gives an off flag rather than no flag.
                    if (customer_details.has("money_transfer_status")) {
                        Boolean status = customer_details.getString("money_transfer_status").equals("1");
                        HomeActivity.serviceStatuses.add(new NamedFlag("DMT", status));
                    }

                    if (customer_details.has("aeps_status")) {
                        Boolean status = customer_details.getString("aeps_status").equals("1");
                        HomeActivity.serviceStatuses.add(new NamedFlag("AePS", status));
                    }

                    // An entry with alert_type "1" becomes a ticker item. Any other alert_type is
                    // taken as the popup banner, and when there are several the last one wins. For
                    // example, types 1, 2, 1, 2 give two ticker items and the banner from the
                    // fourth entry.
                    JSONArray notifications = jsonObject.getJSONArray("notifications");
                    ArrayList<NameHolder> serviceList = new ArrayList<>();
                    String banner = "";
                    for (int i = 0; notifications.length() > i; i++) {
                        JSONObject notificationObject = notifications.getJSONObject(i);
                        if (notificationObject.getString("alert_type").equals("1")) {
                            NameHolder sr = new NameHolder();
                            sr.value = notificationObject.getString("html_code");
                            serviceList.add(sr);
                        } else {
                            banner = notificationObject.getString("html_code");
                        }
                    }
                    // Stored globally, so the news dialog and NewsAdapter show these same items
                    // until the next customer-details reply replaces them.
                    AppUtils.serviceList = serviceList;

                    // Joins the ticker items with five tab characters between them and nothing
                    // before the first item. Items A and B give "A", then the five tabs, then "B".
                    // No items give an empty ticker.
                    String displayBalanceNotification = "";
                    for (int i = 0; AppUtils.serviceList.size() > i; i++) {
                        if (!displayBalanceNotification.equals("")) {
                            displayBalanceNotification += "\t\t\t\t\t";
                        }
                        displayBalanceNotification += AppUtils.serviceList.get(i).value;
                    }
                    // The two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT exists from API
                    // 24 on; older versions use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newsText.setText(Html.fromHtml(displayBalanceNotification, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        newsText.setText(Html.fromHtml(displayBalanceNotification));
                    }

                    // The banner popup runs only while HomeActivity.created is true.
                    // PopupImageTask sets that to false after showing the dialog, so later replies
                    // skip the popup until it is set to true again. A stored show_image value of
                    // false in image_pref suppresses the banner. If the key was never written, the
                    // banner is shown whenever one is present.
                    if (HomeActivity.created) {
                        SharedPreferences preferences = requireContext().getSharedPreferences("image_pref", Context.MODE_PRIVATE);
                        if (preferences.contains("show_image")) {
                            if (preferences.getBoolean("show_image", false)) {
                                if (!banner.equals("")) {
                                    // The banner value is a relative path, joined to
                                    // AppConfig.imageBaseUrl with nothing in between.
                                    String bannerUrl = AppConfig.imageBaseUrl + banner;
                                    new PopupImageTask().execute(bannerUrl);
                                }
                            }
                        } else {
                            if (!banner.equals("")) {
                                String bannerUrl = AppConfig.imageBaseUrl + banner;
                                new PopupImageTask().execute(bannerUrl);
                            }
                        }
                    }

                    // Each services entry adds a flag named by its service string. Names such as
                    // "Prepaid-Mobile", "DTH" or "Electricity" are the keys that loadServices
                    // looks up, so they must match exactly.
                    JSONArray services = jsonObject.getJSONArray("services");
                    for (int i = 0; i < services.length(); i++) {
                        JSONObject object = services.getJSONObject(i);
                        String service = object.getString("service");
                        Boolean status = object.getString("status").equals("1");
                        HomeActivity.serviceStatuses.add(new NamedFlag(service, status));
                    }

                    // refer_earn is required, and a missing object throws before the grids are
                    // built. Its status becomes the "Refer & Earn" flag that controls a tile in
                    // the others grid.
                    JSONObject refer_earn = jsonObject.getJSONObject("refer_earn");
                    Boolean referEarnStatus = refer_earn.getString("status").equals("1");
                    HomeActivity.serviceStatuses.add(new NamedFlag("Refer & Earn", referEarnStatus));

                    // pan is optional. When present it becomes the "PAN Activation" flag, which
                    // controls the PAN application tile.
                    if (jsonObject.has("pan")) {
                        Boolean panStatus = jsonObject.getString("pan").equals("1");
                        HomeActivity.serviceStatuses.add(new NamedFlag("PAN Activation", panStatus));
                    }

                    // For display ids starting with "DT" or "MD", the credit and debit access
                    // flags are loaded first, and onAccessFlags builds the grids when they arrive.
                    // Any other id builds the grids at once, with isCredit and isDebit as they
                    // already are.
                    if (AppUtils.userProfile.customerDisplayId.startsWith("DT") || AppUtils.userProfile.customerDisplayId.startsWith("MD")) {
                        new ProfileFlagsLoader(requireContext(), this).loadAccessFlags();
                    } else {
                        loadServices();
                    }

                    // The URL list is replaced here. Downloaded bitmaps are appended to
                    // sliderBitmaps after it is cleared.
                    JSONArray sliders = jsonObject.getJSONArray("sliders");
                    sliderImageUrls = new ArrayList<>();
                    // Clearing the list and notifying before any download starts empties the pager
                    // at once, so no bitmaps from an earlier reply stay in front of the new ones.
                    sliderBitmaps.clear();
                    sliderAdapter.notifyDataSetChanged();
                    for (int i = 0; i < sliders.length(); i++) {
                        JSONObject slider = sliders.getJSONObject(i);
                        sliderImageUrls.add(slider.getString("slider_image"));
                    }

                    // Starts one download task per slider path. Each task appends its bitmap when
                    // it finishes, so the page count grows as the images come in.
                    for (int i = 0; i < sliderImageUrls.size(); i++) {
                        String singleImageUrl = AppConfig.sliderBaseUrl + sliderImageUrls.get(i);
                        new SliderImageTask().execute(singleImageUrl);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set to false even when parsing failed, so a later balance reply for this view
                // does not start the customer-details request again.
                firstLoad = false;
            } else if (requestType.compareTo(REQUEST_BALANCE) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A missing balance key throws a JSONException, which skips the text update.
                    // If the chain conditions below hold, the customer-details request is still
                    // sent.
                    String balance = jsonObject.getString("balance");
                    BigDecimal number = BigDecimal.ZERO;
                    try {
                        number = new BigDecimal(balance);
                    } catch (Exception e) {
                        // an unparsable balance is shown as zero
                    }
                    // Rounds half up to two decimal places after the rupee sign; "1234.5" shows as
                    // "₹ 1234.50" and "10.005" as "₹ 10.01".
                    balance = "\u20B9 " + number.setScale(2, RoundingMode.HALF_UP);

                    balanceText.setText(balance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the first balance reply after the view is built starts the customer-details
                // request, and the shimmer placeholder is shown until its reply arrives.
                // requestType is changed before execute, so that reply goes to the customer
                // branch.
                if (firstLoad) {
                    requestType = REQUEST_CUSTOMER;
                    actualLayout.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.VISIBLE);
                    new ProgressRequest(requireContext(), ApiUrls.customerDetailsUrl, new HashMap<>(), HomeFragment.this, false).execute();
                }
            } else if (requestType.compareTo(REQUEST_BROKING_LINK) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Uri webPage = Uri.parse(jsonObject.getString("link"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(REQUEST_PAN_LINK) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Uri webPage = Uri.parse(jsonObject.getString("pan_url"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both start as false and change only in onAccessFlags. loadServices reads them to decide
     * whether to show the fund tile, and the fund tile passes them on as extras.
     */
    public Boolean isCredit = false;
    public Boolean isDebit = false;

    /**
     * Keeps only the credit and debit flags and ignores the back-office and recharge flags. After
     * detach it does nothing, and the grids are not built from this path.
     */
    @Override
    public void onAccessFlags(Boolean isCredit, Boolean isDebit, Boolean isCreditBackoffice, Boolean isDebitBackoffice, Boolean isPrepaidRecharge, Boolean isDthRecharge) {
        if (context != null) {
            this.isCredit = isCredit;
            this.isDebit = isDebit;
            loadServices();
        }
    }

    /**
     * Builds the three service grids again from HomeActivity.serviceStatuses and
     * AppUtils.userProfile, so both must be filled before it runs. Each grid gets its tiles,
     * padding out to whole rows of four, click handling based on the label, and a one-time layout
     * listener that sizes the cells. At the end it shows or hides the host's banking entry points.
     * Any exception is caught and logged, which leaves the grids as far as they got.
     */
    public final void loadServices() {
        try {
            ArrayList<CodeLabel> codeLabelList = new ArrayList<>();

            // Tile order follows the order of these checks: prepaid, postpaid, DTH, then landline.
            if (NamedFlag.findFlag("Prepaid-Mobile", HomeActivity.serviceStatuses)) {
                codeLabelList.add(new CodeLabel(R.drawable.ic_phone_android_purple_40dp, getResources().getString(R.string.prepaid)));
            }
            if (NamedFlag.findFlag("Postpaid-Mobile", HomeActivity.serviceStatuses)) {
                codeLabelList.add(new CodeLabel(R.drawable.ic_postpaid, getResources().getString(R.string.postpaid)));
            }
            if (NamedFlag.findFlag("DTH", HomeActivity.serviceStatuses)) {
                codeLabelList.add(new CodeLabel(R.drawable.ic_dth, getResources().getString(R.string.dth)));
            }
            if (NamedFlag.findFlag("Landline", HomeActivity.serviceStatuses)) {
                codeLabelList.add(new CodeLabel(R.drawable.ic_landline, getResources().getString(R.string.landline)));
            }

            // pad with empty cells to fill complete rows of four
            if (codeLabelList.size() % 4 != 0) {
                int size = codeLabelList.size();
                // For example, 3 tiles give rem 1 and 4 cells in all, and 5 tiles give rem 3 and 8
                // cells. A padding cell has image resource 0 and an empty label, so it matches no
                // click branch.
                int rem = 4 - (size % 4);
                for (int i = 0; i < rem; i++) {
                    codeLabelList.add(new CodeLabel(0, ""));
                }
            }

            // Cleared first, so a second call, such as one from onAccessFlags, replaces the tiles
            // instead of adding more.
            quickServicesGrid.removeAllViews();

            for (int i = 0; i < codeLabelList.size(); i++) {
                // Inflated without a parent, so the cell's layout comes only from the
                // GridLayout.LayoutParams passed to addView below.
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.gridlayout_item_1, null);
                ImageView serviceImage = view.findViewById(com.prisavan.R.id.imageView);
                TextView serviceName = view.findViewById(R.id.textView);

                final CodeLabel item = codeLabelList.get(i);
                serviceImage.setImageResource(item.code);
                serviceName.setText(item.label);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are routed by comparing the tile's label with localized strings,
                        // so the screen opened depends on the label text and not on the tile's
                        // position.
                        if (item.label.equals(getResources().getString(R.string.prepaid))) {
                            Intent intent = new Intent(requireContext(), MobileActivity.class);
                            intent.putExtra("ServiceType", "Prepaid-Mobile");
                            startActivity(intent);
                        } else if (item.label.equals(getResources().getString(R.string.postpaid))) {
                            Intent intent = new Intent(requireContext(), MobileActivity.class);
                            intent.putExtra("ServiceType", "Postpaid-Mobile");
                            startActivity(intent);
                        } else if (item.label.equals(getResources().getString(R.string.dth))) {
                            startActivity(new Intent(requireContext(), DTHActivity.class));
                        } else if (item.label.equals(getResources().getString(R.string.landline))) {
                            startActivity(new Intent(requireContext(), Landline.class));
                        }
                    }
                });

                ViewUtils.applyStyle(view);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                // A column weight of 1 makes the columns in a row share spare width equally until
                // the layout listener sets explicit widths.
                layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                quickServicesGrid.addView(view, layoutParams);
            }

            // This listener is added on every loadServices call and runs on the next layout pass of
            // the grid. It resizes all children from the grid's current width once.
            quickServicesGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first, so the sizing runs once per loadServices call and not on
                    // every later layout pass.
                    quickServicesGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int gridWidth = quickServicesGrid.getWidth();
                    int gridHeight = quickServicesGrid.getHeight();
                    int columnCount = quickServicesGrid.getColumnCount();
                    int rowCount = quickServicesGrid.getRowCount();
                    // An empty grid has no rows; returning here avoids dividing by zero.
                    if (rowCount == 0) return;

                    // For example, a 1000 px wide grid with 4 columns gives 250 px per column, and
                    // each cell is 240 px wide after the 5 px margin on each side. Heights are
                    // left to wrap their content.
                    int childWidth = (gridWidth / columnCount);
                    int childHeight = (gridHeight / rowCount);

                    int margin = 5;

                    for (int row = 0; row < rowCount; row++) {
                        for (int col = 0; col < columnCount; col++) {
                            // Children are visited row by row, so with 4 columns index 5 is row 1,
                            // column 1.
                            int index = row * columnCount + col;
                            GridLayout.LayoutParams params = (GridLayout.LayoutParams) quickServicesGrid.getChildAt(index).getLayoutParams();
                            params.width = childWidth - margin * 2;
                            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
                            params.setMargins(margin, margin, margin, margin);
                            quickServicesGrid.getChildAt(index).setLayoutParams(params);
                        }
                    }
                }
            });

            // The bill-payment grid is built, padded and sized the same way as the quick-services
            // grid, with electricity, gas, insurance and broadband tiles controlled by their
            // flags.
            ArrayList<CodeLabel> codeLabelList2 = new ArrayList<>();

            if (NamedFlag.findFlag("Electricity", HomeActivity.serviceStatuses)) {
                codeLabelList2.add(new CodeLabel(R.drawable.ic_electricity, getResources().getString(R.string.electricity)));
            }
            if (NamedFlag.findFlag("GAS", HomeActivity.serviceStatuses)) {
                codeLabelList2.add(new CodeLabel(R.drawable.gas, getResources().getString(R.string.gas)));
            }
            if (NamedFlag.findFlag("Insurance", HomeActivity.serviceStatuses)) {
                codeLabelList2.add(new CodeLabel(R.drawable.insurance, getResources().getString(R.string.insurance)));
            }
            if (NamedFlag.findFlag("BroadBand", HomeActivity.serviceStatuses)) {
                codeLabelList2.add(new CodeLabel(R.drawable.brodband, getResources().getString(R.string.broadband)));
            }

            if (codeLabelList2.size() % 4 != 0) {
                int size = codeLabelList2.size();
                int rem = 4 - (size % 4);
                for (int i = 0; i < rem; i++) {
                    codeLabelList2.add(new CodeLabel(0, ""));
                }
            }

            // Cleared first for the same reason as the quick-services grid.
            billPaymentGrid.removeAllViews();

            for (int i = 0; i < codeLabelList2.size(); i++) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.gridlayout_item_1, null);
                ImageView serviceImage = view.findViewById(com.prisavan.R.id.imageView);
                TextView serviceName = view.findViewById(R.id.textView);

                final CodeLabel item = codeLabelList2.get(i);
                serviceImage.setImageResource(item.code);
                serviceName.setText(item.label);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.label.equals(getResources().getString(R.string.electricity))) {
                            startActivity(new Intent(requireContext(), Electricity.class));
                        } else if (item.label.equals(getResources().getString(R.string.gas))) {
                            startActivity(new Intent(requireContext(), Gas.class));
                        } else if (item.label.equals(getResources().getString(R.string.insurance))) {
                            startActivity(new Intent(requireContext(), Insurance.class));
                        } else if (item.label.equals(getResources().getString(R.string.broadband))) {
                            startActivity(new Intent(requireContext(), MenuRechargeBillPayment.class));
                        } else if (item.label.equals(getResources().getString(R.string.angel_broking))) {
                            requestType = REQUEST_BROKING_LINK;
                            new ProgressRequest(requireContext(), ApiUrls.angelBrokingUrl, new HashMap<>(), HomeFragment.this, true).execute();
                        }
                    }
                });

                ViewUtils.applyStyle(view);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                billPaymentGrid.addView(view, layoutParams);
            }

            // Sizes the bill-payment cells once, in the same way as the quick-services listener
            // above.
            billPaymentGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    billPaymentGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int gridWidth = billPaymentGrid.getWidth();
                    int gridHeight = billPaymentGrid.getHeight();
                    int columnCount = billPaymentGrid.getColumnCount();
                    int rowCount = billPaymentGrid.getRowCount();
                    if (rowCount == 0) return;

                    int childWidth = (gridWidth / columnCount);
                    int childHeight = (gridHeight / rowCount);

                    int margin = 5;

                    for (int row = 0; row < rowCount; row++) {
                        for (int col = 0; col < columnCount; col++) {
                            int index = row * columnCount + col;
                            GridLayout.LayoutParams params = (GridLayout.LayoutParams) billPaymentGrid.getChildAt(index).getLayoutParams();
                            params.width = childWidth - margin * 2;
                            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
                            params.setMargins(margin, margin, margin, margin);
                            billPaymentGrid.getChildAt(index).setLayoutParams(params);
                        }
                    }
                }
            });

            // The others grid mixes fixed tiles with tiles that depend on conditions. Tiles appear
            // in the order they are added here.
            ArrayList<CodeLabel> codeLabelList3 = new ArrayList<>();

            // The fund tile needs a display id starting with "DT" or "MD" and at least one of
            // isCredit and isDebit. On the first build for such an id, before onAccessFlags has
            // run, both are false and the tile is left out.
            if ((AppUtils.userProfile.customerDisplayId.startsWith("DT") || AppUtils.userProfile.customerDisplayId.startsWith("MD")) && ((isCredit || isDebit))) {
                codeLabelList3.add(new CodeLabel(R.drawable.ic_baseline_swap_horizontal_circle_24, getResources().getString(R.string.add_debit_fund)));
            }
            codeLabelList3.add(new CodeLabel(R.drawable.ic_assignment_purple_40dp, getResources().getString(R.string.my_commission)));
            codeLabelList3.add(new CodeLabel(R.drawable.ic_account_balance_purple_40dp, getResources().getString(R.string.bank_details)));
            // Member registration depends only on the display-id prefix and not on any access
            // flag.
            if (AppUtils.userProfile.customerDisplayId.startsWith("DT") || AppUtils.userProfile.customerDisplayId.startsWith("MD")) {
                codeLabelList3.add(new CodeLabel(R.drawable.ic_person_add_purple_40dp, getResources().getString(R.string.member_registration)));
            }
            if (NamedFlag.findFlag("Refer & Earn", HomeActivity.serviceStatuses)) {
                codeLabelList3.add(new CodeLabel(R.drawable.ic_refer, getResources().getString(R.string.refer_and_earn)));
            }
            codeLabelList3.add(new CodeLabel(R.drawable.ic_feedback_black_24dp, getResources().getString(R.string.dispute_settlement)));
            codeLabelList3.add(new CodeLabel(R.drawable.ic_baseline_list_alt_24, getResources().getString(R.string.raise_dispute_summary)));
            codeLabelList3.add(new CodeLabel(R.drawable.ic_customer_care, getResources().getString(R.string.dth_customer_care)));
            codeLabelList3.add(new CodeLabel(R.drawable.ic_add_bank, getResources().getString(R.string.add_bank)));
            if (NamedFlag.findFlag("PAN Activation", HomeActivity.serviceStatuses)) {
                codeLabelList3.add(new CodeLabel(R.drawable.ic_card, getResources().getString(R.string.pan_application)));
            }

            // Padding works as in the other grids. For example, 8 fixed and gated tiles need no
            // padding, while 9 tiles get 3 empty cells.
            if (codeLabelList3.size() % 4 != 0) {
                int size = codeLabelList3.size();
                int rem = 4 - (size % 4);
                for (int i = 0; i < rem; i++) {
                    codeLabelList3.add(new CodeLabel(0, ""));
                }
            }

            // Cleared first, so building the grid again after onAccessFlags replaces the first set
            // of tiles.
            othersGrid.removeAllViews();

            for (int i = 0; i < codeLabelList3.size(); i++) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.gridlayout_item_1, null);
                ImageView serviceImage = view.findViewById(com.prisavan.R.id.imageView);
                TextView serviceName = view.findViewById(R.id.textView);

                final CodeLabel item = codeLabelList3.get(i);
                serviceImage.setImageResource(item.code);
                serviceName.setText(item.label);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes both access flags and is_dmt_wallet set to false, so FundTransfer
                        // can limit itself to the directions this user may use.
                        if (item.label.equals(getResources().getString(R.string.add_debit_fund))) {
                            Intent intent = new Intent(requireContext(), FundTransfer.class);
                            intent.putExtra("is_credit", isCredit);
                            intent.putExtra("is_debit", isDebit);
                            intent.putExtra("is_dmt_wallet", false);
                            startActivity(intent);
                        } else if (item.label.equals(getResources().getString(R.string.my_commission))) {
                            startActivity(new Intent(requireContext(), MyCommission.class));
                        } else if (item.label.equals(getResources().getString(R.string.bank_details))) {
                            startActivity(new Intent(requireContext(), BankDetails.class));
                        } else if (item.label.equals(getResources().getString(R.string.member_registration))) {
                            startActivity(new Intent(requireContext(), MobileVerification.class));
                        } else if (item.label.equals(getResources().getString(R.string.refer_and_earn))) {
                            startActivity(new Intent(requireContext(), ReferAndEarn.class));
                        } else if (item.label.equals(getResources().getString(R.string.dispute_settlement))) {
                            startActivity(new Intent(requireContext(), Dispute.class));
                        } else if (item.label.equals(getResources().getString(R.string.raise_dispute_summary))) {
                            startActivity(new Intent(requireContext(), DisputeSummary.class));
                        } else if (item.label.equals(getResources().getString(R.string.dth_customer_care))) {
                            startActivity(new Intent(requireContext(), DTHCustomerCare.class));
                        } else if (item.label.equals(getResources().getString(R.string.add_bank))) {
                            startActivity(new Intent(requireContext(), CustomerBanks.class));
                        } else if (item.label.equals(getResources().getString(R.string.pan_application))) {
                            // requestType is set before the request is sent, so onResponse opens
                            // the returned pan_url.
                            requestType = REQUEST_PAN_LINK;
                            new ProgressRequest(requireContext(), ApiUrls.panUrl, new HashMap<>(), HomeFragment.this, true).execute();
                        }
                    }
                });

                ViewUtils.applyStyle(view);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                othersGrid.addView(view, layoutParams);
            }

            // Sizes the others-grid cells once, with the same width formula and 5 px margins as
            // the other two grids.
            othersGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    othersGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int gridWidth = othersGrid.getWidth();
                    int gridHeight = othersGrid.getHeight();
                    int columnCount = othersGrid.getColumnCount();
                    int rowCount = othersGrid.getRowCount();

                    int childWidth = (gridWidth / columnCount);
                    int childHeight = (gridHeight / rowCount);

                    int margin = 5;

                    for (int row = 0; row < rowCount; row++) {
                        for (int col = 0; col < columnCount; col++) {
                            int index = row * columnCount + col;
                            GridLayout.LayoutParams params = (GridLayout.LayoutParams) othersGrid.getChildAt(index).getLayoutParams();
                            params.width = childWidth - margin * 2;
                            params.height = GridLayout.LayoutParams.WRAP_CONTENT;
                            params.setMargins(margin, margin, margin, margin);
                            othersGrid.getChildAt(index).setLayoutParams(params);
                        }
                    }
                }
            });

            // The banking button and the second bottom-navigation item are shown or hidden
            // together. They are driven only by the entries named "DMT" and "AePS".
            if (NamedFlag.findFlag("DMT", HomeActivity.serviceStatuses) || NamedFlag.findFlag("AePS", HomeActivity.serviceStatuses)) {
                // fabBanking and bottomNavView are read as static fields of HomeActivity. The
                // second menu item of the bottom navigation is shown and hidden together with the
                // banking button.
                HomeActivity.fabBanking.setVisibility(View.VISIBLE);
                HomeActivity.bottomNavView.getMenu().getItem(1).setVisible(true);
            } else {
                HomeActivity.fabBanking.setVisibility(View.GONE);
                HomeActivity.bottomNavView.getMenu().getItem(1).setVisible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the add-money dialog. Six rows are shown or hidden by their own flags, four rows get
     * message texts from the server, and every row closes the dialog before it opens its screen.
     * This method does not change the bank-transfer row's visibility or message, so that row stays
     * as the layout defines it.
     */
    public final void showAddMoneyMenu(Boolean isBankingOn, Boolean isUPIOn, Boolean isWorldlineOn, Boolean isUPIPaymentOn, Boolean isCollectPayOn, Boolean isQROn, String bankingText, String upiText, String worldlineText, String upiPaymentText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        View view = LayoutInflater.from(requireContext()).inflate(R.layout.add_money_menu, null);

        RelativeLayout rlRequestThroughUPI = view.findViewById(R.id.rlUPI);
        RelativeLayout rlRequestThroughBank = view.findViewById(R.id.rlBankTransfer);
        RelativeLayout rlRequestThroughPG = view.findViewById(R.id.rlPayment);
        RelativeLayout rlRequestThroughUPIIntent = view.findViewById(R.id.rlUPIApp);
        RelativeLayout rlRequestThroughUPIPayment = view.findViewById(R.id.rlUPIPayment);
        RelativeLayout rlRequestThroughCollectPay = view.findViewById(R.id.rlCollectPayRequest);
        RelativeLayout rlRequestThroughQRCode = view.findViewById(R.id.rlQR);
        TextView tvUPIMsg = view.findViewById(R.id.tvUPIMsg);
        TextView tvBankMsg = view.findViewById(R.id.tvBankMsg);
        TextView tvUPIAppMsg = view.findViewById(R.id.tvUPIAppMsg);
        TextView tvPGMsg = view.findViewById(R.id.tvPaymentGatewayMsg);
        TextView tvUPIPayment = view.findViewById(R.id.tvUPIPaymentMsg);

        // bankingText goes into the rlUPI row, upiText into the UPI-app row, worldlineText into
        // the payment-gateway row and upiPaymentText into the UPI-payment row.
        tvUPIMsg.setText(bankingText);
        tvUPIAppMsg.setText(upiText);
        tvPGMsg.setText(worldlineText);
        tvUPIPayment.setText(upiPaymentText);

        // isBankingOn controls the rlUPI row, and that row opens FundRequest with type "UPI".
        if (isBankingOn) {
            rlRequestThroughUPI.setVisibility(View.VISIBLE);
        } else {
            rlRequestThroughUPI.setVisibility(View.GONE);
        }

        if (isUPIOn) {
            rlRequestThroughUPIIntent.setVisibility(View.VISIBLE);
        } else {
            rlRequestThroughUPIIntent.setVisibility(View.GONE);
        }

        if (isWorldlineOn) {
            rlRequestThroughPG.setVisibility(View.VISIBLE);
        } else {
            rlRequestThroughPG.setVisibility(View.GONE);
        }

        if (isUPIPaymentOn) {
            rlRequestThroughUPIPayment.setVisibility(View.VISIBLE);
        } else {
            rlRequestThroughUPIPayment.setVisibility(View.GONE);
        }

        if (isCollectPayOn) {
            rlRequestThroughCollectPay.setVisibility(View.VISIBLE);
        } else {
            rlRequestThroughCollectPay.setVisibility(View.GONE);
        }

        if (isQROn) {
            rlRequestThroughQRCode.setVisibility(View.VISIBLE);
        } else {
            rlRequestThroughQRCode.setVisibility(View.GONE);
        }

        // The listeners are attached after show. Each one captures the final dialog, so it can
        // dismiss it before starting its activity.
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        rlRequestThroughUPI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The UPI and bank rows both open FundRequest and differ only in the type extra,
                // "UPI" or "BANK".
                Intent intent = new Intent(requireContext(), FundRequest.class);
                intent.putExtra("type", "UPI");
                startActivity(intent);
            }
        });

        rlRequestThroughBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(requireContext(), FundRequest.class);
                intent.putExtra("type", "BANK");
                startActivity(intent);
            }
        });

        rlRequestThroughUPIIntent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Opens the UPI app chooser with no extras.
                Intent intent = new Intent(requireContext(), SelectUPIApp.class);
                startActivity(intent);
            }
        });

        rlRequestThroughPG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The payment-gateway row, controlled by isWorldlineOn, opens AddMoney.
                Intent intent = new Intent(requireContext(), AddMoney.class);
                startActivity(intent);
            }
        });

        rlRequestThroughUPIPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(requireContext(), UPIPayment.class);
                startActivity(intent);
            }
        });

        rlRequestThroughCollectPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(requireContext(), CollectPayRequest.class);
                startActivity(intent);
            }
        });

        rlRequestThroughQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(requireContext(), QRActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Receives the add-money methods that are turned on, together with their texts, and passes
     * them unchanged to showAddMoneyMenu.
     */
    @Override
    public void onPaymentStatus(Boolean isBankingOn, Boolean isUPIOn, Boolean isWorldlineOn, Boolean isUPIPaymentOn, Boolean isCollectPayOn, Boolean isQROn, String bankingText, String upiText, String worldlineText, String upiPaymentText) {
        showAddMoneyMenu(isBankingOn, isUPIOn, isWorldlineOn, isUPIPaymentOn, isCollectPayOn, isQROn, bankingText, upiText, worldlineText, upiPaymentText);
    }

    /**
     * Asks for the balance on every resume, including each return from a screen opened here. Only
     * the first balance reply after the view is built goes on to fetch customer details.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestType = REQUEST_BALANCE;
        new ProgressRequest(requireContext(), ApiUrls.balanceUrl, new HashMap<>(), HomeFragment.this, false).execute();
    }

    /**
     * Cancels the slider timer together with the view; the next onCreateView creates a new one.
     * Setting the field to null stops a second cancel on this timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
    }

    /**
     * Once context is null, the pending network callbacks and download tasks skip their UI work.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Renders each NameHolder value as HTML in the txt view of the given row layout. A new row
     * view is inflated for every position; convertView is not reused.
     */
    public class NewsAdapter extends ArrayAdapter<NameHolder> {
        public int layoutResource;
        public Context context;
        public ArrayList<NameHolder> mylist;

        public NewsAdapter(Context context, int layoutResource, ArrayList<NameHolder> myobjs) {
            super(context, layoutResource, myobjs);
            this.context = context;
            this.layoutResource = layoutResource;
            this.mylist = myobjs;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(layoutResource, null);
            TextView txt = view.findViewById(R.id.txt);
            // The same API 24 split as for the ticker: the two-argument Html.fromHtml is used from
            // N on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txt.setText(Html.fromHtml(mylist.get(position).value, Html.FROM_HTML_MODE_COMPACT));
            } else {
                txt.setText(Html.fromHtml(mylist.get(position).value));
            }
            return view;
        }
    }

    /**
     * Each page is a plain ImageView over the shared bitmap list. instantiateItem returns the view
     * itself as the page key, which is why isViewFromObject compares the view with the key
     * directly.
     */
    public class SliderPagerAdapter extends PagerAdapter {

        public Context context;
        public ArrayList<Bitmap> bitmaps;

        public SliderPagerAdapter(Context context, ArrayList<Bitmap> list) {
            this.context = context;
            this.bitmaps = list;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == ((ImageView) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // position must be below bitmaps.size(). FIT_XY stretches the image to fill the page
            // without keeping its aspect ratio, and a null bitmap gives an empty page.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(bitmaps.get(position));
            ViewPager vp = (ViewPager) container;
            vp.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes exactly the ImageView that instantiateItem added for this page.
            ViewPager vp = (ViewPager) container;
            ImageView imageView = (ImageView) object;
            vp.removeView(imageView);
        }

        @Override
        public int getCount() {
            // The count follows the shared list, which changes as downloads finish, so
            // notifyDataSetChanged must follow every change to it.
            return bitmaps.size();
        }
    }

    /**
     * Downloads one slider image in the background through FirebasePerfUrlConnection, which
     * records the request's network timing, and appends the decoded bitmap on the main thread. If
     * the download or the decoding fails, the result is null and that null is still appended.
     */
    public class SliderImageTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String imageUrl = (String) objects[0];
            Bitmap bitmap = null;
            // try-with-resources closes the stream whether decoding works or throws.
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(imageUrl))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            Bitmap bitmap = (Bitmap) o;
            // Skipped after detach; otherwise the bitmap joins the shared list and the pager is
            // told to refresh, which also restarts the timer's wrap at the new count.
            if (context != null) {
                sliderBitmaps.add(bitmap);
                sliderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Downloads the banner image the same way as the slider task and shows it in a dialog. The
     * dialog cannot be closed with back or an outside tap; its close icon is wired to it through a
     * DialogDismissListener.
     */
    public class PopupImageTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String imageUrl = (String) objects[0];
            Bitmap bitmap = null;
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(imageUrl))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            Bitmap bitmap = (Bitmap) o;
            // Checks for detach before showing, because a dialog needs a live context from
            // requireContext.
            if (context != null) {
                final Dialog dialog = new Dialog(requireContext());
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.alert_image, null);
                ImageView ivClose = view.findViewById(R.id.ivClose);
                ImageView ivImage = view.findViewById(com.prisavan.R.id.imageView);
                ivImage.setImageBitmap(bitmap);
                ivClose.setOnClickListener(new DialogDismissListener(this, dialog));
                dialog.setContentView(view);
                dialog.setCancelable(false);
                // The transparent window background leaves only the alert_image layout's own
                // drawing visible around the image.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                // Setting this to false keeps later customer-details replies from showing the
                // banner again while it stays false.
                HomeActivity.created = false;
            }
        }
    }
}
