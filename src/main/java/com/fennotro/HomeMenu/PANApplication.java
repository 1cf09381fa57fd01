/*
 * Runs a three-tab form screen that loads a list of operators from the server, lets the user fill
 * personal and address fields and attach four images, validates everything and posts the
 * application through a Volley queue. onCreate builds the tabs and starts the operator request,
 * and its reply arrives in onResponse. That method builds the radio buttons and, when the
 * launching intent carries an existing application, refills every field and downloads its stored
 * images on background tasks. The upload click handlers record the pending image slot in
 * pendingImageTarget before opening the camera-or-gallery dialog, and onActivityResult reads that
 * field, scales the returned bitmap to the slot's limits and shows it. imagePath and
 * pendingImageTarget are saved and restored across recreation so a camera result can still find
 * its file and slot, while onSubmitClick checks fields in a fixed order and sends the request only
 * when all pass.
 */
package com.fennotro.HomeMenu;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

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
import android.text.InputFilter;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.instant_pe_india.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import app.util.FormUtils;
import app.listeners.AppConfig;
import app.api.ApiUrls;
import app.api.Operator;
import app.listeners.api.PanApplicationData;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;
import app.api.VolleyQueue;
import app.listeners.home.PanApiErrorListener;
import app.listeners.home.PanApiResponseListener;
import app.listeners.home.PanApplicationDateListener;
import app.listeners.home.PanApplicationRequest;
import app.listeners.home.PanPincodeWatcher;
import app.network.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so that requests given this activity as their listener report back
 * through onResponse, which tells replies apart by requestType.
 */
public class PANApplication extends AppCompatActivity implements ResponseListener {

    /**
     * Serves as the index of the radio button checked by default and also as the index of the
     * personal tab, since onCreate adds that tab first.
     */
    public static final int defaultIndex = 0;
    public RelativeLayout mainLayout;
    public Button submitButton;
    public RadioGroup operatorRadioGroup;
    /**
     * Tabs are added in onCreate in the order personal, address, documents, so setCurrentTab(0),
     * (1) and (2) in onSubmitClick select those tabs.
     */
    public TabHost tabHost;
    public EditText firstName, middleName, lastName, birthDate, fatherFirstName, fatherMiddleName, fatherLastName, plotNo,
            postOffice, policeStation, pincode, district, emailId, contactNumber, aadhaarNumber, panNumber, state;
    public Button aadhaarFrontButton, aadhaarBackButton, photoButton, signatureButton;
    public ImageView aadhaarFrontImage, aadhaarBackImage, photoImage, signatureImage;
    /**
     * Holds the selected operator's id as text. onSubmitClick reads it to decide whether a PAN
     * number is required, and an empty value means no operator has been selected.
     */
    public TextView operatorIdText;
    /**
     * panLayout is hidden whenever the selected operator id is "129". serviceLayout, which holds
     * the operator choice, is hidden in edit mode.
     */
    public LinearLayout panLayout, serviceLayout;
    /**
     * Tells onResponse which kind of reply it is handling. onCreate sets it to operatorsRequest
     * before starting the operator request, and a reply goes to the pincode branch only when this
     * equals pincodeRequest.
     */
    public Integer requestType = 0;
    /**
     * These are the two values compared against requestType with compareTo, so a requestType that
     * matches neither makes onResponse do nothing.
     */
    public final Integer operatorsRequest = 1, pincodeRequest = 2;

    /**
     * Runs parallel to the radio buttons built in onResponse. The change listener maps a checked
     * button back to its Operator by comparing the trimmed button text with each name, so with
     * duplicate names the first operator wins.
     */
    public ArrayList<Operator> operators = new ArrayList<>();

    /**
     * imagePath stays null until createImageFile sets it or onCreate restores it.
     * pendingImageTarget starts empty and holds AADHAAR_FRONT, AADHAAR_BACK, PHOTO or SIGNATURE
     * while an image pick is in progress.
     */
    public String imagePath, pendingImageTarget = "";
    /**
     * Size limits per image kind. onActivityResult uses the width and height pairs to scale picked
     * images, and compressBitmap also uses the kilobyte limits.
     */
    public int aadhaarMaxKb = 200, aadhaarMaxWidth = 400, aadhaarMaxHeight = 200;
    public int photoMaxKb = 100, photoMaxWidth = 200, photoMaxHeight = 200;
    public int signatureMaxKb = 200, signatureMaxWidth = 400, signatureMaxHeight = 220;

    /**
     * Set only when the launching intent carries both the isEdit and PANApplication extras. isEdit
     * then switches onSubmitClick to the update URL.
     */
    public PanApplicationData editedApplication;
    public Boolean isEdit = false;

