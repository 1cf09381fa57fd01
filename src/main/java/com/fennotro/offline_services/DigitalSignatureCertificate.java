/*
 * Collects an applicant's details for a digital signature certificate on a three-tab form and
 * submits them, with up to three document files, to a remote endpoint. On start it loads the list
 * of states and a service note. Choosing a state loads its districts. The document buttons set a
 * shared target index, ask for storage permission, then open a file picker, and the picked file's
 * URI is stored in a hidden text view for that document. On submit the form is validated in a
 * fixed order, then the encrypted fields and attachments are sent, and the server's JSON reply is
 * shown as a toast or a dialog.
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
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.AppUtils;
import app.api.ApiUrls;
import app.api.Attachment;
import app.api.DistrictListener;
import app.api.DistrictLoader;
import app.api.DscTypeConstants;
import app.api.District;
import app.api.HtmlListAdapter;
import app.api.NoteLoader;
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

import org.json.JSONObject;

/**
 * Acts as the callback for the four loaders and tasks it starts: StateLoader reports to
 * onStatesLoaded, DistrictLoader to onDistrictsLoaded, NoteLoader to onResult(String), and the
 * submit RequestTask to onResult(String, boolean).
 */
public class DigitalSignatureCertificate extends AppCompatActivity implements StateListCallback, DistrictListener, ResultListener, StringCallback {

    /**
     * Personal fields (names, PAN, Aadhaar, mobile, email) sit on tab 0 and address fields on tab
     * 1; onSubmitClick switches to the matching tab when one of them fails validation.
     */
    public EditText etLastName, etFirstName, etMiddleName, etPanNumber, etAadhaarNumber, etEmailAddress, etMobileNumber,
            etAddress, etFlatNo, etPremises, etPincode, etArea;
    public SmartMaterialSpinner stateSpinner, districtSpinner;
    /**
     * The three Uri views hold each chosen file's URI as text, and onSubmitClick parses that text
     * back to read the file; the FileName views only show the URI path to the user.
     */
    public TextView photoFileNameView, panFileNameView, aadhaarFileNameView, photoUriView, panUriView, aadhaarUriView, noteText;
    public Button submitButton, photoChooseButton, panChooseButton, aadhaarChooseButton;
    public RelativeLayout relativeLayout;

    /**
     * The picker is started with this code, and onActivityResult ignores results that carry any
     * other code.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Must match the case in onRequestPermissionsResult, or a granted permission would never open
     * the picker.
     */
    private static final int PERMISSION_CODE = 7844;

    /**
     * Records which document the next picked file belongs to: 0 photo, 1 PAN card, 2 Aadhaar card.
     * The initial -1 matches no branch in onActivityResult, so a pick made before any button press
     * is dropped.
     */
    public int pendingFileTarget = -1;
    public Spinner dscTypeSpinner;

    /**
     * Gathers every note string passed to onResult(String); the note dialog lists all of them, not
     * only the latest.
     */
    public ArrayList<String> newsItems = new ArrayList<>();
    public TabHost tabHost;

