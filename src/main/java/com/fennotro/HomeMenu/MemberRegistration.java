/*
 * Lets the signed-in user register a new member through a two-tab form, with personal details on
 * tab 0 and address details on tab 1, and posts it to the server. onCreate builds the tabs, fills
 * the account-type list, prefills and locks mobile and email when both are passed in the intent,
 * and requests the package list. Typing a six-digit pincode starts a lookup that fills taluka,
 * district and state. onRegisterClick checks fields in a fixed order and posts encrypted values.
 * Every server reply comes back through onResponse, which uses the single requestState field to
 * decide what kind of reply it is, so the most recently started request decides how the next reply
 * is read.
 */
package com.fennotro.HomeMenu;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;
import app.listeners.home.MemberRegistrationDateListener;
import app.listeners.home.MemberRegistrationDialogItemListener;
import app.network.util.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so that each ProgressRequest started here reports its result back to
 * onResponse.
 */
public class MemberRegistration extends AppCompatActivity implements ResponseListener {

    // Tells which request a response in onResponse belongs to
    public Integer requestState = 0;
    /**
     * Each request stores one of these codes in requestState just before it starts. onResponse
     * only compares for equality, so the values just have to differ from each other and from the
     * starting 0.
     */
    public final Integer registerRequest = 1, pincodeRequest = 3, packageRequest = 2;

