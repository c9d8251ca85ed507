/*
 * Debug logging that discards every message; the tagged form ignores its tag.
 */
package com.galberio.privacyoverlay;

public class Logger {
    @SuppressWarnings("EmptyMethod")
    public static void d(String msg) {
    }
    @SuppressWarnings("EmptyMethod")
    public static void d(String TAG, String msg) {
        d(msg);
    }
}
