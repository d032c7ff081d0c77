// Stand-in for the Dropbox Core SDK's AccessTokenPair (obfuscated com.dropbox.client2.c.k).
package com.dropbox.client2.c;

public class k {
	public final String a;
	public final String b;

	public k(String key, String secret) {
		this.a = key;
		this.b = secret;
	}
}
