/*
 * Shows a date-filtered report of applications for one of eight services, chosen by the integer
 * "service" extra of the starting intent. onCreate stores that code in serviceType, picks the
 * matching title and icon, and shows either a not-activated message or the search layout. For an
 * activated service it also fires the Search button at once. onSearchClick turns the dd/MM/yyyy
 * date fields into yyyy-MM-dd values, picks the report URL for serviceType and sends a
 * ProgressRequest with this activity as its ResponseListener. onResponse turns a JSON array reply
 * into rows through rowOf, and ServiceAdapter renders each row as "name: value" lines. serviceType
 * is the shared state that onCreate, onSearchClick, onResponse and the adapter all branch on, so a
 * code has to match in all of them.
 */
package com.fennotro.offline_services;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.RequestCodes2;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ApiUrls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the ResponseListener for the report requests it sends itself.
 */
public class ServiceReport extends AppCompatActivity implements ResponseListener {

    /**
     * These views are looked up once in onCreate and are null before it runs, so no handler below
     * may be used earlier.
     */
    public LinearLayout layoutRoot, notActivatedLayout, activatedLayout;
    public ListView applicationList;
    public EditText fromDate, toDate;
    public Button btn_Search;
    public TextView message;
    public ImageView icon;

    /**
     * Service code taken from the intent; it stays 0 when the intent lacks the "activation_status"
     * or "service" extra.
     */
    public Integer serviceType = 0;

    /**
     * Handles the reply to a request sent by onSearchClick. A reply flagged with isError leaves
     * the list as it is and shows no message, and so does a serviceType that matches none of the
     * eight codes.
     */
    @Override
    public void onResponse(String response, boolean isError) {

        if (!isError) {
            // Each service code has its own branch. Each branch builds a fresh list and sets a new
            // adapter, so a readable response replaces the previous search's rows.
            if (serviceType.compareTo(RequestCodes2.REQ_15) == 0) {
                ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
                // A response that is not a JSON array is logged and reported to the user, and the
                // current list is left as it is.
                try {
                    // An empty array gives an empty list, so the new adapter has no rows and the
                    // list shows its empty view, if onCreate set one.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // rowOf throws JSONException when an element is not an object; the catch
                        // then drops the rows already built, so one bad element loses the whole
                        // reply.
                        MyArrList.add(rowOf(jsonArray.getJSONObject(i)));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showReportError();
                    return;
                }

                // Every service uses the same row layout; only the fields inside each row differ.
                ServiceAdapter adapter = new ServiceAdapter(ServiceReport.this, R.layout.nsdl_pan_view, MyArrList);
                applicationList.setAdapter(adapter);
            } else if (serviceType.compareTo(RequestCodes2.REQ_17) == 0) {
                ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyArrList.add(rowOf(jsonArray.getJSONObject(i)));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showReportError();
                    return;
                }

                ServiceAdapter adapter = new ServiceAdapter(ServiceReport.this, R.layout.nsdl_pan_view, MyArrList);
                applicationList.setAdapter(adapter);
            } else if (serviceType.compareTo(RequestCodes2.REQ_NONE) == 0) {
                ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyArrList.add(rowOf(jsonArray.getJSONObject(i)));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showReportError();
                    return;
                }

                ServiceAdapter adapter = new ServiceAdapter(ServiceReport.this, R.layout.nsdl_pan_view, MyArrList);
                applicationList.setAdapter(adapter);
            } else if (serviceType.compareTo(RequestCodes2.REQ_INVALID) == 0) {
                ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyArrList.add(rowOf(jsonArray.getJSONObject(i)));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showReportError();
                    return;
                }

