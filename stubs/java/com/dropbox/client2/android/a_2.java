// Stand-in for the Dropbox Core SDK's AndroidAuthSession (obfuscated
// com.dropbox.client2.android.a_2). Sign-in is a plain stand-in: starting it opens the stand-in
// AuthActivity, which grants a token at once; finishing it takes that token, and the session is
// linked from then on.
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.c.k;
import com.dropbox.client2.c.l;

public class a_2 {
	private final l appKeyPair;
	private String oauth2Token;
	private k tokenPair;

	public a_2(l appKeyPair) {
		this.appKeyPair = appKeyPair;
	}

	/** isLinked. */
	public boolean h() {
		return oauth2Token != null || tokenPair != null;
	}

	/** startOAuth2Authentication: opens the sign-in screen. */
	public void a(Context context) {
		AuthActivity.result = null;
		Intent intent = new Intent(context, AuthActivity.class);
		intent.putExtra("appKey", appKeyPair.a);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** authenticationSuccessful. */
	public boolean a() {
		return AuthActivity.result != null;
	}

	/** finishAuthentication. */
	public void b() {
		if (AuthActivity.result == null) {
			throw new IllegalStateException("No sign-in has finished");
		}
		oauth2Token = AuthActivity.result;
		AuthActivity.result = null;
	}

	public void a(String oauth2Token) {
		this.oauth2Token = oauth2Token;
	}

	public void a(k tokenPair) {
		this.tokenPair = tokenPair;
	}

	public String e() {
		return oauth2Token;
	}

	public k d() {
		return tokenPair;
	}
}
