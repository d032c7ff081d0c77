/*
 * A focusable ViewGroup. onDraw builds a red 5 px anti-aliased stroke paint and an oval rectangle
 * inset 3 px from each edge. onLayout places no children and only requests a redraw.
 */
package com.lanvemex.temposlowmo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class TempoControlRingHandle extends ViewGroup {

    public TempoControlRingHandle(Context context) {
        super(context);
        setFocusable(true);

    }

    public TempoControlRingHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(Color.RED);
        p.setStrokeWidth(5);
        RectF oval = new RectF(3,3,getWidth()-3,getHeight()-3);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // No child gets a position here. Each layout pass only marks the view for redrawing.
        invalidate();
    }

}
