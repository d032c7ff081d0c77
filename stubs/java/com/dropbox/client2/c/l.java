// Stand-in for the Dropbox Core SDK's AppKeyPair (obfuscated com.dropbox.client2.c.l).
package com.dropbox.client2.c;

public class l {
	public final String a;
	public final String b;

	public l(String key, String secret) {
		this.a = key;
		this.b = secret;
	}
}