    /**
     * Shows a two-option dialog, and each option dismisses it first. If the permission is already
     * held, the action starts at once. Otherwise the permission is requested, and
     * onRequestPermissionsResult resumes the same action by its request code.
     */
    public final void showPhotoPickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PANApplication.this);
        View dialogView = LayoutInflater.from(PANApplication.this).inflate(R.layout.photo_menu, null);
        TextView btnOpenCamera = dialogView.findViewById(R.id.tvTakePhoto);
        TextView btnBrowseGallery = dialogView.findViewById(R.id.tvSelectImage);
        builder.setView(dialogView);
        AlertDialog alert = builder.create();
        alert.show();
        btnOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // Request code 6874 ties this camera permission request to the branch in
                // onRequestPermissionsResult that calls dispatchTakePictureIntent when permission
                // is granted.
                if (ContextCompat.checkSelfPermission(PANApplication.this, CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(PANApplication.this, CAMERA ) ) {
                        ActivityCompat.requestPermissions(PANApplication.this, new String[]{CAMERA}, 6874);
                    }
                    else
                        ActivityCompat.requestPermissions(PANApplication.this, new String[]{CAMERA}, 6874);
                } else {
                    dispatchTakePictureIntent();
                }
            }
        });
        btnBrowseGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // Request code 7844 pairs with the gallery branch of onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(PANApplication.this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(PANApplication.this, READ_EXTERNAL_STORAGE ) ) {
                        ActivityCompat.requestPermissions(PANApplication.this, new String[]{READ_EXTERNAL_STORAGE}, 7844);
                    }
                    else
                        ActivityCompat.requestPermissions(PANApplication.this, new String[]{READ_EXTERNAL_STORAGE}, 7844);
                } else {
                    // onActivityResult treats request code 100 as a gallery pick and takes the
                    // chosen image's URI from the returned intent.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 100);
                }
            }
        });
        ViewUtils.setupViews(btnOpenCamera, btnBrowseGallery);
    }

    /**
     * Runs once per server reply. Error replies are ignored entirely, so a failed operator request
     * leaves the radio group empty and operatorIdText blank, which onSubmitClick then reports as
     * no service selected.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            if (requestType.compareTo(operatorsRequest) == 0) {

                // The list is replaced rather than cleared, so each operator reply starts a fresh
                // list. Radio buttons are only ever added here, never removed.
                operators = new ArrayList<>();

                // A JSON error partway through stops the loop but keeps the buttons and operators
                // already added for earlier elements.
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String operatorId = jsonObject.getString("operator_id");
                        String operatorName = jsonObject.getString("operator_name");

                        Operator operator = new Operator(operatorId, operatorName);

                        RadioButton rb = new RadioButton(this);
                        rb.setId(View.generateViewId());
                        rb.setText(operatorName);
                        // The first operator is checked before the change listener is attached
                        // below, so this initial check does not clear panNumber. Its id and the
                        // PAN layout visibility are set directly here instead.
                        if (i == defaultIndex) {
                            rb.setChecked(true);
                            operatorIdText.setText(operatorId);
                            if (operatorId.equals("129")) {
                                panLayout.setVisibility(View.GONE);
                            } else {
                                panLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // A weight of 1 with MATCH_PARENT width lets the buttons share the group's
                        // space evenly.
                        RadioGroup.LayoutParams llp = new RadioGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        llp.weight = 1;
                        operatorRadioGroup.addView(rb, llp);
                        operators.add(operator);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener is attached after the loop so that building the buttons does not
                // fire it. Every later change clears panNumber, so a PAN typed under one operator
                // is not carried over to another.
                operatorRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        panNumber.setText("");

                        RadioButton checkedRadioButton = group.findViewById(checkedId);

                        for (int i = 0; i < operators.size(); i++) {
                            Operator operator = operators.get(i);

                            // Finds the operator by the checked button's text. For example, a
                            // button labelled with operator_name "X" maps to the first Operator
                            // whose name is "X", and that operator's id is copied to
                            // operatorIdText.
                            if (operator.name.equals(checkedRadioButton.getText().toString().trim())) {
                                operatorIdText.setText(operator.id);

                                if (operator.id.equals("129")) {
                                    panLayout.setVisibility(View.GONE);
                                } else {
                                    panLayout.setVisibility(View.VISIBLE);
                                }
                                break;
                            }
                        }
                    }
                });

                // Edit mode is filled in here rather than in onCreate because the radio buttons it
                // must check only exist once the operator reply has been parsed.
                Intent intent = getIntent();
                if (intent.hasExtra("isEdit") && intent.hasExtra("PANApplication")) {
                    isEdit = (Boolean) intent.getBooleanExtra("isEdit", false);
                    editedApplication = (PanApplicationData) intent.getSerializableExtra("PANApplication");
                    serviceLayout.setVisibility(View.GONE);
                    // PAN visibility and operatorIdText are first taken from the saved
                    // application, so they hold even if no radio button matches the saved operator
                    // name.
                    if(editedApplication.operatorId.equals("129")){
                        panLayout.setVisibility(View.GONE);
                    }else{
                        panLayout.setVisibility(View.VISIBLE);
                    }
                    operatorIdText.setText(editedApplication.operatorId);

                    for (int i = 0; i < operatorRadioGroup.getChildCount(); i++) {
                        RadioButton radioButton = (RadioButton) operatorRadioGroup.getChildAt(i);

                        // Checking a button here fires the change listener attached above, which
                        // clears panNumber and sets operatorIdText from the matching operator.
                        // That is why panNumber is filled only after this loop. If no text
                        // matches, the default first button stays checked and operatorIdText keeps
                        // the saved id.
                        if (editedApplication.operatorName.equals(radioButton.getText().toString().trim())) {
                            radioButton.setChecked(true);
                            break;
                        }
                    }

                    panNumber.setText(editedApplication.panNumber);
                    firstName.setText(editedApplication.firstName);
                    middleName.setText(editedApplication.middleName);
                    lastName.setText(editedApplication.lastName);
                    birthDate.setText(editedApplication.birthDate);
                    emailId.setText(editedApplication.emailId);
                    contactNumber.setText(editedApplication.contactNumber);
                    aadhaarNumber.setText(editedApplication.aadhaarNumber);
                    fatherFirstName.setText(editedApplication.fatherFirstName);
                    fatherMiddleName.setText(editedApplication.fatherMiddleName);
                    fatherLastName.setText(editedApplication.fatherLastName);
                    plotNo.setText(editedApplication.plotNo);
                    postOffice.setText(editedApplication.postOffice);
                    policeStation.setText(editedApplication.policeStation);
                    pincode.setText(editedApplication.pincode);
                    district.setText(editedApplication.district);
                    state.setText(editedApplication.state);

                    // Each non-empty stored image name is appended to AppConfig.imageBaseUrl and
                    // downloaded on its own background task, which places the bitmap into the
                    // matching view. An empty name leaves the view blank, so submit asks for that
                    // image.
                    if (!editedApplication.aadhaarFront.equals("")) {
                        AadhaarFrontImageLoader aadhaarFrontImageLoader = new AadhaarFrontImageLoader();
                        aadhaarFrontImageLoader.execute(new String[]{AppConfig.imageBaseUrl + editedApplication.aadhaarFront});
                    }
                    if (!editedApplication.aadhaarBack.equals("")) {
                        AadhaarBackImageLoader aadhaarBackImageLoader = new AadhaarBackImageLoader();
                        aadhaarBackImageLoader.execute(new String[]{AppConfig.imageBaseUrl + editedApplication.aadhaarBack});
                    }
                    if (!editedApplication.photo.equals("")) {
                        PhotoImageLoader photoImageLoader = new PhotoImageLoader();
                        photoImageLoader.execute(new String[]{AppConfig.imageBaseUrl + editedApplication.photo});
                    }
                    if (!editedApplication.signature.equals("")) {
                        SignatureImageLoader signatureImageLoader = new SignatureImageLoader();
                        signatureImageLoader.execute(new String[]{AppConfig.imageBaseUrl + editedApplication.signature});
                    }
                }

                // The pincode watcher is added only after the edit-mode prefill, so setting the
                // saved pincode text above happens before the watcher is attached.
                pincode.addTextChangedListener(new PanPincodeWatcher(this));
            } else if (requestType.compareTo(pincodeRequest) == 0) {
                // A reply equal to the text of ResultCode.INVALID means the pincode was rejected.
                // Any other reply is parsed as an object whose district and state overwrite the
                // two fields.
                if (response.equals(ResultCode.INVALID.toString())) {
                    // A duration of 0 is Snackbar.LENGTH_LONG.
                    Snackbar.make(mainLayout, R.string.invalid_pincode, 0).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        district.setText(jsonObject.getString("district"));
                        String stateName = jsonObject.getString("state");
                        state.setText(stateName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Offers remove or change for the Aadhaar back image. Remove clears the drawable, so
     * getDrawable returns null and onSubmitClick stops with the upload-back message. Change
     * simulates a tap on the upload button.
     */
    public void onAadhaarBackImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PANApplication.this);
        View dialogView = LayoutInflater.from(PANApplication.this).inflate(R.layout.remove_photo_menu, null);
        TextView btnRemoveImage = dialogView.findViewById(R.id.tvRemoveImage);
        TextView btnChangeImage = dialogView.findViewById(R.id.tvChangeImage);
        builder.setView(dialogView);
        AlertDialog alert = builder.create();
        alert.show();
        btnRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                aadhaarBackImage.setImageDrawable(null);
            }
        });
        btnChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                aadhaarBackButton.performClick();
            }
        });
        ViewUtils.setupViews(btnRemoveImage, btnChangeImage);
    }

    /**
     * Shows the same remove-or-change dialog as the back side, acting on the Aadhaar front image
     * and its upload button.
     */
    public void onAadhaarFrontImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PANApplication.this);
        View dialogView = LayoutInflater.from(PANApplication.this).inflate(R.layout.remove_photo_menu, null);
        TextView btnRemoveImage = dialogView.findViewById(R.id.tvRemoveImage);
        TextView btnChangeImage = dialogView.findViewById(R.id.tvChangeImage);
        builder.setView(dialogView);
        AlertDialog alert = builder.create();
        alert.show();
        btnRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                aadhaarFrontImage.setImageDrawable(null);
            }
        });
        btnChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                aadhaarFrontButton.performClick();
            }
        });
        ViewUtils.setupViews(btnRemoveImage, btnChangeImage);
    }


    /**
     * Shows the same remove-or-change dialog, acting on the applicant photo and its upload button.
     */
    public void onPhotoImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PANApplication.this);
        View dialogView = LayoutInflater.from(PANApplication.this).inflate(R.layout.remove_photo_menu, null);
        TextView btnRemoveImage = dialogView.findViewById(R.id.tvRemoveImage);
        TextView btnChangeImage = dialogView.findViewById(R.id.tvChangeImage);
        builder.setView(dialogView);
        AlertDialog alert = builder.create();
        alert.show();
        btnRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                photoImage.setImageDrawable(null);
            }
        });
        btnChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                photoButton.performClick();
            }
        });
        ViewUtils.setupViews(btnRemoveImage, btnChangeImage);
    }

    /**
     * Continues the action chosen in showPhotoPickerDialog after the system permission prompt.
     * Only the first result is read because each request asks for a single permission. An empty
     * grantResults array, which Android delivers when the prompt is interrupted, counts as a
     * denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6874) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            }else{
                Snackbar.make(mainLayout, R.string.permission_denied, 0).show();
            }
        }
        else if (requestCode == 7844) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 100);
            }else{
                Snackbar.make(mainLayout, R.string.permission_denied, 0).show();
            }
        }
    }

    /**
     * Shows the same remove-or-change dialog, acting on the signature image and its upload button.
     */
    public void onSignatureImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PANApplication.this);
        View dialogView = LayoutInflater.from(PANApplication.this).inflate(R.layout.remove_photo_menu, null);
        TextView btnRemoveImage = dialogView.findViewById(R.id.tvRemoveImage);
        TextView btnChangeImage = dialogView.findViewById(R.id.tvChangeImage);
        builder.setView(dialogView);
        AlertDialog alert = builder.create();
        alert.show();
        btnRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                signatureImage.setImageDrawable(null);
            }
        });
        btnChangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                signatureButton.performClick();
            }
        });
        ViewUtils.setupViews(btnRemoveImage, btnChangeImage);
    }

    /**
     * Validates the form top to bottom and stops at the first failure. It shows that failure's
     * message, switches to the tab holding the field (0 personal, 1 address, 2 documents) and
     * focuses the field when it is a text field. flag becomes true only when every check passes.
     */
    public void onSubmitClick(View view) {
        Boolean flag = false;

        // The age is computed before any check runs. An unparseable birth date logs the error and
        // leaves age at 0, so a non-empty but malformed date fails the age check, while an empty
        // date is caught first by the birth date check.
        int age = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            age = calculateAge(dateFormat.parse(birthDate.getText().toString().trim()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An empty operatorIdText means no operator reply set an id, so the form cannot be sent.
        if (FormUtils.isTextEqual(operatorIdText, "")) {
            Toast.makeText(PANApplication.this, R.string.please_select_service, Toast.LENGTH_LONG).show();
            tabHost.setCurrentTab(defaultIndex);
        } else if (!FormUtils.isTextEqual(operatorIdText, "129") && FormUtils.isEmpty(panNumber, "")) {
            panNumber.setError(getResources().getString(R.string.please_enter_pan_number));
            tabHost.setCurrentTab(defaultIndex);
            panNumber.requestFocus();
        } else if (FormUtils.isTextEqual(operatorIdText, "129") || panNumber.getText().toString().trim().matches("[A-Z]{5}[0-9]{4}[A-Z]{1}") ) {
            if (FormUtils.isEmpty(firstName, "")) {
                FormUtils.showError(PANApplication.this, R.string.please_enter_applicants_first_name, firstName);
                tabHost.setCurrentTab(defaultIndex);
                firstName.requestFocus();
            } else if (FormUtils.isEmpty(middleName, "")) {
                FormUtils.showError(PANApplication.this, R.string.please_enter_applicants_middle_name, middleName);
                tabHost.setCurrentTab(defaultIndex);
                middleName.requestFocus();
            } else if (FormUtils.isEmpty(lastName, "")) {
                FormUtils.showError(PANApplication.this, R.string.please_enter_applicants_last_name, lastName);
                tabHost.setCurrentTab(defaultIndex);
                lastName.requestFocus();
            } else if (FormUtils.isEmpty(birthDate, "")) {
                Toast.makeText(PANApplication.this, getResources().getString(R.string.please_enter_birth_date), Toast.LENGTH_LONG).show();
                tabHost.setCurrentTab(defaultIndex);
                birthDate.requestFocus();
            } else if (age < 18) {
                Toast.makeText(PANApplication.this, getResources().getString(R.string.birth_date_validation), Toast.LENGTH_LONG).show();
                tabHost.setCurrentTab(defaultIndex);
                birthDate.requestFocus();
            } else if (FormUtils.isEmpty(emailId, "")) {
                emailId.setError(getResources().getString(R.string.please_enter_email_id));
                tabHost.setCurrentTab(defaultIndex);
                emailId.requestFocus();
            } else if (!FormUtils.matchesPattern(emailId, Patterns.EMAIL_ADDRESS)) {
                emailId.setError(getResources().getString(R.string.please_enter_valid_email_id));
                tabHost.setCurrentTab(defaultIndex);
                emailId.requestFocus();
            } else if (FormUtils.isEmpty(contactNumber, "")) {
                contactNumber.setError(getResources().getString(R.string.please_enter_contact_number));
                tabHost.setCurrentTab(defaultIndex);
                contactNumber.requestFocus();
            } else if (FormUtils.getTextLength(contactNumber) != 10) {
                contactNumber.setError(getResources().getString(R.string.please_enter_valid_contact_number));
                tabHost.setCurrentTab(defaultIndex);
                contactNumber.requestFocus();
            } else if (FormUtils.isEmpty(aadhaarNumber, "")) {
                aadhaarNumber.setError(getResources().getString(R.string.please_enter_aadhar_number));
                tabHost.setCurrentTab(defaultIndex);
                aadhaarNumber.requestFocus();
            } else if (FormUtils.getTextLength(aadhaarNumber) != 12) {
                aadhaarNumber.setError(getResources().getString(R.string.please_enter_valid_aadhar_number));
                tabHost.setCurrentTab(defaultIndex);
                aadhaarNumber.requestFocus();
            } else if (FormUtils.isEmpty(fatherFirstName, "")) {
                FormUtils.showError(PANApplication.this, R.string.please_enter_applicants_fathers_first_name, fatherFirstName);
                tabHost.setCurrentTab(defaultIndex);
                fatherFirstName.requestFocus();
            } else if (FormUtils.isEmpty(fatherMiddleName, "")) {
                FormUtils.showError(PANApplication.this, R.string.please_enter_applicants_fathers_middle_name, fatherMiddleName);
                tabHost.setCurrentTab(defaultIndex);
                fatherMiddleName.requestFocus();
            } else if (FormUtils.isEmpty(fatherLastName, "")) {
                FormUtils.showError(PANApplication.this, R.string.please_enter_applicants_fathers_last_name, fatherLastName);
                tabHost.setCurrentTab(defaultIndex);
                fatherLastName.requestFocus();
            } else if (FormUtils.isEmpty(plotNo, "")) {
                FormUtils.showError(PANApplication.this, R.string.please_enter_plot_no, plotNo);
                tabHost.setCurrentTab(1);
                plotNo.requestFocus();
            } else if (FormUtils.isEmpty(postOffice, "")) {
                FormUtils.showError(PANApplication.this, R.string.please_enter_post_office, postOffice);
                tabHost.setCurrentTab(1);
                postOffice.requestFocus();
            } else if (FormUtils.isEmpty(policeStation, "")) {
                FormUtils.showError(PANApplication.this, R.string.please_enter_police_station, policeStation);
                tabHost.setCurrentTab(1);
                policeStation.requestFocus();
            } else if (FormUtils.isEmpty(pincode, "")) {
                pincode.setError(getResources().getString(R.string.please_enter_pincode));
                tabHost.setCurrentTab(1);
                pincode.requestFocus();
            } else if (FormUtils.getTextLength(pincode) != 6) {
                pincode.setError(getResources().getString(R.string.please_enter_valid_pincode));
                tabHost.setCurrentTab(1);
                pincode.requestFocus();
            } else if (FormUtils.isEmpty(district, "")) {
                FormUtils.showError(PANApplication.this, R.string.please_enter_district, district);
                tabHost.setCurrentTab(1);
                district.requestFocus();
            } else if (FormUtils.isEmpty(state, "")) {
                FormUtils.showError(PANApplication.this, R.string.please_enter_state, state);
                tabHost.setCurrentTab(1);
                state.requestFocus();
            } else if (aadhaarFrontImage.getDrawable() == null) {
                Toast.makeText(PANApplication.this, R.string.please_upload_front_side_of_aadhaar_card, Toast.LENGTH_LONG).show();
                tabHost.setCurrentTab(2);
            } else if (aadhaarBackImage.getDrawable() == null) {
                Toast.makeText(PANApplication.this, R.string.please_upload_back_side_of_aadhaar_card, Toast.LENGTH_LONG).show();
                tabHost.setCurrentTab(2);
            } else if (photoImage.getDrawable() == null) {
                Toast.makeText(PANApplication.this, R.string.please_upload_photo, Toast.LENGTH_LONG).show();
                tabHost.setCurrentTab(2);
            } else if (signatureImage.getDrawable() == null) {
                Toast.makeText(PANApplication.this, R.string.please_upload_signature, Toast.LENGTH_LONG).show();
                tabHost.setCurrentTab(2);
            } else {
                flag = true;
            }
        } else {
            panNumber.setError(getResources().getString(R.string.please_enter_valid_pan_number));
            tabHost.setCurrentTab(defaultIndex);
            panNumber.requestFocus();
        }

        // Chooses the create or update endpoint based on isEdit. Constructing the helper shows the
        // blocking progress dialog first, and the same helper is passed to the request and to both
        // listeners.
        if (flag) {
            ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper();
            String request_url;
            if (!isEdit)
                request_url = ApiUrls.panApplicationUrl;
            else
                request_url = ApiUrls.updatePanApplicationUrl;
            Request panApplicationRequest = new PanApplicationRequest(progressDialogHelper, 1, request_url, new PanApiResponseListener(progressDialogHelper, request_url), new PanApiErrorListener(progressDialogHelper, request_url));
            RequestQueue requestQueue = VolleyQueue.getInstance(getApplicationContext()).getRequestQueue();
            int socketTimeOut = 60000;
            // Sets a 60-second socket timeout with 0 retries and a backoff multiplier of 1.0, so a
            // slow submission is sent once and not repeated.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeOut, 0, 1.0F);
            panApplicationRequest.setRetryPolicy(policy);
            requestQueue.add(panApplicationRequest);
        }
    }

    /**
     * Shows a non-cancelable progress dialog with a transparent window background as soon as it is
     * constructed. The dialog field lets holders of the helper reach that dialog later.
     */
    public class ProgressDialogHelper {
        public final PANApplication application = PANApplication.this;
        public Dialog dialog;

        public ProgressDialogHelper() {
            if (dialog == null) {
                dialog = new Dialog(PANApplication.this);
                dialog.setContentView(R.layout.progress_dialog);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
        }
    }

    /**
     * Returns the number of completed years between the given date and now. The year difference
     * drops by one when the current month is before the birth month, or in the same month with an
     * earlier day. For example, born on day 20 of month 5 and checked on day 10 of month 5
     * eighteen years later gives 17; on day 20 it gives 18. Month and day remainders are computed
     * along the way, but only the year count is returned.
     */
    public static int calculateAge(Date date) {
        Calendar dob = Calendar.getInstance();
        dob.setTimeInMillis(date.getTime());
        long currentTime = System.currentTimeMillis();
        // Despite its name, birthDay holds the current time, while dob holds the given date.
        Calendar birthDay = Calendar.getInstance();
        birthDay.setTimeInMillis(currentTime);
        int year1 = birthDay.get(Calendar.YEAR);
        int year2 = dob.get(Calendar.YEAR);
        int age = year1 - year2;
        int month1 = birthDay.get(Calendar.MONTH) + 1;
        int month2 = dob.get(Calendar.MONTH) + 1;
        int ageMonth = month1 - month2;
        if (ageMonth < 0) {
            age--;
            ageMonth = 12 - month2 + month1;
            if (birthDay.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
                ageMonth--;
            }
        } else if (ageMonth == 0 && birthDay.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
            age--;
            ageMonth = 11;
        }
        int day1 = birthDay.get(Calendar.DAY_OF_MONTH);
        int day2 = dob.get(Calendar.DAY_OF_MONTH);
        int ageDay;
        if (day1 > day2) {
            ageDay = day1 - day2;
        } else if (day1 < day2) {
            // When the current day is before the birth day, the day remainder borrows the length
            // of the previous month. For example, current day 10 against birth day 20 with a
            // 30-day previous month gives 20.
            birthDay.add(Calendar.MONTH, -1);
            int daysInPrevMonth = birthDay.getActualMaximum(Calendar.DAY_OF_MONTH);
            ageDay = daysInPrevMonth - day2 + day1;
        } else {
            ageDay = 0;
            if (ageMonth == 12) {
                age++;
            }
        }
        return age;
    }

    /**
     * Downloads one image on a background thread and shows it in the Aadhaar front view on the
     * main thread. execute receives a String[] as its varargs array, so objects is that array at
     * runtime and the cast to String[] holds. Any failure to open or decode is logged and yields a
     * null bitmap.
     */
    public class AadhaarFrontImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String url = ((String[]) objects)[0];
            Bitmap bitmap = null;

            try {
                // try-with-resources closes the stream after decoding, even when decoding throws.
                try (InputStream inputStream = FirebasePerfUrlConnection.openStream(new URL(url))) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object bitmap) {
            super.onPostExecute((Bitmap) bitmap);

            aadhaarFrontImage.setImageBitmap((Bitmap) bitmap);
        }
    }

    /**
     * Performs the same download as AadhaarFrontImageLoader, delivering the result into the
     * Aadhaar back view.
     */
    public class AadhaarBackImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String url = ((String[]) objects)[0];
            Bitmap bitmap = null;

            try {
                try (InputStream inputStream = FirebasePerfUrlConnection.openStream(new URL(url))) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object bitmap) {
            super.onPostExecute((Bitmap) bitmap);

            aadhaarBackImage.setImageBitmap((Bitmap) bitmap);
        }
    }

    /**
     * Performs the same download as AadhaarFrontImageLoader, delivering the result into the photo
     * view.
     */
    public class PhotoImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String url = ((String[]) objects)[0];
            Bitmap bitmap = null;

            try {
                try (InputStream inputStream = FirebasePerfUrlConnection.openStream(new URL(url))) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object bitmap) {
            super.onPostExecute((Bitmap) bitmap);

            photoImage.setImageBitmap((Bitmap) bitmap);
        }
    }

    /**
     * Performs the same download as AadhaarFrontImageLoader, delivering the result into the
     * signature view.
     */
    public class SignatureImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String url = ((String[]) objects)[0];
            Bitmap bitmap = null;

            try {
                try (InputStream inputStream = FirebasePerfUrlConnection.openStream(new URL(url))) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object bitmap) {
            super.onPostExecute((Bitmap) bitmap);

            signatureImage.setImageBitmap((Bitmap) bitmap);
        }
    }

    /**
     * Stretches the bitmap to exactly maxWidth by maxHeight, so the aspect ratio is not kept. For
     * example, an 800×800 image scaled with the Aadhaar limits becomes 400×200.
     */
    public static Bitmap scaleBitmap(Bitmap original, int maxWidth, int maxHeight) {
        return Bitmap.createScaledBitmap(original, maxWidth, maxHeight, true);
    }

    /**
     * Creates an empty, uniquely named JPEG file in the app's external pictures directory and
     * records its path in imagePath, which the camera result under code 101 reads back.
     * createTempFile adds its own random digits between the prefix and suffix, so two captures in
     * the same second still get distinct files.
     */
    public final File createImageFile() throws IOException {
        String time_stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = FormUtils.appendTimestamp("IMG_", time_stamp);
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Chooses limits by mode: AADHAAR, PHOTO or SIGNATURE, with anything else falling back to 100
     * KB and 200×150. It scales the bitmap down if either side is too large, then encodes it as
     * JPEG starting at quality 100 and lowers the quality by 10 until the size fits.
     */
    public byte[] compressBitmap(Bitmap bitmap, String mode) {
        // Define size limits
        int maxSizeInKB, maxWidth, maxHeight;

        if (mode.equals("AADHAAR")) {
            maxSizeInKB = aadhaarMaxKb;
            maxWidth = aadhaarMaxWidth;
            maxHeight = aadhaarMaxHeight;
        } else if (mode.equals("PHOTO")) {
            maxSizeInKB = photoMaxKb;
            maxWidth = photoMaxWidth;
            maxHeight = photoMaxHeight;
        } else if (mode.equals("SIGNATURE")) {
            maxSizeInKB = signatureMaxKb;
            maxWidth = signatureMaxWidth;
            maxHeight = signatureMaxHeight;
        } else {
            maxSizeInKB = 100;
            maxWidth = 200;
            maxHeight = 150;
        }

        // Resize the bitmap
        if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
            bitmap = scaleBitmap(bitmap, maxWidth, maxHeight);
        }

        // Compress the bitmap
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100; // Start with maximum quality
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);

        // The size test uses integer division, so up to 1023 bytes over the limit still passes.
        // For example, 205,000 bytes gives 200 KB, which is not above a 200 KB limit.
        while (bos.toByteArray().length / 1024 > maxSizeInKB) {
            bos.reset(); // Clear the stream
            quality -= 10; // Reduce quality
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }

        return bos.toByteArray();
    }

    /**
     * Does nothing when no app can handle the capture intent or when the file cannot be created.
     * The camera writes the full image into the file behind photoURI, which is why
     * onActivityResult reads it back from imagePath rather than from the returned intent.
     */
    public final void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the app manifest,
                // otherwise getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this, "com.fennotro.instant_pe_india.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 101);
            }
        }
    }

    /**
     * Handles gallery picks (100) and camera captures (101) the same way except for where the
     * bitmap comes from. The result goes to the slot named in pendingImageTarget and is scaled to
     * that slot's limits if either side is larger. An empty or unknown target decodes the image
     * but shows nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result must carry data because the picked image's URI comes from it. A camera
        // result does not need data since the file path is already known.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                if (pendingImageTarget.equals("AADHAAR_FRONT")) {
                    if (bitmap.getWidth() > aadhaarMaxWidth || bitmap.getHeight() > aadhaarMaxHeight) {
                        bitmap = scaleBitmap(bitmap, aadhaarMaxWidth, aadhaarMaxHeight);
                    }
                    aadhaarFrontImage.setImageBitmap(bitmap);
                } else if (pendingImageTarget.equals("AADHAAR_BACK")) {
                    if (bitmap.getWidth() > aadhaarMaxWidth || bitmap.getHeight() > aadhaarMaxHeight) {
                        bitmap = scaleBitmap(bitmap, aadhaarMaxWidth, aadhaarMaxHeight);
                    }
                    aadhaarBackImage.setImageBitmap(bitmap);
                } else if (pendingImageTarget.equals("PHOTO")) {
                    if (bitmap.getWidth() > photoMaxWidth || bitmap.getHeight() > photoMaxHeight) {
                        bitmap = scaleBitmap(bitmap, photoMaxWidth, photoMaxHeight);
                    }
                    photoImage.setImageBitmap(bitmap);
                } else if (pendingImageTarget.equals("SIGNATURE")) {
                    if (bitmap.getWidth() > signatureMaxWidth || bitmap.getHeight() > signatureMaxHeight) {
                        bitmap = scaleBitmap(bitmap, signatureMaxWidth, signatureMaxHeight);
                    }
                    signatureImage.setImageBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            try {
                // imagePath survives recreation through onSaveInstanceState and onCreate, so the
                // path set before the camera was launched is still available here.
                File imgFile = new File(imagePath);
                Uri imageUri = Uri.fromFile(imgFile);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                if (bitmap != null) {
                    if (pendingImageTarget.equals("AADHAAR_FRONT")) {
                        if (bitmap.getWidth() > aadhaarMaxWidth || bitmap.getHeight() > aadhaarMaxHeight) {
                            bitmap = scaleBitmap(bitmap, aadhaarMaxWidth, aadhaarMaxHeight);
                        }
                        aadhaarFrontImage.setImageBitmap(bitmap);
                    } else if (pendingImageTarget.equals("AADHAAR_BACK")) {
                        if (bitmap.getWidth() > aadhaarMaxWidth || bitmap.getHeight() > aadhaarMaxHeight) {
                            bitmap = scaleBitmap(bitmap, aadhaarMaxWidth, aadhaarMaxHeight);
                        }
                        aadhaarBackImage.setImageBitmap(bitmap);
                    } else if (pendingImageTarget.equals("PHOTO")) {
                        if (bitmap.getWidth() > photoMaxWidth || bitmap.getHeight() > photoMaxHeight) {
                            bitmap = scaleBitmap(bitmap, photoMaxWidth, photoMaxHeight);
                        }
                        photoImage.setImageBitmap(bitmap);
                    } else if (pendingImageTarget.equals("SIGNATURE")) {
                        if (bitmap.getWidth() > signatureMaxWidth || bitmap.getHeight() > signatureMaxHeight) {
                            bitmap = scaleBitmap(bitmap, signatureMaxWidth, signatureMaxHeight);
                        }
                        signatureImage.setImageBitmap(bitmap);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Other results keep the pending image target
            return;
        }
        // Reached only after a 100 or 101 result has been handled, so the slot is cleared once
        // used. Canceled results return above and leave the slot set.
        pendingImageTarget = "";
    }

    /**
     * Restores imagePath and pendingImageTarget before anything else, then binds the views, builds
     * the tabs and starts the operator request whose reply drives the rest of the setup in
     * onResponse.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            pendingImageTarget = savedInstanceState.getString("pendingImageTarget", "");
        }
        setContentView(R.layout.activity_p_a_n_application);
        getSupportActionBar().setTitle(R.string.pan_application);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mainLayout = findViewById(R.id.relativeLayout);
        submitButton = findViewById(R.id.btnSubmit);
        operatorRadioGroup = findViewById(R.id.rgOperator);
        tabHost = findViewById(R.id.tabHost);
        firstName = findViewById(R.id.txtFirstName);
        middleName = findViewById(R.id.txtMiddleName);
        lastName = findViewById(R.id.txtLastName);
        birthDate = findViewById(R.id.txtBirthDate);
        fatherFirstName = findViewById(R.id.txtFatherFirstName);
        fatherMiddleName = findViewById(R.id.txtFatherMiddleName);
        fatherLastName = findViewById(R.id.txtFatherLastName);
        plotNo = findViewById(R.id.txtPlotNo);
        postOffice = findViewById(R.id.txtPostOffice);
        policeStation = findViewById(R.id.txtPoliceStation);
        pincode = findViewById(R.id.txtPincode);
        district = findViewById(R.id.txtDistrict);
        emailId = findViewById(R.id.txtEmailID);
        contactNumber = findViewById(R.id.txtContactNumber);
        aadhaarNumber = findViewById(R.id.txtAadhaarNumber);
        panNumber = findViewById(R.id.txtPANNumber);
        state = findViewById(R.id.txtState);
        aadhaarFrontButton = findViewById(R.id.btnUploadAadhaarFront);
        aadhaarFrontImage = findViewById(R.id.ivAadhaarFront);
        aadhaarBackButton = findViewById(R.id.btnUploadAadhaarBack);
        aadhaarBackImage = findViewById(R.id.ivAadhaarBack);
        photoButton = findViewById(R.id.btnUploadPhoto);
        photoImage = findViewById(R.id.ivPhoto);
        signatureButton = findViewById(R.id.btnUploadSignature);
        signatureImage = findViewById(R.id.ivSignature);
        operatorIdText = findViewById(R.id.tvOperatorID);
        panLayout = findViewById(R.id.pan_layout);
        serviceLayout = findViewById(R.id.service_layout);

        // Upper-cases typed letters and caps the length at 10, which is the length of the PAN
        // pattern checked in onSubmitClick.
        panNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});

        // TabHost.setup must run before tabs are added when the TabHost comes from a layout rather
        // than from a TabActivity.
        tabHost.setup();

        TabHost.TabSpec tabSpec = tabHost.newTabSpec(getResources().getString(R.string.personal));
        tabSpec.setContent(R.id.tab1);
        tabSpec.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getResources().getString(R.string.address));
        tabSpec.setContent(R.id.tab2);
        tabSpec.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(tabSpec);

        tabSpec = tabHost.newTabSpec(getResources().getString(R.string.documents));
        tabSpec.setContent(R.id.tab3);
        tabSpec.setIndicator(getResources().getString(R.string.documents));
        tabHost.addTab(tabSpec);

        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the picker on the entered date, or today when empty
                Calendar calendar = Calendar.getInstance();
                // The entered text is parsed with the same dd/MM/yyyy pattern that onSubmitClick
                // uses. On a parse error, the date comes from FormUtils.handleParseError.
                if (!FormUtils.isEmpty(birthDate, "")) {
                    Date date;
                    try {
                        date = new SimpleDateFormat("dd/MM/yyyy").parse(birthDate.getText().toString().trim());
                    } catch (ParseException e) {
                        date = FormUtils.handleParseError(e);
                    }
                    calendar.setTime(date);
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // The picker opens on the chosen year, month and day, and the picked date goes to
                // PanApplicationDateListener.
                DatePickerDialog dialog = new DatePickerDialog(PANApplication.this, new PanApplicationDateListener(PANApplication.this), year, month, day);
                FormUtils.showDatePicker(dialog.getDatePicker(), dialog);
            }
        });

        // requestType must be set before the request starts so that the reply is routed to the
        // operator branch of onResponse.
        requestType = operatorsRequest;

        // Passes this activity as the ResponseListener, together with an empty parameter map.
        ProgressRequest progressRequest = new ProgressRequest(PANApplication.this, ApiUrls.panOperatorsUrl, new HashMap<String, String>(), PANApplication.this, true);
        progressRequest.execute();

        ViewUtils.setupViews(submitButton, aadhaarFrontButton, aadhaarFrontImage, aadhaarBackButton, aadhaarBackImage);
    }

    /**
     * Shows a warning on each resume while offline but blocks nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(PANApplication.this)) {
            Snackbar.make(mainLayout, R.string.no_internet, 0).show();
        }
    }

    /**
     * Saves the two fields that tie a pending camera or gallery result to its file and slot; they
     * are restored at the top of onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
        outState.putString("pendingImageTarget", pendingImageTarget);
    }

    /**
     * Makes the action bar's up arrow behave like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Each upload handler records its slot in pendingImageTarget before showing the picker,
     * because onActivityResult uses that field to choose which image view receives the result.
     */
    public void onUploadAadhaarBackClick(View view) {
        pendingImageTarget = "AADHAAR_BACK";
        showPhotoPickerDialog();
    }

    public void onUploadAadhaarFrontClick(View view) {
        pendingImageTarget = "AADHAAR_FRONT";
        showPhotoPickerDialog();
    }

    public void onUploadPhotoClick(View view) {
        pendingImageTarget = "PHOTO";
        showPhotoPickerDialog();
    }

    public void onUploadSignatureClick(View view) {
        pendingImageTarget = "SIGNATURE";
        showPhotoPickerDialog();
    }
}
