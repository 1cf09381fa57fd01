// Stand-in for the Timeline-View library (com.github.vipulasri:timelineview), which no registry here
// serves. Only the members this app calls: a vertical line through the view with a marker drawable in
// the middle.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    public static final int NORMAL = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    Drawable marker;
    int lineType = NORMAL;
    final Paint linePaint = new Paint();

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(4);
    }

    /** viewType 0 draws the line above and below the marker; START/END leave one side out. */
    public void initLine(int viewType) {
        lineType = viewType;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    public Drawable getMarker() {
        return marker;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2, cy = getHeight() / 2;
        int size = Math.min(getWidth(), getHeight()) / 2;
        if (lineType != START && lineType != ONLYONE) canvas.drawLine(cx, 0, cx, cy - size / 2, linePaint);
        if (lineType != END && lineType != ONLYONE) canvas.drawLine(cx, cy + size / 2, cx, getHeight(), linePaint);
        if (marker != null) {
            marker.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            marker.draw(canvas);
        } else {
            canvas.drawCircle(cx, cy, size / 4f, linePaint);
        }
    }
}
