/*
 * When a Volley request fails, this hides the task's progress dialog and passes the error to
 * NetworkUtils.handleError. It then reports an empty response, flagged as cancelled, to the task's
 * listener.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network.util.NetworkUtils;

public class ErrorHandler implements Response.ErrorListener {

    public final RequestTask task;

    public ErrorHandler(RequestTask t) {
        task = t;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        RequestTask.dismissProgress(task);
        NetworkUtils.handleError(task.context, error, task.url);
        task.listener.onResult("", true);
    }
}
