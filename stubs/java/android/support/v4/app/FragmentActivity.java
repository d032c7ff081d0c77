/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity: hosts the fragments
 * that its layout names in <fragment android:name|class="..." android:id="..."> tags. Each tag's
 * fragment is made with its no-argument constructor, attached, and asked for its view with the real
 * parent as container; that view takes the tag's place (and id). The first onStart after
 * setContentView brings onActivityCreated; resume, pause and destroy are handed on.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentActivity extends Activity {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final FragmentManager mFragments = new FragmentManager();
    private final List<Fragment> mNotYetCreated = new ArrayList<Fragment>();
    private final Map<Integer, Fragment> mPermissionRequests = new HashMap<Integer, Fragment>();

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String className = attrs.getClassAttribute();
        if (className == null) {
            className = attrs.getAttributeValue(ANDROID_NS, "name");
        }
        int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(className, true, getClassLoader()).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to instantiate fragment " + className, e);
        }
        fragment.mFragmentId = id;
        fragment.mActivity = this;
        mFragments.mAdded.add(fragment);
        fragment.onAttach(this);
        // Saved state is always null here, unlike the support library, which hands a re-created
        // fragment its saved state.
        View view = fragment.onCreateView(getLayoutInflater(), (ViewGroup) parent, null);
        if (view == null) {
            throw new IllegalStateException("Fragment " + className + " did not create a view.");
        }
        if (id != View.NO_ID) {
            view.setId(id);
        }
        fragment.mView = view;
        mNotYetCreated.add(fragment);
        return view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        while (!mNotYetCreated.isEmpty()) {
            mNotYetCreated.remove(0).onActivityCreated(null);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        for (Fragment fragment : new ArrayList<Fragment>(mFragments.mAdded)) {
            fragment.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (Fragment fragment : new ArrayList<Fragment>(mFragments.mAdded)) {
            fragment.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Fragment fragment : new ArrayList<Fragment>(mFragments.mAdded)) {
            fragment.onDestroy();
            fragment.mActivity = null;
        }
        mFragments.mAdded.clear();
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        // Keyed by the bare request code, so a later request with the same code from another
        // fragment takes over the answer. The support library instead packs the fragment's index
        // into the code's upper bits and accepts only codes that fit the lower 16 bits.
        mPermissionRequests.put(requestCode, fragment);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = mPermissionRequests.remove(requestCode);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
