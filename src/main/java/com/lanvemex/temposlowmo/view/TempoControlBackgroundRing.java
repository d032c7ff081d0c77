/*
 * Draws a full orange ring outline, 5 px wide, as the largest circle that fits the view after a
 * margin is kept on each side. The margin is a fixed fraction of the shorter side. The ring is
 * centred along the longer side, and nothing about it changes after construction.
 */
package com.lanvemex.temposlowmo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvemex.temposlowmo.R;

public class TempoControlBackgroundRing extends View {

    /**
     * The fraction of the shorter side kept as a margin on each side of the ring.
     */
    private float ringRatio = .1f;

    public TempoControlBackgroundRing(Context context) {
        super(context);
        setFocusable(true);

    }

    public TempoControlBackgroundRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        float ringDiameter;
        float ringOffsetTop;
        float ringOffsetLeft;

        // Example: a 200 x 300 view gets padding 20 and diameter 160. The oval runs from (20, 70)
        // to (180, 230), so it is centred vertically.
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
        p.setColor(getResources().getColor(R.color.orange));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5);
        RectF oval = new RectF(ringOffsetLeft, ringOffsetTop, ringOffsetLeft + ringDiameter,
                ringOffsetTop + ringDiameter);
        // The bounds are square, so drawOval draws a circle. The stroke is centred on its edge.
        canvas.drawOval(oval,p);

    }
}
