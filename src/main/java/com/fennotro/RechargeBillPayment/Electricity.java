/*
 * Runs the electricity bill screen. On creation it fills a billing-unit autocomplete from a fixed
 * code list, requests the operator list, and loads recent history for service type 6. Operator
 * replies arrive in onResponse, which builds operators and operatorIcons and starts one
 * IconLoadTask per operator to fill icons in the background; the provider picker and the search
 * screen read those two lists. onProceedClick validates the form and hands the details to
 * ElectricityBill, whose result comes back through onActivityResult as a snackbar or a summary
 * dialog. currentMode must be set before each request so that onResponse picks the right parser.
 */
package com.fennotro.RechargeBillPayment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;

import app.profile.billing.AccountNumberTextWatcher;
import app.profile.billing.ElectricityHistoryClickListener;
import app.profile.billing.ElectricityOperatorClickListener;
import app.profile.billing.ElectricityResetClickListener;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ImageItem;
import app.api.ImageLoadTask;
import app.api.ListCallback;
import app.api.Operator;
import app.api.ImageSpinnerAdapter;
import app.api.ProgressRequest;
import app.api.RechargeHistoryLoader;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.TransactionStatus;
import app.api.ViewUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that takes part in two callback flows. As a ResponseListener it receives the
 * operator-list and bill replies in onResponse, with currentMode choosing the branch. As a
 * ListCallback it receives recent history rows in onListLoaded. It also starts two child
 * activities and tells their results apart by request code in onActivityResult.
 */
public class Electricity extends AppCompatActivity implements ResponseListener, ListCallback {

    /**
     * Root container used as the anchor view for every snackbar on this screen: network, provider,
     * service and result-code messages.
     */
    public LinearLayout rootLayout;
    /**
     * Wrapper around the billing-unit field; onCreate hides it with GONE, so the field takes no
     * space until it is made visible again.
     */
    public LinearLayout billingUnitLayout;
    /**
     * Form inputs. Their trimmed text is what onProceedClick checks and copies into the
     * ElectricityBill intent, and what the submitted-request dialog echoes back.
     */
    public EditText providerField, consumerNumberField, customerMobileField, amountField;
    /**
     * Autocomplete for the billing unit. Because OperatorItem.toString returns the code, typing
     * filters by code prefix and choosing a suggestion writes the bare code into the field.
     */
    public AutoCompleteTextView billingUnitField;
    /**
     * Made visible at the start of onResponse, whatever the reply holds and whether or not it is
     * an error.
     */
    public Button proceedButton;
    
    /**
     * Holds the selected operator id as text. It is filled from the search result or from launch
     * extras, read by every validation and icon lookup, and compared against "45" to decide
     * whether a billing unit is needed.
     */
    public TextView operatorIdField;

    /**
     * Container for recent-history rows; onListLoaded empties and refills it on every call.
     */
    public LinearLayout recentRechargeLayout;

    /**
     * Starts at 0, which matches neither mode, so onResponse ignores a reply until a mode has been
     * set.
     */
    public Integer currentMode = 0;

    /**
     * Values that currentMode is compared against: 1 selects operator-list parsing and 2 selects
     * bill parsing in onResponse.
     */
    public final Integer operatorListMode = 1;
    public final Integer billFetchMode = 2;
    
    /**
     * Request codes passed to startActivityForResult; onActivityResult checks them to tell a
     * bill-payment result apart from an operator-search result.
     */
    private final int BILL_PAYMENT_REQUEST_CODE = 4001;
    private final int OPERATOR_SEARCH_REQUEST_CODE = 9876;

