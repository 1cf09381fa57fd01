/*
 * Draws a filled shape behind a Material bottom navigation bar, with a curved notch dipping down
 * from the middle of its top edge. onSizeChanged works out the notch points from the new width and
 * rebuilds the shared Path. onDraw then fills that path with the paint set up in the constructor,
 * so nothing is drawn until the first size change. The view's own background is set transparent,
 * so only the path's fill is visible.
 */
package com.fennotro.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.fennotro.instant_pe_india.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class CustomBottomNavigationView extends BottomNavigationView {

    public int viewWidth;
    public int viewHeight;

    public Point notchLeftPoint = new Point();

    public Point notchCenterPoint = new Point();

    public Point leftCurveControl1 = new Point();
    public Point leftCurveControl2 = new Point();

    public Point notchPoint = new Point();
    public Point notchRightPoint = new Point();

    public Point rightCurveControl1 = new Point();
    public Point rightCurveControl2 = new Point();


    /**
     * Gray fill used for the whole outline; FILL_AND_STROKE also paints the outline's edge.
     */
    public Paint paint;

    /**
     * Rebuilt on every size change and only read by onDraw.
     */
    public Path path = new Path();

    public CustomBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.faint_gray));
        setBackgroundColor(Color.TRANSPARENT);
        setElevation(10f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = this.getWidth();
        viewHeight = this.getHeight();

        // Plain pixel values, not scaled by density. For a width of 1080 the notch runs from x =
        // 540 - 149 = 391 to 540 + 149 = 689 and reaches down to y = 80.
        int radius = 64;
        int offset = 21;
        int depth = 80;

        // Curved notch cut into the middle of the top edge
        notchLeftPoint.set((viewWidth / 2)-(radius * 2)-offset, 0);

        notchCenterPoint.set(viewWidth / 2, depth);
        // Makes notchPoint the same object as notchCenterPoint, so the right curve below starts
        // from the notch bottom the left curve ends on.
        notchPoint = notchCenterPoint;

        notchRightPoint.set((viewWidth / 2)+(radius * 2)+offset,0);

        // 64 + 16 = 80 pixels; this pulls the outer control points inward from the notch ends so
        // each curve leaves the top edge flat.
        int padding = radius + (radius / 4);


        leftCurveControl1.set(
                notchLeftPoint.x + padding,
                notchLeftPoint.y
        );
        // Equals the center minus radius, for example (476, 80) at width 1080, which keeps the
        // bottom of the notch flat.
        leftCurveControl2.set(
                notchCenterPoint.x - (radius * 2) + radius,
                notchCenterPoint.y
        );


        // Mirror of the left inner control point, for example (604, 80) at width 1080.
        rightCurveControl1.set(
                notchPoint.x + (radius * 2) - radius,
                notchPoint.y
        );
        rightCurveControl2.set(
                notchRightPoint.x - padding,
                notchRightPoint.y
        );


        // The path is a field, so without the reset every resize would append a new outline to the
        // old one.
        path.reset();
        path.moveTo(0f, 0f);
        path.lineTo(notchLeftPoint.x, notchLeftPoint.y);

        path.cubicTo(
                leftCurveControl1.x, leftCurveControl1.y,
                leftCurveControl2.x, leftCurveControl2.y,
                notchCenterPoint.x, notchCenterPoint.y
        );

        path.cubicTo(
                rightCurveControl1.x, rightCurveControl1.y,
                rightCurveControl2.x, rightCurveControl2.y,
                notchRightPoint.x, notchRightPoint.y
        );

        // From the right end of the notch the outline closes around the rest of the view's
        // rectangle, so everything below the top edge is filled except the notch.
        path.lineTo(viewWidth, 0f);
        path.lineTo(viewWidth, viewHeight);
        path.lineTo(0, viewHeight);
        path.close();
    }
}
