/*
 * Collects a GST return filing request across three tabs and sends it with up to three optional
 * document attachments. The spinners depend on each other: the taxpayer type limits the filing
 * periods, the filing period sets the form-type and turnover lists, and each form-type choice asks
 * the server for the matching tax periods. Each attach button records which document is being
 * chosen in selectedFileType, checks the storage permission, then opens a picker. The picker
 * result writes a path and URI into that document's pair of labels, and submit reads them back. On
 * submit the fields are checked in a fixed order, their values are passed through AppUtils.encrypt
 * into a parameter map, and the JSON reply either closes the screen or shows the errors.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import app.api.AppUtils;
import app.api.ApiUrls;
import app.api.Attachment;
import app.api.FilingPeriodType;
import app.api.GstReturnTypes;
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
import app.api.TaxpayerType;
import app.core.api.TurnoverType;
import app.api.ViewUtils;

import app.util.FormUtils;
import app.network.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class GSTFilling extends AppCompatActivity implements StateListCallback, ResponseListener, ResultListener, StringCallback {

    public static final int ignoredIndex = 0;

    /**
     * A tax-period choice built from the server's JSON: the key is the value sent on submit, and
     * the label is what the spinner shows.
     */
    public class LabeledOption {
        public LabeledOption(String key, String label) {
            this.key = key;
            this.label = label;
        }
        public String key;
        public String label;
        /**
         * ArrayAdapter displays each item through toString, so returning the label keeps the key
         * out of view.
         */
        @Override
        public String toString() {
            return label;
        }
    }
    public RelativeLayout layoutRoot;

    public TextView noteText;
    public Button submitButton;
    public TabHost tabHost;

    public EditText tradeNameInput;
    public EditText gstnInput;
    public EditText mobileInput;
    public EditText emailInput;

    public SmartMaterialSpinner stateSpinner;
    public EditText lastNameInput;
    public EditText firstNameInput;
    public EditText middleNameInput;

    public Spinner taxPayerTypeSpinner;
    public Spinner taxFilingPeriodSpinner;
    public Spinner gstrFormTypeSpinner;
    public Spinner taxPeriodSpinner;
    public Spinner turnOverSpinner;
    public EditText gstrUserIdInput;
    public EditText gstrPasswordInput;

    public TextView gstFileName;
    public Button gstChooseButton;
    public TextView salesFileName;
    public Button salesChooseButton;
    public TextView purchaseFileName;
    public Button purchaseChooseButton;
    public TextView gstUriText;
    public TextView salesUriText;
    public TextView purchaseUriText;

    /**
     * Tells the picker and its result which document is being chosen: 0 is the GST application, 1
     * the sales register and 2 the purchase register; -1 means no attach button has been pressed
     * yet.
     */
    public int selectedFileType = -1;

    /**
     * Gathers every note text received through onResult(String), in arrival order, so the note
     * dialog can list them all.
     */
    public ArrayList<String> newsList = new ArrayList<>();

    /**
     * StateLoader callback; it fills the state spinner with StateItem objects, and onSubmitClick
     * later sends the selected item's id.
     */
    @Override
    public void onStatesLoaded(ArrayList<StateItem> states) {
        stateSpinner.setItem(states);
    }

    /**
     * Rebuilds the filing-period list from the current taxpayer type. Position 0 gives three
     * entries (monthly, quarterly, yearly), and any other position gives two, so the same position
     * can name a different period after the type changes.
     */
    public final void populateFilingPeriods() {
        ArrayList<String> items = new ArrayList<>();
        // Monthly filing is only offered for the first taxpayer type
        if (taxPayerTypeSpinner.getSelectedItemPosition() == 0)
            items.add(getResources().getString(R.string.monthly));

        items.add(getResources().getString(R.string.quarterly));
        items.add(getResources().getString(R.string.yearly));

        // Replacing the adapter makes the filing-period spinner select its first entry again, and
        // its listener then rebuilds the form-type and turnover lists.
        ArrayAdapter<String> taxFilingPeriodAdapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.txt, items);
        taxFilingPeriodSpinner.setAdapter(taxFilingPeriodAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 is the one openFilePicker passes to startActivityForResult, so only
            // picker results are handled here.
            if (requestCode == 1) {
                try {
                    Uri uri = data.getData();
                    // The file size is read from the provider's OpenableColumns.SIZE column in the
                    // first row. A null cursor or a missing row throws, the catch below only
                    // prints the error, and the labels stay unchanged.
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    long size;
                    try {
                        cursor.moveToFirst();

                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        size = cursor.getLong(sizeIndex);
                    } finally {
                        // The cursor is closed in finally so it is released even when reading the
                        // size throws.
                        cursor.close();
                    }

                    if (selectedFileType == 0) {
                        // The limit is 500 * 1024 = 512000 bytes. For example, a 600 KB file is
                        // 614400 bytes, so it is rejected with a toast and the previous choice is
                        // kept.
                        if (size <= 500 * 1024) {
                            // The visible label gets the URI path and the companion text view gets
                            // the full URI string; onSubmitClick parses that string to read the
                            // bytes.
                            gstFileName.setText(uri.getPath());
                            gstUriText.setText(uri.toString());
                        } else Toast.makeText(this, R.string.file_size_500_kb, Toast.LENGTH_LONG).show();
                    } else if (selectedFileType == 1) {
                        if (size <= 500 * 1024) {
                            salesFileName.setText(uri.getPath());
                            salesUriText.setText(uri.toString());
                        } else Toast.makeText(this, R.string.file_size_500_kb, Toast.LENGTH_LONG).show();
                    } else if (selectedFileType == 2) {
                        if (size <= 500 * 1024) {
                            purchaseFileName.setText(uri.getPath());
                            purchaseUriText.setText(uri.toString());
                        } else Toast.makeText(this, R.string.file_size_500_kb, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_s_t_filling);
        getSupportActionBar().setTitle(R.string.gst_filing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        layoutRoot = findViewById(R.id.relativeLayout);
        noteText = findViewById(R.id.tvNote);
        submitButton = findViewById(R.id.btnSubmit);
        tabHost = findViewById(R.id.tabHost);
        tradeNameInput = findViewById(R.id.txtTradeName);
        gstnInput = findViewById(R.id.txtGSTN);
        mobileInput = findViewById(R.id.txtMobileNumber);
        emailInput = findViewById(R.id.txtEmailAddress);
        stateSpinner = findViewById(R.id.spState);
        lastNameInput = findViewById(R.id.txtLastName);
        firstNameInput = findViewById(R.id.txtFirstName);
        middleNameInput = findViewById(R.id.txtMiddleName);
        taxPayerTypeSpinner = findViewById(R.id.spTaxPayerType);
        taxFilingPeriodSpinner = findViewById(R.id.spTaxFilingPeriod);
        gstrFormTypeSpinner = findViewById(R.id.spGSTRFormType);
        taxPeriodSpinner = findViewById(R.id.spTaxPeriod);
        turnOverSpinner = findViewById(R.id.spTurnOver);
        gstrUserIdInput = findViewById(R.id.txtGSTRUserID);
        gstrPasswordInput = findViewById(R.id.txtGSTRPassword);
        gstFileName = findViewById(R.id.tvGSTApplicationFileName);
        gstChooseButton = findViewById((R.id.btnGSTApplicationChooseFile));
        salesFileName = findViewById(R.id.tvSalesFileName);
        salesChooseButton = findViewById((R.id.btnSalesChooseFile));
        purchaseFileName = findViewById(R.id.tvPurchaseFileName);
        purchaseChooseButton = findViewById((R.id.btnPurchaseChooseFile));
        stateSpinner = findViewById(R.id.spState);
        gstUriText = findViewById(R.id.tvUriGSTApplicationFileName);
        salesUriText = findViewById(R.id.tvUriSalesFileName);
        purchaseUriText = findViewById(R.id.tvUriPurchaseFileName);

        // Selecting the note view is what lets a TextView with marquee ellipsizing scroll its
        // text.
        noteText.setSelected(true);

        tabHost.setup();

        // Tab indices follow the order the tabs are added: 0 is taxpayer details, 1 is other
        // details and 2 is documents. onSubmitClick switches to 0 or 1 to show the field that
        // failed validation.
        TabHost.TabSpec spec =
            tabHost.newTabSpec(getResources().getString(R.string.tax_payer));
        spec.setContent(R.id.tab1);
        spec.setIndicator(getResources().getString(R.string.tax_payer));
        tabHost.addTab(spec);

        TabHost.TabSpec fileSpec =
            tabHost.newTabSpec(getResources().getString(R.string.other_details));
        fileSpec.setContent(R.id.tab2);
        fileSpec.setIndicator(getResources().getString(R.string.other_details));
        tabHost.addTab(fileSpec);

        TabHost.TabSpec staffSpec =
            tabHost.newTabSpec(getResources().getString(R.string.documents));
        staffSpec.setContent(R.id.tab3);
        staffSpec.setIndicator(getResources().getString(R.string.documents));
        tabHost.addTab(staffSpec);

        // Any change of taxpayer type rebuilds the filing periods, which in turn rebuilds the form
        // type, turnover and tax period lists.
        taxPayerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                populateFilingPeriods();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        taxFilingPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the taxpayer position and filing period to a single form type. For example,
                // position 1 with yearly gives GSTR-9A, and position 0 with quarterly gives
                // GSTR-4. A combination that matches no branch leaves the form-type list empty.
                ArrayList<String> items = new ArrayList<>();
                String selectedTaxFilingPeriod = taxFilingPeriodSpinner.getSelectedItem().toString().trim();
                if (taxPayerTypeSpinner.getSelectedItemPosition() == 0 && FormUtils.matchesString(GSTFilling.this, R.string.monthly, selectedTaxFilingPeriod))
                    items.add(GSTFilling.this.getResources().getString(R.string.gstr1_gstr2_gstr3b));
                else if (taxPayerTypeSpinner.getSelectedItemPosition() == 0 && FormUtils.matchesString(GSTFilling.this, R.string.quarterly, selectedTaxFilingPeriod))
                    items.add(GSTFilling.this.getResources().getString(R.string.gstr4));
                else if (taxPayerTypeSpinner.getSelectedItemPosition() == 0 && FormUtils.matchesString(GSTFilling.this, R.string.yearly, selectedTaxFilingPeriod))
                    items.add(GSTFilling.this.getResources().getString(R.string.gstr9));
                else if (taxPayerTypeSpinner.getSelectedItemPosition() == 1 && FormUtils.matchesString(GSTFilling.this, R.string.quarterly, selectedTaxFilingPeriod))
                    items.add(GSTFilling.this.getResources().getString(R.string.gstr4));
                else if (taxPayerTypeSpinner.getSelectedItemPosition() == 1 && FormUtils.matchesString(GSTFilling.this, R.string.yearly, selectedTaxFilingPeriod))
                    items.add(GSTFilling.this.getResources().getString(R.string.gstr9a));

                ArrayAdapter<String> gstrFormTypeAdapter = new ArrayAdapter<>(GSTFilling.this, R.layout.list_item, R.id.txt, items);
                gstrFormTypeSpinner.setAdapter(gstrFormTypeAdapter);

                String selectedTaxFillingPeriodItem = taxFilingPeriodSpinner.getSelectedItem().toString().trim();
                // Quarterly filing gets an empty, disabled turnover list. onSubmitClick relies on
                // this and skips both the turnover check and the turnover parameter when the
                // period is quarterly.
                if (FormUtils.matchesString(GSTFilling.this, R.string.quarterly, selectedTaxFillingPeriodItem)) {
                    ArrayList<String> itemsPeriod = new ArrayList<>();
                    ArrayAdapter<String> turnOverAdapter = new ArrayAdapter<>(GSTFilling.this, R.layout.list_item, R.id.txt, itemsPeriod);
                    turnOverSpinner.setAdapter(turnOverAdapter);
                    turnOverSpinner.setEnabled(false);
                } else {
                    ArrayList<String> itemsPeriod = new ArrayList<>();
                    itemsPeriod.add(GSTFilling.this.getResources().getString(R.string.equal_or_below_1_5_crore));
                    itemsPeriod.add(GSTFilling.this.getResources().getString(R.string.above_1_5_crore));

                    ArrayAdapter<String> turnOverAdapter = new ArrayAdapter<>(GSTFilling.this, R.layout.list_item, R.id.txt, itemsPeriod);
                    turnOverSpinner.setAdapter(turnOverAdapter);
                    turnOverSpinner.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        gstrFormTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The displayed label is mapped to a return type through GstReturnTypes. Its
                // string form is sent as the encrypted value of a plain "gstr_form_type" key; on
                // submit the key itself is encrypted.
                String gstrFormType = GstReturnTypes.resolveGstReturnType(GSTFilling.this, gstrFormTypeSpinner.getItemAtPosition(position).toString()).toString();
                HashMap<String, String> params = new HashMap<>();
                params.put("gstr_form_type", AppUtils.encrypt(gstrFormType));

                // The reply goes to this activity as listener; onResponse turns its JSON keys and
                // labels into the tax-period list.
                ProgressRequest request = new ProgressRequest(GSTFilling.this, ApiUrls.TAX_PERIODS, params, GSTFilling.this, true);
                request.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Runs after all the listeners are attached, so the first filling of the filing periods
        // can start the chain of dependent lists.
        populateFilingPeriods();

        ViewUtils.styleButtons(
            submitButton,
            gstChooseButton, salesChooseButton, purchaseChooseButton
        );

        // States load into the spinner through onStatesLoaded.
        StateLoader stateLoader = new StateLoader(this, this, true);
        stateLoader.loadStates();

        // Tapping the note opens a dialog that lists every note text collected so far in newsList,
        // rendered by HtmlListAdapter.
        noteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(GSTFilling.this);
                dialog.setContentView(R.layout.news_view);
                ListView newsListView = dialog.findViewById(R.id.lvNewsList);

                HtmlListAdapter adapter = new HtmlListAdapter(GSTFilling.this, R.layout.list_item_news, newsList);
                newsListView.setAdapter(adapter);
                dialog.show();
            }
        });

        // Requests the service note for the "Gst" service type. The value is encrypted, and the
        // text comes back through onResult(String).
        HashMap<String, String> params = new HashMap<>();
        params.put("service_type", AppUtils.encrypt("Gst"));

        NoteLoader loader = new NoteLoader(this, ApiUrls.SERVICE_NOTE, params, this, false);
        loader.loadNote();
    }

    /**
     * The three attach handlers differ only in the selectedFileType they set. That value must be
     * set before the permission check, because the picker and its result read it later, possibly
     * after a permission dialog.
     */
    public void onGSTApplicationFileClick(View view) {
        selectedFileType = 0;
        requestFilePermission();
    }

    public void onSalesFileClick(View view) {
        selectedFileType = 1;
        requestFilePermission();
    }

    public void onPurchaseFileClick(View view) {
        selectedFileType = 2;
        requestFilePermission();
    }

    /**
     * Checks run top to bottom and stop at the first failure. That failure switches to the tab
     * that holds the field, then either sets an error on the field and focuses it, or shows a
     * toast for spinners.
     */
    public void onSubmitClick(View view) {
        Boolean isValid = true;
        EditText focusField = null;
        if (FormUtils.inputEquals(tradeNameInput, "")) {
            isValid = false;
            focusField = tradeNameInput;
            tabHost.setCurrentTab(0);
            tradeNameInput.setError(getResources().getString(R.string.please_enter_trade_name_name_of_tax_payer));
        } else if (FormUtils.inputEquals(gstnInput, "")) {
            isValid = false;
            focusField = gstnInput;
            tabHost.setCurrentTab(0);
            gstnInput.setError(getResources().getString(R.string.please_enter_gstn_of_the_tax_payer));
        } else if (FormUtils.inputEquals(mobileInput, "")) {
            isValid = false;
            focusField = mobileInput;
            tabHost.setCurrentTab(0);
            mobileInput.setError(getResources().getString(R.string.please_enter_mobile_number));
        } else if (FormUtils.textLength(mobileInput) != 10) {
            isValid = false;
            focusField = mobileInput;
            tabHost.setCurrentTab(0);
            mobileInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
        } else if (FormUtils.inputEquals(emailInput, "")) {
            isValid = false;
            focusField = emailInput;
            tabHost.setCurrentTab(0);
            emailInput.setError(getResources().getString(R.string.please_enter_email_address));
        } else if (!FormUtils.textMatches(emailInput, Patterns.EMAIL_ADDRESS)) {
            isValid = false;
            focusField = emailInput;
            tabHost.setCurrentTab(0);
            emailInput.setError(getResources().getString(R.string.please_enter_valid_email_address));
        } else if (stateSpinner.getSelectedItem() == null) {
            isValid = false;
            tabHost.setCurrentTab(0);
            Toast.makeText(this, R.string.please_select_state, Toast.LENGTH_LONG).show();
        } else if (FormUtils.inputEquals(lastNameInput, "")) {
            isValid = false;
            focusField = lastNameInput;
            tabHost.setCurrentTab(0);
            lastNameInput.setError(getResources().getString(R.string.please_enter_last_name));
        } else if (FormUtils.inputEquals(firstNameInput, "")) {
            isValid = false;
            focusField = firstNameInput;
            tabHost.setCurrentTab(0);
            firstNameInput.setError(getResources().getString(R.string.please_enter_first_name));
        } else if (taxPayerTypeSpinner.getSelectedItemPosition() < 0) {
            isValid = false;
            tabHost.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_tax_payer_type, Toast.LENGTH_LONG).show();
        } else if (taxFilingPeriodSpinner.getSelectedItemPosition() < 0) {
            isValid = false;
            tabHost.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_tax_filing_period, Toast.LENGTH_LONG).show();
        } else if (gstrFormTypeSpinner.getSelectedItemPosition() < 0) {
            isValid = false;
            tabHost.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_gstr_form_type, Toast.LENGTH_LONG).show();
        } else if (taxPeriodSpinner.getSelectedItemPosition() < 0) {
            isValid = false;
            tabHost.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_tax_period, Toast.LENGTH_LONG).show();
        } else if (turnOverSpinner.getSelectedItemPosition() < 0
                && !FormUtils.matchesString(GSTFilling.this, R.string.quarterly, taxFilingPeriodSpinner.getSelectedItem().toString().trim())) {
            // The turnover list is empty and disabled for quarterly filing
            isValid = false;
            tabHost.setCurrentTab(1);
            Toast.makeText(this, R.string.please_select_turnover, Toast.LENGTH_LONG).show();
        } else if (FormUtils.inputEquals(gstrUserIdInput, "")) {
            isValid = false;
            focusField = gstrUserIdInput;
            tabHost.setCurrentTab(1);
            gstrUserIdInput.setError(getResources().getString(R.string.please_enter_gstr_user_id));
        } else if (FormUtils.inputEquals(gstrPasswordInput, "")) {
            isValid = false;
            focusField = gstrPasswordInput;
            tabHost.setCurrentTab(1);
            gstrPasswordInput.setError(getResources().getString(R.string.please_enter_gstr_portal_password));
        }
        // Only text fields take focus; spinner failures leave focusField null and rely on the
        // toast.
        if (focusField != null) {
            focusField.requestFocus();
        }
        if (isValid) {
            HashMap<String, String> params = new HashMap<>();
            // Each call stores the encrypted value under the given key and returns the next encrypted key
            String taxpayerNameKey = AppUtils.encrypt("taxpayer_name");
            String gstNoKey = FormUtils.putTextThenKey(tradeNameInput, params, taxpayerNameKey, "gst_no");
            String mobileKey = FormUtils.putTextThenKey(gstnInput, params, gstNoKey, "mobile_number");
            String emailKey = FormUtils.putTextThenKey(mobileInput, params, mobileKey, "email");
            FormUtils.putText(emailInput, params, emailKey);

            // The state id goes into the same key chain as the text fields. Its returned key names
            // the last-name entry, so the contact-name fields follow in order.
            StateItem stateItem = (StateItem)stateSpinner.getSelectedItem();
            String stateIdKey = AppUtils.encrypt("state_id");
            String lastNameKey = FormUtils.putValueThenKey(stateItem.id, params, stateIdKey, "cp_last_name");
            String firstNameKey = FormUtils.putTextThenKey(lastNameInput, params, lastNameKey, "cp_first_name");
            String middleNameKey = FormUtils.putTextThenKey(firstNameInput, params, firstNameKey, "cp_middle_name");
            FormUtils.putText(middleNameInput, params, middleNameKey);

            String taxPayerType = taxPayerTypeSpinner.getSelectedItem().toString();
            // A label that matches neither regular nor composition sends code 0; the filing period
            // and turnover codes below fall back to 0 the same way.
            Integer taxPayerTypeCode = 0;
            if (FormUtils.matchesString(GSTFilling.this, R.string.regular, taxPayerType)) {
                taxPayerTypeCode = TaxpayerType.REGULAR;
            }
            else if (FormUtils.matchesString(GSTFilling.this, R.string.composition, taxPayerType)) {
                taxPayerTypeCode = TaxpayerType.COMPOSITION;
            }
            FormUtils.putNumber(taxPayerTypeCode, params, AppUtils.encrypt("taxpayer_type"));

            String taxFilingPeriod = taxFilingPeriodSpinner.getSelectedItem().toString();
            Integer taxFilingPeriodCode = 0;
            if (FormUtils.matchesString(GSTFilling.this, R.string.monthly, taxFilingPeriod)) {
                taxFilingPeriodCode = FilingPeriodType.MONTHLY;
            }
            else if (FormUtils.matchesString(GSTFilling.this, R.string.quarterly, taxFilingPeriod)) {
                taxFilingPeriodCode = FilingPeriodType.QUARTERLY;
            }
            else if (FormUtils.matchesString(GSTFilling.this, R.string.yearly, taxFilingPeriod)) {
                taxFilingPeriodCode = FilingPeriodType.YEARLY;
            }
            FormUtils.putNumber(taxFilingPeriodCode, params, AppUtils.encrypt("tax_filing_period"));

            String gstrFormType = gstrFormTypeSpinner.getSelectedItem().toString();
            FormUtils.putNumber(GstReturnTypes.resolveGstReturnType(this, gstrFormType), params, AppUtils.encrypt("gstr_form_type"));

            // The tax period is sent by the LabeledOption key from the server's JSON, not by the
            // label the user saw.
            LabeledOption taxPeriod = (LabeledOption)taxPeriodSpinner.getSelectedItem();
            params.put(AppUtils.encrypt("tax_period"), AppUtils.encrypt(taxPeriod.key));
            // Mirrors the validation rule: for quarterly filing the turnover spinner is empty, so
            // calling getSelectedItem on it would give null and no turnover entry is added.
            if (!FormUtils.matchesString(GSTFilling.this, R.string.quarterly, taxFilingPeriodSpinner.getSelectedItem().toString().trim())) {
                String turnover = turnOverSpinner.getSelectedItem().toString();

                Integer turnoverCode = 0;
                if (FormUtils.matchesString(GSTFilling.this, R.string.equal_or_below_1_5_crore, turnover)) {
                    turnoverCode = TurnoverType.UP_TO_1_5_CRORE;
                }
                else if (FormUtils.matchesString(GSTFilling.this, R.string.above_1_5_crore, turnover)) {
                    turnoverCode = TurnoverType.ABOVE_1_5_CRORE;
                }
                FormUtils.putNumber(turnoverCode, params, AppUtils.encrypt("turnover"));
            }
            // The map key is evaluated first. Storing the user id returns the encrypted password
            // key, and the trimmed, encrypted password is then put under that key.
            params.put(
                FormUtils.putTextThenKey(gstrUserIdInput, params, AppUtils.encrypt("gstr_user_id"), "gst_portal_password"),
                AppUtils.encrypt(gstrPasswordInput.getText().toString().trim())
            );
            // Attachment keys are plain strings, unlike the encrypted parameter keys. A document
            // is added only when its label is non-empty and its bytes, MIME type and extension all
            // resolve; otherwise the request is sent without it.
            HashMap<String, Attachment> media = new HashMap<>();
            Boolean isEmpty = FormUtils.labelEquals(gstFileName, "");
            if (!isEmpty) {
                Uri uri = Uri.parse(gstUriText.getText().toString().trim());
                if (uri != null) {
                    byte[] document = AppUtils.readUriBytes(this, uri);
                    String type = AppUtils.getMimeType(this, uri);
                    String extension = AppUtils.getFileExtension(this, uri);
                    if (document != null && type != null && extension != null) {
                        // The upload name is a prefix, the current time in milliseconds and the
                        // extension. For example, a PDF becomes gst_application_ followed by the
                        // millisecond count and ".pdf".
                        media.put("gst_app_doc", new Attachment(FormUtils.newBuilder("gst_application_").append(System.currentTimeMillis()).append(".").append(extension).toString(), document, type));
                    }
                }
            }
            isEmpty = FormUtils.labelEquals(salesFileName, "");
            if (!isEmpty) {
                Uri saleUri = Uri.parse(salesUriText.getText().toString().trim());
                if (saleUri != null) {
                    byte[] saleBytes = AppUtils.readUriBytes(this, saleUri);
                    String saleType = AppUtils.getMimeType(this, saleUri);
                    String saleExt = AppUtils.getFileExtension(this, saleUri);
                    if (saleBytes != null && saleType != null && saleExt != null) {
                        media.put("doc_sale_register", new Attachment(FormUtils.newBuilder("sales_register_").append(System.currentTimeMillis()).append(".").append(saleExt).toString(), saleBytes, saleType));
                    }
                }
            }
            isEmpty = FormUtils.labelEquals(purchaseFileName, "");
            if (!isEmpty) {
                Uri purchaseUri = Uri.parse(purchaseUriText.getText().toString().trim());
                if (purchaseUri != null) {
                    byte[] purchaseBytes = AppUtils.readUriBytes(this, purchaseUri);
                    String purchaseType = AppUtils.getMimeType(this, purchaseUri);
                    String purchaseExt = AppUtils.getFileExtension(this, purchaseUri);
                    if (purchaseBytes != null && purchaseType != null && purchaseExt != null) {
                        media.put("doc_purchase_register", new Attachment(FormUtils.newBuilder("purchase_register_").append(System.currentTimeMillis()).append(".").append(purchaseExt).toString(), purchaseBytes, purchaseType));
                    }
                }
            }
            // The reply reaches this activity through onResult(String, boolean).
            RequestTask request = new RequestTask(this, ApiUrls.GST_FILING, params, media, this, true);
            request.execute(new String[0]);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Request code 7844 must match the check in onRequestPermissionsResult. When the permission is
     * already granted the picker opens at once; otherwise it opens only after the grant arrives in
     * that callback.
     */
    public final void requestFilePermission() {
        final String filePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, filePermission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, filePermission)) {
                ActivityCompat.requestPermissions(
                    this,
                    new String[]{filePermission}, 7844
                );
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    new String[]{filePermission}, 7844
                );
            }
        } else openFilePicker();
    }

    public final void openFilePicker() {
        String[] mimeTypes;
        if (selectedFileType == 0) {
            mimeTypes = new String[]{"application/pdf", "image/jpg", "image/png", "image/gif", "image/jpeg"};
        } else if (selectedFileType == 1 || selectedFileType == 2) {
            mimeTypes = new String[]{"application/pdf", "text/csv", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
        } else {
            mimeTypes = new String[]{"application/pdf", "image/*"};
        }
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // Result code 1 routes the chosen file to onActivityResult.
        startActivityForResult(
            Intent.createChooser(intent, getResources().getString(R.string.select_file)), 1
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 7844) return;

        // An empty grantResults array (for example, a cancelled permission request) counts as
        // denied. 0 is Snackbar's long duration.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        } else {
            Snackbar.make(
                layoutRoot,
                R.string.permission_denied, 0
            ).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen while offline shows the warning again.
        if (!NetworkUtils.isNetworkAvailable(this))
            Snackbar.make(layoutRoot, R.string.no_internet, 0).show();
    }

    /**
     * Builds the tax-period options, one per JSON key, in the order the object's key iterator
     * yields them. A parse failure is only printed, and the spinner then gets whatever options
     * were read before it. An error reply leaves the current list in place.
     */
    @Override
    public void onResponse(String result, boolean isError) {
        if (!isError) {
            ArrayList<LabeledOption> items = new ArrayList<>();
            try {
                JSONObject data = new JSONObject(result);

                Iterator<String> iter = data.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String label = data.getString(key);

                    items.add(new LabeledOption(key, label));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ArrayAdapter<LabeledOption> taxPeriodAdapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.txt, items);
            taxPeriodSpinner.setAdapter(taxPeriodAdapter);
        }
    }

    @Override
    public void onResult(String text) {
        // Every call adds to newsList, but the marquee shows only the latest text.
        // FROM_HTML_MODE_COMPACT is passed on Android N and later, where fromHtml takes a mode
        // flag.
        newsList.add(text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noteText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            noteText.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onResult(String result, boolean isError) {
        if (!isError) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                String status = jsonObj.getString("status");
                String message = jsonObj.getString("message");
                if (status.equals("1")) {
                    Toast.makeText(GSTFilling.this, message, Toast.LENGTH_LONG).show();
                    finish();
                }
                else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(GSTFilling.this);
                    // With a "data" object, the message becomes the title and each value becomes
                    // one line of the body. For example, values x and y give "x\ny". An empty
                    // "data" object leaves the dialog with a title and no body.
                    if (jsonObj.has("data")) {
                        alertDialog.setTitle(message);
                        JSONObject data = jsonObj.getJSONObject("data");

                        String msg = "";
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (!msg.equals("")) {
                                msg = msg + "\n";
                            }
                            msg = msg + data.getString(key);
                            alertDialog.setMessage(msg);
                        }
                    } else {
                        alertDialog.setMessage(message);
                    }

                    alertDialog.setCancelable(false);
                    alertDialog.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alertDialog.create();
                    try {
                        dialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(GSTFilling.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }
}
