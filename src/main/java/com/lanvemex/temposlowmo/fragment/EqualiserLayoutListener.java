/*
 * On the equaliser fragment's first global layout, removes itself so it runs once. If the fragment
 * is still added to an activity, it posts EqualiserLayoutRunnable carrying the thumb drawable used
 * to size the band sliders.
 */
package com.lanvemex.temposlowmo.fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.ViewTreeObserver;

class EqualiserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final EqualiserFragment	fragment;
	final Drawable	thumbDrawable;

	EqualiserLayoutListener(EqualiserFragment fragment, Drawable thumbDrawable) {
		this.fragment = fragment;
		this.thumbDrawable = thumbDrawable;
	}


	@Override
	public void onGlobalLayout() {
		fragment.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

		// If we are still attached to an activity, align the progress
		// handles with their progresslabels.
		//
		final FragmentActivity activity = fragment.getActivity();

		// Skipping while detached avoids touching views of a fragment that has left its activity.
		if (fragment.isAdded() && (activity != null)) {
			new Handler().post(new EqualiserLayoutRunnable(this));
		}
	}
}
