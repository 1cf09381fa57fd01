/*
 * Shows a transaction report for one chosen day as a list. On view creation the date defaults to
 * today in dd/MM/yyyy form, and the floating button opens a date picker that cannot go past today.
 * Picking a date stores it in currentDateStart, shows a blocking progress dialog when the device
 * is connected, and starts callReportApi. That task fetches the report for the stored date and
 * token off the main thread, then parses the JSON reply into Report objects in a new dataList.
 * setdata binds them to the RecyclerView, or the no-data image is shown when the report is empty.
 */
package com.prisavan.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.CallWebService;
import com.prisavan.R;
import com.prisavan.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TransactionReport extends Fragment {
    /**
     * The network call runs on a background thread, and the parsing and view updates run back on
     * the main thread. The token and date are read from the enclosing fragment when the task runs,
     * so the date set just before execute is the one sent; the params are ignored.
     */
    public final class callReportApi extends AsyncTask<String, String, String> {
        @Override // android.os.AsyncTask
        public String doInBackground(String... params) {
            // Passes the report method name from Util, the fragment's token and the selected
            // dd/MM/yyyy date.
            String response = new CallWebService().callGetTransactionReport(Util.Companion.getMETHOD_GetTxnreport(), TransactionReport.this.getToken(), TransactionReport.this.getCurrentDateStart());
            Log.v("response", "response==" + response);
            return response;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.v("response", "OnPostresponse==" + response);
            // A bad reply or any missing key throws into the catch below, which only dismisses the
            // dialog.
            try {
                JSONObject responseObject = new JSONObject(response);
                if (response == null) {
                    TransactionReport.this.getProgressDialog().dismiss();
                    Log.i("onEmptyResponse", "Returned empty response");
                    Toast.makeText(TransactionReport.this.getContext(), "Fail!!", 0).show();
                } else {
                    // Dismissing before the status check closes the dialog for both success and
                    // error replies.
                    TransactionReport.this.getProgressDialog().dismiss();
                    // Status 1 means rows follow under "Report"; any other value shows the
                    // server's "ErrorMessage" as a toast.
                    if (responseObject.getInt("Status") == 1) {
                        JSONArray reportArray = responseObject.getJSONArray("Report");
                        if (reportArray.length() > 0) {
                            // A fresh list replaces earlier results, so choosing another date does
                            // not append to the previous day's rows.
                            TransactionReport.this.setDataList(new ArrayList<>());
                            // 8 is View.GONE and 0 is View.VISIBLE.
                            TransactionReport.this.getNoData().setVisibility(8);
                            TransactionReport.this.getRecyclerView().setVisibility(0);
                            int length = reportArray.length();
                            if (length > 0) {
                                int i = 0;
                                // Reads indexes 0 to length-1 in order; for example, a length of 3
                                // reads items 0, 1 and 2.
                                do {
                                    int index = i;
                                    i++;
                                    JSONObject item = reportArray.getJSONObject(index);
                                    Report report = new Report();
                                    // getString throws when a key is absent, which aborts the
                                    // whole parse; only Balance uses optString, so a missing
                                    // balance does not fail the row.
                                    report.setTransDate(item.getString("TransDate"));
                                    report.setRefundDate(item.getString("RefundDate"));
                                    report.setName(item.getString("Name"));
                                    report.setUserID(item.getString("UserID"));
                                    report.setSubscriber(item.getString("Subscriber"));
                                    report.setOperator(item.getString("Operator"));
                                    report.setTransID(item.getString("TransID"));
                                    report.setRechType(item.getString("RechType"));
                                    report.setOpRefno(item.getString("OpRefno"));
                                    report.setReqID(item.getString("ReqID"));
                                    report.setStatus(item.getString("Status"));
                                    report.setAmount(item.getString("Amount"));
                                    report.setNetAmount(item.getString("NetAmount"));
                                    report.setBalance(item.optString("Balance"));
                                    ArrayList<Report> dataList = TransactionReport.this.getDataList();
                                    dataList.add(report);
                                } while (i < length);
                                // Runs only after every item parsed, so an exception partway skips
                                // rebinding the list.
                                TransactionReport.this.setdata();
                            }
                        } else {
                            // An empty report hides the list and shows the image; dataList keeps
                            // whatever it held before.
                            TransactionReport.this.getNoData().setVisibility(0);
                            TransactionReport.this.getRecyclerView().setVisibility(8);
                        }
                    } else {
                        String errorMessage = responseObject.getString("ErrorMessage");
                        Toast.makeText(TransactionReport.this.getContext(), errorMessage, 0).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                TransactionReport.this.getProgressDialog().dismiss();
            }
        }
    }

    /**
     * Snapshot taken once at construction; year, month and dayOfMonth come from it and seed the
     * picker's initial date.
     */
    private Calendar calendar;
    public String currentDateEnd;
    /**
     * Date string in dd/MM/yyyy form that callReportApi sends; set by inti and replaced on each
     * pick.
     */
    public String currentDateStart;
    /**
     * Null until the first non-empty report arrives.
     */
    public ArrayList<Report> dataList;
    public DatePickerDialog datePickerDialog;
    private int dayOfMonth;
    public FloatingActionButton fabCalBtn;
    private int hour;
    private int minute;
    private int month;
    public ImageView noData;
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public TransReportAdapter reportAdapter;
    private String token;
    private int year;

    /**
     * The token is kept for every report request. The date fields are captured here once, so the
     * picker opens at the construction date, not necessarily today.
     */
    public TransactionReport(String token) {
        this.token = token;
        this.calendar = Calendar.getInstance();
        this.year = this.calendar.get(Calendar.YEAR);
        this.month = this.calendar.get(Calendar.MONTH);
        this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = this.calendar.get(Calendar.MINUTE);
    }

    /**
     * Builds and shows a new picker on each click; the listener formats the chosen date and starts
     * a request.
     */
    private final void dateFun() {
        this.datePickerDialog = new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
            @Override // android.app.DatePickerDialog.OnDateSetListener
            public final void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                String monthText;
                String dayText;
                // DatePicker months are zero-based, so index 2 becomes month 3, padded to "03".
                int monthNumber = selectedMonth + 1;
                if (monthNumber < 10) {
                    monthText = "0" + String.valueOf(monthNumber);
                } else {
                    monthText = String.valueOf(monthNumber);
                }
                // Two-digit padding keeps the dd/MM/yyyy shape; day 5, month index 2, year Y gives
                // "05/03/Y".
                if (selectedDay < 10) {
                    dayText = "0" + String.valueOf(selectedDay);
                } else {
                    dayText = String.valueOf(selectedDay);
                }
                // Stored before the task starts because doInBackground reads it through
                // getCurrentDateStart.
                TransactionReport.this.setCurrentDateStart(dayText + '/' + monthText + '/' + selectedYear);
                Util.Companion companion = Util.Companion;
                Context context = TransactionReport.this.requireContext();
                // When offline no request is sent and only a toast appears, though
                // currentDateStart has already changed.
                if (companion.isConnected(context)) {
                    TransactionReport.this.getProgressDialog().setMessage(TransactionReport.this.getString(R.string.plasewait));
                    // Not cancelable, so the user cannot close it before onPostExecute dismisses
                    // it.
                    TransactionReport.this.getProgressDialog().setCancelable(false);
                    TransactionReport.this.getProgressDialog().show();
                    // A new task instance is needed each time because an AsyncTask can be executed
                    // only once.
                    TransactionReport.this.new callReportApi().execute(new String[0]);
                    return;
                }
                Toast.makeText(TransactionReport.this.requireContext(), TransactionReport.this.getString(R.string.no_internet), 0).show();
            }
        }, this.year, this.month, this.dayOfMonth);
        DatePickerDialog datePickerDialog = this.datePickerDialog;
        // Blocks picking future dates.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        this.datePickerDialog.show();
    }

    /**
     * Sets today's date and binds the views, but sends no request; the list stays empty until a
     * date is picked.
     */
    private final void inti(View view) {
        // Uses the same format that onDateSet builds, so both paths send a date of the same shape.
        this.currentDateStart = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        this.recyclerView = (RecyclerView) view.findViewById(R.id.report_rcy_view);
        this.noData = (ImageView) view.findViewById(R.id.no_data);
        FloatingActionButton floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fab);
        this.fabCalBtn = floatingActionButton;
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                TransactionReport.this.dateFun();
            }
        });
    }

    /**
     * Creates a new adapter on each call and hands it the current dataList, then replays the entry
     * animation.
     */
    private final void setdata() {
        Context context = requireContext();
        this.reportAdapter = new TransReportAdapter(context);
        RecyclerView recyclerView = this.recyclerView;
        // 1 is vertical orientation, and false means not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
        this.recyclerView.setAdapter(this.reportAdapter);
        this.reportAdapter.setHistoryListItems(requireContext(), this.dataList);
        // The animation is attached after the data, and scheduleLayoutAnimation plays it on the
        // next layout pass.
        LayoutAnimationController loadLayoutAnimation = AnimationUtils.loadLayoutAnimation(requireContext(), R.anim.layout_animation_down_to_up);
        this.recyclerView.setLayoutAnimation(loadLayoutAnimation);
        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        adapter.notifyDataSetChanged();
        this.recyclerView.scheduleLayoutAnimation();
    }

    public final Calendar getCalendar() {
        return this.calendar;
    }

    public final String getCurrentDateEnd() {
        return this.currentDateEnd;
    }

    public final String getCurrentDateStart() {
        return this.currentDateStart;
    }

    public final ArrayList<Report> getDataList() {
        return this.dataList;
    }

    public final DatePickerDialog getDatePickerDialog() {
        return this.datePickerDialog;
    }

    public final int getDayOfMonth() {
        return this.dayOfMonth;
    }

    public final FloatingActionButton getFabCalBtn() {
        return this.fabCalBtn;
    }

    public final int getHour() {
        return this.hour;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final int getMonth() {
        return this.month;
    }

    public final ImageView getNoData() {
        return this.noData;
    }

    public final ProgressDialog getProgressDialog() {
        return this.progressDialog;
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public final TransReportAdapter getReportAdapter() {
        return this.reportAdapter;
    }

    public final String getToken() {
        return this.token;
    }

    public final int getYear() {
        return this.year;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.aeps_transaction_report, viewGroup, false);
        // Created before inti so that it exists before any click can start a request that shows
        // it.
        this.progressDialog = new ProgressDialog(getContext());
        inti(inflate);
        return inflate;
    }

    public final void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public final void setCurrentDateEnd(String currentDateEnd) {
        this.currentDateEnd = currentDateEnd;
    }

    /**
     * Changes the date that the next report request sends.
     */
    public final void setCurrentDateStart(String currentDateStart) {
        this.currentDateStart = currentDateStart;
    }

    public final void setDataList(ArrayList<Report> dataList) {
        this.dataList = dataList;
    }

    public final void setDatePickerDialog(DatePickerDialog datePickerDialog) {
        this.datePickerDialog = datePickerDialog;
    }

    public final void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public final void setFabCalBtn(FloatingActionButton fabCalBtn) {
        this.fabCalBtn = fabCalBtn;
    }

    public final void setHour(int hour) {
        this.hour = hour;
    }

    public final void setMinute(int minute) {
        this.minute = minute;
    }

    public final void setMonth(int month) {
        this.month = month;
    }

    public final void setNoData(ImageView noData) {
        this.noData = noData;
    }

    public final void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void setReportAdapter(TransReportAdapter reportAdapter) {
        this.reportAdapter = reportAdapter;
    }

    /**
     * The next request sends the new token.
     */
    public final void setToken(String token) {
        this.token = token;
    }

    public final void setYear(int year) {
        this.year = year;
    }
}
