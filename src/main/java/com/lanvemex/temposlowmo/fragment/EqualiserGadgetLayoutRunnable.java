/*
 * Aligns the pre-amp slider after layout. It sets the thumb offset and side padding from the
 * slider_thumb drawable, moves the slider background down far enough to leave room for the value
 * label, and centres that label over the thumb. Nothing is done once the control is no longer
 * added, because resources and views depend on the attached fragment.
 */
package com.lanvemex.temposlowmo.fragment;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.lanvemex.temposlowmo.R;

class EqualiserGadgetLayoutRunnable implements Runnable {

	final EqualiserGadgetLayoutListener	listener;
	
	EqualiserGadgetLayoutRunnable(EqualiserGadgetLayoutListener listener) {
		this.listener = listener;
	}


	@Override
	public void run() {

		if(listener.equaliserControl.isAdded()) {
			Drawable thumbDrawable = listener.equaliserControl.getResources().getDrawable(R.drawable.slider_thumb);
			thumbDrawable.getIntrinsicHeight();
		        listener.equaliserControl.preAmpSlider.setThumbOffset(thumbDrawable.getIntrinsicWidth() / 2);

			// By default the background's top margin is half the thumb height minus one pixel.
			int topMargin = (int)(thumbDrawable.getIntrinsicHeight() / 2 - 1);
			int topMarginValue = 0;

			// If 1.2 label heights exceed that margin, the background moves down to 1.2 label
			// heights and the slider moves down by the difference. E.g. thumb height 40 gives 19,
			// and label height 30 gives 36, so the background margin becomes 36 and the slider
			// margin 17.
			if (Math.round(listener.equaliserControl.preAmpValue.getHeight()*1.2) > topMargin) {
				topMarginValue = (int)Math.round(listener.equaliserControl.preAmpValue.getHeight()*1.2 - topMargin);
				topMargin = (int)Math.round(listener.equaliserControl.preAmpValue.getHeight()*1.2);
			}
			
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listener.equaliserControl.preAmpSliderBackground.getLayoutParams();
				 params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
				 listener.equaliserControl.preAmpSliderBackground.setLayoutParams(params);

				 RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) listener.equaliserControl.preAmpSlider.getLayoutParams();
				 params2.setMargins(params2.leftMargin, topMarginValue, params2.rightMargin, params2.bottomMargin);	
				 listener.equaliserControl.preAmpSlider.setLayoutParams(params2);

				 
				 // Padding each side by half the thumb height keeps the thumb inside the bar at
				 // both ends of the range.
				 listener.equaliserControl.preAmpSlider.setPadding(thumbDrawable.getIntrinsicHeight()/ 2, listener.equaliserControl.preAmpSlider.getPaddingTop(), thumbDrawable.getIntrinsicHeight()/ 2, listener.equaliserControl.preAmpSlider.getPaddingBottom());

					// This uses the same centring formula as the seek listener: the left edge,
					// plus progress/max of the padded track width, plus the left padding, then
					// minus half the label width.
					int leftMargin = listener.equaliserControl.preAmpSlider.getLeft() + 
							(listener.equaliserControl.preAmpSlider.getRight() - listener.equaliserControl.preAmpSlider.getPaddingRight() - (listener.equaliserControl.preAmpSlider.getLeft() + listener.equaliserControl.preAmpSlider.getPaddingLeft())) * listener.equaliserControl.preAmpSlider.getProgress()
									/ listener.equaliserControl.preAmpSlider.getMax();
					leftMargin += listener.equaliserControl.preAmpSlider.getPaddingLeft();

					final RelativeLayout.LayoutParams labelMargins = (RelativeLayout.LayoutParams) listener.equaliserControl.preAmpValue.getLayoutParams();
					labelMargins.leftMargin = leftMargin - listener.equaliserControl.preAmpValue.getWidth() / 2;

					listener.equaliserControl.preAmpValue.setLayoutParams(labelMargins);

		
		}
	}
}
