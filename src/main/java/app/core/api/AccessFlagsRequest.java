/*
 * Posts the given params to ApiUrls.ACTIVATION_REQUEST_STATUS through ProgressRequest, with this
 * object as the response listener. The reply is turned into two booleans that are passed to
 * SelectionListener.onSelectionChanged. Call execute once the params are filled in.
 */
package app.core.api;

import android.content.Context;

import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.SelectionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks whether the member has requested DMT and AePS activation,
 * {"dmt_requested":"1|0","aeps_requested":"1|0"}, and hands both to the listener. An error or
 * unreadable reply reaches nobody.
 */
public class AccessFlagsRequest implements ResponseListener {
    public Context context;
    public HashMap<String, String> params;
    public SelectionListener listener;
    public Boolean showProgress;

    public AccessFlagsRequest(Context context, HashMap<String, String> params, SelectionListener listener, Boolean showProgress) {
        this.context = context;
        this.params = params;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    public void execute() {
        new ProgressRequest(context, ApiUrls.ACTIVATION_REQUEST_STATUS, params, this, showProgress).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A flag counts as requested only when its text is exactly "1", so "0", "true" or
                // " 1" all give false. A missing key throws before the listener is called, and the
                // caller then gets no answer at all.
                listener.onSelectionChanged(jsonObject.getString("dmt_requested").equals("1"), jsonObject.getString("aeps_requested").equals("1"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
