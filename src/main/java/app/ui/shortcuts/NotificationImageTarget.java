package app.ui.shortcuts;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fennotro.ui.NotificationsFragment;

import e.s.b.c0;
import e.s.b.t;

public class NotificationImageTarget implements c0 {
    public final ImageView imageView;

    public NotificationImageTarget(NotificationsFragment fragment, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void b(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void a(Drawable placeHolderDrawable) {
    }

    /**
     * Only this callback touches the view. The other two are empty, so the image view keeps
     * whatever it showed before.
     */
    @Override
    public void c(Bitmap bitmap, t.d_2 from) {
        imageView.setImageBitmap(bitmap);
    }
}
