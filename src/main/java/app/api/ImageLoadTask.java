/*
 * Downloads an image, given as a path relative to ApiUrls.baseUrl, on a background thread, then
 * sets the decoded bitmap on the ImageView on the UI thread.
 */
package app.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    public ImageView imageView;

    public ImageLoadTask(ImageView imgView) {
        this.imageView = imgView;
    }

    @Override
    public Bitmap doInBackground(String... params) {
        // An empty path makes no request and returns null, which clears the ImageView.
        if(!params[0].equals("")) {
            String path = ApiUrls.baseUrl + params[0];
            try {
                URL url = new URL(path);
                try (InputStream in = FirebasePerfUrlConnection.openStream(url)) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                // Bad URL, network and decode errors are logged and also end in a null bitmap.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        imageView.setImageBitmap(result);
    }
}
