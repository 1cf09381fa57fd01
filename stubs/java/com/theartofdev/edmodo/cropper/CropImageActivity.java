// Stand-in for Android-Image-Cropper's crop screen (com.theartofdev.edmodo:android-image-cropper,
// served on no registry reachable here). With no crop UI it takes the centred region of the source
// image that has the requested aspect ratio, scales it to the requested size, writes it as a JPEG
// to the cache directory and returns its file Uri (RESULT_OK), or the error (result code 204).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
            int width = getIntent().getIntExtra(CropImage.EXTRA_WIDTH, 0);
            int height = getIntent().getIntExtra(CropImage.EXTRA_HEIGHT, 0);
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + source);
            }
            if (width > 0 && height > 0) {
                int cropWidth = bitmap.getWidth(), cropHeight = bitmap.getHeight();
                if ((long) cropWidth * height > (long) cropHeight * width) {
                    cropWidth = (int) ((long) cropHeight * width / height);
                } else {
                    cropHeight = (int) ((long) cropWidth * height / width);
                }
                Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                        (bitmap.getHeight() - cropHeight) / 2, Math.max(cropWidth, 1), Math.max(cropHeight, 1));
                bitmap = Bitmap.createScaledBitmap(cropped, width, height, true);
            }
            File out = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
