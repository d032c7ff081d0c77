/*
 * A Runnable that updates the scroll view's button visibility for its current view index. It
 * reaches the view through the listener that posted it.
 */
package com.lanvemex.temposlowmo.view;

class SnapToCurrentViewTask implements Runnable {
    final ScrollViewSizeListener listener;

    SnapToCurrentViewTask(ScrollViewSizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.scrollView.updateButtonVisibility(listener.scrollView.getCurrentViewIndex());
    }
}
