/*
 * Wraps the Dropbox Core API session and exposes metadata, download and upload calls. At
 * construction it builds the session from the app key pair and restores any access token saved in
 * the DROPBOX_PREFS preferences. Linking takes two steps: startAuthentication opens the OAuth 2
 * flow, and finishAuthentication, called once that flow returns, completes the session and saves
 * the token so the next instance is linked at construction. loadKeys and storeKeys share one
 * preferences format, in which the key slot holds either the marker "oauth2:" or an OAuth 1 key.
 */
package com.lanvemex.temposlowmo.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.Entry;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxClient {
	private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
	private static final String ACCOUNT_PREFS_NAME = "DROPBOX_PREFS";
	private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
	private static final String ACCESS_SECRET_NAME = "ACCESS_SECRET";

	private Context context;
	private DropboxAPI api;

	public DropboxClient(Context context) {
		this.context = context;
		AndroidAuthSession session = createSession();
		api = new DropboxAPI(session);
	}

	public boolean isLinked() {
		return api.getSession().isLinked();
	}

	public void startAuthentication() {
		api.getSession().startOAuth2Authentication(context);
	}

	/**
	 * Returns false when the flow did not succeed or finishing it throws IllegalStateException;
	 * only on true has the token been written to preferences.
	 */
	public boolean finishAuthentication() {
		AndroidAuthSession session = api.getSession();
		if (session.authenticationSuccessful()) {
			try {
				api.getSession().finishAuthentication();
				Log.i("DROPBOX_ACTIVITY", "Dropbox authention success");
				storeKeys(session);
				return true;
			} catch (IllegalStateException e) {
				Log.i("DROPBOX_ACTIVITY", "Error authenticating", e);
			}
		}
		return false;
	}

	/**
	 * Passes no hash and no revision and asks for the listing of children (list true), so a folder
	 * path returns its contents.
	 */
	public Entry getMetadata(String path) throws DropboxException {
		return api.metadata(path, 0, null, true, null);
	}

	public void downloadFile(String path, String rev, OutputStream out, ProgressListener l) 
			throws DropboxServerException, DropboxPartialFileException {
		api.getFile(path, rev, out, l);
	}

	/**
	 * Always writes under /exportedFiles/, overwriting any file of the same name; for example
	 * "take1.mp3" lands at /exportedFiles/take1.mp3.
	 */
	public void uploadFile(String fileEntry, long length, InputStream fis, ProgressListener l) throws FileNotFoundException, DropboxException {
		api.putFileOverwrite("/exportedFiles/" + fileEntry, fis, length, l);
	}

	private AndroidAuthSession createSession() {
		AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
		AndroidAuthSession session = new AndroidAuthSession(appKeyPair);
		loadKeys(session);
		return session;
	}

	private void loadKeys(AndroidAuthSession session) {
		SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
		String key = prefs.getString(ACCESS_KEY_NAME, null);
		String secret = prefs.getString(ACCESS_SECRET_NAME, null);
		// Missing or empty values leave the session unlinked rather than setting a blank token.
		if (key != null && secret != null && key.length() != 0 && secret.length() != 0) {
			if (key.equals("oauth2:")) {
				// If the key is set to "oauth2:", then we can assume the token
				// is for OAuth 2.
				session.setOAuth2AccessToken(secret);
			} else {
				// Otherwise the key and secret form a token pair.
				session.setAccessTokenPair(new AccessTokenPair(key, secret));
			}
		}
	}

    /**
     * Prefers the OAuth 2 token and stores the "oauth2:" marker as the key so loadKeys can tell
     * the two formats apart; commit writes synchronously. If the session holds neither token,
     * nothing is stored.
     */
    private void storeKeys(AndroidAuthSession session) {
        String oauth2AccessToken = session.getOAuth2AccessToken();
        if (oauth2AccessToken != null) {
            SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(ACCESS_KEY_NAME, "oauth2:");
            edit.putString(ACCESS_SECRET_NAME, oauth2AccessToken);
            edit.commit();
            return;
        }
        AccessTokenPair oauth1AccessToken = session.getAccessTokenPair();
        if (oauth1AccessToken != null) {
            SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(ACCESS_KEY_NAME, oauth1AccessToken.key);
            edit.putString(ACCESS_SECRET_NAME, oauth1AccessToken.secret);
            edit.commit();
            return;
        }
    }
}
