package com.lanvemex.temposlowmo.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.client2.a.a_2;
import com.dropbox.client2.a.c;
import com.dropbox.client2.a.e;
import com.dropbox.client2.c.k;
import com.dropbox.client2.c.l;
import com.dropbox.client2.f;
import com.dropbox.client2.j;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps the Dropbox API with a session whose access token persists in the DROPBOX_PREFS
 * preferences.
 */
public class DropboxClient {
	private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
	private static final String ACCOUNT_PREFS_NAME = "DROPBOX_PREFS";
	private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
	private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";

	private Context context;
	private com.dropbox.client2.a_2 api;

	public DropboxClient(Context context) {
		this.context = context;
		// The session gets stored keys before the API wraps it, so a linked account survives
		// restarts.
		com.dropbox.client2.android.a_2 session = createSession();
		api = new com.dropbox.client2.a_2(session);
	}

	public boolean isLinked() {
		return ((com.dropbox.client2.android.a_2) api.a()).h();
	}

	public void unlink() {
		((com.dropbox.client2.android.a_2) api.a()).a(context);
	}

	/**
	 * Returns false and stores nothing when either step fails; IllegalStateException is logged,
	 * not thrown.
	 */
	public boolean finishAuthentication() {
		com.dropbox.client2.android.a_2 session = (com.dropbox.client2.android.a_2) api.a();
		if (session.a()) {
			try {
				((com.dropbox.client2.android.a_2) api.a()).b();
				Log.i("DROPBOX_ACTIVITY", "Dropbox authention success");
				storeKeys(session);
				return true;
			} catch (IllegalStateException e) {
				Log.i("DROPBOX_ACTIVITY", "Error authenticating", e);
			}
		}
		return false;
	}

	public f getMetadata(String path) throws a_2 {
		return api.a(path, 0, null, true, null);
	}

	public void downloadFile(String path, String rev, OutputStream out, j l) 
			throws c, e {
		api.a(path, rev, out, l);
	}

	public void uploadFile(String fileEntry, long length, InputStream fis, j l) throws a_2 {
		// fileEntry is a name under the /exportedFiles/ folder, not a full path.
		api.a("/exportedFiles/" + fileEntry, fis, length, l);
	}

	private com.dropbox.client2.android.a_2 createSession() {
		l appKeyPair = new l(APP_KEY, APP_SECRET);
		com.dropbox.client2.android.a_2 session = new com.dropbox.client2.android.a_2(appKeyPair);
		loadKeys(session);
		return session;
	}

	private void loadKeys(com.dropbox.client2.android.a_2 session) {
		SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, 0);
		String key = prefs.getString(ACCESS_KEY_NAME, null);
		String secret = prefs.getString(ACCESS_SECRET_NAME, null);
		// Both values must be non-empty; otherwise the session starts without a token.
		if (key != null && secret != null && key.length() != 0 && secret.length() != 0) {
			if (key.equals("oauth2:")) {
				// If the key is set to "oauth2:", then we can assume the token
				// is for OAuth 2.
				session.a(secret);
			} else {
				// Otherwise the key and secret form a token pair.
				session.a(new k(key, secret));
			}
		}
	}

    private void storeKeys(com.dropbox.client2.android.a_2 session) {
        // An OAuth 2 token is checked first and wins. If neither token exists, nothing is written.
        String oauth2AccessToken = session.e();
        if (oauth2AccessToken != null) {
            SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, 0);
            SharedPreferences.Editor edit = prefs.edit();
            // This must match the marker loadKeys checks, or the token reloads as a key and secret
            // pair.
            edit.putString(ACCESS_KEY_NAME, "oauth2:");
            edit.putString(ACCESS_SECRET_NAME, oauth2AccessToken);
            // commit writes synchronously, so the keys are on disk before true is returned.
            edit.commit();
            return;
        }
        k oauth1AccessToken = session.d();
        if (oauth1AccessToken != null) {
            SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, 0);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(ACCESS_KEY_NAME, oauth1AccessToken.a);
            edit.putString(ACCESS_SECRET_NAME, oauth1AccessToken.b);
            edit.commit();
            return;
        }
    }
}
