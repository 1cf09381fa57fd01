/*
 * Runs a mobile recharge form in prepaid or postpaid mode, chosen by the "ServiceType" intent
 * extra. On creation it requests the operator list and the recent-recharge history. The operator
 * reply fills the operator and icon lists, starts one background icon download per operator and
 * then starts OperatorListLoader; onCirclesLoaded stores the circles and either prefills the form
 * from the intent or, for prepaid, arms a watcher on the number field. A ten-digit prepaid number
 * triggers an operator and circle lookup, whose answer in turn triggers a plan fetch that fills
 * the list behind the Plans button and the amount hint. Every ProgressRequest reply arrives in
 * onResponse, which tells replies apart only by the shared requestType field, so that field must
 * be set just before each request is sent; pickers, plan choice and the confirm screen return
 * through onActivityResult by request code.
 */
package com.fennotro.RechargeBillPayment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;

import app.profile.billing.CirclePickItemClickListener;
import app.profile.billing.OpenReportClickListener;
import app.profile.billing.OperatorPickItemClickListener;
import app.profile.billing.ResetFormClickListener;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.Entry;
import app.api.ImageItem;
import app.api.ImageListAdapter;
import app.api.ImageLoadTask;
import app.api.Keyed;
import app.api.ListCallback;
import app.api.Option;
import app.api.OperatorListLoader;
import app.api.Profile2;
import app.api.ProgressRequest;
import app.api.RechargeHistoryLoader;
import app.api.RecentRechargeListener;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.SpinnerAdapter;
import app.api.TransactionStatus;
import app.api.ViewUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileActivity extends AppCompatActivity implements ResponseListener, RecentRechargeListener, ListCallback {

    public LinearLayout rootLayout;
    public EditText operatorField, circleField, amountField;
    public EditText mobileNumberField;
    public ImageButton contactButton;
    public Button plansButton, proceedButton;
    public TextView planView;
    public LinearLayout recentRechargeLayout;

    /**
     * Holds "Prepaid-Mobile" or "Postpaid-Mobile" as read from the intent; most branches below
     * test only for "Prepaid-Mobile", so any other value follows the postpaid path there.
     */
    public String serviceType;
    /**
     * Prepaid and postpaid operators live in separate lists, each paired index by index with its
     * icon list below; an operator-list reply rebuilds only the pair for the current service type.
     */
    public ArrayList<Entry> prepaidOperators = new ArrayList<>();
    public ArrayList<Entry> postpaidOperators = new ArrayList<>();
    /**
     * Replaced whole by onCirclesLoaded and read both by the circle dialog and by the circle
     * search screen.
     */
    public ArrayList<Keyed> circles = new ArrayList<>();
    /**
     * Filled by the plan-fetch reply, read by the amount watcher and passed to PlansActivity;
     * reset to an empty list whenever a lookup or plan fetch fails.
     */
    public ArrayList<Option> plans = new ArrayList<>();
    public ArrayList<Profile2> offers = new ArrayList<>();
    /**
     * Hold the selected operator and circle IDs as text; both validation and the plan fetch treat
     * an empty string or "0" as nothing selected.
     */
    public TextView operatorIdView;
    public TextView circleIdView;
    public static final int NO_FLAG = 0;
    // Tells onResponse which request the reply belongs to
    public Integer requestType = NO_FLAG;
    /**
     * Compared with requestType through compareTo in onResponse: 1 marks a per-number operator
     * lookup, 2 a plan fetch, 3 the operator list.
     */
    public final Integer typeOperatorLookup = 1;
    public final Integer typePlanFetch = 2;
    public final Integer typeOperatorList = 3;
    /**
     * Each ImageItem carries the operator ID as its label and the icon file name as its
     * description; entries start with a null bitmap and OperatorIconTask replaces each with a copy
     * holding the downloaded image.
     */
    public ArrayList<ImageItem> prepaidOperatorIcons = new ArrayList<>();
    public ArrayList<ImageItem> postpaidOperatorIcons = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        operatorField = findViewById(R.id.txtOperator);
        circleField = findViewById(R.id.txtCircle);
        amountField = findViewById(R.id.txtAmount);
        mobileNumberField = findViewById(R.id.txtMobileNumber);
        contactButton = findViewById(R.id.imgBtnContact);
        plansButton = findViewById(R.id.btnPlans);
        planView = findViewById(R.id.tvPlan);
        proceedButton = findViewById(R.id.btnProceed);
        recentRechargeLayout = findViewById(R.id.recent_recharge_layout);
        operatorIdView = findViewById(R.id.txtOperatorID);
        circleIdView = findViewById(R.id.txtCircleID);
        Intent intent = getIntent();
        // Prepaid keeps the plan views; postpaid hides them, matching lookupOperatorForNumber,
        // which fetches plans only for prepaid.
        if (intent.hasExtra("ServiceType")) {
            serviceType = intent.getExtras().getString("ServiceType");
            if (serviceType.equals("Prepaid-Mobile")) {
                getSupportActionBar().setTitle(R.string.prepaid_mobile);
            }
            else if (serviceType.equals("Postpaid-Mobile")) {
                getSupportActionBar().setTitle(R.string.postpaid_mobile);
                planView.setVisibility(android.view.View.GONE);
                plansButton.setVisibility(android.view.View.GONE);
            }
        }

        contactButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Without contact permission the picker is not opened; the request uses code 6571
                // and onRequestPermissionsResult opens the picker once the user grants it.
                if (ContextCompat.checkSelfPermission(MobileActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(MobileActivity.this, Manifest.permission.READ_CONTACTS)) {
                        ActivityCompat.requestPermissions(MobileActivity.this, new String[] {Manifest.permission.READ_CONTACTS}, 6571);
                    }
                    else {
                        ActivityCompat.requestPermissions(MobileActivity.this, new String[] {Manifest.permission.READ_CONTACTS}, 6571);
                    }
                }
                else {
                    // The picker is limited to phone entries, so the returned URI points at one
                    // phone row, read in onActivityResult under code 1001.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 1001);
                }
            }
        });

        // Hidden for every service type at start; only a plan-fetch reply that yields at least one
        // plan shows it again.
        plansButton.setVisibility(android.view.View.GONE);
        plansButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent(MobileActivity.this, PlansActivity.class);
                // The chosen plan's amount comes back under code 5477 and is written into the
                // amount field, which in turn runs the amount watcher.
                intent.putExtra("Plans", plans);
                startActivityForResult(intent, 5477);
            }
        });

        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (serviceType.equals("Prepaid-Mobile")) {
                    planView.setText("");
                    String amount = amountField.getText().toString().trim();
                    for (int i = 0; i < plans.size(); i++) {
                        if (amount.equals(plans.get(i).name)) {
                            planView.setText(plans.get(i).code);
                            break;
                        }
                        else {
                            planView.setText("");
                        }
                    }
                }
            }
        });

        // The operator-list URL follows the service type; the reply is either a JSON array of
        // operators or the string "1", both handled in the operator-list branch of onResponse.
        String url;
        if (serviceType.equals("Prepaid-Mobile")) {
            url = ApiUrls.PREPAID_OPERATORS_URL;
        }
        else {
            url = ApiUrls.POSTPAID_OPERATORS_URL;
        }
        // Set before execute so onResponse reads the reply as the operator list.
        requestType = typeOperatorList;
        new ProgressRequest(this, url, new HashMap<>(), this, Boolean.TRUE).execute();

        operatorField.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Builds a one-time picker from the current service type's operators, looking up
                // each operator's icon by key at click time, so icons that finished downloading
                // since the last open now appear.
                AlertDialog.Builder builder = new AlertDialog.Builder(MobileActivity.this);
                builder.setTitle(R.string.select_operator);

                ListView listView = new ListView(MobileActivity.this);

                if (serviceType.equals("Prepaid-Mobile")) {
                    ArrayList<Bitmap> icons = new ArrayList<>();
                    for (int i = 0; i < prepaidOperators.size(); i++) {
                        icons.add(AppUtils.findImageByName(prepaidOperatorIcons, prepaidOperators.get(i).key));
                    }
                    ImageListAdapter adapter = new ImageListAdapter(MobileActivity.this, prepaidOperators, icons);
                    listView.setAdapter(adapter);
                }
                else if (serviceType.equals("Postpaid-Mobile")) {
                    ArrayList<Bitmap> icons = new ArrayList<>();
                    for (int i = 0; i < postpaidOperators.size(); i++) {
                        icons.add(AppUtils.findImageByName(postpaidOperatorIcons, postpaidOperators.get(i).key));
                    }
                    ImageListAdapter adapter = new ImageListAdapter(MobileActivity.this, postpaidOperators, icons);
                    listView.setAdapter(adapter);
                }
                builder.setView(listView);
                // Search opens SelectOperator with the same items and icons the dialog shows, the
                // icons turned into byte arrays for the intent; the pick returns under code 9876.
                builder.setNeutralButton(R.string.search, (d, w) -> startActivityForResult(new Intent(MobileActivity.this, SelectOperator.class).putExtra("ServiceType", serviceType)
                        .putExtra("OperatorList", ((ImageListAdapter) listView.getAdapter()).items).putExtra("OperatorImages", AppUtils.bitmapsToBytes(((ImageListAdapter) listView.getAdapter()).bitmaps)), 9876));

                AlertDialog dialog = builder.create();
                // A failure in show is only logged, so the form stays usable.
                try {
                    dialog.show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // The item listener is attached after show and receives both the list and the
                // dialog it sits in.
                listView.setOnItemClickListener(new OperatorPickItemClickListener(MobileActivity.this, listView, dialog));
            }
        });

        circleField.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MobileActivity.this);
                builder.setTitle(R.string.select_circle);

                ListView listView = new ListView(MobileActivity.this);
                // One circle list serves both service types and is shown without icons; Search
                // returns its pick under code 1654.
                SpinnerAdapter adapter = new SpinnerAdapter(MobileActivity.this, circles);
                listView.setAdapter(adapter);

                builder.setView(listView);
                builder.setNeutralButton(R.string.search, (d, w) -> startActivityForResult(new Intent(MobileActivity.this, SelectCircle.class).putExtra("CircleList", circles), 1654));

                AlertDialog dialog = builder.create();
                try {
                    dialog.show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                listView.setOnItemClickListener(new CirclePickItemClickListener(MobileActivity.this, listView, dialog));
            }
        });

        ViewUtils.applyStyle(proceedButton, contactButton, plansButton, operatorField, circleField);

        // Service type is sent as 1 for prepaid and 2 for postpaid, encrypted; the operator lookup
        // and the ServiceTypeID extra use the same numbering.
        HashMap<String, String> params = new HashMap<String, String>();
        if (serviceType.equals("Prepaid-Mobile")) {
            params.put("service_type", AppUtils.encrypt(String.valueOf(1)));
        }
        else {
            params.put("service_type", AppUtils.encrypt(String.valueOf(2)));
        }
        new RechargeHistoryLoader(this, this, params).fetchHistory();
    }

    /**
     * Downloads one operator icon off the main thread and, back on it, swaps the bitmap into the
     * icon list of the current service type. It keeps the item received in doInBackground for
     * onPostExecute, and an AsyncTask instance runs only once, so each instance serves a single
     * ImageItem.
     */
    public class OperatorIconTask extends AsyncTask {
        public ImageItem item;

        @Override
        public Object doInBackground(Object[] objects) {
            item = ((ImageItem[])objects)[0];
            // An empty description means no icon file; the task returns null and the stored entry
            // is replaced by one with a null bitmap.
            if (!item.description.equals("")) {
                String url = ApiUrls.ICON_BASE_URL + item.description;
                // The stream is opened through Firebase Performance's wrapper so the request is
                // measured, and try-with-resources closes it even when decoding fails; any error
                // is logged and the result is null.
                try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                    return BitmapFactory.decodeStream(in);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null result still yields an item, so the list keeps one entry per operator.
            Bitmap image = (Bitmap)o;
            ImageItem newItem = new ImageItem(item.label, item.description, image);

            ArrayList<ImageItem> icons;
            // The entry is found by operator ID when the download ends, not through a held
            // reference, so the write lands in whichever list object is current at that moment.
            if (serviceType.equals("Prepaid-Mobile")) {
                icons = prepaidOperatorIcons;
            }
            else {
                icons = postpaidOperatorIcons;
            }
            icons.set(AppUtils.indexOfItem(icons, item.label), newItem);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String selectedNumber;
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // stripSeparators removes spaces, dashes and brackets but keeps a leading plus
                // sign, which the prefix check below relies on.
                selectedNumber = PhoneNumberUtils.stripSeparators(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                // Drop the +91 / 91 country code from numbers picked from contacts
                if (selectedNumber.length() != 10) {
                    // Only numbers not already ten characters long are trimmed, so a ten-digit
                    // number that begins with 91 stays intact. Example: "+91" plus ten digits has
                    // length 13 and substring(3) leaves the ten; "91" plus ten digits has length
                    // 12 and substring(2) does the same. Other lengths are kept and caught later
                    // by validation.
                    if (selectedNumber.startsWith("+91")) {
                        selectedNumber = selectedNumber.substring(3);
                    }
                    else if (selectedNumber.startsWith("91")) {
                        selectedNumber = selectedNumber.substring(2);
                    }
                }
                mobileNumberField.setText(selectedNumber);
            }
            // The cursor is closed whether or not it returned a row.
            if (cursor != null) {
                cursor.close();
            }
        }
        else if (requestCode == 2001 && resultCode == Activity.RESULT_OK && data != null) {
            // The confirm screen reports its outcome as a "Response" string, compared with each
            // ResultCode constant's toString; a status matching none of them shows nothing.
            String status = data.getStringExtra("Response");

            if (status.equals(ResultCode.SERVICE_NOT_ACTIVE.toString())) {
                Snackbar.make(rootLayout, R.string.service_not_active, Toast.LENGTH_SHORT).show();
            }
            else if (status.equals(ResultCode.REQUEST_SUBMITTED.toString())) {
                // A submitted request opens a dialog built from the current form fields;
                // setCancelable(false) makes its OK button, bound to ResetFormClickListener with
                // this dialog, the way to close it.
                final String popupMessage;
                popupMessage = getResources().getString(R.string.recharge_request_submitted);

                AlertDialog.Builder builder = new AlertDialog.Builder(MobileActivity.this);
                builder.setCancelable(false);

                LayoutInflater layoutInflater = LayoutInflater.from(MobileActivity.this);
                android.view.View addView = layoutInflater.inflate(R.layout.dialog_view, null);

                TextView txtTitle = addView.findViewById(R.id.tvTitle);
                ImageView imgOperator = addView.findViewById(R.id.ivOperator);
                TextView txtNumber = addView.findViewById(R.id.tvNumber);
                TextView txtOperatorAndCircle = addView.findViewById(R.id.tvOperatorCircle);
                TextView txtAmount = addView.findViewById(R.id.tvAmount);
                Button btnOk = addView.findViewById(R.id.btnOk);

                txtTitle.setText(popupMessage);
                ArrayList<ImageItem> icons;
                if (serviceType.equals("Prepaid-Mobile")) {
                    icons = prepaidOperatorIcons;
                }
                else {
                    icons = postpaidOperatorIcons;
                }
                // The operator icon is found by the selected operator ID in the current service
                // type's icon list.
                imgOperator.setImageBitmap(AppUtils.findImageByName(icons, operatorIdView.getText().toString()));
                txtNumber.setText(mobileNumberField.getText().toString().trim());
                txtOperatorAndCircle.setText(operatorField.getText().toString() + ", " + circleField.getText().toString());
                txtAmount.setText(getResources().getString(R.string.rupee) + " " + amountField.getText().toString().trim());

                if (popupMessage.equals(getResources().getString(R.string.recharge_request_submitted))) {
                    txtTitle.setTextColor(getResources().getColor(R.color.green));
                }

                builder.setView(addView);
                AlertDialog dialog = builder.create();
                dialog.show();

                btnOk.setOnClickListener(new ResetFormClickListener(MobileActivity.this, dialog));
                ViewUtils.applyStyle(btnOk);
            }
            else if (status.equals(ResultCode.CODE_6.toString())) {
                Snackbar.make(rootLayout,R.string.your_balance_is_low, Toast.LENGTH_SHORT).show();
            }
            else if (status.equals(ResultCode.CODE_7.toString())) {
                Snackbar.make(rootLayout, R.string.please_enter_valid_amount, Toast.LENGTH_SHORT).show();
            }
            else if (status.equals(ResultCode.CODE_8.toString())) {
                Snackbar.make(rootLayout,R.string.try_after_sometime, Toast.LENGTH_SHORT).show();
            }
            else if (status.equals(ResultCode.CODE_12.toString())) {
                Snackbar.make(rootLayout,R.string.circle_not_active, Toast.LENGTH_SHORT).show();
            }
            else if (status.equals(ResultCode.CODE_13.toString())) {
                Snackbar.make(rootLayout,R.string.operator_not_active, Toast.LENGTH_SHORT).show();
            }
            else if (status.equals(ResultCode.CODE_14.toString())) {
                Snackbar.make(rootLayout,R.string.system_error_please_contact_admin, Toast.LENGTH_SHORT).show();
            }
            else if (status.equals(ResultCode.CODE_15.toString())) {
                Snackbar.make(rootLayout,R.string.system_down, Toast.LENGTH_SHORT).show();
            }
            else if (status.equals(ResultCode.CODE_16.toString())) {
                Snackbar.make(rootLayout,R.string.service_down, Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == 5477 && resultCode == Activity.RESULT_OK && data != null) {
            // Setting the text runs the amount watcher, which refreshes the plan label for the new
            // amount.
            amountField.setText(data.getStringExtra("Amount"));
        }
        else if (requestCode == 9876 && resultCode == Activity.RESULT_OK && data != null) {
            // Search screens return both ID and display name; the ID goes into the holder used by
            // validation and requests, the name into the visible field.
            String operatorID = data.getStringExtra("OperatorID");
            String operatorName = data.getStringExtra("OperatorName");
            operatorIdView.setText(operatorID);
            operatorField.setText(operatorName);
        }
        else if (requestCode == 1654 && resultCode == Activity.RESULT_OK && data != null) {
            String circleID = data.getStringExtra("CircleID");
            String circleName = data.getStringExtra("CircleName");
            circleIdView.setText(circleID);
            circleField.setText(circleName);
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first problem: empty number, number not
     * exactly ten characters, no operator, no circle, then amount not above zero. Only when every
     * check passes does it open MobileRechargeConfirm, whose outcome returns under code 2001.
     */
    public void onProceedRechargeClick(android.view.View view) {
        String mobileNumber = mobileNumberField.getText().toString().trim();
        String amountText = amountField.getText().toString().trim();
        Double amount;
        try {
            // Text that does not parse, including an empty field, becomes 0.0 and fails the amount
            // check; for example "abc" gives 0.0 and "-5" gives -5.0, both rejected.
            amount = Double.parseDouble(amountText);
        }
        catch (Exception e) {
            amount = 0.0;
        }

        Boolean flag = Boolean.FALSE;
        if (mobileNumber.equals("")) {
            mobileNumberField.setError(getResources().getString(R.string.please_enter_mobile_number));
            mobileNumberField.requestFocus();
        }
        else if (mobileNumber.length() != 10) {
            mobileNumberField.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            mobileNumberField.requestFocus();
        }
        else if (operatorIdView.getText().toString().equals("") || operatorIdView.getText().toString().equals("0")) {
            Snackbar.make(rootLayout,R.string.please_select_operator, Toast.LENGTH_SHORT).show();
        }
        else if (circleIdView.getText().toString().equals("") || circleIdView.getText().toString().equals("0")) {
            Snackbar.make(rootLayout,R.string.please_select_circle, Toast.LENGTH_SHORT).show();
        }
        else if (amount.compareTo(0.0) <= 0) {
            amountField.setError(getResources().getString(R.string.please_enter_amount));
            amountField.requestFocus();
        }
        else {
            flag = Boolean.TRUE;
        }

        if (flag) {
            Intent intent = new Intent(MobileActivity.this, MobileRechargeConfirm.class);
            intent.putExtra("MobileNumber", mobileNumberField.getText().toString().trim());
            intent.putExtra("Operator", operatorField.getText().toString().trim());
            intent.putExtra("Circle", circleField.getText().toString().trim());
            intent.putExtra("Amount", amountField.getText().toString());
            intent.putExtra("ServiceType", serviceType);
            intent.putExtra("OperatorID", operatorIdView.getText().toString());
            intent.putExtra("CircleID", circleIdView.getText().toString());
            // ServiceTypeID is "1" for prepaid and "2" otherwise, matching the numbering sent with
            // the history request and the operator lookup.
            intent.putExtra("ServiceTypeID", String.valueOf(serviceType.equals("Prepaid-Mobile") ? 1 : 2));
            ArrayList<ImageItem> icons;
            if (serviceType.equals("Prepaid-Mobile")) {
                icons = prepaidOperatorIcons;
            }
            else {
                icons = postpaidOperatorIcons;
            }
            // The selected operator's icon travels in the intent as a byte array.
            intent.putExtra("OperatorImage", AppUtils.bitmapToBytes(AppUtils.findImageByName(icons, operatorIdView.getText().toString())));
            startActivityForResult(intent, 2001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 6571:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 1001);
                }
                else {
                    Snackbar.make(rootLayout, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isConnected(MobileActivity.this)) {
            Snackbar.make(rootLayout,R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (!error) {
            if (requestType.compareTo(typeOperatorLookup) == 0) {
                // A lookup reply is ResultCode.CODE_0, the string "1", or a JSON object with
                // operator and circle; either non-JSON answer or a malformed object clears the
                // visible operator and circle names and the plans and hides the Plans button, but
                // leaves the ID holders as they were.
                if (response.equals(ResultCode.CODE_0.toString())) {
                    Snackbar.make(rootLayout, R.string.record_not_found, Toast.LENGTH_SHORT).show();
                    mobileNumberField.requestFocus();
                    circleField.setText("");
                    operatorField.setText("");
                    plans = new ArrayList<>();
                    offers = new ArrayList<>();
                    plansButton.setVisibility(android.view.View.GONE);
                }
                else if (response.equals("1")) {
                    Snackbar.make(rootLayout, R.string.unable_to_fetch_operator, Toast.LENGTH_SHORT).show();
                    mobileNumberField.requestFocus();
                    circleField.setText("");
                    operatorField.setText("");
                    plans = new ArrayList<>();
                    offers = new ArrayList<>();
                    plansButton.setVisibility(android.view.View.GONE);
                }
                else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String operatorID = jsonObject.getString("operator_id");
                        String operatorName = jsonObject.getString("operator_name");
                        String circleID = jsonObject.getString("circle_id");
                        String circleName = jsonObject.getString("circle_name");
                        // A good lookup fills both IDs and names, then requests plans at once;
                        // lookupOperatorForNumber switches requestType to the plan fetch.
                        operatorIdView.setText(operatorID);
                        operatorField.setText(operatorName);
                        circleIdView.setText(circleID);
                        circleField.setText(circleName);
                        lookupOperatorForNumber();
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                        circleField.setText("");
                        operatorField.setText("");
                        plans = new ArrayList<>();
                        offers = new ArrayList<>();
                        plansButton.setVisibility(android.view.View.GONE);
                    }
                }
            }
            else if (requestType.compareTo(typePlanFetch) == 0) {
                // Expects an object with a "records" array; Android's org.json returns a JSON null
                // as the text "null", so such descriptions are skipped, and each kept entry
                // becomes an Option from its "rs" and "desc". Example: two records, one with desc
                // null, yield one plan and show the Plans button.
                try {
                    plans = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray plansArray = jsonObject.getJSONArray("records");

                    for (int i = 0; i < plansArray.length(); i++) {
                        JSONObject plan = plansArray.getJSONObject(i);
                        String description = plan.getString("desc");
                        if (!description.equals("null")) {
                            String price = plan.getString("rs");
                            plans.add(new Option(0, price, description));
                        }
                    }
                    // With no usable entries the button stays hidden, so PlansActivity is not
                    // opened with an empty list.
                    if (plans.size() == 0) {
                        plans = new ArrayList<>();
                        plansButton.setVisibility(android.view.View.GONE);
                    }
                    else {
                        plansButton.setVisibility(android.view.View.VISIBLE);
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                    plans = new ArrayList<>();
                    offers = new ArrayList<>();
                    plansButton.setVisibility(android.view.View.GONE);
                }
            }
            else if (requestType.compareTo(typeOperatorList) == 0) {
                // A reply of "1" only shows a long toast and leaves the operator lists as they
                // were.
                if (response.equals("1")) {
                    Toast.makeText(MobileActivity.this, R.string.package_not_assigned_please_contact_admin, Toast.LENGTH_LONG).show();
                }
                else {
                    // The current type's operator and icon lists are replaced rather than
                    // extended, so a repeated reply does not duplicate operators; a parse error
                    // part way leaves the operators read so far in place.
                    if (serviceType.equals("Prepaid-Mobile")) {
                        prepaidOperators = new ArrayList<>();
                        prepaidOperatorIcons = new ArrayList<>();
                    }
                    else {
                        postpaidOperators = new ArrayList<>();
                        postpaidOperatorIcons = new ArrayList<>();
                    }
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String operatorID = jsonObject.getString("operator_id");
                            String operatorName = jsonObject.getString("operator_name");
                            String icon = jsonObject.getString("icon");

                            Entry item = new Entry();
                            item.key = operatorID;
                            item.value = operatorName;

                            ImageItem icons = new ImageItem(operatorID, icon, null);
                            if (serviceType.equals("Prepaid-Mobile")) {
                                prepaidOperators.add(item);
                                prepaidOperatorIcons.add(icons);
                            }
                            else {
                                postpaidOperators.add(item);
                                postpaidOperatorIcons.add(icons);
                            }
                            // The icon entry is added before its download starts, so
                            // OperatorIconTask can find it by operator ID when it finishes.
                            new OperatorIconTask().execute(new ImageItem[]{icons});
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after each operator-list reply not flagged as an error, whatever its
                // content, so the circle step follows even a "1" reply or a parse failure.
                OperatorListLoader loader = new OperatorListLoader(this, this);
                loader.load();
            }
        }
    }

    /**
     * For prepaid only, with an operator ID other than empty or "0" and a ten-character number,
     * posts the encrypted number and operator ID to the plans URL and marks requestType as a plan
     * fetch; in every other case it sends nothing, so postpaid never fetches plans.
     */
    public final void lookupOperatorForNumber() {
        if (serviceType.equals("Prepaid-Mobile")) {
            if (!operatorIdView.getText().toString().equals("") && !operatorIdView.getText().toString().equals("0")) {
                if (mobileNumberField.getText().toString().trim().length() == 10) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("number", AppUtils.encrypt(mobileNumberField.getText().toString().trim()));
                    params.put("operator", AppUtils.encrypt(operatorIdView.getText().toString()));

                    requestType = typePlanFetch;
                    String url = ApiUrls.PLANS_URL;
                    new ProgressRequest(this, url, params, this, Boolean.TRUE).execute();
                }
            }
        }
    }

    @Override
    public void onCirclesLoaded(ArrayList<Keyed> list) {
        circles = list;
        Intent intent = getIntent();
        if (intent.hasExtra("Number") && intent.hasExtra("Operator") && intent.hasExtra("Circle")
                && intent.hasExtra("Amount") && intent.hasExtra("OperatorID") && intent.hasExtra("CircleID")) {
            mobileNumberField.setText(intent.getStringExtra("Number"));
            operatorField.setText(intent.getStringExtra("Operator"));
            circleField.setText(intent.getStringExtra("Circle"));
            amountField.setText(intent.getStringExtra("Amount"));
            operatorIdView.setText(intent.getStringExtra("OperatorID"));
            circleIdView.setText(intent.getStringExtra("CircleID"));
            lookupOperatorForNumber();
        }
        else if (serviceType.equals("Prepaid-Mobile")) {
            mobileNumberField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Look up operator and circle once a full 10-digit number is entered
                    if (mobileNumberField.getText().toString().trim().length() == 10) {
                        // Each edit that leaves exactly ten characters sends a new lookup, so
                        // deleting and retyping the last digit sends it again.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("number", AppUtils.encrypt(mobileNumberField.getText().toString().trim()));
                        // This watcher is added only in prepaid mode, so the value sent here is 1.
                        params.put("service_type", AppUtils.encrypt(String.valueOf(serviceType.equals("Prepaid-Mobile") ? 1 : 2)));
                        requestType = typeOperatorLookup;
                        new ProgressRequest(MobileActivity.this, ApiUrls.OPERATOR_CHECK_URL, params, MobileActivity.this, Boolean.TRUE).execute();
                    }
                }
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onListLoaded(ArrayList<HashMap<String, String>> records) {
        recentRechargeLayout.removeAllViews();
        for (int i = 0; i < records.size(); i++) {
            if (i > 0) {
                android.view.View divider = LayoutInflater.from(this).inflate(R.layout.divider, null);
                recentRechargeLayout.addView(divider);
            }

            LayoutInflater layoutInflater = LayoutInflater.from(MobileActivity.this);
            android.view.View view = layoutInflater.inflate(R.layout.recent_recharge_view, null);

            ImageView imgOperator = view.findViewById(R.id.ivOperator);
            TextView txtNumberDesc = view.findViewById(R.id.tvNumber);
            TextView txtRechargeAmount = view.findViewById(R.id.tvRechargeAmount);
            TextView txtRechargeDate = view.findViewById(R.id.tvRechargeDate);
            TextView txtStatus = view.findViewById(R.id.tvStatus);

            HashMap<String, String> record = (HashMap<String, String>)records.get(i);
            String recharge_id = record.get("recharge_id");
            String operator_image = record.get("operator_image");
            new ImageLoadTask(imgOperator).execute(new String[]{operator_image});

            txtNumberDesc.setText(record.get("number"));
            txtRechargeAmount.setText(record.get("amount"));
            txtRechargeDate.setText(record.get("date"));
            String status = record.get("status");
            // Success shows green, failed red, pending and refund yellow, request gray; any other
            // status keeps the layout's default text and colour.
            if (status.equals(TransactionStatus.SUCCESS.toString())) {
                txtStatus.setTextColor(getResources().getColor(R.color.green));
                txtStatus.setText(R.string.success);
            }
            else if (status.equals(TransactionStatus.FAILED.toString())) {
                txtStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                txtStatus.setText(R.string.failed);
            }
            else if (status.equals(TransactionStatus.PENDING.toString())) {
                txtStatus.setTextColor(getResources().getColor(R.color.yellow));
                txtStatus.setText(R.string.pending);
            }
            else if (status.equals(TransactionStatus.REFUND.toString())) {
                txtStatus.setTextColor(getResources().getColor(R.color.yellow));
                txtStatus.setText(R.string.refund);
            }
            else if (status.equals(TransactionStatus.REQUEST.toString())) {
                txtStatus.setTextColor(getResources().getColor(R.color.gray));
                txtStatus.setText(R.string.request);
            }

            view.setOnClickListener(new OpenReportClickListener(MobileActivity.this, status, recharge_id));
            ViewUtils.applyStyle(view);
            recentRechargeLayout.addView(view);
        }
    }
}
