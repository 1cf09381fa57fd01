/*
 * Shows the user's business name, a QR code and a customer support number, and lets the user save
 * or share an image of that panel. onCreate starts two requests. The app settings reply reaches
 * onResponse and fills in the support number. The QR request's result arrives in onQrResult, where
 * the returned text is encoded with ZXing and drawn into the image view. The Save and Share
 * buttons record pendingAction and pass through a storage permission check on versions before
 * Android 10. saveQrImage then renders the details layout to a JPEG in Pictures and either opens
 * it or hands it to a share chooser.
 */
package com.fennotro.icici_banking;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.razorpay.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import app.api.QrCodeRequest;
import app.api.QrCallback;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.QrGenerator;
import app.api.ApiUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class QRActivity extends AppCompatActivity implements ResponseListener, QrCallback {

    public ImageView qrImageView;
    public TextView companyNameText, customerCareText;
    public LinearLayout qrDetailsLayout;
    public Button shareButton, saveButton;
    /**
     * Written by saveQrImage each time it renders the panel.
     */
    public Bitmap qrBitmap;
    /**
     * Read by saveQrImage once permission is resolved; any value other than 1, including the
     * initial 0, takes the open-image path.
     */
    public int pendingAction = 0; // 1 = Share, 2 = Save

    /**
     * Draws qrDetailsLayout at its current size into a new bitmap, so the layout must already be
     * laid out with a non-zero width and height, since createBitmap rejects zero dimensions.
     */
    public final void saveQrImage() {
        // Create bitmap and draw layout into it
        Bitmap bitmap = Bitmap.createBitmap(qrDetailsLayout.getWidth(), qrDetailsLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        qrDetailsLayout.draw(canvas);

        // Keep the rendered bitmap
        qrBitmap = bitmap;

        // Each save uses the same display name, so on versions before Android 10 a repeated save
        // overwrites the same file in Pictures.
        String imageName = getResources().getString(R.string.app_name) + " QR Code";
        try {
            OutputStream fos;
            Uri imageUri;

            // Save the image
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName + ".jpg");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // On Android 10 and later the image is inserted through MediaStore into Pictures,
                // which needs no storage permission. Insert can return null, which requireNonNull
                // turns into an exception caught below.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            } else {
                // Before Android 10 the file is written directly under public Pictures and exposed
                // through the FileProvider authority; getUriForFile throws if the provider's paths
                // do not cover this directory.
                String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                File image = new File(imagesDir, imageName + ".jpg");
                fos = new FileOutputStream(image);
                imageUri = FileProvider.getUriForFile(QRActivity.this, "com.fennotro.instant_pe_india.fileprovider", image);
            }

            // Compress and save the bitmap to output stream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // Closing right after compress flushes the JPEG before the URI is handed to another
            // app.
            Objects.requireNonNull(fos).close();

            if (pendingAction == 1) { // Share
                shareQrImage(imageUri);
            } else { // Save
                // Open the saved image
                Intent imageIntent = new Intent(Intent.ACTION_VIEW);
                // The read grant lets the viewer open the MediaStore or FileProvider URI; if no
                // app can view images, the error message is shown as a toast.
                imageIntent.setDataAndType(imageUri, "image/jpg");
                imageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                imageIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(imageIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(QRActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Any failure while writing, such as a null MediaStore URI or an I/O error, is logged
            // and its message toasted, and the share or view step is skipped.
            e.printStackTrace();
            Toast.makeText(QRActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On success, encodes value into a QR bitmap using the width and height held on the shared
     * QrGenerator instance; on failure it toasts and closes the screen.
     */
    @Override
    public void onQrResult(Boolean status, String value) {
        Bitmap bitmap = null;
        if(status) {
            // Generate QR code
            if (QrGenerator.instance == null) {
                // The generator is created once and kept in a static field, so the content, error
                // correction and margin set below stay on it after this screen closes.
                QrGenerator.instance = new QrGenerator(this);
            }
            QrGenerator qrGenerator = QrGenerator.instance;
            qrGenerator.content = value;
            // Level Q lets a QR code still scan with roughly a quarter of it damaged; the margin
            // is a quiet zone measured in modules.
            qrGenerator.errorCorrection = ErrorCorrectionLevel.Q;
            qrGenerator.margin = 2;

            HashMap<EncodeHintType, Object> hintMap = new HashMap<>();
            // These hints make ZXing encode the text as UTF-8 with the chosen error correction and
            // a two-module margin.
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hintMap.put(EncodeHintType.ERROR_CORRECTION, qrGenerator.errorCorrection);
            hintMap.put(EncodeHintType.MARGIN, qrGenerator.margin);

            try {
                BitMatrix bitMatrix = new QRCodeWriter().encode(qrGenerator.content, BarcodeFormat.QR_CODE, qrGenerator.width, qrGenerator.height, hintMap);
                // One ARGB int per pixel in row-major order, indexed row times width plus column;
                // for a width of 300, column 5 of row 2 is index 605.
                int[] pixels = new int[qrGenerator.width * qrGenerator.height];

                for (int i = 0; i < qrGenerator.height; i++) {
                    for (int j = 0; j < qrGenerator.width; j++) {
                        if (bitMatrix.get(j, i)) {
                            // Set modules get this fixed opaque colour and all others get opaque
                            // white.
                            pixels[i * qrGenerator.width + j] = 0xFF282946;
                        } else {
                            pixels[i * qrGenerator.width + j] = 0xFFFFFFFF;
                        }
                    }
                }

                bitmap = Bitmap.createBitmap(pixels, qrGenerator.width, qrGenerator.height, Bitmap.Config.ARGB_8888);
            } catch (WriterException e) {
                // If encoding fails, bitmap stays null and setImageBitmap clears the image view.
                e.printStackTrace();
            }

            // Show QR code
            qrImageView.setImageBitmap(bitmap);
        } else {
            // With no QR value there is nothing to show, so the screen closes after the toast.
            Toast.makeText(QRActivity.this, getResources().getString(com.fennotro.instant_pe_india.R.string.failed_to_generate_qr_code), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fennotro.instant_pe_india.R.layout.activity_qractivity);

        getSupportActionBar().setTitle(com.fennotro.instant_pe_india.R.string.my_qr);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Find components by their ids
        RelativeLayout rlMain = (RelativeLayout) findViewById(com.fennotro.instant_pe_india.R.id.linearLayout);
        qrImageView = (ImageView) findViewById(com.fennotro.instant_pe_india.R.id.ivQRCode);
        companyNameText = (TextView) findViewById(com.fennotro.instant_pe_india.R.id.tvCompanyName);
        qrDetailsLayout = (LinearLayout) findViewById(com.fennotro.instant_pe_india.R.id.detailsLayout);
        shareButton = (Button) findViewById(com.fennotro.instant_pe_india.R.id.btnShare);
        saveButton = (Button) findViewById(com.fennotro.instant_pe_india.R.id.btnSave);
        TextView mobileNumberText = (TextView) findViewById(com.fennotro.instant_pe_india.R.id.tvMobileNumber);
        customerCareText = (TextView) findViewById(com.fennotro.instant_pe_india.R.id.tvCustomerCare);

        // Set values to controls
        companyNameText.setText(AppUtils.userProfile.businessName);
        ViewUtils.applyButtonStyle(shareButton, saveButton);

        // Get app settings information
        String appSettingsURL = ApiUrls.appSettingsUrl;
        // The settings request is the only one routed to onResponse here, which reads
        // customer_support from its reply.
        ProgressRequest request = new ProgressRequest(QRActivity.this, appSettingsURL, new HashMap<String, String>(), QRActivity.this, true);
        request.execute();

        // Generate QR code
        QrCodeRequest qrCodeRequest = new QrCodeRequest(QRActivity.this, "0", "2", this, true);
        // QrCodeRequest reports to onQrResult rather than onResponse, so the two replies update
        // separate views.
        qrCodeRequest.fetchQrCode();
    }

    /**
     * Sends the saved image through a chooser with the app name as subject and text; the read
     * grant lets the receiving app open the content URI.
     */
    public final void shareQrImage(Uri imageUri) {
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " QR Code");
        whatsappIntent.setType("image/jpg");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " QR Code");
        whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(whatsappIntent, "Share using"));
    }

    public final void checkStoragePermissionAndSave() {
        // Both storage permissions are requested under code 1234, which onRequestPermissionsResult
        // matches. When permission is already granted or not needed, the save runs right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(QRActivity.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            boolean showWritePerRationale = ActivityCompat.shouldShowRequestPermissionRationale(QRActivity.this, WRITE_EXTERNAL_STORAGE);
            String[] permissions = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
            if (showWritePerRationale) {
                ActivityCompat.requestPermissions(QRActivity.this, permissions, 1234);
            } else {
                ActivityCompat.requestPermissions(QRActivity.this, permissions, 1234);
            }
        } else {
            saveQrImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1234) {
            // Only the first result, for WRITE_EXTERNAL_STORAGE, decides the outcome; an empty
            // array from a cancelled request counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveQrImage(); // Execute the saved action
            } else {
                Toast.makeText(QRActivity.this, getResources().getString(com.fennotro.instant_pe_india.R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both buttons set pendingAction before the permission check, because saveQrImage may run
     * later from the grant callback and reads it to choose between opening and sharing.
     */
    public void onSaveClick(View v) {
        pendingAction = 2;
        checkStoragePermissionAndSave();
    }

    public void onShareClick(View v) {
        pendingAction = 1;
        checkStoragePermissionAndSave();
    }

    @Override
    public void onResponse(String response, boolean flag) {
        if (!flag) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only the first entry of a comma-separated list is shown: "A, B" shows "A".
                String phoneNo = jsonObject.getString("customer_support");
                if (phoneNo.contains(",")) {
                    phoneNo = phoneNo.split(",")[0].trim();
                }
                customerCareText.setText(phoneNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
