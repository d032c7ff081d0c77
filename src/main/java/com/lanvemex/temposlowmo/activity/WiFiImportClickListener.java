/*
 * Opens the Wi-Fi import screen once storage permission is available.
 */
package com.lanvemex.temposlowmo.activity;

import android.content.Intent;
import android.view.View;

class WiFiImportClickListener implements View.OnClickListener {
	final MainActivity	activity;

	WiFiImportClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!activity.checkStoragePermissions())
			return;

		Intent intent = new Intent(activity.getApplicationContext(), WiFiImportActivity.class);
		// Request code 100 is shared with the other import screens.
		activity.startActivityForResult(intent, 100);
	}
}
