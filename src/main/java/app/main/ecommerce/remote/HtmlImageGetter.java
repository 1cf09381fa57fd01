/*
 * Supplies pictures for Html.fromHtml, which calls getDrawable once for each img tag. getDrawable
 * returns a placeholder at once and starts a Glide bitmap load. When the bitmap arrives, the
 * callback puts a real drawable into the placeholder, gives both the bitmap's size and sets the
 * TextView's text again. The placeholder and the Glide target share only the holder object, which
 * links the two.
 */
package app.main.ecommerce.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the pictures of an HTML description with Glide. Each picture starts empty and the text is
 * set again once it has arrived, so it shows in place.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    public Context context;
    public TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Returned before the load finishes with the default zero bounds, so it takes no space in
        // the text until onResourceReady resizes it.
        final LoadedDrawable holder = new LoadedDrawable();
        Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Glide delivers this on the main thread, so touching the drawable and the
                // TextView here needs no extra posting.
                holder.drawable = new BitmapDrawable(context.getResources(), bitmap);
                holder.drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // The holder's bounds set the room the picture takes in the text, and the inner
                // drawable's bounds set where draw paints; both use the bitmap's pixel size.
                holder.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Setting the same text again makes the TextView lay out anew with the new bounds.
                // The existing image spans are reused, so getDrawable isn't called again.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return holder;
    }

    /** Draws the loaded picture, or nothing until it has arrived. */
    static class LoadedDrawable extends Drawable {
        /**
         * Null until the load finishes; draw checks it so an early frame paints nothing.
         */
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) drawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the holder may paint nothing, or a bitmap with transparent
            // parts.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
