package com.lanvemex.temposlowmo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.markers.MarkerPair;

import java.util.List;

public class ProgressControlLoopArcs extends View {

	/**
	 * Fraction of the ring size inset on each side to define the
	 * bounds of the arcs.
	 */
	private float arcInset = 0.05f;
	
	private double trackLength;
	
	/**
	 * Every element must be a MarkerPair; onDraw casts each one.
	 */
	private List loops;

    public ProgressControlLoopArcs(Context context) {
        super(context);
        this.setFocusable(true);
    }

    public ProgressControlLoopArcs(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFocusable(true);
    }
    
    public void setLoops(List loops){
    	this.loops = loops;
    	// Only schedules a layout; angles also depend on the track length set separately.
    	this.requestLayout();	
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	
    	if(loops != null && loops.size()>0){
    		
    		float left;
	    	float top;
	    	float size;
	    	
	    	/*
	    	 * Centre a square drawing area within the view.
	    	 */
	    	if(this.getWidth() < this.getHeight()){
	    		// Example: width 400 and height 600 give left 20, size 360 and top 120.
	    		left = this.getWidth() * arcInset;
	    		size = this.getWidth() - (left * 2);
	    		top = (this.getHeight() - size)/2;
	    	}else{
	    		top = this.getHeight() * arcInset;
	    		size = this.getHeight() - (top* 2);
	    		left = (this.getWidth() - size)/2;
	    	}
	    	
	    	Paint paint = new Paint();
	        paint.setAntiAlias(true);
	        paint.setStyle(Paint.Style.STROKE);
	        paint.setStrokeWidth(5);
	        
	        RectF arcBounds = new RectF(left,top,left+size, top+size); 
	        
	        paint.setColor(this.getResources().getColor(R.color.orange));
	      
	        for(Object loop : loops){
	        	
	        	/*
	    		 * Amount in degrees to trim off each end of the arc.
	    		 */
	    		float degreePad = 4;
	        	
	        	// Subtracting 90 puts time 0 at the top, because Canvas angles start at three
	        	// o'clock and run clockwise. Example: track 200 s, loop 50–100 s gives start 4 and
	        	// length 82 degrees.
	        	float startOffset = (float) (((MarkerPair) loop).getStartMarker().getTime()/ trackLength * 360 - 90) + degreePad;
	    		float arcLength = (float) (((MarkerPair) loop).getEndMarker().getTime()/ trackLength * 360 - 90) - degreePad - startOffset;
	    		
	        	/*
				 * Draw an arc for each loop. Angles are the marker time as a
				 * fraction of the track length times 360, starting at the top of the ring.
				 */
				canvas.drawArc(arcBounds,
						startOffset,
						arcLength, 
						false,paint);
	        }
    	}
    }
    
    /**
     * Must be nonzero before loops are drawn; 0 makes every angle infinite or NaN. Setting it does
     * not redraw the view.
     */
    public void setTrackLength(double trackLength){
    	this.trackLength = trackLength;
    }

}