    public LinearLayout linearLayout;
    public Button registerButton;
    public EditText firstName, lastName, mobileNumber, emailId, pincode, packageSelector, businessName, gstNumber, birthDate,
            city, district, state, taluka, address;
    public AutoCompleteTextView accountType;
    public TextView tvCountry, packageIdView;
    /**
     * Rebuilt on every package-list reply. The package dialog wraps whatever list is here at the
     * moment it is tapped, so it is empty until that reply arrives.
     */
    public ArrayList<PackageItem> packages = new ArrayList<>();
    public static final int defaultIndex = 0;
    /**
     * Validation switches to the tab that holds the failing field: 0 for personal details, 1 for
     * address.
     */
    public TabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_registration);

        getSupportActionBar().setTitle(R.string.member_registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        tabHost = findViewById(R.id.tabHost);
        // setup() has to run before addTab when the TabHost is looked up by id rather than hosted
        // by a TabActivity.
        tabHost.setup();

        TabHost.TabSpec tabPersonal = tabHost.newTabSpec(getResources().getString(R.string.personal));
        tabPersonal.setContent(R.id.tab1);
        tabPersonal.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(tabPersonal);

        TabHost.TabSpec tabAddress = tabHost.newTabSpec(getResources().getString(R.string.address));
        tabAddress.setContent(R.id.tab2);
        tabAddress.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(tabAddress);

        linearLayout = findViewById(R.id.linearLayout);
        firstName = findViewById(R.id.txtFirstName);
        lastName = findViewById(R.id.txtLastName);
        mobileNumber = findViewById(R.id.txtMobileNumber);
        emailId = findViewById(R.id.txtEmailID);
        pincode = findViewById(R.id.txtPincode);
        registerButton = findViewById(R.id.btnRegister);
        packageSelector = findViewById(R.id.txtSelectPackage);
        accountType = findViewById(R.id.txtAccountType);
        packageIdView = findViewById(R.id.tvPackageID);
        businessName = findViewById(R.id.txtBusinessName);
        gstNumber = findViewById(R.id.txtGSTNumber);
        birthDate = findViewById(R.id.txtBirthDate);

        // Customer and retailer are always offered. Distributor is added only when the signed-in
        // user's display id starts with "MD". onRegisterClick maps these labels to numeric type
        // codes.
        ArrayList<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.customer));
        items.add(getResources().getString(R.string.retailer));
        if (AppUtils.userProfile.customerDisplayId.startsWith("MD")) {
            items.add(getResources().getString(R.string.distributor));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, items);
        accountType.setAdapter(adapter);
        // Opening the dropdown on click lets the field work as a picker without typing text to
        // filter it.
        accountType.setOnClickListener(v -> accountType.showDropDown());

        // Both extras must be present. The values are then shown and locked so they can't be
        // edited here. If either extra is missing, both fields stay empty and editable.
        Intent i = getIntent();
        if (i.hasExtra("MobileNumber") && i.hasExtra("EmailID")) {
            mobileNumber.setText(i.getStringExtra("MobileNumber"));
            mobileNumber.setEnabled(false);
            emailId.setText(i.getStringExtra("EmailID"));
            emailId.setEnabled(false);
        }

        city = findViewById(R.id.txtCity);
        district = findViewById(R.id.txtDistrict);
        state = findViewById(R.id.txtState);
        taluka = findViewById(R.id.txtTaluka);
        address = findViewById(R.id.txtAddress);
        tvCountry = findViewById(R.id.tvCountry);

        pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Sends a lookup each time the trimmed text becomes exactly six characters, for
            // example on typing the sixth digit. Deleting back to five and typing a sixth again
            // sends another lookup.
            @Override
            public void afterTextChanged(Editable s) {
                int length = pincode.getText().toString().trim().length();
                if (length == 6) {
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("pincode", AppUtils.encrypt(pincode.getText().toString().trim()));
                    // Set before execute so that onResponse routes the reply to the pincode
                    // branch.
                    requestState = pincodeRequest;
                    new ProgressRequest(MemberRegistration.this, ApiUrls.PINCODE_LOOKUP, postData, MemberRegistration.this, true).execute();
                }
            }
        });

        // The package list is requested only here, once per creation of the activity.
        requestState = packageRequest;
        HashMap<String, String> postData = new HashMap<>();
        new ProgressRequest(MemberRegistration.this, ApiUrls.FETCH_PACKAGES, postData, MemberRegistration.this, true).execute();

        // Builds a new dialog on each tap from the current packages. The item listener receives
        // both the list view and the dialog.
        packageSelector.setOnClickListener(selectPackageTxt -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(MemberRegistration.this);
            builder.setTitle(R.string.select_package);

            ListView view = new ListView(MemberRegistration.this);
            ArrayAdapter<PackageItem> arrayAdapter = new ArrayAdapter<>(MemberRegistration.this, android.R.layout.simple_list_item_1, packages);
            view.setAdapter(arrayAdapter);
            builder.setView(view);

            AlertDialog alertDialog = builder.create();
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            view.setOnItemClickListener(new MemberRegistrationDialogItemListener(MemberRegistration.this, view, alertDialog));
        });

        // Opens the picker at the date already in the field, parsed as dd/MM/yyyy, or at today
        // when the field is empty. The max date stops a future day from being picked. The picked
        // date goes to MemberRegistrationDateListener.
        birthDate.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            if (!birthDate.getText().toString().trim().equals("")) {
                Date birthDates;
                try {
                    birthDates = new SimpleDateFormat("dd/MM/yyyy").parse(birthDate.getText().toString().trim());
                } catch (ParseException e) {
                    e.printStackTrace();
                    birthDates = null;
                }
                c.setTime(birthDates);
            }
            // Calendar months are zero-based, which matches what DatePickerDialog expects. For
            // example, 15/08/1990 gives month 7.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(MemberRegistration.this, new MemberRegistrationDateListener(MemberRegistration.this), year, month, day);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });

        ViewUtils.setupFieldWatchers(registerButton, packageSelector, birthDate);

        // AllCaps upper-cases text as it is typed. setFilters replaces the whole filter array, so
        // any filters set in the layout on these fields are dropped.
        businessName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        firstName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        lastName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        address.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        city.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        taluka.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        district.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        state.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    /**
     * Called from the layout's register button. It stops at the first failing check, marks that
     * field or shows a message, and switches to the field's tab. The GST check runs first whatever
     * the account type; all other checks run only when an account type is present, otherwise a
     * snackbar asks for one.
     */
    public void onRegisterClick(View view) {
        String bDate, accountTypes;
        Boolean result = true;
        accountTypes = accountType.getText().toString().trim();
        String gstNo = gstNumber.getText().toString().trim();

        // GST is optional. An empty value passes, while a non-empty one must be 15 characters long
        // and also pass AppUtils.isValidGstin.
        if (!gstNo.equals("") && (gstNo.length() != 15 || !AppUtils.isValidGstin(gstNo))) {
            result = false;
            gstNumber.setError(getResources().getString(R.string.please_enter_valid_gst_number));
            gstNumber.requestFocus();
            tabHost.setCurrentTab(0);
        } else if (!accountTypes.equals("")) {
            if (firstName.getText().toString().trim().equals("")) {
                result = false;
                firstName.setError(getResources().getString(R.string.please_enter_first_name));
                tabHost.setCurrentTab(0);
                firstName.requestFocus();
            } else if (lastName.getText().toString().trim().equals("")) {
                result = false;
                lastName.setError(getResources().getString(R.string.please_enter_last_name));
                tabHost.setCurrentTab(0);
                lastName.requestFocus();
            } else if (mobileNumber.getText().toString().trim().equals("")) {
                result = false;
                mobileNumber.setError(getResources().getString(R.string.please_enter_mobile_number));
                tabHost.setCurrentTab(0);
                mobileNumber.requestFocus();
            } else if (!mobileNumber.getText().toString().trim().equals("") && mobileNumber.getText().toString().trim().length() != 10) {
                result = false;
                mobileNumber.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
                tabHost.setCurrentTab(0);
                mobileNumber.requestFocus();
            } else if (emailId.getText().toString().trim().equals("")) {
                result = false;
                emailId.setError(getResources().getString(R.string.please_enter_email_id));
                tabHost.setCurrentTab(0);
                emailId.requestFocus();
            } else if (!emailId.getText().toString().trim().equals("") && !Patterns.EMAIL_ADDRESS.matcher(emailId.getText().toString().trim()).matches()) {
                result = false;
                emailId.setError(getResources().getString(R.string.please_enter_valid_email_id));
                tabHost.setCurrentTab(0);
                emailId.requestFocus();
            } else if (packageIdView.getText().toString().trim().equals("0")) {
                result = false;
                Toast.makeText(this, getResources().getString(R.string.please_select_package), Toast.LENGTH_LONG).show();
                tabHost.setCurrentTab(0);
            } else if (birthDate.getText().toString().trim().equals("")) {
                result = false;
                Toast.makeText(this, getResources().getString(R.string.please_enter_birth_date), Toast.LENGTH_LONG).show();
                tabHost.setCurrentTab(0);
            } else if (address.getText().toString().trim().equals("")) {
                result = false;
                address.setError(getResources().getString(R.string.please_enter_address));
                tabHost.setCurrentTab(1);
                address.requestFocus();
            } else if (pincode.getText().toString().trim().equals("")) {
                result = false;
                pincode.setError(getResources().getString(R.string.please_enter_pincode));
                tabHost.setCurrentTab(1);
                pincode.requestFocus();
            } else if (!pincode.getText().toString().trim().equals("") && pincode.getText().toString().trim().length() != 6) {
                result = false;
                pincode.setError(getResources().getString(R.string.please_enter_valid_pincode));
                tabHost.setCurrentTab(1);
                pincode.requestFocus();
            } else if (city.getText().toString().trim().equals("")) {
                result = false;
                city.setError(getResources().getString(R.string.please_enter_village));
                tabHost.setCurrentTab(1);
                city.requestFocus();
            } else if (taluka.getText().toString().trim().equals("")) {
                result = false;
                taluka.setError(getResources().getString(R.string.please_enter_taluka));
                tabHost.setCurrentTab(1);
                taluka.requestFocus();
            } else if (district.getText().toString().trim().equals("")) {
                result = false;
                district.setError(getResources().getString(R.string.please_enter_district));
                tabHost.setCurrentTab(1);
                district.requestFocus();
            } else if (state.getText().toString().trim().equals("")) {
                result = false;
                state.setError(getResources().getString(R.string.please_enter_state));
                tabHost.setCurrentTab(1);
                state.requestFocus();
            }
        } else {
            result = false;
            Snackbar.make(linearLayout, R.string.please_select_account_type, Snackbar.LENGTH_LONG).show();
            tabHost.setCurrentTab(0);
        }

        // Reached only when every check above has passed.
        if (result) {
            HashMap<String, String> postData = new HashMap<>();

            // The shown label is turned into the code the server receives: customer becomes 6,
            // retailer 5 and distributor 4. The field accepts free text, so text matching no label
            // is sent as an empty type.
            if (accountTypes.equals(getResources().getString(R.string.customer))) {
                accountTypes = String.valueOf(6);
            } else if (accountTypes.equals(getResources().getString(R.string.retailer))) {
                accountTypes = String.valueOf(5);
            } else if (accountTypes.equals(getResources().getString(R.string.distributor))) {
                accountTypes = String.valueOf(4);
            } else {
                accountTypes = "";
            }
            // Every value goes through AppUtils.encrypt before posting, including empty optional
            // ones such as business name and GST number.
            postData.put("customer_type", AppUtils.encrypt(accountTypes));
            postData.put("business_name", AppUtils.encrypt(businessName.getText().toString().trim()));
            postData.put("gst_number", AppUtils.encrypt(gstNumber.getText().toString().trim()));
            postData.put("first_name", AppUtils.encrypt(firstName.getText().toString().trim()));
            postData.put("last_name", AppUtils.encrypt(lastName.getText().toString().trim()));
            // The dd/MM/yyyy text is sent as yyyy-MM-dd; for example, 05/03/1990 becomes
            // 1990-03-05. Text that can't be parsed is sent as an empty string.
            try {
                Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(birthDate.getText().toString().trim());
                bDate = new SimpleDateFormat("yyyy-MM-dd").format(date1);
            } catch (ParseException e) {
                bDate = "";
                e.printStackTrace();
            }
            postData.put("date_of_birth", AppUtils.encrypt(bDate));
            postData.put("address", AppUtils.encrypt(address.getText().toString().trim()));
            postData.put("village", AppUtils.encrypt(city.getText().toString().trim()));
            postData.put("pincode", AppUtils.encrypt(pincode.getText().toString().trim()));
            postData.put("taluka", AppUtils.encrypt(taluka.getText().toString().trim()));
            postData.put("district", AppUtils.encrypt(district.getText().toString().trim()));
            postData.put("state", AppUtils.encrypt(state.getText().toString().trim()));
            postData.put("email", AppUtils.encrypt(emailId.getText().toString().trim()));
            postData.put("mobile", AppUtils.encrypt(mobileNumber.getText().toString().trim()));
            // upline_id comes from AppUtils.userToken rather than from any form field.
            postData.put("upline_id", AppUtils.encrypt(AppUtils.userToken));
            postData.put("package_id", AppUtils.encrypt(packageIdView.getText().toString().trim()));
            // Set just before the request so that its reply reaches the registration branch of
            // onResponse.
            requestState = registerRequest;
            new ProgressRequest(MemberRegistration.this, ApiUrls.REGISTER_MEMBER, postData, MemberRegistration.this, true).execute();
        }
    }

    /**
     * ArrayAdapter shows toString() for each row, so the package dialog lists names while each
     * item keeps its id alongside.
     */
    public class PackageItem {
        public String packageId, packageName;

        public PackageItem(String packageId, String packageName) {
            this.packageId = packageId;
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return packageName;
        }
    }

    /**
     * Acts only when status is false. The branch is chosen by the last value stored in
     * requestState. In the registration branch, REGISTERED shows a toast and closes the screen,
     * REGISTRATION_FAILED shows a snackbar, and any other result is ignored.
     */
    @Override
    public void onResponse(String result, boolean status) {
        if (!status) {
            if (requestState.compareTo(registerRequest) == 0) {
                if (result.equals(ResultCode.REGISTERED.toString())) {
                    Toast.makeText(this, R.string.registration_successful, Toast.LENGTH_LONG).show();
                    finish();
                } else if (result.equals(ResultCode.REGISTRATION_FAILED.toString())) {
                    Snackbar.make(linearLayout, R.string.registration_failed, Snackbar.LENGTH_LONG).show();
                }
            } else if (requestState.compareTo(pincodeRequest) == 0) {
                if (result.equals(ResultCode.INVALID_PINCODE.toString())) {
                    Snackbar.make(linearLayout, R.string.invalid_pincode, Snackbar.LENGTH_LONG).show();
                } else {
                    try {
                        // Any other pincode reply is read as a JSON object with taluka, district
                        // and state keys. A missing key or a non-JSON reply throws JSONException,
                        // which is reported as an invalid pincode. City is left for the user, and
                        // country is set to India.
                        JSONObject jsonObject = new JSONObject(result);
                        taluka.setText(jsonObject.getString("taluka"));
                        district.setText(jsonObject.getString("district"));
                        state.setText(jsonObject.getString("state"));
                        tvCountry.setText("India");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(linearLayout, R.string.invalid_pincode, Snackbar.LENGTH_LONG).show();
                    }
                }
            } else if (requestState.compareTo(packageRequest) == 0) {
                // A new list replaces the old one. If parsing fails partway, items read before the
                // failure are kept and no message is shown. For example,
                // [{"package_id":"3","package_name":"Gold"}] yields one item listed as Gold.
                packages = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String package_id = jsonObject.getString("package_id");
                        String packageName = jsonObject.getString("package_name");
                        packages.add(new PackageItem(package_id, packageName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(MemberRegistration.this)) {
            Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
