/*
 * Serializable holder that pairs a label and description with a Bitmap image, all set in the
 * constructor.
 */
package app.api;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String label;
    public String description;
    public Bitmap image;

    public ImageItem(String label, String description, Bitmap image) {
        this.label = label;
        this.description = description;
        this.image = image;
    }
}