    /**
     * Runs the checks as one else-if chain, so only the first failing field is flagged per tap.
     * The request is built and sent only when every check passes.
     */
    public void onSubmitClick(View view) {
        Boolean isValid = false;
        EditText editText = null;
        if (FormUtils.isEmpty(etLastName, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            etLastName.setError(getResources().getString(R.string.please_enter_last_name));
            editText = etLastName;
        } else if (FormUtils.isEmpty(etFirstName, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            etFirstName.setError(getResources().getString(R.string.please_enter_first_name));
            editText = etFirstName;
        } else if (FormUtils.isEmpty(etMiddleName, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            etMiddleName.setError(getResources().getString(R.string.please_enter_middle_name));
            editText = etMiddleName;
        } else if (FormUtils.isEmpty(etPanNumber, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            etPanNumber.setError(getResources().getString(R.string.please_enter_pan_number));
            editText = etPanNumber;
        } else if (!AppUtils.isValidPan(etPanNumber.getText().toString().trim())) {
            isValid = false;
            tabHost.setCurrentTab(0);
            etPanNumber.setError(getResources().getString(R.string.please_enter_valid_pan_number));
            editText = etPanNumber;
        } else if (FormUtils.isEmpty(etAadhaarNumber, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            etAadhaarNumber.setError(getResources().getString(R.string.please_enter_aadhaar_card_no));
            editText = etAadhaarNumber;
        } else if (FormUtils.getLength(etAadhaarNumber) != 12) {
            isValid = false;
            tabHost.setCurrentTab(0);
            etAadhaarNumber.setError(getResources().getString(R.string.please_enter_valid_aadhaar_card_no));
            editText = etAadhaarNumber;
        } else if (FormUtils.isEmpty(etMobileNumber, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            etMobileNumber.setError(getResources().getString(R.string.please_enter_mobile_number));
            editText = etMobileNumber;
        } else if (FormUtils.getLength(etMobileNumber) != 10) {
            isValid = false;
            tabHost.setCurrentTab(0);
            etMobileNumber.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            editText = etMobileNumber;
        } else if (FormUtils.isEmpty(etEmailAddress, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            etEmailAddress.setError(getResources().getString(R.string.please_enter_email_address));
            editText = etEmailAddress;
        } else if (!FormUtils.matchesPattern(etEmailAddress, Patterns.EMAIL_ADDRESS)) {
            isValid = false;
            tabHost.setCurrentTab(0);
            etEmailAddress.setError(getResources().getString(R.string.please_enter_valid_email_address));
            editText = etEmailAddress;
        } else if (FormUtils.isEmpty(etAddress, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            etAddress.setError(getResources().getString(R.string.please_enter_address));
            editText = etAddress;
        } else if (FormUtils.isEmpty(etFlatNo, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            etFlatNo.setError(getResources().getString(R.string.please_enter_flat_door_block_no));
            editText = etFlatNo;
        } else if (FormUtils.isEmpty(etPremises, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            etPremises.setError(getResources().getString(R.string.please_enter_premises_building_road_street_lane_post));
            editText = etPremises;
        } else if (FormUtils.isEmpty(etPincode, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            etPincode.setError(getResources().getString(R.string.please_enter_pin_zip_code));
            editText = etPincode;
        } else if (FormUtils.getLength(etPincode) != 6) {
            isValid = false;
            tabHost.setCurrentTab(1);
            etPincode.setError(getResources().getString(R.string.please_enter_valid_pin_zip_code));
            editText = etPincode;
        } else if (stateSpinner.getSelectedItem() == null) {
            isValid = false;
            tabHost.setCurrentTab(1);
            Toast.makeText(DigitalSignatureCertificate.this, R.string.please_select_state_union_territory, Toast.LENGTH_LONG).show();
        } else if (districtSpinner.getSelectedItem() == null) {
            isValid = false;
            tabHost.setCurrentTab(1);
            Toast.makeText(DigitalSignatureCertificate.this, R.string.please_select_town_district, Toast.LENGTH_LONG).show();
        } else if (FormUtils.isEmpty(etArea, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            etArea.setError(getResources().getString(R.string.please_enter_area_taluka_subdivision));
            editText = etArea;
        } else {
            isValid = true;
        }

        // Focus moves to the flagged field only when one was set; the spinner failures just switch
        // the tab.
        if (!isValid) {
            if (editText != null)
                editText.requestFocus();
        } else {
            HashMap<String, String> data = new HashMap<>();
            // The DSC type is matched against the localized labels of the spinner entries. If the
            // selected label matches none of the five, the code 0 is sent.
            Integer dscType = 0;
            if (dscTypeSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.class_2_with_signing))) {
                dscType = DscTypeConstants.CLASS_2_SIGNING;
            } else if (dscTypeSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.class_2_with_signing_and_encryption))) {
                dscType = DscTypeConstants.CLASS_2_SIGNING_ENCRYPTION;
            } else if (dscTypeSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.class_2_with_signing_and_organization_name))) {
                dscType = DscTypeConstants.CLASS_2_SIGNING_ORGANIZATION;
            } else if (dscTypeSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.class_2_with_signing_encryption_and_organization_name))) {
                dscType = DscTypeConstants.CLASS_2_SIGNING_ENCRYPTION_ORGANIZATION;
            } else if (dscTypeSpinner.getSelectedItem().toString().equals(getResources().getString(R.string.class_3))) {
                dscType = DscTypeConstants.CLASS_3;
            }
            // Both keys and values in data go through AppUtils.encrypt, so the server receives
            // every field name and value in that form.
            data.put(AppUtils.encrypt("dsc_type"), AppUtils.encrypt(dscType.toString()));
            // Each addField call gets the key produced by the previous call plus the plain name of
            // the next field, and returns a key for the following call. The order of these lines
            // therefore fixes which key each field is stored under, and reordering them would
            // shift the pairing.
            String lastNameKey = AppUtils.encrypt("last_name");
            lastNameKey = FormUtils.addField(etLastName, data, lastNameKey,"first_name");
            lastNameKey = FormUtils.addField(etFirstName, data, lastNameKey,"middle_name");
            lastNameKey = FormUtils.addField(etMiddleName, data, lastNameKey,"pan_no");
            lastNameKey = FormUtils.addField(etPanNumber, data, lastNameKey,"adhar_no");
            lastNameKey = FormUtils.addField(etAadhaarNumber, data, lastNameKey,"mobile_no");
            lastNameKey = FormUtils.addField(etMobileNumber, data, lastNameKey,"email");
            lastNameKey = FormUtils.addField(etEmailAddress, data, lastNameKey,"address");
            lastNameKey = FormUtils.addField(etAddress, data, lastNameKey,"block_no");
            lastNameKey = FormUtils.addField(etFlatNo, data, lastNameKey,"lane");
            lastNameKey = FormUtils.addField(etPremises, data, lastNameKey,"pincode");
            // putField ends the chain for the pincode, using the key returned after "pincode" was
            // passed in, so no further key is produced.
            FormUtils.putField(etPincode, data, lastNameKey);
            // The cast relies on onStatesLoaded having filled the spinner with StateItem objects.
            // The earlier null check ensures a selection exists.
            StateItem stateItem = (StateItem) stateSpinner.getSelectedItem();
            data.put(AppUtils.encrypt("state_id"), AppUtils.encrypt(stateItem.id));
            // Districts come from onDistrictsLoaded, so this cast holds only for items set there.
            // The returned key, built with "city", is then used for the area text.
            District district = (District) districtSpinner.getSelectedItem();
            String districtKey = AppUtils.encrypt("district_id");
            districtKey = FormUtils.addIdField(district.id, data, districtKey,"city");
            data.put(districtKey, AppUtils.encrypt(etArea.getText().toString().trim()));

            // File data capturing
            HashMap<String, Attachment> attachments = new HashMap<>();

            // Photo
            if (!FormUtils.isTextEmpty(photoUriView, "")) {
                Uri uri = Uri.parse(photoUriView.getText().toString().trim());              // Gets uri from textview, to retrieve uri
                if (uri != null) {
                    byte[] fileBytes = AppUtils.readUriBytes(this, uri);                    // Read uri to bytes
                    String mimeType = AppUtils.getMimeType(this, uri);                      // Get mime type
                    String extension = AppUtils.getFileExtension(this, uri);                // Get file extension

                    // If the bytes, MIME type or extension cannot be obtained, the photo is left
                    // out and submission continues without it. The PAN and Aadhaar blocks below
                    // behave the same way.
                    if (fileBytes != null && mimeType != null && extension != null) {
                        // Names the upload as prefix, current milliseconds, a dot and the
                        // extension; for a JPEG photo this gives "photo_" followed by the
                        // millisecond count and ".jpg".
                        String fileName = FormUtils.startFileName("photo_").append(System.currentTimeMillis()).append(".").append(extension).toString();
                        // The map key is the form part name used for the photo; each document uses
                        // its own distinct key, so each can appear at most once.
                        attachments.put("photo_and_app_doc", new Attachment(fileName, fileBytes, mimeType));      // Add file to request
                    }
                }
            }

            // PAN card
            if (!FormUtils.isTextEmpty(panUriView, "")) {
                Uri uri = Uri.parse(panUriView.getText().toString().trim());                // Gets uri from textview, to retrieve uri
                if (uri != null) {
                    byte[] fileBytes = AppUtils.readUriBytes(this, uri);                    // Read uri to bytes
                    String mimeType = AppUtils.getMimeType(this, uri);                      // Get mime type
                    String extension = AppUtils.getFileExtension(this, uri);                // Get file extension

                    if (fileBytes != null && mimeType != null && extension != null) {
                        // Same naming as the photo, with the "pan_card_" prefix, sent under the
                        // PAN document part name.
                        String fileName = FormUtils.startFileName("pan_card_").append(System.currentTimeMillis()).append(".").append(extension).toString();
                        attachments.put("pan_card_doc", new Attachment(fileName, fileBytes, mimeType));   // Add file to request
                    }
                }
            }

            // Aadhaar card
            if (!FormUtils.isTextEmpty(aadhaarUriView, "")) {
                Uri uri = Uri.parse(aadhaarUriView.getText().toString().trim());            // Gets uri from textview, to retrieve uri
                if (uri != null) {
                    byte[] fileBytes = AppUtils.readUriBytes(this, uri);                    // Read uri to bytes
                    String mimeType = AppUtils.getMimeType(this, uri);                      // Get mime type
                    String extension = AppUtils.getFileExtension(this, uri);                // Get file extension

                    if (fileBytes != null && mimeType != null && extension != null) {
                        // Same naming again with the "aadhaar_card_" prefix, sent under the
                        // Aadhaar document part name.
                        String fileName = FormUtils.startFileName("aadhaar_card_").append(System.currentTimeMillis()).append(".").append(extension).toString();
                        attachments.put("adhar_doc", new Attachment(fileName, fileBytes, mimeType));   // Add file to request
                    }
                }
            }

            // Call request
            new RequestTask(DigitalSignatureCertificate.this, ApiUrls.SUBMIT_URL, data, attachments, this, Boolean.TRUE).execute();
        }
    }

    /**
     * If read access is already granted, the picker opens at once. Otherwise a request is made
     * here, and the picker opens later from onRequestPermissionsResult once the user grants it.
     */
    public final void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(DigitalSignatureCertificate.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(DigitalSignatureCertificate.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(DigitalSignatureCertificate.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CODE);
            } else {
                ActivityCompat.requestPermissions(DigitalSignatureCertificate.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_CODE);
            }
        } else {
            openFilePicker();
        }
    }

    public final void openFilePicker() {
        String[] mimeTypes = {"application/pdf", "image/jpg", "image/png", "image/gif", "image/jpeg"};

        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser result comes back to onActivityResult tagged with REQUEST_CODE.
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_file)), REQUEST_CODE);
    }

