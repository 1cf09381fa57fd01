/*
 * Runs a three-tab form that collects an applicant's MSME Certificate details, checks them and
 * posts them with an optional image to ApiUrls.SUBMIT_MSME_CERTIFICATE. On creation it asks
 * StateLoader for states and NoteLoader for a service note. Picking a state then asks
 * DistrictLoader for that state's districts, and currentTarget records which district spinner the
 * answer belongs to. Choosing a file goes through the storage permission, the system picker and
 * onActivityResult, which leaves the picked URI in uriFileNameText for onSubmitClick to read. The
 * server reply comes back in onResult(String, boolean), which either closes the screen or shows
 * the errors.
 */
package com.fennotro.offline_services;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.AppUtils;
import app.api.ApiUrls;
import app.api.DistrictListener;
import app.api.DistrictLoader;
import app.api.District;
import app.api.Attachment;
import app.api.GenderTypes;
import app.api.HtmlListAdapter;
import app.api.ModeCodes;
import app.api.NoteLoader;
import common.app.api.OrganisationTypes;
import app.api.RequestTask;
import app.api.ResultListener;
import common.app.api.SocialCategories;
import app.api.StateItem;
import app.api.StateListCallback;
import app.api.StateLoader;
import app.api.StringCallback;
import app.api.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Acts as its own callback for all four loader interfaces, so each loader created below reports
 * straight back into this instance's methods.
 */
public class MSMECertificate extends AppCompatActivity implements StateListCallback, DistrictListener, ResultListener, StringCallback {

    public RelativeLayout relativeLayout;
    public TextView noteText;
    /**
     * Collects every note string handed to onResult(String); the note text view shows only the
     * latest one, while the dialog opened by tapping it lists them all.
     */
    public ArrayList<String> newsList = new ArrayList<>();
    public Button submitButton;
    /**
     * Tab indices follow the order tabs are added in onCreate: 0 for basic details, 1 for address
     * and 2 for documents, which is what the setCurrentTab calls in onSubmitClick rely on.
     */
    public TabHost tabHost;

    // Basic Details
    public EditText aadhaarNumber, entrepreneurName;
    public Spinner socialCategorySpinner, organisationTypeSpinner;
    public RadioButton maleRadio, handicappedYesRadio;
    public EditText businessName, panNumber;
    public RadioButton lastYearItrYesRadio, gstinYesRadio, gstinNoRadio;

    // Address
    public EditText flatNumber, premisesName, city;
    public SmartMaterialSpinner stateSpinner, districtSpinner;
    public EditText pincode;
    public RadioButton officeAddressYesRadio, officeAddressNoRadio;
    public LinearLayout addressLayout;
    public EditText officePremisesName, officeFlatNumber, officeCity;
    public SmartMaterialSpinner officeStateSpinner, officeDistrictSpinner;
    public EditText officePincode, mobileNumber, emailAddress;
    public EditText commencementDate;
    public EditText bankAccountNumber, ifscCode;
    public Spinner businessActivitySpinner;

    // Documents
    public TextView uriFileNameText;
    public TextView fileNameText;
    public Button chooseFileButton;
    /**
     * Shown only while the GSTIN yes radio is checked, through the two radio listeners set in
     * onCreate.
     */
    public LinearLayout gstinLayout;
    public EditText gstinNumber;
    public EditText additionalDetails;

