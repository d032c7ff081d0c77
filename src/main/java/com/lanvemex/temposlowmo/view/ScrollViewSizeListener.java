/*
 * Logs each size change of the watched layout and queues a SnapToCurrentViewTask, which refreshes
 * the scroll view's buttons.
 */
package com.lanvemex.temposlowmo.view;

import android.os.Handler;
import android.util.Log;

class ScrollViewSizeListener implements SizeChangedListener {

    final NonScrollingHorizontalScrollView scrollView;

    ScrollViewSizeListener(NonScrollingHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("NON_SCROLLING_HORIZONTAL_SCROLL_VIEW", "NON_SCROLLING_HORIZONTAL_SCROLL_VIEW" +
                " onSizeChanged");

        // Posting runs the refresh after the current layout callback returns instead of inside it.
        // The new Handler is tied to the looper of the calling thread.
        new Handler().post(new SnapToCurrentViewTask(this));
    }

}