    @Override
    public void onStatesLoaded(ArrayList<StateItem> stateItems) {
        stateSpinner.setItem(stateItems);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                StateItem stateItem = (StateItem) stateSpinner.getItemAtPosition(position);
                DistrictLoader districtLoader = new DistrictLoader(DigitalSignatureCertificate.this, stateItem.id, DigitalSignatureCertificate.this, Boolean.TRUE);
                districtLoader.loadDistricts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }

    /**
     * Marks the Aadhaar card as the target for the next picked file before the permission and
     * picker flow begins.
     */
    public void onAadhaarFileClick(View view) {
        pendingFileTarget = 2;
        requestStoragePermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results from other requests are ignored, so the existing selection
        // is left as it was.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            try {
                // A null result intent or URI throws here, and the outer catch only logs it, so no
                // file gets recorded.
                Uri uri = data.getData();
                // The file size is read from the provider's OpenableColumns.SIZE column of the
                // first row, not from the file itself.
                Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);

                long fileSize;
                try {
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    returnCursor.moveToFirst();
                    fileSize = returnCursor.getLong(sizeIndex);
                } finally {
                    // The finally block closes the cursor even if reading the size throws.
                    returnCursor.close();
                }
                // The limits are in bytes: 102400 is 100 × 1024 for the photo, and 512000 is 500 ×
                // 1024 for the PAN and Aadhaar files. For example, a 150000-byte file is rejected
                // as a photo but accepted for either card.
                if (pendingFileTarget == 0) {                           // For photo
                    if (fileSize <= 102400L) {
                        // The path is shown for display only. The full URI string is what
                        // onSubmitClick later parses to read the file.
                        photoFileNameView.setText(uri.getPath());
                        photoUriView.setText(uri.toString());
                    } else {
                        Toast.makeText(DigitalSignatureCertificate.this, R.string.file_size_100_kb, Toast.LENGTH_LONG).show();
                    }
                } else if (pendingFileTarget == 1) {
                    if (fileSize <= 512000L) {                         //For PAN card
                        panFileNameView.setText(uri.getPath());
                        panUriView.setText(uri.toString());
                    } else {
                        Toast.makeText(DigitalSignatureCertificate.this, R.string.file_size_500_kb, Toast.LENGTH_LONG).show();
                    }
                } else if (pendingFileTarget == 2) {                                               //For Aadhaar card
                    if (fileSize <= 512000L) {
                        aadhaarFileNameView.setText(uri.getPath());
                        aadhaarUriView.setText(uri.toString());
                    } else {
                        Toast.makeText(DigitalSignatureCertificate.this, R.string.file_size_500_kb, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply every id looked up below; each view is fetched once here and
        // reused by the other methods.
        setContentView(R.layout.activity_digital_signature_certificate);

        getSupportActionBar().setTitle(R.string.digital_signature_certificate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        noteText = (TextView) findViewById(R.id.tvNote);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        tabHost = (TabHost) findViewById(R.id.tabHost);
        dscTypeSpinner = (Spinner) findViewById(R.id.spDSCType);
        etLastName = (EditText) findViewById(R.id.txtLastName);
        etFirstName = (EditText) findViewById(R.id.txtFirstName);
        etMiddleName = (EditText) findViewById(R.id.txtMiddleName);
        etPanNumber = (EditText) findViewById(R.id.txtPANNumber);
        etAadhaarNumber = (EditText) findViewById(R.id.txtAadhaarNumber);
        etEmailAddress = (EditText) findViewById(R.id.txtEmailAddress);
        etMobileNumber = (EditText) findViewById(R.id.txtMobileNumber);
        etAddress = (EditText) findViewById(R.id.txtAddress);
        etFlatNo = (EditText) findViewById(R.id.txtFlatNo);
        etPremises = (EditText) findViewById(R.id.txtPremises);
        etPincode = (EditText) findViewById(R.id.txtPincode);
        stateSpinner = (SmartMaterialSpinner) findViewById(R.id.spState);
        districtSpinner = (SmartMaterialSpinner) findViewById(R.id.spDistrict);
        etArea = (EditText) findViewById(R.id.txtArea);
        photoFileNameView = (TextView) findViewById(R.id.tvPhotoFileName);
        photoChooseButton = (Button) findViewById(R.id.btnPhotoChooseFile);
        panFileNameView = (TextView) findViewById(R.id.tvPANFileName);
        panChooseButton = (Button) findViewById(R.id.btnPANChooseFile);
        aadhaarFileNameView = (TextView) findViewById(R.id.tvAadhaarFileName);
        aadhaarChooseButton = (Button) findViewById(R.id.btnAadhaarChooseFile);

        photoUriView = (TextView) findViewById(R.id.tvUriPhotoFileName);
        panUriView = (TextView) findViewById(R.id.tvUriPANFileName);
        aadhaarUriView = (TextView) findViewById(R.id.tvUriAadhaarFileName);

        // PAN input is forced to upper case and capped at 10 characters, and the three name fields
        // are forced to upper case as the user types.
        etPanNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        etLastName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        etFirstName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        etMiddleName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        noteText.setSelected(true);

        // setup() must run before addTab on a TabHost that was found in a layout. Tabs are added
        // in the order personal, address, documents, giving the indices 0, 1 and 2 that
        // onSubmitClick uses.
        tabHost.setup();

        TabHost.TabSpec spec1 = tabHost.newTabSpec(getResources().getString(R.string.personal));
        spec1.setContent(R.id.tab1);
        spec1.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(spec1);

        TabHost.TabSpec spec2 = tabHost.newTabSpec(getResources().getString(R.string.address));
        spec2.setContent(R.id.tab2);
        spec2.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(spec2);

        TabHost.TabSpec spec3 = tabHost.newTabSpec(getResources().getString(R.string.documents));
        spec3.setContent(R.id.tab3);
        spec3.setIndicator(getResources().getString(R.string.documents));
        tabHost.addTab(spec3);

        // The submit button and the three file buttons get their styling in one call.
        ViewUtils.applyButtonTheme(submitButton, photoChooseButton, panChooseButton, aadhaarChooseButton);

        // States load as soon as the screen is created; the district spinner stays empty until a
        // state is selected.
        StateLoader stateLoader = new StateLoader(DigitalSignatureCertificate.this, DigitalSignatureCertificate.this, Boolean.TRUE);
        stateLoader.loadStates();

        // Tapping the note opens a dialog that renders every collected note through
        // HtmlListAdapter, drawing on the same newsItems list that onResult(String) appends to.
        noteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(DigitalSignatureCertificate.this);
                dialog.setContentView(R.layout.news_view);
                ListView listView = (ListView) dialog.findViewById(R.id.lvNewsList);
                HtmlListAdapter listAdapter = new HtmlListAdapter(DigitalSignatureCertificate.this, R.layout.list_item_news, newsItems);
                listView.setAdapter(listAdapter);
                dialog.show();
            }
        });

        HashMap<String, String> data = new HashMap<>();
        // Only the value is encrypted here and the "service_type" key is sent as is, unlike the
        // submit request. The note text arrives through onResult(String).
        data.put("service_type", AppUtils.encrypt("Digital Signature"));
        NoteLoader noteLoader = new NoteLoader(this, ApiUrls.NOTE_URL, data, this, Boolean.FALSE);
        noteLoader.loadNote();
    }

