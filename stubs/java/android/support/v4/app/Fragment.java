/*
 * Stand-in for the Android support library's android.support.v4.app.Fragment (not served on Maven
 * Central). It carries the real member names and the obfuscated aliases the app's code calls:
 * d = onActivityCreated, q = onResume, r = onPause, s = onDestroy, p = getView, i = getActivity,
 * j = getResources, m = isAdded, h = getContext. The host (FragmentActivity) calls the real
 * lifecycle names; these hand on to the aliases, whose base versions do nothing.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity mActivity;
    View mView;
    int mFragmentId;

    public Fragment() {
    }

    public void onAttach(Activity activity) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    public void onResume() {
        q();
    }

    public void onPause() {
        r();
    }

    public void onDestroy() {
        s();
    }

    public void d(Bundle savedInstanceState) {
    }

    public void q() {
    }

    public void r() {
    }

    public void s() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        mActivity.requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public final View getView() {
        return mView;
    }

    public final View p() {
        return getView();
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public final FragmentActivity i() {
        return getActivity();
    }

    public Context getContext() {
        return mActivity;
    }

    public final Context h() {
        return getContext();
    }

    public final Resources getResources() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mActivity.getResources();
    }

    public final Resources j() {
        return getResources();
    }

    public final boolean isAdded() {
        return mActivity != null;
    }

    public final boolean m() {
        return isAdded();
    }
}
