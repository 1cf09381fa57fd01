package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.otaliastudios.cameraview.CameraView;
import com.fennotro.instant_pe_india.R;

import common.FormUtils;
import e.o.a.b_2;
import e.o.a.c_2;
import e.o.a.e_2;
import e.o.a.f_2;
import e.o.a.l_2;
import e.o.a.m_2;
import e.o.a.u.g_2;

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
     * The timestamp has one-second resolution, but createTempFile adds random characters, so two
     * shots in the same second still get distinct files. If getExternalFilesDir returns null,
     * createTempFile falls back to the system temp directory.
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

        getSupportActionBar().f();

        titleView = findViewById(R.id.tvTitle);
        messageView = findViewById(R.id.tvMessage);
        cameraView = findViewById(R.id.camera);
        photoButton = findViewById(R.id.photoButton);
        imageView = findViewById(com.prisavan.R.id.imageView);

        cameraView.setLifecycleOwner(this);

        Intent intent = getIntent();
        // All three extras are required. Otherwise the title, message and image keep their layout
        // defaults. Photo is used as a drawable resource id.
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
                cameraView.o();
            }
        });

        cameraView.D.add(new b_2() {
            @Override
            public void a(m_2 result) {
                try {
                    // A new file is created for every capture result.
                    File pictureFile = createImageFile(CameraActivity.this);
                    l_2 callback = new l_2() {
                        @Override
                        public void a(File file) {
                            Intent intent = new Intent(CameraActivity.this, ProfileNew.class);
                            intent.putExtra("file_path", file.getAbsolutePath());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    };

                    byte[] IMAGE_BYTE_ARRAY = result.a;
                    c_2 BACKGROUND_EXECUTOR = f_2.a;
                    Handler UI_HANDLER = new Handler();

                    g_2.a(new e_2(IMAGE_BYTE_ARRAY, pictureFile, UI_HANDLER, callback));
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
