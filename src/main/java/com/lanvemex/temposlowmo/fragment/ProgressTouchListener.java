/*
 * Turns finger drags on the progress ring into a handle angle and a seek. A press sets dragging
 * and arms ready only inside the handle's bounds, and it stores touch offsets relative to the
 * handle's margins. Each move while armed computes an angle from the touch position around the
 * view's centre, follows wraps past the top through lapIndex, and clamps the angle to one turn
 * from 90 to 450 degrees. It then moves the handle and seeks the player. Every event invalidates
 * the view and is consumed.
 */
package com.lanvemex.temposlowmo.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class ProgressTouchListener implements View.OnTouchListener {
	
	final ProgressControl control;
	
	ProgressTouchListener( ProgressControl control ) {
		this.control = control;
	}
	
	@Override
	public boolean onTouch( View v, MotionEvent event ) {

		int X = (int)event.getRawX();
		int Y = (int)event.getRawY(); 

		int[] handleCoord = new int[] { 0, 0 };
		control.ringHandle.getLocationInWindow( handleCoord );

		switch ( event.getAction() & MotionEvent.ACTION_MASK ) {

		case MotionEvent.ACTION_DOWN:
			control.dragging = true;

			// The hit test compares raw touch coordinates with the handle's position in the
			// window.
			if ( X > handleCoord[ 0 ] && X < ( handleCoord[ 0 ] + control.ringHandle.getWidth() )
					&& Y > handleCoord[ 1 ] && Y < ( handleCoord[ 1 ] + control.ringHandle.getHeight() ) ) 
			{
				control.ready = true; //start move if motion happens here
			}

			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) control.ringHandle.getLayoutParams();

			// These store the touch point less the handle's margin and half its size, and are
			// subtracted again on each move.
			control.startMarkerY = X - lp.leftMargin - (control.ringHandle.getWidth()/2);
			control.endMarkerX = Y - lp.topMargin - (control.ringHandle.getHeight()/2);

			break;

		case MotionEvent.ACTION_UP:
			control.ready = false;
			control.dragging = false;

			break;

		case MotionEvent.ACTION_MOVE:
			if ( control.ready ) {
				//switch to absolute rotation in degrees

				float offsetX = X - control.startMarkerY - control.halfWidth( control.getView() );
				float offsetY = Y - control.endMarkerX - control.halfHeight( control.getView() );
				// atan2 gives -180 to 180 degrees; adding 180 maps it to 0 to 360 within the
				// current lap.
				float newAngle = (float) ( ( Math.atan2( offsetY, offsetX ) ) * ( 180.0 / Math.PI ) + 180 + (control.lapIndex * 360.0f) );	

				// Crossing from above 330 to below 30 counts as going forward a lap; for example,
				// 350 then a raw 10 becomes 370 with lapIndex 1.
				if ( control.angle - (control.lapIndex * 360.0f) > 330 && newAngle - (control.lapIndex * 360.0f) < 30 ) {
					newAngle += 360;
					control.lapIndex++;
				}

				// The reverse crossing goes back a lap; for example, 370 (lap 1) then a raw 350
				// gives 710 - 360 = 350 with lapIndex 0.
				if ( newAngle - (control.lapIndex * 360.0f) > 330 && control.angle - (control.lapIndex * 360.0f) < 30 ) {
					newAngle -= 360;
					control.lapIndex--;
				}

				// The clamps stop the handle at one full turn from 90 degrees, so it cannot wrap
				// past the track's start or end.
				if ( newAngle >= 450 ) {
					newAngle = 450;
				}

				if ( newAngle <= 90 ) {
					newAngle = 90;
				}

				control.angle = newAngle;
				control.updateHandlePosition( control.getView() );
				control.seekToAngle();
			}  

			break; 

		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:

			break;

		// Any other action, such as a cancel, disarms the drag but leaves dragging unchanged.
		default:
			Log.d("PROGRESS CONTROL", "" + event);
			control.ready = false;
		}

		control.getView().invalidate();
		// Returning true consumes every event, so later move and up events keep arriving here.
		return true;
	}
}
