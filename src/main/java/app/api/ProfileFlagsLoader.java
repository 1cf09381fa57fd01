/*
 * Requests access codes and reduces them to six Boolean flags for an AccessFlagsListener.
 * loadAccessFlags posts an empty parameter map through ProgressRequest with this object as the
 * response listener. onResponse scans the returned JSON array for codes matching RequestCodes
 * values and reports all six flags in one call.
 */
package app.api;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFlagsLoader implements ResponseListener {
    public Context context;
    public AccessFlagsListener listener;

    public ProfileFlagsLoader(Context context, AccessFlagsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAccessFlags() {
        HashMap<String, String> hashMap = new HashMap<>();
        new ProgressRequest(context, ApiUrls.accessCodesUrl, hashMap, this, Boolean.TRUE).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // An error reply makes no callback at all.
        if (!isError) {
            // Every flag starts false, so a code missing from the reply leaves its flag off.
            Boolean open = false, close = false, delete = false, list = false, sync = false, update = false;
            // A response of "1" leaves every flag off
            if (!response.equals("1")) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Each element needs an access_code; a bad element ends the scan but keeps
                        // the flags already set.
                        String accessCode = object.getString("access_code");

                        // Codes are compared as text with each RequestCodes value's toString. An
                        // unknown code matches no branch and is ignored, and a repeated code only
                        // sets the same flag again.
                        if (accessCode.equals(RequestCodes.OPEN_REQUEST.toString())) {
                            open = true;
                        } else if (accessCode.equals(RequestCodes.CLOSE_REQUEST.toString())) {
                            close = true;
                        } else if (accessCode.equals(RequestCodes.DELETE_REQUEST.toString())) {
                            delete = true;
                        } else if (accessCode.equals(RequestCodes.LIST_REQUEST.toString())) {
                            list = true;
                        } else if (accessCode.equals(RequestCodes.SYNC_REQUEST.toString())) {
                            sync = true;
                        } else if (accessCode.equals(RequestCodes.UPDATE_REQUEST.toString())) {
                            update = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any non-error reply, even "1" or unparseable text, leads to exactly one call here.
            listener.onAccessFlags(open, close, delete, list, sync, update);
        }
    }
}
