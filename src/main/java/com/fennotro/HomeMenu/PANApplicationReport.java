/*
 * Lists the user's PAN card applications for an optional date range and lets the user add, edit or
 * view their receipts. onCreate reads the "pan_activation_status" extra to choose between the list
 * layout and a not-activated message. In the list layout it fires the search button's click
 * straight away. onSearchClick converts the two dd/MM/yyyy fields to yyyy-MM-dd, encrypts them and
 * posts them through ProgressRequest with this activity as listener, and onResponse turns the JSON
 * array into PanApplicationData rows for the inner adapter. Adding and editing both start
 * PANApplication with request code 3333, and a RESULT_OK return repeats the search.
 */
package com.fennotro.HomeMenu;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.WebViewActivity;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.listeners.AppConfig;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.listeners.api.PanApplicationData;
import app.listeners.api.PanApplicationStatus;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PANApplicationReport extends AppCompatActivity implements ResponseListener {

    /**
     * Root layout anchors the no-internet Snackbar; the other two layouts are switched by the
     * activation extra in onCreate.
     */
    public LinearLayout rootLayout, notActivatedLayout, activatedLayout;
    public ListView applicationList;
    public EditText fromDateInput, toDateInput;
    public Button searchButton;
    public FloatingActionButton addButton;
    /**
     * Shows the service-not-activated text; only filled in the not-activated branch.
     */
    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_a_n_application_report);

        getSupportActionBar().setTitle(R.string.pan_application);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        applicationList = findViewById(R.id.lvApplicationList);
        fromDateInput = findViewById(R.id.txtFromDate);
        toDateInput = findViewById(R.id.txtToDate);
        searchButton = findViewById(R.id.btnSearch);
        addButton = findViewById(R.id.fabAdd);
        notActivatedLayout = findViewById(R.id.not_activated_layout);
        activatedLayout = findViewById(R.id.activated_layout);
        messageView = findViewById(R.id.tvMessage);

        // Request code 3333 is the one onActivityResult checks, so a saved new application
        // refreshes the list.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PANApplicationReport.this, PANApplication.class);
                startActivityForResult(intent, 3333);

            }
        });

        Intent intent = getIntent();
        // Without this extra neither layout's visibility is changed, no search runs and no empty
        // view is attached, so the XML defaults stay.
        if (intent.hasExtra("pan_activation_status")) {
            if (intent.getBooleanExtra("pan_activation_status", false)) {
                notActivatedLayout.setVisibility(View.GONE);
                activatedLayout.setVisibility(View.VISIBLE);
                // Loads the list at once with whatever the date fields hold; empty fields send no
                // date filter.
                searchButton.performClick();

                // The empty view is added to the window with the list's layout params so it takes
                // the list's place when the adapter has no rows.
                View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
                addContentView(emptyView, applicationList.getLayoutParams());
                applicationList.setEmptyView(emptyView);
            } else {
                notActivatedLayout.setVisibility(View.VISIBLE);
                activatedLayout.setVisibility(View.GONE);

                // Fills the placeholder in the not-activated message with the app name string.
                String message = String.format(getResources().getString(R.string.pan_service_not_activated), getResources().getString(com.razorpay.R.string.app_name));
                messageView.setText(message);
            }
        }

        // Runs after the initial performClick above, so that first search happens before these
        // inputs are set up.
        ViewUtils.setupDateInputs(fromDateInput, toDateInput, searchButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Shared by the add button and the row edit buttons, which both use 3333; a cancelled or
        // failed return leaves the list as it was.
        if (requestCode == 3333 && resultCode == RESULT_OK) {
            searchButton.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, not only on creation, so the warning shows again when the user
        // comes back offline.
        if (!NetworkUtils.isConnected(PANApplicationReport.this))
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Opens the picker on the date already in the field, or on today when the field is empty; a
     * field that fails to parse as dd/MM/yyyy gets whatever FormUtils.fallbackDate returns.
     */
    public void onFromDateClick(View v) {
        final Calendar c = Calendar.getInstance();

        if (!FormUtils.isEmptyText(fromDateInput, "")) {
            Date selectedDate;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                selectedDate = sdf.parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                selectedDate = FormUtils.fallbackDate(e);
            }

            c.setTime(selectedDate);
        }

        // Calendar months are zero-based, so a field reading day 05 of the third month gives
        // mMonth 2 and mDay 5, which is what DatePickerDialog expects.
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(PANApplicationReport.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Date startDate;
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            // The picker's month is zero-based, so 1 is added; the unpadded
                            // string, e.g. "5/3/…", is parsed and then re-rendered by
                            // FormUtils.formatDate with the dd/MM/yyyy pattern.
                            startDate = dateFormat.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        } catch (ParseException e) {
                            startDate = FormUtils.fallbackDate(e);
                        }

                        String formattedDate = FormUtils.formatDate("dd/MM/yyyy", startDate);
                        fromDateInput.setText(formattedDate);
                    }
                }, mYear, mMonth, mDay);
        // The dialog is not shown in this method; it is handed, with its picker, to
        // FormUtils.configureDatePicker.
        FormUtils.configureDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Mirrors onFromDateClick for the end date, reading and writing toDateInput instead.
     */
    public void onToDateClick(View v) {
        final Calendar c = Calendar.getInstance();

        if (!FormUtils.isEmptyText(toDateInput, "")) {
            Date selectedDate;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                selectedDate = sdf.parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                selectedDate = FormUtils.fallbackDate(e);
            }

            c.setTime(selectedDate);
        }

        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(PANApplicationReport.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Date endDate;
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            // Same zero-based month correction as in the start-date listener.
                            endDate = dateFormat.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        } catch (ParseException e) {
                            endDate = FormUtils.fallbackDate(e);
                        }

                        String formattedDate = FormUtils.formatDate("dd/MM/yyyy", endDate);
                        toDateInput.setText(formattedDate);
                    }
                }, mYear, mMonth, mDay);
        FormUtils.configureDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Each non-empty field is read as dd/MM/yyyy and sent as yyyy-MM-dd, so day 07 of month 11
     * becomes "…-11-07"; text that does not parse is logged and leaves that date empty.
     */
    public void onSearchClick(View v) {
        String fromDate = "", toDate = "";
        HashMap<String, String> params = new HashMap<>();

        if (!FormUtils.isEmptyText(fromDateInput, "")) {
            try {
                Date startDate = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(startDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!FormUtils.isEmptyText(toDateInput, "")) {
            try {
                Date endDate = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Empty dates are left out of the map instead of being sent blank, so with both fields
        // empty the request has no date parameters at all.
        if (!fromDate.equals("")) {
            params.put("from_date", AppUtils.encrypt(fromDate));
        }

        if (!toDate.equals("")) {
            params.put("to_date", AppUtils.encrypt(toDate));
        }

        // The reply arrives in onResponse because this activity is passed as the ResponseListener.
        ProgressRequest request = new ProgressRequest(PANApplicationReport.this, ApiUrls.panApplicationList, params, this, true);
        request.execute();
    }

    @Override
    public void onResponse(String response, boolean flag) {
        // Runs for every reply, before the flag check, so the button is made visible even when
        // nothing is parsed.
        searchButton.setVisibility(View.VISIBLE);

        // Rows are only built when flag is false; otherwise the current adapter stays in place.
        if (!flag) {
            String panNumber, status, applicantFirstName, applicantMiddleName, applicantLastName,
                    contactNumber, receipt, operatorName, remark, createdAt, applicationID, operatorID, fatherFirstName,
                    fatherMiddleName, fatherLastName, birthDate, plotWardNumberVillage,
                    postOffice, policeStation, pincode, district, state, aadhaarNo, emailID,
                    aadhaarFrontImage, aadhaarBackImage, signatureImage, photoImage;

            ArrayList<PanApplicationData> list = new ArrayList<>();
            try {
                // getString throws JSONException on any missing key, and the catch sits outside
                // the loop, so parsing stops at the first bad row while rows already added are
                // still shown.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    panNumber = jsonObject.getString("pan_no");
                    status = jsonObject.getString("status");
                    applicantFirstName = jsonObject.getString("first_name");
                    applicantMiddleName = jsonObject.getString("middle_name");
                    applicantLastName = jsonObject.getString("last_name");
                    contactNumber = jsonObject.getString("contact_no");
                    operatorName = jsonObject.getString("operator_name");
                    createdAt = jsonObject.getString("created_at");
                    // Falls back to the current time when created_at does not match yyyy-MM-dd
                    // HH:mm:ss, so a bad value shows as now instead of failing the row.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Converts to 12-hour form in the default locale, e.g. a time of 14:05:00 is
                    // shown as 02:05:00 with the PM marker.
                    createdAt = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                    applicationID = jsonObject.getString("application_id");
                    operatorID = jsonObject.getString("operator_id");
                    fatherFirstName = jsonObject.getString("father_first_name");
                    fatherMiddleName = jsonObject.getString("father_middle_name");
                    fatherLastName = jsonObject.getString("father_last_name");
                    birthDate = jsonObject.getString("birth_date");
                    // Reset to the current date so an unparsable birth_date shows today instead of
                    // the created_at value from above.
                    date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd").parse(birthDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    birthDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
                    plotWardNumberVillage = jsonObject.getString("plot_ward_no_village");
                    postOffice = jsonObject.getString("post_office");
                    policeStation = jsonObject.getString("police_station");
                    pincode = jsonObject.getString("pincode");
                    district = jsonObject.getString("district");
                    state = jsonObject.getString("state");
                    aadhaarNo = jsonObject.getString("aadhaar_no");
                    emailID = jsonObject.getString("email_id");
                    aadhaarFrontImage = jsonObject.getString("aadhaar_front_image");
                    aadhaarBackImage = jsonObject.getString("aadhaar_back_image");
                    signatureImage = jsonObject.getString("signature_image");
                    photoImage = jsonObject.getString("photo_image");
                    remark = jsonObject.getString("remark");
                    receipt = jsonObject.getString("receipt");

                    // Constructor argument order differs from the order the fields are read:
                    // remark and receipt come last.
                    list.add(new PanApplicationData(panNumber, status, applicantFirstName, applicantMiddleName, applicantLastName,
                            contactNumber, operatorName, createdAt, applicationID, operatorID, fatherFirstName, fatherMiddleName,
                            fatherLastName, birthDate, plotWardNumberVillage, postOffice, policeStation, pincode, district, state,
                            aadhaarNo, emailID, aadhaarFrontImage, aadhaarBackImage, signatureImage, photoImage, remark, receipt));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A fresh adapter replaces the old one on every reply, so results never pile up across
            // searches.
            PanApplicationAdapter adapter = new PanApplicationAdapter(PANApplicationReport.this, R.layout.pan_application_view, list);
            applicationList.setAdapter(adapter);
        }
    }

    /**
     * Binds PanApplicationData rows to the pan_application_view layout and wires each row's edit
     * and view buttons back to the outer activity.
     */
    public class PanApplicationAdapter extends ArrayAdapter<PanApplicationData> {

        public Context context;
        public int layoutResID;
        /**
         * Same list handed to the ArrayAdapter super constructor; getView reads rows from it by
         * position.
         */
        public ArrayList<PanApplicationData> applications;

        public PanApplicationAdapter(Context context, int layoutRes, ArrayList<PanApplicationData> objects) {
            super(context, layoutRes, objects);
            this.context = context;
            this.layoutResID = layoutRes;
            this.applications = objects;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A new row is inflated on every call; the passed-in view is not reused.
            v = LayoutInflater.from(context).inflate(layoutResID, null);

            TextView panNumberView = v.findViewById(R.id.tvPANNumber);
            TextView statusView = v.findViewById(R.id.tvStatus);
            TextView applicantNameView = v.findViewById(R.id.tvApplicantName);
            TextView contactView = v.findViewById(R.id.tvContactNumber);
            TextView serviceView = v.findViewById(R.id.tvService);
            TextView dateView = v.findViewById(R.id.tvApplicationDate);
            Button editButton = v.findViewById(R.id.btnEdit);
            TextView remarkView = v.findViewById(R.id.tvRemark);
            Button viewButton = v.findViewById(R.id.btnView);

            final PanApplicationData pan = applications.get(position);
            panNumberView.setText(pan.panNumber);
            // The first and middle names are joined with spaces and passed with the last name to
            // FormUtils.setFullName, which writes into the name view.
            FormUtils.setFullName(new StringBuilder().append(pan.firstName).append(" ").append(pan.middleName).append(" "), pan.lastName, applicantNameView);

            contactView.setText(pan.contactNumber);
            serviceView.setText(pan.operatorName);
            dateView.setText(pan.createdAt);
            remarkView.setText(pan.remark);
            // PROCESSING rows can be edited; APPROVED rows offer the receipt only when one exists;
            // REJECTED rows get neither button. Any other status leaves the status text and both
            // buttons as the layout defines them.
            if (pan.status.equals(PanApplicationStatus.PROCESSING.toString())) {
                statusView.setText(R.string.processing);
                statusView.setTextColor(ContextCompat.getColor(PANApplicationReport.this, R.color.yellow));
                editButton.setVisibility(View.VISIBLE);
                viewButton.setVisibility(View.GONE);
            } else if (pan.status.equals(PanApplicationStatus.APPROVED.toString())) {
                statusView.setText(R.string.approved);
                statusView.setTextColor(ContextCompat.getColor(PANApplicationReport.this, R.color.green));
                editButton.setVisibility(View.GONE);
                if (!pan.receipt.equals(""))
                    viewButton.setVisibility(View.VISIBLE);
                else
                    viewButton.setVisibility(View.GONE);
            } else if (pan.status.equals(PanApplicationStatus.REJECTED.toString())) {
                statusView.setText(R.string.rejected);
                statusView.setTextColor(ContextCompat.getColor(PANApplicationReport.this, android.R.color.holo_red_dark));
                editButton.setVisibility(View.GONE);
                viewButton.setVisibility(View.GONE);
            }

            // The row's data object goes in as an extra with isEdit set, and code 3333 makes a
            // RESULT_OK return refresh the list.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PANApplication.class);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("PANApplication", pan);
                    PANApplicationReport.this.startActivityForResult(intent, 3333);
                }
            });

            viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PDF receipts are opened through the Google Drive viewer
                    String path = (pan.receipt.endsWith(".pdf")
                            ? FormUtils.pdfViewerPrefix("https://drive.google.com/viewerng/viewer?embedded=true&url=")
                            : new StringBuilder()).append(AppConfig.baseUrl).append(pan.receipt).toString();
                    // The receipt path is appended to AppConfig.baseUrl; for a name ending in
                    // ".pdf" the builder returned by FormUtils.pdfViewerPrefix is put in front of
                    // it, and the result opens in WebViewActivity through the "Url" extra.
                    Intent intent = new Intent(PANApplicationReport.this, WebViewActivity.class);
                    intent.putExtra("Url", path);
                    PANApplicationReport.this.startActivity(intent);
                }
            });

            // Applied only to the edit button; the view button is left as inflated.
            ViewUtils.setupButton(editButton);
            return v;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
