/*
 * Runs one authenticated POST. On the UI thread, onPreExecute shows an optional progress dialog
 * that cannot be cancelled. doInBackground then queues an AuthenticatedRequest on the shared
 * Volley queue with this task as its owner. That request reads params and attachments from this
 * task, and ErrorHandler reads context, url and listener from it.
 */
package app.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fennotro.instant_pe_india.R;

import java.util.HashMap;

public class RequestTask extends AsyncTask<String, Void, Void> {

    public Context context;
    public String url;
    public ResultListener listener;
    public HashMap<String, String> params;
    public HashMap<String, Attachment> attachments;
    public Boolean showProgress;
    public Dialog progressDialog;

    public static void dismissProgress(RequestTask task) {
        // showProgress must be non-null, because the Boolean is unboxed here and in onPreExecute.
        if (task.showProgress && task.progressDialog != null) {
            if (task.progressDialog.isShowing())
                task.progressDialog.dismiss();
        }
    }

    public RequestTask(Context c, String u, HashMap<String, String> p, HashMap<String, Attachment> a, ResultListener l, Boolean sp) {
        context = c;
        url = u;
        params = p;
        listener = l;
        showProgress = sp;
        attachments = a;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            if (progressDialog == null) {
                progressDialog = new Dialog(context);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();
        }
    }

    @Override
    public Void doInBackground(String... voids) {
        // This only enqueues the request; Volley sends it on its own threads, so this method
        // returns before any response arrives.
        Request stringRequest = new AuthenticatedRequest(RequestTask.this, Request.Method.POST, url, new ResponseCallback(RequestTask.this), new ErrorHandler(RequestTask.this));

        RequestQueue requestQueue = VolleyQueue.getInstance(context.getApplicationContext()).getRequestQueue();
        // Sets a 60-second timeout, no retries and a backoff multiplier of 1.0, so a slow server
        // gets a single attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        requestQueue.add(stringRequest);
        return null;
    }
}
