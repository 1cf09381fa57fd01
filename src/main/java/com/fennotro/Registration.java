/*
 * Collects a new customer's details on a two-tab form, checks them in a fixed order and posts them
 * to the registration endpoint. Tab 0 holds the personal fields and tab 1 the address fields, and
 * each failed check switches to the tab of the field at fault. Two kinds of request share one
 * callback. Typing a six-character pincode sends a lookup whose reply fills taluka, district and
 * state, and a form that passes every check sends the registration. The requestCode field is set
 * just before each request is executed and read in onResponse to decide which kind of reply
 * arrived; mobile number, email and refer code can arrive prefilled through the launching intent.
 */
package com.fennotro;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.listeners.AppConfig;
import app.listeners.RegistrationDateListener;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.ApiUrls;
import app.util.FormUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends AppCompatActivity implements ResponseListener {

    /**
     * Tags stored in requestCode so onResponse can tell a registration reply (1) from a pincode
     * lookup reply (3); they are compared by value with compareTo, not by reference.
     */
    public final Integer SUBMITTING = 1, PINCODE = 3;
    /**
     * Holds the tag of the most recently started request; it is 0 until a request is sent, and
     * onResponse does nothing while it matches neither tag.
     */
    public Integer requestCode = 0;
    /**
     * Index of the personal tab, the first one added in onCreate; the address tab is index 1,
     * which is used as a literal below.
     */
    public static final int DEFAULT = 0;
    /**
     * Sent as refer_code on registration; it stays empty unless onCreate receives both the
     * MobileNumber and ReferCode extras.
     */
    public String referCode = "";

    public LinearLayout linear;
    public AutoCompleteTextView txtAccount;
    public EditText txtFirstName, txtLastName, txtMobileNumber, txtEmailID, txtPincode, txtCity, txtDistrict, txtState,
            txtTaluka, txtAddress, txtBusinessName, txtGSTNumber, txtBirthDate;
    public Button btnRegister;
    public TextView tvCountry;
    public CheckBox cbTerms;
    public TabHost tabHost;

    /**
     * Runs every check in order, stops at the first failure, and only when all pass builds the
     * post data and starts the registration request. flag records whether the form is still valid
     * at each stage.
     */
    public void onRegisterClick(View view) {
        Boolean flag;
        String gstin = FormUtils.getTrimmedText(txtGSTNumber);

        // The GST number is optional: an empty value passes, while any entered value must be
        // exactly 15 characters and also pass AppUtils.isValidGstin. For example, a 14-character
        // entry fails without reaching that call.
        if (!gstin.equals("")) {
            flag = gstin.length() == 15 && AppUtils.isValidGstin(gstin);

            if(!flag){
                txtGSTNumber.setError(getResources().getString(R.string.please_enter_valid_gst_number));
                txtGSTNumber.requestFocus();
                tabHost.setCurrentTab(DEFAULT);
            }
        } else {
            flag = true;
        }

        // The remaining checks run only when the GST step passed, and they begin with the account
        // type, which must be non-empty.
        if (flag) {
            if (!txtAccount.getText().toString().trim().equals("")) {
                if (FormUtils.isEmpty(txtFirstName, "")) {
                    flag = false;
                    txtFirstName.setError(getResources().getString(R.string.please_enter_first_name));
                    tabHost.setCurrentTab(DEFAULT);
                    txtFirstName.requestFocus();
                } else if (FormUtils.isEmpty(txtLastName, "")) {
                    flag = false;
                    txtLastName.setError(getResources().getString(R.string.please_enter_last_name));
                    tabHost.setCurrentTab(DEFAULT);
                    txtLastName.requestFocus();
                } else if (FormUtils.isEmpty(txtMobileNumber, "")) {
                    flag = false;
                    txtMobileNumber.setError(getResources().getString(R.string.please_enter_mobile_number));
                    tabHost.setCurrentTab(DEFAULT);
                    txtMobileNumber.requestFocus();
                } else if (FormUtils.isEmpty(txtMobileNumber, "") || FormUtils.getLength(txtMobileNumber) == 10){
                    if (FormUtils.isEmpty(txtEmailID, "")) {
                        flag = false;
                        txtEmailID.setError(getResources().getString(R.string.please_enter_email_id));
                        tabHost.setCurrentTab(DEFAULT);
                        txtEmailID.requestFocus();
                    } else if (!FormUtils.isEmpty(txtEmailID, "") && !FormUtils.matchesPattern(txtEmailID, Patterns.EMAIL_ADDRESS)) {
                        flag = false;
                        txtEmailID.setError(getResources().getString(R.string.please_enter_valid_email_id));
                        tabHost.setCurrentTab(DEFAULT);
                        txtEmailID.requestFocus();
                    } else if(FormUtils.isEmpty(txtBirthDate, "")) {
                        flag = false;
                        Toast.makeText(Registration.this, getResources().getString(R.string.please_enter_birth_date), Toast.LENGTH_LONG).show();
                        tabHost.setCurrentTab(DEFAULT);
                    } else if(FormUtils.isEmpty(txtAddress, "")){
                        flag = false;
                        txtAddress.setError(getResources().getString(R.string.please_enter_address));
                        tabHost.setCurrentTab(1);
                        txtAddress.requestFocus();
                    } else if(FormUtils.isEmpty(txtPincode, "")){
                        flag = false;
                        txtPincode.setError(getResources().getString(R.string.please_enter_pincode));
                        tabHost.setCurrentTab(1);
                        txtPincode.requestFocus();
                    } else if (FormUtils.isEmpty(txtPincode, "") || FormUtils.getLength(txtPincode) == 6){
                        if(FormUtils.isEmpty(txtCity, "")){
                            flag = false;
                            txtCity.setError(getResources().getString(R.string.please_enter_village));
                            tabHost.setCurrentTab(1);
                            txtCity.requestFocus();
                        } else if(FormUtils.isEmpty(txtTaluka, "")){
                            flag = false;
                            txtTaluka.setError(getResources().getString(R.string.please_enter_taluka));
                            tabHost.setCurrentTab(1);
                            txtTaluka.requestFocus();
                        } else if(FormUtils.isEmpty(txtDistrict, "")){
                            flag = false;
                            txtDistrict.setError(getResources().getString(R.string.please_enter_district));
                            tabHost.setCurrentTab(1);
                            txtDistrict.requestFocus();
                        } else if(FormUtils.isEmpty(txtState, "")){
                            flag = false;
                            txtState.setError(getResources().getString(R.string.please_enter_state));
                            tabHost.setCurrentTab(1);
                            txtState.requestFocus();
                        } else if(!cbTerms.isChecked()){
                            flag = false;
                            Snackbar.make(linear, R.string.please_check_terms_and_conditions, Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        flag = false;
                        txtPincode.setError(getResources().getString(R.string.please_enter_valid_pincode));
                        tabHost.setCurrentTab(1);
                        txtPincode.requestFocus();
                    }
                } else {
                    flag = false;
                    txtMobileNumber.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
                    tabHost.setCurrentTab(DEFAULT);
                    txtMobileNumber.requestFocus();
                }
            } else {
                flag = false;
                Snackbar.make(linear, R.string.please_select_account_type, Snackbar.LENGTH_LONG).show();
                tabHost.setCurrentTab(DEFAULT);
            }
        }

        // flag is still true only if no check above failed.
        if (flag) {

            HashMap<String, String> postData = new HashMap<>();
            String customerType = "";
            // Maps the selected account text to a customer type code: the free-customer string
            // gives "6" and the business string gives "5". Any other text typed into the field
            // leaves an empty string, which is still sent.
            if (txtAccount.getText().toString().trim().equals(getResources().getString(R.string.free_customer_account))) {
                customerType = String.valueOf(6);
            } else if (txtAccount.getText().toString().trim().equals(getResources().getString(R.string.business_account))) {
                customerType = String.valueOf(5);
            }
            // Values are passed through AppUtils.encrypt before being put in the map; the
            // putTextIfPresent calls below are FormUtils helpers keyed by the server field names.
            postData.put("customer_type", AppUtils.encrypt(customerType));
            FormUtils.putTextIfPresent(txtBusinessName, postData, "business_name");
            FormUtils.putTextIfPresent(txtGSTNumber, postData, "gst_number");
            FormUtils.putTextIfPresent(txtFirstName, postData, "first_name");
            FormUtils.putTextIfPresent(txtLastName, postData, "last_name");
            String birthdate = "";
            // Converts the dd/MM/yyyy text to yyyy-MM-dd, so "05/03/1990" becomes "1990-03-05". If
            // parsing throws, birthdate stays empty and the empty value is still posted.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date date;
            try {
                date = sdf.parse(txtBirthDate.getText().toString().trim());
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                birthdate = sdf1.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            postData.put("date_of_birth", AppUtils.encrypt(birthdate));
            FormUtils.putTextIfPresent(txtAddress, postData, "address");
            FormUtils.putTextIfPresent(txtCity, postData, "village");
            FormUtils.putTextIfPresent(txtPincode, postData, "pincode");
            FormUtils.putTextIfPresent(txtTaluka, postData, "taluka");
            FormUtils.putTextIfPresent(txtDistrict, postData, "district");
            FormUtils.putTextIfPresent(txtState, postData, "state");
            FormUtils.putTextIfPresent(txtEmailID, postData, "email");
            FormUtils.putTextIfPresent(txtMobileNumber, postData, "mobile");
            postData.put("refer_code", AppUtils.encrypt(referCode));

            // Must be set before execute so that the reply is routed to the submission branch of
            // onResponse.
            requestCode = SUBMITTING;
            ProgressRequest submitForm = new ProgressRequest(Registration.this, ApiUrls.REGISTER_URL, postData, Registration.this, true);
            submitForm.execute();
        }
    }

    /**
     * Handles replies for both request kinds, choosing the branch by requestCode, which holds the
     * tag of the last request started. When isError is true, no message is shown.
     */
    @Override
    public void onResponse(String result, boolean isError) {
        if (!isError) {
            if (requestCode.compareTo(SUBMITTING) == 0) {
                // Only success closes the activity; the failure and duplicate-email codes show a
                // snackbar, and any other result string is ignored.
                if (result.equals(ResultCode.CODE_SUCCESS.toString())) {
                    Toast.makeText(Registration.this, R.string.registration_successful, Toast.LENGTH_LONG).show();
                    finish();
                } else if (result.equals(ResultCode.CODE_FAILED.toString())) {
                    Snackbar.make(linear, R.string.registration_failed, Snackbar.LENGTH_LONG).show();
                } else if (result.equals(ResultCode.CODE_EMAIL_EXISTS.toString())) {
                    Snackbar.make(linear, R.string.email_id_already_exists, Snackbar.LENGTH_LONG).show();
                }
            } else if (requestCode.compareTo(PINCODE) == 0) {
                // Any reply other than the invalid code is parsed as JSON with taluka, district
                // and state keys. If the text is not JSON or a key is missing, the exception is
                // printed, and fields set before the failing key keep their new text.
                if (!result.equals(ResultCode.CODE_INVALID.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        txtTaluka.setText(jsonObject.getString("taluka"));
                        txtDistrict.setText(jsonObject.getString("district"));
                        txtState.setText(jsonObject.getString("state"));
                        // Country is always shown as India after a successful lookup; the village
                        // field is never filled here and must be typed.
                        tvCountry.setText("India");
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                } else {
                    Snackbar.make(linear, R.string.invalid_pincode, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds the two tabs, binds the views, applies any intent extras and wires the listeners that
     * later drive both requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        getSupportActionBar().setTitle(R.string.registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tabHost = findViewById(R.id.tabHost);
        // setup must run before tabs are added because this TabHost is found by id rather than
        // hosted by a TabActivity.
        tabHost.setup();
        TabHost.TabSpec spec1 = tabHost.newTabSpec(getResources().getString(R.string.personal));
        spec1.setContent(R.id.tab1);
        spec1.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(spec1);
        TabHost.TabSpec spec2 = tabHost.newTabSpec(getResources().getString(R.string.address));
        spec2.setContent(R.id.tab2);
        spec2.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(spec2);

        linear = findViewById(R.id.linearLayout);
        txtAccount = findViewById(R.id.txtAccount);
        txtFirstName = findViewById(R.id.txtFirstName);
        txtLastName = findViewById(R.id.txtLastName);
        txtMobileNumber = findViewById(R.id.txtMobileNumber);
        txtEmailID = findViewById(R.id.txtEmailID);
        txtPincode = findViewById(R.id.txtPincode);
        btnRegister = findViewById(R.id.btnRegister);
        cbTerms = findViewById(R.id.cbTerms);
        txtBusinessName = findViewById(R.id.txtBusinessName);
        txtGSTNumber = findViewById(R.id.txtGSTNumber);
        txtBirthDate = findViewById(R.id.txtBirthDate);

        Intent intent = getIntent();
        // Prefilling needs both extras; the mobile number is then locked and the refer code is
        // kept for submission. Email is locked only when it is also passed, otherwise its compound
        // drawables are cleared.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("ReferCode")) {
            txtMobileNumber.setText(intent.getStringExtra("MobileNumber"));
            txtMobileNumber.setEnabled(false);
            referCode = intent.getStringExtra("ReferCode");

            if (intent.hasExtra("EmailID") ) {
                txtEmailID.setText(intent.getStringExtra("EmailID"));
                txtEmailID.setEnabled(false);
            }else{
                txtEmailID.setCompoundDrawables(null, null, null, null);
            }
        }

        ArrayList<String> acountType = new ArrayList<String>();
        acountType.add(getResources().getString(R.string.free_customer_account));
        acountType.add(getResources().getString(R.string.business_account));

        ArrayAdapter<String> accountTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, acountType);
        txtAccount.setAdapter(accountTypeAdapter);
        // Clicking opens the full list of the two account types, so a choice can be made without
        // typing.
        txtAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtAccount.showDropDown();
            }
        });

        TextView tvTerms = findViewById(R.id.tvTerms);
        tvTerms.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtCity = findViewById(R.id.txtCity);
        txtDistrict = findViewById(R.id.txtDistrict);
        txtState = findViewById(R.id.txtState);
        txtTaluka = findViewById(R.id.txtTaluka);
        txtAddress = findViewById(R.id.txtAddress);
        tvCountry = findViewById(R.id.tvCountry);

        // Each edit that leaves the pincode at exactly six characters starts a lookup. Typing
        // "411001" sends one request on the sixth digit, and deleting then retyping a digit sends
        // another.
        txtPincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (FormUtils.getLength(txtPincode) == 6) {
                    HashMap<String, String> postData = new HashMap<>();
                    FormUtils.putTextIfPresent(txtPincode, postData, "pincode");
                    // Set before execute so that onResponse treats the reply as a lookup.
                    requestCode = PINCODE;
                    ProgressRequest getPincodeStatus = new ProgressRequest(Registration.this, ApiUrls.PINCODE_URL, postData, Registration.this, true);
                    getPincodeStatus.execute();
                }
            }
        });

        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent termsActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.TERMS_URL));
                startActivity(termsActivity);
            }
        });

        txtBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date when the field is empty, otherwise on the date
                // already shown. If that text does not parse as dd/MM/yyyy,
                // FormUtils.parseFallbackDate supplies the date instead.
                final Calendar c = Calendar.getInstance();
                if (!FormUtils.isEmpty(txtBirthDate, "")) {
                    Date date;
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                    try {
                        date = sdf.parse(txtBirthDate.getText().toString().trim());
                    } catch (ParseException e) {
                        date = FormUtils.parseFallbackDate(e);
                    }

                    c.setTime(date);
                }
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // The picked date is handled by RegistrationDateListener, and the dialog is passed
                // with its DatePicker to FormUtils.setupDatePicker rather than shown here.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Registration.this, new RegistrationDateListener(Registration.this), year, month, day);
                FormUtils.setupDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
            }
        });

        ViewUtils.setupLinkAndButton(tvTerms, btnRegister, txtBirthDate);

        // setFilters replaces any filters the field already had with a single filter that turns
        // typed letters into upper case.
        txtBusinessName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtFirstName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtLastName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtAddress.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtCity.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtTaluka.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtDistrict.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtState.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns when offline; the form stays usable and requests are still attempted.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(linear, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The action bar's up arrow behaves like the back key, so the activity is closed the same way.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
