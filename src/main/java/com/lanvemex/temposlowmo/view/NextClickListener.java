/*
 * A click handler that moves the shared scroll view one page forward. It reads the view's current
 * index and asks it to scroll to the next index.
 */
package com.lanvemex.temposlowmo.view;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final NonScrollingHorizontalScrollView scrollView;

    NextClickListener(NonScrollingHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        int currentViewIndex = scrollView.getCurrentViewIndex();
        scrollView.scrollToViewAtIndex(currentViewIndex + 1);
    }

}
