/*
 * Receives a MeasuredView's new and old width and height, in pixels.
 */
package com.lanvemex.temposlowmo.view;

public interface MeasuredViewSizeChangeListener {

	public void onSizeChanged(int w, int h, int oldw, int oldh);

}
