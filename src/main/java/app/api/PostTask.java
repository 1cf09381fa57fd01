package app.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Sends a money-transfer service request (the caller puts the encrypted request_type) and tells
 * the handler whether the server took it: SUBMITTED is ok; any other reply (ALREADY_SUBMITTED,
 * PROCEED, ...) is handed on as not ok.
 */
public class PostTask implements ResponseListener {
    public final Context context;
    public final HashMap<String, String> params;
    public final ResultHandler handler;
    public final Boolean showProgress;

    public PostTask(Context context, HashMap<String, String> params, ResultHandler handler, Boolean showProgress) {
        this.context = context;
        this.params = params;
        this.handler = handler;
        this.showProgress = showProgress;
    }

    public void execute() {
        new ProgressRequest(context, ApiUrls.MONEY_TRANSFER_REQUEST, params, this, showProgress).execute();
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (error) {
            handler.onTransferResponse(false, "");
        } else {
            handler.onTransferResponse(response.equals(ResultCode.SUBMITTED.toString()), response);
        }
    }
}
