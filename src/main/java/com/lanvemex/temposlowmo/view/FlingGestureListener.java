/*
 * Turns horizontal flings into one-page moves on a NonScrollingHorizontalScrollView.
 * GestureDetector calls onFling with the press and release events. The listener compares their x
 * positions and the horizontal speed, then asks the scroll view to move to the neighbouring view
 * index if one exists. Every other gesture callback does nothing and reports the event as not
 * handled.
 */
package com.lanvemex.temposlowmo.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingGestureListener implements GestureDetector.OnGestureListener {
    final NonScrollingHorizontalScrollView scrollView;

    FlingGestureListener(NonScrollingHorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int currentView = scrollView.getCurrentViewIndex();
        // A fling counts only if the finger travelled more than 120 px and moved faster than 200
        // px/s. For example, a fling from x 400 to x 250 covers 150 px, so at a velocity of -900
        // it moves to the next index.
        if (e1.getX() - e2.getX() > 120f && Math
                .abs(velocityX) > 200f) {
            // right to left swipe
            if (currentView + 1 < scrollView.getNoViews()) {
                scrollView.scrollToViewAtIndex(currentView + 1);
            }
        } else if (e2.getX() - e1.getX() > 120f &&
                Math.abs(velocityX) > 200f) {
            // left to right swipe
            if (currentView - 1 >= 0) scrollView.scrollToViewAtIndex(currentView - 1);
        }
        // This returns false even when a page change was started, so the event is never reported
        // as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
