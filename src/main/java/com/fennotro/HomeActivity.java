/*
 * Hosts the member's main navigation: one fragment container whose content is picked by the bottom
 * bar, the centre banking button and the drawer's profile item. Other drawer items start report,
 * settings and notification activities or show the logout dialog. The drawer listener is attached
 * again on every fragment switch. Its views and the service list are held in static fields that
 * the hosted screens share. On start the screen counts unread notifications from shared
 * preferences for the badge and asks the Play in-app update manager for update info.
 * onActivityResult then handles the notifications result and the update flow's result.
 */
package com.fennotro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fennotro.HomeMenu.CommissionReport;
import com.fennotro.HomeMenu.FundRequestSummary;
import com.fennotro.HomeMenu.MyEarning;
import com.fennotro.HomeMenu.PANApplicationReport;
import com.fennotro.HomeMenu.WalletSummary;
import com.fennotro.Reports.Reports;
import com.fennotro.instant_pe_india.R;
import com.fennotro.offline_services.ServiceReport;
import com.fennotro.ui.BankingFragment;
import com.fennotro.ui.EcommerceFragment;
import com.fennotro.ui.HomeFragment;
import com.fennotro.ui.MoneyTransferFragment;
import com.fennotro.ui.NotificationsFragment;
import com.fennotro.ui.ProfileFragment;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import app.api.NamedFlag;
import app.api.RequestCodes2;
import app.api.ResponseListener;
import app.listeners.ConfirmLogoutListener;
import app.listeners.DialogCancelListener;
import app.listeners.ExitDialogListener;
import app.listeners.HomeClickListener;
import app.listeners.MarketRedirectListener;
import app.listeners.UpdateFailureListener;
import app.listeners.UpdateResultListener;

/**
 * The home screen after the PIN: a fragment container switched by the bottom bar (home, money
 * transfer, shop, notifications) and the centre banking button, a side drawer with the reports
 * and settings, and the logout, exit and in-app update dialogs.
 */
public class HomeActivity extends AppCompatActivity implements ResponseListener {

    /**
     * Request code of the in-app update flow (UpdateResultListener starts it with 1).
     */
    public static final int UPDATE_REQUEST = 1;
    /**
     * Request code for NotificationActivity; its result refreshes the badge only when it returns
     * RESULT_OK.
     */
    public static final int NOTIFICATIONS_REQUEST = 2;

    /**
     * The member's services and their on/off state, filled by HomeFragment from the customer
     * details and read by the other screens.
     */
    public static ArrayList<NamedFlag> serviceStatuses = new ArrayList<>();
    /**
     * True from onCreate until HomeFragment has shown the banner popup once.
     */
    public static boolean created;
    /**
     * The view fields are static, so each onCreate overwrites them with the views of the newest
     * instance of this screen.
     */
    public static DrawerLayout drawerLayout;
    public static NavigationView navDrawerView;
    public static BottomNavigationView bottomNavView;
    public static View fabBanking;

    public boolean firstRun = true;
    /**
     * Created in onCreate; the update check's result is handled by UpdateResultListener or
     * UpdateFailureListener, not here.
     */
    public AppUpdateManager appUpdateManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        created = true;

