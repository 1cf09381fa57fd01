/*
 * Requests a message from the message endpoint and shows the server's "message" text as a long
 * toast. sendRequest posts an empty parameter map through ProgressRequest with the dialog shown,
 * and ProgressRequest passes the decrypted body to onResponse.
 */
package app.api;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONObject;

public class MessageSender implements ResponseListener {

    public Context context;

    public MessageSender(Context context, Boolean showProgress) {
        this.context = context;
    }

    public void sendRequest() {
        HashMap<String, String> params = new HashMap<>();
        ProgressRequest progressRequest = new ProgressRequest(context, ApiUrls.MESSAGE_URL, params, this, Boolean.TRUE);
        progressRequest.execute();
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (!error) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // status must be present for parsing to reach the toast, although its value is not
                // checked.
                String status = jsonObject.getString("status");
                String errorMsg = jsonObject.getString("message");

                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
