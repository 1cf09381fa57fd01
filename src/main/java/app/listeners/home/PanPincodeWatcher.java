/*
 * Watches PANApplication's pincode field and, once it holds a complete code, sends an encrypted
 * lookup through ProgressRequest with the activity as its context.
 */
package app.listeners.home;

import android.text.Editable;
import android.text.TextWatcher;

import com.fennotro.HomeMenu.PANApplication;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;

import app.util.FormUtils;

import java.util.HashMap;

public class PanPincodeWatcher implements TextWatcher {
    public final PANApplication application;

    public PanPincodeWatcher(PANApplication panApplication) {
        this.application = panApplication;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Sends a lookup only when FormUtils.textLength on the pincode field returns 6. Each later edit that
        // still gives 6 sends another request.
        if (FormUtils.textLength(application.pincode) == 6) {
            // requestType is set to pincodeRequest before the request starts, recording on the
            // activity which request is pending.
            application.requestType = application.pincodeRequest;
            HashMap<String, String> postData = new HashMap<String, String>();
            // The field text is trimmed and encrypted, while the parameter name pincode is sent as
            // plain text.
            postData.put("pincode", AppUtils.encrypt(application.pincode.getText().toString().trim()));
            new ProgressRequest(application, ApiUrls.pincodeUrl, postData, application, true).execute();
        }
    }
}
