/*
 * View group that requests a redraw each time it is laid out. Its draw method builds a red 5-pixel
 * outline paint and a rectangle inset 3 pixels from each edge.
 */
package com.lanvemex.temposlowmo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ProgressControlRingHandle extends ViewGroup {

	public ProgressControlRingHandle(Context context) {
        super(context);
        this.setFocusable(true);
    }

    public ProgressControlRingHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	
    	Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
       
        // For a view 100 wide and 60 high, the rectangle spans from 3,3 to 97,57.
        RectF bounds = new RectF(3, 3, this.getWidth()-3,this.getHeight()-3);
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	      // Children are not positioned here; laying out only triggers invalidate.
	      invalidate(); // redraw when the layout changes
	}
}
