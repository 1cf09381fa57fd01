/*
 * Collects an applicant's personal details, residential and office addresses, business details and
 * up to five document files across five tabs, then sends them as one encrypted-key map plus
 * attachments through RequestTask. At start it loads the state list and a note; picking a state
 * loads that state's districts, and selectedAddressType decides which district spinner receives
 * them. Each choose-file handler sets pendingFileType, goes through requestStoragePermission to
 * openFilePicker, and onActivityResult uses the same value to pick the size limit and the labels
 * to fill. onSubmitClick reads the stored URI text back into bytes, and the two-argument onResult
 * turns the JSON reply into a toast or a dialog.
 */
package com.fennotro.offline_services;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.util.FormUtils;
import app.api.StringCallback;
import app.api.BusinessTypes;
import app.api.RequestTask;
import app.api.ResultListener;
import app.api.HtmlListAdapter;
import app.api.StateListCallback;
import app.api.GenderTypes;
import app.api.StateItem;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.core.api.OwnershipTypes;
import app.api.DistrictListener;
import app.api.Attachment;
import app.api.DistrictLoader;
import app.api.District;
import app.api.NoteLoader;
import app.core.api.SalutationTypes;
import app.api.StateLoader;
import app.api.ApiUrls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Acts as its own callback for the state loader, the district loader, the note loader and the
 * submit request, so each loader is given this activity and replies through the matching method.
 */
public class ShopActLicense extends AppCompatActivity implements StateListCallback, DistrictListener, ResultListener, StringCallback {

