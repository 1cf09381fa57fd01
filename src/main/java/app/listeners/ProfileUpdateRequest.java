/*
 * Builds the body of the profile update upload from the profile screen reached through the owner
 * holder. getParams() writes each form field under an encrypted key, converts the birth date to
 * yyyy-MM-dd, and adds the token, user fields and stored password. getAttachments() packs each
 * unlocked document or photo image as a JPEG part. Both read the live views each time they are
 * called, so the screen must still exist when the request body is built.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.fennotro.ProfileNew;

import app.util.FormUtils;

import app.api.AppUtils;
import app.api.Attachment;
import app.api.BaseRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Multipart profile update request. Form fields come from getParams() and image uploads from
 * getAttachments(). Both are read from the owner's profile screen when the request is built.
 */
public class ProfileUpdateRequest extends BaseRequest {
    /**
     * Holder whose profile field gives access to the screen's inputs, lock flags and image views.
     */
    public final ProfileNew.ProgressDialogHolder owner;

    public ProfileUpdateRequest(ProfileNew.ProgressDialogHolder owner, int requestMethod, String url, Response.Listener<NetworkResponse> responseListener, Response.ErrorListener errorListener) {
        super(requestMethod, url, responseListener, errorListener);
        this.owner = owner;
    }

    @Override
    public Map<String, String> getParams() {
        // Fields are added as a chain, so reordering the calls changes which key each value lands
        // under.
        HashMap<String, String> params = new HashMap<>();
        // Each helper call stores a field under the current key and returns the encrypted key of the next one
        String firstNameKey = AppUtils.encrypt("first_name");
        String lastNameKey = FormUtils.putText(owner.profile.firstNameInput, params, firstNameKey, "last_name");
        FormUtils.putLastText(owner.profile.lastNameInput, params, lastNameKey);
        // Stays empty when the birth date text does not parse, and the empty value is still sent
        // under date_of_birth.
        String dob = "";
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
            // The screen shows dd/MM/yyyy while the request uses yyyy-MM-dd: "05/03/1990" becomes
            // "1990-03-05".
            Date date1 = sdf1.parse(owner.profile.birthDateInput.getText().toString().trim());
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            dob = sdf2.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String addressKey = FormUtils.putValue(dob, params, AppUtils.encrypt("date_of_birth"), "address");
        String villageKey = FormUtils.putText(owner.profile.addressInput, params, addressKey, "village");
        String pincodeKey = FormUtils.putText(owner.profile.cityInput, params, villageKey, "pincode");
        String talukaKey = FormUtils.putText(owner.profile.pinCodeInput, params, pincodeKey, "taluka");
        String districtKey = FormUtils.putText(owner.profile.talukaInput, params, talukaKey, "district");
        String stateKey = FormUtils.putText(owner.profile.districtInput, params, districtKey, "state");
        String aadhaarKey = FormUtils.putText(owner.profile.stateInput, params, stateKey, "aadhaar_number");
        String panKey = FormUtils.putText(owner.profile.aadhaarNumberInput, params, aadhaarKey, "pan_number");
        String businessKey = FormUtils.putText(owner.profile.panNumberInput, params, panKey, "business_name");
        String gstKey = FormUtils.putText(owner.profile.businessNameInput, params, businessKey, "gst_number");
        String securityTokenKey = FormUtils.putText(owner.profile.gstNumberInput, params, gstKey, "securityToken");
        String commonTokenKey = FormUtils.putValue(AppConfig.securityToken, params, securityTokenKey, "comman_token");
        // The last link of the key chain: the returned customer_id key gets the encrypted customer
        // id directly.
        params.put(FormUtils.putValue(AppUtils.userEmail, params, commonTokenKey, "customer_id"), AppUtils.encrypt(AppUtils.customerId));
        // Reads the password that LoginOtpListener saved encrypted; it is decrypted here and
        // encrypted again for the request, with an empty string used when none was saved.
        SharedPreferences prefs =  owner.profile.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        String password = "";
        if (prefs.contains("password"))
            password = AppUtils.decrypt(prefs.getString("password", ""));
        params.put(AppUtils.encrypt("password"), AppUtils.encrypt(password));
        return params;
    }

    @Override
    public Map<String, Attachment> getAttachments() {
        // Keys are the multipart field names; an image is added only when its lock flag is off and
        // its view holds a drawable.
        Map<String, Attachment> files = new HashMap<>();
        // One timestamp serves the whole call, so every file in an upload shares it, e.g.
        // "pan_12345.jpg" and "photo_12345.jpg".
        long timestamp = System.currentTimeMillis();
        if (!owner.profile.aadhaarLocked && owner.profile.aadhaarImageView.getDrawable() != null) {
            // The cast assumes the view holds a BitmapDrawable; any other drawable type throws
            // ClassCastException here.
            Bitmap bitmap = ((BitmapDrawable) owner.profile.aadhaarImageView.getDrawable()).getBitmap();
            // The bytes come from the profile screen's compressBitmap, and the part is labelled
            // image/jpeg.
            Attachment aadhaarAttachment = new Attachment("aadhar_" + timestamp + ".jpg", owner.profile.compressBitmap(bitmap), "image/jpeg");
            files.put("aadhar_file", aadhaarAttachment);
        }
        if (!owner.profile.aadhaarBackLocked && owner.profile.aadhaarBackImageView.getDrawable() != null) {
            Bitmap bitmap = ((BitmapDrawable) owner.profile.aadhaarBackImageView.getDrawable()).getBitmap();
            Attachment aadhaarBackAttachment = new Attachment("aadhar_back" + timestamp + ".jpg", owner.profile.compressBitmap(bitmap), "image/jpeg");
            files.put("aadhaar_back_file", aadhaarBackAttachment);
        }
        if (!owner.profile.panLocked && owner.profile.panImageView.getDrawable() != null) {
            Bitmap bitmap = ((BitmapDrawable) owner.profile.panImageView.getDrawable()).getBitmap();
            Attachment panAttachment = new Attachment("pan_" + timestamp + ".jpg", owner.profile.compressBitmap(bitmap), "image/jpeg");
            files.put("pan_file", panAttachment);
        }
        if (!owner.profile.photoLocked && owner.profile.photoImageView.getDrawable() != null) {
            Bitmap bitmap = ((BitmapDrawable) owner.profile.photoImageView.getDrawable()).getBitmap();
            Attachment photoAttachment = new Attachment("photo_" + timestamp + ".jpg", owner.profile.compressBitmap(bitmap), "image/jpeg");
            files.put("photo_file", photoAttachment);
        }
        return files;
    }
}
