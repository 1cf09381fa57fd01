/*
 * Shows a live camera preview with a title, message and reference image supplied by the caller,
 * and captures one photo. Tapping the button takes a picture, and the camera listener writes it to
 * a new JPEG file in the app's external pictures folder. It then returns the file's absolute path
 * to the caller as "file_path" with RESULT_OK and closes. onResume opens the camera, onPause
 * closes it and onDestroy releases it.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.FileCallback;
import com.otaliastudios.cameraview.PictureResult;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends AppCompatActivity {

    public FloatingActionButton photoButton;
    public TextView titleView, messageView;
    public CameraView cameraView;
    public ImageView imageView;

    /**
     * Builds the name prefix from a yyyyMMdd_HHmmss timestamp. File.createTempFile adds random
     * characters before the ".jpg" suffix, so two captures within the same second still get
     * separate files.
     */
    public static File createImageFile(CameraActivity cameraActivity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = FormUtils.buildFileName("IMG_", timeStamp);
        return File.createTempFile(imageFileName, ".jpg", cameraActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        getSupportActionBar().hide();

        titleView = findViewById(R.id.tvTitle);
        messageView = findViewById(R.id.tvMessage);
        cameraView = findViewById(R.id.camera);
        photoButton = findViewById(R.id.photoButton);
        imageView = findViewById(com.prisavan.R.id.imageView);

        cameraView.setLifecycleOwner(this);

        Intent intent = getIntent();
        // All three extras must be present for any of them to be shown. Photo is used as a
        // drawable resource id and defaults to 0.
        if(intent.hasExtra("Title") && intent.hasExtra("Message") && intent.hasExtra("Photo")) {
            String Title = intent.getStringExtra("Title");
            String Message = intent.getStringExtra("Message");
            int Photo = intent.getIntExtra("Photo", 0);

            titleView.setText(Title);
            messageView.setText(Message);
            imageView.setImageResource(Photo);
        }

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.takePicture();
            }
        });

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult result) {
                try {
                    // A failure to create the file lands in the catch, which only logs it, so the
                    // activity stays open and the user can take another picture.
                    File pictureFile = createImageFile(CameraActivity.this);
                    FileCallback callback = new FileCallback() {
                        @Override
                        public void onFileReady(File file) {
                            // A null file means saving failed; the activity stays open and returns
                            // no result.
                            if (file == null) {
                                return;
                            }
                            Intent intent = new Intent(CameraActivity.this, ProfileNew.class);
                            intent.putExtra("file_path", file.getAbsolutePath());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    };

                    // Saving runs asynchronously, and the callback above receives the file once
                    // writing has finished.
                    result.toFile(pictureFile, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.open();
    }
}
