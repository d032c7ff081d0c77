/*
 * Closes the dialog held by PostDismissClickListener when run on the UI handler.
 */
package com.lanvemex.temposlowmo.activity;

class PostDismissRunnable implements Runnable {
	final PostDismissClickListener	task;

	PostDismissRunnable(PostDismissClickListener task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.dialog.dismiss();
	}
}
