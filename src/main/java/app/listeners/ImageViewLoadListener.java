/*
 * Picasso target that shows a successfully loaded bitmap in the given ImageView; the prepare and
 * failure callbacks are empty, so a failed load leaves the view's image unchanged.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fennotro.NotificationActivity;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

public class ImageViewLoadListener implements Target {
    /**
     * Picasso keeps only a weak reference to a target, so the caller must hold this listener until
     * the load finishes.
     */
    public final ImageView imageView;

    public ImageViewLoadListener(NotificationActivity activity, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        imageView.setImageBitmap(bitmap);
    }
}
