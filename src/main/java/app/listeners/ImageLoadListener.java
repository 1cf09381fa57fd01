package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fennotro.NotificationActivity;

/**
 * Puts the loaded bitmap into the given view. The start and failure callbacks do nothing, so a
 * failed load leaves the view unchanged.
 */
public class ImageLoadListener implements e.s.b.c0 {
    public final ImageView imageView;

    public ImageLoadListener(NotificationActivity activity, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void a(Drawable drawable) {
    }

    @Override
    public void b(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void c(Bitmap bitmap, e.s.b.t.d_2 from) {
        imageView.setImageBitmap(bitmap);
    }
}
