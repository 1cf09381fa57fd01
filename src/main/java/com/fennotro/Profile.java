/*
 * Drives a profile screen that loads the signed-in customer's record into three tabs of fields
 * (personal, address, KYC), lets the user attach three document images from the camera or gallery,
 * and posts the edited profile. onCreate builds the tabs, binds the views and starts
 * CustomerLoader, whose success arrives in onUpdated; that method fills the fields from
 * AppUtils.userProfile, locks the KYC inputs for verified accounts and starts one download task
 * per stored image. For images, an upload click sets imageLabel, showPhotoMenu gets the needed
 * permission, and onActivityResult uses imageLabel to choose the target view and size limits
 * before clearing it. currentPhotoPath and imageLabel are the state shared across that round trip
 * and are kept in the saved-instance bundle. onUpdateClick validates the fields in tab order and
 * queues the update request only when every check passes.
 */
package com.fennotro;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.listeners.AppConfig;
import app.listeners.ProfileDateListener2;
import app.listeners.ProfileUpdateErrorListener;
import app.listeners.ProfileUpdateResponseListener;
import app.listeners.ProfileUploadRequest;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.CustomerLoader;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.UpdateCallback;
import app.api.UserType;
import app.api.ViewUtils;
import app.api.VolleyQueue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ResponseListener for ProgressRequest replies, which here are pincode lookups, and as
 * the UpdateCallback that CustomerLoader reports the loaded profile to.
 */
public class Profile extends AppCompatActivity implements ResponseListener, UpdateCallback {

    public RelativeLayout mainLayout;
    public TextView userTypeText;
    public EditText firstNameInput, lastNameInput, addressInput, birthDateInput, pinCodeInput, cityInput, emailIdInput, mobileNumberInput, districtInput,
            stateInput, countryInput, aadharNumberInput, panNumberInput, talukaInput, businessNameInput, gstNumberInput;
    public ImageView photoImageView, aadharImageView, panImageView;
    /**
     * Request codes matched in onRequestPermissionsResult to resume the camera or gallery action
     * once permission is granted; the gallery pick itself uses the literal request code 100.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 6874, GALLERY_PERMISSION_REQUEST = 7844;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    /**
     * Set by createImageFile just before the camera is launched and read back in onActivityResult,
     * because the camera result carries no image data; it is saved in the bundle so the path is
     * still known if the activity is recreated while the camera app is in front.
     */
    public String currentPhotoPath;
    /**
     * Holds the localized text of the upload button last pressed, compared against the same string
     * resources in onActivityResult to pick the target view; an empty string means no image is
     * pending.
     */
    public String imageLabel="";
    /**
     * Index of the personal tab, the first one added in onCreate; validation jumps here for
     * personal-field errors, while address errors use 1 and KYC errors use 2.
     */
    public static final int defaultIndex = 0;
    public TabHost tabHost;

