// Stand-in for the Dropbox Core SDK's AndroidAuthSession
// (com.dropbox.client2.android.AndroidAuthSession). Sign-in is a plain stand-in: starting it
// opens the stand-in AuthActivity, which grants a token at once; finishing it takes that token,
// and the session is linked from then on.
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

public class AndroidAuthSession {
	private final AppKeyPair appKeyPair;
	private String oauth2Token;
	private AccessTokenPair tokenPair;

	public AndroidAuthSession(AppKeyPair appKeyPair) {
		this.appKeyPair = appKeyPair;
	}

	public boolean isLinked() {
		return oauth2Token != null || tokenPair != null;
	}

	/** Opens the sign-in screen. */
	public void startOAuth2Authentication(Context context) {
		AuthActivity.result = null;
		Intent intent = new Intent(context, AuthActivity.class);
		intent.putExtra("appKey", appKeyPair.key);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public boolean authenticationSuccessful() {
		return AuthActivity.result != null;
	}

	public void finishAuthentication() {
		if (AuthActivity.result == null) {
			throw new IllegalStateException("No sign-in has finished");
		}
		oauth2Token = AuthActivity.result;
		AuthActivity.result = null;
	}

	public void setOAuth2AccessToken(String oauth2Token) {
		this.oauth2Token = oauth2Token;
	}

	public void setAccessTokenPair(AccessTokenPair tokenPair) {
		this.tokenPair = tokenPair;
	}

	public String getOAuth2AccessToken() {
		return oauth2Token;
	}

	public AccessTokenPair getAccessTokenPair() {
		return tokenPair;
	}
}
