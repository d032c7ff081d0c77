/*
 * Closes a dialog opened from ExportEmailClickListener by posting PostDismissRunnable to that
 * listener's activity handler.
 */
package com.lanvemex.temposlowmo.activity;

import android.view.View;

import com.lanvemex.temposlowmo.controls.MessageDialog;

class PostDismissClickListener implements View.OnClickListener {
	final ExportEmailClickListener	owner;
	final MessageDialog				dialog;

	PostDismissClickListener(ExportEmailClickListener owner,
			MessageDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.activity.uiHandler.post(new PostDismissRunnable(this));
	}
}
