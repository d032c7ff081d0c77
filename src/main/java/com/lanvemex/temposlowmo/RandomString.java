/*
 * Builds strings of the constructor's length from 62 letters and digits, using SecureRandom.
 */
package com.lanvemex.temposlowmo;

import java.security.SecureRandom;

/**
 * Random alphanumeric strings of a fixed length.
 */
public class RandomString {

    private static final char[] SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    private final SecureRandom random = new SecureRandom();
    /**
     * Reused by every call to next; new String copies it, so returned strings are unaffected by
     * later calls.
     */
    private final char[] buf;

    public RandomString(int length) {
        buf = new char[length];
    }

    public String next() {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = SYMBOLS[random.nextInt(SYMBOLS.length)];
        }
        return new String(buf);
    }
}
