/*
 * Runs the profile screen: personal, address and KYC tabs, plus a five-step KYC wizard (Aadhaar
 * number, Aadhaar images, PAN number, PAN image, photo) that shares the same input fields. On
 * creation it asks CustomerLoader for the customer, and onUpdated then copies AppUtils.userProfile
 * into the form and starts background downloads of stored document images. Capturing an image
 * follows one chain: an upload click sets currentUploadType, the source menu opens the camera or
 * gallery, onActivityResult sends the picked image to the cropper, and the crop result lands in
 * the ImageView named by currentUploadType. Updating validates every field in a fixed order and
 * posts a ProfileUpdateRequest through the shared Volley queue, while onTransferResponse either
 * opens MoneyTransferRequest or returns a result to the caller.
 */
package com.fennotro;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.MoneyTransferRequest;
import com.theartofdev.edmodo.cropper.CropImage;

import app.listeners.AppConfig;
import app.listeners.ProfileDateListener;
import app.listeners.ProfileErrorCallback;
import app.listeners.ProfileUpdateCallback;
import app.listeners.ProfileUpdateRequest;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.CustomerLoader;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ResultHandler;
import app.api.UpdateCallback;
import app.api.UserType;
import app.api.ViewUtils;
import app.api.VolleyQueue;
import app.util.FormUtils;
import app.network.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

/**
 * Callbacks from the loader and requests this activity starts come back through the overridden
 * onResponse, onUpdated and onTransferResponse methods, all running against the view fields
 * declared below.
 */
public class ProfileNew extends AppCompatActivity implements ResponseListener, UpdateCallback, ResultHandler {

    public RelativeLayout mainLayout;
    public TabHost tabHost;
    public TextView userTypeText;
    public EditText firstNameInput, lastNameInput, addressInput, birthDateInput, pinCodeInput, cityInput, districtInput, stateInput, countryInput;
    public EditText emailInput, mobileInput;
    public EditText businessNameInput, gstNumberInput, talukaInput;
    public Button updateButton;
    public EditText aadhaarNumberInput, panNumberInput;
    public ImageView aadhaarImageView, aadhaarBackImageView, panImageView, photoImageView;
    /**
     * onUpdated sets all four flags to true together, and only when the loaded profile's kycStatus
     * equals UserType.VERIFIED.
     */
    public Boolean aadhaarLocked = false, panLocked = false, photoLocked = false, aadhaarBackLocked = false;
    /**
     * Used as the default for requestType and as the fallback when the request_type extra is read.
     */
    public static final int zeroValue = 0;

    /**
     * Holds the current wizard step as text; onNextClick and onPreviousClick parse it back, so it
     * is the only record of which step is shown.
     */
    public TextView pageNumberText;
    /**
     * Stays false until onUpdated has filled the form, so putting the stored pincode into its
     * field does not fire a lookup request.
     */
    public Boolean pinCodeLookupEnabled = false;
    /**
     * Step indicator widgets for steps 1 to 5; showStep resets all of them and then highlights the
     * current and earlier steps.
     */
    public ImageView stepIcon1, stepIcon2, stepIcon3, stepIcon4, stepIcon5;
    public View stepLine1, stepLine2, stepLine3, stepLine4;
    public TextView stepLabel1, stepLabel2, stepLabel3, stepLabel4, stepLabel5;
    public LinearLayout stepLayout1, stepLayout2, stepLayout3, stepLayout4, stepLayout5;
    public Button previousButton, nextButton;
    /**
     * Holds one of four upload resource strings for the image being captured. It must be set
     * before the source menu opens, because the camera choice, the crop size and the target
     * ImageView all branch on it; it is reset to empty after every crop result.
     */
    public String currentUploadType = "";
    public LinearLayout aadhaarLayout, panLayout, photoLayout, aadhaarBackLayout;
    public TextView addressText;
    /**
     * isKycView, requestType and isFragment keep their defaults unless onUpdated reads the
     * launching intent; onTransferResponse uses requestType and isFragment to decide where to go
     * next.
     */
    public Boolean isKycView = false;
    public Integer requestType = zeroValue;

