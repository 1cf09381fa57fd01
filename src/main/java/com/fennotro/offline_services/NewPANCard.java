/*
 * Runs a four-tab PAN application form in one of two modes, chosen by the launch extra
 * is_pan_correction: a new application that needs a city and ward, or a correction that needs an
 * existing PAN number instead. onCreate binds the views, builds the tabs, hides the tab the
 * current mode does not use and starts the city, dispatch-state and note loads. The list replies
 * come back through onResponse, onStatesLoaded and onResult(String). onSubmitClick validates the
 * fields in a fixed order, then sends every key and value through AppUtils.encrypt into a
 * RequestTask, with an optional attached document whose URI was kept by onActivityResult. The JSON
 * reply with status and message is parsed in onResult(String, boolean), which either closes the
 * screen or shows the server's error messages.
 */
package com.fennotro.offline_services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.offline.api.ApplicantCategory;
import app.api.AppUtils;
import app.api.Attachment;
import app.api.GenderTypes;
import app.api.HtmlListAdapter;
import app.api.NoteLoader;
import app.api.ProgressRequest;
import app.api.RequestTask;
import app.api.ResponseListener;
import app.api.ResultListener;
import app.api.StateItem;
import app.api.StateListCallback;
import app.api.StateLoader;
import app.api.StringCallback;
import app.api.ViewUtils;
import app.offline.pan.PANCityItemSelectedListener;
import app.offline.pan.PANStateItemSelectedListener;

import app.util.FormUtils;
import app.network.util.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements several callback interfaces so that one activity instance receives the text-change,
 * list-response, state-list, note and submit-result callbacks from the helpers it passes itself
 * to.
 */
public class NewPANCard extends AppCompatActivity implements TextWatcher, ResponseListener, StateListCallback, ResultListener, StringCallback {

    public SmartMaterialSpinner citySpinner, dispatchStateSpinner;
    public TextView noteTextView, fileNameTextView, uriFileNameTextView;
    public EditText lastNameEdit, firstNameEdit, middleNameEdit, nameOnCardEdit, fatherLastNameEdit, fatherFirstNameEdit,
            fatherMiddleNameEdit, motherLastNameEdit, motherFirstNameEdit, motherMiddleNameEdit, nameOnAadhaarEdit,
            aadhaarNumberEdit, birthDateEdit, mobileNumberEdit, emailAddressEdit, panNumberEdit, surrenderPan1Edit,
            surrenderPan2Edit, surrenderPan3Edit, surrenderPan4Edit, gstNumberEdit, areaCodeEdit, aoTypeEdit, rangeCodeEdit, aoNoEdit;
    public Button submitButton, chooseFileButton;
    public Spinner wardSpinner, applicantCategorySpinner, genderSpinner;
    public RadioButton yesRadioButton, physicalPanRadioButton;
    public TabHost tabHost;
    public RelativeLayout relativeLayout;
    /**
     * Set once in onCreate from the launch intent. Every later step depends on it: which tab is
     * hidden, whether the city list is loaded, which checks run in onSubmitClick and which
     * parameters are sent.
     */
    public Boolean isPanCorrection = false;
    /**
     * Collects every note string passed to onResult(String); the note dialog lists all of them,
     * not only the latest one.
     */
    public ArrayList<String> newsTitles = new ArrayList<>();

