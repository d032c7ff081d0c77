/*
 * Stand-in for the support library's obfuscated name of FragmentActivity (android.support.v4.app.u):
 * a supertype of FragmentActivity, so Fragment.i() can be typed either way.
 */
package android.support.v4.app;

import android.app.Activity;

public class u extends Activity {
}
