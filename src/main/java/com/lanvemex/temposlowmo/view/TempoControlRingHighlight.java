/*
 * Draws a short white arc on a ring and turns it to an angle set from outside. setProgressAngle
 * stores the angle and asks for layout and redraw. onDraw rotates the canvas about the view centre
 * and fits the largest centred circle inside the shorter side, less the margin fraction. A
 * 10-degree arc is then stroked on it.
 */
package com.lanvemex.temposlowmo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TempoControlRingHighlight extends View {

    private float progressAngle;

    /**
     * The fraction of the shorter side kept as a margin on each side of the ring.
     */
    private float ringRatio = .1f;

    public TempoControlRingHighlight(Context context) {
        super(context);
        setFocusable(true);

    }

    public TempoControlRingHighlight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);

    }

    public void setProgressAngle(float progressAngle) {

        // The arc is drawn around the top before rotation. Subtracting 90 means an angle of 90
        // leaves it at the top, and an angle of 180 turns it to 3 o'clock.
        this.progressAngle = progressAngle - 90f;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating first turns the arc drawn afterwards about the view centre.
        canvas.rotate(progressAngle, getWidth() / 2, getHeight() / 2);

        float ringDiameter;
        float ringOffsetTop;
        float ringOffsetLeft;

        // Example: a 300 x 200 view gets padding 20 and diameter 160, so the oval runs from (70,
        // 20) to (230, 180).
        if (getWidth() < getHeight()) {
            float padding = getWidth() * ringRatio;
            ringDiameter = getWidth() - 2 * padding;
            ringOffsetLeft = padding;
            ringOffsetTop = (getHeight() - ringDiameter) / 2f;
        } else {
            float padding = getHeight() * ringRatio;
            ringDiameter = getHeight() - 2 * padding;
            ringOffsetLeft = (getWidth() - ringDiameter) / 2f;
            ringOffsetTop = padding;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5);
        RectF oval = new RectF(ringOffsetLeft, ringOffsetTop, ringOffsetLeft + ringDiameter,
                ringOffsetTop + ringDiameter);
        p.setColor(Color.WHITE);
        // The arc runs from 265 to 275 degrees, centred on straight up. Passing false draws only
        // the curve, not a wedge to the centre.
        canvas.drawArc(oval, 265f, 10f, false, p);

    }
}