    /**
     * Tells onResponse how to parse the next list reply. The starting value 0 matches neither
     * constant below, so a reply that arrives while it is still 0 is ignored.
     */
    public Integer requestType = 0;
    public final Integer cityRequestType = 1;
    public final Integer wardRequestType = 2;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    /**
     * Rebuilds the name-on-card field after any edit to the first, middle or last name, so text
     * typed straight into name-on-card is replaced on the next change to any of those three.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String first_name = FormUtils.getText(firstNameEdit);
        String middle_name = FormUtils.getText(middleNameEdit);
        String last_name = FormUtils.getText(lastNameEdit);

        // Joins the names with single spaces in first-middle-last order, for example "RAVI", "",
        // "KUMAR" gives "RAVI  KUMAR" with two spaces, because an empty part still gets its
        // separator.
        nameOnCardEdit.setText(first_name + " " + middle_name + " " + last_name);
    }

    /**
     * Parses a JSON array reply into city or ward items, depending on requestType. Replies flagged
     * as results (isResult true) are skipped entirely.
     */
    @Override
    public void onResponse(String response, boolean isResult) {
        if (!isResult) {
            if (requestType.compareTo(cityRequestType) == 0) {
                ArrayList<City> cities = new ArrayList<>();
                // A malformed element or a missing key ends the loop, but cities parsed before it
                // stay in the list that is shown.
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String city_id = jsonObject.getString("city_id");
                        String city_name = jsonObject.getString("city_name");
                        cities.add(new City(city_id, city_name));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The spinner gets the list even when parsing failed, so it can end up empty, and
                // then the city check in onSubmitClick stops submission.
                citySpinner.setItem(cities);
                // Attached only after the items are set. Selection events from then on go to
                // PANCityItemSelectedListener with this activity.
                citySpinner.setOnItemSelectedListener(new PANCityItemSelectedListener(NewPANCard.this));
            } else if (requestType.compareTo(wardRequestType) == 0) {
                // Each ward row carries its own area code, AO type, range code and AO number next
                // to its id and display name.
                ArrayList<Ward> wardMasters = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String ward_id = jsonObject.getString("ward_id");
                        String ward_name = jsonObject.getString("ward_name");
                        String area_code = jsonObject.getString("area_code");
                        String ao_type = jsonObject.getString("ao_type");
                        String range_code = jsonObject.getString("range_code");
                        String ao_no = jsonObject.getString("ao_no");

                        wardMasters.add(new Ward(ward_id, ward_name, area_code, ao_type, range_code, ao_no));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // ArrayAdapter shows each Ward through toString, so the dropdown displays
                // ward_name in the txt view of list_item.
                ArrayAdapter<Ward> wardArrayAdapter = new ArrayAdapter<>(NewPANCard.this, R.layout.list_item, R.id.txt, wardMasters);
                wardSpinner.setAdapter(wardArrayAdapter);

                wardSpinner.setOnItemSelectedListener(new PANStateItemSelectedListener(NewPANCard.this));
            }
        }
    }

