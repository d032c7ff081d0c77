/*
 * A callback that receives a view's new and previous width and height after a size change.
 */
package com.lanvemex.temposlowmo.view;

public interface SizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);

}
