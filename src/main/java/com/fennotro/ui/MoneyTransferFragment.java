/*
 * Drives the money-transfer home screen. It shows either a dashboard of DMT and AePS service rows
 * with wallet balances and an image slider, or an activation flow for services that are not yet
 * active. Several server calls use ProgressRequest with this fragment as listener, and the shared
 * pendingRequest field records which call is in flight so onResponse knows how to parse the reply;
 * it must be set before each request starts. The dmtRequested, aepsRequested and showMenu flags
 * are written by the activation and status paths and read by onCreateOptionsMenu, which is rebuilt
 * through invalidateOptionsMenu. Callbacks that can arrive late check mContext, which is non-null
 * only while the fragment is attached. Downloaded slider images flow from ImageLoadTask into the
 * list that SliderAdapter pages through, and a Timer advances the pager on the main thread.
 */
package com.fennotro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisavan.AEPSPayment;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.HomeActivity;
import com.fennotro.ProfileNew;
import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.MoneyTransfer;
import com.fennotro.money_transfer.aeps.AEPSBeneficiaries;
import com.fennotro.money_transfer.aeps.SettlementTransfer;

import app.listeners.AppConfig;
import app.common.api.ActivationType;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.CustomerLoader;
import app.api.MerchantCallback;
import app.api.MessageSender;
import app.api.NamedFlag;
import app.api.PostTask;
import app.api.ProfileFlagsLoader;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ResultHandler;
import app.api.AccessFlagsListener;
import app.api.SelectionListener;
import app.api.SwitchCodes;
import app.api.UpdateCallback;
import app.api.UserType;
import app.api.ViewUtils;
import app.core.api.AccessFlagsRequest;
import app.ui.shortcuts.MoneyTransferAepsHistoryClickListener;
import app.ui.shortcuts.MoneyTransferAepsWalletClickListener;
import app.ui.shortcuts.MoneyTransferChargesClickListener;
import app.ui.shortcuts.MoneyTransferDisputeClickListener;
import app.ui.shortcuts.MoneyTransferEarningsClickListener;
import app.ui.shortcuts.MoneyTransferFundRequestClickListener;
import app.ui.shortcuts.MoneyTransferFundTransferClickListener;
import app.ui.shortcuts.MoneyTransferHistoryClickListener;
import app.ui.shortcuts.MoneyTransferMobileVerifyClickListener;
import app.ui.shortcuts.MoneyTransferRequestClickListener;
import app.ui.shortcuts.MoneyTransferVerifyClickListener;
import app.ui.shortcuts.MoneyTransferWalletSummaryClickListener;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for every loader and request it starts, so one instance receives raw
 * responses as well as merchant, selection, update, transfer-result and access-flag callbacks.
 */
public class MoneyTransferFragment extends Fragment implements MerchantCallback, ResponseListener, SelectionListener, UpdateCallback, ResultHandler, AccessFlagsListener {

    /**
     * Set in onAttach and cleared in onDetach; callbacks test it for null before touching views or
     * starting activities.
     */
    public Context mContext;

    public View view;
    public LinearLayout notActivatedLayout;
    public ScrollView activatedLayout;
    public RelativeLayout instructionsLayout, requestLayout;
    public LinearLayout dmtMoneyTransferLayout, dmtHistoryLayout, dmtWalletSummaryLayout, dmtEarningLayout, dmtDisputeLayout, dmtChargesLayout, dmtAddMoneyLayout, dmtFundTransferLayout;
    public CardView dmtWalletCard, aepsWalletCard;
    public LinearLayout dmtLayout, aepsLayout;
    public LinearLayout aepsServiceLayout, aepsHistoryLayout, aepsSettlementLayout, aepsWalletSummaryLayout;
    public TextView dmtBalanceView, aepsBalanceView;
    public ViewPager viewPager;

    public SliderAdapter sliderAdapter;
    /**
     * The same list object is handed to SliderAdapter, so adding to or clearing it changes what
     * the pager shows once notifyDataSetChanged is called.
     */
    public ArrayList<Bitmap> sliderBitmaps = new ArrayList<>();
    /**
     * Relative image paths from the last status reply; each is prefixed with
     * AppConfig.IMAGE_BASE_URL before download.
     */
    public ArrayList<String> sliderImageUrls = new ArrayList<>();

