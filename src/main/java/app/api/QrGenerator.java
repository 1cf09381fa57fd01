package app.api;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * Render settings of the QR code screen: the text to encode, the error correction level, the
 * quiet-zone margin in modules and the bitmap size in pixels (three quarters of the screen's
 * smaller side). QRActivity keeps one shared instance.
 */
public class QrGenerator {

    public static QrGenerator instance;

    public String content;
    public ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.M;
    public int margin = 4;
    public int width;
    public int height;

    public QrGenerator(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
        // A screen that reports no size still gets a readable code.
        width = size > 0 ? size : 400;
        height = width;
    }
}
