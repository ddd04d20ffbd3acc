// Stands in for the Android support library's FragmentTransaction: fragments to add and replace in
// their containers, run by the fragment manager at once when committed.
package android.support.v4.app;

import java.util.ArrayList;

public final class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<FragmentManager.Op> mOps = new ArrayList<FragmentManager.Op>();
    private boolean mAddToBackStack;
    private CharSequence mTitle;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    /** Adds the transaction to the back stack (entry names are not used here). */
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /** Sets the back-stack entry's title. */
    public FragmentTransaction setBreadCrumbTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    /** Adds a fragment to a container. */
    public FragmentTransaction add(int containerId, Fragment fragment) {
        mOps.add(new FragmentManager.Op(false, containerId, fragment));
        return this;
    }

    /** Replaces the fragments in a container. */
    public FragmentTransaction replace(int containerId, Fragment fragment) {
        mOps.add(new FragmentManager.Op(true, containerId, fragment));
        return this;
    }

    /** Replaces the fragments in a container (tags are not used here). */
    public FragmentTransaction replace(int containerId, Fragment fragment, String tag) {
        return replace(containerId, fragment);
    }

    /** Commits the transaction. */
    public int commit() {
        return mManager.commit(mOps, mAddToBackStack, mTitle);
    }
}
