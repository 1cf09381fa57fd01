/*
 * Collects a GST registration application on three tabs (personal, business, documents), checks
 * the required fields and posts them with up to three optional document attachments. onCreate
 * binds the views, builds the tabs, starts loading the state list and asks for a note for the
 * "Gst" service. Choosing a state starts a district load, and the districts fill the second
 * spinner. Each document button records its slot in selectedChoose, passes a storage-permission
 * check and opens a chooser, and the picked URI is kept as text that onSubmitClick later reads
 * back. onSubmitClick validates in a fixed order, turns spinner labels into numeric codes, passes
 * every key and value through AppUtils.encrypt, and the server reply arrives in onResult(String,
 * boolean).
 */
package com.fennotro.offline_services;

import android.Manifest;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;

import app.api.AddressProofTypes;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.Attachment;
import app.api.ConstitutionTypes;
import app.api.DesignationTypes;
import app.api.District;
import app.api.DistrictListener;
import app.api.DistrictLoader;
import app.api.GenderTypes;
import app.api.HtmlListAdapter;
import app.api.NoteLoader;
import app.api.PremisesTypes;
import app.api.RequestTask;
import app.api.ResultListener;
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
 * Serves the four callback interfaces through onStatesLoaded, onDistrictsLoaded and the two
 * onResult overloads, each of which updates the views or the shared newsList.
 */
public class GSTRegistration extends AppCompatActivity implements StateListCallback, DistrictListener, ResultListener, StringCallback {

    public RelativeLayout relativeLayout;
    /**
     * Buttons that start the document pickers and the final submission; the three choose buttons
     * feed the same chooser flow and differ only in the slot they record.
     */
    public Button photoChooseFileButton, bankAccountChooseFileButton, addressChooseFileButton, submitButton;
    /**
     * For each document, the file name view shows uri.getPath() to the user while the matching URI
     * view holds the full URI string; onSubmitClick reads only the URI views, and an empty URI
     * view means no file was picked for that slot.
     */
    public TextView noteTextView, photoFileNameTextView, bankAccountFileNameTextView, addressFileNameTextView, photoURITextView, bankAccountURITextView, addressURITextView;

    public EditText firstName, middleName, lastName, fatherFirstName, fatherMiddleName, fatherLastName, pan, aadhaar, mobile, email, dob;
    public Spinner gender, designation;

    public EditText tranName;
    public Spinner constitution;
    public EditText commencement_date;

    public EditText address , buildingNo , floorNo , pincode , premises;
    public SmartMaterialSpinner state , district;
    public EditText area;
    public Spinner premisesNature , addressProof;
    public EditText businessDescription;

    /**
     * Tells the chooser and its result which document slot is being filled, because the chooser
     * always uses request code 1 and the permission callback carries no slot. It stays -1 until a
     * document button is pressed and keeps its last value afterwards.
     */
    public int selectedChoose = -1;
    /**
     * Slot codes stored in selectedChoose; they choose both the accepted MIME types and the size
     * limit applied to the picked file.
     */
    final int PHOTO_CHOOSE = 0, BANK_ACCOUNT_PROOF_CHOOSE = 1, ADDRESS_PROOF_CHOOSE = 2;

    /**
     * Collects every note string passed to onResult(String); it is never cleared, so the dialog
     * opened from the note view lists all notes received while the screen is alive.
     */
    public ArrayList<String> newsList = new ArrayList<>();

    /**
     * Tab indices follow the order of addTab in onCreate: 0 personal, 1 business, 2 documents;
     * onSubmitClick relies on this order to switch to the tab holding a bad field.
     */
    public TabHost host;

    /**
     * Opens a system chooser for one document, narrowing the accepted types by the slot in
     * selectedChoose. The picked file comes back in onActivityResult under request code 1.
     */
    public final void showFileChooser() {
        String[] mimeTypes;

        // The photo slot accepts JPEG only, while the two proof slots also accept PDF and some
        // other image types.
        if (selectedChoose == PHOTO_CHOOSE) {
            mimeTypes = new String[] { "image/jpg", "image/jpeg" };
        } else if (selectedChoose == BANK_ACCOUNT_PROOF_CHOOSE) {
            mimeTypes = new String[] { "application/pdf", "image/jpg", "image/png",  "image/gif", "image/jpeg" };
        } else if (selectedChoose == ADDRESS_PROOF_CHOOSE) {
            mimeTypes = new String[] { "application/pdf", "image/jpg", "image/jpeg", "image/gif", "image/bmp" };
        } else {
            // Fallback for a slot value none of the constants match, such as the initial -1, which
            // allows PDFs and any image.
            mimeTypes = new String[] { "application/pdf", "image/*" };
        }

        Intent fileChooser = new Intent();
        fileChooser.setType("*/*");

        fileChooser.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        fileChooser.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 1 must match the check in onActivityResult, otherwise the picked file is
        // ignored.
        startActivityForResult(Intent.createChooser(fileChooser, getResources().getString(R.string.select_file)), 1);
    }