        drawerLayout = findViewById(R.id.drawerLayout);
        navDrawerView = findViewById(R.id.navDrawerView);
        bottomNavView = findViewById(R.id.bottomNavView);
        fabBanking = findViewById(R.id.fabBanking);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_nav_menu);

        // Money transfer (item 1) and banking stay hidden until HomeFragment finds the services.
        fabBanking.setVisibility(View.GONE);
        // The item is hidden by its position in the menu, so reordering the bottom menu changes
        // which item this hides.
        bottomNavView.getMenu().getItem(1).setVisible(false);

        // Returning true marks the tapped item as selected. Unknown ids, including the centre
        // slot, return false and leave the selection as it was.
        bottomNavView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.bnHome) {
                    showFragment(new HomeFragment());
                } else if (id == R.id.bnMoneyTransfer) {
                    showFragment(new MoneyTransferFragment());
                } else if (id == R.id.bnShop) {
                    showFragment(new EcommerceFragment());
                } else if (id == R.id.bnNotifications) {
                    showFragment(new NotificationsFragment());
                } else {
                    return false;
                }
                return true;
            }
        });
        fabBanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the centre slot directly so the bar highlights it while banking shows.
                // The item listener above is not involved.
                bottomNavView.getMenu().findItem(R.id.bnCentre).setChecked(true);
                showFragment(new BankingFragment());
            }
        });

        // After recreation the fragment manager restores the previous fragment, so a new
        // HomeFragment is added only on a fresh start to avoid replacing it.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
        updateNotificationBadge();

        appUpdateManager = AppUpdateManagerFactory.create(this);
        // The check runs asynchronously; onCreate returns before either listener is called.
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(new UpdateResultListener(this))
                .addOnFailureListener(new UpdateFailureListener(this));
    }

    /**
     * Puts the fragment in the container. The drawer gets this screen's item listener back each
     * time, because the shop fragment sets its own.
     */
    public void showFragment(Fragment fragment) {
        // A new listener object replaces the previous one on every call. Each drawer tap closes
        // the drawer first and then routes by item id.
        navDrawerView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return onDrawerItemSelected(item.getItemId());
            }
        });
        // replace removes whatever fragment is in the container, and commit runs the change
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    /**
     * Returns true when the id was handled. Profile, notifications and logout return early without
     * a plain startActivity. Every other matched branch only builds the intent and falls through
     * to startActivity at the end.
     */
    public boolean onDrawerItemSelected(int id) {
        Intent intent;
        if (id == R.id.ndProfile) {
            // Profile is shown in this screen's container rather than as a separate activity.
            showFragment(new ProfileFragment());
            return true;
        } else if (id == R.id.ndReports) {
            intent = new Intent(this, Reports.class);
        } else if (id == R.id.ndWalletSummary) {
            intent = new Intent(this, WalletSummary.class);
        } else if (id == R.id.ndPaymentHistory) {
            intent = new Intent(this, FundRequestSummary.class);
        } else if (id == R.id.ndMyEarning) {
            intent = new Intent(this, MyEarning.class);
        } else if (id == R.id.ndCommissionReport) {
            intent = new Intent(this, CommissionReport.class);
        } else if (id == R.id.ndPanApplication) {
            intent = new Intent(this, PANApplicationReport.class);
            // The flag is passed as returned by findFlag, while serviceReport converts it to a
            // primitive boolean before putting it in the intent.
            intent.putExtra("pan_activation_status", NamedFlag.findFlag("PAN Activation", serviceStatuses));
        } else if (id == R.id.ndNsdlPanReport) {
            intent = serviceReport("Nsdl Pan", RequestCodes2.REQ_15);
        } else if (id == R.id.ndIncomeTaxReport) {
            intent = serviceReport("Income Tax", RequestCodes2.REQ_17);
        } else if (id == R.id.ndGstRegistrationReport) {
            // GST registration and GST filing read the same "Gst" flag; only the service code
            // passed to ServiceReport tells them apart.
            intent = serviceReport("Gst", RequestCodes2.REQ_NONE);
        } else if (id == R.id.ndGstFilingReport) {
            intent = serviceReport("Gst", RequestCodes2.REQ_INVALID);
        } else if (id == R.id.ndDigitalSignatureReport) {
            intent = serviceReport("Digital Signature", RequestCodes2.REQ_18);
        } else if (id == R.id.ndShopActReport) {
            intent = serviceReport("Shop Act", RequestCodes2.REQ_19);
        } else if (id == R.id.ndFoodLicenseReport) {
            intent = serviceReport("Food License", RequestCodes2.REQ_20);
        } else if (id == R.id.ndMsmeReport) {
            intent = serviceReport("MSME Certificate", RequestCodes2.REQ_21);
        } else if (id == R.id.ndNotifications) {
            // Started for a result so onActivityResult can recount unread notifications when the
            // member returns.
            startActivityForResult(new Intent(this, NotificationActivity.class), NOTIFICATIONS_REQUEST);
            return true;
        } else if (id == R.id.ndSettings) {
            intent = new Intent(this, Settings.class);
        } else if (id == R.id.ndLogout) {
            // Only the dialog is shown here; the logout itself happens in ConfirmLogoutListener if
            // the member confirms.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirmation)
                    .setMessage(R.string.are_you_sure_you_want_to_logout)
                    .setPositiveButton(R.string.yes, new ConfirmLogoutListener(this))
                    .setNegativeButton(R.string.no, new DialogCancelListener(this))
                    .show();
            return true;
        } else {
            return false;
        }
        startActivity(intent);
        return true;
    }

    /**
     * ServiceReport for one offline service; the service's flag from the customer details tells
     * whether it is activated.
     */
    public Intent serviceReport(String serviceName, Integer service) {
        Intent intent = new Intent(this, ServiceReport.class);
        // The activation flag is looked up by service name in serviceStatuses, so it reflects
        // whatever HomeFragment last filled in.
        intent.putExtra("activation_status", NamedFlag.findFlag(serviceName, serviceStatuses).booleanValue());
        intent.putExtra("service", service.intValue());
        return intent;
    }

    /**
     * Stops the drawer from opening by a swipe; the menu button still opens it.
     */
    public void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Shows the number of unread notifications (notif_pref/notif entries with is_read false) on
     * the notifications item, or no badge when all are read.
     */
    public void updateNotificationBadge() {
        int unread = 0;
        // Mode 0 is the private mode. With no saved list the default "[]" gives zero unread, and
        // the badge is removed.
        SharedPreferences pref = getSharedPreferences("notif_pref", 0);
        try {
            JSONArray notifications = new JSONArray(pref.getString("notif", "[]"));
            for (int index = 0; index < notifications.length(); index++) {
                // Example: three entries with is_read false, true, false give a badge of 2. An
                // entry without is_read throws, and counting stops there.
                if (!notifications.getJSONObject(index).getBoolean("is_read")) {
                    unread++;
                }
            }
        } catch (JSONException e) {
            // On a parse error the count reached so far is still used for the badge below.
            e.printStackTrace();
        }
        if (unread > 0) {
            BadgeDrawable badge = bottomNavView.getOrCreateBadge(R.id.bnNotifications);
            badge.setNumber(unread);
            badge.setVisible(true);
        } else {
            bottomNavView.removeBadge(R.id.bnNotifications);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up button shows the menu icon set in onCreate, so it toggles the drawer instead of
        // going back.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A notifications result other than RESULT_OK leaves the badge unchanged.
        if (requestCode == NOTIFICATIONS_REQUEST && resultCode == RESULT_OK) {
            updateNotificationBadge();
        } else if (requestCode == UPDATE_REQUEST) {
            // RESULT_OK from the update flow offers a restart through an indefinite snackbar. Any
            // other result, such as a cancel, offers the store page through a dialog instead.
            if (resultCode == RESULT_OK) {
                Snackbar snackbar = Snackbar.make(drawerLayout, R.string.update_downloaded, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.restart, new HomeClickListener(this));
                snackbar.show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.update)
                        .setMessage(R.string.update_available_msg)
                        .setPositiveButton(R.string.update, new MarketRedirectListener(this))
                        .setNegativeButton(R.string.cancel, new DialogCancelListener(this))
                        .show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. From any fragment but HomeFragment it returns home.
        // Only on the home fragment does it ask to exit.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (!(getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment)) {
            // Selecting bnHome runs the bottom bar listener, which shows a new HomeFragment. The
            // same step also takes back banking and profile, which are not bottom bar items.
            bottomNavView.setSelectedItemId(R.id.bnHome);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirmation)
                    .setMessage(R.string.are_you_sure_you_want_to_exit)
                    .setPositiveButton(R.string.yes, new ExitDialogListener(this))
                    .setNegativeButton(R.string.no, new DialogCancelListener(this))
                    .show();
        }
    }

    /**
     * The logout reply is not read: ConfirmLogoutListener clears the session without waiting.
     */
    @Override
    public void onResponse(String response, boolean error) {
    }
}