    //this is a clicklistener for PAN choose file button
    public void onPANFileClick(View view) {
        // Marks the PAN card as the target so that onActivityResult applies the 500 KB limit and
        // fills the PAN views.
        pendingFileTarget = 1;
        requestStoragePermission();
    }

    //this is a clicklistener for photo choose file button
    public void onPhotoFileClick(View view) {
        // Marks the photo as the target so that onActivityResult applies the 100 KB limit and
        // fills the photo views.
        pendingFileTarget = 0;
        requestStoragePermission();
    }

    // Called with the result of the storage permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results tagged with PERMISSION_CODE are handled; any other request code falls
        // through the switch without effect.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CODE:
                // If permission granted, open file picker
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    openFilePicker();
                else {                                                                                              // If permission not granted
                    // A duration of 0 is Snackbar.LENGTH_LONG. Denial only shows the message, and
                    // the pending target stays set until the next button press.
                    Snackbar.make(relativeLayout, R.string.permission_denied, 0).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs each time the screen comes to the foreground. It only warns the user and
        // blocks neither loading nor submitting.
        if (!NetworkUtils.isConnected(DigitalSignatureCertificate.this)) {
            Snackbar.make(relativeLayout, R.string.no_internet, 0).show();
        }
    }

    // ActionBar back button pressed function call
    @Override
    public boolean onSupportNavigateUp() {
        // Delegates the action-bar Up arrow to the back-button behaviour, which closes this
        // screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResult(String result) {
        // Each note result is kept for the dialog, while the note view shows only the most recent
        // one.
        newsItems.add(result);
        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N); older
        // devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noteText.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_COMPACT));
        } else {
            noteText.setText(Html.fromHtml(result));
        }
    }

    @Override
    public void onDistrictsLoaded(ArrayList<District> districtItems) {
        // Replaces the district list with the districts of the newly selected state.
        districtSpinner.setItem(districtItems);
    }

    @Override
    public void onResult(String result, boolean status) {
        // Only a false status is parsed; a true status leaves the screen as it is with no message
        // shown.
        if (!status) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String response_code = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // A "status" of "1" shows the server message and finishes the activity, returning
                // the user to the previous screen.
                if (response_code.equals("1")) {
                    Toast.makeText(DigitalSignatureCertificate.this, message, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    String output = "";
                    AlertDialog.Builder builder = new AlertDialog.Builder(DigitalSignatureCertificate.this);
                    // With a "data" object, the message becomes the title and each value becomes
                    // one line of the body. For example, data {"pan_no":"Invalid
                    // PAN","email":"Already used"} gives "Invalid PAN\nAlready used", in the order
                    // the keys iterator returns them.
                    if (jsonObject.has("data")) {
                        builder.setTitle(message);
                        JSONObject data_object = jsonObject.getJSONObject("data");
                        Iterator<String> keys = data_object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (!output.equals("")) {
                                output += "\n";
                            }
                            output += data_object.getString(key);
                            // The message is reset on every iteration, so the dialog ends up
                            // showing the fully joined text.
                            builder.setMessage(output);
                        }
                    } else {
                        builder.setMessage(message);
                    }

                    // The dialog cannot be dismissed by tapping outside it; the user must press
                    // OK, and the form stays open for corrections.
                    builder.setCancelable(false);
                    builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    // show() is wrapped so that a failure to display the dialog is only logged
                    // instead of ending the callback with an exception.
                    try {
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DigitalSignatureCertificate.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }
}