    public Boolean isFragment = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 is the gallery pick started from the source menu or after the storage
        // permission is granted; its data carries the chosen image's content URI.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            int width, height;
            // The passport photo is cropped to a 700x1000 portrait size, and card images to a
            // 1000x500 landscape size.
            if (currentUploadType.equals(getResources().getString(R.string.upload_photo))) {
                width = 700;
                height = 1000;
            } else {
                width = 1000;
                height = 500;
            }
            // The cropper reports back through this same method with request code 203, handled
            // further down.
            CropImage.activity(uri)
                    .setRequestedSize(width, height)
                    .start(this);
        } else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("file_path");
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            int width, height;
            if (currentUploadType.equals(getResources().getString(R.string.upload_photo))) {
                width = 700;
                height = 1000;
            } else {
                width = 1000;
                height = 500;
            }
            // Same size choice as the gallery branch, so photos and cards come out the same size
            // whichever source was used.
            CropImage.activity(uri)
                    .setRequestedSize(width, height)
                    .start(this);
        } else if (requestCode == 203) {
            // result stays null when the cropper returns no data.
            CropImage.ActivityResult result = null;
            if(data != null) {
                result = CropImage.getActivityResult(data);
            }

            // Any exception while reading the cropped image, including a null result, is printed
            // and swallowed, leaving the target view unchanged.
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                    if (bitmap != null) {
                        // Setting the bitmap also hides the "tap to upload" placeholder.
                        // onNextClick treats a non-null drawable as proof that the image was
                        // supplied.
                        if (currentUploadType.equals(getResources().getString(R.string.upload_aadhar))) {
                            aadhaarImageView.setImageBitmap(bitmap);
                            aadhaarLayout.setVisibility(View.GONE);
                        } else if (currentUploadType.equals(getResources().getString(R.string.upload_aadhaar_back))) {
                            aadhaarBackImageView.setImageBitmap(bitmap);
                            aadhaarBackLayout.setVisibility(View.GONE);
                        } else if (currentUploadType.equals(getResources().getString(R.string.upload_pan))) {
                            panImageView.setImageBitmap(bitmap);
                            panLayout.setVisibility(View.GONE);
                        } else if (currentUploadType.equals(getResources().getString(R.string.upload_photo))) {
                            photoImageView.setImageBitmap(bitmap);
                            photoLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 204) {
                Exception error = result.getError();
                error.printStackTrace();
            }
            // Clearing the type means a later result with no new upload click matches none of the
            // image branches.
            currentUploadType = "";
        }
    }

    /**
     * Encodes as JPEG at quality 100, then re-encodes at 90, 80 and so on until the output is no
     * larger than about 300 KB. For example, 450 KB at 100 triggers a pass at 90; if that still
     * gives 320 KB, the next pass uses 80.
     */
    public byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        int quality = 90;

        // Integer division truncates, so 308223 bytes (300 KB) stops the loop while 308224 bytes
        // (301 KB) runs it again.
        while (stream.toByteArray().length / 1024 > 300) {
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            quality -= 10;
        }
        return stream.toByteArray();
    }

    /**
     * Each upload handler records which document is wanted before opening the menu, because every
     * later step reads currentUploadType.
     */
    public void onAadhaarUploadClick(View view) {
        currentUploadType = getResources().getString(R.string.upload_aadhar);
        showPhotoSourceMenu();
    }

    public void onAadhaarBackUploadClick(View view) {
        currentUploadType = getResources().getString(R.string.upload_aadhaar_back);
        showPhotoSourceMenu();
    }

    public void onPANUploadClick(View view) {
        currentUploadType = getResources().getString(R.string.upload_pan);
        showPhotoSourceMenu();
    }

    public void onPhotoUploadClick(View view) {
        currentUploadType = getResources().getString(R.string.upload_photo);
        showPhotoSourceMenu();
    }

    /**
     * Shows a two-option dialog. "Take photo" needs the CAMERA permission and goes to
     * openCameraActivity. "Select image" needs READ_EXTERNAL_STORAGE and starts a gallery pick
     * with request code 100. When a permission is missing, it is requested with code 6874 or 7844,
     * and onRequestPermissionsResult continues the chosen action.
     */
    public final void showPhotoSourceMenu() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.photo_menu, null);

        TextView tvTakePhoto = view.findViewById(R.id.tvTakePhoto);
        TextView tvSelectImage = view.findViewById(R.id.tvSelectImage);
        dialogBuilder.setView(view);

        final AlertDialog dialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is dismissed first so it is not left open behind the camera screen or
                // permission prompt.
                dialog.dismiss();
                if (ContextCompat.checkSelfPermission(ProfileNew.this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    openCameraActivity();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(ProfileNew.this, "android.permission.CAMERA")) {
                    ActivityCompat.requestPermissions(ProfileNew.this, new String[]{"android.permission.CAMERA"}, 6874);
                } else {
                    ActivityCompat.requestPermissions(ProfileNew.this, new String[]{"android.permission.CAMERA"}, 6874);
                }
            }
        });

        tvSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The PICK intent on the external images URI opens the gallery; its result comes
                // back as request 100.
                if (ContextCompat.checkSelfPermission(ProfileNew.this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent("android.intent.action.PICK",
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(ProfileNew.this, "android.permission.READ_EXTERNAL_STORAGE")) {
                    ActivityCompat.requestPermissions(ProfileNew.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 7844);
                } else {
                    ActivityCompat.requestPermissions(ProfileNew.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 7844);
                }
            }
        });

        ViewUtils.applyClickEffect(tvTakePhoto, tvSelectImage);
    }

    /**
     * Continues whatever the user chose in the source menu once the permission dialog closes: 6874
     * opens the camera screen and 7844 starts the gallery pick. A denial, or an empty result
     * array, only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6874) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCameraActivity();
            } else {
                Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 7844) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent("android.intent.action.PICK",
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
            } else {
                Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Photos use PhotoCameraActivity and card images use CameraActivity. The extras give the
     * camera screen a title, an instruction message and a sample drawable id. If currentUploadType
     * matches none of the four types, the strings stay empty and Photo stays 0. The result returns
     * as request 101.
     */
    public final void openCameraActivity() {
        Intent intent;
        if (currentUploadType.equals(getResources().getString(R.string.upload_photo))) {
            intent = new Intent(ProfileNew.this, PhotoCameraActivity.class);
        } else {
            intent = new Intent(ProfileNew.this, CameraActivity.class);
        }

        String Title = "", Message = "";
        int Photo = 0;

        if (currentUploadType.equals(getResources().getString(R.string.upload_aadhar))) {
            Title = getResources().getString(R.string.aadhaar_card);
            Message = getResources().getString(R.string.aadhaar_msg_front);
            Photo = R.drawable.aadhaar_front;
        } else if (currentUploadType.equals(getResources().getString(R.string.upload_aadhaar_back))) {
            Title = getResources().getString(R.string.aadhaar_card);
            Message = getResources().getString(R.string.aadhaar_msg_back);
            Photo = R.drawable.aadhaar_back;
        } else if (currentUploadType.equals(getResources().getString(R.string.upload_pan))) {
            Title = getResources().getString(R.string.pan_card);
            Message = getResources().getString(R.string.pan_msg);
            Photo = R.drawable.sample_pan_card;
        } else if (currentUploadType.equals(getResources().getString(R.string.upload_photo))) {
            Title = getResources().getString(R.string.photo);
            Message = getResources().getString(R.string.photo_msg);
            Photo = R.drawable.sample_photo;
        }

        intent.putExtra("Title", Title);
        intent.putExtra("Message", Message);
        intent.putExtra("Photo", Photo);
        startActivityForResult(intent, 101);
    }

    /**
     * Downloads the stored front Aadhaar image on a background thread, from the URL passed as the
     * first element of the String[] given to execute. Because a String[] is itself an Object[],
     * the cast succeeds. Any failure returns null. onPostExecute runs on the UI thread and either
     * shows the image or brings back the upload placeholder that onUpdated hid before starting the
     * task.
     */
    public class AadhaarImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String url = ((String[]) objects)[0];

            Bitmap image = null;
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                image = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return image;
        }

        @Override
        public void onPostExecute(Object obj) {
            Bitmap bitmap = (Bitmap) obj;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                aadhaarImageView.setImageBitmap(bitmap);
            } else {
                aadhaarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same download-then-show flow as the front loader, but it fills the back Aadhaar view and, on
     * failure, re-shows the back placeholder.
     */
    public class AadhaarBackImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String url = ((String[]) objects)[0];

            Bitmap image = null;
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                image = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return image;
        }

        @Override
        public void onPostExecute(Object obj) {
            Bitmap bitmap = (Bitmap) obj;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                aadhaarBackImageView.setImageBitmap(bitmap);
            } else {
                aadhaarBackLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same download flow for the PAN card image; a null bitmap re-shows the PAN placeholder so the
     * user can upload again.
     */
    public class PanImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String url = ((String[]) objects)[0];

            Bitmap image = null;
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                image = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return image;
        }

        @Override
        public void onPostExecute(Object obj) {
            Bitmap bitmap = (Bitmap) obj;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                panImageView.setImageBitmap(bitmap);
            } else {
                panLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same download flow for the passport photo; on failure the photo placeholder becomes visible
     * again.
     */
    public class PhotoImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String url = ((String[]) objects)[0];

            Bitmap image = null;
            try (InputStream in = FirebasePerfUrlConnection.openStream(new URL(url))) {
                image = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return image;
        }

        @Override
        public void onPostExecute(Object obj) {
            Bitmap bitmap = (Bitmap) obj;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                photoImageView.setImageBitmap(bitmap);
            } else {
                photoLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the tabs, binds every view, sets up input filters, starts loading the customer, and
     * wires the birth-date picker and the pincode lookup. The wizard opens on step 1, while field
     * values only arrive later through onUpdated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_new);

        getSupportActionBar().setTitle(R.string.profile);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabHost = (TabHost) findViewById(R.id.tabHost);
        // TabHost needs setup() before tabs are added when it is not hosted by a TabActivity.
        tabHost.setup();

        // Tabs are added in the order personal, address, KYC, which gives indices 0, 1 and 2;
        // onUpdateClick and onUpdated switch tabs by these indices.
        TabHost.TabSpec spec1 = tabHost.newTabSpec(getResources().getString(R.string.personal));
        spec1.setContent(R.id.tab1);
        spec1.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(spec1);

        TabHost.TabSpec spec2 = tabHost.newTabSpec(getResources().getString(R.string.address));
        spec2.setContent(R.id.tab2);
        spec2.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(spec2);

        TabHost.TabSpec spec3 = tabHost.newTabSpec(getResources().getString(R.string.kyc));
        spec3.setContent(R.id.tab3);
        spec3.setIndicator(getResources().getString(R.string.kyc));
        tabHost.addTab(spec3);

        mainLayout = findViewById(R.id.relativeLayout);
        userTypeText = findViewById(R.id.tvUserType);
        firstNameInput = findViewById(R.id.txtFirstName);
        lastNameInput = findViewById(R.id.txtLastName);
        addressInput = findViewById(R.id.txtAddress);
        birthDateInput = findViewById(R.id.txtBirthDate);
        pinCodeInput = findViewById(R.id.txtPinCode);
        cityInput = findViewById(R.id.txtCity);
        districtInput = findViewById(R.id.txtDistrict);
        stateInput = findViewById(R.id.txtState);
        countryInput = findViewById(R.id.txtCountry);
        emailInput = findViewById(R.id.txtEmailID);
        mobileInput = findViewById(R.id.txtMobileNumber);
        updateButton = findViewById(R.id.btnUpdate);
        aadhaarNumberInput = findViewById(R.id.txtAadharNumber);
        panNumberInput = findViewById(R.id.txtPANNumber);
        aadhaarImageView = findViewById(R.id.ivUploadAadhar);
        panImageView = findViewById(R.id.ivUploadPAN);
        photoImageView = findViewById(R.id.ivUploadPhoto);
        aadhaarBackImageView = findViewById(R.id.ivUploadAadharBack);
        talukaInput = findViewById(R.id.txtTaluka);
        businessNameInput = findViewById(R.id.txtBusinessName);
        gstNumberInput = findViewById(R.id.txtGSTNumber);
        addressText = findViewById(R.id.tvAddress);

        pageNumberText = findViewById(R.id.tvPageNumber);
        stepIcon1 = findViewById(R.id.imageView1);
        // Some step widget ids and strings here and in showStep are taken from com.prisavan.R
        // rather than this package's R.
        stepIcon2 = findViewById(com.prisavan.R.id.imageView2);
        stepIcon3 = findViewById(R.id.imageView3);
        stepIcon4 = findViewById(R.id.imageView4);
        stepIcon5 = findViewById(com.prisavan.R.id.imageView5);
        stepLine1 = findViewById(R.id.view1);
        stepLine2 = findViewById(R.id.view2);
        stepLine3 = findViewById(R.id.view3);
        stepLine4 = findViewById(R.id.view4);
        stepLabel1 = findViewById(R.id.textView1);
        stepLabel2 = findViewById(R.id.textView2);
        stepLabel3 = findViewById(R.id.textView3);
        stepLabel4 = findViewById(com.prisavan.R.id.textView4);
        stepLabel5 = findViewById(com.prisavan.R.id.textView5);
        stepLayout1 = findViewById(R.id.layout1);
        stepLayout2 = findViewById(R.id.layout2);
        stepLayout3 = findViewById(R.id.layout3);
        stepLayout4 = findViewById(R.id.layout4);
        stepLayout5 = findViewById(R.id.layout5);
        previousButton = findViewById(R.id.btnPrevious);
        nextButton = findViewById(R.id.btnNext);
        aadhaarLayout = findViewById(R.id.aadhaar_layout);
        panLayout = findViewById(R.id.pan_layout);
        photoLayout = findViewById(R.id.photo_layout);
        aadhaarBackLayout = findViewById(R.id.aadhaar_layout_back);

        // AllCaps turns typed lowercase into uppercase. The length caps of 10 for PAN and 15 for
        // GSTIN match the PAN pattern length and the GSTIN length check in onUpdateClick.
        panNumberInput.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(10) });
        gstNumberInput.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(15) });
        businessNameInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        firstNameInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        lastNameInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        addressInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        cityInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        talukaInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        districtInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        stateInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        // Form fields stay empty until the loaded customer is delivered to onUpdated with a true
        // status.
        new CustomerLoader(this, this, Boolean.TRUE).loadCustomer();

        // Opens a date picker that starts on the date already in the field, parsed as dd/MM/yyyy,
        // or on today when the field is blank. A parse failure takes its date from
        // FormUtils.onDateParseError, and the picked date is handled by ProfileDateListener.
        birthDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar newCalendar = Calendar.getInstance();

                if (!FormUtils.trimmedTextEquals(birthDateInput, "")) {
                    Date date;
                    try {
                        date = new SimpleDateFormat("dd/MM/yyyy").parse(birthDateInput.getText().toString().trim());
                    } catch (ParseException e) {
                        date = FormUtils.onDateParseError(e);
                    }
                    newCalendar.setTime(date);
                }

                int seletedYear = newCalendar.get(Calendar.YEAR);
                int seletedMonth = newCalendar.get(Calendar.MONTH);
                int seletedDay = newCalendar.get(Calendar.DAY_OF_MONTH);

                // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so no
                // adjustment is needed.
                DatePickerDialog datePickerDialog = new DatePickerDialog(ProfileNew.this, new ProfileDateListener(ProfileNew.this), seletedYear, seletedMonth, seletedDay);
                FormUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
            }
        });

        pinCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The lookup fires only once onUpdated has enabled it and the trimmed pincode is
                // exactly 6 characters. Typing "41100" sends nothing; the sixth digit sends one
                // request, and deleting and retyping that digit sends another.
                if (pinCodeLookupEnabled) {
                    if (FormUtils.trimmedLength(pinCodeInput) == 6) {
                        HashMap<String, String> data = new HashMap<String, String>();
                        // The pincode is encrypted with AppUtils.encrypt before it goes into the
                        // request map. The reply reaches onResponse, which fills taluka, district
                        // and state.
                        data.put("pincode", AppUtils.encrypt(pinCodeInput.getText().toString().trim()));
                        new ProgressRequest(ProfileNew.this, ApiUrls.PINCODE_DETAILS, data, ProfileNew.this, true).execute();
                    }
                }
            }
        });

        // Applies the shared touch feedback to the date field, the update button and the four
        // image views.
        ViewUtils.applyClickEffect(birthDateInput, updateButton, aadhaarImageView, panImageView, photoImageView, aadhaarBackImageView);

        // Initialize to step 1
        showStep(1);
    }

    // Method to show the selected step content and update UI
    public final void showStep(int page) {
        // Reset all step icons to unchecked state
        stepIcon1.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        // The resets below run before the page-specific branch, so going back from step 4 to 2
        // leaves no highlight behind on steps 3 and 4.
        stepIcon2.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        stepIcon3.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        stepIcon4.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);
        stepIcon5.setImageResource(R.drawable.ic_baseline_radio_button_unchecked_gray_24);

        // Reset all step lines to inactive state
        FormUtils.setBackground(this, R.drawable.horizontal_line_gray, null, stepLine1);
        FormUtils.setBackground(this, R.drawable.horizontal_line_gray, null, stepLine2);
        FormUtils.setBackground(this, R.drawable.horizontal_line_gray, null, stepLine3);
        FormUtils.setBackground(this, R.drawable.horizontal_line_gray, null, stepLine4);

        // Reset all step labels to gray
        stepLabel1.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel2.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel3.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel4.setTextColor(ContextCompat.getColor(this, R.color.gray));
        stepLabel5.setTextColor(ContextCompat.getColor(this, R.color.gray));

        // Hide all step layouts
        stepLayout1.setVisibility(View.GONE);
        stepLayout2.setVisibility(View.GONE);
        stepLayout3.setVisibility(View.GONE);
        stepLayout4.setVisibility(View.GONE);
        stepLayout5.setVisibility(View.GONE);

        // Disable both navigation buttons initially
        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
        // The Next label is restored here because step 5 changes it to the update text.
        nextButton.setText(com.prisavan.R.string.next);

        // Update page number display
        pageNumberText.setText(String.valueOf(page));

        // Set active states based on current page
        if (page == 1) {
            stepIcon1.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel1.setTextColor(ContextCompat.getColor(this, com.prisavan.R.color.colorPrimaryDark));

            stepLayout1.setVisibility(View.VISIBLE);
            // Step 1 has no earlier step, so Previous stays disabled there.
            previousButton.setEnabled(false);
            nextButton.setEnabled(true);
            nextButton.setText(com.prisavan.R.string.next);
        } else if (page == 2) {
            stepIcon2.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel2.setTextColor(ContextCompat.getColor(this, com.prisavan.R.color.colorPrimaryDark));

            stepLayout2.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(com.prisavan.R.string.next);

            FormUtils.setBackground(this, R.drawable.horizontal_line_color_primary, null, stepLine1);
            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
        } else if (page == 3) {
            stepIcon3.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel3.setTextColor(ContextCompat.getColor(this, com.prisavan.R.color.colorPrimaryDark));

            stepLayout3.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(com.prisavan.R.string.next);

            FormUtils.setBackground(this,R.drawable.horizontal_line_color_primary, null, stepLine1);
            FormUtils.setBackground(this,R.drawable.horizontal_line_color_primary, null, stepLine2);

            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon2.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
        } else if (page == 4) {
            stepIcon4.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel4.setTextColor(ContextCompat.getColor(this, com.prisavan.R.color.colorPrimaryDark));

            stepLayout4.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(com.prisavan.R.string.next);

            FormUtils.setBackground(this,R.drawable.horizontal_line_color_primary, null, stepLine1);
            FormUtils.setBackground(this,R.drawable.horizontal_line_color_primary, null, stepLine2);
            FormUtils.setBackground(this,R.drawable.horizontal_line_color_primary, null, stepLine3);

            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon2.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon3.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
        } else if (page == 5) {
            stepIcon5.setImageResource(R.drawable.ic_baseline_radio_button_checked_color_primary_24);
            stepLabel5.setTextColor(ContextCompat.getColor(this, com.prisavan.R.color.colorPrimaryDark));

            stepLayout5.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            // On the last step the Next button reads as update, and onNextClick forwards to the
            // update button.
            nextButton.setText(R.string.update);

            FormUtils.setBackground(this,R.drawable.horizontal_line_color_primary, null, stepLine1);
            FormUtils.setBackground(this,R.drawable.horizontal_line_color_primary, null, stepLine2);
            FormUtils.setBackground(this,R.drawable.horizontal_line_color_primary, null, stepLine3);
            FormUtils.setBackground(this,R.drawable.horizontal_line_color_primary, null, stepLine4);

            stepIcon1.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon2.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon3.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
            stepIcon4.setImageResource(R.drawable.ic_baseline_check_circle_color_primary_24);
        }
    }

    /**
     * Remove clears the front Aadhaar image and shows the placeholder again, so onNextClick and
     * the wizard will ask for it again. Change runs the placeholder layout's click handler;
     * performClick runs it even while the layout is hidden.
     */
    public void onAadhaarImageClick(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.remove_photo_menu, null);
        TextView tvRemove = dialogView.findViewById(R.id.tvRemoveImage);
        TextView tvChange = dialogView.findViewById(R.id.tvChangeImage);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                aadhaarImageView.setImageDrawable(null);
                aadhaarLayout.setVisibility(View.VISIBLE);
            }
        });

        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                aadhaarLayout.performClick();
            }
        });

        ViewUtils.applyClickEffect(tvRemove, tvChange);
    }

    /**
     * Same remove/change menu for the back Aadhaar image; removing it makes step 2 fail until a
     * new back image is supplied.
     */
    public void onAadhaarBackImageClick(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.remove_photo_menu, null);
        TextView tvRemove = dialogView.findViewById(R.id.tvRemoveImage);
        TextView tvChange = dialogView.findViewById(R.id.tvChangeImage);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                aadhaarBackImageView.setImageDrawable(null);
                aadhaarBackLayout.setVisibility(View.VISIBLE);
            }
        });

        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                aadhaarBackLayout.performClick();
            }
        });

        ViewUtils.applyClickEffect(tvRemove, tvChange);
    }

    /**
     * Same remove/change menu for the PAN image; a cleared PAN view blocks step 4.
     */
    public void onPANImageClick(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.remove_photo_menu, null);
        TextView tvRemove = dialogView.findViewById(R.id.tvRemoveImage);
        TextView tvChange = dialogView.findViewById(R.id.tvChangeImage);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                panImageView.setImageDrawable(null);
                panLayout.setVisibility(View.VISIBLE);
            }
        });

        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                panLayout.performClick();
            }
        });

        ViewUtils.applyClickEffect(tvRemove, tvChange);
    }

    /**
     * Same remove/change menu for the passport photo; a cleared photo view blocks the final step.
     */
    public void onPhotoImageClick(View view) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.remove_photo_menu, null);
        TextView tvRemove = dialogView.findViewById(R.id.tvRemoveImage);
        TextView tvChange = dialogView.findViewById(R.id.tvChangeImage);
        dialogBuilder.setView(dialogView);
        AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                photoImageView.setImageDrawable(null);
                photoLayout.setVisibility(View.VISIBLE);
            }
        });

        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                photoLayout.performClick();
            }
        });

        ViewUtils.applyClickEffect(tvRemove, tvChange);
    }

    // Method to handle next button click
    public void onNextClick(View view) {
        // Get current page from text
        int currentPage = 0;
        // Text that fails to parse leaves currentPage at 0, which matches no branch below, so the
        // click does nothing.
        try {
            currentPage = Integer.parseInt(pageNumberText.getText().toString().trim());
        } catch (Exception e) {
            // Stays 0 if parsing fails
        }

        // Validate current page before proceeding
        Boolean valid = true;

        // Each step is checked on its own and advances by exactly one only when it passes; a
        // failure shows a toast and stays on the page.
        if (currentPage == 1) {
            // Validate Step 1: Aadhaar number
            if (FormUtils.trimmedTextEquals(aadhaarNumberInput, "")) {
                valid = false;
                Toast.makeText(this, R.string.please_enter_aadhar_number, Toast.LENGTH_SHORT).show();
            } else if (FormUtils.trimmedLength(aadhaarNumberInput) != 12) {
                valid = false;
                Toast.makeText(this, R.string.please_enter_valid_aadhar_number, Toast.LENGTH_SHORT).show();
            }

            if (valid) {
                showStep(2);
            }

        } else if (currentPage == 2) {
            // Validate Step 2: Aadhaar images
            if (aadhaarImageView.getDrawable() == null) {
                valid = false;
                Toast.makeText(this, R.string.please_upload_front_side_of_aadhaar_card, Toast.LENGTH_SHORT).show();
            } else if (aadhaarBackImageView.getDrawable() == null) {
                // A drawable in the view is the only sign that an image exists: a crop result or a
                // server download sets it, and Remove clears it.
                valid = false;
                Toast.makeText(this, R.string.please_upload_back_side_of_aadhaar_card, Toast.LENGTH_SHORT).show();
            }

            if (valid) {
                showStep(3);
            }

        } else if (currentPage == 3) {
            // Validate Step 3: PAN number
            if (FormUtils.trimmedTextEquals(panNumberInput, "")) {
                valid = false;
                Toast.makeText(this, R.string.please_enter_pan_number, Toast.LENGTH_SHORT).show();
            } else {
                String pan = FormUtils.trimmedText(panNumberInput);
                // The pattern is five capital letters, four digits and one capital letter. With
                // the field capped at 10 characters, any match found must span the whole text, so
                // "ABCDE1234F" passes while "ABCD1234F" fails.
                Pattern pattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");
                Matcher matcher = pattern.matcher(pan);
                boolean isValid = matcher.find();
                if (!isValid) {
                    valid = false;
                    Toast.makeText(this, R.string.please_enter_valid_pan_number, Toast.LENGTH_SHORT).show();
                }
            }

            if (valid) {
                showStep(4);
            }

        } else if (currentPage == 4) {
            // Validate Step 4: PAN image
            if (panImageView.getDrawable() == null) {
                valid = false;
                Toast.makeText(this, R.string.please_upload_pan_card, Toast.LENGTH_SHORT).show();
            }

            if (valid) {
                showStep(5);
            }

        } else if (currentPage == 5) {
            // Validate Step 5: Photo
            if (photoImageView.getDrawable() == null) {
                valid = false;
                Toast.makeText(this, R.string.please_upload_photo, Toast.LENGTH_SHORT).show();
            }

            // The final step hands off to the update button's click handler, so submitting from
            // the wizard follows the same path as pressing that button.
            if (valid) {
                // Last step - call update
                updateButton.performClick();
            }
        }
    }

    // Method to handle previous button click
    public void onPreviousClick(View view) {
        // Get current page from text
        int currentPage = 0;
        try {
            currentPage = Integer.parseInt(pageNumberText.getText().toString().trim());
        } catch (Exception e) {
            // Stays 0 if parsing fails
        }

        // Navigate to previous page
        int previousPage = (currentPage == 1) ? 1 : currentPage - 1;
        // Step 3 goes back to 2 and step 1 stays on 1. Unparsable text gives 0, so showStep(-1) is
        // called and hides every step.
        showStep(previousPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A Snackbar duration of 0 is Snackbar.LENGTH_LONG; the warning is shown on each resume
        // while offline.
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(mainLayout, R.string.no_internet, 0).show();
        }
    }

    /**
     * Handles the pincode lookup reply only when status is false. The INVALID_PINCODE code string
     * gives a toast; anything else is parsed as JSON holding taluka, district and state.
     */
    @Override
    public void onResponse(String response, boolean status) {
        if (!status) {
            if (response.equals(ResultCode.INVALID_PINCODE.toString())) {
                Toast.makeText(this, R.string.invalid_pincode, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Fields are set one by one, so if "state" is missing, taluka and district are
                // already filled when the JSONException is caught and printed.
                talukaInput.setText(jsonObject.getString("taluka"));
                districtInput.setText(jsonObject.getString("district"));
                stateInput.setText(jsonObject.getString("state"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onUpdateClick(View view) {
        // GSTIN is read up front because it is checked only after every other field has passed.
        String gstin = FormUtils.trimmedText(gstNumberInput);

        Boolean valid = true;
        View focusView = null;

        // The checks form one ordered chain, and only the first failure is reported. It sets the
        // field error, remembers the field to focus and switches to the tab holding it: 0 for
        // personal, 1 for address, 2 for KYC.
        if (FormUtils.trimmedTextEquals(firstNameInput, "")) {
            valid = false;
            firstNameInput.setError(getResources().getString(R.string.please_enter_first_name));
            focusView = firstNameInput;
            tabHost.setCurrentTab(0);
        } else if (FormUtils.trimmedTextEquals(lastNameInput, "")) {
            valid = false;
            lastNameInput.setError(getResources().getString(R.string.please_enter_last_name));
            focusView = lastNameInput;
            tabHost.setCurrentTab(0);
        } else if (FormUtils.trimmedTextEquals(birthDateInput, "")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_birth_date, Toast.LENGTH_SHORT).show();
            focusView = birthDateInput;
            tabHost.setCurrentTab(0);
        } else if (FormUtils.trimmedTextEquals(pinCodeInput, "")) {
            valid = false;
            pinCodeInput.setError(getResources().getString(R.string.please_enter_pincode));
            focusView = pinCodeInput;
            tabHost.setCurrentTab(1);
        } else if (FormUtils.trimmedTextEquals(addressInput, "")) {
            valid = false;
            String error = getResources().getString(R.string.please_enter_address);
            addressInput.setError(error);
            focusView = addressInput;
            tabHost.setCurrentTab(1);
        } else if (!FormUtils.trimmedTextEquals(pinCodeInput, "") && FormUtils.trimmedLength(pinCodeInput) != 6) {
            valid = false;
            pinCodeInput.setError(getResources().getString(R.string.please_enter_valid_pincode));
            focusView = pinCodeInput;
            tabHost.setCurrentTab(1);
        } else if (FormUtils.trimmedTextEquals(cityInput, "")) {
            valid = false;
            cityInput.setError(getResources().getString(R.string.please_enter_village));
            focusView = cityInput;
            tabHost.setCurrentTab(1);
        } else if (FormUtils.trimmedTextEquals(talukaInput, "")) {
            valid = false;
            talukaInput.setError(getResources().getString(R.string.please_enter_taluka));
            focusView = talukaInput;
            tabHost.setCurrentTab(1);
        } else if (FormUtils.trimmedTextEquals(districtInput, "")) {
            valid = false;
            districtInput.setError(getResources().getString(R.string.please_enter_district));
            focusView = districtInput;
            tabHost.setCurrentTab(1);
        } else if (FormUtils.trimmedTextEquals(stateInput, "")) {
            valid = false;
            stateInput.setError(getResources().getString(R.string.please_enter_state));
            focusView = stateInput;
            tabHost.setCurrentTab(1);
        } else if (FormUtils.trimmedTextEquals(aadhaarNumberInput, "")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_aadhar_number, Toast.LENGTH_SHORT).show();
            tabHost.setCurrentTab(2);
        } else if (FormUtils.trimmedLength(aadhaarNumberInput) != 12) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_valid_aadhar_number, Toast.LENGTH_SHORT).show();
            tabHost.setCurrentTab(2);
        } else if (FormUtils.trimmedTextEquals(panNumberInput, "")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_pan_number, Toast.LENGTH_SHORT).show();
            tabHost.setCurrentTab(2);
        } else {
            String pan = FormUtils.trimmedText(panNumberInput);
            Pattern pattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");
            Matcher matcher = pattern.matcher(pan);
            boolean isValid = matcher.find();
            if (!isValid) {
                valid = false;
                Toast.makeText(this, R.string.please_enter_valid_pan_number, Toast.LENGTH_SHORT).show();
                tabHost.setCurrentTab(2);
            } else if (!(gstin.equals("") || gstin.length() == 15 && AppUtils.isValidGstin(gstin))) {
                valid = false;
                gstNumberInput.setError(getResources().getString(R.string.please_enter_valid_gst_number));
                focusView = gstNumberInput;
            }
        }

        if (!valid) {
            // KYC number errors only show a toast and move no focus
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            // Constructing the holder shows the progress dialog at once. The same holder goes to
            // the request and both callbacks, which reach the dialog and the activity through it.
            ProgressDialogHolder dialogHolder = new ProgressDialogHolder();

            // Method 1 is Volley's POST.
            ProfileUpdateRequest profileUpdateRequest = new ProfileUpdateRequest(dialogHolder,
                    1, ApiUrls.UPDATE_PROFILE,
                    new ProfileUpdateCallback(dialogHolder),
                    new ProfileErrorCallback(dialogHolder));
            RequestQueue requestQueue = VolleyQueue.getInstance(getApplicationContext())
                    .getRequestQueue();
            // A 60-second timeout with 0 retries and a backoff of 1.0 means the update is sent
            // once and never resent after a timeout.
            profileUpdateRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0F));
            requestQueue.add(profileUpdateRequest);
        }
    }

    // Shows a non-cancelable progress dialog while the profile update runs
    public class ProgressDialogHolder {
        /**
         * Gives code holding only the holder a reference to the enclosing activity.
         */
        public final ProfileNew profile = ProfileNew.this;
        public Dialog dialog;

        public ProgressDialogHolder() {
            // The field is null when the constructor starts, so each holder builds its own
            // non-cancelable dialog that the back key cannot dismiss while the request runs.
            if (dialog == null) {
                dialog = new Dialog(ProfileNew.this);
                dialog.setContentView(R.layout.progress_dialog);
                dialog.setCancelable(false);
                // A colour of 0 is fully transparent, so only the progress layout is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.show();
        }
    }

    @Override
    public void onUpdated(Boolean status) {
        // Fills the form from the shared AppUtils.userProfile after a successful customer load; a
        // false status leaves the form untouched.
        if (status) {
            int UserTypeID = 0;
            try {
                // customerType is stored as text. If parsing fails, the value stays 0, matches no
                // case, and the user type label is set to empty.
                UserTypeID = Integer.parseInt(AppUtils.userProfile.customerType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String userTypeName = "";
            // Types 1 to 7 map to role names; any other number also leaves the label empty.
            switch (UserTypeID) {
                case 1:
                    userTypeName = getResources().getString(R.string.master_admin);
                    break;
                case 2:
                    userTypeName = getResources().getString(R.string.white_label);
                    break;
                case 3:
                    userTypeName = getResources().getString(R.string.master_distributor);
                    break;
                case 4:
                    userTypeName = getResources().getString(R.string.distributor);
                    break;
                case 5:
                    userTypeName = getResources().getString(R.string.retailer);
                    break;
                case 6:
                    userTypeName = getResources().getString(R.string.customer);
                    break;
                case 7:
                    userTypeName = getResources().getString(R.string.api_user);
                    break;
            }
            userTypeText.setText(userTypeName);

            firstNameInput.setText(AppUtils.userProfile.firstName);
            lastNameInput.setText(AppUtils.userProfile.lastName);
            addressInput.setText(AppUtils.userProfile.address);
            birthDateInput.setText(AppUtils.userProfile.dateOfBirth);
            pinCodeInput.setText(AppUtils.userProfile.pincode);
            cityInput.setText(AppUtils.userProfile.village);
            districtInput.setText(AppUtils.userProfile.district);
            stateInput.setText(AppUtils.userProfile.state);
            // Country is always shown as "India" whatever the profile holds.
            countryInput.setText("India");
            emailInput.setText(AppUtils.userProfile.email);
            mobileInput.setText(AppUtils.userProfile.mobile);
            aadhaarNumberInput.setText(AppUtils.userProfile.aadhaarNumber);
            panNumberInput.setText(AppUtils.userProfile.panNumber);

            talukaInput.setText(AppUtils.userProfile.taluka);
            businessNameInput.setText(AppUtils.userProfile.businessName);
            gstNumberInput.setText(AppUtils.userProfile.gstNumber);

            // Enabled only after the pincode text is set above, so loading the profile does not
            // trigger a lookup while later edits do.
            pinCodeLookupEnabled = true;

            // A verified profile locks the KYC inputs: the number fields and image views are
            // disabled and the upload placeholders hidden, so images can no longer be replaced.
            if (AppUtils.userProfile.kycStatus.equals(UserType.VERIFIED.toString())) {
                aadhaarLocked = true;
                aadhaarNumberInput.setEnabled(false);
                aadhaarLayout.setVisibility(View.GONE);
                aadhaarImageView.setEnabled(false);
                aadhaarBackLocked = true;
                aadhaarNumberInput.setEnabled(false);
                aadhaarBackLayout.setVisibility(View.GONE);
                aadhaarBackImageView.setEnabled(false);
                panLocked = true;
                panNumberInput.setEnabled(false);
                panLayout.setVisibility(View.GONE);
                panImageView.setEnabled(false);
                photoLocked = true;
                photoLayout.setVisibility(View.GONE);
                photoImageView.setEnabled(false);
            }

            // For each stored file name, the placeholder is hidden and the image is fetched from
            // documentUrl plus the name. The loader shows the placeholder again if the download
            // fails.
            if (!AppUtils.userProfile.aadhaarFile.trim().equals("")) {
                aadhaarLayout.setVisibility(View.GONE);
                new AadhaarImageLoader().execute(new String[]{AppConfig.documentUrl + AppUtils.userProfile.aadhaarFile});
            }
            if (!AppUtils.userProfile.aadhaarBackFile.trim().equals("")) {
                aadhaarBackLayout.setVisibility(View.GONE);
                new AadhaarBackImageLoader().execute(new String[]{AppConfig.documentUrl + AppUtils.userProfile.aadhaarBackFile});
            }
            if (!AppUtils.userProfile.panFile.trim().equals("")) {
                panLayout.setVisibility(View.GONE);
                new PanImageLoader().execute(new String[]{AppConfig.documentUrl + AppUtils.userProfile.panFile});
            }
            if (!AppUtils.userProfile.photoFile.trim().equals("")) {
                photoLayout.setVisibility(View.GONE);
                new PhotoImageLoader().execute(new String[]{AppConfig.documentUrl + AppUtils.userProfile.photoFile});
            }

            // Email stays editable only when the profile has none; once set, it is disabled and
            // drawn with a different background.
            if (FormUtils.trimmedTextEquals(emailInput, "")) {
                emailInput.setEnabled(true);
                emailInput.setBackgroundResource(R.drawable.edit_text_background_3);
            } else {
                emailInput.setEnabled(false);
                emailInput.setBackgroundResource(R.drawable.edit_text_background_6);
            }

            Intent intent = getIntent();
            // Both extras must be present before any launch option is read, so is_fragment is
            // ignored when either of the other two is missing. The options are read only after a
            // successful load.
            if (intent.hasExtra("is_kyc_view") && intent.hasExtra("request_type")) {
                isKycView = intent.getBooleanExtra("is_kyc_view", false);
                requestType = intent.getIntExtra("request_type", zeroValue);
                if (isKycView) {
                    // Index 2 is the KYC tab added in onCreate.
                    tabHost.setCurrentTab(2); // Select the KYC tab
                }
                if (intent.hasExtra("is_fragment")) {
                    isFragment = intent.getBooleanExtra("is_fragment", false);
                }
            }
        }
    }

    @Override
    public void onTransferResponse(boolean b, String response) {
        // A true flag, or a false flag whose response equals the PROCEED code, leads to the
        // transfer step; any other false response does nothing. Without is_fragment, this activity
        // closes and MoneyTransferRequest is opened with RequestType and Response. With it, the
        // same extras are returned to the caller as RESULT_OK.
        if (b) {
            if (!isFragment) {
                // finish() takes this screen off the back stack, so backing out of the transfer
                // screen does not return here.
                finish();
                Intent intent = new Intent(this, MoneyTransferRequest.class);
                intent.putExtra("RequestType", requestType);
                intent.putExtra("Response", response);
                startActivity(intent);
            } else {
                Intent result = new Intent();
                result.putExtra("RequestType", requestType);
                result.putExtra("Response", response);
                // The result must be set before finish() so the calling screen receives these
                // extras.
                setResult(RESULT_OK, result);

                finish();
            }
        } else {
            if (response.equals(ResultCode.PROCEED.toString())) {
                if (!isFragment) {
                    finish();
                    Intent intent = new Intent(this, MoneyTransferRequest.class);
                    intent.putExtra("RequestType", requestType);
                    intent.putExtra("Response", response);
                    startActivity(intent);
                } else {
                    Intent result = new Intent();
                    result.putExtra("RequestType", requestType);
                    result.putExtra("Response", response);
                    setResult(RESULT_OK, result);

                    finish();
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves exactly like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
