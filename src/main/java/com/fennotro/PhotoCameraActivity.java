/*
 * Shows a camera preview under a title, message and image taken from the launching intent, and
 * lets the user switch between the front and back lenses. When the user takes a photo, the picture
 * is saved to a new JPEG in the app's external pictures directory. Its absolute path is returned
 * to the caller as the "file_path" extra with RESULT_OK, and then the activity finishes. The
 * camera is opened in onResume, closed in onPause and released in onDestroy.
 */
package com.fennotro;

import android.app.Activity;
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
import com.otaliastudios.cameraview.controls.Facing;
import com.fennotro.instant_pe_india.R;


import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCameraActivity extends AppCompatActivity {

    public TextView titleView, messageView;
    public CameraView cameraView;
    public ImageView imageView;
    public FloatingActionButton photoButton, frontButton, backButton;

    /**
     * Names the file from the current local time, formatted as yyyyMMdd_HHmmss after an "IMG_"
     * prefix. createTempFile adds a random number before ".jpg", so two captures in the same
     * second still get distinct files. The file is created empty, and the picture bytes are
     * written into it later.
     */
    public static File createImageFile(PhotoCameraActivity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp;
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_camera);

        getSupportActionBar().hide();

        titleView = findViewById(R.id.tvTitle);
        messageView = findViewById(R.id.tvMessage);
        cameraView = findViewById(R.id.camera);
        imageView = findViewById(com.prisavan.R.id.imageView);
        photoButton = findViewById(R.id.photoButton);
        frontButton = findViewById(R.id.frontButton);
        backButton = findViewById(R.id.backButton);

        // Ties the camera view to this activity's lifecycle, alongside the explicit open, close
        // and destroy calls below.
        cameraView.setLifecycleOwner(this);

        Intent intent = getIntent();
        // The three extras are applied only when all of them are present. If any is missing, the
        // title, message and image keep their layout defaults. "Photo" is read as a drawable
        // resource id.
        if (intent.hasExtra("Title")) {
            if (intent.hasExtra("Message")) {
                if (intent.hasExtra("Photo")) {
                    String Title = intent.getStringExtra("Title");
                    String Message = intent.getStringExtra("Message");
                    int photo = intent.getIntExtra("Photo", 0);

                    titleView.setText(Title);
                    messageView.setText(Message);
                    imageView.setImageResource(photo);
                }
            }
        }

        photoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The capture is asynchronous, and its result arrives in onPictureTaken
                        // below.
                        cameraView.takePicture();
                    }
                });

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(PictureResult photo) {
                try {
                    // Each capture gets its own new file. If anything here throws, the trace is
                    // printed and the activity finishes with RESULT_CANCELED.
                    final File file = createImageFile(PhotoCameraActivity.this);
                    FileCallback callback = new FileCallback() {
                        @Override
                        public void onFileReady(final File file) {
                            Intent intent = new Intent(PhotoCameraActivity.this, ProfileNew.class);
                            intent.putExtra("file_path", file.getAbsolutePath());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    };
                    // Save the captured picture bytes into the file and report back through the callback
                    photo.toFile(file, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });

        frontButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one lens button is visible at a time, so after switching to the
                        // front camera the button offered is the one that switches back.
                        frontButton.setVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                        cameraView.setFacing(Facing.FRONT);
                    }
                });

        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the front button's handler: it shows the front button again and
                        // selects the back camera.
                        frontButton.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.GONE);
                        cameraView.setFacing(Facing.BACK);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera view's resources once the activity is gone.
        cameraView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing on pause releases the camera while the activity is not in the foreground, and
        // onResume reopens it.
        cameraView.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.open();
    }
}