    /**
     * Every note reply is appended here by onResult(String), and the note dialog lists them all,
     * so repeated replies add up rather than replace each other.
     */
    public ArrayList<String> newsList = new ArrayList<>();
    public RelativeLayout rootLayout;
    public Button submitButton;
    public TextView noteText;
    public TabHost tabHost;
    public RadioButton maharashtraRadio, mumbaiRadio, newRadio;
    public EditText lastNameEdit, firstNameEdit, middleNameEdit, mobileNumberEdit, emailAddressEdit, birthDateEdit;
    public EditText aadhaarNumberEdit, panNumberEdit, addressEdit, flatNoEdit, premisesEdit, pincodeEdit, areaEdit;
    public EditText officeAddressEdit, officeFlatNoEdit, officePremisesEdit, officePincodeEdit, officeAreaEdit;
    public EditText enterpriseNameEdit, commencementDateEdit, menEmployeesEdit, womenEmployeesEdit, natureOfBusinessEdit, businessEmailEdit;
    public TextView photoFileName, signatureFileName, aadhaarFileName, panFileName, shopFileName;
    /**
     * These labels hold the full content URI string of each picked file, while the matching labels
     * on the line above show only its path; onSubmitClick parses these back, so a blank one means
     * that document is left out.
     */
    public TextView uriPhotoFileName, uriSignatureFileName, uriAadhaarFileName, uriPanFileName, uriShopFileName;
    public Spinner genderSpinner, salutationSpinner, enterpriseTypeSpinner;
    public SmartMaterialSpinner stateSpinner, districtSpinner, officeStateSpinner, officeDistrictSpinner;
    public Spinner premisesOwnershipSpinner;
    public LinearLayout salutationsView, birthDateView, genderView, emailView;
    public Button photoChooseButton, signatureChooseButton, aadhaarChooseButton, panChooseButton, shopChooseButton;
    /**
     * Holds which document picker is active: 0 photo, 1 signature, 2 Aadhaar, 3 PAN, 4 shop photo,
     * -1 before any click. openFilePicker and onActivityResult both read it, so it must be set
     * before requestStoragePermission runs.
     */
    public int pendingFileType = -1;
    /**
     * Request code that onRequestPermissionsResult matches, so a storage grant resumes the pending
     * file pick.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 7844;

    /**
     * selectedAddressType is set to 1 or 2 just before each district load and read in
     * onDistrictsLoaded to route the list; 0 means no state has been picked yet, which
     * onDistrictsLoaded would send to the office spinner.
     */
    public int selectedAddressType = 0, residentialAddressType = 1, officeAddressType = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_act_license);

        getSupportActionBar().setTitle(R.string.shop_act_license);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.relativeLayout);
        noteText = findViewById(R.id.tvNote);
        submitButton = findViewById(R.id.btnSubmit);
        tabHost = findViewById(R.id.tabHost);
        maharashtraRadio = findViewById(R.id.rbMaharashtra);
        mumbaiRadio = findViewById(R.id.rbMumbai);
        newRadio = findViewById(R.id.rbNew);
        RadioButton renewRadio = findViewById(R.id.rbRenewal);
        lastNameEdit = findViewById(R.id.txtLastName);
        firstNameEdit = findViewById(R.id.txtFirstName);
        middleNameEdit = findViewById(R.id.txtMiddleName);
        mobileNumberEdit = findViewById(R.id.txtMobileNumber);
        emailAddressEdit = findViewById(R.id.txtEmailAddress);
        birthDateEdit = findViewById(R.id.txtBirthDate);
        aadhaarNumberEdit = findViewById(R.id.txtAadhaarNumber);
        panNumberEdit = findViewById(R.id.txtPANNumber);
        genderSpinner = findViewById(R.id.spGender);
        addressEdit = findViewById(R.id.txtAddress);
        flatNoEdit = findViewById(R.id.txtFlatNo);
        premisesEdit = findViewById(R.id.txtPremises);
        pincodeEdit = findViewById(R.id.txtPincode);
        stateSpinner = findViewById(R.id.spState);
        districtSpinner = findViewById(R.id.spDistrict);
        areaEdit = findViewById(R.id.txtArea);
        officeAddressEdit = findViewById(R.id.txtOAddress);
        officeFlatNoEdit = findViewById(R.id.txtOFlatNo);
        officePremisesEdit = findViewById(R.id.txtOPremises);
        officePincodeEdit = findViewById(R.id.txtOPincode);
        officeStateSpinner = findViewById(R.id.spOState);
        officeDistrictSpinner = findViewById(R.id.spODistrict);
        officeAreaEdit = findViewById(R.id.txtOArea);
        enterpriseNameEdit = findViewById(R.id.txtEnterpriseName);
        enterpriseTypeSpinner = findViewById(R.id.spEnterpriseType);
        premisesOwnershipSpinner = findViewById(R.id.spPremisesOwnership);
        commencementDateEdit = findViewById(R.id.txtCommencementDate);
        menEmployeesEdit = findViewById(R.id.txtMenEmployees);
        womenEmployeesEdit = findViewById(R.id.txtWomenEmployees);
        natureOfBusinessEdit = findViewById(R.id.txtNatureOfBusiness);
        photoFileName = findViewById(R.id.tvPhotoFileName);
        photoChooseButton = findViewById(R.id.btnPhotoChooseFile);
        signatureFileName = findViewById(R.id.tvSignatureFileName);
        signatureChooseButton = findViewById(R.id.btnSignatureChooseFile);
        aadhaarFileName = findViewById(R.id.tvAadhaarFileName);
        aadhaarChooseButton = findViewById(R.id.btnAadhaarChooseFile);
        panFileName = findViewById(R.id.tvPANFileName);
        panChooseButton = findViewById(R.id.btnPANChooseFile);
        uriPhotoFileName = findViewById(R.id.tvUriPhotoFileName);
        uriSignatureFileName = findViewById(R.id.tvUriSignatureFileName);
        uriAadhaarFileName = findViewById(R.id.tvUriAadhaarFileName);
        uriPanFileName = findViewById(R.id.tvUriPANFileName);
        salutationSpinner = findViewById(R.id.spSalutations);
        salutationsView = findViewById(R.id.salutations_view);
        birthDateView = findViewById(R.id.birth_date_view);
        genderView = findViewById(R.id.gender_view);
        emailView = findViewById(R.id.email_view);
        businessEmailEdit = findViewById(R.id.txtBusinessEmailAddress);
        shopFileName = findViewById(R.id.tvShopFileName);
        uriShopFileName = findViewById(R.id.tvUriShopFileName);
        shopChooseButton = findViewById(R.id.btnShopChooseFile);

        // The AllCaps filter converts letters to upper case as they are typed, so the name fields
        // are sent in capitals.
        lastNameEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        firstNameEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        middleNameEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The PAN field stays upper case and cannot take more than 10 characters;
        // AppUtils.isValidPan still checks the format at submit time.
        panNumberEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});

        // These two views start hidden, the same views the checked branch of the Maharashtra
        // listener hides. The listener only runs when the radio changes, so this line sets the
        // starting layout.
        salutationsView.setVisibility(View.GONE);
        emailView.setVisibility(View.GONE);

        // Switches between two sets of applicant fields. When checked, birth date and gender show
        // and salutation and email hide; when unchecked, the reverse. onSubmitClick reads the same
        // radios to decide which of these values it checks and sends.
        maharashtraRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked) {
                    salutationsView.setVisibility(View.GONE);
                    birthDateView.setVisibility(View.VISIBLE);
                    genderView.setVisibility(View.VISIBLE);
                    emailView.setVisibility(View.GONE);
                } else {
                    salutationsView.setVisibility(View.VISIBLE);
                    birthDateView.setVisibility(View.GONE);
                    genderView.setVisibility(View.GONE);
                    emailView.setVisibility(View.VISIBLE);
                }
            }
        });

        // A TextView set to marquee ellipsizing only scrolls while selected, so this enables
        // scrolling if the layout uses that mode.
        noteText.setSelected(true);
        // A TabHost found by id must be set up before any addTab call, or adding tabs fails.
        tabHost.setup();

        // The tabs are added in a fixed order, applicant, residential, office, business,
        // documents, which gives the indexes 0 to 4 that onSubmitClick passes to setCurrentTab to
        // show the failing field.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getResources().getString(R.string.applicants_details));
        tabSpec.setContent(R.id.tab1);
        tabSpec.setIndicator(getResources().getString(R.string.applicants_details));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getResources().getString(R.string.residential_address));
        tabSpec.setContent(R.id.tab2);
        tabSpec.setIndicator(getResources().getString(R.string.residential_address));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getResources().getString(R.string.office_address));
        tabSpec.setContent(R.id.tab3);
        tabSpec.setIndicator(getResources().getString(R.string.office_address));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getResources().getString(R.string.business_details));
        tabSpec.setContent(R.id.tab4);
        tabSpec.setIndicator(getResources().getString(R.string.business_details));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getResources().getString(R.string.documents));
        tabSpec.setContent(R.id.tab5);
        tabSpec.setIndicator(getResources().getString(R.string.documents));
        tabHost.addTab(tabSpec);

        ViewUtils.setupButtons(submitButton, photoChooseButton, signatureChooseButton, aadhaarChooseButton, panChooseButton, shopChooseButton);

        // States arrive later in onStatesLoaded, which fills both state spinners and attaches
        // their selection listeners.
        new StateLoader(this, this,true).loadStates();

        // Opens a dialog listing every note collected in newsList so far, rendered as HTML by
        // HtmlListAdapter; before any note arrives the list is empty.
        noteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog noteListView = new Dialog(ShopActLicense.this);
                noteListView.setContentView(R.layout.news_view);
                ListView newsListView = noteListView.findViewById(R.id.lvNewsList);
                newsListView.setAdapter(new HtmlListAdapter(ShopActLicense.this, R.layout.list_item_news, newsList));
                noteListView.show();
            }
        });
        // The note request names this form by the encrypted service type "Shop Act". The reply
        // arrives in onResult.
        HashMap<String, String> noteDetails = new HashMap<>();
        noteDetails.put("service_type", AppUtils.encrypt("Shop Act"));
        new NoteLoader(this, ApiUrls.noteUrl, noteDetails, this,false).loadNote();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, switching to that field's
     * tab and marking it. Only when every check passes does it build the request map and
     * attachments and start the upload.
     */
    public void onSubmitClick(View view) {
        Boolean isValid = true;
        View focusView = null;

        // Each branch marks isValid false, remembers the field to focus, moves to its tab (0
        // applicant, 1 residential, 2 office, 3 business) and shows a message; the else-if chain
        // means only the first failing field is reported.
        if (FormUtils.isBlank(lastNameEdit, "")) {
            isValid = false;
            focusView = lastNameEdit;
            tabHost.setCurrentTab(0);
            FormUtils.showRequiredMessage(this, R.string.please_enter_last_name, lastNameEdit);
        } else if(FormUtils.isBlank(firstNameEdit, "")) {
            isValid = false;
            focusView = firstNameEdit;
            tabHost.setCurrentTab(0);
            FormUtils.showRequiredMessage(this, R.string.please_enter_first_name, firstNameEdit);
        } else if(FormUtils.isBlank(middleNameEdit, ""))  {
            isValid = false;
            focusView = middleNameEdit;
            tabHost.setCurrentTab(0);
            FormUtils.showRequiredMessage(this, R.string.please_enter_middle_name, middleNameEdit);
        } else if(FormUtils.isBlank(mobileNumberEdit, "")) {
            isValid = false;
            focusView = mobileNumberEdit;
            tabHost.setCurrentTab(0);
            mobileNumberEdit.setError(getResources().getString(R.string.please_enter_mobile_number));
        } else if(FormUtils.getLength(mobileNumberEdit) != 10) {
            isValid = false;
            focusView = mobileNumberEdit;
            tabHost.setCurrentTab(0);
            mobileNumberEdit.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
        } else if(FormUtils.isBlank(emailAddressEdit, "")) {
            isValid = false;
            focusView = emailAddressEdit;
            tabHost.setCurrentTab(0);
            emailAddressEdit.setError(getResources().getString(R.string.please_enter_email_address));
        } else if(!FormUtils.matchesPattern(emailAddressEdit,Patterns.EMAIL_ADDRESS)) {
            isValid = false;
            focusView = emailAddressEdit;
            tabHost.setCurrentTab(0);
            emailAddressEdit.setError(getResources().getString(R.string.please_enter_valid_email_address));
        } else if(maharashtraRadio.isChecked() && FormUtils.isBlank(birthDateEdit,"")) {
            isValid = false;
            focusView = birthDateEdit;
            tabHost.setCurrentTab(0);
            FormUtils.showRequiredMessage(this, R.string.please_enter_date_of_birth, birthDateEdit);
        } else if(FormUtils.isBlank(aadhaarNumberEdit, "")) {
            isValid = false;
            focusView = aadhaarNumberEdit;
            tabHost.setCurrentTab(0);
            aadhaarNumberEdit.setError(getResources().getString(R.string.please_enter_aadhaar_card_no));
        } else if(FormUtils.getLength(aadhaarNumberEdit) != 12) {
            isValid = false;
            focusView = aadhaarNumberEdit;
            tabHost.setCurrentTab(0);
            aadhaarNumberEdit.setError(getResources().getString(R.string.please_enter_valid_aadhaar_card_no));
        } else if(FormUtils.isBlank(panNumberEdit, "")) {
            isValid = false;
            focusView = panNumberEdit;
            tabHost.setCurrentTab(0);
            panNumberEdit.setError(getResources().getString(R.string.please_enter_pan_number));
        } else if(!AppUtils.isValidPan(panNumberEdit.getText().toString().trim())) {
            isValid = false;
            focusView = panNumberEdit;
            tabHost.setCurrentTab(0);
            panNumberEdit.setError(getResources().getString(R.string.please_enter_valid_pan_number));
        } else if(FormUtils.isBlank(addressEdit, "")) {
            isValid = false;
            focusView = addressEdit;
            tabHost.setCurrentTab(1);
            FormUtils.showRequiredMessage(this, R.string.please_enter_address, addressEdit);
        } else if(FormUtils.isBlank(flatNoEdit, "")) {
            isValid = false;
            focusView = flatNoEdit;
            tabHost.setCurrentTab(1);
            FormUtils.showRequiredMessage(this, R.string.please_enter_flat_door_block_no, flatNoEdit);
        } else if(FormUtils.isBlank(premisesEdit, "")) {
            isValid = false;
            focusView = premisesEdit;
            tabHost.setCurrentTab(1);
            FormUtils.showRequiredMessage(this, R.string.please_enter_premises_building_road_street_lane_post, premisesEdit);
        } else if(FormUtils.isBlank(pincodeEdit, "")) {
            isValid = false;
            focusView = pincodeEdit;
            tabHost.setCurrentTab(1);
            pincodeEdit.setError(getResources().getString(R.string.please_enter_pin_zip_code));
        } else if(FormUtils.getLength(pincodeEdit) != 6) {
            isValid = false;
            focusView = pincodeEdit;
            tabHost.setCurrentTab(1);
            pincodeEdit.setError(getResources().getString(R.string.please_enter_valid_pin_zip_code));
        } else if(stateSpinner.getSelectedItem() == null){
            isValid = false;
            tabHost.setCurrentTab(1);
            Toast.makeText(ShopActLicense.this, R.string.please_select_state_union_territory, Toast.LENGTH_LONG).show();
        } else if(districtSpinner.getSelectedItem() == null) {
            isValid = false;
            tabHost.setCurrentTab(1);
            Toast.makeText(ShopActLicense.this, R.string.please_select_town_district, Toast.LENGTH_LONG).show();
        } else if(FormUtils.isBlank(areaEdit, "")) {
            isValid = false;
            focusView = areaEdit;
            tabHost.setCurrentTab(1);
            FormUtils.showRequiredMessage(this, R.string.please_enter_area_taluka_subdivision, areaEdit);
        } else if(FormUtils.isBlank(officeAddressEdit, "")) {
            isValid = false;
            focusView = officeAddressEdit;
            tabHost.setCurrentTab(2);
            FormUtils.showRequiredMessage(this, R.string.please_enter_address, officeAddressEdit);
        } else if(FormUtils.isBlank(officeFlatNoEdit, "")) {
            isValid = false;
            focusView = officeFlatNoEdit;
            tabHost.setCurrentTab(2);
            FormUtils.showRequiredMessage(this, R.string.please_enter_flat_door_block_no, officeFlatNoEdit);
        } else if(FormUtils.isBlank(officePremisesEdit, "")) {
            isValid = false;
            focusView = officePremisesEdit;
            tabHost.setCurrentTab(2);
            FormUtils.showRequiredMessage(this, R.string.please_enter_premises_building_road_street_lane_post, officePremisesEdit);
        } else if(FormUtils.isBlank(officePincodeEdit, "")) {
            isValid = false;
            focusView = officePincodeEdit;
            tabHost.setCurrentTab(2);
            officePincodeEdit.setError(getResources().getString(R.string.please_enter_pin_zip_code));
        } else if(FormUtils.getLength(officePincodeEdit) != 6) {
            isValid = false;
            focusView = officePincodeEdit;
            tabHost.setCurrentTab(2);
            officePincodeEdit.setError(getResources().getString(R.string.please_enter_valid_pin_zip_code));
        } else if(officeStateSpinner.getSelectedItem() == null){
            isValid = false;
            tabHost.setCurrentTab(2);
            Toast.makeText(ShopActLicense.this, R.string.please_select_state_union_territory, Toast.LENGTH_LONG).show();
        } else if(officeDistrictSpinner.getSelectedItem() == null) {
            isValid = false;
            tabHost.setCurrentTab(2);
            Toast.makeText(ShopActLicense.this, R.string.please_select_town_district, Toast.LENGTH_LONG).show();
        } else if(FormUtils.isBlank(officeAreaEdit, "")) {
            isValid = false;
            focusView = officeAreaEdit;
            tabHost.setCurrentTab(2);
            FormUtils.showRequiredMessage(this, R.string.please_enter_area_taluka_subdivision, officeAreaEdit);
        } else if(FormUtils.isBlank(enterpriseNameEdit, "")) {
            isValid = false;
            focusView = enterpriseNameEdit;
            tabHost.setCurrentTab(3);
            FormUtils.showRequiredMessage(this, R.string.please_enter_name_of_enterprise_business, enterpriseNameEdit);
        } else if(mumbaiRadio.isChecked() && FormUtils.isBlank(businessEmailEdit, "")) {
            isValid = false;
            focusView = businessEmailEdit;
            tabHost.setCurrentTab(3);
            businessEmailEdit.setError(getResources().getString(R.string.please_enter_email_address));
        } else if(mumbaiRadio.isChecked() && !FormUtils.matchesPattern(businessEmailEdit,Patterns.EMAIL_ADDRESS)) {
            isValid = false;
            focusView = businessEmailEdit;
            tabHost.setCurrentTab(3);
            businessEmailEdit.setError(getResources().getString(R.string.please_enter_valid_email_address));
        } else if(FormUtils.isBlank(commencementDateEdit, "")) {
            isValid = false;
            focusView = commencementDateEdit;
            tabHost.setCurrentTab(3);
            FormUtils.showRequiredMessage(this, R.string.please_enter_date_of_commencement_of_business, commencementDateEdit);
        } else if(FormUtils.isBlank(menEmployeesEdit, "")) {
            isValid = false;
            focusView = menEmployeesEdit;
            tabHost.setCurrentTab(3);
            FormUtils.showRequiredMessage(this, R.string.please_enter_number_of_men_employees, menEmployeesEdit);
        } else if(FormUtils.isBlank(womenEmployeesEdit, "")) {
            isValid = false;
            focusView = womenEmployeesEdit;
            tabHost.setCurrentTab(3);
            FormUtils.showRequiredMessage(this, R.string.please_enter_number_of_women_employees, womenEmployeesEdit);
        } else if(FormUtils.isBlank(natureOfBusinessEdit, "")) {
            isValid = false;
            focusView = natureOfBusinessEdit;
            tabHost.setCurrentTab(3);
            FormUtils.showRequiredMessage(this, R.string.please_enter_nature_of_business, natureOfBusinessEdit);
        }

        // Focus goes to the first failing text field so its error is visible; the spinner failures
        // leave focusView null.
        if (focusView != null) {
            focusView.requestFocus();
        }

        if(isValid) {
            HashMap<String, String> preferenceDetails = new HashMap<>();


            // Both choices become codes: communication_address is 1 when the Maharashtra radio is
            // checked and 2 otherwise, reg_type is 1 for a new registration and 2 otherwise.
            FormUtils.putIntValue((maharashtraRadio.isChecked() ? 1 : 2), preferenceDetails, AppUtils.encrypt("communication_address"));

            FormUtils.putIntValue((newRadio.isChecked() ? 1 : 2), preferenceDetails, AppUtils.encrypt("reg_type"));

            if (mumbaiRadio.isChecked()) {
                // The spinner text is compared with the localized salutation strings; text
                // matching none of them is sent as 0.
                String salutations = salutationSpinner.getSelectedItem().toString();
                Integer salutationType = 0;
                if (salutations.equals(getResources().getString(R.string.mr))) {
                    salutationType = SalutationTypes.MR;
                } else if (salutations.equals(getResources().getString(R.string.mrs))) {
                    salutationType = SalutationTypes.MRS;
                } else if (salutations.equals(getResources().getString(R.string.miss))) {
                    salutationType = SalutationTypes.MISS;
                } else if (salutations.equals(getResources().getString(R.string.dr))) {
                    salutationType = SalutationTypes.DR;
                } else if (salutations.equals(getResources().getString(R.string.adv))) {
                    salutationType = SalutationTypes.ADV;
                }
                preferenceDetails.put(AppUtils.encrypt("salutation"), AppUtils.encrypt(salutationType.toString()));

                FormUtils.putTrimmedText(businessEmailEdit, preferenceDetails, AppUtils.encrypt("business_email"));
            } else {
                // The birth date is typed as day/month/year and sent as year-month-day. If parsing
                // fails, for example on a blank field, today's date is used instead.
                Date btDate;
                try {
                    btDate=new SimpleDateFormat("dd/MM/yyyy").parse((birthDateEdit.getText().toString().trim()));
                } catch (Exception e) {
                    btDate=new Date();
                }
                String btDt="";
                try {
                    btDt= new SimpleDateFormat("yyyy-MM-dd").format(btDate);
                } catch (Exception ignored) {}

                preferenceDetails.put(AppUtils.encrypt("date_of_birth"), AppUtils.encrypt(btDt));

                // Whatever GenderTypes.resolveGender returns for the spinner text is sent as its
                // string form.
                Integer gt = GenderTypes.resolveGender(this, genderSpinner.getSelectedItem().toString().trim());
                preferenceDetails.put(AppUtils.encrypt("gender"), AppUtils.encrypt(gt.toString()));
            }

            // putTextValue and putOptionalValue store a value under the given key and return the key for the next entry
            String lastNameKey = AppUtils.encrypt("last_name");
            // Each call returns the key under which the next call stores its field, so these lines
            // must stay in this order: last name goes under the last_name key, first name under
            // the key returned here, and so on down to pincode.
            String firstNameKey = FormUtils.putTextValue(lastNameEdit, preferenceDetails, lastNameKey, "first_name");
            String middleNameKey = FormUtils.putTextValue(firstNameEdit, preferenceDetails, firstNameKey, "middle_name");
            String mobileKey = FormUtils.putTextValue(middleNameEdit, preferenceDetails, middleNameKey, "mobile");
            String emailKey = FormUtils.putTextValue(mobileNumberEdit, preferenceDetails, mobileKey, "email");
            String aadhaarKey = FormUtils.putTextValue(emailAddressEdit, preferenceDetails, emailKey, "adharcardno");
            String panKey = FormUtils.putTextValue(aadhaarNumberEdit, preferenceDetails, aadhaarKey, "pancardno");
            String addressKey = FormUtils.putTextValue(panNumberEdit, preferenceDetails, panKey, "address");
            String flatNoKey = FormUtils.putTextValue(addressEdit, preferenceDetails, addressKey, "flat_no");
            String premisesKey = FormUtils.putTextValue(flatNoEdit, preferenceDetails, flatNoKey, "premises");
            String pincodeKey = FormUtils.putTextValue(premisesEdit, preferenceDetails, premisesKey, "pincode");
            FormUtils.putTrimmedText(pincodeEdit, preferenceDetails, pincodeKey);
            // The validation above guarantees a selected item, so this cast does not see null; the
            // state id is encrypted before it is stored.
            StateItem stateItem = (StateItem) stateSpinner.getSelectedItem();
            preferenceDetails.put(AppUtils.encrypt("state_id"), AppUtils.encrypt(stateItem.id));
            District district = (District) districtSpinner.getSelectedItem();
            // The district id goes under the district_id key, and the returned key is the taluka
            // key that the area field fills on the next line.
            String talukaKey = FormUtils.putOptionalValue(district.id, preferenceDetails, AppUtils.encrypt("district_id"), "taluka");
            // The area value closes the residential chain and hands over the ofc_address key, so
            // the office fields continue the same chain of keys.
            String officeAddressKey = FormUtils.putTextValue(areaEdit, preferenceDetails, talukaKey, "ofc_address");

            String officeFlatNoKey = FormUtils.putTextValue(officeAddressEdit, preferenceDetails, officeAddressKey, "ofc_flat_no");
            String officePremisesKey = FormUtils.putTextValue(officeFlatNoEdit, preferenceDetails, officeFlatNoKey, "ofc_premises");
            String officePincodeKey = FormUtils.putTextValue(officePremisesEdit, preferenceDetails, officePremisesKey, "ofc_pincode");
            FormUtils.putTrimmedText(officePincodeEdit, preferenceDetails, officePincodeKey);
            // Office state and district follow the same pattern as the residential pair, and the
            // returned office taluka key is filled by the office area field.
            StateItem osi = (StateItem) officeStateSpinner.getSelectedItem();
            preferenceDetails.put(AppUtils.encrypt("ofc_state_id"), AppUtils.encrypt(osi.id));
            District od = (District) officeDistrictSpinner.getSelectedItem();
            String officeTalukaKey = FormUtils.putOptionalValue(od.id, preferenceDetails, AppUtils.encrypt("ofc_district_id"), "ofc_taluka");
            String businessNameKey = FormUtils.putTextValue(officeAreaEdit, preferenceDetails, officeTalukaKey, "nameofbusiness");

            // The enterprise name goes under the nameofbusiness key produced by the office area
            // call.
            FormUtils.putTrimmedText(enterpriseNameEdit, preferenceDetails, businessNameKey);
            // The enterprise type spinner text is matched against seven localized names; unmatched
            // text is sent as 0.
            String eTypes = enterpriseTypeSpinner.getSelectedItem().toString();
            Integer eTypeValue = 0;
            if(eTypes.equals(getResources().getString(R.string.proprietorship))) {
                eTypeValue = BusinessTypes.PROPRIETORSHIP;
            } else if(eTypes.equals(getResources().getString(R.string.partnership))) {
                eTypeValue = BusinessTypes.PARTNERSHIP;
            } else if(eTypes.equals(getResources().getString(R.string.private_limited_company))) {
                eTypeValue = BusinessTypes.PRIVATE_LIMITED_COMPANY;
            } else if(eTypes.equals(getResources().getString(R.string.public_limited_company))) {
                eTypeValue = BusinessTypes.PUBLIC_LIMITED_COMPANY;
            } else if(eTypes.equals(getResources().getString(R.string.limited_liability_partnership))) {
                eTypeValue = BusinessTypes.LIMITED_LIABILITY_PARTNERSHIP;
            } else if(eTypes.equals(getResources().getString(R.string.trust))) {
                eTypeValue = BusinessTypes.TRUST;
            } else if(eTypes.equals(getResources().getString(R.string.cooperative_society))) {
                eTypeValue = BusinessTypes.COOPERATIVE_SOCIETY;
            }
            FormUtils.putIntValue(eTypeValue, preferenceDetails, AppUtils.encrypt("typeofbusiness"));

            // Premises ownership maps rented and self-owned to their codes; any other text becomes
            // 0.
            String pOwnership = premisesOwnershipSpinner.getSelectedItem().toString();
            Integer pOValue = 0;
            if(pOwnership.equals(getResources().getString(R.string.rented))) {
                pOValue = OwnershipTypes.RENTED;
            } else if(pOwnership.equals(getResources().getString(R.string.self_owned))) {
                pOValue = OwnershipTypes.SELF_OWNED;
            }
            FormUtils.putIntValue(pOValue, preferenceDetails, AppUtils.encrypt("ownershipofbusiness"));

            // The commencement date is reformatted from day/month/year to year-month-day the same
            // way as the birth date, falling back to today if parsing fails.
            Date cmDate;
            try {
                cmDate=new SimpleDateFormat("dd/MM/yyyy").parse((commencementDateEdit.getText().toString().trim()));
            } catch (Exception e) {
                cmDate=new Date();
            }
            String cmDt="";
            try {
                cmDt= new SimpleDateFormat("yyyy-MM-dd").format(cmDate);
            } catch (Exception ignored) {}

            // The commencement date starts a second chain of keys: men employees, women employees,
            // then nature of business.
            String menEmployeesKey = FormUtils.putOptionalValue(cmDt, preferenceDetails, AppUtils.encrypt("date_of_commencement"), "no_of_men_emp");
            String womenEmployeesKey = FormUtils.putTextValue(menEmployeesEdit, preferenceDetails, menEmployeesKey, "no_of_women_emp");
            // The last returned key, for nature_of_business, is used directly as the map key for
            // the trimmed, encrypted nature-of-business text.
            preferenceDetails.put(FormUtils.putTextValue(womenEmployeesEdit, preferenceDetails, womenEmployeesKey, "nature_of_business"), AppUtils.encrypt(natureOfBusinessEdit.getText().toString().trim()));

            // Attachments map a field name to file name, bytes and MIME type. Each of the five
            // documents is optional: it is added only when its URI label is filled and reading
            // bytes, MIME type and extension all succeed.
            HashMap<String, Attachment> attachments = new HashMap<>();

            if (!FormUtils.isTextBlank(uriPhotoFileName, "")) {
                Uri photoData = Uri.parse(uriPhotoFileName.getText().toString().trim());
                if (photoData != null) {
                    byte[] photoBytes = AppUtils.readUriBytes(this, photoData);
                    String photoMime = AppUtils.getMimeType(this, photoData);
                    String photoExtension = AppUtils.getFileExtension(this, photoData);
                    if (photoBytes != null && photoMime != null && photoExtension != null) {
                        // The upload name is the prefix from createFileNamePrefix followed by the
                        // current time in milliseconds and the file's extension, which keeps names
                        // from repeating between submissions.
                        attachments.put("passportsizephoto_image", new Attachment(FormUtils.createFileNamePrefix("passport_photo_").append(System.currentTimeMillis()).append(".").append(photoExtension).toString(), photoBytes, photoMime));
                    }
                }
            }

            if (!FormUtils.isTextBlank(uriSignatureFileName, "")) {
                Uri sigData = Uri.parse(uriSignatureFileName.getText().toString().trim());
                if (sigData != null) {
                    byte[] sigBytes = AppUtils.readUriBytes(this, sigData);
                    String sigMime = AppUtils.getMimeType(this, sigData);
                    String sigExtension = AppUtils.getFileExtension(this, sigData);
                    if (sigBytes != null && sigMime != null && sigExtension != null) {
                        attachments.put("signature_image", new Attachment(FormUtils.createFileNamePrefix("signature_").append(System.currentTimeMillis()).append(".").append(sigExtension).toString(), sigBytes, sigMime));
                    }
                }
            }

            if (!FormUtils.isTextBlank(uriAadhaarFileName, "")) {
                Uri aadData = Uri.parse(uriAadhaarFileName.getText().toString().trim());
                if (aadData != null) {
                    byte[] aadBytes = AppUtils.readUriBytes(this, aadData);
                    String aadMime = AppUtils.getMimeType(this, aadData);
                    String aadExtension = AppUtils.getFileExtension(this, aadData);
                    if (aadBytes != null && aadMime != null && aadExtension != null) {
                        attachments.put("aadhar_image", new Attachment(FormUtils.createFileNamePrefix("aadhaar_card_").append(System.currentTimeMillis()).append(".").append(aadExtension).toString(), aadBytes, aadMime));
                    }
                }
            }

            if (!FormUtils.isTextBlank(uriPanFileName, "")) {
                Uri panData = Uri.parse(uriPanFileName.getText().toString().trim());
                if (panData != null) {
                    byte[] panBytes = AppUtils.readUriBytes(this, panData);
                    String panMime = AppUtils.getMimeType(this, panData);
                    String panExtension = AppUtils.getFileExtension(this, panData);
                    if (panBytes != null && panMime != null && panExtension != null) {
                        attachments.put("pancard_image", new Attachment(FormUtils.createFileNamePrefix("pan_card_").append(System.currentTimeMillis()).append(".").append(panExtension).toString(), panBytes, panMime));
                    }
                }
            }

            if (!FormUtils.isTextBlank(uriShopFileName, "")) {
                Uri shopData = Uri.parse(uriShopFileName.getText().toString().trim());
                if (shopData != null) {
                    byte[] shopBytes = AppUtils.readUriBytes(this, shopData);
                    String shopMime = AppUtils.getMimeType(this, shopData);
                    String shopName = AppUtils.getFileExtension(this, shopData);
                    if (shopBytes != null && shopMime != null && shopName != null) {
                        attachments.put("shopphoto_image", new Attachment(FormUtils.createFileNamePrefix("shop_photo_").append(System.currentTimeMillis()).append(".").append(shopName).toString(), shopBytes, shopMime));
                    }
                }
            }

            // RequestTask sends the map and attachments to the submit URL and reports back through
            // onResult(String, boolean).
            new RequestTask(this, ApiUrls.shopActLicenseSubmit, preferenceDetails, attachments, this, true).execute();
        }
    }

    /**
     * If read access is already granted the picker opens at once; otherwise the request goes to
     * the system and onRequestPermissionsResult opens the picker after a grant.
     */
    public final void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            boolean show = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE");
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE"};
            if (show) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_STORAGE_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_STORAGE_PERMISSION);
            }
        } else {
            openFilePicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty grantResults array means the request was interrupted; that case and a
            // denial both show the permission-denied snackbar.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker();
            } else {
                Snackbar.make(rootLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Offers only the MIME types allowed for the pending document: JPEG for the photo, signature
     * and shop photo, PDF or common images for Aadhaar and PAN, and PDF or any image if no picker
     * is pending.
     */
    public final void openFilePicker() {
        String[] mimeTypes;
        switch (pendingFileType) {
            case 0:
            case 1:
                mimeTypes = new String[] { "image/jpg", "image/jpeg" };
                break;
            case 2:
            case 3:
                mimeTypes = new String[] { "application/pdf", "image/jpg", "image/png", "image/gif", "image/jpeg" };
                break;
            case 4:
                mimeTypes = new String[] { "image/jpg", "image/jpeg" };
                break;
            default:
                mimeTypes = new String[] { "application/pdf", "image/*" };
                break;
        }

        Intent intent = new Intent();
        // The wildcard type plus EXTRA_MIME_TYPES lets the picker match any of several types at
        // once; the list in the extra narrows what is offered.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the value onActivityResult checks to recognise the picked file.
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_file)), 1);
    }

    @Override
    public void onStatesLoaded(ArrayList<StateItem> l) {
        stateSpinner.setItem(l);
        officeStateSpinner.setItem(l);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                StateItem d = (StateItem) stateSpinner.getItemAtPosition(i);

                // This must be set before the load starts, because onDistrictsLoaded reads it to
                // choose the district spinner to fill.
                selectedAddressType = residentialAddressType;
                new DistrictLoader(ShopActLicense.this, d.id, ShopActLicense.this,true).loadDistricts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        officeStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                StateItem d = (StateItem) officeStateSpinner.getItemAtPosition(i);

                selectedAddressType = officeAddressType;
                new DistrictLoader(ShopActLicense.this, d.id, ShopActLicense.this,true).loadDistricts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Each choose-file handler records its document number (0 to 4) and then goes through the
     * permission check to the picker.
     */
    public void onPhotoFileClick(View view) {
        pendingFileType = 0;
        requestStoragePermission();
    }

    public void onSignatureFileClick(View view) {
        pendingFileType = 1;
        requestStoragePermission();
    }

    public void onAadhaarFileClick(View view) {
        pendingFileType = 2;
        requestStoragePermission();
    }

    public void onPANFileClick(View view) {
        pendingFileType = 3;
        requestStoragePermission();
    }

    public void onShopFileClick(View view) {
        pendingFileType = 4;
        requestStoragePermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    Uri fileData = data.getData();
                    long fileSize;
                    // try-with-resources closes the cursor even if reading the size throws; a null
                    // URI or cursor ends up in the outer catch.
                    try (Cursor cursor = getContentResolver().query(fileData, null, null, null, null)) {
                        cursor.moveToFirst();
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        fileSize = cursor.getLong(sizeIndex);
                    }

                    switch (pendingFileType) {
                        case 0:
                            // The photo must be at most 102400 bytes, that is 100 × 1024 or 100
                            // KB. A file of 102401 bytes is rejected with the 100 KB toast and the
                            // labels keep their old values.
                            if (fileSize <= 102400) {
                                // The visible label gets the URI path for display, while the
                                // second label keeps the full URI string that onSubmitClick parses
                                // back.
                                photoFileName.setText(fileData.getPath());
                                uriPhotoFileName.setText(fileData.toString());
                            } else {
                                Toast.makeText(com.fennotro.offline_services.ShopActLicense.this, R.string.file_size_100_kb, Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 1:
                            // The signature limit is 51200 bytes, 50 × 1024 or 50 KB.
                            if (fileSize <= 51200) {
                                signatureFileName.setText(fileData.getPath());
                                uriSignatureFileName.setText(fileData.toString());
                            } else {
                                Toast.makeText(com.fennotro.offline_services.ShopActLicense.this, R.string.file_size_50_kb, Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 2:
                            // Aadhaar, PAN and shop photo share a limit of 512000 bytes, shown to
                            // the user as 500 KB.
                            if (fileSize <= 512000) {
                                aadhaarFileName.setText(fileData.getPath());
                                uriAadhaarFileName.setText(fileData.toString());
                            } else {
                                Toast.makeText(com.fennotro.offline_services.ShopActLicense.this, R.string.file_size_500_kb, Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 3:
                            if (fileSize <= 512000) {
                                panFileName.setText(fileData.getPath());
                                uriPanFileName.setText(fileData.toString());
                            } else {
                                Toast.makeText(com.fennotro.offline_services.ShopActLicense.this, R.string.file_size_500_kb, Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 4:
                            if (fileSize <= 512000) {
                                shopFileName.setText(fileData.getPath());
                                uriShopFileName.setText(fileData.toString());
                            } else {
                                Toast.makeText(com.fennotro.offline_services.ShopActLicense.this, R.string.file_size_500_kb, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the date picker at the date already in the field, or at today when it is blank, and
     * writes the picked date back as day/month/year.
     */
    public void onBirthDateClick(View view) {
        Calendar c = Calendar.getInstance();
        if (!FormUtils.isBlank(birthDateEdit, "")) {
            Date d;
            try {
                d = new SimpleDateFormat("dd/MM/yyyy").parse(birthDateEdit.getText().toString().trim());
            }
            catch (ParseException ex) {
                // If the stored text cannot be parsed, FormUtils.parseFallbackDate supplies the
                // date the picker starts from.
                d = FormUtils.parseFallbackDate(ex);
            }
            c.setTime(d);
        }
        int year = c.get(Calendar.YEAR);
        // Calendar months count from 0, which is also what DatePickerDialog expects, so the month
        // passes through unchanged here.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(com.fennotro.offline_services.ShopActLicense.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                Date d;
                try {
                    // The picker returns months from 0, so one is added before parsing: month
                    // index 2 becomes 3 in the text.
                    d = new SimpleDateFormat("dd/MM/yyyy").parse(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
                }
                catch (ParseException ex) {
                    d = FormUtils.parseFallbackDate(ex);
                }
                String dt = FormUtils.formatDate("dd/MM/yyyy", d);
                birthDateEdit.setText(dt);
            }
        }, year, month, day);
        // The dialog is built here, but showing it and any date limits are left to
        // FormUtils.configureDatePicker.
        FormUtils.configureDatePicker(dialog.getDatePicker(), dialog);
    }

    /**
     * Works exactly like onBirthDateClick, but reads and writes the commencement date field.
     */
    public void onCommencementDateClick(View view) {
        Calendar c = Calendar.getInstance();
        if (!FormUtils.isBlank(commencementDateEdit, "")) {
            Date d;
            try {
                d = new SimpleDateFormat("dd/MM/yyyy").parse(commencementDateEdit.getText().toString().trim());
            }
            catch (ParseException ex) {
                d = FormUtils.parseFallbackDate(ex);
            }
            c.setTime(d);
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(com.fennotro.offline_services.ShopActLicense.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                Date d;
                try {
                    d = new SimpleDateFormat("dd/MM/yyyy").parse(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
                }
                catch (ParseException ex) {
                    d = FormUtils.parseFallbackDate(ex);
                }
                String dt = FormUtils.formatDate("dd/MM/yyyy", d);
                commencementDateEdit.setText(dt);
            }
        }, year, month, day);
        FormUtils.configureDatePicker(dialog.getDatePicker(), dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground the connection is checked and a snackbar
        // warns if there is none; nothing is blocked.
        if (!NetworkUtils.isConnected(this))
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResult(String r) {
        newsList.add(r);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noteText.setText(Html.fromHtml(r, Html.FROM_HTML_MODE_COMPACT));
        } else {
            noteText.setText(Html.fromHtml(r));
        }
    }

    @Override
    public void onDistrictsLoaded(ArrayList<District> dl) {
        // Districts go to the spinner of whichever state spinner changed last; any value other
        // than the residential one fills the office spinner.
        if(selectedAddressType == residentialAddressType) {
            districtSpinner.setItem(dl);
        } else {
            officeDistrictSpinner.setItem(dl);
        }
    }

    /**
     * Only status "1" counts as success: the server message is toasted and the screen closes. Any
     * other status keeps the screen open behind a non-cancellable dialog. Replies flagged isError
     * are dropped, and a JSON failure shows the something-went-wrong toast.
     */
    @Override
    public void onResult(String result, boolean isError) {
        // When the reply is not flagged as an error, missing status or message keys throw from
        // getString and end in the something-went-wrong toast.
        if (!isError) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equals("1")) {
                    Toast.makeText(ShopActLicense.this, message, Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShopActLicense.this);
                    // With a data object the server message becomes the title and each value in
                    // data becomes one line of the body: values "x" and "y" give "x\ny", in the
                    // object's key order. An empty data object leaves the dialog with a title
                    // only.
                    if(jsonObject.has("data")){
                        builder.setTitle(message);

                        JSONObject error = jsonObject.getJSONObject("data");
                        Iterator<String> keys = error.keys();

                        String msg = "";

                        while (keys.hasNext()) {
                            String keyName = keys.next();
                            if (!msg.equals(""))
                                msg += "\n";
                            msg += error.getString(keyName);

                            // The message is set again on every pass, so after the loop it holds
                            // every line joined so far.
                            builder.setMessage(msg);
                        }
                    }else {
                        builder.setMessage(message);
                    }
                    builder.setCancelable(false);
                    builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
                    });
                    AlertDialog alert = builder.create();
                    // A failure to show the dialog is logged instead of being raised, so the JSON
                    // catch below does not also show its toast for it.
                    try {
                        alert.show();
                    } catch (Exception e) { e.printStackTrace(); }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ShopActLicense.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }
}
