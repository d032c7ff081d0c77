/*
 * Draws a short white arc on a ring and turns it to an angle set from outside. setProgressAngle
 * stores the angle and asks for layout and redraw. onDraw rotates the canvas about the view centre
 * and fits the largest centred circle inside the shorter side. That circle is shrunk by padding
 * from ProgressControl.handlePaddingRatio on each side. A 10-degree arc is then stroked on it.
 */
package com.lanvemex.temposlowmo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvemex.temposlowmo.fragment.ProgressControl;

public class ProgressControlRingHighlight extends View {

    private float progressAngle;

    public ProgressControlRingHighlight(Context context) {
        super(context);
        setFocusable(true);
    }

    public ProgressControlRingHighlight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setProgressAngle(float progressAngle) {
        // The arc is drawn around the top of the unrotated canvas. Subtracting 90 means an angle
        // of 90 leaves it at the top, and an angle of 0 turns it to the 9 o'clock position.
        this.progressAngle = progressAngle - 90f;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating first turns everything drawn afterwards about the view centre.
        canvas.rotate(progressAngle, getWidth() / 2, getHeight() / 2);

        float ringDiameter;
        float ringOffsetTop;
        float ringOffsetLeft;

        // The shorter side sets the circle size. The circle is centred along the longer side and
        // inset by the padding on the shorter one.
        if (getWidth() < getHeight()) {
            float padding = getWidth() * ProgressControl.handlePaddingRatio;
            ringDiameter = getWidth() - 2 * padding;
            ringOffsetLeft = padding;
            ringOffsetTop = (getHeight() - ringDiameter) / 2f;
        } else {
            float padding = getHeight() * ProgressControl.handlePaddingRatio;
            ringDiameter = getHeight() - 2 * padding;
            ringOffsetLeft = (getWidth() - ringDiameter) / 2f;
            ringOffsetTop = padding;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        RectF oval = new RectF(ringOffsetLeft, ringOffsetTop, ringOffsetLeft + ringDiameter,
                ringOffsetTop + ringDiameter);
        paint.setColor(Color.WHITE);
        // The arc runs from 265 to 275 degrees, centred on 270, which is straight up before
        // rotation. Passing false draws only the curve, not a wedge to the centre.
        canvas.drawArc(oval, 265f, 10f, false, paint);

    }

}
