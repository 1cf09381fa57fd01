package app.ui.shortcuts;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fennotro.ui.NotificationsFragment;

import e.s.b.c0;
import e.s.b.t;

public class NotificationThumbnailTarget implements c0 {
    public final ImageView imageView;

    public NotificationThumbnailTarget(NotificationsFragment fragment, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void b(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void a(Drawable placeHolderDrawable) {
    }

    /**
     * The bitmap is set directly. The error and placeholder callbacks are empty, so on failure the
     * view is left unchanged.
     */
    @Override
    public void c(Bitmap bitmap, t.d_2 from) {
        imageView.setImageBitmap(bitmap);
    }
}