    /**
     * Opens the file chooser straight away when read-storage permission is already granted.
     * Otherwise it asks for the permission, and the answer comes back through
     * onRequestPermissionsResult.
     */
    public void onChooseFileClick(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Request code 7844 has to match the case in onRequestPermissionsResult, or the
            // chooser will not open after the user grants access.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7844);
        } else {
            openFileChooser();
        }
    }

    /**
     * Checks fields one at a time in tab order. At the first failure it switches to that field's
     * tab, shows an error or toast, and returns without sending. Mother's names, surrender PANs
     * and GST number are never checked.
     */
    public void onSubmitClick(View v) {
        Boolean isValid = false;

        // In correction mode the city and ward checks are skipped entirely, because the tab
        // holding those spinners is hidden.
        if (isPanCorrection || (citySpinner.getSelectedItem() != null)) {
            // getSelectedItemPosition returns -1 (INVALID_POSITION) when the ward spinner has no
            // selection, for example when its adapter is empty.
            if (isPanCorrection || (wardSpinner.getSelectedItemPosition() >= 0)) {
                // The PAN checks only apply in correction mode: the PAN must be non-empty and must
                // pass AppUtils.isValidPan after trimming.
                if (!isPanCorrection || !(FormUtils.isEmpty(panNumberEdit, ""))) {
                    if (!isPanCorrection || (AppUtils.isValidPan(panNumberEdit.getText().toString().trim()))) {
                        if (!(FormUtils.isEmpty(lastNameEdit, ""))) {
                            if (!(FormUtils.isEmpty(firstNameEdit, ""))) {
                                if (!(FormUtils.isEmpty(middleNameEdit, ""))) {
                                    if (!(FormUtils.isEmpty(nameOnCardEdit, ""))) {
                                        if (!(FormUtils.isEmpty(fatherLastNameEdit, ""))) {
                                            if (!(FormUtils.isEmpty(fatherFirstNameEdit, ""))) {
                                                if (!(FormUtils.isEmpty(fatherMiddleNameEdit, ""))) {
                                                    if (!(FormUtils.isEmpty(nameOnAadhaarEdit, ""))) {
                                                        // The Aadhaar field gets two checks with different
                                                        // messages: one for empty input and one for input
                                                        // whose length is not exactly 12.
                                                        if (FormUtils.isEmpty(aadhaarNumberEdit, "")) {
                                                            isValid = false;
                                                            tabHost.setCurrentTab(2);

                                                            aadhaarNumberEdit.setError(getResources().getString(R.string.please_enter_aadhaar_card_no));
                                                            aadhaarNumberEdit.requestFocus();
                                                        } else if (FormUtils.getLength(aadhaarNumberEdit) != 12) {
                                                            isValid = false;
                                                            tabHost.setCurrentTab(2);

                                                            aadhaarNumberEdit.setError(getResources().getString(R.string.please_enter_valid_aadhaar_card_no));
                                                            aadhaarNumberEdit.requestFocus();
                                                        } else {
                                                            if (!(FormUtils.isEmpty(birthDateEdit, ""))) {
                                                                if (!(FormUtils.isEmpty(mobileNumberEdit, ""))) {
                                                                    // The mobile number must be exactly 10 characters
                                                                    // long, so 9 or 11 characters both fail with the
                                                                    // "valid mobile number" message.
                                                                    if (FormUtils.getLength(mobileNumberEdit) == 10) {
                                                                        if (!(FormUtils.isEmpty(emailAddressEdit, ""))) {
                                                                            // Checked against the platform's
                                                                            // Patterns.EMAIL_ADDRESS regular expression.
                                                                            if (FormUtils.matches(emailAddressEdit, Patterns.EMAIL_ADDRESS)) {
                                                                                // The dispatch state is the last check. Only when it
                                                                                // passes does isValid become true.
                                                                                if (dispatchStateSpinner.getSelectedItem() != null) {
                                                                                    isValid = true;
                                                                                } else {
                                                                                    isValid = false;
                                                                                    tabHost.setCurrentTab(2);
                                                                                    Toast.makeText(this, R.string.please_select_dispatch_state, Toast.LENGTH_LONG).show();
                                                                                }
                                                                            } else {
                                                                                isValid = false;
                                                                                tabHost.setCurrentTab(2);

                                                                                emailAddressEdit.setError(getResources().getString(R.string.please_enter_valid_email_address));
                                                                                emailAddressEdit.requestFocus();
                                                                            }
                                                                        } else {
                                                                            isValid = false;
                                                                            tabHost.setCurrentTab(2);

                                                                            emailAddressEdit.setError(getResources().getString(R.string.please_enter_email_address));
                                                                            emailAddressEdit.requestFocus();
                                                                        }
                                                                    } else {
                                                                        isValid = false;
                                                                        tabHost.setCurrentTab(2);

                                                                        mobileNumberEdit.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
                                                                        mobileNumberEdit.requestFocus();
                                                                    }
                                                                } else {
                                                                    isValid = false;
                                                                    tabHost.setCurrentTab(2);

                                                                    mobileNumberEdit.setError(getResources().getString(R.string.please_enter_mobile_number));
                                                                    mobileNumberEdit.requestFocus();
                                                                }
                                                            } else {
                                                                isValid = false;
                                                                tabHost.setCurrentTab(2);
                                                                Toast.makeText(this, R.string.please_enter_date_of_birth_incorporation, Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    } else {
                                                        isValid = false;
                                                        tabHost.setCurrentTab(2);

                                                        nameOnAadhaarEdit.setError(getResources().getString(R.string.please_enter_name_on_aadhaar));
                                                        nameOnAadhaarEdit.requestFocus();
                                                    }
                                                } else {
                                                    isValid = false;
                                                    tabHost.setCurrentTab(2);

                                                    fatherMiddleNameEdit.setError(getResources().getString(R.string.please_enter_father_middle_name));
                                                    fatherMiddleNameEdit.requestFocus();
                                                }
                                            } else {
                                                isValid = false;
                                                tabHost.setCurrentTab(2);

                                                fatherFirstNameEdit.setError(getResources().getString(R.string.please_enter_father_first_name));
                                                fatherFirstNameEdit.requestFocus();
                                            }
                                        } else {
                                            isValid = false;
                                            tabHost.setCurrentTab(2);

                                            fatherLastNameEdit.setError(getResources().getString(R.string.please_enter_father_last_name));
                                            fatherLastNameEdit.requestFocus();
                                        }
                                    } else {
                                        isValid = false;
                                        tabHost.setCurrentTab(2);

                                        nameOnCardEdit.setError(getResources().getString(R.string.please_enter_name_on_card));
                                        nameOnCardEdit.requestFocus();
                                    }
                                } else {
                                    isValid = false;
                                    tabHost.setCurrentTab(2);

                                    middleNameEdit.setError(getResources().getString(R.string.please_enter_middle_name));
                                    middleNameEdit.requestFocus();
                                }
                            } else {
                                isValid = false;
                                tabHost.setCurrentTab(2);

                                firstNameEdit.setError(getResources().getString(R.string.please_enter_first_name));
                                firstNameEdit.requestFocus();
                            }
                        } else {
                            isValid = false;
                            tabHost.setCurrentTab(2);

                            lastNameEdit.setError(getResources().getString(R.string.please_enter_last_name));
                            lastNameEdit.requestFocus();
                        }
                    } else {
                        isValid = false;
                        tabHost.setCurrentTab(1);

                        panNumberEdit.setError(getResources().getString(R.string.please_enter_valid_pan_number));
                        panNumberEdit.requestFocus();
                    }
                } else {
                    isValid = false;
                    tabHost.setCurrentTab(1);

                    panNumberEdit.setError(getResources().getString(R.string.please_enter_pan_number));
                    panNumberEdit.requestFocus();
                }
            } else {
                isValid = false;
                tabHost.setCurrentTab(0);
                Toast.makeText(this, R.string.please_select_ward_circle, Toast.LENGTH_LONG).show();
            }
        } else {
            isValid = false;
            tabHost.setCurrentTab(0);
            Toast.makeText(this, R.string.please_select_city_area, Toast.LENGTH_LONG).show();
        }

        if (isValid) {
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, Attachment> attachments = new HashMap<>();
            // Correction requests send application_type "2" with the PAN, surrender PAN and GSTN
            // fields. New applications send "1" with the selected city and ward ids.
            if (isPanCorrection) {
                params.put(AppUtils.encrypt("application_type"), AppUtils.encrypt("2"));

                params.put(AppUtils.encrypt("pan_number"), AppUtils.encrypt(panNumberEdit.getText().toString().trim()));

                params.put(AppUtils.encrypt("surrender_pan1_1"), AppUtils.encrypt(surrenderPan1Edit.getText().toString().trim()));
                params.put(AppUtils.encrypt("surrender_pan1_2"), AppUtils.encrypt(surrenderPan2Edit.getText().toString().trim()));
                params.put(AppUtils.encrypt("surrender_pan1_3"), AppUtils.encrypt(surrenderPan3Edit.getText().toString().trim()));
                params.put(AppUtils.encrypt("surrender_pan1_4"), AppUtils.encrypt(surrenderPan4Edit.getText().toString().trim()));

                params.put(AppUtils.encrypt("gstn_number"), AppUtils.encrypt(gstNumberEdit.getText().toString().trim()));
                // No area detail for correction mode
                // No ao detail for correction mode
            } else {
                params.put(AppUtils.encrypt("application_type"), AppUtils.encrypt("1"));

                // The casts depend on the spinners holding City and Ward objects, which is what
                // onResponse puts in them.
                City city = (City) citySpinner.getSelectedItem();
                params.put(AppUtils.encrypt("city_id"), AppUtils.encrypt(city.city_id));

                Ward ward = (Ward) wardSpinner.getSelectedItem();
                params.put(AppUtils.encrypt("ward_id"), AppUtils.encrypt(ward.ward_id));
            }

            // Stays 0 when the spinner text matches none of the ten category strings, and 0 is
            // then sent as the category.
            Integer applicant_category_id = 0;
            // Matched by display text against string resources, so the spinner entries must come
            // from those same resources for a match in any language.
            String applicant_category = applicantCategorySpinner.getSelectedItem().toString().trim();
            if (applicant_category.equals(getResources().getString(R.string.individual))) {
                applicant_category_id = ApplicantCategory.INDIVIDUAL;
            } else if (applicant_category.equals(getResources().getString(R.string.firm))) {
                applicant_category_id = ApplicantCategory.FIRM;
            } else if (applicant_category.equals(getResources().getString(R.string.artificial_juridical_person))) {
                applicant_category_id = ApplicantCategory.ARTIFICIAL_JURIDICAL_PERSON;
            } else if (applicant_category.equals(getResources().getString(R.string.association_of_persons))) {
                applicant_category_id = ApplicantCategory.ASSOCIATION_OF_PERSONS;
            } else if (applicant_category.equals(getResources().getString(R.string.government))) {
                applicant_category_id = ApplicantCategory.GOVERNMENT;
            } else if (applicant_category.equals(getResources().getString(R.string.body_of_individuals))) {
                applicant_category_id = ApplicantCategory.BODY_OF_INDIVIDUALS;
            } else if (applicant_category.equals(getResources().getString(R.string.hindu_undivided_family))) {
                applicant_category_id = ApplicantCategory.HINDU_UNDIVIDED_FAMILY;
            } else if (applicant_category.equals(getResources().getString(R.string.limited_liability___partnership))) {
                applicant_category_id = ApplicantCategory.LIMITED_LIABILITY_PARTNERSHIP;
            } else if (applicant_category.equals(getResources().getString(R.string.local_authority))) {
                applicant_category_id = ApplicantCategory.LOCAL_AUTHORITY;
            } else if (applicant_category.equals(getResources().getString(R.string.trust))) {
                applicant_category_id = ApplicantCategory.TRUST;
            }

            params.put(AppUtils.encrypt("applicant_category"), AppUtils.encrypt(applicant_category_id.toString()));

            params.put(AppUtils.encrypt("last_name"), AppUtils.encrypt(lastNameEdit.getText().toString().trim()));
            params.put(AppUtils.encrypt("first_name"), AppUtils.encrypt(firstNameEdit.getText().toString().trim()));
            params.put(AppUtils.encrypt("middle_name"), AppUtils.encrypt(middleNameEdit.getText().toString().trim()));
            params.put(AppUtils.encrypt("name_on_card"), AppUtils.encrypt(nameOnCardEdit.getText().toString().trim()));

            // Sends "1" when the single-parent Yes button is checked and "0" otherwise.
            Integer mother_single_parent = 0;
            if (yesRadioButton.isChecked()) {
                mother_single_parent = 1;
            }
            params.put(AppUtils.encrypt("mother_single_parent"), AppUtils.encrypt(mother_single_parent.toString()));

            params.put(AppUtils.encrypt("father_last_name"), AppUtils.encrypt(fatherLastNameEdit.getText().toString().trim()));
            params.put(AppUtils.encrypt("father_first_name"), AppUtils.encrypt(fatherFirstNameEdit.getText().toString().trim()));
            params.put(AppUtils.encrypt("father_middle_name"), AppUtils.encrypt(fatherMiddleNameEdit.getText().toString().trim()));

            params.put(AppUtils.encrypt("mother_last_name"), AppUtils.encrypt(motherLastNameEdit.getText().toString().trim()));
            params.put(AppUtils.encrypt("mother_first_name"), AppUtils.encrypt(motherFirstNameEdit.getText().toString().trim()));
            params.put(AppUtils.encrypt("mother_middle_name"), AppUtils.encrypt(motherMiddleNameEdit.getText().toString().trim()));

            params.put(AppUtils.encrypt("name_on_aadhaar"), AppUtils.encrypt(nameOnAadhaarEdit.getText().toString().trim()));
            params.put(AppUtils.encrypt("aadhaar_number"), AppUtils.encrypt(aadhaarNumberEdit.getText().toString().trim()));

            // Turns the displayed dd/MM/yyyy date into yyyy-MM-dd, for example "05/03/1990"
            // becomes "1990-03-05". If the text cannot be parsed, today's date is sent instead.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date dbd;
            try {
                // SimpleDateFormat is lenient by default, so an impossible date rolls over:
                // "31/02/1990" parses to 3 March 1990.
                dbd = sdf.parse(birthDateEdit.getText().toString().trim());
            } catch (Exception e) {
                dbd = new Date();
            }

            @SuppressLint("SimpleDateFormat") SimpleDateFormat newDf = new SimpleDateFormat("yyyy-MM-dd");
            String birth_date;
            try {
                birth_date = newDf.format(dbd);
            } catch (Exception e) {
                birth_date = "";
            }
            params.put(AppUtils.encrypt("birth_incorporation_date"), AppUtils.encrypt(birth_date));

            // GenderTypes.resolveGender maps the selected spinner text to a value whose string
            // form is sent as the gender parameter.
            String gender = GenderTypes.resolveGender(this, genderSpinner.getSelectedItem().toString().trim()).toString();
            params.put(AppUtils.encrypt("gender"), AppUtils.encrypt(gender));

            params.put(AppUtils.encrypt("mobile_number"), AppUtils.encrypt(mobileNumberEdit.getText().toString().trim()));
            params.put(AppUtils.encrypt("email_address"), AppUtils.encrypt(emailAddressEdit.getText().toString().trim()));

            // Already guaranteed non-null by the validation above. The dispatch state is sent by
            // its StateItem id.
            if (dispatchStateSpinner.getSelectedItem() != null) {
                StateItem dispatchState = (StateItem) dispatchStateSpinner.getSelectedItem();
                params.put(AppUtils.encrypt("dispatch_state_id"), AppUtils.encrypt(dispatchState.id));
            }

            // The three proof parameters are always sent as encrypted empty strings.
            params.put(AppUtils.encrypt("identity_proof"), AppUtils.encrypt(""));
            params.put(AppUtils.encrypt("address_proof"), AppUtils.encrypt(""));
            params.put(AppUtils.encrypt("birth_date_proof"), AppUtils.encrypt(""));

            // pan_card_type is 1 when the physical-card button is checked and 2 in every other
            // case.
            Integer e_pan = 1;
            if (!physicalPanRadioButton.isChecked()) {
                e_pan = 2;
            }
            params.put(AppUtils.encrypt("pan_card_type"), AppUtils.encrypt(e_pan.toString()));

            // The hidden URI text view is filled only by onActivityResult after a file within the
            // size limit was chosen. When it is empty, no attachment is added.
            if (!FormUtils.isTextEmpty(uriFileNameTextView, "")) {
                Uri selectedUri = Uri.parse(uriFileNameTextView.getText().toString().trim());
                if (selectedUri != null) {
                    byte[] fileBytes = AppUtils.readUriBytes(this, selectedUri);
                    String mimeType = AppUtils.getMimeType(this, selectedUri);
                    String ext = AppUtils.getFileExtension(this, selectedUri);
                    // If the bytes, MIME type or extension cannot be resolved, the form is still
                    // sent, just without the attachment.
                    if (fileBytes != null && mimeType != null && ext != null) {
                        // Renames the upload to a timestamped name, for example
                        // "form49a_1700000000000.pdf" for a PDF, and sends it under the
                        // form_49a_document key.
                        String newName = "form49a_" + System.currentTimeMillis() + "." + ext;
                        attachments.put("form_49a_document", new Attachment(newName, fileBytes, mimeType));
                    }
                }
            }

            // The params and attachments maps are handed to RequestTask, which runs the submission
            // with this activity as its listener.
            new RequestTask(this, ApiUrls.SUBMIT_PAN, params, attachments, this, true).execute();
        }
    }

    public final void openFileChooser() {
        String[] mimeTypes = {"application/pdf", "image/*"};
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 is the only one onActivityResult handles.
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_file)), 1);
    }

    @Override
    public void onStatesLoaded(ArrayList<StateItem> states) {
        dispatchStateSpinner.setItem(states);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // Get URI of the selected file
                    Uri uri = data.getData();

                    // Get size of the selected file
                    Long size;
                    // try-with-resources closes the cursor. If the query returns null, the
                    // resulting exception is caught by the outer handler.
                    try (@SuppressLint("Recycle") Cursor returnCursor = getContentResolver().query(uri, null, null, null, null)) {
                        returnCursor.moveToFirst();
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        size = returnCursor.getLong(sizeIndex);
                    }

                    // If size of the selected file is less than or equal to (3 * 1024 * 1024) bytes, it is valid.
                    // Otherwise, showing a toast.
                    if (size <= (3 * 1024 * 1024)) {
                        // The path is only for display. The full URI string is what onSubmitClick
                        // parses to read the file.
                        fileNameTextView.setText(uri.getPath());
                        uriFileNameTextView.setText(uri.toString());
                    } else {
                        Toast.makeText(this, R.string.file_size_3072_kb, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a date picker that starts on the date already in the field, or on today when the field
     * is empty.
     */
    public void onBirthDateClick(View v) {
        // Initialize calendar with the date from the birthDateEdit or current date
        Calendar c = Calendar.getInstance();
        if (!FormUtils.isEmpty(birthDateEdit, "")) {
            Date date;
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                date = sdf.parse(birthDateEdit.getText().toString().trim());
            } catch (ParseException e) {
                // On a parse failure the calendar is seeded from FormUtils.fallbackDate instead of
                // the field text.
                date = FormUtils.fallbackDate(e);
            }
            c.setTime(date);
        }

        // Calendar.MONTH is zero-based, so March is 2. DatePickerDialog takes it in the same form.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a date picker dialog
        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // Show the selected date in the birth date field
                Date date;
                try {
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    // The picker also gives a zero-based month, hence i1 + 1. For example (1990,
                    // 2, 5) becomes "5/3/1990", which is then reformatted to "05/03/1990".
                    date = sdf.parse(i2 + "/" + (i1 + 1) + "/" + i);
                } catch (ParseException e) {
                    date = FormUtils.fallbackDate(e);
                }
                String selectedDate = FormUtils.formatDate("dd/MM/yyyy", date);
                birthDateEdit.setText(selectedDate);
            }
        }, year , month, day);
        // The dialog and its picker are passed to FormUtils.configureDatePicker for further setup.
        FormUtils.configureDatePicker(pickerDialog.getDatePicker(), pickerDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_p_a_n_card);
        getSupportActionBar().setTitle(R.string.new_pan_card);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intentLaunch = getIntent();
        // Without the extra, the activity stays in new-application mode.
        if (intentLaunch.hasExtra("is_pan_correction")) {
            isPanCorrection = intentLaunch.getBooleanExtra("is_pan_correction", false);
        }

        relativeLayout = findViewById(R.id.relativeLayout);
        noteTextView = findViewById(R.id.tvNote);
        submitButton = findViewById(R.id.btnSubmit);

        tabHost = findViewById(R.id.tabHost);
        citySpinner = findViewById(R.id.spCity);
        wardSpinner = findViewById(R.id.spWard);

        areaCodeEdit = findViewById(R.id.txtAreaCode);
        aoTypeEdit = findViewById(R.id.txtAOType);

        rangeCodeEdit = findViewById(R.id.txtRangeCode);
        aoNoEdit = findViewById(R.id.txtAONo);

        applicantCategorySpinner = findViewById(R.id.spApplicantCategory);
        firstNameEdit = findViewById(R.id.txtFirstName);

        lastNameEdit = findViewById(R.id.txtLastName);
        middleNameEdit = findViewById(R.id.txtMiddleName);
        nameOnCardEdit = findViewById(R.id.txtNameOnCard);

        yesRadioButton = findViewById(R.id.rbYes);
        RadioButton noRadioButton = findViewById(R.id.rbNo);

        fatherFirstNameEdit = findViewById(R.id.txtFatherFirstName);
        fatherLastNameEdit = findViewById(R.id.txtFatherLastName);
        fatherMiddleNameEdit = findViewById(R.id.txtFatherMiddleName);

        motherLastNameEdit = findViewById(R.id.txtMotherLastName);
        motherFirstNameEdit = findViewById(R.id.txtMotherFirstName);
        motherMiddleNameEdit = findViewById(R.id.txtMotherMiddleName);
        nameOnAadhaarEdit = findViewById(R.id.txtNameOnAadhaar);
        aadhaarNumberEdit = findViewById(R.id.txtAadhaarNumber);
        birthDateEdit = findViewById(R.id.txtBirthDate);

        genderSpinner = findViewById(R.id.spGender);
        mobileNumberEdit = findViewById(R.id.txtMobileNumber);
        emailAddressEdit = findViewById(R.id.txtEmailAddress);

        dispatchStateSpinner = findViewById(R.id.spDispatchState);
        Spinner identityProofSpinner = findViewById(R.id.spIdentityProof);
        Spinner addressProofSpinner = findViewById(R.id.spAddressProof);
        Spinner birthDateProofSpinner = findViewById(R.id.spBirthDateProof);

        physicalPanRadioButton = findViewById(R.id.rbPhysicalePANCard);
        RadioButton ePanRadioButton = findViewById(R.id.rbOnlyePANCard);

        fileNameTextView = findViewById(R.id.tvFileName);
        chooseFileButton = findViewById(R.id.btnChooseFile);

        panNumberEdit = findViewById(R.id.txtPANNumber);
        surrenderPan1Edit = findViewById(R.id.txtSurrenderPAN1);
        surrenderPan2Edit = findViewById(R.id.txtSurrenderPAN2);
        surrenderPan3Edit = findViewById(R.id.txtSurrenderPAN3);
        surrenderPan4Edit = findViewById(R.id.txtSurrenderPAN4);
        gstNumberEdit = findViewById(R.id.txtGSTNo);

        uriFileNameTextView = findViewById(R.id.tvUriFileName);

        // The name fields are forced to upper case as they are typed, which means afterTextChanged
        // builds name-on-card from upper-case text.
        lastNameEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        firstNameEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        middleNameEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        nameOnCardEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        fatherLastNameEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        fatherFirstNameEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        fatherMiddleNameEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        motherLastNameEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        motherFirstNameEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        motherMiddleNameEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        nameOnAadhaarEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        // The PAN field is upper case and at most 10 characters long, and in correction mode
        // AppUtils.isValidPan checks it again at submit time.
        panNumberEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(10) });
        noteTextView.setSelected(true);

        // A TabHost found by id must call setup() before any tabs are added.
        tabHost.setup();

        // Tabs are added in the order that the setCurrentTab indices in onSubmitClick rely on: 0
        // is the office, 1 is the PAN, 2 is personal details and 3 is documents.
        TabHost.TabSpec spec = tabHost.newTabSpec(getResources().getString(R.string.accessing_office));
        spec.setContent(R.id.tab1);
        spec.setIndicator(getResources().getString(R.string.accessing_office));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(getResources().getString(R.string.pan));
        spec.setContent(R.id.tab2);
        spec.setIndicator(getResources().getString(R.string.pan));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(getResources().getString(R.string.personal));
        spec.setContent(R.id.tab3);
        spec.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(spec);

        spec = tabHost.newTabSpec(getResources().getString(R.string.documents));
        spec.setContent(R.id.tab4);
        spec.setIndicator(getResources().getString(R.string.documents));
        tabHost.addTab(spec);

        // Only the three applicant name fields are watched, because those are the fields that feed
        // name-on-card.
        lastNameEdit.addTextChangedListener(this);
        middleNameEdit.addTextChangedListener(this);
        firstNameEdit.addTextChangedListener(this);

        // Correction mode hides the office tab indicator and opens on the PAN tab. New-application
        // mode hides the PAN tab indicator and stays on tab 0.
        if (isPanCorrection) {
            TabWidget tabWidget = tabHost.getTabWidget();
            View tabIndicator = tabWidget.getChildTabViewAt(0);
            tabIndicator.setVisibility(View.GONE);
            tabHost.setCurrentTab(1);

            getSupportActionBar().setTitle(R.string.pan_correction);
        } else {
            TabWidget tabWidget = tabHost.getTabWidget();
            View tabIndicator = tabWidget.getChildTabViewAt(1);
            tabIndicator.setVisibility(View.GONE);
        }

        ViewUtils.styleButtons(submitButton, chooseFileButton);

        // Only new applications need cities. requestType is set before the request runs so that
        // onResponse parses the reply as cities.
        if (!isPanCorrection) {
            requestType = cityRequestType;
            new ProgressRequest(this, ApiUrls.CITY_LIST, new HashMap<>(), this, true).execute();
        }

        // Loads the dispatch states in both modes. The result arrives in onStatesLoaded.
        StateLoader stateLoader = new StateLoader(this, this, true);
        stateLoader.loadStates();

        // Tapping the note opens a dialog that lists every note gathered in newsTitles and renders
        // each one with HtmlListAdapter.
        noteTextView.setOnClickListener(v -> {
            Dialog dialog = new Dialog(NewPANCard.this);
            dialog.setContentView(R.layout.news_view);

            ListView lvNewsList = dialog.findViewById(R.id.lvNewsList);
            HtmlListAdapter newListAdapter = new HtmlListAdapter(NewPANCard.this, R.layout.list_item_news, newsTitles);
            lvNewsList.setAdapter(newListAdapter);

            dialog.show();
        });

        // The service_type value is encrypted, but its key is sent as it is, unlike the keys in
        // onSubmitClick.
        HashMap<String, String> params = new HashMap<>();
        params.put("service_type", AppUtils.encrypt("Nsdl Pan"));

        // Each note string returned by the loader is delivered to onResult(String).
        NoteLoader noteLoader = new NoteLoader(this, ApiUrls.NOTE, params, this, false);
        noteLoader.loadNote();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 7844:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFileChooser();
                } else {
                    Snackbar.make(relativeLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(relativeLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * A city entry for the city spinner. toString returns the name, so the spinner shows city_name
     * while onSubmitClick sends city_id.
     */
    public class City {
        public String city_id, city_name;
        public City(String city_id, String city_name) {
            this.city_id = city_id;
            this.city_name = city_name;
        }

        @Override
        public String toString() {
            return city_name;
        }
    }

    /**
     * A ward entry for the ward spinner. toString returns ward_name for display, and ward_id is
     * the value submitted.
     */
    public class Ward {
        public String ward_id, ward_name, area_code, ao_type, range_code, ao_no;
        public Ward(String ward_id, String ward_name, String area_code, String ao_type, String range_code, String ao_no) {
            this.ward_id = ward_id;
            this.ward_name = ward_name;
            this.area_code = area_code;
            this.ao_type = ao_type;
            this.range_code = range_code;
            this.ao_no = ao_no;
        }

        @Override
        public String toString() {
            return ward_name;
        }
    }

    @Override
    public void onResult(String result) {
        newsTitles.add(result);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noteTextView.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_COMPACT));
        } else {
            noteTextView.setText(Html.fromHtml(result));
        }
    }

    @Override
    public void onResult(String result, boolean isConnected) {
        if (!isConnected) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // Status "1" shows the server message and closes the activity. Every other status
                // keeps the form open and shows a dialog that cannot be dismissed by tapping
                // outside.
                if (status.equals("1")) {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // When a data object is present, its values are joined with line breaks under
                    // the message as the title. For example {"a":"x","b":"y"} gives "x\ny". An
                    // empty data object leaves the dialog with a title but no body.
                    if (jsonObject.has("data")) {
                        builder.setTitle(message);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String msg = "";
                        for (Iterator<String> iter = data.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            if (!msg.equals("")) {
                                msg += "\n";
                            }
                            msg += data.getString(key);
                            builder.setMessage(msg);
                        }
                    } else {
                        builder.setMessage(message);
                    }
                    builder.setCancelable(false);
                    builder.setNeutralButton(R.string.ok, (dialog, id) -> dialog.dismiss());

                    AlertDialog alertDialog = builder.create();
                    // show() is wrapped in a try block, so an exception raised while showing the
                    // dialog is only logged.
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(NewPANCard.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }
}
