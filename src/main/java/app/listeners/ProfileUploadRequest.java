package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.api.AppUtils;
import app.api.Attachment;
import app.api.BaseRequest;
import app.util.FormUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.fennotro.Profile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the profile upload from the screen's inputs: getParams() gives the form fields and
 * getAttachments() gives the images of documents that are not locked.
 */
public class ProfileUploadRequest extends BaseRequest {

    /**
     * Gives access to the Profile screen whose inputs, lock flags and image views are read each
     * time the params or attachments are built.
     */
    public final Profile.ProgressDialogHelper owner;

    public ProfileUploadRequest(Profile.ProgressDialogHelper owner, int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    /**
     * Fills the form body through a chain of FormUtils calls. Each call takes the key returned by
     * the one before it plus the next field name, and returns the key for the next value. For
     * example, firstNameInput goes in with firstNameKey and "last_name", and the returned key is
     * then used for lastNameInput. Inserting a field therefore means splicing it into this chain.
     */
    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        String firstNameKey = AppUtils.encrypt("first_name");
        String lastNameKey = FormUtils.putText(owner.profile.firstNameInput, params, firstNameKey, "last_name");
        FormUtils.putLastText(owner.profile.lastNameInput, params, lastNameKey);
        String dateOfBirth = "";
        try {
            // Converts the displayed dd/MM/yyyy date to yyyy-MM-dd, so "05/03/2001" becomes
            // "2001-03-05"; if parsing fails, dateOfBirth stays empty and that empty value still
            // enters the chain.
            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(owner.profile.birthDateInput.getText().toString().trim());
            dateOfBirth = new SimpleDateFormat("yyyy-MM-dd").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String addressKey = FormUtils.putValue(dateOfBirth, params, AppUtils.encrypt("date_of_birth"), "address");
        String villageKey = FormUtils.putText(owner.profile.addressInput, params, addressKey, "village");
        String pincodeKey = FormUtils.putText(owner.profile.cityInput, params, villageKey, "pincode");
        String talukaKey = FormUtils.putText(owner.profile.pinCodeInput, params, pincodeKey, "taluka");
        String districtKey = FormUtils.putText(owner.profile.talukaInput, params, talukaKey, "district");
        String stateKey = FormUtils.putText(owner.profile.districtInput, params, districtKey, "state");
        String aadhaarKey = FormUtils.putText(owner.profile.stateInput, params, stateKey, "aadhaar_number");
        String panKey = FormUtils.putText(owner.profile.aadharNumberInput, params, aadhaarKey, "pan_number");
        String businessNameKey = FormUtils.putText(owner.profile.panNumberInput, params, panKey, "business_name");
        String gstKey = FormUtils.putText(owner.profile.businessNameInput, params, businessNameKey, "gst_number");
        String securityTokenKey = FormUtils.putText(owner.profile.gstNumberInput, params, gstKey, "securityToken");
        // The static AppConfig.securityToken and AppUtils.userEmail values join the chain in the
        // same way as the screen inputs.
        String commonTokenKey = FormUtils.putValue(AppConfig.securityToken, params, securityTokenKey, "comman_token");
        // The key returned last in the chain gets the encrypted customer id.
        params.put(FormUtils.putValue(AppUtils.userEmail, params, commonTokenKey, "customer_id"), AppUtils.encrypt(AppUtils.customerId));
        String encryptPassword = "";
        // The stored password is decrypted and then encrypted again before it is sent; without a
        // password entry in login_pref, an empty password is encrypted and sent.
        SharedPreferences pref = owner.profile.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
        if (pref.contains("password"))
            encryptPassword = AppUtils.decrypt(pref.getString("password", ""));
        params.put(AppUtils.encrypt("password"), AppUtils.encrypt(encryptPassword));

        return params;
    }

    /**
     * Adds one JPEG attachment, aadhar_file, pan_file or photo_file, for each document that is
     * unlocked and has an image; locked or empty slots are left out, so the map can be empty.
     */
    @Override
    public Map<String, Attachment> getAttachments() {
        Map<String, Attachment> fileDataAttach = new HashMap<>();
        Bitmap bitmap;
        byte[] bytes;
        // One timestamp is shared by every file name in a single upload, e.g. aadhar_123.jpg and
        // pan_123.jpg.
        long timestamp = System.currentTimeMillis();

        if (!owner.profile.aadharLocked) {
            if (owner.profile.aadharImageView.getDrawable() != null) {
                // The ImageView must hold a BitmapDrawable; any other drawable type makes this
                // cast throw ClassCastException.
                bitmap = ((BitmapDrawable) owner.profile.aadharImageView.getDrawable()).getBitmap();
                // compressBitmap gets the bitmap and a per-document label, and its returned bytes
                // are sent as image/jpeg.
                bytes = owner.profile.compressBitmap(bitmap, "AADHAAR");
                fileDataAttach.put("aadhar_file", new Attachment("aadhar_" + timestamp + ".jpg", bytes, "image/jpeg"));
            }
        }
        if (!owner.profile.panLocked) {
            if (owner.profile.panImageView.getDrawable() != null) {
                bitmap = ((BitmapDrawable) owner.profile.panImageView.getDrawable()).getBitmap();
                bytes = owner.profile.compressBitmap(bitmap, "PAN");
                fileDataAttach.put("pan_file", new Attachment("pan_" + timestamp + ".jpg", bytes, "image/jpeg"));
            }
        }
        if (!owner.profile.photoLocked) {
            if (owner.profile.photoImageView.getDrawable() != null) {
                bitmap = ((BitmapDrawable) owner.profile.photoImageView.getDrawable()).getBitmap();
                bytes = owner.profile.compressBitmap(bitmap, "PHOTO");
                fileDataAttach.put("photo_file", new Attachment("photo_" + timestamp + ".jpg", bytes, "image/jpeg"));
            }
        }
        return fileDataAttach;
    }
}