    /**
     * Builds the screen in a fixed order: layout and toolbar, view lookups, billing-unit adapter,
     * operator-list request, provider-click handler, then the history load. The views must be
     * bound before anything else uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity);

        // The toolbar has to be installed as the support action bar before getSupportActionBar
        // returns an object whose title and up button can be set.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.electricity);
        // Shows the up arrow; a tap on it reaches onSupportNavigateUp, which goes back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Every view the later code touches is looked up here, so the lookups must stay ahead of
        // the adapter, the listeners and the request callbacks.
        rootLayout = findViewById(R.id.linearLayout);
        providerField = findViewById(R.id.txtProvider);
        billingUnitField = findViewById(R.id.txtBillingUnit);
        consumerNumberField = findViewById(R.id.txtConsumerNumber);
        customerMobileField = findViewById(R.id.txtCustomerMobileNumber);
        billingUnitLayout = findViewById(R.id.lvBillingUnit);
        proceedButton = findViewById(R.id.btnProceed);
        operatorIdField = findViewById(R.id.txtOperatorID);
        amountField = findViewById(R.id.txtAmount);
        recentRechargeLayout = findViewById(R.id.recent_recharge_layout);

        // GONE removes the billing-unit block from layout entirely, not just from sight, when the
        // screen first appears.
        billingUnitLayout.setVisibility(View.GONE);

        // Fixed billing-unit table. Each entry pairs a four-character code with a label that
        // starts with a space and repeats the code, for example code "0019" with a label beginning
        // " 0019". Codes are passed around as strings, so leading zeros are kept.
        ArrayList<OperatorItem> items = new ArrayList<>();
        items.add(new OperatorItem("0019", " 0019 VASAI RD. URBAN S/DN"));
        items.add(new OperatorItem("0027", " 0027 VASAI RD. EAST S/DN."));
        items.add(new OperatorItem("0035", " 0035 NALASOPARA WEST S/DN"));
        items.add(new OperatorItem("0043", " 0043 VIRAR EAST S/DN."));
        items.add(new OperatorItem("0051", " 0051 THANE (AG)"));
        items.add(new OperatorItem("0078", " 0078 BHIWANDI II (AG)"));
        items.add(new OperatorItem("0233", " 0233 CHOPDA I S/DN"));
        items.add(new OperatorItem("0235", " 0235 ERANDOL S/DIVN."));
        items.add(new OperatorItem("0240", " 0240 CHALISGAON-U"));
        items.add(new OperatorItem("0250", " 0250 NASIK067 BHP"));
        items.add(new OperatorItem("0251", " 0251 NASIK URBAN DN. I"));
        items.add(new OperatorItem("0306", " 0306 ACHALPUR CAMP S/DN."));
        items.add(new OperatorItem("0311", " 0311 PANVEL"));
        items.add(new OperatorItem("0329", " 0329 PANVEL I (BHINGARI)"));
        items.add(new OperatorItem("0330", " 0330 GADCHANDUR S/DN."));
        items.add(new OperatorItem("0337", " 0337 URAN"));
        items.add(new OperatorItem("0340", " 0340 WADSA S/DN."));
        items.add(new OperatorItem("0343", " 0343 ALLAPALLI S/DN."));
        items.add(new OperatorItem("0345", " 0345 KALAMBOLI SUB DIVN"));
        items.add(new OperatorItem("0353", " 0353 NARKHED S DIV"));
        items.add(new OperatorItem("0354", " 0354 MOHAPPA (R) S/DN."));
        items.add(new OperatorItem("0356", " 0356 RAMTEKE S/DN."));
        items.add(new OperatorItem("0357", " 0357 UMRER S/DN."));
        items.add(new OperatorItem("0358", " 0358 BHIVAPURA S/DN."));
        items.add(new OperatorItem("0359", " 0359 MOUDA S/DN."));
        items.add(new OperatorItem("0360", " 0360 KANHAN S/DN."));
        items.add(new OperatorItem("0361", " 0361 KUHI (R) S/DN."));
        items.add(new OperatorItem("0363", " 0363 KALMESHWAR S/DN."));
        items.add(new OperatorItem("0364", " 0364 KHAPARKHEDA S/DN."));
        items.add(new OperatorItem("0365", " 0365 SAONER"));
        items.add(new OperatorItem("0366", " 0366 KHAPA S/DN."));
        items.add(new OperatorItem("0367", " 0367 NAGPUR (R) CIRCLE"));
        items.add(new OperatorItem("0371", " 0371 WARDHA S/DN. R-I"));
        items.add(new OperatorItem("0372", " 0372 WARDHA S/DN. R-II"));
        items.add(new OperatorItem("0373", " 0373 HINGHANGHAT S/DN."));
        items.add(new OperatorItem("0377", " 0377 ASHTI SUB DN"));
        items.add(new OperatorItem("0379", " 0379 KARANJA SUB DN"));
        items.add(new OperatorItem("0380", " 0380 KHARANGANA (R) S/DN."));
        items.add(new OperatorItem("0383", " 0383 MOHADI S/DN."));
        items.add(new OperatorItem("0384", " 0384 BHANDARA S/DN."));
        items.add(new OperatorItem("0385", " 0385 LAKHANDUR S/DN."));
        items.add(new OperatorItem("0386", " 0386 PAONI S/DN."));
        items.add(new OperatorItem("0388", " 0388 AMGAON S/DN."));
        items.add(new OperatorItem("0389", " 0389 DEORI S/DN."));
        items.add(new OperatorItem("0390", " 0390 GONDIA (R) S/DN."));
        items.add(new OperatorItem("0391", " 0391 SAKOLI S/DN."));
        items.add(new OperatorItem("0392", " 0392 TIRORA S/DN."));
        items.add(new OperatorItem("0400", " 0400 NASIK URBAN DIVISION"));
        items.add(new OperatorItem("0418", " 0418 KALWAN S/DIV"));
        items.add(new OperatorItem("0426", " 0426 MALEGAON (U) S/DN I"));
        items.add(new OperatorItem("0434", " 0434 DABHADI (R) SUBDN"));
        items.add(new OperatorItem("0442", " 0442 LASALGAON (R) S/DIV."));
        items.add(new OperatorItem("0451", " 0451 NASIK (R) SUBDN"));
        items.add(new OperatorItem("0467", " 0467 CC O DHULE"));
        items.add(new OperatorItem("0469", " 0469 OZAR (R) SUBDN"));
        items.add(new OperatorItem("0477", " 0477 SINNAR-II (R) SUBDN"));
        items.add(new OperatorItem("0485", " 0485 MALEGAON CC(O)"));
        items.add(new OperatorItem("0493", " 0493 CCO (R) SDN NSKRD"));
        items.add(new OperatorItem("0515", " 0515 DHULE (U-I)"));
        items.add(new OperatorItem("0523", " 0523 SAKRI S/DN"));
        items.add(new OperatorItem("0531", " 0531 PARSIONI S/DN."));
        items.add(new OperatorItem("0540", " 0540 SHAHADA - II S/DN"));
        items.add(new OperatorItem("0546", " 0546 NAVAPUR S/DN."));
        items.add(new OperatorItem("0558", " 0558 SHINDKHEDA"));
        items.add(new OperatorItem("0560", " 0560 JALALKHEDA"));
        items.add(new OperatorItem("0561", " 0561 SAWARGAON S/DN."));
        items.add(new OperatorItem("0562", " 0562 BUTIBORI S/DN."));
        items.add(new OperatorItem("0565", " 0565 MORGAON ARJUNI S/DN."));
        items.add(new OperatorItem("0566", " 0566 NARDANA"));
        items.add(new OperatorItem("0574", " 0574 DHULE (R)"));
        items.add(new OperatorItem("0580", " 0580 CHALISGAON R-III"));
        items.add(new OperatorItem("0582", " 0582 PIMPALNER"));
        items.add(new OperatorItem("0583", " 0583 GONDPIPRI S/DN."));
        items.add(new OperatorItem("0590", " 0590 NAGAR DEOLA S/DN."));
        items.add(new OperatorItem("0591", " 0591 NANDURBAR-U"));
        items.add(new OperatorItem("0601", " 0601 CHANDWAD DIVISION"));
        items.add(new OperatorItem("0602", " 0602 MANMAD RURAL DIVISIO"));
        items.add(new OperatorItem("0603", " 0603 MALEGAON URBAN DIVIS"));
        items.add(new OperatorItem("0604", " 0604 NASIK RURAL DIVISION"));
        items.add(new OperatorItem("0612", " 0612 BHUSAWAL (E)"));
        items.add(new OperatorItem("0621", " 0621 BHUSAWAL U-I S/DN."));
        items.add(new OperatorItem("0639", " 0639 YAWAL I"));
        items.add(new OperatorItem("0647", " 0647 YAWAL II SUBDN."));
        items.add(new OperatorItem("0655", " 0655 RAVER S/DIVISION."));
        items.add(new OperatorItem("0663", " 0663 SAVADA SUB DIVISION."));
        items.add(new OperatorItem("0671", " 0671 MUKTAINAGAR"));
        items.add(new OperatorItem("0680", " 0680 JAMNER"));
        items.add(new OperatorItem("0698", " 0698 BODWAD"));
        items.add(new OperatorItem("0710", " 0710 AHMEDNAGAR URBAN DIV"));
        items.add(new OperatorItem("0744", " 0744 KOPARGAON (U) S/DIV."));
        items.add(new OperatorItem("0787", " 0787 SANGAMNER (U) S/DIV."));
        items.add(new OperatorItem("0795", " 0795 KOPARGAON (R)"));
        items.add(new OperatorItem("0817", " 0817 HADAPSAR"));
        items.add(new OperatorItem("0825", " 0825 PIMPRI (R)"));
        items.add(new OperatorItem("0833", " 0833 SHIRUR"));
        items.add(new OperatorItem("0841", " 0841 BHOR"));
        items.add(new OperatorItem("0850", " 0850 MULSHI"));
        items.add(new OperatorItem("0868", " 0868 NASARAPUR"));
        items.add(new OperatorItem("0876", " 0876 URALIKANCHAN"));
        items.add(new OperatorItem("0884", " 0884 LONAVALA"));
        items.add(new OperatorItem("0892", " 0892 TALEGAON"));
        items.add(new OperatorItem("0914", " 0914 SATARA (U)"));
        items.add(new OperatorItem("0922", " 0922 KARAD URBAN"));
        items.add(new OperatorItem("0931", " 0931 SATARA"));
        items.add(new OperatorItem("0949", " 0949 KOREGAON"));
        items.add(new OperatorItem("0957", " 0957 WAI"));
        items.add(new OperatorItem("0965", " 0965 MEDHA"));
        items.add(new OperatorItem("0973", " 0973 PACHGANI"));
        items.add(new OperatorItem("0974", " 0974 SHINDKHED S/DN."));
        items.add(new OperatorItem("0981", " 0981 WATHAR"));
        items.add(new OperatorItem("0990", " 0990 KARAD -I S/DN"));
        items.add(new OperatorItem("1112", " 1112 KOLHAPUR URBAN DIVIS"));
        items.add(new OperatorItem("1121", " 1121 GADHINGLAJ"));
        items.add(new OperatorItem("1139", " 1139 NESARI"));
        items.add(new OperatorItem("1147", " 1147 CHANDGAD"));
        items.add(new OperatorItem("1155", " 1155 AJARA"));
        items.add(new OperatorItem("1163", " 1163 HATKANANGALE"));
        items.add(new OperatorItem("1171", " 1171 JAYSINGPUR"));
        items.add(new OperatorItem("1180", " 1180 KURUNDWAD"));
        items.add(new OperatorItem("1198", " 1198 VADGAON"));
        items.add(new OperatorItem("1210", " 1210 SANGLI URBAN DIVISIO"));
        items.add(new OperatorItem("1228", " 1228 MIRAJ urban"));
        items.add(new OperatorItem("1236", " 1236 MADHAVNAGAR"));
        items.add(new OperatorItem("1244", " 1244 MIRAJ RURAL"));
        items.add(new OperatorItem("1252", " 1252 VISHRAMBAG"));
        items.add(new OperatorItem("1261", " 1261 TASGAON (I)"));
        items.add(new OperatorItem("1279", " 1279 TASGAON (II)"));
        items.add(new OperatorItem("1287", " 1287 JATH"));
        items.add(new OperatorItem("1295", " 1295 K.MAHANKAL"));
        items.add(new OperatorItem("1317", " 1317 SOLAPUR URBAN DIVIS"));
        items.add(new OperatorItem("1325", " 1325 SOLAPUR R-I S/DN."));
        items.add(new OperatorItem("1333", " 1333 SOLAPUR R-II S/DN."));
        items.add(new OperatorItem("1341", " 1341 AKKALKOT S/DN."));
        items.add(new OperatorItem("1350", " 1350 MOHOL S/DN."));
        items.add(new OperatorItem("1368", " 1368 KURDUWADI S/DN."));
        items.add(new OperatorItem("1376", " 1376 KARMALA S/DN."));
        items.add(new OperatorItem("1384", " 1384 BARSHI (U) S/DN."));
        items.add(new OperatorItem("1392", " 1392 BARSHI (R) S/DN."));
        items.add(new OperatorItem("1406", " 1406 KHAMGAON"));
        items.add(new OperatorItem("1503", " 1503 AKOLA URBAN DIVISION"));
        items.add(new OperatorItem("1511", " 1511 WASHIM"));
        items.add(new OperatorItem("1520", " 1520 RISOD S/DN."));
        items.add(new OperatorItem("1538", " 1538 MANGRULPEER"));
        items.add(new OperatorItem("1546", " 1546 KARANJA"));
        items.add(new OperatorItem("1554", " 1554 MANORA DN."));
        items.add(new OperatorItem("1562", " 1562 MALEGAON S DN."));
        items.add(new OperatorItem("1619", " 1619 AMARAVATI URBAN DIVS"));
        items.add(new OperatorItem("1627", " 1627 ANJANGAON SUB-DN"));
        items.add(new OperatorItem("1635", " 1635 DARYAPUR SUB-DN"));
        items.add(new OperatorItem("1643", " 1643 CHANDUR BAZAR"));
        items.add(new OperatorItem("1651", " 1651 SHENDURGANAGHAT S/DN"));
        items.add(new OperatorItem("1660", " 1660 MORSHI I S/DN"));
        items.add(new OperatorItem("1678", " 1678 BADNERA SUB-DN."));
        items.add(new OperatorItem("1686", " 1686 NANDGAON KH SUB-DN"));
        items.add(new OperatorItem("1694", " 1694 TIWASA SUB-DN."));
        items.add(new OperatorItem("1708", " 1708 YAVATMAL S/DN"));
        items.add(new OperatorItem("1716", " 1716 WANI S DIV"));
        items.add(new OperatorItem("1724", " 1724 PANDHARKAWADA"));
        items.add(new OperatorItem("1732", " 1732 PUSAD SUB-DN"));
        items.add(new OperatorItem("1741", " 1741 UMERKHED S/DN."));
        items.add(new OperatorItem("1759", " 1759 DIGRAS S/DN."));
        items.add(new OperatorItem("1767", " 1767 DHANKI S/DN"));
        items.add(new OperatorItem("1813", " 1813 WARDHA URBAN S/DN"));
        items.add(new OperatorItem("1830", " 1830 HINGANGHAT (U) S/DN"));
        items.add(new OperatorItem("1848", " 1848 ARVI URBAN S/DN"));
        items.add(new OperatorItem("1856", " 1856 DEOLI RURAL S/DN"));
        items.add(new OperatorItem("1864", " 1864 SAMUDRAPUR RURAL SDN"));
        items.add(new OperatorItem("1881", " 1881 PULGAON URBAN S/DN"));
        items.add(new OperatorItem("1902", " 1902 CT METER NGP (U) DN."));
        items.add(new OperatorItem("1911", " 1911 KAMTEE URBAN SDN"));
        items.add(new OperatorItem("1929", " 1929 BHANDARA URBAN S/DN"));
        items.add(new OperatorItem("1937", " 1937 GONDIA URBAN S/DN"));
        items.add(new OperatorItem("1945", " 1945 KATOL RURAL S/DN"));
        items.add(new OperatorItem("1953", " 1953 kondhali RURAL s/dn"));
        items.add(new OperatorItem("1996", " 1996 CT METER NGP (U) DN."));
        items.add(new OperatorItem("2020", " 2020 TUMSAR S/DN"));
        items.add(new OperatorItem("2119", " 2119 CHANDRAPUR I (U)S/DN"));
        items.add(new OperatorItem("2127", " 2127 BALLARSHA URBAN SDN"));
        items.add(new OperatorItem("2160", " 2160 CHANDRAPUR-II(U)SDN"));
        items.add(new OperatorItem("2178", " 2178 WARORA (U) S/DN"));
        items.add(new OperatorItem("2186", " 2186 BHADRAVATI URBAN SDN"));
        items.add(new OperatorItem("2216", " 2216 AURANGABAD URBAN I D"));
        items.add(new OperatorItem("2224", " 2224 GANGAPUR (R) S/DN"));
        items.add(new OperatorItem("2232", " 2232 PAITHAN (R) S/D"));
        items.add(new OperatorItem("2241", " 2241 AURANGABAD R-I S/D"));
        items.add(new OperatorItem("2267", " 2267 AURANGBAD R-II S/D"));
        items.add(new OperatorItem("2275", " 2275 KHULATABAD (R) S/D"));
        items.add(new OperatorItem("2291", " 2291 AURANGABAD(U)-AG"));
        items.add(new OperatorItem("2313", " 2313 PARBHANI (U) S/D"));
        items.add(new OperatorItem("2321", " 2321 PARBHANI (R) S/DN"));
        items.add(new OperatorItem("2330", " 2330 GANGAKHED (R) S/DN"));
        items.add(new OperatorItem("2348", " 2348 PATHRI (R) S-DN"));
        items.add(new OperatorItem("2356", " 2356 SAILU (R) S/D"));
        items.add(new OperatorItem("2364", " 2364 BASMAT (R) S/DN."));
        items.add(new OperatorItem("2372", " 2372 JINTUR (R) S/DN"));
        items.add(new OperatorItem("2381", " 2381 HINGOLI (R) S/DN"));
        items.add(new OperatorItem("2399", " 2399 KALAMNURI (R) S/DN"));
        items.add(new OperatorItem("2411", " 2411 NANDED (U) S/DN-I"));
        items.add(new OperatorItem("2429", " 2429 NANDED RURAL-I S/DN"));
        items.add(new OperatorItem("2437", " 2437 NANDED RURAL II S/DN"));
        items.add(new OperatorItem("2445", " 2445 NAIGAON (R) S/DN"));
        items.add(new OperatorItem("2453", " 2453 LOHA (R) S/DN"));
        items.add(new OperatorItem("2461", " 2461 KANDHAR (R) S/DN"));
        items.add(new OperatorItem("2470", " 2470 DHARMABAD (R) S/DN"));
        items.add(new OperatorItem("2488", " 2488 DEGLOOR (R) S/DN"));
        items.add(new OperatorItem("2496", " 2496 MUKHED (R) S/DN"));
        items.add(new OperatorItem("2500", " 2500 KOLHAPUR CIRCLE"));
        items.add(new OperatorItem("2511", " 2511 MA"));
        items.add(new OperatorItem("2518", " 2518 BEED (U) S/D"));
        items.add(new OperatorItem("2526", " 2526 PATODA (R) S/DN"));
        items.add(new OperatorItem("2534", " 2534 GEORAI (R) S/DN"));
        items.add(new OperatorItem("2542", " 2542 BEED RURAL S/DN"));
        items.add(new OperatorItem("2551", " 2551 ASHTI (R) S/DN"));
        items.add(new OperatorItem("2569", " 2569 AMBEJOGAI"));
        items.add(new OperatorItem("2577", " 2577 KAIJ (R) S/DN"));
        items.add(new OperatorItem("2585", " 2585 PARALI (R) S-DN"));
        items.add(new OperatorItem("2593", " 2593 MAJALGAON S/DN."));
        items.add(new OperatorItem("2615", " 2615 OSMANABAD (R) S/DN"));
        items.add(new OperatorItem("2623", " 2623 TER (R) S/DN"));
        items.add(new OperatorItem("2631", " 2631 TULJAPUR (R) S/DN"));
        items.add(new OperatorItem("2640", " 2640 BHOOM (R) S/DN"));
        items.add(new OperatorItem("2642", " 2642 CHANDRAPUR CIRCLE"));
        items.add(new OperatorItem("2655", " 2655 GADCHIROLI CIRCLE"));
        items.add(new OperatorItem("2658", " 2658 PARANDA (R) S/DN"));
        items.add(new OperatorItem("2665", " 2665 BHANDARA CIRCLE"));
        items.add(new OperatorItem("2666", " 2666 KALAM (R)S/DN"));
        items.add(new OperatorItem("2674", " 2674 OMERGA (R) S/DN"));
        items.add(new OperatorItem("2680", " 2680 LATUR CIRCLE"));
        items.add(new OperatorItem("2712", " 2712 JALNA (U) S/D"));
        items.add(new OperatorItem("2721", " 2721 JALNA (R) S/DN"));
        items.add(new OperatorItem("2739", " 2739 BADNAPUR (R) S/DN"));
        items.add(new OperatorItem("2747", " 2747 AMBAD (R) S/DN"));
        items.add(new OperatorItem("2755", " 2755 PARTUR (R) S/DN"));
        items.add(new OperatorItem("2763", " 2763 BHOKARDHAN (R) S/DN"));
        items.add(new OperatorItem("2801", " 2801 AKOLA (R) SUB-DN"));
        items.add(new OperatorItem("2810", " 2810 AKOT SUB DN"));
        items.add(new OperatorItem("2828", " 2828 TELHARA SUB-DN."));
        items.add(new OperatorItem("2836", " 2836 MURTIZAPUR SUB-DN"));
        items.add(new OperatorItem("2844", " 2844 BALAPUR SUB-DN"));
        items.add(new OperatorItem("2852", " 2852 BULDANA SUB-DN"));
        items.add(new OperatorItem("2861", " 2861 CHIKHLI"));
        items.add(new OperatorItem("2879", " 2879 D RAJA SUB-DN"));
        items.add(new OperatorItem("2887", " 2887 MALKAPUR S/DN."));
        items.add(new OperatorItem("2895", " 2895 MOTALA S. DN."));
        items.add(new OperatorItem("2917", " 2917 KHAMGAON(R) S/DN"));
        items.add(new OperatorItem("2925", " 2925 NANDURA S/DN."));
        items.add(new OperatorItem("2933", " 2933 JALGAON JALMOD SDIV"));
        items.add(new OperatorItem("2941", " 2941 MEHEKAR"));
        items.add(new OperatorItem("2984", " 2984 AMRAVATI (R) SUB-DN"));
        items.add(new OperatorItem("2992", " 2992 DHAMANGAON SUB-DN"));
        items.add(new OperatorItem("3000", " 3000 CHANDUR RLY SUB-DN."));
        items.add(new OperatorItem("3018", " 3018 PIMPRI DIVISION"));
        items.add(new OperatorItem("3026", " 3026 SHIVAJI NAGAR DIVISI"));
        items.add(new OperatorItem("3034", " 3034 BUNDGARDEN DIVISION"));
        items.add(new OperatorItem("3041", " 3041 NASIK URBAN DN. II"));
        items.add(new OperatorItem("3042", " 3042 PADMAVATI DIVISION"));
        items.add(new OperatorItem("3051", " 3051 RASTAPETH DIVISION"));
        items.add(new OperatorItem("3069", " 3069 KOTHRUD DIVISION"));
        items.add(new OperatorItem("3077", " 3077 ACHALPUR CITY SUB-DN"));
        items.add(new OperatorItem("3085", " 3085 DHARNI S/DN."));
        items.add(new OperatorItem("3093", " 3093 WARUD (I)"));
        items.add(new OperatorItem("3107", " 3107 WARUD II S/DN"));
        items.add(new OperatorItem("3115", " 3115 PIMPRI DN. (AG)"));
        items.add(new OperatorItem("3123", " 3123 SHIVAJINAGAR DN.(AG)"));
        items.add(new OperatorItem("3131", " 3131 BAND GARDEN DN. (AG)"));
        items.add(new OperatorItem("3140", " 3140 PADMAVATI DN. (AG)"));
        items.add(new OperatorItem("3150", " 3150 AKOLA URBAN DIVISION"));
        items.add(new OperatorItem("3151", " 3151 WASHIM DIVISION"));
        items.add(new OperatorItem("3158", " 3158 RASTA PETH DN. (AG)"));
        items.add(new OperatorItem("3161", " 3161 AMARAVATI URBAN DIVS"));
        items.add(new OperatorItem("3166", " 3166 KALAMB S/DN."));
        items.add(new OperatorItem("3170", " 3170 YAVATMAL DIVSION"));
        items.add(new OperatorItem("3174", " 3174 YAVATMAL (R) SUB-DN."));
        items.add(new OperatorItem("3181", " 3181 WARDHA DIVSION"));
        items.add(new OperatorItem("3183", " 3183 ARVI DIVISION"));
        items.add(new OperatorItem("3184", " 3184 HINGANGHAT DIVSION"));
        items.add(new OperatorItem("3191", " 3191 DHARWAH S/DN."));
        items.add(new OperatorItem("3204", " 3204 NER S/DN."));
        items.add(new OperatorItem("3221", " 3221 AURANGABAD URBAN I D"));
        items.add(new OperatorItem("3222", " 3222 AURANGABAD URBAN II."));
        items.add(new OperatorItem("3224", " 3224 AURANGABAD RURAL I D"));
        items.add(new OperatorItem("3226", " 3226 KANNAD DIVISION"));
        items.add(new OperatorItem("3231", " 3231 PARBHANI DIVSION"));
        items.add(new OperatorItem("3251", " 3251 BEED DIVSION"));
        items.add(new OperatorItem("3271", " 3271 JALNA DIVISION I"));
        items.add(new OperatorItem("3273", " 3273 JALNA DIVISION II"));
        items.add(new OperatorItem("3310", " 3310 PARVATI DIVISION"));
        items.add(new OperatorItem("3311", " 3311 PARVATI DN. AG/CT"));
        items.add(new OperatorItem("3312", " 3312 NAGAR DIVISION"));
        items.add(new OperatorItem("3399", " 3399 KALYAN (EAST) DIVISI"));
        items.add(new OperatorItem("3544", " 3544 PANVEL RURAL DIVISIO"));
        items.add(new OperatorItem("3553", " 3553 THANE DIVISION-I"));
        items.add(new OperatorItem("3554", " 3554 MULUND DIVISION"));
        items.add(new OperatorItem("3555", " 3555 BHANDUP URBAN DIVISI"));
        items.add(new OperatorItem("3558", " 3558 MULUND DIVISION"));
        items.add(new OperatorItem("3559", " 3559 THANE DIVISION (IP)"));
        items.add(new OperatorItem("3560", " 3560 BHANDUP URBAN DIVISI"));
        items.add(new OperatorItem("3571", " 3571 AHMEDNAGAR RURAL DIV"));
        items.add(new OperatorItem("3573", " 3573 SANGEMNER DIVISION"));
        items.add(new OperatorItem("3574", " 3574 KARJAT (R) DIVISION"));
        items.add(new OperatorItem("3581", " 3581 DHULE RURAL DIVISION"));
        items.add(new OperatorItem("3582", " 3582 DHULE URBAN DIVISION"));
        items.add(new OperatorItem("3583", " 3583 DONDAICHA DIVISION"));
        items.add(new OperatorItem("3584", " 3584 SHAHADA DIVISION"));
        items.add(new OperatorItem("3585", " 3585 NANDURBAR (O) DIVISI"));
        items.add(new OperatorItem("3591", " 3591 SAVADA DIVISION"));
        items.add(new OperatorItem("3595", " 3595 PACHORA DIVISION"));
        items.add(new OperatorItem("3596", " 3596 CHALISGAON DIVISION"));
        items.add(new OperatorItem("3605", " 3605 SATANA DIVISION"));
        items.add(new OperatorItem("3611", " 3611 AKOLA CONSTRUCTION D"));
        items.add(new OperatorItem("3613", " 3613 BULDHANA DIVISION"));
        items.add(new OperatorItem("3614", " 3614 KHAMGAON CONSTRUCTIO"));
        items.add(new OperatorItem("3615", " 3615 MALKAPUR DIVISION"));
        items.add(new OperatorItem("3622", " 3622 AMARAVATI CONSTRUCTI"));
        items.add(new OperatorItem("3623", " 3623 ACHALPUR DIVISION"));
        items.add(new OperatorItem("3624", " 3624 MURSHI DIVSION"));
        items.add(new OperatorItem("3631", " 3631 PUSAD DIVSION"));
        items.add(new OperatorItem("3632", " 3632 PANDHARKAWADA DN."));
        items.add(new OperatorItem("3643", " 3643 GADCHIROLI DIVISION"));
        items.add(new OperatorItem("3644", " 3644 BRAMHAPURI DIVISION"));
        items.add(new OperatorItem("3645", " 3645 ALLAPALLI DIVISION"));
        items.add(new OperatorItem("3651", " 3651 BHANDARA DIVSION"));
        items.add(new OperatorItem("3652", " 3652 GONDIA DIVISION"));
        items.add(new OperatorItem("3653", " 3653 KATOL DIVISION"));
        items.add(new OperatorItem("3654", " 3654 NAGPUR I DIVISION"));
        items.add(new OperatorItem("3655", " 3655 NAGPUR II DIVISION"));
        items.add(new OperatorItem("3656", " 3656 SAKOLI O DIVISION"));
        items.add(new OperatorItem("3657", " 3657 DEORI DIVISION"));
        items.add(new OperatorItem("3681", " 3681 AMBEJOGAI DIVISION"));
        items.add(new OperatorItem("3694", " 3694 HINGOLI DIVSION"));
        items.add(new OperatorItem("3808", " 3808 SELU RURAL S/DN"));
        items.add(new OperatorItem("3905", " 3905 HUDKESHWAR SDN."));
        items.add(new OperatorItem("3956", " 3956 HINGANA S/DN"));
        items.add(new OperatorItem("4006", " 4006 DOMBIVALI URBAN DIVS"));
        items.add(new OperatorItem("4014", " 4014 KALYAN URBAN DIVISIO"));
        items.add(new OperatorItem("4016", " 4016 KOLHAPUR U.(E) S/DN."));
        items.add(new OperatorItem("4017", " 4017 KOLHAPUR U. CENTRAL"));
        items.add(new OperatorItem("4018", " 4018 KOLHAPUR U.(W) S/DN."));
        items.add(new OperatorItem("4019", " 4019 KOLHAPUR U.(N) S/DN."));
        items.add(new OperatorItem("4021", " 4021 KOLHAPUR U.MARKET Y."));
        items.add(new OperatorItem("4022", " 4022 ULHASNAGAR DIVISION "));
        items.add(new OperatorItem("4031", " 4031 ULHASNAGAR DIVISION "));
        items.add(new OperatorItem("4049", " 4049 WASHI DIVISION"));
        items.add(new OperatorItem("4057", " 4057 WASHI IND."));
        items.add(new OperatorItem("4065", " 4065 WAGLE ESTATE IND."));
        items.add(new OperatorItem("4066", " 4066 VISHRAMBAG NORTH ZN."));
        items.add(new OperatorItem("4067", " 4067 SANGLIWADI WEST ZONE"));
        items.add(new OperatorItem("4068", " 4068 CENTRAL ZONE,SANGLI"));
        items.add(new OperatorItem("4069", " 4069 SOUTH ZONE,SANGLI"));
        items.add(new OperatorItem("4073", " 4073 KALYAN CC O S/DN"));
        items.add(new OperatorItem("4086", " 4086 SOLAPUR (A) S/DN."));
        items.add(new OperatorItem("4087", " 4087 SOLAPUR (B) S/DN."));
        items.add(new OperatorItem("4088", " 4088 SOLAPUR (C) S/DN."));
        items.add(new OperatorItem("4089", " 4089 SOLAPUR (D) S/DN."));
        items.add(new OperatorItem("4090", " 4090 WAGLE ESTATE DIVISIO"));
        items.add(new OperatorItem("4127", " 4127 WASHI O S/DN."));
        items.add(new OperatorItem("4129", " 4129 GOREGAON"));
        items.add(new OperatorItem("4130", " 4130 MAHAD"));
        items.add(new OperatorItem("4131", " 4131 MHASALA"));
        items.add(new OperatorItem("4132", " 4132 MURUD"));
        items.add(new OperatorItem("4133", " 4133 PALI"));
        items.add(new OperatorItem("4134", " 4134 POLADPUR"));
        items.add(new OperatorItem("4135", " 4135 ROHA"));
        items.add(new OperatorItem("4136", " 4136 SHRIWARDHAN"));
        items.add(new OperatorItem("4137", " 4137 ALIBAG-I"));
        items.add(new OperatorItem("4138", " 4138 ALIBAG-II"));
        items.add(new OperatorItem("4139", " 4139 KARJAT(PEN CIRCLE)"));
        items.add(new OperatorItem("4140", " 4140 KHOPOLI"));
        items.add(new OperatorItem("4141", " 4141 PANVEL-II"));
        items.add(new OperatorItem("4142", " 4142 PEN"));
        items.add(new OperatorItem("4143", " 4143 BHIWANDI I S/DN."));
        items.add(new OperatorItem("4144", " 4144 BHIWANDI II S/DN."));
        items.add(new OperatorItem("4145", " 4145 BHIWANDI III S/DN."));
        items.add(new OperatorItem("4146", " 4146 BHIWANDI IV S/DN."));
        items.add(new OperatorItem("4147", " 4147 BHIWANDI V S/DN."));
        items.add(new OperatorItem("4148", " 4148 BHIWANDI VI S/DN."));
        items.add(new OperatorItem("4151", " 4151 KALYAN (E) S/DN.II"));
        items.add(new OperatorItem("4158", " 4158 WADA S/DN."));
        items.add(new OperatorItem("4159", " 4159 BOISAR (R) S/DN."));
        items.add(new OperatorItem("4160", " 4160 DAHANU S/DN."));
        items.add(new OperatorItem("4161", " 4161 JAWHAR S/DN."));
        items.add(new OperatorItem("4162", " 4162 PALGHAR S/DN."));
        items.add(new OperatorItem("4163", " 4163 MIDC(BOISAR) S/DN."));
        items.add(new OperatorItem("4164", " 4164 SAFALA S/DN."));
        items.add(new OperatorItem("4165", " 4165 TALASARI S/DN."));
        items.add(new OperatorItem("4166", " 4166 DOMBIVALI (E) S/DN-I"));
        items.add(new OperatorItem("4167", " 4167 DOMBIVALI (W) SN-III"));
        items.add(new OperatorItem("4168", " 4168 KALYAN (W) S/DN-I"));
        items.add(new OperatorItem("4169", " 4169 KALYAN (E) S/DN.I"));
        items.add(new OperatorItem("4170", " 4170 ULHASNAGAR I S/DN."));
        items.add(new OperatorItem("4171", " 4171 ULHASNAGAR II S/DN."));
        items.add(new OperatorItem("4172", " 4172 ULHASNAGAR III S/DN."));
        items.add(new OperatorItem("4173", " 4173 ULHASNAGAR IV S/DN."));
        items.add(new OperatorItem("4174", " 4174 ULHASNAGAR V S/DN."));
        items.add(new OperatorItem("4175", " 4175 AMBERNATH(WEST)S/DN."));
        items.add(new OperatorItem("4176", " 4176 CHIPLUN (U) S/DN."));
        items.add(new OperatorItem("4177", " 4177 CHIPLUN (R) S/DN."));
        items.add(new OperatorItem("4178", " 4178 DAPOLI I S/DN."));
        items.add(new OperatorItem("4179", " 4179 GUGHAGAR S/DN."));
        items.add(new OperatorItem("4180", " 4180 KHED S/DN."));
        items.add(new OperatorItem("4181", " 4181 MANDANGAD S/DN."));
        items.add(new OperatorItem("4182", " 4182 VENGURLA S/DN."));
        items.add(new OperatorItem("4183", " 4183 DEOGAD S/DN."));
        items.add(new OperatorItem("4184", " 4184 KANKAVALI S/DN."));
        items.add(new OperatorItem("4185", " 4185 KUDAL I S/DN."));
        items.add(new OperatorItem("4186", " 4186 MALWAN S/DN."));
        items.add(new OperatorItem("4187", " 4187 SAWANTWADI (U) S/DN."));
        items.add(new OperatorItem("4188", " 4188 SAWANTWADI (R) S/DN."));
        items.add(new OperatorItem("4189", " 4189 DEORUKH S/DN."));
        items.add(new OperatorItem("4190", " 4190 RATNAGIRI R-II S/DN."));
        items.add(new OperatorItem("4191", " 4191 RAJAPUR I S/DN."));
        items.add(new OperatorItem("4192", " 4192 RATNAGIRI R-I S/DN."));
        items.add(new OperatorItem("4193", " 4193 RATANAGIRI (U)"));
        items.add(new OperatorItem("4200", " 4200 AHMEDNAGAR U-IIS/DN."));
        items.add(new OperatorItem("4204", " 4204 AHMEDNAGAR U-I S/DN."));
        items.add(new OperatorItem("4236", " 4236 JALGAON U-I S/DN."));
        items.add(new OperatorItem("4237", " 4237 JALGAON U-II S/DN."));
        items.add(new OperatorItem("4250", " 4250 CITY S/DN."));
        items.add(new OperatorItem("4251", " 4251 NASIK RD (U) S/DN."));
        items.add(new OperatorItem("4252", " 4252 PANCHAVATI S/DN."));
        items.add(new OperatorItem("4253", " 4253 SATPUR S/DN."));
        items.add(new OperatorItem("4261", " 4261 KALWA S/DN."));
        items.add(new OperatorItem("4264", " 4264 MALEGAON (U) S/DN I"));
        items.add(new OperatorItem("4265", " 4265 MALEGAON (U) S/DN II"));
        items.add(new OperatorItem("4275", " 4275 AKOLA U-I S/DN"));
        items.add(new OperatorItem("4295", " 4295 AMRAVATI U. I S/DN."));
        items.add(new OperatorItem("4296", " 4296 AMRAVATI U. II S/DN."));
        items.add(new OperatorItem("4297", " 4297 AMRAVATI U. IIIS/DN."));
        items.add(new OperatorItem("4310", " 4310 BHOSARI DN. (AG)"));
        items.add(new OperatorItem("4316", " 4316 KOTHRUD DN. (AG)"));
        items.add(new OperatorItem("4327", " 4327 CHANDRAPUR S/DN."));
        items.add(new OperatorItem("4328", " 4328 RAJURA S/DN."));
        items.add(new OperatorItem("4329", " 4329 GONDPIPRI S/DN."));
        items.add(new OperatorItem("4330", " 4330 GADCHANDUR S/DN."));
        items.add(new OperatorItem("4331", " 4331 BRAMHAPURI S/DN."));
        items.add(new OperatorItem("4332", " 4332 BHIWANDI URBAN II DI"));
        items.add(new OperatorItem("4334", " 4334 SIRONCHA S/DN."));
        items.add(new OperatorItem("4335", " 4335 MUL S/DN."));
        items.add(new OperatorItem("4336", " 4336 NAGBHID S/DN."));
        items.add(new OperatorItem("4337", " 4337 CHIMUR"));
        items.add(new OperatorItem("4338", " 4338 GADCHIROLI S/DN."));
        items.add(new OperatorItem("4339", " 4339 ARMORI S/DN."));
        items.add(new OperatorItem("4340", " 4340 WADSA S/DN."));
        items.add(new OperatorItem("4341", " 4341 VASAI RD. URBAN S/DN"));
        items.add(new OperatorItem("4342", " 4342 KULKHEDA S/DN."));
        items.add(new OperatorItem("4343", " 4343 ALLAPALLI S/DN."));
        items.add(new OperatorItem("4344", " 4344 CHAMORSHI S/DN."));
        items.add(new OperatorItem("4345", " 4345 ETAPALLI S/DN."));
        items.add(new OperatorItem("4346", " 4346 SINDEWAHI S/DN."));
        items.add(new OperatorItem("4359", " 4359 VASAI RD. EAST S/DN."));
        items.add(new OperatorItem("4364", " 4364 KHAPARKHEDA S/DN."));
        items.add(new OperatorItem("4367", " 4367 BHIWANDI URBAN I DIV"));
        items.add(new OperatorItem("4371", " 4371 WARDHA S/DN. R-I"));
        items.add(new OperatorItem("4372", " 4372 WARDHA S/DN. R-II"));
        items.add(new OperatorItem("4373", " 4373 HINGHANGHAT S/DN."));
        items.add(new OperatorItem("4375", " 4375 NALASOPARA WEST S/DN"));
        items.add(new OperatorItem("4377", " 4377 ASHTI SUB DN"));
        items.add(new OperatorItem("4379", " 4379 KARANJA SUB DN"));
        items.add(new OperatorItem("4380", " 4380 KHARANGANA (R) S/DN."));
        items.add(new OperatorItem("4383", " 4383 KALYAN URBAN DIVISIO"));
        items.add(new OperatorItem("4391", " 4391 MUMBRA S/DN"));
        items.add(new OperatorItem("4394", " 4394 A-BAD POWER HOUSE"));
        items.add(new OperatorItem("4395", " 4395 CHIKALDHANA S/DN."));
        items.add(new OperatorItem("4396", " 4396 KRANTICHOWK S/DN."));
        items.add(new OperatorItem("4405", " 4405 BADLAPUR (E) S/DN."));
        items.add(new OperatorItem("4445", " 4445 NANDED (U) S/DN-II"));
        items.add(new OperatorItem("4448", " 4448 SHAHAPUR"));
        items.add(new OperatorItem("4456", " 4456 MURBAD"));
        items.add(new OperatorItem("4464", " 4464 VIRAR WEST S/DN."));
        items.add(new OperatorItem("4532", " 4532 VAIBHAVWADI S/DN."));
        items.add(new OperatorItem("4540", " 4540 KISAN NAGAR"));
        items.add(new OperatorItem("4541", " 4541 KOLSHETH URBAN S/DN."));
        items.add(new OperatorItem("4542", " 4542 WAGLE ESTATE S/DN."));
        items.add(new OperatorItem("4551", " 4551 LONAR S/DN."));
        items.add(new OperatorItem("4570", " 4570 AKOLA U-II S/DN"));
        items.add(new OperatorItem("4572", " 4572 LANJA S/DN."));
        items.add(new OperatorItem("4577", " 4577 KALYAN (E) S/DN.III"));
        items.add(new OperatorItem("4578", " 4578 CHAWANI S/DN."));
        items.add(new OperatorItem("4579", " 4579 SOLAPUR (E) S/DN."));
        items.add(new OperatorItem("4591", " 4591 LOKMANYA NAGAR"));
        items.add(new OperatorItem("4592", " 4592 AKOLA U-III S/DN"));
        items.add(new OperatorItem("4593", " 4593 DAPODI SUB-DN."));
        items.add(new OperatorItem("4594", " 4594 KHERALWADI SUB-DN."));
        items.add(new OperatorItem("4595", " 4595 AKURDI SUB-DN."));
        items.add(new OperatorItem("4596", " 4596 BHOSARI I SUB-DN."));
        items.add(new OperatorItem("4597", " 4597 SHIVAJINAGAR S/DN."));
        items.add(new OperatorItem("4598", " 4598 GANESH KHIND SUB-DN."));
        items.add(new OperatorItem("4599", " 4599 AUNDH SUB-DN."));
        items.add(new OperatorItem("4600", " 4600 KHADKI SUB-DN."));
        items.add(new OperatorItem("4601", " 4601 WADIA SUB-DN."));
        items.add(new OperatorItem("4602", " 4602 VISHRANTWADI SUB-DN."));
        items.add(new OperatorItem("4603", " 4603 HADAPSAR SUB-DN."));
        items.add(new OperatorItem("4604", " 4604 NAGAR ROAD SUB-DN."));
        items.add(new OperatorItem("4605", " 4605 SWARGATE SUB-DN."));
        items.add(new OperatorItem("4606", " 4606 MARKET YARD SUB-DN."));
        items.add(new OperatorItem("4607", " 4607 FIRE BRIGADE SUB-DN."));
        items.add(new OperatorItem("4608", " 4608 RASTA PETH SUB-DN."));
        items.add(new OperatorItem("4609", " 4609 KASBA SUB-DN."));
        items.add(new OperatorItem("4610", " 4610 ST. MARRY SUB-DN."));
        items.add(new OperatorItem("4611", " 4611 DECCAN GYMAKHANA S/D"));
        items.add(new OperatorItem("4612", " 4612 PESHWE PARK SUB-DN."));
        items.add(new OperatorItem("4613", " 4613 KOTHRUD SUB-DN."));
        items.add(new OperatorItem("4614", " 4614 WARGE SUB-DN."));
        items.add(new OperatorItem("4615", " 4615 BHOSARI II SUB-DN."));
        items.add(new OperatorItem("4635", " 4635 CHINCHWAD SUB-DN."));
        items.add(new OperatorItem("4636", " 4636 SANGHVI SUB-DN."));
        items.add(new OperatorItem("4637", " 4637 DHANKAWADI SUB-DN."));
        items.add(new OperatorItem("4640", " 4640 LATUR (U) S/D(SOUTH)"));
        items.add(new OperatorItem("4641", " 4641 AIROLI S/DN."));
        items.add(new OperatorItem("4642", " 4642 NERUL S/DN."));
        items.add(new OperatorItem("4643", " 4643 SHIL SUB DIVISION"));
        items.add(new OperatorItem("4645", " 4645 BHIWANDI VII S/DN."));
        items.add(new OperatorItem("4646", " 4646 DHANORA S/DN."));
        items.add(new OperatorItem("4652", " 4652 CBD BELAPUR S/DN."));
        items.add(new OperatorItem("4655", " 4655 KOPRI S/DN"));
        items.add(new OperatorItem("4656", " 4656 JALGAON DN. 20HP CT"));
        items.add(new OperatorItem("4657", " 4657 BHUSAVAL UCR DN.20HP"));
        items.add(new OperatorItem("4658", " 4658 DHARANGAON DN 20HP"));
        items.add(new OperatorItem("4659", " 4659 NANDED (U) S/D 20HP"));
        items.add(new OperatorItem("4660", " 4660 JALNA (U) S/DN 20HP"));
        items.add(new OperatorItem("4661", " 4661 JALNA (R) S/DN 20HP"));
        items.add(new OperatorItem("4662", " 4662 BHOKARDHAN (R) 20HP"));
        items.add(new OperatorItem("4663", " 4663 JAFARABAD(R) 20HP"));
        items.add(new OperatorItem("4664", " 4664 BADNAPUR (R) 20HP"));
        items.add(new OperatorItem("4665", " 4665 AMBAD (R) S/DN 20HP"));
        items.add(new OperatorItem("4666", " 4666 PARTUR (R) S/DN 20HP"));
        items.add(new OperatorItem("4667", " 4667 NAGAR URBAN DN. 20HP"));
        items.add(new OperatorItem("4668", " 4668 DHAD S/DN."));
        items.add(new OperatorItem("4669", " 4669 AMBAD S/DN."));
        items.add(new OperatorItem("4670", " 4670 DWARKA S/DN."));
        items.add(new OperatorItem("4671", " 4671 DEOLALI S/DN."));
        items.add(new OperatorItem("4672", " 4672 WALUNJ S/DN."));
        items.add(new OperatorItem("4673", " 4673 SHAHGANJ S/DN."));
        items.add(new OperatorItem("4674", " 4674 A-BAD CIDCO S/DN."));
        items.add(new OperatorItem("4675", " 4675 GHARGHED S/DN."));
        items.add(new OperatorItem("4676", " 4676 PRADHIKARAN S/DN"));
        items.add(new OperatorItem("4677", " 4677 WADGAON SUB-DN."));
        items.add(new OperatorItem("4678", " 4678 CIVIL LINE S/DN."));
        items.add(new OperatorItem("4679", " 4679 MRS S/DN."));
        items.add(new OperatorItem("4680", " 4680 LASHKARIBAG S/DN."));
        items.add(new OperatorItem("4681", " 4681 SHANKAR NAGAR S/DN."));
        items.add(new OperatorItem("4682", " 4682 REGENT S/DN."));
        items.add(new OperatorItem("4683", " 4683 TRIMURTI NAGAR S/DN."));
        items.add(new OperatorItem("4684", " 4684 MANEWADA S/DN."));
        items.add(new OperatorItem("4685", " 4685 TULSHIBAG S/DN."));
        items.add(new OperatorItem("4686", " 4686 NANDANWAN S/DN."));
        items.add(new OperatorItem("4687", " 4687 ITWARI S/DN."));
        items.add(new OperatorItem("4688", " 4688 WARDHAMAN S/DN."));
        items.add(new OperatorItem("4689", " 4689 BINAKI S/DN."));
        items.add(new OperatorItem("4690", " 4690 MIDC - I S/DN."));
        items.add(new OperatorItem("4691", " 4691 MIDC - II S/DN."));
        items.add(new OperatorItem("4692", " 4692 MANDAI SUB-DN."));
        items.add(new OperatorItem("4696", " 4696 KALYAN (W) S/DN-II"));
        items.add(new OperatorItem("4697", " 4697 VASAI RD. WEST S/DN."));
        items.add(new OperatorItem("4698", " 4698 VASAI RD. AG/ST.S/DN"));
        items.add(new OperatorItem("4699", " 4699 SHIKRAPUR S/DN."));
        items.add(new OperatorItem("4700", " 4700 CHAKAN S/DN."));
        items.add(new OperatorItem("4701", " 4701 KEDGAON S/DN."));
        items.add(new OperatorItem("4702", " 4702 GHANSAWANGI S/DN."));
        items.add(new OperatorItem("4703", " 4703 SARVODAY S/DN."));
        items.add(new OperatorItem("4704", " 4704 PACH RASTA S/DN."));
        items.add(new OperatorItem("4705", " 4705 NEELAM NAGAR S/DN."));
        items.add(new OperatorItem("4706", " 4706 VIRAR EAST S/DN."));
        items.add(new OperatorItem("4707", " 4707 VIRAR (E) AG/ST.S/DN"));
        items.add(new OperatorItem("4708", " 4708 NALASOPARA EAST S/DN"));
        items.add(new OperatorItem("4709", " 4709 NALASOPARA(E)IP.S/DN"));
        items.add(new OperatorItem("4710", " 4710 ICHALKARNJI A S/DN."));
        items.add(new OperatorItem("4711", " 4711 ICHALKARNJI B S/DN."));
        items.add(new OperatorItem("4713", " 4713 BHUSAWAL U-II S/DN."));
        items.add(new OperatorItem("4714", " 4714 GHODEGAON SUB-DN."));
        items.add(new OperatorItem("4715", " 4715 PANDHARPUR R-II S/DN"));
        items.add(new OperatorItem("4716", " 4716 AKLUJ II SUB-DN."));
        items.add(new OperatorItem("4717", " 4717 SAWARDA S/DN."));
        items.add(new OperatorItem("4718", " 4718 KILLARI S/DN."));
        items.add(new OperatorItem("4719", " 4719 LAKNI S/DN."));
        items.add(new OperatorItem("4720", " 4720 DOMBIVALI(E) S/DN-II"));
        items.add(new OperatorItem("4721", " 4721 SANKH S/DN."));
        items.add(new OperatorItem("4722", " 4722 SOMESHWAR SUB-DN."));
        items.add(new OperatorItem("4723", " 4723 WALCHANDNAGAR SUB-DN"));
        items.add(new OperatorItem("4724", " 4724 NANDED (U) MIDC SDN."));
        items.add(new OperatorItem("4726", " 4726 VIKAS COMPLEX S/DN."));
        items.add(new OperatorItem("4727", " 4727 POWER HOUSE S/DN."));
        items.add(new OperatorItem("4728", " 4728 GADKARI S/DN."));
        items.add(new OperatorItem("4729", " 4729 IP/COM.VIKAS COMPLEX"));
        items.add(new OperatorItem("4730", " 4730 IP/COM.POWER HOUSE"));
        items.add(new OperatorItem("4731", " 4731 IP/COM.GADKARI S/DN."));
        items.add(new OperatorItem("4732", " 4732 ISHWAR NAGAR S/DN"));
        items.add(new OperatorItem("4733", " 4733 BHANDUP (E) S/DN"));
        items.add(new OperatorItem("4734", " 4734 PANNALAL S/DN"));
        items.add(new OperatorItem("4738", " 4738 IP/COM SARVODAY S/DN"));
        items.add(new OperatorItem("4739", " 4739 IP/COM PACHRASTA SDN"));
        items.add(new OperatorItem("4740", " 4740 IP/CO NEELAM NGR SDN"));
        items.add(new OperatorItem("4741", " 4741 OSMANABAD (U) S/DN"));
        items.add(new OperatorItem("4742", " 4742 UDGIR URBAN S/DN."));
        items.add(new OperatorItem("4743", " 4743 VAIJAPUR-II S/DN."));
        items.add(new OperatorItem("4744", " 4744 DHARUR SUB-DN."));
        items.add(new OperatorItem("4745", " 4745 HADAPSAR (I) SUB-DN."));
        items.add(new OperatorItem("4746", " 4746 WADGAON SHERI SUB-DN"));
        items.add(new OperatorItem("4747", " 4747 BHUSARI COLONY S/DN."));
        items.add(new OperatorItem("4748", " 4748 (U)S/DN.III MALEGAON"));
        items.add(new OperatorItem("4749", " 4749 GANGAPUR N.(U) S/DN."));
        items.add(new OperatorItem("4750", " 4750 HIMAYATNAGAR S/DN"));
        items.add(new OperatorItem("4751", " 4751 KALYAN (W) S/DN-III"));
        items.add(new OperatorItem("4752", " 4752 PALM BEACH S/DN."));
        items.add(new OperatorItem("4753", " 4753 KOPARKHAIRENE S/DN."));
        items.add(new OperatorItem("4754", " 4754 AMBERNATH(EAST)S/DN."));
        items.add(new OperatorItem("4755", " 4755 BADLAPUR (W) S/DN."));
        items.add(new OperatorItem("4756", " 4756 BARSHI TAKLI SUB-DN"));
        items.add(new OperatorItem("4757", " 4757 JEUR SUB-DIVISION"));
        items.add(new OperatorItem("4758", " 4758 LOHARA S/DN"));
        items.add(new OperatorItem("4759", " 4759 BELWANDI S/DN."));
        items.add(new OperatorItem("4760", " 4760 MORSHI II S/DN."));
        items.add(new OperatorItem("4761", " 4761 DAPOLI II S/DN."));
        items.add(new OperatorItem("4762", " 4762 LOTE(MIDC) S/DN."));
        items.add(new OperatorItem("4763", " 4763 RAJAPUR II S/DN."));
        items.add(new OperatorItem("4764", " 4764 SANGAMESHWAR S/DN."));
        items.add(new OperatorItem("4765", " 4765 KUDAL II S/DN."));
        items.add(new OperatorItem("4766", " 4766 ACHARA S/DN."));
        items.add(new OperatorItem("4767", " 4767 ACHALPUR II S/DN."));
        items.add(new OperatorItem("4768", " 4768 DOMBIVALI(W) S/DN-IV"));
        items.add(new OperatorItem("4769", " 4769 WADGAON MAVAL S/DN."));
        items.add(new OperatorItem("4770", " 4770 ALE PHATA S/DN."));
        items.add(new OperatorItem("4771", " 4771 KALWAN S/DIV"));
        items.add(new OperatorItem("4772", " 4772 NASIK RURAL DIVISION"));
        items.add(new OperatorItem("4773", " 4773 RAVER S/DIVISION."));
        items.add(new OperatorItem("4774", " 4774 AKOLA URBAN DIVISION"));
        items.add(new OperatorItem("4775", " 4775 YAVATMAL DIVSION"));
        items.add(new OperatorItem("4776", " 4776 CT METER NGP (U) DN."));
        items.add(new OperatorItem("4777", " 4777 KAMTEE URBAN SDN"));
        items.add(new OperatorItem("4778", " 4778 BHANDARA URBAN S/DN"));
        items.add(new OperatorItem("4779", " 4779 PIMPRI DIVISION"));
        items.add(new OperatorItem("4780", " 4780 WARUD II S/DN"));
        items.add(new OperatorItem("4781", " 4781 NER S/DN."));
        items.add(new OperatorItem("4782", " 4782 KOTHRUD DN. (AG)"));
        items.add(new OperatorItem("4783", " 4783 AHMEDPUR"));
        items.add(new OperatorItem("4784", " 4784 KADAMWADI"));
        items.add(new OperatorItem("4785", " 4785 VITA I S/DN."));
        items.add(new OperatorItem("4786", " 4786 MANGALVEDHA"));
        items.add(new OperatorItem("4787", " 4787 NANDGAON"));
        items.add(new OperatorItem("4788", " 4788 MIRAJ RURAL-II S/DN."));
        items.add(new OperatorItem("4789", " 4789 SAVLAJ S/DN."));
        items.add(new OperatorItem("4790", " 4790 BHATKULI S/DN"));
        items.add(new OperatorItem("4791", " 4791 MUDKHED S/DN"));
        items.add(new OperatorItem("4792", " 4792 BILOLI S/DN"));
        items.add(new OperatorItem("4793", " 4793 MAHUR S/DN"));
        items.add(new OperatorItem("4794", " 4794 UMRI S/DN"));
        items.add(new OperatorItem("4795", " 4795 KHARGHAR S/DN"));
        items.add(new OperatorItem("4796", " 4796 MANTHA S/DN"));
        items.add(new OperatorItem("4797", " 4797 SENGAON SDN"));
        items.add(new OperatorItem("4798", " 4798 AUNDHA NAGNATH S/DN"));
        items.add(new OperatorItem("4799", " 4799 SONPETH S/DN"));
        items.add(new OperatorItem("4800", " 4800 PALAM S/DN"));
        items.add(new OperatorItem("4801", " 4801 MANWAT S/DN"));
        items.add(new OperatorItem("4802", " 4802 SHIRUR SDN"));
        items.add(new OperatorItem("4803", " 4803 PHULAMBRI S/DN"));
        items.add(new OperatorItem("4804", " 4804 TALA S/DN"));
        items.add(new OperatorItem("4805", " 4805 MANGAON S/DN"));
        items.add(new OperatorItem("4806", " 4806 MADHA S/DN"));
        items.add(new OperatorItem("4807", " 4807 GAGANBAWADA S/DN"));
        items.add(new OperatorItem("4808", " 4808 MALSHIRAS S/DN"));
        items.add(new OperatorItem("4809", " 4809 SANGRAMPUR S/DN"));
        items.add(new OperatorItem("4810", " 4810 GOREGAON S/DN"));
        items.add(new OperatorItem("4811", " 4811 SADAK ARJUNI S/DN"));
        items.add(new OperatorItem("4812", " 4812 SALEKASA S/DN"));
        items.add(new OperatorItem("4813", " 4813 KHALAPUR S/DN"));
        items.add(new OperatorItem("4814", " 4814 PATUR S/DN"));
        items.add(new OperatorItem("4815", " 4815 BABHULGAON S/DN"));
        items.add(new OperatorItem("4816", " 4816 RALEGAON S/DN"));
        items.add(new OperatorItem("4817", " 4817 MAREGAON S/DN"));
        items.add(new OperatorItem("4818", " 4818 ZARI-JAMANI S/DN"));
        items.add(new OperatorItem("4819", " 4819 KHANDALA S/DN"));
        items.add(new OperatorItem("4820", " 4820 WASHI S/DN"));
        items.add(new OperatorItem("4821", " 4821 Tembhurni S/DN"));
        items.add(new OperatorItem("4822", " 4822 Devani S/DN"));
        items.add(new OperatorItem("4823", " 4823 Shirur Anantpal S/DN"));
        items.add(new OperatorItem("4824", " 4824 MOKHADA S/DN"));
        items.add(new OperatorItem("4825", " 4825 VIKRAMGAD S/DN"));
        items.add(new OperatorItem("4826", " 4826 Korchi S/DN"));
        items.add(new OperatorItem("4827", " 4827 Mulchera S/DN"));
        items.add(new OperatorItem("4828", " 4828 Bhamaragad S/DN"));
        items.add(new OperatorItem("4829", " 4829 Surgana S/DN"));
        items.add(new OperatorItem("4830", " 4830 Khatav S/DN"));
        items.add(new OperatorItem("4831", " 4831 Rahimatpur S/DN"));
        items.add(new OperatorItem("4832", " 4832 SAOLI S/DN"));
        items.add(new OperatorItem("4833", " 4833 POMBHURNA S/DN"));
        items.add(new OperatorItem("4834", " 4834 JIWATI S/DN"));
        items.add(new OperatorItem("4835", " 4835 MAHABALESHWAR S/DN"));
        items.add(new OperatorItem("4836", " 4836 Khanapur S/DN"));
        items.add(new OperatorItem("4837", " 4837 Akkalkuwa S/DN"));
        items.add(new OperatorItem("4838", " 4838 Dhadgaon S/DN"));
        items.add(new OperatorItem("4839", " 4839 SHRIRAMPUR S/DN"));
        items.add(new OperatorItem("4840", " 4840 BABHALESHWAR S/DN"));
        items.add(new OperatorItem("4841", " 4841 RAHURI FACTORY S/DN"));
        items.add(new OperatorItem("4842", " 4842 RAHURI S/DN"));
        items.add(new OperatorItem("4843", " 4843 BELAPUR S/DN"));
        items.add(new OperatorItem("4844", " 4844 M/S CITY CORPORATION"));
        items.add(new OperatorItem("4845", " 4845 M/S LAVASA CORPORATI"));
        items.add(new OperatorItem("4846", " 4846 M/S SAHARA INDIA COM"));
        items.add(new OperatorItem("4847", " 4847 CHIKHALDARA S/DN"));
        items.add(new OperatorItem("4848", " 4848 Jalgaon Energy (P) L"));
        items.add(new OperatorItem("4849", " 4849 M/S ICC Reality - I"));
        items.add(new OperatorItem("4850", " 4850 M/S ICC Reality -II"));
        items.add(new OperatorItem("4851", " 4851 GANESHKHIND (U) CIRC"));
        items.add(new OperatorItem("4852", " 4852 RASTAPETH (U) CIRCLE"));
        items.add(new OperatorItem("4853", " 4853 PUNE (R) CIRCLE"));
        items.add(new OperatorItem("4854", " 4854 RAMNATH CITY S/DN"));
        items.add(new OperatorItem("4855", " 4855 MANJRI STUD FIRM Pvt"));
        items.add(new OperatorItem("4856", " 4856 MAGARPATTA TOWNSHIP"));
        items.add(new OperatorItem("4857", " 4857 VAMONA DEV.PVT.LTD."));
        items.add(new OperatorItem("4860", " 4860 NANDED CITY DEV&LTD"));
        items.add(new OperatorItem("4861", " 4861 M/s Lodha Dwellers P"));
        items.add(new OperatorItem("4862", " 4862 EON Hadpsar P.Ltd."));
        items.add(new OperatorItem("4863", " 4863 Raheja (BLDG No.1)"));
        items.add(new OperatorItem("4864", " 4864 Raheja (BLDG No.3)"));
        items.add(new OperatorItem("4865", " 4865 Raheja (BLDG No. 6)"));
        items.add(new OperatorItem("4867", " 4867 ACHOLE SUB DIVISION"));
        items.add(new OperatorItem("4868", " 4868 BHIWANDI AUX.SDN"));
        items.add(new OperatorItem("4869", " 4869 M/S N.V.REALTY P.LTD"));
        items.add(new OperatorItem("4870", " 4870 Simtool DF"));
        items.add(new OperatorItem("4871", " 4871 HDIL DF"));
        items.add(new OperatorItem("4872", " 4872 Subhedar Sdn."));
        items.add(new OperatorItem("4873", " 4873 Pishor Sdn."));
        items.add(new OperatorItem("4874", " 4874 Trion Prop. Pvt.Ltd"));
        items.add(new OperatorItem("4875", " 4875 CASA RIO"));
        items.add(new OperatorItem("4876", " 4876 M/s Reliable Exports"));
        items.add(new OperatorItem("4877", " 4877 Inorbit Mall Pvt Ltd"));
        items.add(new OperatorItem("4878", " 4878 Panchshil Tech Park"));
        items.add(new OperatorItem("4879", " 4879 West Pioneer Pvt Ltd"));
        items.add(new OperatorItem("4880", " 4880 Dattani Estate Dev"));
        items.add(new OperatorItem("4881", " 4881 Green Valley Homes"));
        items.add(new OperatorItem("4882", " 4882 Nandkamal Infotech"));
        items.add(new OperatorItem("4883", " 4883 0G Eon Waterfront"));
        items.add(new OperatorItem("4884", " 4884 M/s Sample Developer"));
        items.add(new OperatorItem("4885", " 4885 Eon Kharadi Infra"));
        items.add(new OperatorItem("4886", " 4886 Jain Construction"));
        items.add(new OperatorItem("4887", " 4887 Quadron Busines Park"));
        items.add(new OperatorItem("4888", " 4888 M/S Bajaj Auto Ltd"));
        items.add(new OperatorItem("4889", " 4889 Neopro Tech Pvt Ltd"));
        items.add(new OperatorItem("4890", " 4890 Kumar Company Mall"));
        items.add(new OperatorItem("4891", " 4891 Vansum Industries"));
        items.add(new OperatorItem("4892", " 4892 BSEL Tech Park"));
        items.add(new OperatorItem("4893", " 4893 L&T Seawoods Pvt Lt"));
        items.add(new OperatorItem("4894", " 4894 Flagship Infra Blue"));
        items.add(new OperatorItem("4895", " 4895 Sofotel Infra Pt Lt"));
        items.add(new OperatorItem("4896", " 4896 Pune Embassy Prjcts"));
        items.add(new OperatorItem("4897", " 4897 Pune Dynasty Prjct"));
        items.add(new OperatorItem("4898", " 4898 Reliance Progres Trd"));
        items.add(new OperatorItem("4899", " 4899 SNDL DF Circle"));
        items.add(new OperatorItem("5118", " 5118 LATUR (U) S/D"));
        items.add(new OperatorItem("5126", " 5126 LATUR (R) S/D"));
        items.add(new OperatorItem("5134", " 5134 MURURD (R) S/DN"));
        items.add(new OperatorItem("5142", " 5142 UDGIR(R) S/DN"));
        items.add(new OperatorItem("5151", " 5151 AHMEDPUR"));
        items.add(new OperatorItem("5169", " 5169 CHAKUR (R) S/DN"));
        items.add(new OperatorItem("5177", " 5177 NILANGA (R) S/DN"));
        items.add(new OperatorItem("5185", " 5185 AUSA (R) S/DN"));
        items.add(new OperatorItem("5193", " 5193 SHIRUR (R) S/DN"));
        items.add(new OperatorItem("5258", " 5258 GHANTAJI S/DN."));
        items.add(new OperatorItem("5266", " 5266 MAHAGAON S/DN."));
        items.add(new OperatorItem("5274", " 5274 ARNI S/DN."));
        items.add(new OperatorItem("5282", " 5282 SHEGAON S/DN."));
        items.add(new OperatorItem("5291", " 5291 YEOLA-R"));
        items.add(new OperatorItem("5401", " 5401 IGATPURI (R) SUBDN"));
        items.add(new OperatorItem("5410", " 5410 DINDORI (R) SUBDN"));
        items.add(new OperatorItem("5428", " 5428 NIPHAD"));
        items.add(new OperatorItem("5436", " 5436 NAMPUR"));
        items.add(new OperatorItem("5444", " 5444 MANMAD"));
        items.add(new OperatorItem("5452", " 5452 SINNAR-I"));
        items.add(new OperatorItem("5461", " 5461 CHANDWAD"));
        items.add(new OperatorItem("5479", " 5479 SATANA"));
        items.add(new OperatorItem("5487", " 5487 PIMPALGAON"));
        items.add(new OperatorItem("5495", " 5495 PEINTH"));
        items.add(new OperatorItem("5517", " 5517 NANDURBAR-R1"));
        items.add(new OperatorItem("5525", " 5525 DONDAICHA"));
        items.add(new OperatorItem("5533", " 5533 SHAHADA-I"));
        items.add(new OperatorItem("5541", " 5541 TALODA"));
        items.add(new OperatorItem("5550", " 5550 SHIRPUR-I"));
        items.add(new OperatorItem("5568", " 5568 DEOPUR"));
        items.add(new OperatorItem("5576", " 5576 SHIRPUR-II"));
        items.add(new OperatorItem("5584", " 5584 NANDURBAR-R2"));
        items.add(new OperatorItem("5606", " 5606 VARANGAON S/DN"));
        items.add(new OperatorItem("5614", " 5614 DHARANGAON DIVISION."));
        items.add(new OperatorItem("5622", " 5622 AMALNER (U) S/DIVN."));
        items.add(new OperatorItem("5631", " 5631 TALEGAON S/DN"));
        items.add(new OperatorItem("5649", " 5649 RENAPUR (R) S/DN"));
        items.add(new OperatorItem("5657", " 5657 AMALNER-II"));
        items.add(new OperatorItem("5665", " 5665 JALGAON-R"));
        items.add(new OperatorItem("5673", " 5673 JALGAON URBAN DIVISI"));
        items.add(new OperatorItem("5681", " 5681 JAFARABAD(R) S/DN"));
        items.add(new OperatorItem("5690", " 5690 NASHIRABAD"));
        items.add(new OperatorItem("5711", " 5711 JAMKHED"));
        items.add(new OperatorItem("5720", " 5720 KARJAT(NAGAR CIRCLE)"));
        items.add(new OperatorItem("5738", " 5738 NEWASA"));
        items.add(new OperatorItem("5746", " 5746 PATHARDI"));
        items.add(new OperatorItem("5754", " 5754 SHEVGAON"));
        items.add(new OperatorItem("5762", " 5762 SHRIGONDA"));
        items.add(new OperatorItem("5771", " 5771 RAHATA"));
        items.add(new OperatorItem("5789", " 5789 AKOLE"));
        items.add(new OperatorItem("5797", " 5797 SANGAMNER - II"));
        items.add(new OperatorItem("5801", " 5801 SASWAD"));
        items.add(new OperatorItem("5819", " 5819 MANCHAR"));
        items.add(new OperatorItem("5827", " 5827 RAJGURUNAGAR"));
        items.add(new OperatorItem("5835", " 5835 NARAYANGAON"));
        items.add(new OperatorItem("5843", " 5843 JUNNAR"));
        items.add(new OperatorItem("5851", " 5851 BARAMATI (U)"));
        items.add(new OperatorItem("5860", " 5860 BARAMATI (R)"));
        items.add(new OperatorItem("5878", " 5878 NIRA"));
        items.add(new OperatorItem("5886", " 5886 DOUND"));
        items.add(new OperatorItem("5894", " 5894 INDAPUR"));
        items.add(new OperatorItem("5916", " 5916 KARAD-II S/DN."));
        items.add(new OperatorItem("5924", " 5924 VADUJ"));
        items.add(new OperatorItem("5932", " 5932 UMBRAJ S/DN."));
        items.add(new OperatorItem("5941", " 5941 MALHAR PETH S/DN"));
        items.add(new OperatorItem("5959", " 5959 PATAN S/DN."));
        items.add(new OperatorItem("5967", " 5967 PHALTAN"));
        items.add(new OperatorItem("5975", " 5975 PHALTAN (U)"));
        items.add(new OperatorItem("5983", " 5983 LONAND"));
        items.add(new OperatorItem("5991", " 5991 DAHIWADI"));
        items.add(new OperatorItem("6131", " 6131 PANHALA"));
        items.add(new OperatorItem("6149", " 6149 KALE"));
        items.add(new OperatorItem("6157", " 6157 KODOLI"));
        items.add(new OperatorItem("6165", " 6165 PARITE"));
        items.add(new OperatorItem("6173", " 6173 KADAMWADI"));
        items.add(new OperatorItem("6181", " 6181 PHULEWADI"));
        items.add(new OperatorItem("6190", " 6190 MALKAPUR"));
        items.add(new OperatorItem("6211", " 6211 ISLAMPUR (I)"));
        items.add(new OperatorItem("6220", " 6220 ISLAMPUR (II)"));
        items.add(new OperatorItem("6238", " 6238 SHIRALA"));
        items.add(new OperatorItem("6246", " 6246 ASTHA"));
        items.add(new OperatorItem("6254", " 6254 VITA I S/DN."));
        items.add(new OperatorItem("6262", " 6262 VITA II S/DN."));
        items.add(new OperatorItem("6271", " 6271 KIRLOSKARWADI S/DN."));
        items.add(new OperatorItem("6289", " 6289 ATPADI S/DN."));
        items.add(new OperatorItem("6319", " 6319 PANDHARPUR (U)"));
        items.add(new OperatorItem("6327", " 6327 PANDHARPUR R-I S/DN"));
        items.add(new OperatorItem("6335", " 6335 AKLUJ I SUB-DN."));
        items.add(new OperatorItem("6343", " 6343 SANGOLA"));
        items.add(new OperatorItem("6351", " 6351 MANGALVEDHA"));
        items.add(new OperatorItem("6360", " 6360 NATEPUTE"));
        items.add(new OperatorItem("6416", " 6416 DEOLA"));
        items.add(new OperatorItem("6424", " 6424 MALEGAON (RSD)"));
        items.add(new OperatorItem("6441", " 6441 YEOLA (U) S/DN"));
        items.add(new OperatorItem("6459", " 6459 NANDGAON"));
        items.add(new OperatorItem("6602", " 6602 WARDHA CIRCLE"));
        items.add(new OperatorItem("6718", " 6718 PARNER NGR RSD (I)"));
        items.add(new OperatorItem("6726", " 6726 AHMEDNAGAR (R)-II"));
        items.add(new OperatorItem("6734", " 6734 GHODEGAON"));
        items.add(new OperatorItem("6742", " 6742 RAJUR"));
        items.add(new OperatorItem("6912", " 6912 AUNDH"));
        items.add(new OperatorItem("7111", " 7111 HUPARI"));
        items.add(new OperatorItem("7129", " 7129 KAGAL"));
        items.add(new OperatorItem("7137", " 7137 GARGOTI"));
        items.add(new OperatorItem("7145", " 7145 RADHANAGARI"));
        items.add(new OperatorItem("7153", " 7153 MURGUD"));
        items.add(new OperatorItem("7218", " 7218 VAIJAPUR (R) S/DN"));
        items.add(new OperatorItem("7226", " 7226 KANNAD (R) S/DN"));
        items.add(new OperatorItem("7234", " 7234 SILLOD(R) S/DN"));
        items.add(new OperatorItem("7242", " 7242 AJANTHA(R) S/SN"));
        items.add(new OperatorItem("7323", " 7323 PURNA (R) S/DN"));
        items.add(new OperatorItem("7412", " 7412 BHOKAR (R) S/DN"));
        items.add(new OperatorItem("7421", " 7421 KINWAT (R) S/DN"));
        items.add(new OperatorItem("7439", " 7439 HADGAON (R) S/DN"));
        items.add(new OperatorItem("7901", " 7901 NAGPUR CIVIL LINES D"));
        items.add(new OperatorItem("7919", " 7919 NAGPUR CONGRESS NAGA"));
        items.add(new OperatorItem("7927", " 7927 NAGPUR MAHAL DIVISIO"));
        items.add(new OperatorItem("7935", " 7935 NAGPUR GANDHIBAUG DI"));
        items.add(new OperatorItem("7943", " 7943 NAGPUR CIVIL LINES D"));
        items.add(new OperatorItem("7951", " 7951 NAGPUR CONGRESS NAGA"));
        items.add(new OperatorItem("7960", " 7960 C DN. CT METER"));
        items.add(new OperatorItem("7978", " 7978 D DN. CT METER"));
        items.add(new OperatorItem("7986", " 7986 MIDC METER NAGPUR"));
        items.add(new OperatorItem("7994", " 7994 MIDC METER NAGPUR"));
        items.add(new OperatorItem("8125", " 8125 BHADGAON"));
        items.add(new OperatorItem("8133", " 8133 PAROLA"));
        items.add(new OperatorItem("8141", " 8141 CHALISGAON-R-I"));
        items.add(new OperatorItem("8150", " 8150 CHALISGAON-R-II"));
        items.add(new OperatorItem("8168", " 8168 PACHORA-II"));
        items.add(new OperatorItem("8176", " 8176 PAHUR"));
        items.add(new OperatorItem("8184", " 8184 PACHORA-I"));
        items.add(new OperatorItem("8192", " 8192 CHOPDA-II S/DN"));
        items.add(new OperatorItem("8214", " 8214 SANGLI URBAN DIVISIO"));
        items.add(new OperatorItem("9016", " 9016 AKOLA CIRCLE"));
        items.add(new OperatorItem("9024", " 9024 AMARAVATI CIRCLE"));
        items.add(new OperatorItem("9032", " 9032 YAVATMAL CIRCLE"));
        items.add(new OperatorItem("9041", " 9041 BULDHANA CIRCLE"));
        items.add(new OperatorItem("9077", " 9077 BHOSARI DIVISION"));
        items.add(new OperatorItem("9113", " 9113 ICHALKARANJI DIVISIO"));
        items.add(new OperatorItem("9121", " 9121 ICHALKARANJI(RURAL)"));
        items.add(new OperatorItem("9130", " 9130 KOLHAPUR (U) AG."));
        items.add(new OperatorItem("9148", " 9148 SHIROL"));
        items.add(new OperatorItem("9517", " 9517 ULHASNAGAR I(IND)"));
        items.add(new OperatorItem("9525", " 9525 ULHASNAGAR II(IND)"));
        items.add(new OperatorItem("9533", " 9533 DOMBIVALI (IND)"));

        // Adapter for the billing-unit autocomplete. It inflates billing_unit_row, and the base
        // class writes each item's toString, the code, into txt1. The getView override adds the
        // label to txt2, so each suggestion shows the code above its label.
        ArrayAdapter<OperatorItem> adapter = new ArrayAdapter<OperatorItem>(this, R.layout.billing_unit_row, R.id.txt1, items) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // The base class either reuses the recycled row or inflates a new one and fills
                // txt1, so only txt2 is left for this method to set.
                View v = super.getView(position, view, parent);
                // txt2 sits inside the same row view that the base class returned, so it is found
                // from v, not from the activity.
                TextView txt = v.findViewById(R.id.txt2);
                // The second line shows the billing unit's description
                txt.setText(((OperatorItem) billingUnitField.getAdapter().getItem(position)).label);

                return v;
            }
        };
        // Attaching the adapter turns on autocomplete. The standard ArrayAdapter filter matches
        // typed text against toString, so typing "02" offers codes such as "0233" and "0251", and
        // picking one writes that code into the field.
        billingUnitField.setAdapter(adapter);

        // The operator-list request sends no parameters; the map is created empty only because
        // ProgressRequest takes one.
        HashMap<String, String> params =  new HashMap<>();
        // The mode has to be set before the request starts so that onResponse, when the reply
        // comes back, uses the operator-list parser.
        currentMode = operatorListMode;
        // This activity is passed as the listener, and onResponse is its ResponseListener method,
        // so the operator JSON is handled there.
        new ProgressRequest(Electricity.this, ApiUrls.OPERATOR_LIST_URL, params, Electricity.this, Boolean.TRUE).execute();

        // Tapping the provider field opens a dialog listing the current operators with their
        // icons. Its neutral button opens the search screen, and a list tap is handled by
        // ElectricityOperatorClickListener.
        providerField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new builder is made on each tap, so the dialog always reflects whatever
                // operators holds at that moment.
                AlertDialog.Builder builder = new AlertDialog.Builder(Electricity.this);
                builder.setTitle(R.string.select_operator);

                // The operator list is built fresh on each tap, so it carries only the latest
                // operators.
                ListView lvOperators = new ListView(Electricity.this);
                ArrayList<Bitmap> operatorImages = new ArrayList<>();
                // Images are looked up by operator id at the time of the tap. Entries whose
                // IconLoadTask has not finished still hold the null bitmap they were created with
                // in onResponse.
                for (int i = 0; i < operators.size(); i++) {
                    Bitmap bitmap = AppUtils.findImageByName(operatorIcons, operators.get(i).id);
                    operatorImages.add(bitmap);
                }

                // The adapter receives operators and operatorImages built in the same order, so
                // each position's image belongs to the operator at that position.
                ImageSpinnerAdapter listAdapter = new ImageSpinnerAdapter(Electricity.this, operators, operatorImages);
                lvOperators.setAdapter(listAdapter);
                builder.setView(lvOperators);
                // The search screen receives the operator list and the icons converted to bytes.
                // Its choice returns under OPERATOR_SEARCH_REQUEST_CODE and fills operatorIdField
                // and providerField in onActivityResult.
                builder.setNeutralButton(R.string.search, (d, w) -> startActivityForResult(new Intent(Electricity.this, SelectProvider.class)
                        .putExtra("OperatorList", operators).putExtra("OperatorImages", AppUtils.bitmapsToBytes(operatorImages)), OPERATOR_SEARCH_REQUEST_CODE));
                AlertDialog dialog = builder.create();
                // If show throws, the exception is printed and the method carries on, so the item
                // listener below is still attached.
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener is handed both the list and the dialog it sits in.
                lvOperators.setOnItemClickListener(new ElectricityOperatorClickListener(Electricity.this, lvOperators, dialog));
            }
        });

        // The same touch effect is applied to both the proceed button and the provider field.
        ViewUtils.applyTouchEffect(proceedButton, providerField);

        // Parameters for the history request; the service type is the only entry.
        HashMap<String, String> param =  new HashMap<>();

        // The service type is turned into text and passed through AppUtils.encrypt before it is
        // placed in the map.
        String serviceType = String.valueOf(6);
        param.put("service_type", AppUtils.encrypt(serviceType));

        // This activity is passed both as context and as the ListCallback, and onListLoaded is its
        // ListCallback method, so the fetched rows are drawn there.
        RechargeHistoryLoader loader = new RechargeHistoryLoader(Electricity.this, Electricity.this, param);
        loader.fetchHistory();
    }

    /**
     * Checks the form in a fixed order and reports only the first problem, with a snackbar for the
     * provider and a field error plus focus for the rest. If every check passes, it opens
     * ElectricityBill with the entered details.
     */
    public void onProceedClick(View view) {
        Boolean cancel = false;

        // An empty or non-numeric amount makes parseDouble throw, and the catch turns it into 0.0.
        // For example, "abc" becomes 0.0 and then fails the final amount check instead of
        // crashing.
        Double amount;
        try {
            amount = Double.parseDouble(amountField.getText().toString().trim());
        } catch (Exception e) {
            amount = 0.0;
        }

        // An operator id of "" or "0" counts as no provider chosen; both values are caught after
        // trimming.
        if ((operatorIdField.getText().toString().trim().equals("")) || (operatorIdField.getText().toString().trim().equals("0"))) {
            cancel = true;
            Snackbar.make(rootLayout, R.string.please_select_provider, Snackbar.LENGTH_LONG).show();
        } else if (consumerNumberField.getText().toString().trim().equals("")) {
            cancel = true;
            consumerNumberField.setError(getResources().getString(R.string.please_enter_consumer_number));
            consumerNumberField.requestFocus();
        } else if (operatorIdField.getText().toString().trim().equals("45") && (billingUnitField.getText().toString().trim().equals(""))) {
            // Operator 45 needs a billing unit
            cancel = true;
            // The billing unit is checked only after the consumer number and only for that
            // operator id, so with other operators an empty billing-unit field never blocks the
            // form.
            billingUnitField.setError(getResources().getString(R.string.please_enter_billing_unit));
            billingUnitField.requestFocus();
        } else if (customerMobileField.getText().toString().trim().equals("")) {
            // An empty mobile number is caught first, so the length check below only ever sees
            // non-empty text.
            cancel = true;
            customerMobileField.setError(getResources().getString(R.string.please_enter_mobile_number));
            customerMobileField.requestFocus();
        } else if ((!customerMobileField.getText().toString().trim().equals("")) && (customerMobileField.getText().toString().trim().length() != 10)) {
            cancel = true;
            customerMobileField.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            customerMobileField.requestFocus();
        } else if (amount.compareTo(0.0) <= 0) {
            cancel = true;
            amountField.setError(getResources().getString(R.string.please_enter_amount));
            amountField.requestFocus();
        }

        // The intent is built only when every check passed. Each extra is re-read from its field
        // and trimmed, so the values match what was validated.
        if (!cancel) {
            Intent intent = new Intent(Electricity.this, ElectricityBill.class);
            intent.putExtra("Provider", providerField.getText().toString().trim());
            intent.putExtra("ConsumerNumber", consumerNumberField.getText().toString().trim());
            // The billing unit is sent only for operator id "45"; for any other operator an empty
            // string is sent, even if the field has text.
            intent.putExtra("BillingUnit", (operatorIdField.getText().toString().trim().equals("45")) ? billingUnitField.getText().toString().trim() : "");
            intent.putExtra("OperatorID", operatorIdField.getText().toString().trim());
            intent.putExtra("CustomerMobileNumber", customerMobileField.getText().toString().trim());
            // The amount goes out as the trimmed field text, not as the parsed double. For
            // example, "100.50" is sent exactly as typed.
            intent.putExtra("BillAmount", amountField.getText().toString().trim());
            
            // The operator icon is looked up by operator id and sent as bytes, so ElectricityBill
            // can show it.
            Bitmap icon = AppUtils.findImageByName(operatorIcons, operatorIdField.getText().toString());
            byte[] imageInByte = AppUtils.bitmapToBytes(icon);
            intent.putExtra("OperatorImage", imageInByte);
            
            // The payment result comes back to onActivityResult under BILL_PAYMENT_REQUEST_CODE.
            startActivityForResult(intent, BILL_PAYMENT_REQUEST_CODE);
        }
    }