    /**
     * Records the photo slot before the permission check, because the chooser may only open later
     * from onRequestPermissionsResult.
     */
    public void onPhotoFileClick(View view) {
        selectedChoose = PHOTO_CHOOSE;
        requestStoragePermission();
    }

    /**
     * Same flow as the photo button, but for the bank account proof slot with its 500 KB limit.
     */
    public void onBankAccountFileClick(View view) {
        selectedChoose = BANK_ACCOUNT_PROOF_CHOOSE;
        requestStoragePermission();
    }

    /**
     * Same flow for the address proof slot.
     */
    public void onAddressFileClick(View view) {
        selectedChoose = ADDRESS_PROOF_CHOOSE;
        requestStoragePermission();
    }

    /**
     * Gate before the chooser: with read permission already granted it opens the chooser at once;
     * without it, it asks for permission with request code 7844, and onRequestPermissionsResult
     * opens the chooser if the user grants it.
     */
    public final void requestStoragePermission() {
        // Checking the read storage permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both branches ask for the permission the same way
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
                // Code 7844 has to match the case in onRequestPermissionsResult, or the grant
                // would never open the chooser.
                ActivityCompat.requestPermissions(this, permission, 7844);
            } else {
                // Asking for permission
                String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permission, 7844);
            }
        } else {
            // Permission granted already just show file chooser
            showFileChooser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    Uri uri = data.getData();

                    // Queries the content URI with no projection so that the OpenableColumns
                    // metadata, including SIZE, can be read from the first row.
                    Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);
                    /*
                     * Get the column indexes of the data in the Cursor,
                     * move to the first row in the Cursor, get the data,
                     * and display it.
                     * */
                    long fileSize;
                    try {
                        returnCursor.moveToFirst();

                        // Reads the byte size from the first row; a missing column or an empty
                        // cursor throws, and the outer catch then drops the pick.
                        fileSize = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE));
                    } finally {
                        // The finally block closes the cursor even when reading the size throws.
                        returnCursor.close();
                    }

                    if (selectedChoose == PHOTO_CHOOSE) {
                        // Example: a 150000-byte photo fails 150000 <= 102400 and gets the 100 KB
                        // toast, while a 90000-byte one is accepted.
                        if (fileSize <= 102400) {
                            photoFileNameTextView.setText(uri.getPath());
                            // The full URI string is stored so that onSubmitClick can rebuild the
                            // Uri and read the bytes at submit time.
                            photoURITextView.setText(uri.toString());
                        } else {
                            Toast.makeText(GSTRegistration.this , R.string.file_size_100_kb,  Toast.LENGTH_LONG).show();
                        }
                    } else if (selectedChoose == BANK_ACCOUNT_PROOF_CHOOSE) {
                        if (fileSize <= 512000) {
                            bankAccountFileNameTextView.setText(uri.getPath());
                            bankAccountURITextView.setText(uri.toString());
                        } else {
                            Toast.makeText(GSTRegistration.this , R.string.file_size_500_kb,  Toast.LENGTH_LONG).show();
                        }
                    } else if (selectedChoose == ADDRESS_PROOF_CHOOSE) {
                        if (fileSize <= 512000) {
                            addressFileNameTextView.setText(uri.getPath());
                            addressURITextView.setText(uri.toString());
                        } else {
                            Toast.makeText(GSTRegistration.this , R.string.file_size_500_kb,  Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 7844:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    showFileChooser();
                } else {
                    Snackbar.make(relativeLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_s_t_registration);

        getSupportActionBar().setTitle(R.string.gst_registration);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        relativeLayout = findViewById(R.id.relativeLayout);
        noteTextView = findViewById(R.id.tvNote);
        submitButton = findViewById(R.id.btnSubmit);

        host = findViewById(R.id.tabHost);
        firstName = findViewById(R.id.txtFirstName);
        middleName = findViewById(R.id.txtMiddleName);
        lastName = findViewById(R.id.txtLastName);
        fatherLastName = findViewById(R.id.txtFatherLastName);
        fatherFirstName = findViewById(R.id.txtFatherFirstName);
        fatherMiddleName = findViewById(R.id.txtFatherMiddleName);
        pan = findViewById(R.id.txtPANNumber);
        aadhaar = findViewById(R.id.txtAadhaarNumber);
        mobile = findViewById(R.id.txtMobileNumber);
        email = findViewById(R.id.txtEmailAddress);
        dob = findViewById(R.id.txtBirthDate);
        gender = findViewById(R.id.spGender);
        designation = findViewById(R.id.spDesignation);
        tranName = findViewById(R.id.txtTradeName);
        constitution = findViewById(R.id.spConstitution);
        commencement_date = findViewById(R.id.txtCommencementDate);
        address = findViewById(R.id.txtAddress);
        buildingNo = findViewById(R.id.txtBuildingNo);
        floorNo = findViewById(R.id.txtFloorNo);
        pincode = findViewById(R.id.txtPincode);
        premises = findViewById(R.id.txtPremises);
        state = findViewById(R.id.spState);
        district = findViewById(R.id.spDistrict);
        area = findViewById(R.id.txtArea);
        premisesNature = findViewById(R.id.spPremisesNature);
        addressProof = findViewById(R.id.spAddressProof);
        businessDescription = findViewById(R.id.txtBusinessShortDescription);
        photoChooseFileButton = findViewById(R.id.btnPhotoChooseFile);
        photoFileNameTextView = findViewById(R.id.tvPhotoFileName);
        bankAccountFileNameTextView = findViewById(R.id.tvBankAccountFileName);
        bankAccountChooseFileButton = findViewById(R.id.btnBankAccountChooseFile);
        addressFileNameTextView = findViewById(R.id.tvAddressFileName);
        addressChooseFileButton = findViewById(R.id.btnAddressChooseFile);
        photoURITextView = findViewById(R.id.tvUriPhotoFileName);
        bankAccountURITextView = findViewById(R.id.tvUriBankAccountFileName);
        addressURITextView = findViewById(R.id.tvUriAddressFileName);

        // PAN input is forced to upper case and capped at 10 characters while typing; its full
        // format is still checked at submit through AppUtils.isValidPan.
        pan.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(10) });
        noteTextView.setSelected(true);

        host.setup();

        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec(getResources().getString(R.string.personal));
        // Each tab spec points at a layout section by id, so the three tab contents live in the
        // same layout and only their visibility changes.
        spec.setContent(R.id.tab1);
        spec.setIndicator(getResources().getString(R.string.personal));
        host.addTab(spec);

        //Tab 2
        spec = host.newTabSpec(getResources().getString(R.string.business));
        spec.setContent(R.id.tab2);
        spec.setIndicator(getResources().getString(R.string.business));
        host.addTab(spec);

        //Tab 3
        spec = host.newTabSpec(getResources().getString(R.string.documents));
        spec.setContent(R.id.tab3);
        spec.setIndicator(getResources().getString(R.string.documents));
        host.addTab(spec);

        ViewUtils.setupButtons(submitButton, photoChooseFileButton, addressChooseFileButton);

        // Starts the state load with this activity as the callback; the states arrive in
        // onStatesLoaded, and no district can be loaded until one of them is selected.
        new StateLoader(this, this, true).loadStates();

        // Tapping the note opens a dialog that lists every note collected so far in newsList,
        // rendered by HtmlListAdapter with one row per note string.
        noteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(GSTRegistration.this);
                dialog.setContentView(R.layout.news_view);

                ListView listView = dialog.findViewById(R.id.lvNewsList);
                HtmlListAdapter htmlListAdapter = new HtmlListAdapter(GSTRegistration.this, R.layout.list_item_news, newsList);
                listView.setAdapter(htmlListAdapter);

                dialog.show();
            }
        });

        HashMap<String, String> params = new HashMap<>();
        // Only the value is passed through AppUtils.encrypt here, while the submit request
        // encrypts both keys and values.
        params.put("service_type", AppUtils.encrypt("Gst"));

        // Loads the note for this service with this activity as the callback.
        NoteLoader noteLoader = new NoteLoader(this, ApiUrls.noteUrl, params, this, false);
        noteLoader.loadNote();
    }

    /**
     * Opens a date picker for the optional birth date. It starts from the date already in the
     * field (dd/MM/yyyy) or from today, and dates after today are blocked. Example: "05/03/1990"
     * seeds year 1990, month 2 (Calendar months start at zero) and day 5.
     */
    public void onBirthDateClick(View view) {
        Calendar c = Calendar.getInstance();

        // An empty field leaves the calendar at the current date.
        if (!dob.getText().toString().trim().equals("")) {
            Date date;

            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(dob.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            
            c.setTime(date);
        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(GSTRegistration.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                Date date;

                try {
                    // The picker gives the year, a zero-based month and the day, so the month gets
                    // 1 added before parsing. Example: 5 March 1990 arrives as (1990, 2, 5) and
                    // becomes "5/3/1990".
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(i2 + "/" + (i1 + 1) + "/" + i);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }

                // Formatting the parsed date again pads it to "05/03/1990", which keeps the field
                // in the exact dd/MM/yyyy shape that onSubmitClick parses.
                String strBirthDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
                dob.setText(strBirthDate);
            }
        }, year, month, day);

        // No date after today can be picked
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Same picker logic as the birth date, applied to the commencement date: it starts from the
     * current value or today and blocks future dates.
     */
    public void onCommencementDateClick(View view) {
        Calendar c = Calendar.getInstance();

        if (!commencement_date.getText().toString().trim().equals("")) {
            Date date;

            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(commencement_date.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }

            c.setTime(date);
        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(GSTRegistration.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                Date date;

                try {
                    // The month is zero-based here as well, hence the +1 before parsing.
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(i2 + "/" + (i1 + 1) + "/" + i);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }

                String strCommencementDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
                commencement_date.setText(strCommencementDate);
            }
        }, year, month, day);

        // No date after today can be picked
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    public void onSubmitClick(View view) {
        // The chain below stops at the first failing rule. It switches to the tab that holds the
        // field, sets an inline error or shows a toast, and remembers which field should take
        // focus. Data is sent only if every rule passes.
        boolean valid = false;
        EditText requestFocusOn = null;

        // Emptiness is checked before format for each field, so the user sees "enter" before
        // "enter valid". Example: an Aadhaar entry of "12345" passes the empty check, fails length
        // 5 != 12, and shows the valid-number error on tab 0.
        if (lastName.getText().toString().trim().equals("")) {
            host.setCurrentTab(0);
            lastName.setError(getResources().getString(R.string.please_enter_last_name));
            requestFocusOn = lastName;
        } else if (firstName.getText().toString().trim().equals("")) {
            host.setCurrentTab(0);
            firstName.setError(getResources().getString(R.string.please_enter_first_name));
            requestFocusOn = firstName;
        } else if (fatherLastName.getText().toString().trim().equals("")) {
            host.setCurrentTab(0);
            fatherLastName.setError(getResources().getString(R.string.please_enter_father_last_name));
            requestFocusOn = fatherLastName;
        } else if (fatherFirstName.getText().toString().trim().equals("")) {
            host.setCurrentTab(0);
            fatherFirstName.setError(getResources().getString(R.string.please_enter_father_first_name));
            requestFocusOn = fatherFirstName;
        } else if (pan.getText().toString().trim().equals("")) {
            host.setCurrentTab(0);
            pan.setError(getResources().getString(R.string.please_enter_pan_number));
            requestFocusOn = pan;
        } else if (!AppUtils.isValidPan(pan.getText().toString().trim())) {
            host.setCurrentTab(0);
            pan.setError(getResources().getString(R.string.please_enter_valid_pan_number));
            requestFocusOn = pan;
        } else if (aadhaar.getText().toString().trim().equals("")) {
            host.setCurrentTab(0);
            aadhaar.setError(getResources().getString(R.string.please_enter_aadhaar_card_no));
            requestFocusOn = aadhaar;
        } else if (aadhaar.getText().toString().trim().length() != 12) {
            host.setCurrentTab(0);
            aadhaar.setError(getResources().getString(R.string.please_enter_valid_aadhaar_card_no));
            requestFocusOn = aadhaar;
        } else if (mobile.getText().toString().trim().equals("")) {
            host.setCurrentTab(0);
            mobile.setError(getResources().getString(R.string.please_enter_mobile_number));
            requestFocusOn = mobile;
        } else if (mobile.getText().toString().trim().length() != 10) {
            host.setCurrentTab(0);
            mobile.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            requestFocusOn = mobile;
        } else if (email.getText().toString().trim().equals("")) {
            host.setCurrentTab(0);
            email.setError(getResources().getString(R.string.please_enter_email_address));
            requestFocusOn = email;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
            host.setCurrentTab(0);
            email.setError(getResources().getString(R.string.please_enter_valid_email_address));
            requestFocusOn = email;
        } else if (tranName.getText().toString().trim().equals("")) {
            host.setCurrentTab(1);
            tranName.setError(getResources().getString(R.string.please_enter_trade_name));
            requestFocusOn = tranName;
        } else if (address.getText().toString().trim().equals("")) {
            host.setCurrentTab(1);
            address.setError(getResources().getString(R.string.please_enter_address));
            requestFocusOn = address;
        } else if (buildingNo.getText().toString().trim().equals("")) {
            host.setCurrentTab(1);
            buildingNo.setError(getResources().getString(R.string.please_enter_building_no_flat_no));
            requestFocusOn = buildingNo;
        } else if (floorNo.getText().toString().trim().equals("")) {
            host.setCurrentTab(1);
            floorNo.setError(getResources().getString(R.string.please_enter_floor_no));
            requestFocusOn = floorNo;
        } else if (pincode.getText().toString().trim().equals("")) {
            host.setCurrentTab(1);
            pincode.setError(getResources().getString(R.string.please_enter_pin_zip_code));
            requestFocusOn = pincode;
        } else if (pincode.getText().toString().trim().length() != 6) {
            host.setCurrentTab(1);
            pincode.setError(getResources().getString(R.string.please_enter_valid_pin_zip_code));
            requestFocusOn = pincode;
        } else if (premises.getText().toString().trim().equals("")) {
            host.setCurrentTab(1);
            premises.setError(getResources().getString(R.string.please_enter_premises_building_road_street_lane_post));
            requestFocusOn = premises;
        } else if (state.getSelectedItem() == null) {
            host.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_state_union_territory, Toast.LENGTH_LONG).show();
        } else if (district.getSelectedItemPosition() < 0) {
            host.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_town_district, Toast.LENGTH_LONG).show();
        } else if (area.getText().toString().trim().equals("")) {
            host.setCurrentTab(1);
            area.setError(getResources().getString(R.string.please_enter_area_taluka_subdivision));
            requestFocusOn = area;
        } else if (businessDescription.getText().toString().trim().equals("")) {
            host.setCurrentTab(1);
            businessDescription.setError(getResources().getString(R.string.please_enter_short_description_about_business));
            requestFocusOn = businessDescription;
        } else {
            valid = true;
        }

        // Focus is requested after the chain so that it lands on the first failing text field;
        // spinner failures leave it unset.
        if (requestFocusOn != null) {
            requestFocusOn.requestFocus();
        }

        if (valid) {
            // Each key and each value goes through AppUtils.encrypt before it is put in the map.
            // The optional middle names are still sent when empty, as encrypted empty strings.
            HashMap<String, String> params = new HashMap<>();
            params.put(AppUtils.encrypt("last_name"), AppUtils.encrypt(lastName.getText().toString().trim()));
            params.put(AppUtils.encrypt("first_name"), AppUtils.encrypt(firstName.getText().toString().trim()));
            params.put(AppUtils.encrypt("middle_name"), AppUtils.encrypt(middleName.getText().toString().trim()));
            params.put(AppUtils.encrypt("middle_name"), AppUtils.encrypt(middleName.getText().toString().trim()));
            params.put(AppUtils.encrypt("father_last_name"), AppUtils.encrypt(fatherLastName.getText().toString().trim()));
            params.put(AppUtils.encrypt("father_first_name"), AppUtils.encrypt(fatherFirstName.getText().toString().trim()));
            params.put(AppUtils.encrypt("father_middle_name"), AppUtils.encrypt(fatherMiddleName.getText().toString().trim()));
            params.put(AppUtils.encrypt("pan_no"), AppUtils.encrypt(pan.getText().toString().trim()));
            params.put(AppUtils.encrypt("adhar_no"), AppUtils.encrypt(aadhaar.getText().toString().trim()));
            params.put(AppUtils.encrypt("mobile_number"), AppUtils.encrypt(mobile.getText().toString().trim()));
            params.put(AppUtils.encrypt("email"), AppUtils.encrypt(email.getText().toString().trim()));

            // The birth date is optional and is sent only when entered, converted from dd/MM/yyyy
            // to yyyy-MM-dd. Example: "05/03/1990" becomes "1990-03-05". If the text cannot be
            // parsed, today's date is sent instead.
            if (!dob.getText().toString().trim().equals("")) {
                Date date;

                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dob.getText().toString().trim());
                } catch (Exception e) {
                    date = new Date();
                }

                String strDate;

                try {
                    strDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                } catch (Exception e) {
                    strDate = "";
                }

                params.put(AppUtils.encrypt("dob"), AppUtils.encrypt(strDate));
            }

            // The selected gender label is turned into the value that is sent by
            // GenderTypes.resolveGender.
            params.put(AppUtils.encrypt("gender"), AppUtils.encrypt(GenderTypes.resolveGender(this, gender.getSelectedItem().toString().trim()).toString()));
            params.put(AppUtils.encrypt("email"), AppUtils.encrypt(email.getText().toString().trim()));

            String designationText = designation.getSelectedItem().toString().trim();
            // The designation label is compared with the localized strings; a label that matches
            // none of them stays 0 and is sent as "0".
            Integer selectedDesignation = 0;

            if (designationText.equals(getResources().getString(R.string.proprietor))) {
                selectedDesignation = DesignationTypes.PROPRIETOR;
            } else if (designationText.equals(getResources().getString(R.string.partner))) {
                selectedDesignation = DesignationTypes.PARTNER;
            } else if (designationText.equals(getResources().getString(R.string.director))) {
                selectedDesignation = DesignationTypes.DIRECTOR;
            } else if (designationText.equals(getResources().getString(R.string.other))) {
                selectedDesignation = DesignationTypes.OTHER;
            }

            params.put(AppUtils.encrypt("designation"), AppUtils.encrypt(selectedDesignation.toString()));
            params.put(AppUtils.encrypt("trade_name"), AppUtils.encrypt(tranName.getText().toString().trim()));

            String constitutionText = constitution.getSelectedItem().toString().trim();
            // Same label-to-code mapping for the constitution of the business, with 0 when nothing
            // matches.
            Integer selectedConstitution = 0;
            if (constitutionText.equals(getResources().getString(R.string.proprietorship))) {
                selectedConstitution = ConstitutionTypes.PROPRIETORSHIP;
            } else if (constitutionText.equals(getResources().getString(R.string.partnership_firm))) {
                selectedConstitution = ConstitutionTypes.PARTNERSHIP_FIRM;
            } else if (constitutionText.equals(getResources().getString(R.string.limited_liability_partnership))) {
                selectedConstitution = ConstitutionTypes.LIMITED_LIABILITY_PARTNERSHIP;
            } else if (constitutionText.equals(getResources().getString(R.string.private_limited))) {
                selectedConstitution = ConstitutionTypes.PRIVATE_LIMITED;
            } else if (constitutionText.equals(getResources().getString(R.string.society_trust_club_aop))) {
                selectedConstitution = ConstitutionTypes.SOCIETY_TRUST_CLUB_AOP;
            } else if (constitutionText.equals(getResources().getString(R.string.government_department))) {
                selectedConstitution = ConstitutionTypes.GOVERNMENT_DEPARTMENT;
            }

            params.put(AppUtils.encrypt("constitution_of_business"), AppUtils.encrypt(selectedConstitution.toString()));

            // The commencement date follows the same optional dd/MM/yyyy to yyyy-MM-dd conversion,
            // with the same fallback to today when parsing fails.
            if (!commencement_date.getText().toString().trim().equals("")) {
                Date date;

                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(commencement_date.getText().toString().trim());
                } catch (Exception e) {
                    date = new Date();
                }

                String strDate;

                try {
                    strDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                } catch (Exception e) {
                    strDate = "";
                }

                params.put(AppUtils.encrypt("commencement_date"), AppUtils.encrypt(strDate));
            }

            params.put(AppUtils.encrypt("address"), AppUtils.encrypt(address.getText().toString().trim()));
            params.put(AppUtils.encrypt("building_no"), AppUtils.encrypt(buildingNo.getText().toString().trim()));
            params.put(AppUtils.encrypt("floor_no"), AppUtils.encrypt(floorNo.getText().toString().trim()));
            params.put(AppUtils.encrypt("pincode"), AppUtils.encrypt(pincode.getText().toString().trim()));
            // The premises text is sent under the key "lane".
            params.put(AppUtils.encrypt("lane"), AppUtils.encrypt(premises.getText().toString().trim()));

            // The cast assumes that onStatesLoaded filled the spinner with StateItem objects; the
            // validation above has already ruled out a null selection.
            StateItem selectedState = (StateItem) state.getSelectedItem();
            params.put(AppUtils.encrypt("state_id"), AppUtils.encrypt(selectedState.id));

            // The cast assumes that the district spinner holds District objects from
            // onDistrictsLoaded; a position of at least 0 was checked above.
            District selectedDistrict = (District) district.getSelectedItem();
            params.put(AppUtils.encrypt("district_id"), AppUtils.encrypt(selectedDistrict.id));
            // The area field is sent under the key "city".
            params.put(AppUtils.encrypt("city"), AppUtils.encrypt(area.getText().toString().trim()));

            String premisesNatureText = premisesNature.getSelectedItem().toString().trim();
            // Premises nature labels map to PremisesTypes codes, with 0 when nothing matches.
            Integer selectedPremisesNature = 0;

            if (premisesNatureText.equals(getResources().getString(R.string.owned))) {
                selectedPremisesNature = PremisesTypes.OWNED;
            } else if (premisesNatureText.equals(getResources().getString(R.string.rented))) {
                selectedPremisesNature = PremisesTypes.RENTED;
            } else if (premisesNatureText.equals(getResources().getString(R.string.leased))) {
                selectedPremisesNature = PremisesTypes.LEASED;
            } else if (premisesNatureText.equals(getResources().getString(R.string.consent))) {
                selectedPremisesNature = PremisesTypes.CONSENT;
            } else if (premisesNatureText.equals(getResources().getString(R.string.other))) {
                selectedPremisesNature = PremisesTypes.OTHER;
            }

            params.put(AppUtils.encrypt("possession_of_premises"), AppUtils.encrypt(selectedPremisesNature.toString()));

            String addressProofText = addressProof.getSelectedItem().toString().trim();
            // Address proof labels map to AddressProofTypes codes, with 0 when nothing matches.
            Integer selectedAddressProof = 0;

            if (addressProofText.equals(getResources().getString(R.string.electricity_bill))) {
                selectedAddressProof = AddressProofTypes.ELECTRICITY_BILL;
            } else if (addressProofText.equals(getResources().getString(R.string.legal_ownership_document))) {
                selectedAddressProof = AddressProofTypes.LEGAL_OWNERSHIP_DOCUMENT;
            } else if (addressProofText.equals(getResources().getString(R.string.tax_paid_receipt))) {
                selectedAddressProof = AddressProofTypes.TAX_PAID_RECEIPT;
            } else if (addressProofText.equals(getResources().getString(R.string.rent_lease_agreement))) {
                selectedAddressProof = AddressProofTypes.RENT_LEASE_AGREEMENT;
            } else if (addressProofText.equals(getResources().getString(R.string.municipal_khata_copy))) {
                selectedAddressProof = AddressProofTypes.MUNICIPAL_KHATA_COPY;
            }

            params.put(AppUtils.encrypt("address_proof"), AppUtils.encrypt(selectedAddressProof.toString()));
            params.put(AppUtils.encrypt("business_description"), AppUtils.encrypt(businessDescription.getText().toString().trim()));

            // Attachments are optional and keyed by the field name the request uses. A slot with
            // no URI is skipped, and a slot whose bytes, MIME type or extension cannot be read is
            // left out without any message.
            HashMap<String, Attachment> files = new HashMap<>();

            if (!photoURITextView.getText().toString().trim().equals("")) {
                Uri uri = Uri.parse(photoURITextView.getText().toString().trim());
                if (uri != null) {
                    byte[] bytes = AppUtils.readUriBytes(GSTRegistration.this, uri);
                    String mimeType = AppUtils.getMimeType(GSTRegistration.this, uri);
                    String extension = AppUtils.getFileExtension(GSTRegistration.this, uri);

                    if (bytes != null && mimeType != null && extension != null) {
                        // The upload name is built from a fixed prefix, the current millisecond
                        // count and the extension, for example passport_photo_<millis>.jpg, which
                        // gives each submission a different name.
                        files.put("passport_photo", new Attachment("passport_photo_" + System.currentTimeMillis() + "." + extension, bytes, mimeType));
                    }
                }
            }

            if (!bankAccountURITextView.getText().toString().trim().equals("")) {
                Uri uri = Uri.parse(bankAccountURITextView.getText().toString().trim());
                if (uri != null) {
                    byte[] bytes = AppUtils.readUriBytes(GSTRegistration.this, uri);
                    String mimeType = AppUtils.getMimeType(GSTRegistration.this, uri);
                    String extension = AppUtils.getFileExtension(GSTRegistration.this, uri);

                    if (bytes != null && mimeType != null && extension != null) {
                        files.put("bank_acc_proof", new Attachment("bank_acc_proof_" + System.currentTimeMillis() + "." + extension, bytes, mimeType));
                    }
                }
            }

            if (!addressURITextView.getText().toString().trim().equals("")) {
                Uri uri = Uri.parse(addressURITextView.getText().toString().trim());
                if (uri != null) {
                    byte[] bytes = AppUtils.readUriBytes(GSTRegistration.this, uri);
                    String mimeType = AppUtils.getMimeType(GSTRegistration.this, uri);
                    String extension = AppUtils.getFileExtension(GSTRegistration.this, uri);

                    if (bytes != null && mimeType != null && extension != null) {
                        files.put("address_proof_doc", new Attachment("address_proof_" + System.currentTimeMillis() + "." + extension, bytes, mimeType));
                    }
                }
            }

            // Sends the encrypted fields and the attachments with this activity as the result
            // callback; the server reply is handled in onResult(String, boolean).
            RequestTask requestTask = new RequestTask(this, ApiUrls.gstRegistrationUrl, params, files, this, true);
            requestTask.execute();
        }
    }

    @Override
    public void onStatesLoaded(ArrayList<StateItem> states) {
        state.setItem(states);

        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read by position from the spinner, so the spinner must already hold
                // StateItem objects, which setItem above provides.
                StateItem st = (StateItem) state.getItemAtPosition(i);

                DistrictLoader districtLoader = new DistrictLoader(GSTRegistration.this, st.id, GSTRegistration.this, true);
                districtLoader.loadDistricts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }

    @Override
    public void onResult(String result) {
        newsList.add(result);
        // API 24 (N) and above use the overload that takes a flag; older versions only have the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noteTextView.setText(Html.fromHtml(result, Html.FROM_HTML_MODE_COMPACT));
        } else {
            noteTextView.setText(Html.fromHtml(result));
        }
    }

    @Override
    public void onDistrictsLoaded(ArrayList<District> districts) {
        district.setItem(districts);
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

    @Override
    public void onResult(String result, boolean status) {
        if (!status) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String response_code = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                if (response_code.equals("1")) {
                    Toast.makeText(GSTRegistration.this, message, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GSTRegistration.this);

                    if (jsonObject.has("data")) {
                        builder.setTitle(message);

                        JSONObject data = jsonObject.getJSONObject("data");
                        // Example: data {"pan_no":"Invalid PAN","email":"Already used"} yields the
                        // body "Invalid PAN\nAlready used"; the newline goes in only between
                        // entries.
                        Iterator<?> keys = data.keys();
                        String key, msg = "";

                        while (keys.hasNext()) {
                            key = (String) keys.next();
                            if (!msg.equals("")) {
                                msg += "\n";
                            }
                            msg += data.getString(key);
                            // The message is reset on every pass, so the final call carries the
                            // fully joined text.
                            builder.setMessage(msg);
                        }
                    } else {
                        builder.setMessage(message);
                    }

                    // The dialog cannot be cancelled, so the neutral OK button is the only way to
                    // close it.
                    builder.setCancelable(false);

                    builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();

                    // A failure to show the dialog is only logged, so the screen stays open with
                    // its form intact.
                    try {
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(GSTRegistration.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }
}