    /**
     * currentTarget is set to districtTarget or officeDistrictTarget just before a district load
     * starts and is read when onDistrictsLoaded fires, so the list lands in the spinner whose
     * state was changed last. The starting value 0 matches neither target.
     */
    public int currentTarget = 0;
    public int districtTarget = 1;
    public int officeDistrictTarget = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_s_m_e_certificate);

        getSupportActionBar().setTitle(R.string.msme_certificate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Widgets Initialization
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        noteText = (TextView) findViewById(R.id.tvNote);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        tabHost = (TabHost) findViewById(R.id.tabHost);

        // Basic Details
        aadhaarNumber = (EditText) findViewById(R.id.txtAadhaarNumber);
        entrepreneurName = (EditText) findViewById(R.id.txtEntrepreneurName);
        socialCategorySpinner = (Spinner) findViewById(R.id.spSocialCategory);
        maleRadio = (RadioButton) findViewById(R.id.rbMale);
        // The female, not-handicapped and no-ITR radios are kept only as locals, since submission
        // reads just the matching male or yes radio and treats any other state as the opposite
        // answer.
        RadioButton femaleRadio = (RadioButton) findViewById(R.id.rbFemale);
        handicappedYesRadio = (RadioButton) findViewById(R.id.rbPHYes);
        RadioButton handicappedNoRadio = (RadioButton) findViewById(R.id.rbPHNo);
        businessName = (EditText) findViewById(R.id.txtBusinessName);
        organisationTypeSpinner = (Spinner) findViewById(R.id.spOrganisationType);
        panNumber = (EditText) findViewById(R.id.txtPANNumber);
        lastYearItrYesRadio = (RadioButton) findViewById(R.id.rbITRYes);
        RadioButton lastYearItrNoRadio = (RadioButton) findViewById(R.id.rbITRNo);
        gstinYesRadio = (RadioButton) findViewById(R.id.rbGSTINYes);
        gstinNoRadio = (RadioButton) findViewById(R.id.rbGSTINNo);

        // Address
        flatNumber = (EditText) findViewById(R.id.txtFlat);
        premisesName = (EditText) findViewById(R.id.txtPremisesName);
        city = (EditText) findViewById(R.id.txtCity);
        districtSpinner = (SmartMaterialSpinner) findViewById(R.id.spDistrict);
        stateSpinner = (SmartMaterialSpinner) findViewById(R.id.spState);
        pincode = (EditText) findViewById(R.id.txtPincode);
        officeAddressYesRadio = (RadioButton) findViewById(R.id.rbOAddYes);
        officeAddressNoRadio = (RadioButton) findViewById(R.id.rbOAddNo);
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        officePremisesName = (EditText) findViewById(R.id.txtOPremisesName);
        officeFlatNumber = (EditText) findViewById(R.id.txtOFlatNo);
        officeCity = (EditText) findViewById(R.id.txtOCity);
        officeStateSpinner = (SmartMaterialSpinner) findViewById(R.id.spOState);
        officeDistrictSpinner = (SmartMaterialSpinner) findViewById(R.id.spODistrict);
        officePincode = (EditText) findViewById(R.id.txtOPincode);
        mobileNumber = (EditText) findViewById(R.id.txtMobileNumber);
        emailAddress = (EditText) findViewById(R.id.txtEmailAddress);
        commencementDate = (EditText) findViewById(R.id.txtCommencementDate);
        bankAccountNumber = (EditText) findViewById(R.id.txtBankAccountNumber);
        ifscCode = (EditText) findViewById(R.id.txtIFSCCode);
        businessActivitySpinner = (Spinner) findViewById(R.id.spBusinessActivity);

        // Documents
        fileNameText = (TextView) findViewById(R.id.tvFileName);
        chooseFileButton = (Button) findViewById(R.id.btnChooseFile);
        gstinLayout = (LinearLayout) findViewById(R.id.gstin_layout);
        gstinNumber = (EditText) findViewById(R.id.txtGSTINNumber);
        additionalDetails = (EditText) findViewById(R.id.txtAdditionalDetails);
        uriFileNameText = (TextView) findViewById(R.id.tvUriFileName);

        // The separate office address block starts hidden and is shown only while the office
        // address no radio is checked.
        addressLayout.setVisibility(View.GONE);
        // Input is forced to upper case and capped at 10 characters for PAN and 11 for IFSC, so
        // the later IFSC check for fewer than 11 characters in effect demands exactly 11.
        panNumber.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(10) });
        ifscCode.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(11) });

        // A TextView runs a marquee only while it is selected, so this starts the note scrolling
        // if the layout gives it marquee ellipsizing.
        noteText.setSelected(true);

        // setup() must run before any tab is added when the TabHost is looked up by id rather than
        // hosted by a TabActivity.
        tabHost.setup();

        TabHost.TabSpec spec = tabHost.newTabSpec(getResources().getString(R.string.basic_details));
        spec.setContent(R.id.tab1);
        spec.setIndicator(getResources().getString(R.string.basic_details));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(getResources().getString(R.string.address));
        spec.setContent(R.id.tab2);
        spec.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(getResources().getString(R.string.documents));
        spec.setContent(R.id.tab3);
        spec.setIndicator(getResources().getString(R.string.documents));
        tabHost.addTab(spec);

        // Both office address radios set the same layout's visibility, and when the pair switches
        // each listener fires; because their branches agree, the block ends up visible only while
        // no is checked.
        officeAddressYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    addressLayout.setVisibility(View.GONE);
                }else {
                    addressLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        officeAddressNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addressLayout.setVisibility(View.VISIBLE);
                } else {
                    addressLayout.setVisibility(View.GONE);
                }
            }
        });

        // Same paired pattern as the office address radios: the GSTIN block is visible exactly
        // while yes is checked, whichever listener fires last.
        gstinYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    gstinLayout.setVisibility(View.VISIBLE);
                }else{
                    gstinLayout.setVisibility(View.GONE);
                }
            }
        });

        gstinNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    gstinLayout.setVisibility(View.GONE);
                }else{
                    gstinLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        ViewUtils.applyStyles(submitButton, chooseFileButton);
        // The state list arrives in onStatesLoaded, which fills both state spinners and only then
        // attaches the listeners that load districts.
        new StateLoader(this, this, Boolean.TRUE).loadStates();
        // The adapter is rebuilt on each tap, so the dialog lists every note received up to that
        // moment.
        noteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(MSMECertificate.this);
                dialog.setContentView(R.layout.news_view);

                ListView listView = (ListView) dialog.findViewById(R.id.lvNewsList);
                HtmlListAdapter newsListAdapter = new HtmlListAdapter(MSMECertificate.this, R.layout.list_item_news, newsList);
                listView.setAdapter(newsListAdapter);

                dialog.show();
            }
        });

        // Asks for the note for this service, with the parameter key and value passed through
        // AppUtils.encrypt; the note text comes back in onResult(String).
        HashMap<String, String> params = new HashMap<>();
        params.put("service_type", AppUtils.encrypt("MSME Certificate"));
        new NoteLoader(this, ApiUrls.SERVICE_NOTE, params, this, Boolean.FALSE).loadNote();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(relativeLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * When read storage is not yet granted, asks for it with request code 7844, and
     * onRequestPermissionsResult opens the picker only if the grant comes back; with the
     * permission already held, the picker opens at once.
     */
    public void onChooseFileClick(View view) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 7844);
        } else {
            openFilePicker();
        }
    }

    /**
     * Checks the fields in a fixed order through one else-if chain, so only the first failing
     * field is reported, its tab is brought forward and, where it is a text field, it gets an
     * error and focus. Only when every check passes does it build the request map and attachments
     * and start a RequestTask.
     */
    public void onSubmitClick(View view) {
        // cancel marks a failed check and focusView the field to focus; spinner failures set
        // cancel but leave focusView null.
        Boolean cancel = false;

        View focusView = null;

        // Empty and wrong-length Aadhaar input get separate messages; the length
        // FormUtils.getLength reports must be exactly 12.
        if (FormUtils.isEmpty(aadhaarNumber, "")) {
            cancel = true;
            tabHost.setCurrentTab(0);
            focusView = aadhaarNumber;
            aadhaarNumber.setError(getResources().getString(R.string.please_enter_aadhaar_card_no));
        } else if (FormUtils.getLength(aadhaarNumber) != 12) {
            cancel = true;
            tabHost.setCurrentTab(0);
            focusView = aadhaarNumber;
            aadhaarNumber.setError(getResources().getString(R.string.please_enter_valid_aadhaar_card_no));
        } else if (FormUtils.isEmpty(entrepreneurName, "")) {
            cancel = true;
            tabHost.setCurrentTab(0);
            focusView = entrepreneurName;
            FormUtils.showError(this, R.string.please_enter_entrepreneur_name, entrepreneurName);
        } else if (FormUtils.isEmpty(businessName, "")) {
            cancel = true;
            tabHost.setCurrentTab(0);
            focusView = businessName;
            FormUtils.showError(this, R.string.please_enter_name_of_business_enterprise, businessName);
        } else if (FormUtils.isEmpty(panNumber, "")) {
            cancel = true;
            tabHost.setCurrentTab(0);
            focusView = panNumber;
            panNumber.setError(getResources().getString(R.string.please_enter_pan_number));
        } else if (!AppUtils.isValidPan(panNumber.getText().toString().trim())) {
            cancel = true;
            tabHost.setCurrentTab(0);
            focusView = panNumber;
            panNumber.setError(getResources().getString(R.string.please_enter_valid_pan_number));
        } else if (gstinYesRadio.isChecked() && FormUtils.isEmpty(gstinNumber, "")) {
            cancel = true;
            tabHost.setCurrentTab(0);
            focusView = gstinNumber;
            FormUtils.showError(this, R.string.please_enter_your_gstin_number, gstinNumber);
        } else if (FormUtils.isEmpty(flatNumber, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = flatNumber;
            FormUtils.showError(this, R.string.please_enter_flat_door_building, flatNumber);
        } else if (FormUtils.isEmpty(premisesName, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = premisesName;
            FormUtils.showError(this, R.string.please_enter_name_of_premises_building_village, premisesName);
        } else if (FormUtils.isEmpty(city, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = city;
            FormUtils.showError(this, R.string.please_enter_city, city);
        } else if (stateSpinner.getSelectedItemPosition() < 0) {
            cancel = true;
            tabHost.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_state, Toast.LENGTH_LONG).show();
        } else if (districtSpinner.getSelectedItemPosition() < 0) {
            cancel = true;
            tabHost.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_district, Toast.LENGTH_LONG).show();
        } else if (FormUtils.isEmpty(pincode, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = pincode;
            pincode.setError(getResources().getString(R.string.please_enter_pincode));
        } else if (FormUtils.getLength(pincode) != 6) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = pincode;
            pincode.setError(getResources().getString(R.string.please_enter_valid_pincode));
        } else if (officeAddressNoRadio.isChecked() && FormUtils.isEmpty(officeFlatNumber, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = officeFlatNumber;
            FormUtils.showError(this, R.string.please_enter_flat_door_building, officeFlatNumber);
        } else if (officeAddressNoRadio.isChecked() && FormUtils.isEmpty(officePremisesName, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = officePremisesName;
            FormUtils.showError(this, R.string.please_enter_name_of_premises_building_village, officePremisesName);
        } else if (officeAddressNoRadio.isChecked() && FormUtils.isEmpty(officeCity, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = officeCity;
            FormUtils.showError(this, R.string.please_enter_city, officeCity);
        } else if (officeAddressNoRadio.isChecked() && officeStateSpinner.getSelectedItemPosition() < 0) {
            cancel = true;
            tabHost.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_state, Toast.LENGTH_LONG).show();
        } else if (officeAddressNoRadio.isChecked() && officeDistrictSpinner.getSelectedItemPosition() < 0) {
            cancel = true;
            tabHost.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_district, Toast.LENGTH_LONG).show();
        } else if (officeAddressNoRadio.isChecked() && FormUtils.isEmpty(officePincode, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = officePincode;
            FormUtils.showError(this, R.string.please_enter_pincode, officePincode);
        } else if (officeAddressNoRadio.isChecked() && FormUtils.getLength(officePincode) != 6) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = officePincode;
            officePincode.setError(getResources().getString(R.string.please_enter_valid_pincode));
        } else if (FormUtils.isEmpty(mobileNumber, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = mobileNumber;
            mobileNumber.setError(getResources().getString(R.string.please_enter_mobile_number));
        } else if (FormUtils.getLength(mobileNumber) != 10) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = mobileNumber;
            mobileNumber.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
        } else if (FormUtils.isEmpty(emailAddress, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = emailAddress;
            emailAddress.setError(getResources().getString(R.string.please_enter_email_address));
        } else if (!FormUtils.matches(emailAddress, Patterns.EMAIL_ADDRESS)) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = emailAddress;
            emailAddress.setError(getResources().getString(R.string.please_enter_valid_email_address));
        } else if (FormUtils.isEmpty(commencementDate, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = commencementDate;
            FormUtils.showError(this, R.string.please_enter_date_of_commencement_of_business, commencementDate);
        } else if (FormUtils.isEmpty(bankAccountNumber, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = bankAccountNumber;
            FormUtils.showError(this, R.string.please_enter_bank_account_number, bankAccountNumber);
        } else if (FormUtils.isEmpty(ifscCode, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = ifscCode;
            ifscCode.setError(getResources().getString(R.string.please_enter_ifsc_code));
        } else if (FormUtils.getLength(ifscCode) < 11) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = ifscCode;
            ifscCode.setError(getResources().getString(R.string.please_enter_valid_ifsc_code));
        } else if (FormUtils.isEmpty(additionalDetails, "")) {
            cancel = true;
            tabHost.setCurrentTab(1);
            focusView = additionalDetails;
            FormUtils.showError(this, R.string.please_enter_additional_details_about_business, additionalDetails);
        }

        // Every failing branch sets cancel, so reaching the else means all checks passed.
        if (cancel) {
            // Spinner errors only show a toast and leave no field to focus
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            HashMap<String, String> params = new HashMap<>();

            // putTextNextKey stores one field and returns the key the following put uses, given
            // the plain name of that next field, so each chain must keep its fields in this order
            // and a new field cannot be slipped between two links without its own key.
            String key = FormUtils.putTextNextKey(aadhaarNumber, params, AppUtils.encrypt("adhar_number"), "applicant_name");
            FormUtils.putText(entrepreneurName, params, key);
            // The spinner text is compared with string resources to pick a SocialCategories code,
            // and text matching none of them leaves 0. getSelectedItem returns null on an empty
            // spinner, which would throw here, so the spinner needs entries.
            Integer socialCategory = 0;
            String selectedSocialCategory = socialCategorySpinner.getSelectedItem().toString();
            if (selectedSocialCategory.equals(getResources().getString(R.string.general))) {
                socialCategory = SocialCategories.GENERAL;
            } else if (selectedSocialCategory.equals(getResources().getString(R.string.sc))) {
                socialCategory = SocialCategories.SC;
            } else if (selectedSocialCategory.equals(getResources().getString(R.string.st))) {
                socialCategory = SocialCategories.ST;
            } else if (selectedSocialCategory.equals(getResources().getString(R.string.obc))) {
                socialCategory = SocialCategories.OBC;
            }
            FormUtils.putInt(socialCategory, params, AppUtils.encrypt("social_category"));
            // Gender is male only when the male radio is checked; any other state, including
            // neither radio checked, is sent as female.
            Integer gender = maleRadio.isChecked() ? GenderTypes.GENDER_MALE : GenderTypes.GENDER_FEMALE;
            FormUtils.putInt(gender, params, AppUtils.encrypt("gender"));
            // Sent as the string 1 or 0, put straight into the map with both key and value passed
            // through AppUtils.encrypt instead of going through putInt.
            Integer handicapped = handicappedYesRadio.isChecked() ? 1 : 0;
            params.put(AppUtils.encrypt("is_handicapped"), AppUtils.encrypt(handicapped.toString()));
            FormUtils.putText(businessName, params, AppUtils.encrypt("business_name"));
            // Same text-to-code matching as the social category, here against OrganisationTypes;
            // an unmatched entry is sent as 0.
            Integer organisationType = 0;
            String selectedOrganisationType = organisationTypeSpinner.getSelectedItem().toString();
            if (selectedOrganisationType.equals(getResources().getString(R.string.proprietorship_firm))) {
                organisationType = OrganisationTypes.PROPRIETORSHIP;
            } else if (selectedOrganisationType.equals(getResources().getString(R.string.hindu_undivided_family_huf))) {
                organisationType = OrganisationTypes.HUF;
            } else if (selectedOrganisationType.equals(getResources().getString(R.string.partnership_firm))) {
                organisationType = OrganisationTypes.PARTNERSHIP;
            } else if (selectedOrganisationType.equals(getResources().getString(R.string.limited_liability_partnership))) {
                organisationType = OrganisationTypes.LLP;
            } else if (selectedOrganisationType.equals(getResources().getString(R.string.co_operative))) {
                organisationType = OrganisationTypes.CO_OPERATIVE;
            } else if (selectedOrganisationType.equals(getResources().getString(R.string.public_limited_company))) {
                organisationType = OrganisationTypes.PUBLIC_LIMITED;
            } else if (selectedOrganisationType.equals(getResources().getString(R.string.private_limited_company))) {
                organisationType = OrganisationTypes.PRIVATE_LIMITED;
            } else if (selectedOrganisationType.equals(getResources().getString(R.string.self_help_group))) {
                organisationType = OrganisationTypes.SELF_HELP_GROUP;
            } else if (selectedOrganisationType.equals(getResources().getString(R.string.society))) {
                organisationType = OrganisationTypes.SOCIETY;
            } else if (selectedOrganisationType.equals(getResources().getString(R.string.trust))) {
                organisationType = OrganisationTypes.TRUST;
            }
            params.put(AppUtils.encrypt("orginaization_type"), AppUtils.encrypt(organisationType.toString()));
            FormUtils.putText(panNumber, params, AppUtils.encrypt("pan_no"));
            // Both yes/no answers are sent as 1 for yes and 0 otherwise.
            Integer lastYearITR = lastYearItrYesRadio.isChecked() ? 1 : 0;
            FormUtils.putInt(lastYearITR, params, AppUtils.encrypt("last_year_itr_filled"));
            Integer haveGSTIN = gstinYesRadio.isChecked() ? 1 : 0;
            FormUtils.putInt(haveGSTIN, params, AppUtils.encrypt("have_gstn_no"));
            // The GSTIN number is added only with the yes answer, so a number typed and then
            // hidden by switching to no is not sent.
            if (gstinYesRadio.isChecked()) {
                FormUtils.putText(gstinNumber, params, AppUtils.encrypt("gstn_no"));
            }
            key = FormUtils.putTextNextKey(flatNumber, params, AppUtils.encrypt("flat_no"), "premises_name");
            key = FormUtils.putTextNextKey(premisesName, params, key, "city");
            FormUtils.putText(city, params, key);
            // The casts hold because onStatesLoaded and onDistrictsLoaded fill these spinners with
            // StateItem and District objects, and the position checks above ensure something is
            // selected.
            StateItem state = (StateItem) stateSpinner.getSelectedItem();
            params.put(AppUtils.encrypt("state_id"), AppUtils.encrypt(state.id));
            District district = (District) districtSpinner.getSelectedItem();
            key = FormUtils.putStringNextKey(district.id, params, AppUtils.encrypt("district_id"), "pincode");
            FormUtils.putText(pincode, params, key);
            Integer officeAddress = officeAddressYesRadio.isChecked() ? 1 : 0;
            // Office fields go out only with the no radio, in their own key chain that mirrors the
            // main address chain.
            if (officeAddressNoRadio.isChecked()) {
                key = FormUtils.putTextNextKey(officeFlatNumber, params, AppUtils.encrypt("office_flat_no"), "office_premises_name");
                key = FormUtils.putTextNextKey(officePremisesName, params, key, "office_city");
                FormUtils.putText(officeCity, params, key);
                StateItem officeState = (StateItem) officeStateSpinner.getSelectedItem();
                params.put(AppUtils.encrypt("office_state_id"), AppUtils.encrypt(officeState.id));
                District officeDistrict = (District) officeDistrictSpinner.getSelectedItem();
                key = FormUtils.putStringNextKey(officeDistrict.id, params, AppUtils.encrypt("office_district_id"), "office_pincode");
                FormUtils.putText(officePincode, params, key);
            }
            key = FormUtils.putTextNextKey(mobileNumber, params, AppUtils.encrypt("mobile_number"), "email_id");
            FormUtils.putText(emailAddress, params, key);
            // The field text in dd/MM/yyyy is parsed, falling back to the current time when
            // parsing fails, and is then rewritten as yyyy-MM-dd for the request.
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(commencementDate.getText().toString().trim());
            } catch (Exception e) {
                date = new Date();
            }
            String formattedDate = "";
            try {
                formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (Exception e) {
            }
            // The same yyyy-MM-dd string is sent twice: under date_of_commencement here, and under
            // the key returned after the IFSC code, which chains to commence_date.
            key = FormUtils.putStringNextKey(formattedDate, params, AppUtils.encrypt("date_of_commencement"), "bank_acc_no");
            key = FormUtils.putTextNextKey(bankAccountNumber, params, key, "ifsc_code");
            key = FormUtils.putTextNextKey(ifscCode, params, key, "commence_date");
            params.put(key, AppUtils.encrypt(formattedDate));
            // Manufacturer maps to ModeCodes.MODE_SINGLE and service provider to
            // ModeCodes.MODE_MULTI; any other entry is sent as 0.
            Integer businessActivate = 0;
            String selectedBusinessActivate = businessActivitySpinner.getSelectedItem().toString();
            if (selectedBusinessActivate.equals(getResources().getString(R.string.manufacturer))) {
                businessActivate = ModeCodes.MODE_SINGLE;
            } else if (selectedBusinessActivate.equals(getResources().getString(R.string.service_provider))) {
                businessActivate = ModeCodes.MODE_MULTI;
            }
            params.put(AppUtils.encrypt("enterprise_activate"), AppUtils.encrypt(businessActivate.toString()));
            // The description is trimmed before sending; only its emptiness was checked above.
            params.put(AppUtils.encrypt("bussiness_desc"), AppUtils.encrypt(additionalDetails.getText().toString().trim()));

            // A file is attached only when one was picked and its bytes, MIME type and extension
            // can all be read, otherwise the request goes without it. It is named adhaar_card_
            // plus the current milliseconds plus a dot and the extension, for example
            // adhaar_card_<millis>.png, under the part name adhar_doc.
            HashMap<String, Attachment> files = new HashMap<>();
            if (!FormUtils.isTextEmpty(uriFileNameText, "")) {
                Uri uri = Uri.parse(uriFileNameText.getText().toString().trim());
                if (uri != null){
                    byte[] bytes = AppUtils.readUriBytes(this, uri);
                    String mimeType = AppUtils.getMimeType(this, uri);
                    String extension = AppUtils.getFileExtension(this, uri);
                    if (bytes != null && mimeType != null && extension != null) {
                        files.put("adhar_doc", new Attachment("adhaar_card_" + System.currentTimeMillis() + "." + extension, bytes, mimeType));
                    }
                }
            }
            // The activity is handed over again as the callback, and the JSON status reply is
            // handled in onResult(String, boolean).
            new RequestTask(this, ApiUrls.SUBMIT_MSME_CERTIFICATE, params, files, this, Boolean.TRUE).execute();
        }

    }

    public final void openFilePicker() {
        String[] mimeTypes = {"image/jpeg", "image/png"};

        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_file)), 1);
    }

    @Override
    public void onStatesLoaded(ArrayList<StateItem> states) {
        stateSpinner.setItem(states);
        officeStateSpinner.setItem(states);

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StateItem stateItem = (StateItem)stateSpinner.getItemAtPosition(position);
                currentTarget = districtTarget;
                DistrictLoader districtLoader = new DistrictLoader(MSMECertificate.this, stateItem.id, (DistrictListener)MSMECertificate.this, Boolean.TRUE);
                districtLoader.loadDistricts();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        officeStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StateItem stateItem = (StateItem)officeStateSpinner.getItemAtPosition(position);
                currentTarget = officeDistrictTarget;
                DistrictLoader districtLoader = new DistrictLoader(MSMECertificate.this, stateItem.id, (DistrictListener)MSMECertificate.this, Boolean.TRUE);
                districtLoader.loadDistricts();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    Uri selectedFileUri = data.getData();
                    Cursor returnCursor = getContentResolver().query(selectedFileUri, null, null, null, null);
                    Long fileSize;
                    try {
                        // Only the first row is read, and its SIZE column gives the byte count the
                        // limit below compares; the cursor is closed even if reading fails.
                        returnCursor.moveToFirst();
                        fileSize = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE));
                    } finally {
                        returnCursor.close();
                    }
                    Long size = Long.valueOf(512) * Long.valueOf(1000);
                    if (fileSize <= size) {
                        // The visible view gets only the path, while the hidden one keeps the full
                        // URI string with scheme and authority, which onSubmitClick parses back.
                        fileNameText.setText(selectedFileUri.getPath());
                        uriFileNameText.setText(selectedFileUri.toString());
                    } else {
                        Toast.makeText(this, R.string.file_size_500_kb, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a date picker set to the date already in the field, or to today when the field is
     * empty, and writes the chosen date back as dd/MM/yyyy; the dialog and its picker are passed
     * to FormUtils.adjustDatePicker.
     */
    public void onCommencementDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!FormUtils.isEmpty(commencementDate, "")) {
            Date currDate;
            try {
                currDate = new SimpleDateFormat("dd/MM/yyyy").parse(commencementDate.getText().toString().trim());
            } catch (ParseException e) {
                currDate = FormUtils.dateFromException(e);
            }

            calendar.setTime(currDate);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Date date_ship_millis;
                try {
                    date_ship_millis = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    date_ship_millis = FormUtils.dateFromException(e);
                }
                String formattedDate = FormUtils.formatDate("dd/MM/yyyy", date_ship_millis);
                commencementDate.setText(formattedDate);
            }
        }, year, month, day);
        FormUtils.adjustDatePicker(picker.getDatePicker(), picker);
    }

    @Override
    public void onResult(String str) {
        newsList.add(str);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            noteText.setText(Html.fromHtml(str, android. text. Html. FROM_HTML_MODE_COMPACT));
        } else {
            noteText.setText(Html.fromHtml(str));
        }
    }

    @Override
    public void onDistrictsLoaded(ArrayList<District> districts) {
        if (currentTarget == districtTarget) {
            districtSpinner.setItem(districts);
        } else {
            officeDistrictSpinner.setItem(districts);
        }
    }

    @Override
    public void onResult(String result, boolean flag) {
        if (!flag) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if(status.equals("1")) {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(MSMECertificate.this);
                    // With a data object, the message becomes the title and every data value is
                    // joined one per line, so data {"pan_no":"A","email_id":"B"} gives A, a
                    // newline, then B. setMessage runs on each pass, so the last call carries the
                    // full text; an empty data object leaves only the title.
                    if (jsonObject.has("data")) {
                        alertDialogBuilder.setTitle(message);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String errorMessage = "";
                        Iterator<String> keys = dataObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (!errorMessage.equals("")) {
                                errorMessage += "\n";
                            }
                            errorMessage += dataObject.getString(key);
                            alertDialogBuilder.setMessage(errorMessage);
                        }
                    } else {
                        alertDialogBuilder.setMessage(message);
                    }
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    // A failure to display the dialog is caught and printed so it does not escape
                    // the reply handler.
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MSMECertificate.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 7844:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();
                } else {
                    Snackbar.make(relativeLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }
}
