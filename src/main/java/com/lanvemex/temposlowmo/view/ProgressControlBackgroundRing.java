/*
 * Draws an orange circle outline centred in the view. Its size is the view's shorter side less the
 * ProgressControl handle padding at each end.
 */
package com.lanvemex.temposlowmo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.fragment.ProgressControl;

public class ProgressControlBackgroundRing extends View {

	public ProgressControlBackgroundRing(Context context) {
        super(context);
        this.setFocusable(true);
    }

    public ProgressControlBackgroundRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	
    	float left;
    	float top;
    	float size;
    	
    	// The shorter side sets the size of the square. For example, a view 200 wide and 300 high
    	// with a ratio of 0.1 gives left 20, size 160 and top 70.
    	if(this.getWidth() < this.getHeight()){
    		left = this.getWidth() * ProgressControl.handlePaddingRatio;
    		size = this.getWidth() - (left * 2);
    		top = (this.getHeight() - size)/2;
    	}else{
    		top = this.getHeight() * ProgressControl.handlePaddingRatio;
    		size = this.getHeight() - (top* 2);
    		left = (this.getWidth() - size)/2;
    	}
    	
    	Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.getResources().getColor(R.color.orange));
        paint.setStyle(Paint.Style.STROKE);
        // A new Paint is made on every draw. The 5-pixel stroke is centred on the oval's edge.
        paint.setStrokeWidth(5);
        canvas.drawOval(new RectF(left, top, left+size, top+size),paint);
    }

}
