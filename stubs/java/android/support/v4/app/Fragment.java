/*
 * Stand-in for the Android support library's android.support.v4.app.Fragment (not served on Maven
 * Central), with the members the app's code calls. The host (FragmentActivity) calls the
 * lifecycle methods, whose base versions do nothing.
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
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        // Before attachment mActivity is null, so this throws NullPointerException, unlike the
        // support library, which throws IllegalStateException.
        mActivity.requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public final View getView() {
        return mView;
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public final Resources getResources() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mActivity.getResources();
    }

    public final boolean isAdded() {
        return mActivity != null;
    }
}
