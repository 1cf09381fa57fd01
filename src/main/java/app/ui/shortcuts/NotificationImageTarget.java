/*
 * Picasso target that puts a loaded bitmap into the ImageView given at construction; on failure or
 * before loading it leaves the view as it was.
 */
package app.ui.shortcuts;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fennotro.ui.NotificationsFragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NotificationImageTarget implements Target {
    public final ImageView imageView;

    public NotificationImageTarget(NotificationsFragment fragment, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        imageView.setImageBitmap(bitmap);
    }
}