    public TextView instructionText, messageText;
    public Button proceedButton;
    public CheckBox dmtCheckBox, aepsCheckBox;

    /**
     * True when either service flag is on at view creation; only then does onResume fetch balances
     * and slider images.
     */
    public Boolean needsStatusRefresh = false;
    /**
     * Set true in onCreateView and false after a fully parsed status reply, so images load once
     * per view while balances refresh on every resume.
     */
    public Boolean loadSlider = false;

    /**
     * Runs its task on its own background thread; cancelled in onDestroyView.
     */
    private Timer sliderTimer;

    /**
     * Tells onResponse which reply to expect; holds one of the four constants below, or 0 before
     * any request.
     */
    public Integer pendingRequest = 0;
    /**
     * Compared with compareTo in onResponse, so each request site must assign the matching value
     * before it executes its request.
     */
    public final Integer requestStatus = 1, requestSettlement = 2, requestRegister = 3, requestActivationStatus = 4;

    /**
     * Activation type picked from the checkboxes in onUpdated and reused by onTransferResponse to
     * choose the status message.
     */
    public Integer requestType = 0;
    /**
     * The requested flags hide the matching activation menu items; showMenu decides whether any
     * menu is inflated at all.
     */
    public Boolean dmtRequested = false, aepsRequested = false, showMenu = false;