    /**
     * Row type for the billing-unit adapter: code is the value the field receives, and label is
     * the description shown on the row's second line.
     */
    public class OperatorItem {
        public String code, label;

        public OperatorItem(String id, String name) {
            code = id;
            label = name;
        }

        /**
         * Returning the code, not the label, controls three things: the text ArrayAdapter puts in
         * txt1, the prefix the autocomplete filter matches on, and the text written into the field
         * when a suggestion is picked.
         */
        @Override
        public String toString() {
            return code;
        }
    }
    
    /**
     * Operators from the latest list reply. onResponse replaces the whole list on each reply, and
     * the picker dialog and the search intent read it.
     */
    public ArrayList<Operator> operators = new ArrayList<>();
    /**
     * Icon entries keyed by operator id. onResponse appends one entry with a null bitmap per
     * operator, and IconLoadTask later swaps that entry for one that carries the downloaded
     * bitmap.
     */
    public ArrayList<ImageItem> operatorIcons = new ArrayList<>();

    /**
     * Handles every server reply. Error replies are ignored after the button is shown. Otherwise
     * currentMode picks the parser: operator-list mode fills operators and icons and applies
     * launch extras, and bill-fetch mode opens ElectricityBill for each bill object.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        // The proceed button is shown before the error check, so even a failed request makes it
        // visible.
        proceedButton.setVisibility(View.VISIBLE);
        if (!isError) {
            // compareTo compares the two Integer values. Using == on boxed Integers would compare
            // object references instead.
            if (currentMode.compareTo(operatorListMode) == 0) {
                // A bare "1" reply is reported as no package assigned, and in that case no
                // operators are parsed.
                if (response.equals("1")) {
                    Toast.makeText(Electricity.this, R.string.package_not_assigned_please_contact_admin, Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // operators is replaced before parsing starts. If a later element fails
                        // with a JSONException, the operators parsed before it remain in the list
                        // and the rest are missing.
                        operators = new ArrayList<>();
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each array element must have operator_id, operator_name and icon.
                            // getString throws JSONException when a key is missing, which ends the
                            // loop at that element.
                            String id = object.getString("operator_id");
                            String name = object.getString("operator_name");
                            String icon = object.getString("icon");

                            Operator operator = new Operator(id, name);
                            operators.add(operator);

                            // The entry is created with a null bitmap: the id goes in the first
                            // argument and the icon path in the second. IconLoadTask reads them
                            // later as label and description.
                            ImageItem item = new ImageItem(id, icon, null);
                            operatorIcons.add(item);

                            // The array is passed as the varargs array itself, so doInBackground
                            // can cast its parameter to ImageItem[] and read element 0.
                            new IconLoadTask().execute(new ImageItem[]{item});
                        }
                        
                        // The watcher is attached only after operators have been parsed. Later
                        // changes to the provider text, including the prefill just below, reach
                        // it.
                        providerField.addTextChangedListener(new AccountNumberTextWatcher(Electricity.this));

                        // The prefill is applied only when all three extras, Number, Provider and
                        // OperatorID, are present. Setting the provider text last means the
                        // operator id and number are already in place when the watcher sees the
                        // change.
                        Intent intent = getIntent();
                        if (intent.hasExtra("Number") && intent.hasExtra("Provider") && intent.hasExtra("OperatorID")) {
                            operatorIdField.setText(intent.getStringExtra("OperatorID"));
                            consumerNumberField.setText(intent.getStringExtra("Number"));
                            providerField.setText(intent.getStringExtra("Provider"));
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed; there is no message on screen, and any
                        // operators parsed before the failure stay in place.
                        e.printStackTrace();
                    }
                }
            } else if (currentMode.compareTo(billFetchMode) == 0) {
                // A service-provider-down code is compared as a string and shown as a snackbar,
                // and no bill is parsed.
                if (response.equals(ResultCode.SERVICE_PROVIDER_DOWN.toString())) {
                    Snackbar.make(rootLayout, R.string.service_provider_down, Snackbar.LENGTH_LONG).show();
                } else {
                    try {
                        // A single bill object is wrapped into an array
                        if (!response.startsWith("[") && !response.endsWith("]")) {
                            // A reply that has neither a leading "[" nor a trailing "]" is
                            // wrapped. For example, {"BillAmount":"100"} becomes
                            // [{"BillAmount":"100"}], so the same array loop handles one bill or
                            // many.
                            response = "[" + response + "]";
                        }
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            // The status and reference_id values are read and thrown away. Because
                            // getString throws when a key is missing, these calls still require
                            // both keys to be present.
                            object.getString("status");
                            String BillAmount = object.getString("BillAmount");
                            String DueDate = object.getString("DueDate");
                            String CustomerName = object.getString("CustomerName");
                            object.getString("reference_id");

                            // One ElectricityBill activity is started for each array element, so a
                            // reply with two bill objects starts it twice.
                            Intent intent = new Intent(Electricity.this, ElectricityBill.class);

                            intent.putExtra("Provider", providerField.getText().toString().trim());
                            intent.putExtra("ConsumerNumber", consumerNumberField.getText().toString().trim());
                            intent.putExtra("BillingUnit", (operatorIdField.getText().toString().trim().equals("45")) ? billingUnitField.getText().toString().trim() : "");
                            intent.putExtra("ConsumerName", CustomerName);
                            intent.putExtra("BillAmount", BillAmount);
                            intent.putExtra("DueDate", DueDate);
                            intent.putExtra("CustomerMobileNumber", customerMobileField.getText().toString().trim());
                            
                            Bitmap icon = AppUtils.findImageByName(operatorIcons, operatorIdField.getText().toString());
                            byte[] imageInByte = AppUtils.bitmapToBytes(icon);
                            intent.putExtra("OperatorImage", imageInByte);

                            // Uses the same request code as onProceedClick, so both paths report
                            // their result through the bill-payment branch of onActivityResult.
                            startActivityForResult(intent, BILL_PAYMENT_REQUEST_CODE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends results by request code. Bill-payment results become a snackbar or a summary dialog;
     * search results fill the provider fields. A cancelled result or a null data intent does
     * nothing in either branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is handled; the Response extra is then compared against
        // ResultCode strings one by one.
        if (requestCode == BILL_PAYMENT_REQUEST_CODE){
            if (resultCode == RESULT_OK && data != null) {
                String Response, Amount;
                // Response and Amount are read from the returned intent. Amount is used only in
                // the submitted-request dialog.
                Response = data.getStringExtra("Response");
                Amount = data.getStringExtra("Amount");
                // Each ResultCode is compared by its toString text, so the child activity must
                // return exactly those strings. An unmatched response shows nothing.
                if (Response.equals(ResultCode.SERVICE_NOT_ACTIVE.toString())) {
                    Snackbar.make(rootLayout, R.string.service_not_active, Snackbar.LENGTH_LONG).show();
                } else if (Response.equals(ResultCode.REQUEST_SUBMITTED.toString())) {
                    // A submitted request gets a non-cancelable summary dialog instead of a
                    // snackbar. It echoes the current form values rather than anything from the
                    // child activity except the amount.
                    String title = getResources().getString(R.string.bill_payment_request_submitted);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Electricity.this);
                    // With setCancelable(false), back presses and outside taps do not close the
                    // dialog, so it can only be left through its own button.
                    builder.setCancelable(false);

                    View dialogView = LayoutInflater.from(Electricity.this).inflate(R.layout.dialog_view, null);
                    TextView textViewTitle = dialogView.findViewById(R.id.tvTitle);
                    ImageView ivOperator = dialogView.findViewById(R.id.ivOperator);
                    TextView tvNumber = dialogView.findViewById(R.id.tvNumber);
                    TextView tvServiceProvider = dialogView.findViewById(R.id.tvOperatorCircle);
                    TextView tvAmount = dialogView.findViewById(R.id.tvAmount);
                    Button btnOk = dialogView.findViewById(R.id.btnOk);

                    textViewTitle.setText(title);
                    // The icon comes from operatorIcons, so if that operator's download has not
                    // finished, the image is whatever the entry holds at that point.
                    Bitmap image = AppUtils.findImageByName(operatorIcons, operatorIdField.getText().toString());
                    ivOperator.setImageBitmap(image);
                    tvNumber.setText(consumerNumberField.getText().toString().trim());
                    tvServiceProvider.setText(providerField.getText().toString().trim());
                    // The rupee prefix and the returned amount are joined with a space. For
                    // example, an Amount of "250" shows as the rupee string, a space, then 250.
                    tvAmount.setText(getResources().getString(R.string.rupee) + " " + Amount);

                    String submitted = getResources().getString(R.string.bill_payment_request_submitted);
                    // The title is set from the same resource string just above, so this
                    // comparison holds and the title turns green.
                    if (title.equals(submitted)) {
                        textViewTitle.setTextColor(getResources().getColor(R.color.green));
                    }

                    builder.setView(dialogView);

                    AlertDialog resetDialog = builder.create();
                    resetDialog.show();

                    // The OK button is handled by ElectricityResetClickListener, which receives
                    // the dialog it belongs to.
                    btnOk.setOnClickListener(new ElectricityResetClickListener(Electricity.this, resetDialog));
                    ViewUtils.applyTouchEffect(btnOk);
                } else if (Response.equals(ResultCode.LOW_BALANCE.toString())) {
                    // The remaining codes (low balance, invalid amount, try later, circle,
                    // operator, system and service states) each map to one snackbar message,
                    // checked in this order.
                    Snackbar.make(rootLayout, R.string.your_balance_is_low, Snackbar.LENGTH_LONG).show();
                } else if (Response.equals(ResultCode.INVALID_AMOUNT.toString())) {
                    Snackbar.make(rootLayout, R.string.please_enter_valid_amount, Snackbar.LENGTH_LONG).show();
                } else if (Response.equals(ResultCode.TRY_LATER.toString())) {
                    Snackbar.make(rootLayout, R.string.try_after_sometime, Snackbar.LENGTH_LONG).show();
                } else if (Response.equals(ResultCode.CIRCLE_NOT_ACTIVE.toString())) {
                    Snackbar.make(rootLayout, R.string.circle_not_active, Snackbar.LENGTH_LONG).show();
                } else if (Response.equals(ResultCode.OPERATOR_NOT_ACTIVE.toString())) {
                    Snackbar.make(rootLayout, R.string.operator_not_active, Snackbar.LENGTH_LONG).show();
                } else if (Response.equals(ResultCode.SYSTEM_ERROR.toString())) {
                    Snackbar.make(rootLayout, R.string.system_error_please_contact_admin, Snackbar.LENGTH_LONG).show();
                } else if (Response.equals(ResultCode.SYSTEM_DOWN.toString())) {
                    Snackbar.make(rootLayout, R.string.system_down, Snackbar.LENGTH_LONG).show();
                } else if (Response.equals(ResultCode.SERVICE_DOWN.toString())) {
                    Snackbar.make(rootLayout, R.string.service_down, Snackbar.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == OPERATOR_SEARCH_REQUEST_CODE) {
            // The search screen returns an OperatorID and an OperatorName, which replace the
            // current operator id and provider text.
            if (resultCode == RESULT_OK && data != null) {
                String operatorId, operatorName;
                operatorId = data.getStringExtra("OperatorID");
                operatorName = data.getStringExtra("OperatorName");
                // The operator id is set before the provider text, so the watcher on providerField
                // fires with the new operator id already in place.
                operatorIdField.setText(operatorId);
                providerField.setText(operatorName);
            }
        }
    }

    /**
     * Goes back through onBackPressed, then still returns the superclass result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * On every resume, including the first one after onCreate, a snackbar warns when there is no
     * network connection; nothing else is blocked.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads one operator icon off the main thread and then replaces the matching operatorIcons
     * entry on the main thread. The item field carries the entry from doInBackground to
     * onPostExecute.
     */
    public class IconLoadTask extends AsyncTask {
        public ImageItem item;

