/*
 * Builds the body of a RequestTask's POST. getParams puts four encrypted credential entries into
 * the task's own parameter map and returns that map, and getAttachments hands over the task's
 * attachments.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;

import java.util.Map;

import app.listeners.AppConfig;

public class AuthenticatedRequest extends BaseRequest {
    public final RequestTask owner;

    public AuthenticatedRequest(RequestTask t, int method, String url, Response.Listener resp, Response.ErrorListener err) {
        super(method, url, resp, err);
        owner = t;
    }

    // Adds the encrypted credentials to the caller's parameters
    @Override
    public Map<String, String> getParams() {
        // The owner's map is itself written to and returned, so the added entries remain in
        // RequestTask.params after this call.
        Map<String, String> originalParams = owner.params;

        originalParams.put(AppUtils.encrypt("securityToken"), AppUtils.encrypt(AppConfig.securityToken));
        originalParams.put(AppUtils.encrypt("comman_token"), AppUtils.encrypt(AppUtils.userEmail));
        originalParams.put(AppUtils.encrypt("customer_id"), AppUtils.encrypt(AppUtils.userToken));

        SharedPreferences sharedPreferences = owner.context.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        // With no stored password, an encrypted empty string is still sent, so the password key is
        // always present.
        String password = "";
        if(sharedPreferences.contains("password"))
            password = AppUtils.decrypt(sharedPreferences.getString("password", ""));
        originalParams.put(AppUtils.encrypt("password"), AppUtils.encrypt(password));

        return originalParams;
    }

    @Override
    public Map<String, Attachment> getAttachments() {
        return owner.attachments;
    }
}