    public Button uploadAadharButton, uploadPanButton, uploadPhotoButton, updateButton;
    /**
     * Three bound sets: unprefixed for Aadhaar, P_ for PAN and AP_ for the photo; width and height
     * cap the scaling in onActivityResult and compressBitmap, and the KB value is the target size
     * in compressBitmap.
     */
    public int MAX_SIZE_KB = 200;
    public int MAX_WIDTH = 400;
    public int MAX_HEIGHT = 200;
    public int P_MAX_SIZE_KB = 200;
    public int P_MAX_WIDTH = 400;
    public int P_MAX_HEIGHT = 200;
    public int AP_MAX_SIZE_KB = 100;
    public int AP_MAX_WIDTH = 200;
    public int AP_MAX_HEIGHT = 220;
    /**
     * Written only in onUpdated, where all three become true when the KYC status is verified.
     */
    public Boolean aadharLocked=false,panLocked=false,photoLocked=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Restores the pending image state so a camera or gallery result that arrives after
        // recreation still finds its file path and target view.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            imageLabel = savedInstanceState.getString("imageLabel", "");
        }

        getSupportActionBar().setTitle(R.string.profile);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow is routed through onSupportNavigateUp, which treats it as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabHost = (TabHost) findViewById(R.id.tabHost);
        // setup() must run before addTab when the TabHost is not hosted by a TabActivity; the
        // order of the three addTab calls fixes the indices 0, 1 and 2 that onUpdateClick switches
        // to.
        tabHost.setup();

        //Tab 1
        TabHost.TabSpec spec = tabHost.newTabSpec(getResources().getString(R.string.personal));
        spec.setContent(R.id.tab1);
        spec.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(spec);

        //Tab 2
        spec = tabHost.newTabSpec(getResources().getString(R.string.address));
        spec.setContent(R.id.tab2);
        spec.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(spec);

        //Tab 3
        spec = tabHost.newTabSpec(getResources().getString(R.string.kyc));
        spec.setContent(R.id.tab3);
        spec.setIndicator(getResources().getString(R.string.kyc));
        tabHost.addTab(spec);
        mainLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        userTypeText = (TextView)findViewById(R.id.tvUserType);
        firstNameInput = (EditText)findViewById(R.id.txtFirstName);
        lastNameInput = (EditText)findViewById(R.id.txtLastName);
        addressInput = (EditText)findViewById(R.id.txtAddress);
        birthDateInput = (EditText)findViewById(R.id.txtBirthDate);
        pinCodeInput = (EditText)findViewById(R.id.txtPinCode);
        cityInput = (EditText)findViewById(R.id.txtCity);
        districtInput = (EditText)findViewById(R.id.txtDistrict);
        stateInput = (EditText)findViewById(R.id.txtState);
        countryInput = (EditText)findViewById(R.id.txtCountry);
        emailIdInput = (EditText)findViewById(R.id.txtEmailID);
        mobileNumberInput = (EditText)findViewById(R.id.txtMobileNumber);
        updateButton = (Button)findViewById(R.id.btnUpdate);
        aadharNumberInput = (EditText)findViewById(R.id.txtAadharNumber);
        panNumberInput = (EditText)findViewById(R.id.txtPANNumber);
        aadharImageView = (ImageView)findViewById(R.id.ivUploadAadhar);
        panImageView = (ImageView)findViewById(R.id.ivUploadPAN);
        photoImageView = (ImageView)findViewById(R.id.ivUploadPhoto);
        uploadAadharButton = (Button)findViewById(R.id.btnUploadAadhar);
        uploadPanButton = (Button)findViewById(R.id.btnUploadPAN);
        uploadPhotoButton = (Button)findViewById(R.id.btnUploadPhoto);
        talukaInput = (EditText)findViewById(R.id.txtTaluka);
        businessNameInput = (EditText)findViewById(R.id.txtBusinessName);
        gstNumberInput = (EditText)findViewById(R.id.txtGSTNumber);
        // setFilters replaces any filter set in the layout, so each field gets exactly the filters
        // listed here; the PAN cap of 10 and GST cap of 15 match the lengths checked in
        // onUpdateClick.
        panNumberInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        gstNumberInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(15)});
        businessNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        firstNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        lastNameInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        addressInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        cityInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        talukaInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        districtInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        stateInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Load Profile Data
        new CustomerLoader(this, this, Boolean.TRUE).loadCustomer();

        // Opens the picker on today's date when the field is empty, otherwise on the date parsed
        // from the field as dd/MM/yyyy; if parsing fails, the date from FormUtils.handleParseError
        // is used instead.
        birthDateInput.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                if (!FormUtils.textEquals(birthDateInput, "")) {
                    Date date;
                    try {
                        date = new SimpleDateFormat("dd/MM/yyyy").parse(birthDateInput.getText().toString().trim());
                    } catch (ParseException e) {
                        date = FormUtils.handleParseError(e);
                    }
                    calendar.setTime(date);
                }
                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects; for
                // example "05/03/1990" gives year 1990, month 2 and day 5.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // ProfileDateListener2 receives the date the user picks; this click handler only
                // sets the picker's starting date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(Profile.this, new ProfileDateListener2(Profile.this),
                        year, month, day);
                FormUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
            }
        });

        ViewUtils.prepareClickableViews(birthDateInput, updateButton, uploadAadharButton, uploadPanButton,
                uploadPhotoButton, aadharImageView, panImageView, photoImageView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns when offline; the screen still loads and the buttons stay usable.
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(mainLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putString("imageLabel", imageLabel);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Each of the three upload handlers records which image is wanted before the menu opens, since
     * the camera and gallery results cannot tell the targets apart on their own.
     */
    public void onUploadAadharClick(View v) {
        imageLabel = getResources().getString(R.string.upload_aadhar);
        showPhotoMenu();
    }

    public void onUploadPANClick(View v) {
        imageLabel = getResources().getString(R.string.upload_pan);
        showPhotoMenu();
    }

    public void onUploadPhoto(View v) {
        imageLabel = getResources().getString(R.string.upload_photo);
        showPhotoMenu();
    }

    /**
     * Shows a two-choice dialog; each choice dismisses the dialog and then either acts at once
     * when the permission is already granted, or requests it and lets onRequestPermissionsResult
     * continue the same action. Both rationale branches make the identical request, so the user
     * sees the system prompt either way.
     */
    public final void showPhotoMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.photo_menu, null);
        TextView tvTakePhoto = dialogView.findViewById(R.id.tvTakePhoto);
        TextView tvSelectImage = dialogView.findViewById(R.id.tvSelectImage);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (ContextCompat.checkSelfPermission(Profile.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Profile.this, Manifest.permission.CAMERA)) {
                        //Open Permission
                        ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                    } else {
                        ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                    }
                } else {
                    //Camera
                    launchCamera();
                }
            }
        });
        tvSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (ContextCompat.checkSelfPermission(Profile.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Profile.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        //Open Permission
                        ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_PERMISSION_REQUEST);
                    } else {
                        ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_PERMISSION_REQUEST);
                    }
                } else {
                    //Gallery
                    startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI),100);
                }
            }
        });
        ViewUtils.prepareClickableViews(tvTakePhoto, tvSelectImage);
    }

    /**
     * Proceeds only when some app can handle the capture intent; the camera writes the full image
     * into the FileProvider URI, whose authority string must match the provider declared for this
     * app. If the file cannot be created, the stack trace is printed and no camera opens, with no
     * message to the user.
     */
    public final void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,"com.fennotro.instant_pe_india.fileprovider",photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    /**
     * Builds a name like IMG_yyyyMMdd_HHmmss, to which createTempFile adds a unique suffix and
     * .jpg, in the app-specific pictures directory; recording currentPhotoPath here is the side
     * effect onActivityResult relies on.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = FormUtils.concat("IMG_", timeStamp);
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,".jpg",storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Stretches to exactly the given size without keeping the aspect ratio; for example, a
     * 4000x3000 image scaled to 400x200 goes from 4:3 to 2:1. The true argument turns on filtering
     * for a smoother result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int desiredWidth, int desiredHeight) {
        return Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
    }

    /**
     * Picks bounds by tag, falling back to 100 KB and 200x150 for any other tag, scales when
     * either side exceeds its bound, then encodes as JPEG at quality 100 and re-encodes at 90, 80
     * and lower until the size fits.
     */
    public byte[] compressBitmap(Bitmap bitmap, String tag) {
        int quality = 90;
        int temp_MAX_SIZE_KB = 100, temp_MAX_WIDTH = 200, temp_MAX_HEIGHT = 150;
        if(tag.equals("AADHAAR")){
            temp_MAX_SIZE_KB = MAX_SIZE_KB;
            temp_MAX_WIDTH = MAX_WIDTH;
            temp_MAX_HEIGHT = MAX_HEIGHT;
        } else if(tag.equals("PAN")){
            temp_MAX_SIZE_KB = P_MAX_SIZE_KB;
            temp_MAX_WIDTH = P_MAX_WIDTH;
            temp_MAX_HEIGHT = P_MAX_HEIGHT;
        } else if(tag.equals("PHOTO")){
            temp_MAX_SIZE_KB = AP_MAX_SIZE_KB;
            temp_MAX_WIDTH = AP_MAX_WIDTH;
            temp_MAX_HEIGHT = AP_MAX_HEIGHT;
        }
        if (bitmap.getWidth() > temp_MAX_WIDTH || bitmap.getHeight() > temp_MAX_HEIGHT) {
            bitmap = scaleBitmap(bitmap, temp_MAX_WIDTH, temp_MAX_HEIGHT);
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // Size is compared in whole KB by integer division, so 103,320 bytes counts as 100 KB and
        // passes a 100 KB limit; each pass uses the current quality and then lowers it by 10 for
        // the next pass.
        while (bos.toByteArray().length / 1024 > temp_MAX_SIZE_KB) {
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            quality -= 10;
        }
        return bos.toByteArray();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery branch; a null data intent falls through to the final else and leaves imageLabel
        // pending.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            try {
                Bitmap bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                // If imageLabel matches none of the three upload strings, the decoded image is not
                // shown anywhere.
                if (imageLabel.equals(getResources().getString(R.string.upload_aadhar))) {
                    // Scale the bitmap to the desired resolution
                    if (bm.getWidth() > MAX_WIDTH || bm.getHeight() > MAX_HEIGHT) {
                        bm = scaleBitmap(bm, MAX_WIDTH, MAX_HEIGHT);
                    }
                    aadharImageView.setImageBitmap(bm);
                } else if(imageLabel.equals(getResources().getString(R.string.upload_pan))){
                    // Scale the bitmap to the desired resolution
                    if (bm.getWidth() > P_MAX_WIDTH || bm.getHeight() > P_MAX_HEIGHT) {
                        bm = scaleBitmap(bm, P_MAX_WIDTH, P_MAX_HEIGHT);
                    }
                    panImageView.setImageBitmap(bm);
                } else if(imageLabel.equals(getResources().getString(R.string.upload_photo))){
                    // Scale the bitmap to the desired resolution
                    if (bm.getWidth() > AP_MAX_WIDTH || bm.getHeight() > AP_MAX_HEIGHT) {
                        bm = scaleBitmap(bm, AP_MAX_WIDTH, AP_MAX_HEIGHT);
                    }
                    photoImageView.setImageBitmap(bm);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                // The camera returns no image data, so the full picture is read back from the file
                // at currentPhotoPath.
                File imgFile = new File(currentPhotoPath);
                Bitmap myBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(imgFile));
                if (myBitmap != null) {
                    if (imageLabel.equals(getResources().getString(R.string.upload_aadhar))) {
                        // Scale the bitmap to the desired resolution
                        if (myBitmap.getWidth() > MAX_WIDTH || myBitmap.getHeight() > MAX_HEIGHT) {
                            myBitmap = scaleBitmap(myBitmap, MAX_WIDTH, MAX_HEIGHT);
                        }
                        aadharImageView.setImageBitmap(myBitmap);
                    } else if(imageLabel.equals(getResources().getString(R.string.upload_pan))){
                        // Scale the bitmap to the desired resolution
                        if (myBitmap.getWidth() > P_MAX_WIDTH || myBitmap.getHeight() > P_MAX_HEIGHT) {
                            myBitmap = scaleBitmap(myBitmap, P_MAX_WIDTH, P_MAX_HEIGHT);
                        }
                        panImageView.setImageBitmap(myBitmap);
                    } else if(imageLabel.equals(getResources().getString(R.string.upload_photo))){
                        // Scale the bitmap to the desired resolution
                        if (myBitmap.getWidth() > AP_MAX_WIDTH || myBitmap.getHeight() > AP_MAX_HEIGHT) {
                            myBitmap = scaleBitmap(myBitmap, AP_MAX_WIDTH, AP_MAX_HEIGHT);
                        }
                        photoImageView.setImageBitmap(myBitmap);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Other or cancelled results keep the pending image label
            return;
        }
        // Reached after either handled result, including one where decoding threw IOException, so
        // a later result cannot land in the wrong view.
        imageLabel = "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues the action the user first chose; grantResults can be empty if the request was
        // interrupted, which the length check treats as a denial.
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Snackbar.make(mainLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
            }
        } else if (requestCode == GALLERY_PERMISSION_REQUEST){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI),100);
            } else {
                Snackbar.make(mainLayout, R.string.permission_denied, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Remove only clears the image shown on screen; Change re-runs the upload flow through the
     * button, which sets imageLabel again. When onUpdated locks KYC, this view is disabled, so the
     * menu cannot open.
     */
    public void onAadharImageClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.remove_photo_menu, null);
        TextView tvRemoveImage = dialogView.findViewById(R.id.tvRemoveImage);
        TextView tvChangeImage = dialogView.findViewById(R.id.tvChangeImage);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        tvRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                aadharImageView.setImageDrawable(null);
            }
        });
        tvChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                uploadAadharButton.performClick();
            }
        });
        ViewUtils.prepareClickableViews(tvRemoveImage, tvChangeImage);
    }

    /**
     * Same remove-or-change menu as the Aadhaar image, applied to the PAN view and button.
     */
    public void onPANImageClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.remove_photo_menu, null);
        TextView tvRemoveImage = dialogView.findViewById(R.id.tvRemoveImage);
        TextView tvChangeImage = dialogView.findViewById(R.id.tvChangeImage);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        tvRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                panImageView.setImageDrawable(null);
            }
        });
        tvChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                uploadPanButton.performClick();
            }
        });
        ViewUtils.prepareClickableViews(tvRemoveImage, tvChangeImage);
    }

    /**
     * Same remove-or-change menu as the Aadhaar image, applied to the photo view and button.
     */
    public void onPhotoImageClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.remove_photo_menu, null);
        TextView tvRemoveImage = dialogView.findViewById(R.id.tvRemoveImage);
        TextView tvChangeImage = dialogView.findViewById(R.id.tvChangeImage);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.show();
        tvRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                photoImageView.setImageDrawable(null);
            }
        });
        tvChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                uploadPhotoButton.performClick();
            }
        });
        ViewUtils.prepareClickableViews(tvRemoveImage, tvChangeImage);
    }

    @Override
    public void onUpdated(Boolean flag) {
        if(flag){
            int userTypeId;
            try {
                // The customer type is stored as text; a value that fails to parse becomes 0,
                // which matches no case and leaves the role label empty.
                userTypeId = Integer.parseInt(AppUtils.userProfile.customerType);
            } catch (Exception e) {
                e.printStackTrace();
                userTypeId = 0;
            }
            String userType = "";
            // Maps the numeric type 1 to 7 to a role label; for example, "5" shows the retailer
            // string.
            switch (userTypeId) {
                case 1:
                    userType = getResources().getString(R.string.master_admin);
                    break;
                case 2:
                    userType = getResources().getString(R.string.white_label);
                    break;
                case 3:
                    userType = getResources().getString(R.string.master_distributor);
                    break;
                case 4:
                    userType = getResources().getString(R.string.distributor);
                    break;
                case 5:
                    userType = getResources().getString(R.string.retailer);
                    break;
                case 6:
                    userType = getResources().getString(R.string.customer);
                    break;
                case 7:
                    userType = getResources().getString(R.string.api_user);
                    break;
            }
            userTypeText.setText(userType);
            firstNameInput.setText(AppUtils.userProfile.firstName);
            lastNameInput.setText(AppUtils.userProfile.lastName);
            addressInput.setText(AppUtils.userProfile.address);
            birthDateInput.setText(AppUtils.userProfile.dateOfBirth);
            pinCodeInput.setText(AppUtils.userProfile.pincode);
            // The city field is filled from the profile's village value, and the matching
            // validation message in onUpdateClick is the village one.
            cityInput.setText(AppUtils.userProfile.village);
            districtInput.setText(AppUtils.userProfile.district);
            stateInput.setText(AppUtils.userProfile.state);
            // Country is always shown as the fixed text rather than a value from the profile.
            countryInput.setText("India");
            emailIdInput.setText(AppUtils.userProfile.email);
            mobileNumberInput.setText(AppUtils.userProfile.mobile);
            aadharNumberInput.setText(AppUtils.userProfile.aadhaarNumber);
            panNumberInput.setText(AppUtils.userProfile.panNumber);
            talukaInput.setText(AppUtils.userProfile.taluka);
            businessNameInput.setText(AppUtils.userProfile.businessName);
            gstNumberInput.setText(AppUtils.userProfile.gstNumber);

            // Added after the fields are filled, so setting the stored pincode above does not
            // start a lookup; only later edits do.
            pinCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any edit hides the update button until a lookup succeeds; for example,
                    // typing the fifth digit hides it without a request, and the sixth digit sends
                    // the lookup.
                    updateButton.setVisibility(View.GONE);
                    if (FormUtils.trimmedLength(pinCodeInput) == 6) {
                        HashMap<String, String> params = FormUtils.setVisibilityAndNewMap(updateButton, View.GONE);
                        // The pincode is encrypted with AppUtils.encrypt before it is sent; the
                        // reply is handled in onResponse with a false flag.
                        params.put("pincode", AppUtils.encrypt(pinCodeInput.getText().toString().trim()));
                        new ProgressRequest(Profile.this, ApiUrls.PINCODE_DETAILS, params, Profile.this, Boolean.TRUE).execute();
                    }
                }
            });
            // For a verified KYC status, the Aadhaar and PAN number fields, all three upload
            // buttons and all three image views are disabled or hidden. agentIsLocked is always
            // true here, so every ternary resolves to GONE.
            if(AppUtils.userProfile.kycStatus.equals(UserType.VERIFIED.toString())){
                Boolean agentIsLocked = true;
                aadharLocked = agentIsLocked;
                aadharNumberInput.setEnabled(!agentIsLocked);
                aadharNumberInput.setBackground(getDrawable(R.drawable.edit_text_background_6));
                uploadAadharButton.setVisibility(agentIsLocked ? View.GONE : View.VISIBLE);
                aadharImageView.setEnabled(!agentIsLocked);
                panLocked = agentIsLocked;
                panNumberInput.setEnabled(!agentIsLocked);
                panNumberInput.setBackground(getDrawable(R.drawable.edit_text_background_6));
                uploadPanButton.setVisibility(agentIsLocked ? View.GONE : View.VISIBLE);
                panImageView.setEnabled(!agentIsLocked);
                photoLocked = agentIsLocked;
                uploadPhotoButton.setVisibility(agentIsLocked ? View.GONE : View.VISIBLE);
                photoImageView.setEnabled(!agentIsLocked);
            }

            // A blank stored file name skips that download and leaves the view as it is; otherwise
            // the file name is appended to IMAGE_BASE_URL to form the fetch URL.
            if(!AppUtils.userProfile.aadhaarFile.trim().equals("")){
                new AadharDownloadTask().execute(AppConfig.IMAGE_BASE_URL + AppUtils.userProfile.aadhaarFile);
            }
            if(!AppUtils.userProfile.panFile.trim().equals("")){
                new PanDownloadTask().execute(AppConfig.IMAGE_BASE_URL + AppUtils.userProfile.panFile);
            }
            if(!AppUtils.userProfile.photoFile.trim().equals("")){
                new PhotoDownloadTask().execute(AppConfig.IMAGE_BASE_URL + AppUtils.userProfile.photoFile);
            }
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: GST, then personal
     * fields, then address, then KYC. Each failure sets an error or toast, switches to that
     * field's tab and focuses the field.
     */
    public void onUpdateClick(View v) {
        Boolean isValidated = true;
        String gstNo = FormUtils.getTrimmedText(gstNumberInput);
        // GST is optional: an empty value passes, and anything else must be 15 characters long and
        // pass AppUtils.isValidGstin.
        if(!gstNo.equals("") && (gstNo.length()!=15 || !AppUtils.isValidGstin(gstNo)) ){
            isValidated = false;
            gstNumberInput.setError(getResources().getString(R.string.please_enter_valid_gst_number));
            gstNumberInput.requestFocus();
            tabHost.setCurrentTab(defaultIndex);
        }else if (FormUtils.textEquals(firstNameInput, "")) {
            isValidated = false;
            firstNameInput.setError(getResources().getString(R.string.please_enter_first_name));
            tabHost.setCurrentTab(defaultIndex);
            firstNameInput.requestFocus();
        } else if (FormUtils.textEquals(lastNameInput, "")){
            isValidated = false;
            lastNameInput.setError(getResources().getString(R.string.please_enter_last_name));
            tabHost.setCurrentTab(defaultIndex);
            lastNameInput.requestFocus();
        } else if (FormUtils.textEquals(birthDateInput, "")){
            isValidated = false;
            // The birth date gets a toast instead of a field error, since the field is filled from
            // the date picker rather than by typing.
            Toast.makeText(this, getResources().getString(R.string.please_enter_birth_date), Toast.LENGTH_LONG).show();
            tabHost.setCurrentTab(defaultIndex);
            birthDateInput.requestFocus();
        } else if (FormUtils.textEquals(pinCodeInput, "")){
            isValidated = false;
            pinCodeInput.setError(getResources().getString(R.string.please_enter_pincode));
            tabHost.setCurrentTab(1);
            pinCodeInput.requestFocus();
        } else if (FormUtils.textEquals(addressInput, "")){
            isValidated = false;
            addressInput.setError(getResources().getString(R.string.please_enter_address));
            tabHost.setCurrentTab(1);
            addressInput.requestFocus();
        } else if (!FormUtils.textEquals(pinCodeInput, "") && FormUtils.trimmedLength(pinCodeInput) != 6){
            isValidated = false;
            pinCodeInput.setError(getResources().getString(R.string.please_enter_valid_pincode));
            tabHost.setCurrentTab(1);
            pinCodeInput.requestFocus();
        } else if (FormUtils.textEquals(cityInput, "")){
            isValidated = false;
            cityInput.setError(getResources().getString(R.string.please_enter_village));
            tabHost.setCurrentTab(1);
            cityInput.requestFocus();
        } else if (FormUtils.textEquals(talukaInput, "")){
            isValidated = false;
            talukaInput.setError(getResources().getString(R.string.please_enter_taluka));
            tabHost.setCurrentTab(1);
            talukaInput.requestFocus();
        }else if (FormUtils.textEquals(districtInput, "")){
            isValidated = false;
            districtInput.setError(getResources().getString(R.string.please_enter_district));
            tabHost.setCurrentTab(1);
            districtInput.requestFocus();
        }  else if (FormUtils.textEquals(stateInput, "")) {
            isValidated = false;
            stateInput.setError(getResources().getString(R.string.please_enter_state));
            tabHost.setCurrentTab(1);
            stateInput.requestFocus();
        } else if (FormUtils.textEquals(aadharNumberInput, "")) {
            isValidated = false;
            aadharNumberInput.setError(getResources().getString(R.string.please_enter_aadhar_number));
            tabHost.setCurrentTab(2);
            aadharNumberInput.requestFocus();
        } else if (FormUtils.trimmedLength(aadharNumberInput) != 12) {
            isValidated = false;
            aadharNumberInput.setError(getResources().getString(R.string.please_enter_valid_aadhar_number));
            tabHost.setCurrentTab(2);
            aadharNumberInput.requestFocus();
        } else if (FormUtils.textEquals(panNumberInput, "")) {
            isValidated = false;
            panNumberInput.setError(getResources().getString(R.string.please_enter_pan_number));
            tabHost.setCurrentTab(2);
            panNumberInput.requestFocus();
        } else {
            // Five capital letters, four digits and one capital letter; for example, "ABCDE1234F"
            // passes and "ABCD12345F" fails. The AllCaps filter makes lowercase input match as
            // well.
            String panNumber = "[A-Z]{5}[0-9]{4}[A-Z]{1}";
            if (!panNumberInput.getText().toString().trim().matches(panNumber)) {
                isValidated = false;
                panNumberInput.setError(getResources().getString(R.string.please_enter_valid_pan_number));
                tabHost.setCurrentTab(2);
                panNumberInput.requestFocus();
            }
        }

        if(isValidated){
            // Creating the helper hides the update button and shows the blocking progress dialog;
            // the same helper goes to the request and to both listeners.
            ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper();
            Request stringRequest = new ProfileUploadRequest(progressDialogHelper, Request.Method.POST, ApiUrls.UPDATE_PROFILE,
                    new ProfileUpdateResponseListener(progressDialogHelper), new ProfileUpdateErrorListener(progressDialogHelper));
            // The queue comes from a singleton built with the application context, so it does not
            // hold on to this activity.
            RequestQueue requestQueue = VolleyQueue.getInstance(this.getApplicationContext()).getRequestQueue();
            // A 60-second timeout with zero retries, so a slow update POST is never sent a second
            // time by Volley.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }

    @Override
    public void onResponse(String response, boolean requestCode) {
        // A true flag only restores the button. A false flag is a pincode reply: the button stays
        // hidden unless the reply parses and fills taluka, district and state, so an invalid
        // pincode or a missing JSON key keeps the update blocked.
        updateButton.setVisibility(View.VISIBLE);
        if(!requestCode){
            updateButton.setVisibility(View.GONE);
            if(response.equals(ResultCode.INVALID_PINCODE.toString())){
                Snackbar.make(mainLayout, R.string.invalid_pincode, Snackbar.LENGTH_LONG).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    talukaInput.setText(jsonObject.getString("taluka"));
                    districtInput.setText(jsonObject.getString("district"));
                    stateInput.setText(jsonObject.getString("state"));
                    updateButton.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the stored Aadhaar image off the main thread; the three download tasks differ only
     * in the view they fill.
     */
    public class AadharDownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                URL mUrl = new URL(url);
                // Opens the URL through the Firebase Performance wrapper so the request is
                // measured; try-with-resources closes the stream even when decoding fails.
                try (InputStream in = FirebasePerfUrlConnection.openStream(mUrl)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            aadharImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Fetches the stored PAN image the same way and shows it in the PAN view.
     */
    public class PanDownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                URL mUrl = new URL(url);
                try (InputStream in = FirebasePerfUrlConnection.openStream(mUrl)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            panImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Fetches the stored photo the same way and shows it in the photo view.
     */
    public class PhotoDownloadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                URL mUrl = new URL(url);
                try (InputStream in = FirebasePerfUrlConnection.openStream(mUrl)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            photoImageView.setImageBitmap(bitmap);
        }
    }
    /**
     * Holds the progress dialog for one update request; the profile field gives the request and
     * its listeners access to the activity.
     */
    public class ProgressDialogHelper {
        public final Profile profile = Profile.this;
        public Dialog progressDialog;

        /**
         * progressDialog is always null at this point, so each new helper builds its own
         * non-cancelable dialog with a transparent window background and shows it at once.
         */
        public ProgressDialogHelper() {
            updateButton.setVisibility(View.GONE);
            if (progressDialog == null) {
                progressDialog = new Dialog(Profile.this);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();
        }
    }

}
