/*
 * Runs a food license request form in one of two modes, a new application or a renewal, chosen by
 * a boolean intent extra, and sends the filled form with an optional document to a server.
 * onCreate binds the views and builds three tabs. It wires listeners that show or hide sections,
 * and starts loading the state list and a service note, whose replies come back through
 * onStatesLoaded and the single-argument onResult. onSubmitClick checks the fields in a fixed
 * order, stops at the first problem and switches to its tab, then builds a map of encrypted keys
 * and values and starts a RequestTask whose reply is handled by the two-argument onResult.
 * Choosing a file passes through a storage permission check, a picker and onActivityResult, which
 * keeps the chosen URI string in a text view that onSubmitClick later reads back. The
 * isRenewLicense flag and the foodProductCategories list are the state shared by setup, validation
 * and submission.
 */
package com.fennotro.offline_services;

import android.Manifest;
import android.app.AlertDialog;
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
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.anurag.multiselectionspinner.MultiSelectionSpinnerDialog;
import com.anurag.multiselectionspinner.MultiSpinner;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.Attachment;
import app.api.BusinessTypes;
import app.api.HtmlListAdapter;
import app.api.MenuItems;
import app.api.NoteLoader;
import app.api.OptionCodes;
import app.api.RequestTask;
import app.api.ResultListener;
import app.api.StateItem;
import app.api.StateListCallback;
import app.api.StateLoader;
import app.api.StringCallback;
import app.api.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the three callback interfaces so that the state loader, the note loader and the
 * submit request can each be handed this activity as their listener.
 */
public class NewFoodLicense extends AppCompatActivity implements StateListCallback, ResultListener, StringCallback {
    public RelativeLayout rootLayout;
    /**
     * uriFileNameText holds the full URI string of the picked file and doubles as the attachment
     * flag: while it is empty, onSubmitClick sends no file; fileNameText only shows a path for the
     * user.
     */
    public TextView noteText, fileNameText, uriFileNameText;
    public Button submitButton, chooseFileButton;

    public TabHost tabHost;
    public EditText businessNameField, nomineeNameField, usernameField, passwordField, otherBusinessEntityField,
            businessAddressField, passBusinessNameField, passApplicantNameField, passOtherField,
            passBusinessAddressField, turnoverField, flatNoField, modificationNeededField, roadNameField,
            cityNameField, deliveryPincodeField, fullNameField, contactNumberField, emailAddressField,
            fssaiNumberField, pincodeField;
    public LinearLayout userLayout, businessLayout, newLayout, renewLayout, modifyLayout, turnoverLayout;
    public SmartMaterialSpinner stateSpinner, deliveryStateSpinner;
    public Spinner businessEntitySpinner, businessActivitySpinner, passBusinessEntitySpinner;
    public RadioButton accountYesRadio, accountNoRadio, oneYearRadio, twoYearsRadio, threeYearsRadio, fourYearsRadio,
            modifyYesRadio, modifyNoRadio;
    /**
     * Multi-select spinner whose choices reach the activity only through the selection callback
     * set up in onCreate, not by reading the spinner at submit time.
     */
    public MultiSpinner foodProductCategorySpinner;

    /**
     * Labels the user picked for food product category. It starts empty, so the category check in
     * onSubmitClick fails until the selection callback replaces this list with the chosen items.
     */
    public List<String> foodProductCategories = new ArrayList<>();

    /**
     * Picks between the new-license and renewal forms; set once in onCreate from the intent and
     * then consulted by the layout setup, by most validation branches and by the parameter
     * building in onSubmitClick.
     */
    public Boolean isRenewLicense = false;