                ServiceAdapter adapter = new ServiceAdapter(ServiceReport.this, R.layout.nsdl_pan_view, MyArrList);
                applicationList.setAdapter(adapter);
            } else if (serviceType.compareTo(RequestCodes2.REQ_18) == 0) {
                ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyArrList.add(rowOf(jsonArray.getJSONObject(i)));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showReportError();
                    return;
                }

                ServiceAdapter adapter = new ServiceAdapter(ServiceReport.this, R.layout.nsdl_pan_view, MyArrList);
                applicationList.setAdapter(adapter);
            } else if (serviceType.compareTo(RequestCodes2.REQ_19) == 0) {
                ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyArrList.add(rowOf(jsonArray.getJSONObject(i)));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showReportError();
                    return;
                }

                ServiceAdapter adapter = new ServiceAdapter(ServiceReport.this, R.layout.nsdl_pan_view, MyArrList);
                applicationList.setAdapter(adapter);
            } else if (serviceType.compareTo(RequestCodes2.REQ_20) == 0) {
                ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyArrList.add(rowOf(jsonArray.getJSONObject(i)));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showReportError();
                    return;
                }

                ServiceAdapter adapter = new ServiceAdapter(ServiceReport.this, R.layout.nsdl_pan_view, MyArrList);
                applicationList.setAdapter(adapter);
            } else if (serviceType.compareTo(RequestCodes2.REQ_21) == 0) {
                ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MyArrList.add(rowOf(jsonArray.getJSONObject(i)));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showReportError();
                    return;
                }

                ServiceAdapter adapter = new ServiceAdapter(ServiceReport.this, R.layout.nsdl_pan_view, MyArrList);
                applicationList.setAdapter(adapter);
            }
        }
    }

    /**
     * Sets up the views, reads the service code and activation flag from the intent, and either
     * starts the first search or explains that the service is not activated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_report);

        // Generic report title, replaced at the service branch below when both extras are present.
        getSupportActionBar().setTitle(R.string.report);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutRoot = (LinearLayout) findViewById(R.id.linearLayout);
        applicationList = (ListView) findViewById(R.id.lvApplicationList);
        fromDate = (EditText) findViewById(R.id.txtFromDate);
        toDate = (EditText) findViewById(R.id.txtToDate);
        btn_Search = (Button) findViewById(R.id.btnSearch);

        notActivatedLayout = (LinearLayout) findViewById(R.id.not_activated_layout);
        activatedLayout = (LinearLayout) findViewById(R.id.activated_layout);
        message = (TextView) findViewById(R.id.tvMessage);
        icon = (ImageView) findViewById(R.id.image);

        Intent intent = getIntent();
        // Both extras are needed; without them serviceType stays 0, neither layout's visibility is
        // changed and no search is started.
        if (intent.hasExtra("activation_status") && intent.hasExtra("service")) {
            Boolean isServiceActivated = intent.getBooleanExtra("activation_status", false);
            // Title and icon stay 0 when the code matches none of the branches below.
            int serviceTitle = 0, serviceIcon = 0;

            serviceType = intent.getIntExtra("service", 0);

            // Maps the service code to its title and icon. The same eight codes are checked in the
            // same order in onSearchClick, onResponse and ServiceAdapter.getView, so adding a
            // service means updating all four.
            if (serviceType.compareTo(RequestCodes2.REQ_15) == 0) {
                serviceTitle = R.string.nsdl_pan_card;
                serviceIcon = R.drawable.ic_card;
            } else if (serviceType.compareTo(RequestCodes2.REQ_17) == 0) {
                serviceTitle = R.string.income_tax_return;
                serviceIcon = R.drawable.ic_income_tax_return;
            } else if (serviceType.compareTo(RequestCodes2.REQ_NONE) == 0) {
                serviceTitle = R.string.gst_registration;
                serviceIcon = R.drawable.ic_gst_registration;
            } else if (serviceType.compareTo(RequestCodes2.REQ_INVALID) == 0) {
                serviceTitle = R.string.gst_filing;
                serviceIcon = R.drawable.ic_gst_filling;
            } else if (serviceType.compareTo(RequestCodes2.REQ_18) == 0) {
                serviceTitle = R.string.digital_signature_certificate;
                serviceIcon = R.drawable.ic_digital_sign;
            } else if (serviceType.compareTo(RequestCodes2.REQ_19) == 0) {
                serviceTitle = R.string.shop_act_license;
                serviceIcon = R.drawable.ic_shop;
            } else if (serviceType.compareTo(RequestCodes2.REQ_20) == 0) {
                serviceTitle = R.string.food_license;
                serviceIcon = R.drawable.ic_food_license;
            } else if (serviceType.compareTo(RequestCodes2.REQ_21) == 0) {
                serviceTitle = R.string.msme_certificate;
                serviceIcon = R.drawable.ic_msme_certificate;
            }

            getSupportActionBar().setTitle(serviceTitle);
            if (isServiceActivated) {
                notActivatedLayout.setVisibility(View.GONE);
                activatedLayout.setVisibility(View.VISIBLE);

                // Runs the button's click handler right away, so an activated service loads its
                // report without a tap; whatever the date fields hold at this moment, normally
                // nothing, becomes the first filter.
                btn_Search.performClick();

                // Inflated with no parent, so addContentView attaches it to the window with the
                // list's layout params; setEmptyView then shows it in place of the list while the
                // adapter has no rows.
                View view = getLayoutInflater().inflate(R.layout.empty_layout, null);
                addContentView(view, applicationList.getLayoutParams());
                applicationList.setEmptyView(view);
            } else {
                notActivatedLayout.setVisibility(View.VISIBLE);
                activatedLayout.setVisibility(View.GONE);
                // The not-activated template receives the app name first and the service title
                // second.
                String msg = String.format(getResources().getString(R.string.service_not_activated), getResources().getString(R.string.app_name), getResources().getString(serviceTitle));
                message.setText(msg);
                icon.setImageResource(serviceIcon);
            }

        }

        // Called after the activation branch, so it has not yet run when performClick above starts
        // the first search.
        ViewUtils.setupDateSearch(fromDate, toDate, btn_Search);
    }

    /**
     * Opens a date picker set to the date already in fromDate, or to today when the field is
     * empty, and writes the chosen date back as dd/MM/yyyy.
     */
    public void onFromDateClick(View v) {
        Calendar myCalendar = Calendar.getInstance();
        Date dt;
        if (FormUtils.textEquals(fromDate, "")) {
            dt = new Date();
        } else {
            try {
                dt = new SimpleDateFormat("dd/MM/yyyy").parse(fromDate.getText().toString().trim());
            } catch (ParseException e) {
                // Text that does not match dd/MM/yyyy is handed to FormUtils.handleParseError,
                // whose returned Date sets the picker's start.
                dt = FormUtils.handleParseError(e);
            }
        }
        myCalendar.setTime(dt);

        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no
        // adjustment is made here.
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Date selectedDate;
                try {
                    // The picker reports months zero-based, hence the +1: day 5 of the third month
                    // arrives as dayOfMonth 5 and monthOfYear 2, giving "5/3/" plus the year. It
                    // is parsed back to a Date so formatDate can write it with the field's
                    // pattern.
                    selectedDate = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    selectedDate = FormUtils.handleParseError(e);
                }

                String finalDate = FormUtils.formatDate("dd/MM/yyyy", selectedDate);
                fromDate.setText(finalDate);
            }

        }, year, month, day);
        FormUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Same flow as onFromDateClick, but it reads and writes toDate.
     */
    public void onToDateClick(View v) {
        Calendar myCalendar = Calendar.getInstance();
        Date dt;
        if (FormUtils.textEquals(toDate, "")) {
            dt = new Date();
        } else {
            try {
                dt = new SimpleDateFormat("dd/MM/yyyy").parse(toDate.getText().toString().trim());
            } catch (ParseException e) {
                dt = FormUtils.handleParseError(e);
            }
        }

        myCalendar.setTime(dt);

        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Date selectedDate;
                try {
                    selectedDate = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    selectedDate = FormUtils.handleParseError(e);
                }

                String finalDate = FormUtils.formatDate("dd/MM/yyyy", selectedDate);
                toDate.setText(finalDate);
            }

        }, year, month, day);
        FormUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Only warns when there is no connection; searches can still be started afterwards.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(layoutRoot, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the optional date filters and sends the report request for the current serviceType.
     */
    public void onSearchClick(View v) {
        HashMap<String, String> postData = new HashMap<>();
        // An empty string means that date is left out of the request.
        String finalFromDate = "", finalToDate = "";
        if (!FormUtils.textEquals(fromDate, "")) {
            try {
                Date fromDate1 = new SimpleDateFormat("dd/MM/yyyy").parse(fromDate.getText().toString().trim());
                // Converts the shown format to the one sent, for example "07/08/" plus year Y
                // becomes Y-08-07.
                finalFromDate = new SimpleDateFormat("yyyy-MM-dd").format(fromDate1);
            } catch (ParseException e) {
                // Unparseable text leaves the value empty, so that filter is left out and the
                // search still runs.
                e.printStackTrace();
            }
        }

        if (!FormUtils.textEquals(toDate, "")) {
            try {
                Date fromDate1 = new SimpleDateFormat("dd/MM/yyyy").parse(toDate.getText().toString().trim());
                finalToDate = new SimpleDateFormat("yyyy-MM-dd").format(fromDate1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!finalFromDate.equals("")) {
            // Each date goes through AppUtils.encrypt before it is put in the post data; an empty
            // date adds no key at all.
            postData.put("from_date", AppUtils.encrypt(finalFromDate));
        }

        if (!finalToDate.equals("")) {
            postData.put("to_date", AppUtils.encrypt(finalToDate));
        }

        // If serviceType matches none of the eight codes, url stays empty and is still passed to
        // the request.
        String url = "";
        if (serviceType.compareTo(RequestCodes2.REQ_15) == 0) {
            url = ApiUrls.NSDL_PAN_CARD_REPORT;
        } else if (serviceType.compareTo(RequestCodes2.REQ_17) == 0) {
            url = ApiUrls.INCOME_TAX_RETURN_REPORT;
        } else if (serviceType.compareTo(RequestCodes2.REQ_NONE) == 0) {
            url = ApiUrls.GST_REGISTRATION_REPORT;
        } else if (serviceType.compareTo(RequestCodes2.REQ_INVALID) == 0) {
            url = ApiUrls.GST_FILING_REPORT;
        } else if (serviceType.compareTo(RequestCodes2.REQ_18) == 0) {
            url = ApiUrls.DIGITAL_SIGNATURE_REPORT;
        } else if (serviceType.compareTo(RequestCodes2.REQ_19) == 0) {
            url = ApiUrls.SHOP_ACT_LICENSE_REPORT;
        } else if (serviceType.compareTo(RequestCodes2.REQ_20) == 0) {
            url = ApiUrls.FOOD_LICENSE_REPORT;
        } else if (serviceType.compareTo(RequestCodes2.REQ_21) == 0) {
            url = ApiUrls.MSME_CERTIFICATE_REPORT;
        }
        // This activity is passed as the listener, and onResponse is the ResponseListener method
        // it implements.
        new ProgressRequest(ServiceReport.this, url, postData, this, Boolean.TRUE).execute();
    }

    /**
     * One report row: the application's fields in the order the server sent them.
     */
    public static HashMap<String, String> rowOf(JSONObject application) throws JSONException {
        // The LinkedHashMap keeps fields in the order keys() yields them, which
        // ServiceAdapter.getView uses as display order; getString turns numbers and booleans into
        // text.
        HashMap<String, String> row = new LinkedHashMap<>();
        Iterator<String> keys = application.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            row.put(key, application.getString(key));
        }
        return row;
    }

    /**
     * Shown by every onResponse branch when the reply cannot be turned into rows.
     */
    private void showReportError() {
        Snackbar.make(layoutRoot, "Could not load the report", Snackbar.LENGTH_LONG).show();
    }

    /**
     * The toolbar's up arrow acts the same as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Inner, not static, class so getView can read the activity's serviceType; each item is one
     * map built by rowOf.
     */
    public class ServiceAdapter extends ArrayAdapter<HashMap<String, String>> {
        public Context context;
        public int layoutResourceId;

        public ServiceAdapter(Context context, int layoutResourceId, ArrayList<HashMap<String, String>> objects) {
            super(context, layoutResourceId, objects);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup par) {

            // Each call inflates a new row view and ignores the passed convertView, so nothing
            // from another row carries over.
            convertView = LayoutInflater.from(context).inflate(layoutResourceId, null);

            // Checks the service type
            if (serviceType.compareTo(RequestCodes2.REQ_15) != 0 && serviceType.compareTo(RequestCodes2.REQ_17) != 0
                    && serviceType.compareTo(RequestCodes2.REQ_NONE) != 0 && serviceType.compareTo(RequestCodes2.REQ_INVALID) != 0
                    && serviceType.compareTo(RequestCodes2.REQ_18) != 0 && serviceType.compareTo(RequestCodes2.REQ_19) != 0
                    && serviceType.compareTo(RequestCodes2.REQ_20) != 0) {
                serviceType.compareTo(RequestCodes2.REQ_21);
            }
            // Every service's row shows the application's fields, one "name: value" line each.
            StringBuilder details = new StringBuilder();
            // Field names become labels with underscores replaced by spaces: key "application_id"
            // with value "42" gives the line "application id: 42"; trim then drops the last
            // newline.
            for (Map.Entry<String, String> field : getItem(i).entrySet()) {
                details.append(field.getKey().replace('_', ' ')).append(": ").append(field.getValue()).append("\n");
            }
            ((TextView) convertView.findViewById(R.id.tvDetails)).setText(details.toString().trim());

            return convertView;
        }
    }
}
