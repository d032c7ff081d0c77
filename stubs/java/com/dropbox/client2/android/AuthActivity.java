// Stand-in for the Dropbox Core SDK's sign-in screen (com.dropbox.client2.android.AuthActivity,
// declared in the manifest): it signs in at once with a new token and closes, so the screen that
// started it resumes and finishes the sign-in.
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class AuthActivity extends Activity {
	/** The token of the last finished sign-in, until the session takes it. */
	static String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = UUID.randomUUID().toString();
		finish();
	}
}