    /**
     * Every note text received so far, in arrival order; each note reply appends one entry, and
     * the note dialog lists the whole list as HTML.
     */
    public ArrayList<String> newsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_food_license);

        getSupportActionBar().setTitle(R.string.new_food_license);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // Without the extra the activity stays in new-license mode, since the flag keeps its false
        // default.
        if (intent.hasExtra("is_renew_license")) {
            isRenewLicense = intent.getBooleanExtra("is_renew_license", false);
        }

        rootLayout = findViewById(R.id.relativeLayout);
        noteText = findViewById(R.id.tvNote);
        submitButton = findViewById(R.id.btnSubmit);
        tabHost = findViewById(R.id.tabHost);
        businessNameField = findViewById(R.id.txtBusinessName);
        nomineeNameField = findViewById(R.id.txtNomineeName);
        businessEntitySpinner = findViewById(R.id.spBusinessEntity);
        otherBusinessEntityField = findViewById(R.id.txtOther);
        businessAddressField = findViewById(R.id.txtBusinessAddress);
        stateSpinner = findViewById(R.id.spState);
        pincodeField = findViewById(R.id.txtPincode);
        foodProductCategorySpinner = findViewById(R.id.spFoodProductCategory);
        businessActivitySpinner = findViewById(R.id.spBusinessActivity);
        turnoverField = findViewById(R.id.txtTurnover);
        flatNoField = findViewById(R.id.txtFlatNo);
        roadNameField = findViewById(R.id.txtRoadName);
        deliveryStateSpinner = findViewById(R.id.spDeliveryState);
        cityNameField = findViewById(R.id.txtCityName);
        deliveryPincodeField = findViewById(R.id.txtDeliveryPincode);
        fullNameField = findViewById(R.id.txtFullName);
        contactNumberField = findViewById(R.id.txtContactNumber);
        emailAddressField = findViewById(R.id.txtEmailAddress);
        fileNameText = findViewById(R.id.tvFileName);
        chooseFileButton = findViewById(R.id.btnChooseFile);
        newLayout = findViewById(R.id.new_layout);
        renewLayout = findViewById(R.id.renew_layout);
        fssaiNumberField = findViewById(R.id.txtFSSAINumber);
        accountYesRadio = findViewById(R.id.rbAccountYes);
        accountNoRadio = findViewById(R.id.rbAccountNo);
        oneYearRadio = findViewById(R.id.rb1Years);
        twoYearsRadio = findViewById(R.id.rb2Years);
        threeYearsRadio = findViewById(R.id.rb3Years);
        fourYearsRadio = findViewById(R.id.rb4Years);
        RadioButton fiveYearsRadio = findViewById(R.id.rb5Years);
        usernameField = findViewById(R.id.txtUsername);
        userLayout = findViewById(R.id.user_layout);
        passwordField = findViewById(R.id.txtPassword);
        businessLayout = findViewById(R.id.business_layout);
        passBusinessNameField = findViewById(R.id.txtPassBusinessName);
        passApplicantNameField = findViewById(R.id.txtPassApplicantName);
        passBusinessEntitySpinner = findViewById(R.id.spPassBusinessEntity);
        passOtherField = findViewById(R.id.txtPassOther);
        passBusinessAddressField = findViewById(R.id.txtPassBusinessAddress);
        modifyYesRadio = findViewById(R.id.rbModifyYes);
        modifyNoRadio = findViewById(R.id.rbModifyNo);
        modifyLayout = findViewById(R.id.modify_layout);
        modificationNeededField = findViewById(R.id.txtModificationNeeded);
        turnoverLayout = findViewById(R.id.turnover_layout);
        uriFileNameText = findViewById(R.id.tvUriFileName);


        // Both free-text entity fields start hidden and only appear when the fifth entity entry is
        // chosen; the business block also starts hidden until the no-account radio is checked.
        otherBusinessEntityField.setVisibility(View.GONE);
        passOtherField.setVisibility(View.GONE);
        businessLayout.setVisibility(View.GONE);
        // A TextView only runs a marquee while it is selected, so this matters if the layout gives
        // the note marquee ellipsizing.
        noteText.setSelected(true);

        /* Setup tab host */
        tabHost.setup();

        // Tabs are added in the order details, delivery details, documents, which fixes the
        // indices 0, 1 and 2 that onSubmitClick passes to setCurrentTab to jump to the tab holding
        // a bad field.
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec(getResources().getString(R.string.details));
        tabSpec1.setContent(R.id.tab1);
        tabSpec1.setIndicator(getResources().getString(R.string.details));
        tabHost.addTab(tabSpec1);

        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec(getResources().getString(R.string.delivery_details));
        tabSpec2.setContent(R.id.tab2);
        tabSpec2.setIndicator(getResources().getString(R.string.delivery_details));
        tabHost.addTab(tabSpec2);

        TabHost.TabSpec tabSpec3 = tabHost.newTabSpec(getResources().getString(R.string.documents));
        tabSpec3.setContent(R.id.tab3);
        tabSpec3.setIndicator(getResources().getString(R.string.documents));
        tabHost.addTab(tabSpec3);

        /* Hide documents tab */
        tabHost.getTabWidget().getChildTabViewAt(2).setVisibility(View.GONE);

        // Position 4, the fifth entry, reveals the free-text entity field; onSubmitClick tests the
        // same index, so reordering the spinner entries needs both places changed.
        businessEntitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 4) {
                    otherBusinessEntityField.setVisibility(View.VISIBLE);
                } else {
                    otherBusinessEntityField.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same rule as the new-license entity spinner, applied to the renewal form's entity
        // spinner and its own free-text field.
        passBusinessEntitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 4) {
                    passOtherField.setVisibility(View.VISIBLE);
                } else {
                    passOtherField.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /* Setup food product category spinner */
        ArrayList<String> foodProductCategories = new ArrayList<>();
        // These labels are matched back to codes by their text in onSubmitClick, not by position,
        // so the display order can change freely, but every label added here needs a matching
        // branch there or it is sent as 0.
        foodProductCategories.add(getResources().getString(R.string.dairy_product));
        foodProductCategories.add(getResources().getString(R.string.fats_oils));
        foodProductCategories.add(getResources().getString(R.string.edibles_ices_including_ice_creams));
        foodProductCategories.add(getResources().getString(R.string.fruits_vegetables_nuts_and_seeds));
        foodProductCategories.add(getResources().getString(R.string.confectionery));
        foodProductCategories.add(getResources().getString(R.string.cereals_and_cereal_products_pulses));
        foodProductCategories.add(getResources().getString(R.string.bakery_products));
        foodProductCategories.add(getResources().getString(R.string.meat_and_meat_products_including_poultry));
        foodProductCategories.add(getResources().getString(R.string.fish_and_fish_products));
        foodProductCategories.add(getResources().getString(R.string.eggs_and_egg_products));
        foodProductCategories.add(getResources().getString(R.string.sweeteners_including_honey));
        foodProductCategories.add(getResources().getString(R.string.salts_spices_soups_sauces_salads_and_protein_products));
        foodProductCategories.add(getResources().getString(R.string.foodstuffs_intended_for_particular_nutritional_uses));
        foodProductCategories.add(getResources().getString(R.string.beverages_excluding_dairy_products));
        foodProductCategories.add(getResources().getString(R.string.ready_to_eat_savouries));
        foodProductCategories.add(getResources().getString(R.string.prepared_foods));
        foodProductCategories.add(getResources().getString(R.string.substances_added_to_food));
        foodProductCategories.add(getResources().getString(R.string.other_not_covered_under_above_categories));
        // The chosen labels become the field that onSubmitClick checks and turns into codes.
        MultiSelectionSpinnerDialog.OnMultiSpinnerSelectionListener callback = new MultiSelectionSpinnerDialog.OnMultiSpinnerSelectionListener() {
            @Override
            public void OnMultiSpinnerItemSelected(List<String> chosenItems) {
                // Qualified with the activity because the local list of the same name shadows the
                // field; assigning the bare name would fill only the local list and the category
                // check would keep failing.
                NewFoodLicense.this.foodProductCategories = chosenItems;
            }
        };
        foodProductCategorySpinner.setAdapterWithOutImage(this, foodProductCategories, callback);
        // The adapter and selection callback are set first, then the spinner is initialised with
        // itself as the target view.
        foodProductCategorySpinner.initMultiSpinner(this, foodProductCategorySpinner);

        // Renewal hides the new-application block and the turnover row and retitles the screen; a
        // new application hides the renewal block, so only one mode's fields are ever visible.
        if (isRenewLicense) {
            newLayout.setVisibility(View.GONE);
            turnoverLayout.setVisibility(View.GONE);
            getSupportActionBar().setTitle(R.string.renew_food_license);
        } else {
            renewLayout.setVisibility(View.GONE);
        }

        // The yes and no account radios write the same two visibilities in opposite senses, so
        // whichever of the pair fires, the user block and the pass-business block always end up
        // showing exactly one of the two.
        accountYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    userLayout.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.GONE);
                } else {
                    userLayout.setVisibility(View.GONE);
                    businessLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        accountNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    userLayout.setVisibility(View.GONE);
                    businessLayout.setVisibility(View.VISIBLE);
                } else {
                    userLayout.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.GONE);
                }
            }
        });

        // The modify yes/no pair mirrors each other the same way; the description field only
        // shows, and is only checked and sent, while yes is checked.
        modifyYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    modifyLayout.setVisibility(View.VISIBLE);
                } else {
                    modifyLayout.setVisibility(View.GONE);
                }
            }
        });

        modifyNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    modifyLayout.setVisibility(View.GONE);
                } else {
                    modifyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The state list comes back through onStatesLoaded, which fills both state spinners; until
        // then neither spinner has a selection and the state checks in onSubmitClick fail.
        new StateLoader(this, this, true).loadStates();

        ViewUtils.setupButtons(submitButton, chooseFileButton);

        // Opens a dialog listing every note received so far, each rendered as HTML by the adapter;
        // it shows an empty list if no note reply has arrived yet.
        noteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(NewFoodLicense.this);
                dialog.setContentView(R.layout.news_view);
                ListView newsListView = dialog.findViewById(R.id.lvNewsList);
                newsListView.setAdapter(new HtmlListAdapter(NewFoodLicense.this, R.layout.list_item_news, newsList));
                dialog.show();
            }
        });

        // The note request is identified by the encrypted service type "Food License". The reply
        // arrives in onResult.
        HashMap<String, String> params = new HashMap<>();
        params.put("service_type", AppUtils.encrypt("Food License"));
        NoteLoader noteLoader = new NoteLoader(this, ApiUrls.NOTE_URL, params, this, false);
        noteLoader.loadNote();
    }

    /**
     * Validates the form as one else-if chain, so only the first failing check reports, switches
     * to its tab and takes focus; then builds the encrypted parameter map and starts the submit
     * request.
     */
    public void onSubmitClick(View view) {
        // Any failing branch below sets this to false; if no branch fires, the form is sent.
        Boolean isValid = true;

        // New-license checks run first: business name, nominee, entity, the free-text entity when
        // the fifth entry is chosen, then address; each is skipped in renewal mode.
        if (!isRenewLicense && FormUtils.isEmpty(businessNameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_name_of_business_company, businessNameField);
            businessNameField.requestFocus();
        } else if (!isRenewLicense && FormUtils.isEmpty(nomineeNameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_name_of_nominee, nomineeNameField);
            nomineeNameField.requestFocus();
        } else if (!isRenewLicense && businessEntitySpinner.getSelectedItemPosition() < 0) {
            // A negative selected position counts as no entity chosen.
            isValid = false;
            tabHost.setCurrentTab(0);
            Toast.makeText(this, R.string.please_select_business_entity, Toast.LENGTH_LONG).show();
        } else if (!isRenewLicense && businessEntitySpinner.getSelectedItemPosition() == 4 && FormUtils.isEmpty(otherBusinessEntityField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_business_entity, otherBusinessEntityField);
            otherBusinessEntityField.requestFocus();
        } else if (!isRenewLicense && FormUtils.isEmpty(businessAddressField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_address_of_business_unit, businessAddressField);
            businessAddressField.requestFocus();
        } else if (isRenewLicense && FormUtils.isEmpty(fssaiNumberField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_existing_fssai_license_number, fssaiNumberField);
            fssaiNumberField.requestFocus();
        } else if (isRenewLicense && accountYesRadio.isChecked() && FormUtils.isEmpty(usernameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_username, usernameField);
            usernameField.requestFocus();
        } else if (isRenewLicense && accountYesRadio.isChecked() && FormUtils.isEmpty(passwordField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_password, passwordField);
            passwordField.requestFocus();
        } else if (isRenewLicense && accountNoRadio.isChecked() && FormUtils.isEmpty(passBusinessNameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_name_of_business_company, passBusinessNameField);
            passBusinessNameField.requestFocus();
        } else if (isRenewLicense && accountNoRadio.isChecked() && FormUtils.isEmpty(passApplicantNameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_name_of_applicant, passApplicantNameField);
            passApplicantNameField.requestFocus();
        } else if (isRenewLicense && accountNoRadio.isChecked() && passBusinessEntitySpinner.getSelectedItemPosition() < 0) {
            isValid = false;
            tabHost.setCurrentTab(0);
            Toast.makeText(this, R.string.please_select_business_entity, Toast.LENGTH_LONG).show();
        } else if (isRenewLicense && accountNoRadio.isChecked() && passBusinessEntitySpinner.getSelectedItemPosition() == 4 && FormUtils.isEmpty(passOtherField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_business_entity, passOtherField);
            passOtherField.requestFocus();
        } else if (isRenewLicense && accountNoRadio.isChecked() && FormUtils.isEmpty(passBusinessAddressField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_address_of_business_unit, passBusinessAddressField);
            passBusinessAddressField.requestFocus();
        } else if (isRenewLicense && modifyYesRadio.isChecked() && FormUtils.isEmpty(modificationNeededField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_modification_needed, modificationNeededField);
            modificationNeededField.requestFocus();
        } else if (stateSpinner.getSelectedItemPosition() < 0) {
            isValid = false;
            tabHost.setCurrentTab(0);
            Toast.makeText(this, R.string.please_select_state, Toast.LENGTH_LONG).show();
        } else if (FormUtils.isEmpty(pincodeField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            pincodeField.setError(getResources().getString(R.string.please_enter_pincode));
            pincodeField.requestFocus();
        } else if (FormUtils.getLength(pincodeField) != 6) {
            isValid = false;
            tabHost.setCurrentTab(0);
            pincodeField.setError(getResources().getString(R.string.please_enter_valid_pincode));
            pincodeField.requestFocus();
        } else if (foodProductCategories.size() == 0) {
            isValid = false;
            tabHost.setCurrentTab(0);
            Toast.makeText(this, R.string.please_select_food_product_category, Toast.LENGTH_LONG).show();
        } else if (!isRenewLicense && FormUtils.isEmpty(turnoverField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            FormUtils.showFieldError(this, R.string.please_enter_expected_turnover, turnoverField);
            turnoverField.requestFocus();
        } else if (FormUtils.isEmpty(flatNoField, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            FormUtils.showFieldError(this, R.string.please_enter_flat_room_no, flatNoField);
            flatNoField.requestFocus();
        } else if (FormUtils.isEmpty(roadNameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            FormUtils.showFieldError(this, R.string.please_enter_road_street_name, roadNameField);
            roadNameField.requestFocus();
        } else if (deliveryStateSpinner.getSelectedItemPosition() < 0) {
            isValid = false;
            tabHost.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_state, Toast.LENGTH_LONG).show();
        } else if (FormUtils.isEmpty(deliveryPincodeField, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            deliveryPincodeField.setError(getResources().getString(R.string.please_enter_pincode_zipcode));
            deliveryPincodeField.requestFocus();
        } else if (FormUtils.getLength(deliveryPincodeField) != 6) {
            isValid = false;
            tabHost.setCurrentTab(1);
            deliveryPincodeField.setError(getResources().getString(R.string.please_enter_valid_pincode_zipcode));
            deliveryPincodeField.requestFocus();
        } else if (FormUtils.isEmpty(fullNameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            FormUtils.showFieldError(this, R.string.please_enter_full_name, fullNameField);
            fullNameField.requestFocus();
        } else if (FormUtils.isEmpty(contactNumberField, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            contactNumberField.setError(getResources().getString(R.string.please_enter_contact_number));
            contactNumberField.requestFocus();
        } else if (FormUtils.getLength(contactNumberField) != 10) {
            isValid = false;
            tabHost.setCurrentTab(1);
            contactNumberField.setError(getResources().getString(R.string.please_enter_valid_contact_number));
            contactNumberField.requestFocus();
        } else if (FormUtils.isEmpty(emailAddressField, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            emailAddressField.setError(getResources().getString(R.string.please_enter_email_address));
            emailAddressField.requestFocus();
        } else if (!FormUtils.matchesPattern(emailAddressField, Patterns.EMAIL_ADDRESS)) {
            isValid = false;
            tabHost.setCurrentTab(1);
            emailAddressField.setError(getResources().getString(R.string.please_enter_valid_email_address));
            emailAddressField.requestFocus();
        }

        if (isValid) {
            // Both keys and values are encrypted with AppUtils.encrypt before they go into the
            // map.
            HashMap<String, String> params = new HashMap<>();

            String key;
            String value;

            if (isRenewLicense) {
                key = AppUtils.encrypt("fssai_lic_no");
                FormUtils.putFieldValue(fssaiNumberField, params, key);

                // The account answer is sent as 1 when yes is checked and 0 otherwise, including
                // when neither radio is checked.
                FormUtils.putNumberValue(accountYesRadio.isChecked() ? 1 : 0, params, AppUtils.encrypt("having_user_id"));

                if (accountYesRadio.isChecked()) {
                    key = AppUtils.encrypt("username");
                    // putFieldAndNextKey is given the raw name of the following field, and the
                    // string it returns is used as the key for that field's value, so username and
                    // password land under consecutive keys built by the same call.
                    value = FormUtils.putFieldAndNextKey(usernameField, params, key, "password");

                    FormUtils.putFieldValue(passwordField, params, value);
                } else {
                    key = AppUtils.encrypt("company_name");
                    value = FormUtils.putFieldAndNextKey(passBusinessNameField, params, key, "applicant_name");

                    FormUtils.putFieldValue(passApplicantNameField, params, value);

                    // The entity id is resolved from the spinner's visible label, not its
                    // position.
                    int businessTypeId = BusinessTypes.resolveBusinessType(this, passBusinessEntitySpinner.getSelectedItem().toString());
                    key = AppUtils.encrypt("busi_entity");
                    value = params.put(key, AppUtils.encrypt(businessTypeId + ""));

                    key = AppUtils.encrypt("other_busi_entity");
                    // The free-text entity is sent even when its field is hidden; its returned key
                    // then carries the business address.
                    value = FormUtils.putFieldAndNextKey(passOtherField, params, key, "busi_unit_address");

                    FormUtils.putFieldValue(passBusinessAddressField, params, value);
                }

                // The modify answer is sent as 1 or 0, and the description follows only for 1.
                FormUtils.putNumberValue(modifyYesRadio.isChecked() ? 1 : 0, params, AppUtils.encrypt("want_modify"));

                if (modifyYesRadio.isChecked()) {
                    key = AppUtils.encrypt("modi_description");
                    FormUtils.putFieldValue(modificationNeededField, params, key);
                }
            } else {
                // The new-license chain runs company name, nominee name, then entity id, then the
                // free-text entity, business address and expected turnover, each returned key
                // feeding the next put.
                key = AppUtils.encrypt("company_name");
                value = FormUtils.putFieldAndNextKey(businessNameField, params, key, "nominee_name");

                FormUtils.putFieldValue(nomineeNameField, params, value);

                int businessTypeId = BusinessTypes.resolveBusinessType(this, businessEntitySpinner.getSelectedItem().toString());
                key = AppUtils.encrypt("busi_entity");
                value = params.put(key, AppUtils.encrypt(businessTypeId + ""));

                key = AppUtils.encrypt("other_busi_entity");
                value = FormUtils.putFieldAndNextKey(otherBusinessEntityField, params, key, "busi_unit_address");

                value = FormUtils.putFieldAndNextKey(businessAddressField, params, value, "expected_turnover");

                FormUtils.putFieldValue(turnoverField, params, value);
            }

            // The spinner holds the StateItem objects given in onStatesLoaded, so the cast
            // recovers the id that is sent; the pincode key comes back from the same call.
            StateItem selectedState = (StateItem) stateSpinner.getSelectedItem();
            key = AppUtils.encrypt("state_id");
            String pincodeKey = FormUtils.putStateIdAndNextKey(selectedState.id, params, key, "pincode");

            FormUtils.putFieldValue(pincodeField, params, pincodeKey);

            // Each chosen label is matched against the category strings and its code appended;
            // with two picks the result is the first code, then the separator, then the second
            // code, and an unmatched label contributes 0.
            String resultString = "";
            for (String category : foodProductCategories) {
                Integer defaultCategoryCode = OptionCodes.DAIRY_PRODUCT;
                int rawResultString = 0;
                if (FormUtils.matchesResource(this, R.string.dairy_product, category)) {
                    rawResultString = OptionCodes.DAIRY_PRODUCT;
                } else if (FormUtils.matchesResource(this, R.string.fats_oils, category)) {
                    rawResultString = OptionCodes.FATS_OILS;
                } else if (FormUtils.matchesResource(this, R.string.edibles_ices_including_ice_creams, category)) {
                    rawResultString = OptionCodes.EDIBLE_ICES;
                } else if (FormUtils.matchesResource(this, R.string.fruits_vegetables_nuts_and_seeds, category)) {
                    rawResultString = OptionCodes.FRUITS_VEGETABLES_NUTS_SEEDS;
                } else if (FormUtils.matchesResource(this, R.string.confectionery, category)) {
                    rawResultString = OptionCodes.CONFECTIONERY;
                } else if (FormUtils.matchesResource(this, R.string.cereals_and_cereal_products_pulses, category)) {
                    rawResultString = OptionCodes.CEREALS_PULSES;
                } else if (FormUtils.matchesResource(this, R.string.bakery_products, category)) {
                    rawResultString = OptionCodes.BAKERY_PRODUCTS;
                } else if (FormUtils.matchesResource(this, R.string.meat_and_meat_products_including_poultry, category)) {
                    rawResultString = OptionCodes.MEAT_PRODUCTS;
                } else if (FormUtils.matchesResource(this, R.string.fish_and_fish_products, category)) {
                    rawResultString = OptionCodes.FISH_PRODUCTS;
                } else if (FormUtils.matchesResource(this, R.string.eggs_and_egg_products, category)) {
                    rawResultString = OptionCodes.EGG_PRODUCTS;
                } else if (FormUtils.matchesResource(this, R.string.sweeteners_including_honey, category)) {
                    rawResultString = OptionCodes.SWEETENERS;
                } else if (FormUtils.matchesResource(this, R.string.salts_spices_soups_sauces_salads_and_protein_products, category)) {
                    rawResultString = OptionCodes.SALTS_SPICES_SOUPS_SAUCES;
                } else if (FormUtils.matchesResource(this, R.string.foodstuffs_intended_for_particular_nutritional_uses, category)) {
                    rawResultString = OptionCodes.NUTRITIONAL_FOODSTUFFS;
                } else if (FormUtils.matchesResource(this, R.string.beverages_excluding_dairy_products, category)) {
                    rawResultString = OptionCodes.BEVERAGES;
                } else if (FormUtils.matchesResource(this, R.string.ready_to_eat_savouries, category)) {
                    rawResultString = OptionCodes.READY_TO_EAT_SAVOURIES;
                } else if (FormUtils.matchesResource(this, R.string.prepared_foods, category)) {
                    rawResultString = OptionCodes.PREPARED_FOODS;
                } else if (FormUtils.matchesResource(this, R.string.substances_added_to_food, category)) {
                    rawResultString = OptionCodes.FOOD_ADDITIVES;
                } else if (FormUtils.matchesResource(this, R.string.other_not_covered_under_above_categories, category)) {
                    rawResultString = OptionCodes.OTHER;
                }

                // The separator is added only once the string already has content, so the list
                // never starts with a separator.
                if (!resultString.equals("")) {
                    resultString = FormUtils.appendSeparator(resultString, ", ");
                }
                resultString += rawResultString;
            }

            key = AppUtils.encrypt("food_product_category");
            value = params.put(key, AppUtils.encrypt(resultString));

            // The activity label is mapped to a MenuItems code the same way; a label matching none
            // of the branches leaves the value at 0, which is what gets sent.
            String businessActivity = businessActivitySpinner.getSelectedItem().toString();
            Integer defaultActivityCode = MenuItems.DHABA;
            int businessActivityValue = 0;
            if (FormUtils.matchesResource(this, R.string.dhaba, businessActivity)) {
                businessActivityValue = MenuItems.DHABA;
            } else if (FormUtils.matchesResource(this, R.string.food_stall, businessActivity)) {
                businessActivityValue = MenuItems.FOOD_STALL;
            } else if (FormUtils.matchesResource(this,  R.string.restaurant, businessActivity)) {
                businessActivityValue = MenuItems.RESTAURANT;
            } else if (FormUtils.matchesResource(this,  R.string.supplier_wholesaler_retailer_marketer, businessActivity)) {
                businessActivityValue = MenuItems.SUPPLIER;
            } else if (FormUtils.matchesResource(this,  R.string.food_processing, businessActivity)) {
                businessActivityValue = MenuItems.FOOD_PROCESSING;
            } else if (FormUtils.matchesResource(this,  R.string.meat_processing, businessActivity)) {
                businessActivityValue = MenuItems.MEAT_PROCESSING;
            } else if (FormUtils.matchesResource(this,  R.string.caterer, businessActivity)) {
                businessActivityValue = MenuItems.CATERER;
            } else if (FormUtils.matchesResource(this,  R.string.canteen_mess, businessActivity)) {
                businessActivityValue = MenuItems.CANTEEN;
            } else if (FormUtils.matchesResource(this,  R.string.hawker, businessActivity)) {
                businessActivityValue = MenuItems.HAWKER;
            } else if (FormUtils.matchesResource(this,  R.string.hotel, businessActivity)) {
                businessActivityValue = MenuItems.HOTEL;
            } else if (FormUtils.matchesResource(this,  R.string.food_importer_exporter, businessActivity)) {
                businessActivityValue = MenuItems.IMPORTER_EXPORTER;
            } else if (FormUtils.matchesResource(this,  R.string.vegetable_oil, businessActivity)) {
                businessActivityValue = MenuItems.VEGETABLE_OIL;
            } else if (FormUtils.matchesResource(this,  R.string.storage, businessActivity)) {
                businessActivityValue = MenuItems.STORAGE;
            }

            FormUtils.putNumberValue(businessActivityValue, params, AppUtils.encrypt("business_activity"));

            // Validity defaults to 5 when none of the first four radios is checked; with the
            // three-year radio checked the value becomes 3 and is sent as the encrypted string of
            // 3.
            int validity = 5;
            if (oneYearRadio.isChecked()) {
                validity = 1;
            } else if (twoYearsRadio.isChecked()) {
                validity = 2;
            } else if (threeYearsRadio.isChecked()) {
                validity = 3;
            } else if (fourYearsRadio.isChecked()) {
                validity = 4;
            }

            key = AppUtils.encrypt("incr_license_validity");
            value = params.put(key, AppUtils.encrypt(validity + ""));

            // The delivery address starts its own key chain: flat number, then street name.
            key = AppUtils.encrypt("flat_no");
            value = FormUtils.putFieldAndNextKey(flatNoField, params, key, "street_name");
            FormUtils.putFieldValue(roadNameField, params, value);

            // Delivery keys chain from state id through city, pincode, full name and mobile number
            // to the email key, each put returning the next key.
            StateItem selectedDeliveryState = (StateItem) deliveryStateSpinner.getSelectedItem();
            key = AppUtils.encrypt("addr_state_id");
            value = FormUtils.putStateIdAndNextKey(selectedDeliveryState.id, params, key, "add_city");
            value = FormUtils.putFieldAndNextKey(cityNameField, params, value, "add_pincode");

            value = FormUtils.putFieldAndNextKey(deliveryPincodeField, params, value, "full_name");
            value = FormUtils.putFieldAndNextKey(fullNameField, params, value, "mobile_number");
            value = FormUtils.putFieldAndNextKey(contactNumberField, params, value, "email_id");
            // The email is trimmed before encryption, so surrounding spaces do not reach the
            // server.
            value = params.put(value, AppUtils.encrypt(emailAddressField.getText().toString().trim()));

            HashMap<String, Attachment> fileParams = new HashMap<>();
            // The stored URI is parsed back and read here at submit time; the file is attached
            // only if its bytes, MIME type and extension all come back non-null, otherwise the
            // form is sent without it.
            if (!FormUtils.isEmpty(uriFileNameText, "")) {
                Uri uri = Uri.parse(uriFileNameText.getText().toString().trim());
                byte[] bytes = AppUtils.readUriBytes(this, uri);
                String mimeType = AppUtils.getMimeType(this, uri);
                String extension = AppUtils.getFileExtension(this, uri);
                if (bytes != null && mimeType != null && extension != null) {
                    // The upload name is food_license_ followed by the current time in
                    // milliseconds and the source extension, so repeated uploads get distinct
                    // names.
                    fileParams.put("food_license_doc", new Attachment("food_license_" + System.currentTimeMillis() + "." + extension, bytes, mimeType));
                }
            }
            // The server reply comes back through the two-argument onResult.
            new RequestTask(this, ApiUrls.SUBMIT_URL, params, fileParams, this, true).execute();
        }
    }

    /**
     * The request code 7844 is what onRequestPermissionsResult matches to open the picker once the
     * storage permission is granted; with the permission already held the picker opens at once.
     */
    public void onChooseFileClick(View view) {
        if (ContextCompat.checkSelfPermission(NewFoodLicense.this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    7844);
        } else {
            openFilePicker();
        }
    }

    public final void openFilePicker() {
        // The wildcard type with EXTRA_MIME_TYPES narrows the choice to PDF and the listed image
        // types in pickers that honour that extra; request code 1 is the one onActivityResult
        // checks.
        String[] mimeTypes = {"application/pdf", "image/jpg", "image/png", "image/jpeg"};

        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_file)), 1);
    }

    @Override
    public void onStatesLoaded(ArrayList<StateItem> stateList) {
        stateSpinner.setItem(stateList);
        deliveryStateSpinner.setItem(stateList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    Uri selectedFileUri = data.getData();

                    // The content resolver is queried for the size column to check the file before
                    // accepting it; the cursor is closed in the finally block whether or not
                    // reading succeeds.
                    Cursor returnCursor = getContentResolver().query(selectedFileUri, null, null, null, null);
                    Long fileSize;
                    try {
                        /*
                         * Move to the first row in the Cursor, read the file size
                         * and display the file when it is small enough.
                         * */
                        returnCursor.moveToFirst();
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                        fileSize = returnCursor.getLong(sizeIndex);
                    } finally {
                        if (returnCursor != null) {
                            returnCursor.close();
                        }
                    }
                    // The limit is 512000 bytes, 500 times 1024; a 614400-byte file shows the size
                    // toast and keeps the previous selection, while an accepted file updates both
                    // the shown path and the stored URI.
                    if (fileSize <= 512000) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Check if the only required permission has been granted
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request sent from onChooseFileClick is handled; an empty result array,
        // as from a cancelled request, is treated as a denial.
        switch (requestCode) {
            case 7844: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();
                } else {
                    // A duration of 0 is the Snackbar long-length constant.
                    Snackbar.make(rootLayout, R.string.permission_denied,
                            0).show();
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public void onResume() {
        // The connection is checked on every return to the foreground; it only shows a warning and
        // does not block the form.
        super.onResume();

        if (!NetworkUtils.isOnline(this)) {
            Snackbar.make(rootLayout, R.string.no_internet,
                    0).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResult(String result) {
        newsList.add(result);
        // The flag-taking fromHtml overload exists only from API 24 on, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noteText.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_COMPACT));
        } else {
            noteText.setText(Html.fromHtml(result));
        }
    }
    
    @Override
    public void onResult(String result, boolean isError) {
        if (!isError) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // The status is compared as the string 1; on success the server message is shown
                // and the activity closes.
                if (status.equals("1")) {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    // With a data object, the message becomes the dialog title and the values of
                    // all its keys are joined by newlines as the body; for example keys holding
                    // "Name required" and "Pincode invalid" give those two lines.
                    if (jsonObject.has("data")) {
                        builder.setTitle(message);

                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String errorMessage = "";
                        for (Iterator<String> it = dataObject.keys(); it.hasNext(); ) {
                            String key = it.next();
                            if (!errorMessage.equals("")) errorMessage += "\n";
                            errorMessage += dataObject.getString(key);
                            builder.setMessage(errorMessage);
                        }
                    } else {
                        builder.setMessage(message);
                    }

                    // The dialog can only be closed with its OK button, and the form stays open
                    // for correction.
                    builder.setCancelable(false);
                    builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    // A failure while showing the dialog is printed rather than allowed to crash
                    // the activity.
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(NewFoodLicense.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }
}
