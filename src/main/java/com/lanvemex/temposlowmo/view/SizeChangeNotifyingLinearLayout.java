/*
 * A LinearLayout that passes each size change on to at most one SizeChangedListener, after doing
 * its own handling. Setting a new listener replaces the old one, and setting null stops the
 * forwarding.
 */
package com.lanvemex.temposlowmo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SizeChangeNotifyingLinearLayout extends LinearLayout {

    public SizeChangeNotifyingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeChangeNotifyingLinearLayout(Context context) {
        super(context);
    }

    private SizeChangedListener sizeChangeListener;

    public void setSizeChangeListener(SizeChangedListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        // The superclass runs first so the layout's own state is updated before the listener
        // reacts. The null check makes the listener optional.
        if(sizeChangeListener != null) sizeChangeListener.onSizeChanged(w,h,oldw,oldh);
    }

}
