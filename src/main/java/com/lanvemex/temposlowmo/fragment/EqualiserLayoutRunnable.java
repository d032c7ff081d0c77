/*
 * Aligns every equaliser band after layout. It reads parallel lists on the fragment, where index i
 * of sliders, backgrounds, value labels and band labels belongs to the same band, so every list
 * must be at least as long as sliders.
 */
package com.lanvemex.temposlowmo.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

class EqualiserLayoutRunnable implements Runnable {

	final EqualiserLayoutListener	listener;
	
	EqualiserLayoutRunnable(EqualiserLayoutListener listener) {
		this.listener = listener;
	}


	@Override
	public void run() {
		// The first pass aligns each band while the thumb offset still has its old value.
		for (int i = 0; i < listener.fragment.sliders.size(); i++) {
			final SeekBar seekbar = listener.fragment.sliders.get(i);
			final View sliderBackground = listener.fragment.sliderBackgrounds.get(i);
			final TextView sliderValue = listener.fragment.sliderValues.get(i);
			final TextView sliderLabel = listener.fragment.sliderLabels.get(i);

			listener.fragment.alignSlider(seekbar, sliderBackground, sliderValue, sliderLabel);

		}

		for (int i = 0; i < listener.fragment.sliders.size(); i++) {
			final SeekBar seekbar = listener.fragment.sliders.get(i);
			final TextView seekLabelView = listener.fragment.sliderValues.get(i);

			// The second pass sets the thumb offset to half the thumb width, aligns the band
			// again, then centres the value label over the thumb.
			int offset = listener.thumbDrawable.getIntrinsicWidth() / 2;
			seekbar.setThumbOffset(offset);
			listener.fragment.alignSlider(seekbar, listener.fragment.sliderBackgrounds.get(i), seekLabelView, listener.fragment.sliderLabels.get(i));

			final RelativeLayout.LayoutParams seekbarParams = (RelativeLayout.LayoutParams) seekbar.getLayoutParams();

			// The left padding is added inside one expression. E.g. left 0, right 200, paddings
			// 10, progress 50 of 100 gives 0 + 10 + 180 * 50 / 100 = 100.
			int leftMargin = seekbar.getLeft() + seekbar.getPaddingLeft() + 
					(seekbar.getRight() - seekbar.getPaddingRight() - (seekbar.getLeft() + seekbar.getPaddingLeft())) * seekbar.getProgress()
							/ seekbar.getMax();

			final RelativeLayout.LayoutParams labelMargins = (RelativeLayout.LayoutParams) seekLabelView.getLayoutParams();
			labelMargins.leftMargin = leftMargin - seekLabelView.getWidth() / 2;

			seekLabelView.setLayoutParams(labelMargins);
		}
	}
}
