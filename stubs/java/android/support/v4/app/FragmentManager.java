/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager: the fragments that a
 * FragmentActivity created from <fragment> tags, found by the id the tag gives.
 */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final List<Fragment> mAdded = new ArrayList<Fragment>();

    public Fragment findFragmentById(int id) {
        for (Fragment fragment : mAdded) {
            if (fragment.mFragmentId == id) {
                return fragment;
            }
        }
        return null;
    }
}
