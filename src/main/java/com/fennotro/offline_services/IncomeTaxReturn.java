/*
 * Collects an income tax return application over four tabs (personal, address, income and bank,
 * documents), checks it, and posts it with attached files. onCreate binds the views, builds the
 * tabs and starts three loads: states, assessment years and a service note. Their callbacks fill
 * the state spinner (each state choice then loads its districts), fill the assessment year spinner
 * in onResponse, and show the note in onResult(String). Picking a file runs through
 * checkStoragePermission, onRequestPermissionsResult, openFilePicker and onActivityResult, with
 * selectedDocumentIndex choosing which row gets the URI. onSubmitClick stops at the first failed
 * check; otherwise it builds encrypted parameters and attachments and sends one RequestTask.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.Attachment;
import app.api.District;
import app.api.DistrictListener;
import app.api.DistrictLoader;
import app.api.EmploymentType;
import app.api.GenderTypes;
import app.api.HtmlListAdapter;
import app.api.Mode;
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
import app.util.FormUtils;
import app.network.util.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The activity implements all five listener interfaces itself, so every loader and request it
 * starts is handed `this` and reports straight back into these methods.
 */
public class IncomeTaxReturn extends AppCompatActivity implements StateListCallback, DistrictListener, ResponseListener, ResultListener, StringCallback {

    /**
     * All views are bound in onCreate, so none of these fields may be touched before
     * setContentView and the lookups there have run.
     */
    public EditText lastNameField, firstNameField, middleNameField, emailField, birthDateField, mobileField, aadhaarField, panField, fatherLastNameField, fatherFirstNameField, fatherMiddleNameField, addressField, flatNoField, premisesField, pincodeField, areaField, tanNumberField, itdPasswordField, shopNameField, accountNumberField, ifscField;
    public Spinner genderSpinner, salariedSpinner, assessmentYearSpinner, profitLossSpinner;
    public SmartMaterialSpinner districtSpinner, stateSpinner;
    public RadioButton tdsYesRadio;
    public TabHost tabHost;
    public Button submitButton, chooseFileButton, addDocumentButton;
    public RelativeLayout rootLayout;
    public TextView noteTextView, statementFileNameView, uriStatementFileNameView;
    /**
     * Each service note passed to onResult(String) is appended here, and the whole list is shown
     * in a dialog when the note banner is tapped.
     */
    public ArrayList<String> newsItems = new ArrayList<>();
    public CheckBox mainAccountCheckBox;
    /**
     * Says where the next picked file goes: -1 means the bank statement row, and any other value
     * is a child index in documentsLayout. It is set before the permission check and read later in
     * onActivityResult.
     */
    public int selectedDocumentIndex = -1;
    public LinearLayout documentsLayout;
    /**
     * Sentinel for selectedDocumentIndex that sends a picked file to the bank statement views.
     */
    private static final int DEFAULT_INDEX = -1;

