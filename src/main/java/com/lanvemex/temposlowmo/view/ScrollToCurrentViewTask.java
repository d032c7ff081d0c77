/*
 * A Runnable that jumps the scroll view straight to the page at its initialViewIndex. Each page is
 * taken to be one measured width of the scroll view.
 */
package com.lanvemex.temposlowmo.view;

class ScrollToCurrentViewTask implements Runnable {
    final NonScrollingHorizontalScrollView scrollView;

    ScrollToCurrentViewTask(NonScrollingHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        if (scrollView.initialViewIndex > 0 && scrollView.getNoViews() > scrollView.initialViewIndex) {
            int initialViewWidth = scrollView.getMeasuredWidth();
            // For example, index 2 with a measured width of 720 px scrolls to x 1440. Index 0, or
            // an index not below getNoViews, leaves the position unchanged.
            int scrollToPosition = scrollView.initialViewIndex * initialViewWidth;
            scrollView.scrollTo(scrollToPosition, 0);
        }
    }
}
