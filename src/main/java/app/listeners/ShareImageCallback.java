/*
 * Picasso target that, once the referral image arrives, saves it as a PNG file and opens a share
 * chooser carrying the image, the refer message and the referral link.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fennotro.ReferAndEarn;
import com.razorpay.R;

import app.util.FormUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

public class ShareImageCallback implements Target {
    public final ReferAndEarn activity;
    public final String referralText;

    public ShareImageCallback(ReferAndEarn activity, String referralText) {
        this.activity = activity;
        this.referralText = referralText;
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // A failed image fetch only shows a toast; nothing is shared.
        Toast.makeText(activity, com.fennotro.instant_pe_india.R.string.failed_to_fetch_image, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
        // The message is the screen's referMessage followed by the link; the final trim() strips
        // the leading newline and any trailing whitespace.
        String referralMessage = FormUtils.newBuilder(FormUtils.concat(new StringBuilder().append("\n"), activity.referMessage, "\n\n"))
                .append(referralText)
                .toString().trim();
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, referralMessage);
        Uri imageUri;
        try {
            File picturesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile adds a generated suffix after the millis, so repeated shares never
            // overwrite an existing file.
            File file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".png", picturesDir);
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The authority must match the app's declared FileProvider, or getUriForFile throws
            // IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(activity, "com.fennotro.instant_pe_india.fileprovider", file);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the share still goes out, with a null stream and only the text.
            imageUri = null;
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Lets the receiving app read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, "Share using"));
    }
}
