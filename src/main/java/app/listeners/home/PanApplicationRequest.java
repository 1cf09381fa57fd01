/*
 * Supplies the body of the PAN application upload by reading the PANApplication form through the
 * shared ProgressDialogHelper when the request asks for it. getParams encrypts both names and
 * values and chains field names through FormUtils, each call filling one field and naming the
 * next; getAttachments adds image files under plain names. The form is read only when these
 * methods run, so values entered after construction are still sent.
 */
package app.listeners.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fennotro.HomeMenu.PANApplication;

import app.listeners.AppConfig;
import app.api.AppUtils;
import app.api.Attachment;
import app.api.BaseRequest;

import app.util.FormUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the PAN application request: encrypted form fields from getParams() and up to four JPEG
 * attachments from getAttachments().
 */
public class PanApplicationRequest extends BaseRequest {
    /**
     * Gives access to the PANApplication form whose views and flags supply every value below.
     */
    public final PANApplication.ProgressDialogHelper owner;

    public PanApplicationRequest(PANApplication.ProgressDialogHelper panApplicationProgressDialog, int method, String url, Response.Listener<NetworkResponse> responseListener, Response.ErrorListener errorListener) {
        super(method, url, responseListener, errorListener);
        this.owner = panApplicationProgressDialog;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> postData = new HashMap<String, String>();
        // In edit mode the edited application's id is added under application_id; a new
        // application sends no such field.
        if (owner.application.isEdit) {
            postData.put(AppUtils.encrypt("application_id"), AppUtils.encrypt(owner.application.editedApplication.applicationId));
        }
        // operator_id is put directly rather than through the chain, so it takes no part in the
        // key hand-off that starts at pan_no.
        postData.put(AppUtils.encrypt("operator_id"), AppUtils.encrypt(owner.application.operatorIdText.getText().toString().trim()));
        // Each call adds one field under the given key and returns the encrypted key for the next field
        String key = FormUtils.putText(owner.application.panNumber, postData, AppUtils.encrypt("pan_no"), "first_name");
        key = FormUtils.putText(owner.application.firstName, postData, key, "middle_name");
        key = FormUtils.putText(owner.application.middleName, postData, key, "last_name");
        // putLastText ends the name chain, so the key for birth_date is started again from
        // AppUtils.encrypt.
        FormUtils.putLastText(owner.application.lastName, postData, key);
        String date = null;
        try {
            // Reorders the form's day/month/year text into year-month-day with dashes: day 03 and
            // month 04 become the year followed by -04-03.
            Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(owner.application.birthDate.getText().toString().trim());
            date = new SimpleDateFormat("yyyy-MM-dd").format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
            // An empty or malformed birth date is not fatal: the field is still sent, with an
            // empty string as its value.
            date = "";
        }
        key = FormUtils.putValue(date, postData, AppUtils.encrypt("birth_date"), "email_id");
        key = FormUtils.putText(owner.application.emailId, postData, key, "contact_no");
        key = FormUtils.putText(owner.application.contactNumber, postData, key, "aadhaar_no");
        key = FormUtils.putText(owner.application.aadhaarNumber, postData, key, "father_first_name");
        key = FormUtils.putText(owner.application.fatherFirstName, postData, key, "father_middle_name");
        key = FormUtils.putText(owner.application.fatherMiddleName, postData, key, "father_last_name");
        key = FormUtils.putText(owner.application.fatherLastName, postData, key, "plot_ward_no_village");
        key = FormUtils.putText(owner.application.plotNo, postData, key, "post_office");
        key = FormUtils.putText(owner.application.postOffice, postData, key, "police_station");
        key = FormUtils.putText(owner.application.policeStation, postData, key, "pincode");
        key = FormUtils.putText(owner.application.pincode, postData, key, "district");
        key = FormUtils.putText(owner.application.district, postData, key, "state");
        key = FormUtils.putText(owner.application.state, postData, key, "securityToken");
        // The chain continues past the form fields, putting the security token under securityToken
        // and the user email under comman_token.
        key = FormUtils.putValue(AppConfig.securityToken, postData, key, "comman_token");
        // The key returned for customer_id is used directly for the encrypted user token, which
        // closes the chain.
        postData.put(FormUtils.putValue(AppUtils.userEmail, postData, key, "customer_id"), AppUtils.encrypt(AppUtils.userToken));
        String password = "";
        // The saved password is read from the login_pref preferences and decrypted, then encrypted
        // again for sending; without a saved password an encrypted empty string is sent.
        SharedPreferences preferences = owner.application.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        if (preferences.contains("password")) {
            password = AppUtils.decrypt(preferences.getString("password", ""));
        }
        postData.put(AppUtils.encrypt("password"), AppUtils.encrypt(password));
        return postData;
    }

    @Override
    public Map<String, Attachment> getAttachments() {
        Map<String, Attachment> filePostData = new HashMap<String, Attachment>();
        // One timestamp is shared by all four file names, so attachments from the same request
        // carry the same suffix.
        long tsLong = System.currentTimeMillis();
        String ts = String.valueOf(tsLong);
        String fileName = "";

        // An image view without a drawable is skipped, so only filled images are attached; a
        // drawable that is not a BitmapDrawable would fail the cast.
        if (owner.application.aadhaarFrontImage.getDrawable() != null) {
            fileName = "aadhaar_front_" + ts + ".jpg";
            Bitmap aadhaarFrontBitmap = ((BitmapDrawable) owner.application.aadhaarFrontImage.getDrawable()).getBitmap();
            // Attachment keys are plain text, unlike the encrypted parameter names, and
            // compressBitmap gets a label per document type: AADHAAR for both sides, PHOTO and
            // SIGNATURE.
            filePostData.put("aadhaar_front", new Attachment(fileName, owner.application.compressBitmap(aadhaarFrontBitmap, "AADHAAR"), "image/jpeg"));
        }
        if (owner.application.aadhaarBackImage.getDrawable() != null) {
            fileName = "aadhaar_back_" + ts + ".jpg";
            Bitmap aadhaarFrontBitmap = ((BitmapDrawable) owner.application.aadhaarBackImage.getDrawable()).getBitmap();
            filePostData.put("aadhaar_back", new Attachment(fileName, owner.application.compressBitmap(aadhaarFrontBitmap, "AADHAAR"), "image/jpeg"));
        }
        if (owner.application.photoImage.getDrawable() != null) {
            fileName = "photo_" + ts + ".jpg";
            Bitmap aadhaarFrontBitmap = ((BitmapDrawable) owner.application.photoImage.getDrawable()).getBitmap();
            filePostData.put("passport_photo", new Attachment(fileName, owner.application.compressBitmap(aadhaarFrontBitmap, "PHOTO"), "image/jpeg"));
        }
        if (owner.application.signatureImage.getDrawable() != null) {
            fileName = "signature_" + ts + ".jpg";
            Bitmap aadhaarFrontBitmap = ((BitmapDrawable) owner.application.signatureImage.getDrawable()).getBitmap();
            filePostData.put("signature", new Attachment(fileName, owner.application.compressBitmap(aadhaarFrontBitmap, "SIGNATURE"), "image/jpeg"));
        }
        return filePostData;
    }
}