        @Override
        public Object doInBackground(Object[] objects) {
            // The parameter is the ImageItem[] passed to execute in onResponse, so element 0 is
            // the entry to load.
            item = ((ImageItem[]) objects)[0];
            // An empty icon path skips the download, and the method returns null.
            if (!item.description.equals("")) {
                String url = ApiUrls.IMAGE_BASE_URL + item.description;
                // The icon URL is IMAGE_BASE_URL followed by the icon path. try-with-resources
                // closes the stream on success and on failure.
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                    Bitmap mIcon = BitmapFactory.decodeStream(in);
                    return mIcon;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Null is returned for an empty path or any failure during download or decode, so the
            // entry ends up with a null bitmap.
            return null;
        }

        /**
         * Runs on the main thread, so changing operatorIcons here does not overlap with the dialog
         * or lookups, which also run on the main thread.
         */
        @Override
        public void onPostExecute(Object o) {
            Bitmap result = (Bitmap) o;
            super.onPostExecute(result);
            // A new entry is built with the same id and path plus the bitmap, and it replaces the
            // old one at the index found by id.
            ImageItem newItem = new ImageItem(item.label, item.description, result);
            operatorIcons.set(AppUtils.indexOfItem(operatorIcons, item.label), newItem);
        }
    }

    /**
     * Rebuilds the recent-history list from scratch: one inflated row per entry, with a divider
     * between rows, an icon loaded in the background, and a status text and color.
     */
    @Override
    public void onListLoaded(ArrayList<HashMap<String, String>> rechargeHistory) {
        // Existing rows are removed first, so calling this again replaces the list rather than
        // adding to it.
        recentRechargeLayout.removeAllViews();
        for (int i = 0; i < rechargeHistory.size(); i++) {
            // A divider is added before every row except the first. For example, three entries
            // give row, divider, row, divider, row.
            if (i > 0) {
                View vDivider = LayoutInflater.from(Electricity.this).inflate(R.layout.divider, null);
                recentRechargeLayout.addView(vDivider);
            }

            View recentRechargeView = LayoutInflater.from(Electricity.this).inflate(R.layout.recent_recharge_view, null);

            ImageView ivOperator = recentRechargeView.findViewById(R.id.ivOperator);
            TextView tvNumber = recentRechargeView.findViewById(R.id.tvNumber);
            TextView tvRechargeAmount = recentRechargeView.findViewById(R.id.tvRechargeAmount);
            TextView tvRechargeDate = recentRechargeView.findViewById(R.id.tvRechargeDate);
            TextView tvStatus = recentRechargeView.findViewById(R.id.tvStatus);

            HashMap<String, String> recharge = rechargeHistory.get(i);
            String recharge_id = recharge.get("recharge_id");
            String operator_image = recharge.get("operator_image");
            // Each row gets its own ImageLoadTask bound to that row's image view, so the icons
            // load independently of operatorIcons.
            ImageLoadTask loadImageTask = new ImageLoadTask(ivOperator);
            loadImageTask.execute(new String[]{operator_image});

            tvNumber.setText(recharge.get("number"));
            tvRechargeAmount.setText(recharge.get("amount"));
            tvRechargeDate.setText(recharge.get("date"));

            // Known status strings set the text and color. Success is green, failed is red,
            // pending and refund are yellow, and request is gray; any other status leaves the
            // layout's default text.
            String status = recharge.get("status");
            if (status.equals(TransactionStatus.SUCCESS.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.green));
                tvStatus.setText(R.string.success);
            } else if (status.equals(TransactionStatus.FAILED.toString())) {
                tvStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                tvStatus.setText(R.string.failed);
            } else if (status.equals(TransactionStatus.PENDING.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.yellow));
                tvStatus.setText(R.string.pending);
            } else if (status.equals(TransactionStatus.REFUND.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.yellow));
                tvStatus.setText(R.string.refund);
            } else if (status.equals(TransactionStatus.REQUEST.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.gray));
                tvStatus.setText(R.string.request);
            }

            // The click listener receives the row's status and recharge_id.
            recentRechargeView.setOnClickListener(new ElectricityHistoryClickListener(Electricity.this, status, recharge_id));
            ViewUtils.applyTouchEffect(recentRechargeView);
            recentRechargeLayout.addView(recentRechargeView);
        }
    }
}
