/*
 * Stand-in for the support library's obfuscated name of Fragment (android.support.v4.app.r):
 * everything is on Fragment, so both names can be used on one object.
 */
package android.support.v4.app;

public abstract class r extends Fragment {
}
