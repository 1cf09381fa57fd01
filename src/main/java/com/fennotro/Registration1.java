/*
 * Collects sign-up details for a new account, validates them and posts them as an encrypted field
 * map to the registration endpoint. It also fills taluka, district and state by sending a lookup
 * whenever the pincode reaches six characters. Both requests report back through the same
 * onResponse callback, and the shared requestState field is what tells the two kinds of reply
 * apart. onCreate wires the views and listeners, and may pre-fill and lock the mobile number and
 * email from the launching intent. onRegisterClick does the validation and the submission.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.util.FormUtils;
import app.listeners.AppConfig;
import app.listeners.Registration1DateListener;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.ApiUrls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration1 extends AppCompatActivity implements ResponseListener {

    public RelativeLayout relativeLayout;
    public AutoCompleteTextView accountType;
    public EditText firstName, lastName, mobileNumber, emailId, pincode, businessName, birthDate;
    public TextView district, state, taluka;
    public Button registerButton;
    public CheckBox termsCheckBox;
    /**
     * Records which request was sent last. onResponse reads it to decide whether a reply is a
     * registration result or a pincode lookup, so it must be set before each request executes. It
     * starts at 0, which matches neither code, so replies arriving before any request are ignored.
     */
    public Integer requestState = 0;
    public final Integer registerState = 1, pincodeState = 3;
    /**
     * Filled only when the launching intent carries both the mobile number and refer code extras;
     * otherwise it stays empty and is still sent with the registration.
     */
    public String referCode = "";
    public static final int DEFAULT_INDEX = 0;
    /**
     * Checks fields in a fixed order and stops at the first failure, showing only that one
     * message. Only when every check passes does it build the map and start the registration
     * request.
     */
    public void onRegisterClick(View view) {
        Boolean valid = true;
        // An empty account type skips every other check and shows only the account-type snackbar.
        if (!accountType.getText().toString().trim().equals("")) {
            if (FormUtils.isEmpty(firstName, "")) {
                valid = false;
                firstName.setError(getResources().getString(R.string.please_enter_first_name));
                firstName.requestFocus();
            } else if (FormUtils.isEmpty(lastName, "")) {
                valid = false;
                lastName.setError(getResources().getString(R.string.please_enter_last_name));
                lastName.requestFocus();
            } else if (FormUtils.isEmpty(mobileNumber, "")) {
                valid = false;
                mobileNumber.setError(getResources().getString(R.string.please_enter_mobile_number));
                mobileNumber.requestFocus();
            } else if (!FormUtils.isEmpty(mobileNumber, "") && FormUtils.getLength(mobileNumber) != 10) {
                valid = false;
                mobileNumber.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
                mobileNumber.requestFocus();
            } else if (FormUtils.isEmpty(emailId, "")) {
                valid = false;
                emailId.setError(getResources().getString(R.string.please_enter_email_id));
                emailId.requestFocus();
            } else if  (!FormUtils.isEmpty(emailId, "") && !FormUtils.matchesPattern(emailId, Patterns.EMAIL_ADDRESS)) {
                valid = false;
                emailId.setError(getResources().getString(R.string.please_enter_valid_email_id));
                emailId.requestFocus();
            } else if (FormUtils.isEmpty(birthDate, "")) {
                valid = false;
                Toast.makeText(this, getResources().getString(R.string.please_enter_birth_date), Toast.LENGTH_LONG).show();
            } else if (FormUtils.isEmpty(pincode, "")) {
                valid = false;
                pincode.setError(getResources().getString(R.string.please_enter_pincode));
                pincode.requestFocus();
            } else if (!FormUtils.isEmpty(pincode, "") && FormUtils.getLength(pincode) != 6) {
                valid = false;
                pincode.setError(getResources().getString(R.string.please_enter_valid_pincode));
                pincode.requestFocus();
            } else if (!termsCheckBox.isChecked()) {
                valid = false;
                Snackbar.make(relativeLayout, R.string.please_check_terms_and_conditions, Snackbar.LENGTH_LONG).show();
            }
        } else {
            valid = false;
            Snackbar.make(relativeLayout, R.string.please_select_account_type, Snackbar.LENGTH_LONG).show();
        }
        if (valid) {
            HashMap<String, String> map = new HashMap<>();
            String accountTyp;
            // Map the selected account type to its customer type code
            if (accountType.getText().toString().trim().equals(getResources().getString(R.string.free_customer_account))) {
                accountTyp = String.valueOf(6);
            } else if (accountType.getText().toString().trim().equals(getResources().getString(R.string.business_account))) {
                accountTyp = String.valueOf(5);
            } else {
                accountTyp = "";
            }
            // If the text matches neither dropdown entry, for example typed text not picked from
            // the list, customer_type is sent as an encrypted empty value.
            map.put("customer_type", AppUtils.encrypt(accountTyp));
            map.put("business_name",  AppUtils.encrypt(businessName.getText().toString().trim()));
            // GST number, address and village are not collected on this screen and are sent as
            // encrypted blanks.
            map.put("gst_number", AppUtils.encrypt(""));
            FormUtils.putField(firstName, map, "first_name");
            FormUtils.putField(lastName, map, "last_name");
            Date date;
            String formattedDate = "";
            // Converts the picker's day-first text to ISO order, for example "25/12/1990" becomes
            // "1990-12-25". If parsing fails, formattedDate stays empty and the request is still
            // sent.
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(birthDate.getText().toString().trim());
                formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            map.put("date_of_birth", AppUtils.encrypt(formattedDate));
            map.put("address", AppUtils.encrypt(""));
            map.put("village", AppUtils.encrypt(""));
            FormUtils.putField(pincode, map, "pincode");
            // These three views are filled by the pincode lookup, so they may be blank when the
            // lookup failed or has not returned yet.
            FormUtils.putOptionalField(taluka, map, "taluka");
            FormUtils.putOptionalField(district, map, "district");
            FormUtils.putOptionalField(state, map, "state");
            FormUtils.putField(emailId, map, "email");
            FormUtils.putField(mobileNumber, map, "mobile");
            map.put("refer_code",  AppUtils.encrypt(referCode));
            // Must be set before execute so that onResponse treats the reply as a registration
            // result.
            requestState = registerState;
            ProgressRequest request = new ProgressRequest(this, ApiUrls.REGISTRATION, map, this, true);
            request.execute();
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // Error replies are dropped with no message to the user.
        if (!isError) {
            if (requestState.compareTo(registerState) == 0) {
                // Replies are compared against the ResultCode strings; any other reply leaves the
                // screen unchanged.
                if (response.equals(ResultCode.SUCCESS.toString())) {
                    Toast.makeText(this, R.string.registration_successful, Toast.LENGTH_LONG).show();
                    finish();
                } else if (response.equals(ResultCode.FAILED.toString())) {
                    Snackbar.make(relativeLayout, R.string.registration_failed, Snackbar.LENGTH_LONG).show();
                } else if (response.equals(ResultCode.EMAIL_EXISTS.toString())) {    // Email already exists
                    Snackbar.make(relativeLayout, R.string.email_id_already_exists, Snackbar.LENGTH_LONG).show();
                }
            } else if (requestState.compareTo(pincodeState) == 0) {
                // Any reply other than INVALID is parsed as JSON with taluka, district and state
                // keys. A JSONException partway through leaves the fields that were already set
                // still filled.
                if (!response.equals(ResultCode.INVALID.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        taluka.setText(jsonObject.getString("taluka"));
                        district.setText(jsonObject.getString("district"));
                        state.setText(jsonObject.getString("state"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Clears location values left over from an earlier valid pincode.
                    taluka.setText("");
                    district.setText("");
                    state.setText("");
                    Snackbar.make(relativeLayout, R.string.invalid_pincode, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration1);

        getSupportActionBar().setTitle(R.string.registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        relativeLayout = findViewById(R.id.relativeLayout);
        accountType = findViewById(R.id.txtAccount);
        firstName = findViewById(R.id.txtFirstName);
        lastName = findViewById(R.id.txtLastName);
        mobileNumber = findViewById(R.id.txtMobileNumber);
        emailId = findViewById(R.id.txtEmailID);
        pincode = findViewById(R.id.txtPincode);
        registerButton = findViewById(R.id.btnRegister);
        termsCheckBox = findViewById(R.id.cbTerms);
        businessName = findViewById(R.id.txtBusinessName);
        birthDate = findViewById(R.id.txtBirthDate);

        Intent intent = getIntent();
        // Both extras must be present; the email extra is consulted only in that case.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("ReferCode")) {
            mobileNumber.setText(intent.getStringExtra("MobileNumber"));
            mobileNumber.setEnabled(false);
            referCode = intent.getStringExtra("ReferCode");
            if (intent.hasExtra("EmailID")) {
                emailId.setText(intent.getStringExtra("EmailID"));
                emailId.setEnabled(false);
            } else {
                // The email stays editable here, and its compound drawables are removed.
                emailId.setCompoundDrawables(null, null, null, null);
            }
        }

        List<String> accountTypes = new ArrayList<>();
        accountTypes.add(getResources().getString(R.string.free_customer_account));
        accountTypes.add(getResources().getString(R.string.business_account));
        // The dropdown entries are the same strings that onRegisterClick compares against to
        // choose customer_type, so editing these resources affects both places.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, accountTypes);
        accountType.setAdapter(adapter);
        // Tapping the field opens the full list without the user having to type.
        accountType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountType.showDropDown();
            }
        });

        TextView terms = findViewById(R.id.tvTerms);
        terms.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // These views must be bound before any pincode lookup reply can reach onResponse.
        district = findViewById(R.id.tvDistrict);
        state = findViewById(R.id.tvState);
        taluka = findViewById(R.id.tvTaluka);

        pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves exactly 6 characters sends a new lookup and sets
                // requestState to pincodeState. Replies are then read as pincode replies until a
                // registration is started again.
                if (FormUtils.getLength(pincode) == 6) {
                    HashMap<String, String> map = new HashMap<>();
                    FormUtils.putField(pincode, map, "pincode");
                    requestState = pincodeState;
                    ProgressRequest request1 = new ProgressRequest(Registration1.this, ApiUrls.PINCODE_DETAILS, map, Registration1.this, true);
                    request1.execute();
                }
            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.TERMS_AND_CONDITIONS_URL));
                startActivity(i);
            }
        });

        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar defaults to today. When a date is already entered, the picker
                // reopens on that date instead.
                Calendar calendar = Calendar.getInstance();

                if (!FormUtils.isEmpty(birthDate, "")) {
                    Date d;
                    try {
                        d = new SimpleDateFormat("dd/MM/yyyy").parse(birthDate.getText().toString().trim());
                    } catch (ParseException e) {
                        d = FormUtils.handleParseError(e);
                    }
                    calendar.setTime(d);
                }
                // Calendar.MONTH is zero-based, matching DatePickerDialog's month argument; for
                // example, "05/03/1990" gives month 2.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // The chosen date goes to Registration1DateListener, which is given this activity.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Registration1.this, new Registration1DateListener(Registration1.this), year, month, day);
                DatePicker datePicker = datePickerDialog.getDatePicker();
                FormUtils.configureDatePicker(datePicker, datePickerDialog);
            }
        });

        ViewUtils.styleViews(terms, registerButton, birthDate);
        // AllCaps upper-cases letters as they are typed, so names are sent in upper case.
        businessName.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        firstName.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        lastName.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only warns when there is no connection; it does not block the form.
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(relativeLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves the same as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
