/*
 * Stand-in for the support library's android.support.v4.content.ContextCompat: checkSelfPermission
 * is the platform call, which every API level this app runs on has.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
