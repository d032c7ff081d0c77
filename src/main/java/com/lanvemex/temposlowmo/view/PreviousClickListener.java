/*
 * A click handler that moves the shared scroll view one page back. It reads the view's current
 * index and asks it to scroll to the previous index.
 */
package com.lanvemex.temposlowmo.view;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
    final NonScrollingHorizontalScrollView scrollView;

    PreviousClickListener(NonScrollingHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onClick(View v) {
        int currentViewIndex = scrollView.getCurrentViewIndex();
        scrollView.scrollToViewAtIndex(currentViewIndex - 1);
    }

}