    /**
     * Copied from the access flags in onAccessFlags; if either is true, the fund-transfer row is
     * shown.
     */
    public Boolean hasDmtFunds = false, hasAepsFunds = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set on the host activity's window, so its content is kept out of
        // screenshots and off non-secure displays.
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_money_transfer, container, false);

        ((HomeActivity)getActivity()).lockDrawer();

        // Marks the next status reply as the one that should also rebuild the slider.
        loadSlider = true;

        notActivatedLayout = view.findViewById(R.id.not_activated_layout);
        activatedLayout = view.findViewById(R.id.activated_layout);
        instructionsLayout = view.findViewById(R.id.instructions_layout);
        requestLayout = view.findViewById(R.id.request_layout);
        dmtBalanceView = view.findViewById(R.id.tvDMTWalletBalance);
        viewPager = view.findViewById(R.id.viewPager);
        aepsBalanceView = view.findViewById(R.id.tvAEPSWalletBalance);

        // All four sections start hidden; the selection, activation and status callbacks decide
        // which one becomes visible.
        notActivatedLayout.setVisibility(View.GONE);
        activatedLayout.setVisibility(View.GONE);
        instructionsLayout.setVisibility(View.GONE);
        requestLayout.setVisibility(View.GONE);

        // Needed for onCreateOptionsMenu to be called at all; what it shows then depends on
        // showMenu.
        setHasOptionsMenu(true);

        // The status refresh carries wallet balances, so it is only enabled when at least one
        // service is already active.
        if (NamedFlag.findFlag("DMT", HomeActivity.serviceStatuses) || NamedFlag.findFlag("AePS", HomeActivity.serviceStatuses)) {
            needsStatusRefresh = true;
        } else {
            needsStatusRefresh = false;
        }

        // The adapter starts on the empty shared list and fills up as ImageLoadTask results
        // arrive.
        sliderAdapter = new SliderAdapter(requireContext(), sliderBitmaps);
        viewPager.setAdapter(sliderAdapter);

        // Advance the slider to the next image, wrapping back to the first one
        final Handler handler = new Handler();
        // Example with three images: index 2 wraps to 0, and index 0 moves to 1.
        final Runnable slideRunnable = () -> {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == sliderAdapter.getCount() - 1) {
                currentItem = 0;
            } else {
                ++currentItem;
            }
            viewPager.setCurrentItem(currentItem);
        };
        sliderTimer = new Timer();
        // TimerTask runs off the main thread, so it only posts the runnable to the Handler. That
        // Handler was created on the main thread in onCreateView, which is where the ViewPager is
        // moved. The first move comes after 5000 ms, then every 7000 ms.
        sliderTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(slideRunnable);
            }
        }, 5000, 7000);

        HashMap<String, String> params = new HashMap<>();
        // Starts the access-flag request with empty parameters, passing this fragment as its
        // listener.
        new AccessFlagsRequest(requireContext(), params, this, true).execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the screens this fragment opens, so the
        // wallet balances are fetched again each time.
        if (needsStatusRefresh) {
            // Must be set before execute so onResponse parses the reply as the status payload.
            pendingRequest = requestStatus;
            new ProgressRequest(requireContext(), ApiUrls.MONEY_TRANSFER_DETAILS, new HashMap<>(), MoneyTransferFragment.this, false).execute();
        }
    }

    @Override
    public void onResponse(String output, boolean error) {
        // Error replies and replies arriving after detach are dropped. Any parse or view exception
        // below is printed and swallowed, leaving the screen as it was.
        if (!error) {
            if (mContext != null) {
                try {
                    if (pendingRequest.compareTo(requestStatus) == 0) {
                        JSONObject jsonObject = new JSONObject(output);
                        if (loadSlider) {
                            JSONArray jsonArray = jsonObject.getJSONArray("slider");
                            // The URL list is replaced and the shared bitmap list cleared and
                            // published before any download starts, so the pager shows no stale
                            // images while new ones load.
                            sliderImageUrls = new ArrayList<>();
                            sliderBitmaps.clear();
                            sliderAdapter.notifyDataSetChanged();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                sliderImageUrls.add(object.getString("slider_image"));
                            }
                            for (int i = 0; i < sliderImageUrls.size(); i++) {
                                // One task per URL; each task appends whatever it returns, so the
                                // slider grows one page at a time as downloads finish.
                                new ImageLoadTask().execute(AppConfig.IMAGE_BASE_URL + sliderImageUrls.get(i));
                            }
                        }

                        // dmt_balance is required: without it getString throws, and the rest of
                        // this branch, including the AePS balance and clearing loadSlider, is
                        // skipped.
                        String dmtBalStr = jsonObject.getString("dmt_balance");
                        BigDecimal balance;
                        try {
                            balance = new BigDecimal(dmtBalStr);
                        } catch (Exception e) {
                            balance = BigDecimal.ZERO;
                        }
                        // Unparsable text falls back to zero; the value is rounded half up to two
                        // places, so "1234.5" shows as ₹ 1234.50 and "10.005" as ₹ 10.01.
                        String Balance = "\u20b9 " + balance.setScale(2, RoundingMode.HALF_UP);
                        dmtBalanceView.setText(Balance);

                        // The AePS balance is optional; when the key is absent its view keeps its
                        // previous text. The balance variable is reused from the DMT parse.
                        if (jsonObject.has("aeps_balance")) {
                            String aepsBalanceStr = jsonObject.getString("aeps_balance");
                            try {
                                balance = new BigDecimal(aepsBalanceStr);
                            } catch (Exception e) {
                                balance = BigDecimal.ZERO;
                            }
                            String aepsBalance = "\u20b9 " + balance.setScale(2, RoundingMode.HALF_UP);
                            aepsBalanceView.setText(aepsBalance);
                        }
                        // Only reached after a full parse, so a failed reply leaves loadSlider
                        // true and the slider is tried again on the next resume.
                        loadSlider = false;
                    } else if (pendingRequest.compareTo(requestSettlement) == 0) {
                        // A reply of exactly "1" opens the settlement options; any other text
                        // opens the registration prompt.
                        if (output.equals("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            View SettlementMenuView = LayoutInflater.from(requireContext()).inflate(R.layout.settlement_menu, null);
                            RelativeLayout rechargeLayout = SettlementMenuView.findViewById(R.id.recharge_layout);
                            RelativeLayout dmtLayout = SettlementMenuView.findViewById(R.id.dmt_layout);
                            RelativeLayout bankSettlementLayout = SettlementMenuView.findViewById(R.id.bank_layout);
                            // The DMT option is hidden, so only the recharge and bank choices can
                            // be tapped.
                            dmtLayout.setVisibility(View.GONE);
                            builder.setView(SettlementMenuView);
                            AlertDialog dialog = builder.create();
                            // A transparent window background lets the inflated layout supply the
                            // dialog's visible shape.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();

                            rechargeLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(requireContext(), SettlementTransfer.class);
                                    // The two SettlementTransfer routes differ only in the
                                    // SettlementType extra: SWITCH_ON for the recharge option,
                                    // SWITCH_OFF for the DMT option.
                                    intent.putExtra("SettlementType", SwitchCodes.SWITCH_ON);
                                    startActivity(intent);
                                }
                            });

                            dmtLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(requireContext(), SettlementTransfer.class);
                                    intent.putExtra("SettlementType", SwitchCodes.SWITCH_OFF);
                                    startActivity(intent);
                                }
                            });

                            bankSettlementLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // Bank settlement skips SettlementTransfer and opens the
                                    // beneficiary list directly.
                                    startActivity(new Intent(requireContext(), AEPSBeneficiaries.class));
                                }
                            });

                            ViewUtils.setClickEffect(rechargeLayout, dmtLayout, bankSettlementLayout);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            View SettlementRegistrationView = LayoutInflater.from(requireContext()).inflate(R.layout.aeps_settlement_status, null);
                            Button registerButton = SettlementRegistrationView.findViewById(R.id.btnRegister);
                            builder.setView(SettlementRegistrationView);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            registerButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // Set before the call so the reply is read by the registration
                                    // branch below.
                                    pendingRequest = requestRegister;
                                    HashMap<String, String> params = new HashMap<>();
                                    // Mobile number and full name are each passed through
                                    // AppUtils.encrypt before posting; the name is first and last
                                    // name joined by one space.
                                    params.put("mobile_number", AppUtils.encrypt(AppUtils.userProfile.mobile));
                                    params.put("name", AppUtils.encrypt(AppUtils.userProfile.firstName + " " + AppUtils.userProfile.lastName));
                                    new ProgressRequest(requireContext(), ApiUrls.AEPS_SETTLEMENT_REGISTRATION, params, MoneyTransferFragment.this, true).execute();
                                }
                            });

                            ViewUtils.setClickEffect(registerButton);
                        }
                    } else if (pendingRequest.compareTo(requestRegister) == 0) {
                        JSONObject jsonObject = new JSONObject(output);
                        // Both keys are required. The server message is always shown as a toast,
                        // and only status "1" continues to the beneficiary list.
                        String statusCode = jsonObject.getString("status");
                        String message = jsonObject.getString("message");
                        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
                        if (statusCode.equals("1")) {
                            startActivity(new Intent(requireContext(), AEPSBeneficiaries.class));
                        }
                    } else if (pendingRequest.compareTo(requestActivationStatus) == 0) {
                        // Fills the activation form labels with charges from the reply.
                        // dmt_activation and pan_verification are required, and aeps_activation is
                        // optional.
                        JSONObject statuses = new JSONObject(output);
                        String dmtCharge = statuses.getString("dmt_activation");
                        String panVerificationCharge = statuses.getString("pan_verification");
                        if (statuses.has("aeps_activation")) {
                            String aepsActivationCharge = statuses.getString("aeps_activation");
                            // Each label is the service name followed by the charge in
                            // parentheses. For a charge of 100, it reads as the service name, then
                            // the charges word, the rupee string and 100.
                            aepsCheckBox.setText(getResources().getString(R.string.aadhaar_enabled_payment_system) + " (" + getResources().getString(R.string.charges) + ": " + getResources().getString(R.string.rupee) + " " + aepsActivationCharge + ")");
                        }
                        dmtCheckBox.setText(getResources().getString(R.string.domestic_money_transfer) + " (" + getResources().getString(R.string.charges) + ": " + getResources().getString(R.string.rupee) + " " + dmtCharge + ")");
                        // The PAN verification charge is substituted into the dmt_inst_2 format
                        // string.
                        instructionText.setText(getResources().getString(R.string.dmt_inst_2, panVerificationCharge));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the slide timer along with the view, so no runnable is posted to a ViewPager that
        // no longer exists. Nulling the field makes a repeated call a no-op.
        if (sliderTimer != null) {
            sliderTimer.cancel();
            sliderTimer = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, callbacks see a null context and skip their work.
        mContext = null;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first means that with showMenu false the menu ends up empty, whatever was added
        // to it earlier.
        menu.clear();

        if (showMenu) {
            inflater.inflate(R.menu.money_transfer_menu, menu);

            MenuItem activateDMT = menu.findItem(R.id.miActivateDMT);
            MenuItem activateAEPS = menu.findItem(R.id.miActivateAEPS);
            MenuItem checkStatusAEPS = menu.findItem(R.id.miCheckAEPSStatus);

            // Both activation items start visible and are then hidden per service below.
            activateDMT.setVisible(true);
            activateAEPS.setVisible(true);

            // An item is hidden once its service is active or a request for it is known. For
            // example, after a DMT-only request only the AePS activation item remains.
            if (dmtRequested || NamedFlag.findFlag("DMT", HomeActivity.serviceStatuses)) {
                activateDMT.setVisible(false);
            }
            if (aepsRequested || NamedFlag.findFlag("AePS", HomeActivity.serviceStatuses)) {
                activateAEPS.setVisible(false);
                // The AePS status check is hidden once AePS is active and shown while it is only
                // requested; otherwise its visibility comes from the menu layout.
                if (NamedFlag.findFlag("AePS", HomeActivity.serviceStatuses)) {
                    checkStatusAEPS.setVisible(false);
                } else if (aepsRequested) {
                    checkStatusAEPS.setVisible(true);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Each activation item swaps the request panel for the instructions and sets exactly
            // one requested flag; setupActivation reads that flag to hide the other service's
            // checkbox.
            case R.id.miActivateAEPS:
                requestLayout.setVisibility(View.GONE);
                instructionsLayout.setVisibility(View.VISIBLE);
                dmtRequested = false;
                aepsRequested = true;
                setupActivation();
                break;
            case R.id.miActivateDMT:
                requestLayout.setVisibility(View.GONE);
                instructionsLayout.setVisibility(View.VISIBLE);
                dmtRequested = true;
                aepsRequested = false;
                setupActivation();
                break;
            case R.id.miCheckAEPSStatus:
                // The status check is handed to MessageSender; nothing on this screen changes
                // here.
                MessageSender sender = new MessageSender(requireContext(), true);
                sender.sendRequest();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prepares the activation form and hides the menu while the form is up. It hides the checkbox
     * of the service that was not requested, then resets both requested flags. Proceed starts a
     * customer load with this fragment as listener, while the activation-charges request fills the
     * checkbox labels through onResponse. If neither flag is set, both checkboxes keep their
     * current state.
     */
    public final void setupActivation() {

        showMenu = false;
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, and it clears the menu
        // because showMenu is now false.
        requireActivity().invalidateOptionsMenu();

        TextView instructionTitle = instructionsLayout.findViewById(R.id.text1);
        instructionText = instructionsLayout.findViewById(R.id.text2);
        proceedButton = instructionsLayout.findViewById(R.id.btnProceed);
        dmtCheckBox = instructionsLayout.findViewById(R.id.cbDMT);
        aepsCheckBox = instructionsLayout.findViewById(R.id.cbAEPS);

        if (dmtRequested) {
            aepsCheckBox.setChecked(false);
            aepsCheckBox.setVisibility(View.GONE);
        }
        if (aepsRequested) {
            dmtCheckBox.setChecked(false);
            dmtCheckBox.setVisibility(View.GONE);
        }

        // Reset because they were only needed to choose the visible checkbox; left set, they would
        // hide activation items when the menu comes back.
        dmtRequested = false;
        aepsRequested = false;

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerLoader loader = new CustomerLoader(requireContext(), MoneyTransferFragment.this, true);
                loader.loadCustomer();
            }
        });

        // Set before execute so the charges reply reaches the activation branch of onResponse.
        pendingRequest = requestActivationStatus;
        new ProgressRequest(requireContext(), ApiUrls.ACTIVATION_CHARGES, new HashMap<>(), MoneyTransferFragment.this, true).execute();

        ViewUtils.setClickEffect(proceedButton);
    }

    @Override
    public void onMerchantVerified(String mid, String tid, String ck, String mk) {
        if (mContext != null) {
            Intent intent = new Intent(requireContext(), AEPSPayment.class);
            intent.putExtra("picture", R.drawable.logo);
            intent.putExtra("cmp_name", getResources().getString(R.string.app_name));
            intent.putExtra("Merchantid", mid);
            intent.putExtra("Retailerid", tid);
            intent.putExtra("Authcode", ck);
            intent.putExtra("Mpin", mk);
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
    }

    @Override
    public void onSelectionChanged(boolean dmt, boolean aeps) {
        if (mContext != null) {

            dmtRequested = dmt;
            aepsRequested = aeps;

            if (NamedFlag.findFlag("DMT", HomeActivity.serviceStatuses) || NamedFlag.findFlag("AePS", HomeActivity.serviceStatuses)) {
                activatedLayout.setVisibility(View.VISIBLE);

                showMenu = true;
                requireActivity().invalidateOptionsMenu();

                dmtMoneyTransferLayout = view.findViewById(R.id.dmt_money_transfer);
                dmtHistoryLayout = view.findViewById(R.id.dmt_transaction_history);
                dmtWalletSummaryLayout = view.findViewById(R.id.dmt_wallet_summary);
                dmtEarningLayout = view.findViewById(R.id.dmt_my_earning);
                dmtDisputeLayout = view.findViewById(R.id.dmt_dispute);
                dmtChargesLayout = view.findViewById(R.id.dmt_charges);
                dmtWalletCard = view.findViewById(R.id.cvDMTWallet);
                dmtLayout = view.findViewById(R.id.dmt_layout);
                aepsLayout = view.findViewById(R.id.aeps_layout);
                dmtAddMoneyLayout = view.findViewById(R.id.dmt_add_money);
                dmtFundTransferLayout = view.findViewById(R.id.dmt_fund_transfer);

                aepsWalletCard = view.findViewById(R.id.cvAEPSWallet);
                aepsServiceLayout = view.findViewById(R.id.aeps);
                aepsHistoryLayout = view.findViewById(R.id.aeps_transaction_history);
                aepsSettlementLayout = view.findViewById(R.id.aeps_settlement);
                aepsWalletSummaryLayout = view.findViewById(R.id.aeps_wallet_summary);

                // Only accounts whose display id starts with DT or MD load profile access flags,
                // and onAccessFlags then decides the fund-transfer row; for every other account
                // the row is hidden here.
                if (AppUtils.userProfile.customerDisplayId.startsWith("DT") || AppUtils.userProfile.customerDisplayId.startsWith("MD")) {
                    ProfileFlagsLoader loader = new ProfileFlagsLoader(requireContext(), MoneyTransferFragment.this);
                    loader.loadAccessFlags();
                } else {
                    dmtFundTransferLayout.setVisibility(View.GONE);
                }

                // Each wallet card and its section follow their own service flag, so a user with
                // only AePS active sees no DMT card or rows.
                if (NamedFlag.findFlag("DMT", HomeActivity.serviceStatuses)) {
                    dmtWalletCard.setVisibility(View.VISIBLE);
                    dmtLayout.setVisibility(View.VISIBLE);
                } else {
                    dmtWalletCard.setVisibility(View.GONE);
                    dmtLayout.setVisibility(View.GONE);
                }

                if (NamedFlag.findFlag("AePS", HomeActivity.serviceStatuses)) {
                    aepsWalletCard.setVisibility(View.VISIBLE);
                    aepsLayout.setVisibility(View.VISIBLE);
                } else {
                    aepsWalletCard.setVisibility(View.GONE);
                    aepsLayout.setVisibility(View.GONE);
                }

                // Listeners are bound even for rows that are hidden; a GONE row simply cannot be
                // tapped.
                dmtMoneyTransferLayout.setOnClickListener(new MoneyTransferMobileVerifyClickListener(MoneyTransferFragment.this));
                dmtHistoryLayout.setOnClickListener(new MoneyTransferHistoryClickListener(MoneyTransferFragment.this));
                dmtWalletSummaryLayout.setOnClickListener(new MoneyTransferWalletSummaryClickListener(MoneyTransferFragment.this));
                dmtAddMoneyLayout.setOnClickListener(new MoneyTransferFundRequestClickListener(MoneyTransferFragment.this));
                dmtEarningLayout.setOnClickListener(new MoneyTransferEarningsClickListener(MoneyTransferFragment.this));
                dmtDisputeLayout.setOnClickListener(new MoneyTransferDisputeClickListener(MoneyTransferFragment.this));
                dmtChargesLayout.setOnClickListener(new MoneyTransferChargesClickListener(MoneyTransferFragment.this));
                dmtFundTransferLayout.setOnClickListener(new MoneyTransferFundTransferClickListener(MoneyTransferFragment.this));
                aepsServiceLayout.setOnClickListener(new MoneyTransferRequestClickListener(MoneyTransferFragment.this));
                aepsHistoryLayout.setOnClickListener(new MoneyTransferAepsHistoryClickListener(MoneyTransferFragment.this));
                aepsSettlementLayout.setOnClickListener(new MoneyTransferVerifyClickListener(MoneyTransferFragment.this));
                aepsWalletSummaryLayout.setOnClickListener(new MoneyTransferAepsWalletClickListener(MoneyTransferFragment.this));
                // The DMT wallet card opens the DMT hub.
                dmtWalletCard.setOnClickListener(v -> startActivity(new Intent(requireContext(), MoneyTransfer.class)));

                // Applies the shared click effect to all twelve rows bound above; the DMT wallet
                // card is not included.
                ViewUtils.setClickEffect(dmtMoneyTransferLayout, dmtHistoryLayout, dmtWalletSummaryLayout, dmtEarningLayout, dmtDisputeLayout, dmtChargesLayout, dmtAddMoneyLayout, dmtFundTransferLayout, aepsServiceLayout, aepsHistoryLayout, aepsSettlementLayout, aepsWalletSummaryLayout);
            } else {
                // No request is known for either service, so the activation form is shown.
                if (!dmt && !aeps) {
                    instructionsLayout.setVisibility(View.VISIBLE);
                    setupActivation();
                } else {
                    // A local variable, separate from the requestType field, maps the flag pair to
                    // a type; dmt true with aeps false gives DMT.
                    Integer requestType;
                    if (dmt && aeps) {
                        requestType = ActivationType.DMT_AND_AEPS;
                    } else if (dmt) {
                        requestType = ActivationType.DMT;
                    } else if (aeps) {
                        requestType = ActivationType.AEPS;
                    } else {
                        requestType = 0;
                    }
                    requestLayout.setVisibility(View.VISIBLE);
                    // Any request that reaches here is reported as already submitted.
                    showRequestStatus(ResultCode.ALREADY_SUBMITTED.toString(), requestType);
                }
            }
        }
    }

    @Override
    public void onAccessFlags(Boolean viewSales, Boolean viewRetailerSales, Boolean viewTargetSales, Boolean viewMemberSales, Boolean activateService, Boolean manageFund) {
        hasDmtFunds = activateService;
        hasAepsFunds = manageFund;
        if (hasDmtFunds || hasAepsFunds) {
            dmtFundTransferLayout.setVisibility(View.VISIBLE);
        } else {
            dmtFundTransferLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTransferResponse(boolean isSuccessful, String result) {
        // Shows the status panel for a new submission, or when the server reports a request is
        // already pending; any other failure leaves the activation form on screen. The message
        // uses the requestType field set in onUpdated.
        if (mContext != null && (isSuccessful || result.equals(ResultCode.ALREADY_SUBMITTED.toString()))) {
            instructionsLayout.setVisibility(View.GONE);
            requestLayout.setVisibility(View.VISIBLE);
            showRequestStatus(result, requestType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && data != null) {
            String ezyPayRes = data.getStringExtra("ezypay_response_inner");
            Toast toast;
            // An empty response means the payment screen returned without a transaction, so a
            // fixed message is shown instead.
            if (!ezyPayRes.equals("")) {
                toast = Toast.makeText(requireContext(), ezyPayRes, Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(requireContext(), R.string.no_transaction_done_yet, Toast.LENGTH_LONG);
            }
            toast.show();
        } else if (requestCode == 999 && resultCode == Activity.RESULT_OK && data != null) {
            String Response = data.getStringExtra("Response");
            // RequestType falls back to 0 when the extra is absent.
            Integer RequestType = data.getIntExtra("RequestType", 0);
            instructionsLayout.setVisibility(View.GONE);
            requestLayout.setVisibility(View.VISIBLE);
            showRequestStatus(Response, RequestType);
        }
    }

    /**
     * Shows the outcome of an activation request and records which services were requested, so the
     * rebuilt menu hides their activation items. For example, type DMT with response SUBMITTED
     * sets only dmtRequested and shows the DMT submitted message. Responses are compared with the
     * ResultCode constants through toString.
     */
    public final void showRequestStatus(String Response, Integer RequestType) {

        messageText = requestLayout.findViewById(R.id.textMessage);

        int message = 0;

        if (RequestType.compareTo(ActivationType.DMT) == 0) {
            dmtRequested = true;
            aepsRequested = false;

            if (Response.equals(ResultCode.SUBMITTED.toString())) {
                message = R.string.dmt_activation_request_submitted_successfully;
            } else if (Response.equals(ResultCode.ALREADY_SUBMITTED.toString())) {
                message = R.string.dmt_activation_request_already_submitted;
            }
        } else if (RequestType.compareTo(ActivationType.AEPS) == 0) {
            dmtRequested = false;
            aepsRequested = true;

            if (Response.equals(ResultCode.SUBMITTED.toString())) {
                message = R.string.aeps_activation_request_submitted_successfully;
            } else if (Response.equals(ResultCode.ALREADY_SUBMITTED.toString())) {
                message = R.string.aeps_activation_request_already_submitted;
            }
        } else if (RequestType.compareTo(ActivationType.DMT_AND_AEPS) == 0) {
            dmtRequested = true;
            aepsRequested = true;

            if (Response.equals(ResultCode.SUBMITTED.toString())) {
                message = R.string.money_transfer_service_request_submitted_successfully;
            } else if (Response.equals(ResultCode.ALREADY_SUBMITTED.toString())) {
                message = R.string.money_transfer_service_request_already_submitted;
            }
        }
        messageText.setText(message);
        // Turns the menu back on after setupActivation hid it.
        showMenu = true;
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void onUpdated(Boolean result) {
        if (mContext != null) {
            if (result) {
                if (dmtCheckBox.isChecked() || aepsCheckBox.isChecked()) {
                    if (AppUtils.userProfile.kycStatus.equals(UserType.VERIFIED.toString())) {
                        HashMap<String, String> params = new HashMap<>();
                        // Both boxes checked gives DMT_AND_AEPS, otherwise the single checked
                        // service. The type is kept in the field so onTransferResponse can show
                        // the matching message.
                        if (dmtCheckBox.isChecked() && aepsCheckBox.isChecked()) {
                            requestType = ActivationType.DMT_AND_AEPS;
                        } else if (dmtCheckBox.isChecked()) {
                            requestType = ActivationType.DMT;
                        } else if (aepsCheckBox.isChecked()) {
                            requestType = ActivationType.AEPS;
                        }
                        // The type is sent as request_type after passing through AppUtils.encrypt.
                        params.put("request_type", AppUtils.encrypt(requestType.toString()));
                        PostTask task = new PostTask(requireContext(), params, MoneyTransferFragment.this, true);
                        task.execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                        builder.setTitle(R.string.kyc_not_verified);
                        builder.setMessage(R.string.kyc_not_verified_msg);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.upload_kyc, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(requireContext(), ProfileNew.class);
                                // The type is recomputed from the checkboxes at tap time and
                                // stored in the field before the profile screen opens.
                                if (dmtCheckBox.isChecked() && aepsCheckBox.isChecked()) {
                                    requestType = ActivationType.DMT_AND_AEPS;
                                } else if (dmtCheckBox.isChecked()) {
                                    requestType = ActivationType.DMT;
                                } else if (aepsCheckBox.isChecked()) {
                                    requestType = ActivationType.AEPS;
                                }
                                intent.putExtra("is_kyc_view", true);
                                intent.putExtra("request_type", requestType);
                                intent.putExtra("is_fragment", true);
                                // The profile screen gets the chosen type and KYC-view extras; its
                                // result comes back with code 999 to onActivityResult.
                                startActivityForResult(intent, 999);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        final Dialog dialog = builder.create();
                        // Any exception from showing the dialog is printed, and the dialog is
                        // skipped.
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(requireContext(), R.string.please_select_the_services_you_want_to_activate, Toast.LENGTH_LONG).show();
                    // Focus moves to the DMT checkbox to point the user at the choices.
                    dmtCheckBox.requestFocus();
                }
            }
        }
    }

    /**
     * Downloads one slider image per execution off the main thread and appends it to the shared
     * bitmap list on the main thread.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                URL imageUrl = new URL(url);
                // The stream is opened through the Firebase Performance URL wrapper and closed by
                // try-with-resources. A malformed URL or a network or decode error leaves the
                // result null.
                try (InputStream in = FirebasePerfUrlConnection.openStream(imageUrl)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Results that arrive after detach are discarded, so the adapter is not touched
            // without a host.
            if (mContext != null) {
                sliderBitmaps.add(result);
                sliderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pages through the bitmap list it is given, creating one ImageView per page. It holds the
     * fragment's own list, so its count changes whenever that list does.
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
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are matched by identity, because the object returned from instantiateItem is
            // the ImageView itself.
            return view == ((ImageView) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);

            // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            imageView.setImageBitmap(bitmaps.get(position));

            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }
}