    /**
     * Fills the assessment year spinner, but only when isSuccess is false. Each key of the JSON
     * object becomes a KeyValuePair in iteration order; for {"7":"A","8":"B"} the spinner shows A
     * and B, and choosing B later submits "8".
     */
    @Override
    public void onResponse(String response, boolean isSuccess) {
        if (!isSuccess) {
            ArrayList<KeyValuePair> list = new ArrayList<>();
            // A parse error is only printed; the pairs read before the error stay in the list, and
            // the adapter is set regardless, which can leave the spinner empty.
            try {
                JSONObject obj = new JSONObject(response);
                Iterator<String> iterator = obj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = obj.getString(key);
                    list.add(new KeyValuePair(key, value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // ArrayAdapter renders each item through toString, so the user sees the pair's value,
            // not its key.
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_item, R.id.txt, list);
            assessmentYearSpinner.setAdapter(adapter);
        }
    }

    /**
     * Pairs a server key with a display label, so the spinner shows the label while onSubmitClick
     * sends the key.
     */
    public class KeyValuePair {

        public String key, value;

        public KeyValuePair(String k, String v) {
            key = k;
            value = v;
        }

        /**
         * Returns the label on purpose, because the spinner adapter displays items through
         * toString.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first one that fails. That check switches
     * to its tab (0 personal, 1 address, 2 income and bank) and marks the field. For example, a
     * mobile entry "98765" has length 5, not 10, so tab 0 opens and the mobile field shows its
     * error. Only when every check passes are the parameters and attachments built and sent.
     */
    public void onSubmitClick(View v) {
        Boolean isValid;
        View textBox;

        if (FormUtils.textEquals(lastNameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = lastNameField;
            FormUtils.setError(this, R.string.please_enter_last_name, lastNameField);
        } else if (FormUtils.textEquals(firstNameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = firstNameField;
            FormUtils.setError(this, R.string.please_enter_first_name, firstNameField);
        } else if (FormUtils.textEquals(emailField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = emailField;
            emailField.setError(getResources().getString(R.string.please_enter_email_address));
        } else if (!FormUtils.matches(emailField, Patterns.EMAIL_ADDRESS)) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = emailField;
            emailField.setError(getResources().getString(R.string.please_enter_valid_email_address));
        } else if (FormUtils.textEquals(mobileField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = mobileField;
            mobileField.setError(getResources().getString(R.string.please_enter_mobile_number));
        } else if (FormUtils.textLength(mobileField) != 10) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = mobileField;
            mobileField.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
        } else if (FormUtils.textEquals(aadhaarField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = aadhaarField;
            aadhaarField.setError(getResources().getString(R.string.please_enter_aadhaar_card_no));
        } else if (FormUtils.textLength(aadhaarField) != 12) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = aadhaarField;
            aadhaarField.setError(getResources().getString(R.string.please_enter_valid_aadhaar_card_no));
        } else if (FormUtils.textEquals(panField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = panField;
            panField.setError(getResources().getString(R.string.please_enter_pan_number));
        } else if (!AppUtils.isValidPan(panField.getText().toString().trim())) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = panField;
            panField.setError(getResources().getString(R.string.please_enter_valid_pan_number));
        } else if (FormUtils.textEquals(fatherLastNameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = fatherLastNameField;
            FormUtils.setError(this, R.string.please_enter_father_last_name, fatherLastNameField);
        } else if (FormUtils.textEquals(fatherFirstNameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(0);
            textBox = fatherFirstNameField;
            FormUtils.setError(this, R.string.please_enter_father_first_name, fatherFirstNameField);
        } else if (FormUtils.textEquals(addressField, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            textBox = addressField;
            FormUtils.setError(this, R.string.please_enter_address, addressField);
        } else if (FormUtils.textEquals(flatNoField, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            textBox = flatNoField;
            FormUtils.setError(this, R.string.please_enter_flat_door_block_no, flatNoField);
        } else if (FormUtils.textEquals(premisesField, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            textBox = premisesField;
            FormUtils.setError(this, R.string.please_enter_premises_building_road_street_lane_post, premisesField);
        } else if (FormUtils.textEquals(pincodeField, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            textBox = pincodeField;
            pincodeField.setError(getResources().getString(R.string.please_enter_pin_zip_code));
        } else if (FormUtils.textLength(pincodeField) != 6) {
            isValid = false;
            tabHost.setCurrentTab(1);
            textBox = pincodeField;
            pincodeField.setError(getResources().getString(R.string.please_enter_valid_pin_zip_code));
        } else if (stateSpinner.getSelectedItem() == null) {
            isValid = false;
            tabHost.setCurrentTab(1);
            textBox = null;
            Toast.makeText(this, R.string.please_select_state_union_territory, Toast.LENGTH_LONG).show();
        } else if (districtSpinner.getSelectedItem() == null) {
            isValid = false;
            tabHost.setCurrentTab(1);
            textBox = null;
            Toast.makeText(this, R.string.please_select_town_district, Toast.LENGTH_LONG).show();
        } else if (FormUtils.textEquals(areaField, "")) {
            isValid = false;
            tabHost.setCurrentTab(1);
            textBox = areaField;
            FormUtils.setError(this, R.string.please_enter_area_taluka_subdivision, areaField);
        } else if (assessmentYearSpinner.getSelectedItemPosition() < 0) {
            isValid = false;
            tabHost.setCurrentTab(2);
            textBox = null;
            Toast.makeText(this, R.string.please_select_assessment_year, Toast.LENGTH_LONG).show();
        } else if (salariedSpinner.getSelectedItemPosition() == 1 && profitLossSpinner.getSelectedItemPosition() < 0) {
            isValid = false;
            tabHost.setCurrentTab(2);
            textBox = null;
            Toast.makeText(this, R.string.please_select_profit_and_loss_balance_sheet_required, Toast.LENGTH_LONG).show();
        } else if (FormUtils.textEquals(shopNameField, "")) {
            isValid = false;
            tabHost.setCurrentTab(2);
            textBox = shopNameField;
            FormUtils.setError(this, R.string.please_enter_shop_name, shopNameField);
        } else if (!FormUtils.textEquals(ifscField, "") && FormUtils.textLength(ifscField) < 11) {
            isValid = false;
            tabHost.setCurrentTab(2);
            textBox = ifscField;
            FormUtils.setError(this, R.string.please_enter_valid_ifsc_code, ifscField);
        } else {
            isValid = true;
            textBox = null;
        }

        // only text fields take the focus; spinner errors are shown as toasts
        if (textBox != null) {
            textBox.requestFocus();
        }

        if (isValid) {
            // Every key in params goes through AppUtils.encrypt, and values written here directly
            // with params.put are encrypted as well. The FormUtils helpers carry the key chain
            // from one field to the next.
            HashMap<String, String> params = new HashMap<>();
            // each helper stores a value under the given key and returns the encoded key for the next field
            String firstNameKey = FormUtils.putTextAndNextKey(lastNameField, params, AppUtils.encrypt("last_name"), "first_name");
            String middleNameKey = FormUtils.putTextAndNextKey(firstNameField, params, firstNameKey, "middle_name");
            FormUtils.putText(middleNameField, params, middleNameKey);
            // The gender label shown in the spinner is turned into the server's value by
            // GenderTypes.resolveGender before it is stored under "gender".
            String emailKey = FormUtils.putValueAndNextKey(GenderTypes.resolveGender(this, genderSpinner.getSelectedItem().toString().trim()).toString(), params, AppUtils.encrypt("gender"), "email_id");
            FormUtils.putText(emailField, params, emailKey);
            Date birthDate;
            // The birth date is read in the dd/MM/yyyy display format. An empty or unparseable
            // field falls back to the current date, so "dob" is never left unset here.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                birthDate = sdf.parse(birthDateField.getText().toString().trim());
            } catch (Exception e) {
                birthDate = new Date();
            }
            String mobileBirthDate;
            try {
                // Reformats the date to yyyy-MM-dd for the server; if formatting throws, an empty
                // string is sent instead.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                mobileBirthDate = sdf.format(birthDate);
            } catch (Exception e) {
                mobileBirthDate = "";
            }
            String mobileKey = FormUtils.putValueAndNextKey(mobileBirthDate, params, AppUtils.encrypt("dob"), "mobile_number");
            String aadhaarKey = FormUtils.putTextAndNextKey(mobileField, params, mobileKey, "adhar_no");
            String panKey = FormUtils.putTextAndNextKey(aadhaarField, params, aadhaarKey, "pan_no");
            String fatherLastNameKey = FormUtils.putTextAndNextKey(panField, params, panKey, "father_last_name");
            String fatherFirstNameKey = FormUtils.putTextAndNextKey(fatherLastNameField, params, fatherLastNameKey, "father_first_name");
            String fatherMiddleNameKey = FormUtils.putTextAndNextKey(fatherFirstNameField, params, fatherFirstNameKey, "father_middle_name");
            String repeatedFatherMiddleNameKey = FormUtils.putTextAndNextKey(fatherMiddleNameField, params, fatherMiddleNameKey, "father_middle_name");
            String addressKey = FormUtils.putTextAndNextKey(fatherMiddleNameField, params, repeatedFatherMiddleNameKey, "address");
            String flatNoKey = FormUtils.putTextAndNextKey(addressField, params, addressKey, "flat_no");
            String laneKey = FormUtils.putTextAndNextKey(flatNoField, params, flatNoKey, "lane");
            String pincodeKey = FormUtils.putTextAndNextKey(premisesField, params, laneKey, "pincode");
            FormUtils.putText(pincodeField, params, pincodeKey);
            // The casts below can't meet a null selection, because the validation chain stops
            // earlier when state or district is missing.
            StateItem state = (StateItem) stateSpinner.getSelectedItem();
            params.put(AppUtils.encrypt("state_id"), AppUtils.encrypt(state.id));
            District district = (District) districtSpinner.getSelectedItem();
            String cityKey = FormUtils.putValueAndNextKey(district.id, params, AppUtils.encrypt("district_id"), "city");
            FormUtils.putText(areaField, params, cityKey);
            // Stays 0 when the selected label matches neither resource string, and then 0 is what
            // gets sent.
            Integer salariedValue = 0;
            String selectedItem = salariedSpinner.getSelectedItem().toString().trim();
            if (selectedItem.equals(getResources().getString(R.string.salaried))) {
                salariedValue = EmploymentType.SALARIED;
            } else if (selectedItem.equals(getResources().getString(R.string.self_employed))) {
                salariedValue = EmploymentType.SELF_EMPLOYED;
            }
            params.put(AppUtils.encrypt("salaried_or_employed"), AppUtils.encrypt(salariedValue.toString()));
            // TDS is sent as 1 when the yes radio is checked and as 2 in every other case,
            // including when neither radio is checked.
            FormUtils.putInt(tdsYesRadio.isChecked() ? 1 : 2, params, AppUtils.encrypt("tds_detected"));
            // Sends the server key of the chosen year, not the label shown.
            KeyValuePair year = (KeyValuePair) assessmentYearSpinner.getSelectedItem();
            params.put(AppUtils.encrypt("assesment_year"), AppUtils.encrypt(year.key));
            // The turnover field is added only for salaried position 1, matching the validation
            // rule above. Its value stays 0 if the label matches neither turnover string.
            if (salariedSpinner.getSelectedItemPosition() == 1) {
                Integer value = 0;
                String tnOverItem = profitLossSpinner.getSelectedItem().toString().trim();
                if (tnOverItem.equals(getResources().getString(R.string.turnover_less_than_20_lakhs))) {
                    value = Mode.TURNOVER_BELOW_20_LAKHS;
                } else if (tnOverItem.equals(getResources().getString(R.string.turnover_more_than_20_lakhs))) {
                    value = Mode.TURNOVER_ABOVE_20_LAKHS;
                }
                params.put(AppUtils.encrypt("profit_loss_balsheet"), AppUtils.encrypt(value.toString()));
            }
            // Starts a second key chain with the TAN field, because the state, district,
            // employment and year entries above were written outside the chain.
            String itdPasswordKey = FormUtils.putTextAndNextKey(tanNumberField, params, AppUtils.encrypt("tan_no_deductee"), "itd_portal_password");
            String shopNameKey = FormUtils.putTextAndNextKey(itdPasswordField, params, itdPasswordKey, "shop_name");
            String accountNumberKey = FormUtils.putTextAndNextKey(shopNameField, params, shopNameKey, "bank_acc_no");
            String ifscKey = FormUtils.putTextAndNextKey(accountNumberField, params, accountNumberKey, "ifsc_code");
            FormUtils.putText(ifscField, params, ifscKey);
            // The main-account flag is sent as 1 or 0.
            Integer checkedValue = mainAccountCheckBox.isChecked() ? 1 : 0;
            params.put(AppUtils.encrypt("is_main_acc"), AppUtils.encrypt(checkedValue.toString()));

            // Attachment names are fixed: "bank_statement_doc" for the statement and "file1",
            // "file2"… for the added rows. A file whose bytes, MIME type or extension comes back
            // null is left out without any message.
            HashMap<String, Attachment> attachments = new HashMap<>();
            if (!FormUtils.viewTextEquals(uriStatementFileNameView, "")) {
                // The URI string saved in the hidden-purpose view by onActivityResult is parsed
                // again here; the file is read only now, at submit time.
                Uri uri = Uri.parse(uriStatementFileNameView.getText().toString().trim());
                if (uri != null) {
                    byte[] fileData = AppUtils.readUriBytes(this, uri);
                    String contentType = AppUtils.getMimeType(this, uri);
                    String fileExtension = AppUtils.getFileExtension(this, uri);
                    if (fileData != null && contentType != null && fileExtension != null) {
                        String statementFileName = "bank_statement_" + System.currentTimeMillis() + "." + fileExtension;
                        attachments.put("bank_statement_doc", new Attachment(statementFileName, fileData, contentType));
                    }
                }
            }
            // Names use each row's current position, so removed rows don't leave gaps. A row with
            // no file still takes a number: with three rows and an empty middle one, the files are
            // sent as file1 and file3.
            for (int i = 0; i < documentsLayout.getChildCount(); i++) {
                View documentLayoutChild = documentsLayout.getChildAt(i);
                TextView UriFileNameView = documentLayoutChild.findViewById(R.id.tvUriFileName);
                if (!FormUtils.viewTextEquals(UriFileNameView, "")) {
                    Uri uri = Uri.parse(UriFileNameView.getText().toString().trim());
                    if (uri != null) {
                        byte[] fileData = AppUtils.readUriBytes(this, uri);
                        String contentType = AppUtils.getMimeType(this, uri);
                        String fileExtension = AppUtils.getFileExtension(this, uri);
                        if (fileData != null && contentType != null && fileExtension != null) {
                            String statementFileName = "file_" + System.currentTimeMillis() + "." + fileExtension;
                            attachments.put("file" + (i + 1), new Attachment(statementFileName, fileData, contentType));
                        }
                    }
                }
            }
            // Sends params and attachments to ApiUrls.INCOME_TAX_RETURN with this activity as the
            // listener.
            new RequestTask(this, ApiUrls.INCOME_TAX_RETURN, params, attachments, this, true).execute();
        }
    }

    /**
     * If the read permission is already granted, the picker opens at once. Otherwise permission is
     * requested with code 7844, and the picker opens from onRequestPermissionsResult if the user
     * grants it. Both rationale branches make the same request.
     */
    public final void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 7844);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 7844);
            }
        } else {
            openFilePicker();
        }
    }

    public final void openFilePicker() {
        String[] mimeType = new String[]{"application/pdf", "image/*"};
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_file)), 1);
    }

    /**
     * An empty, disabled adapter makes getSelectedItemPosition negative, which onSubmitClick
     * treats as "no choice" when one is required.
     */
    public final void resetProfitLossOptions() {
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.list_item, R.id.txt, new ArrayList());
        profitLossSpinner.setAdapter(adapter);
        profitLossSpinner.setEnabled(false);
    }

    /**
     * Each state selection starts a new DistrictLoader for that state's id, and onDistrictsLoaded
     * then replaces the district items.
     */
    @Override
    public void onStatesLoaded(ArrayList<StateItem> states) {
        stateSpinner.setItem(states);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StateItem stateItem = (StateItem) stateSpinner.getItemAtPosition(position);
                new DistrictLoader(IncomeTaxReturn.this, stateItem.id, IncomeTaxReturn.this, true).loadDistricts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Only handles the picker's request code 1 with resultCode -1 (RESULT_OK). The file size comes
     * from the OpenableColumns.SIZE column. Files up to 512000 bytes (500 × 1024) are accepted;
     * larger ones only show a toast and store nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == -1 && requestCode == 1) {
            try {
                Uri uri = intent.getData();
                Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);
                long size;
                // The cursor is closed in finally even when moveToFirst or the column lookup
                // throws; the outer catch then prints the error and the selection is dropped.
                try {
                    returnCursor.moveToFirst();
                    size = returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE));
                } finally {
                    if (returnCursor != null) {
                        returnCursor.close();
                    }
                }
                if (size <= 512000L) {
                    // Each row keeps two values: the URI path for display and the full URI string,
                    // which onSubmitClick parses again to read the file.
                    if (selectedDocumentIndex >= 0) {
                        View documentLayout = documentsLayout.getChildAt(selectedDocumentIndex);
                        TextView fileNameView = documentLayout.findViewById(R.id.tvFileName);
                        TextView uriFileNameView = documentLayout.findViewById(R.id.tvUriFileName);
                        fileNameView.setText(uri.getPath());
                        uriFileNameView.setText(uri.toString());
                    } else {
                        statementFileNameView.setText(uri.getPath());
                        uriStatementFileNameView.setText(uri.toString());
                    }
                } else {
                    Toast.makeText(this, R.string.file_size_500_kb, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resetting to DEFAULT_INDEX sends the next picked file to the bank statement views instead of
     * a document row.
     */
    public void onStatementFileClick(View v) {
        selectedDocumentIndex = DEFAULT_INDEX;
        checkStoragePermission();
    }

    /**
     * Adds one document row to documentsLayout. The select listener looks up its row's index at
     * click time with indexOfChild, so it still points to the right row after other rows are
     * removed. The clear icon removes only its own row.
     */
    public void onAddClick(View view) {
        View documents_view = LayoutInflater.from(this).inflate(R.layout.documents_view, null);
        Button selectButton = documents_view.findViewById(R.id.btnSelectFile);
        ImageView clearButton = documents_view.findViewById(R.id.ivClear);
        // Both views get the child count at creation as their id; the click handlers don't use
        // these ids.
        selectButton.setId(documentsLayout.getChildCount());
        clearButton.setId(documentsLayout.getChildCount());
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDocumentIndex = documentsLayout.indexOfChild(documents_view);
                checkStoragePermission();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                documentsLayout.removeView(documents_view);
            }
        });
        ViewUtils.applyStyle(selectButton, clearButton);
        documentsLayout.addView(documents_view);
    }

    /**
     * Opens a date picker on the date already in the field, or on today when the field is empty. A
     * parse failure uses whatever FormUtils.dateOnError returns.
     */
    public void onBirthDateClick(View v) {
        Calendar cal = Calendar.getInstance();
        if (!FormUtils.textEquals(birthDateField, "")) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                cal.setTime(sdf.parse(birthDateField.getText().toString().trim()));
            } catch (ParseException e) {
                cal.setTime(FormUtils.dateOnError(e));
            }
        }
        int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH), dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Date date;
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    // DatePicker months start at 0, so 1 is added. Day 5, month index 2, year Y
                    // gives "5/3/Y", which is parsed and written back padded as "05/03/Y".
                    date = sdf.parse(day + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    date = FormUtils.dateOnError(e);
                }
                String dob = FormUtils.formatDate("dd/MM/yyyy", date);
                birthDateField.setText(dob);
            }
        }, year, month, dayOfMonth);
        FormUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Binds the views, builds the tabs, sets up the dependent spinner, and starts the state,
     * assessment year and note loads. Their results arrive later through the listener methods.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_tax_return);
        getSupportActionBar().setTitle(R.string.income_tax_return);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        tabHost = findViewById(R.id.tabHost);
        submitButton = findViewById(R.id.btnSubmit);
        rootLayout = findViewById(R.id.relativeLayout);
        noteTextView = findViewById(R.id.tvNote);
        genderSpinner = findViewById(R.id.spGender);
        lastNameField = findViewById(R.id.txtLastName);
        firstNameField = findViewById(R.id.txtFirstName);
        middleNameField = findViewById(R.id.txtMiddleName);
        emailField = findViewById(R.id.txtEmailAddress);
        birthDateField = findViewById(R.id.txtBirthDate);
        mobileField = findViewById(R.id.txtMobileNumber);
        aadhaarField = findViewById(R.id.txtAadhaarNumber);
        panField = findViewById(R.id.txtPANNumber);
        fatherLastNameField = findViewById(R.id.txtFatherLastName);
        fatherFirstNameField = findViewById(R.id.txtFatherFirstName);
        fatherMiddleNameField = findViewById(R.id.txtFatherMiddleName);
        addressField = findViewById(R.id.txtAddress);
        flatNoField = findViewById(R.id.txtFlatNo);
        premisesField = findViewById(R.id.txtPremises);
        pincodeField = findViewById(R.id.txtPincode);
        districtSpinner = findViewById(R.id.spDistrict);
        stateSpinner = findViewById(R.id.spState);
        areaField = findViewById(R.id.txtArea);
        salariedSpinner = findViewById(R.id.spSalaried);
        tdsYesRadio = findViewById(R.id.rbTDSYes);
        RadioButton tdsNoRadio = findViewById(R.id.rbTDSNo);
        assessmentYearSpinner = findViewById(R.id.spAssessmentYear);
        profitLossSpinner = findViewById(R.id.spProfitLoss);
        tanNumberField = findViewById(R.id.txtTANNo);
        itdPasswordField = findViewById(R.id.txtITDPassword);
        shopNameField = findViewById(R.id.txtShopName);
        accountNumberField = findViewById(R.id.txtAccountNumber);
        ifscField = findViewById(R.id.txtIFSCCode);
        mainAccountCheckBox = findViewById(R.id.cbIsMainAccount);
        statementFileNameView = findViewById(R.id.tvStatementFileName);
        chooseFileButton = findViewById(R.id.btnChooseFile);
        addDocumentButton = findViewById(R.id.btnAdd);
        documentsLayout = findViewById(R.id.documents_layout);
        EditText additionalDetailsField = findViewById(R.id.txtAdditionalDetails);
        uriStatementFileNameView = findViewById(R.id.tvUriStatementFileName);

        // PAN is forced to upper case and 10 characters, and IFSC to upper case and 11 characters.
        // This is why onSubmitClick only checks IFSC for being too short.
        panField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        ifscField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(11)});
        noteTextView.setSelected(true);

        // setup() must run before addTab on a TabHost taken from a layout. The order the tabs are
        // added gives the indexes 0 to 3 that onSubmitClick switches to.
        tabHost.setup();
        TabHost.TabSpec spec = tabHost.newTabSpec(getResources().getString(R.string.personal));
        spec.setContent(R.id.tab1);
        spec.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec(getResources().getString(R.string.address));
        spec.setContent(R.id.tab2);
        spec.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec(getResources().getString(R.string.income_bank));
        spec.setContent(R.id.tab3);
        spec.setIndicator(getResources().getString(R.string.income_bank));
        tabHost.addTab(spec);
        spec = tabHost.newTabSpec(getResources().getString(R.string.documents));
        spec.setContent(R.id.tab4);
        spec.setIndicator(getResources().getString(R.string.documents));
        tabHost.addTab(spec);

        // The profit and loss spinner starts empty and disabled until salaried position 1 is
        // chosen.
        resetProfitLossOptions();

        salariedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The two labels loaded here are the same resource strings onSubmitClick compares
                // against when it maps the choice to a Mode value.
                if (position == 1) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(getResources().getString(R.string.turnover_less_than_20_lakhs));
                    list.add(getResources().getString(R.string.turnover_more_than_20_lakhs));
                    ArrayAdapter adapter = new ArrayAdapter(IncomeTaxReturn.this, R.layout.list_item, R.id.txt, list);
                    profitLossSpinner.setAdapter(adapter);
                    profitLossSpinner.setEnabled(true);
                } else {
                    resetProfitLossOptions();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ViewUtils.applyStyle(submitButton, chooseFileButton, addDocumentButton);

        // Results arrive asynchronously in onStatesLoaded; until then stateSpinner has no items,
        // so submitting fails the state check.
        new StateLoader(this, this, true).loadStates();

        new ProgressRequest(IncomeTaxReturn.this, ApiUrls.ASSESSMENT_YEARS, new HashMap<String, String>(), this, true).execute();

        // The dialog lists every note collected so far in newsItems, rendered by HtmlListAdapter.
        noteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(IncomeTaxReturn.this);
                dialog.setContentView(R.layout.news_view);
                ListView newsListView = dialog.findViewById(R.id.lvNewsList);
                HtmlListAdapter adapter = new HtmlListAdapter(IncomeTaxReturn.this, R.layout.list_item_news, newsItems);
                newsListView.setAdapter(adapter);
                dialog.show();
            }
        });

        // Only the value is passed through AppUtils.encrypt here; the "service_type" key is sent
        // as it is.
        final HashMap<String, String> serviceNote = new HashMap<>();
        serviceNote.put("service_type", AppUtils.encrypt("Income Tax"));
        new NoteLoader(this, ApiUrls.SERVICE_NOTE, serviceNote, this, false).loadNote();
    }

    /**
     * Only handles code 7844 from checkStoragePermission. An empty grant array, as after a
     * cancelled request, is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantStatus) {
        super.onRequestPermissionsResult(requestCode, permission, grantStatus);
        if (requestCode == 7844) {
            if (grantStatus.length > 0 && grantStatus[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker();
            } else {
                Snackbar.make(rootLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks connectivity on every resume and only warns; the form stays usable while offline.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Leaves the screen through onBackPressed before the superclass handles the up action.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Appends each note for the dialog and shows the latest one on the banner as HTML, using the
     * compact mode flag on Android N and later.
     */
    @Override
    public void onResult(String note) {
        newsItems.add(note);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noteTextView.setText(Html.fromHtml(note, Html.FROM_HTML_MODE_COMPACT));
        } else {
            noteTextView.setText(Html.fromHtml(note));
        }
    }

    @Override
    public void onDistrictsLoaded(ArrayList<District> districts) {
        districtSpinner.setItem(districts);
    }

    /**
     * Handles the reply only when isSuccess is false. Status "1" shows the message and closes the
     * screen. Any other status opens a modal dialog titled with the message, listing the "data"
     * values one per line. For example, {"status":"0","message":"M","data":{"a":"x","b":"y"}}
     * shows title M with "x\ny". A parse failure shows a generic toast.
     */
    @Override
    public void onResult(String result, boolean isSuccess) {
        if (!isSuccess) {
            try {
                JSONObject obj = new JSONObject(result);
                String status = obj.getString("status");
                String msg = obj.getString("message");
                if (status.equals("1")) {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    if (obj.has("data")) {
                        builder.setTitle(msg);
                        JSONObject object = obj.getJSONObject("data");
                        Iterator<String> iterator = object.keys();
                        String alert = "";
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (!alert.equals("")) {
                                alert += "\n";
                            }
                            alert += object.getString(key);
                            // setMessage is called on every pass, so the dialog ends up with the
                            // full joined text from the last pass.
                            builder.setMessage(alert);
                        }
                    } else {
                        builder.setMessage(msg);
                    }
                    builder.setCancelable(false);
                    builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    // show() is wrapped in a try so that a failure to display the dialog is only
                    // printed.
                    try {
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(IncomeTaxReturn.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }
}
