// Stands in for the Android support library's FragmentManager: adds, replaces and removes an
// activity's fragments in their container views, keeps the back stack and drives each fragment's
// lifecycle. Transactions run at once when committed.
package android.support.v4.app;

import android.support.v7.a.w;
import android.view.ViewGroup;

import java.util.ArrayList;

public class af {
    final w mActivity;
    private final ArrayList<Fragment> mAdded = new ArrayList<Fragment>();
    private final ArrayList<BackStackEntry> mBackStack = new ArrayList<BackStackEntry>();
    private final ArrayList<ah> mListeners = new ArrayList<ah>();

    public af(w activity) {
        mActivity = activity;
    }

    /** Begins a transaction. */
    public Transaction a() {
        return new Transaction();
    }

    /** The fragment shown last in this container, or null. */
    public Fragment a(int containerId) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == containerId) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    public void a(ah listener) {
        mListeners.add(listener);
    }

    /** Pops the back stack: with flag 1 (inclusive) and no name, every entry; else the top one. */
    public void a(String name, int flags) {
        popTo(name == null && (flags & 1) != 0 ? 0 : mBackStack.size() - 1);
    }

    public BackStackEntry b(int index) {
        return mBackStack.get(index);
    }

    /** Pops the top back-stack entry. */
    public void c() {
        popTo(mBackStack.size() - 1);
    }

    public int e() {
        return mBackStack.size();
    }

    private void popTo(int size) {
        if (size < 0 || size >= mBackStack.size()) {
            return;
        }
        while (mBackStack.size() > size) {
            BackStackEntry entry = mBackStack.remove(mBackStack.size() - 1);
            for (int i = entry.mOps.size() - 1; i >= 0; i--) {
                Op op = entry.mOps.get(i);
                remove(op.mFragment, false);
                for (Fragment removed : op.mRemoved) {
                    add(removed, removed.mContainerId);
                }
            }
        }
        for (ah listener : new ArrayList<ah>(mListeners)) {
            listener.onBackStackChanged();
        }
    }

    private void add(Fragment fragment, int containerId) {
        fragment.mContainerId = containerId;
        mAdded.add(fragment);
        if (fragment.mActivity == null) {
            fragment.mActivity = mActivity;
            fragment.onAttach(mActivity);
            fragment.onCreate(null);
        }
        ViewGroup container = (ViewGroup) mActivity.findViewById(containerId);
        fragment.mView = fragment.onCreateView(mActivity.getLayoutInflater(), container, null);
        if (fragment.mView != null) {
            container.addView(fragment.mView);
            fragment.onViewCreated(fragment.mView, null);
        }
        if (mActivity.isFragmentsResumed()) {
            fragment.mResumed = true;
            fragment.onResume();
        }
    }

    /** Takes the fragment off the screen; a fragment kept for the back stack stays attached. */
    private void remove(Fragment fragment, boolean keep) {
        mAdded.remove(fragment);
        if (fragment.mResumed) {
            fragment.mResumed = false;
            fragment.onPause();
        }
        if (fragment.mView != null) {
            ((ViewGroup) fragment.mView.getParent()).removeView(fragment.mView);
            fragment.onDestroyView();
            fragment.mView = null;
        }
        if (!keep) {
            fragment.onDestroy();
            if (fragment.mLoaderManager != null) {
                fragment.mLoaderManager.destroy();
            }
            fragment.onDetach();
            fragment.mActivity = null;
        }
    }

    /** Called by the activity as it resumes, pauses and is destroyed. */
    public void dispatchResume() {
        for (Fragment fragment : new ArrayList<Fragment>(mAdded)) {
            if (!fragment.mResumed) {
                fragment.mResumed = true;
                fragment.onResume();
            }
        }
    }

    public void dispatchPause() {
        for (Fragment fragment : new ArrayList<Fragment>(mAdded)) {
            if (fragment.mResumed) {
                fragment.mResumed = false;
                fragment.onPause();
            }
        }
    }

    public void dispatchDestroy() {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            remove(mAdded.get(i), false);
        }
    }

    static final class Op {
        final boolean mReplace;
        final int mContainerId;
        final Fragment mFragment;
        final ArrayList<Fragment> mRemoved = new ArrayList<Fragment>();

        Op(boolean replace, int containerId, Fragment fragment) {
            mReplace = replace;
            mContainerId = containerId;
            mFragment = fragment;
        }
    }

    public static final class BackStackEntry {
        final CharSequence mTitle;
        final ArrayList<Op> mOps;

        BackStackEntry(CharSequence title, ArrayList<Op> ops) {
            mTitle = title;
            mOps = ops;
        }

        /** The entry's title. */
        public CharSequence a() {
            return mTitle;
        }
    }

    public final class Transaction {
        private final ArrayList<Op> mOps = new ArrayList<Op>();
        private boolean mAddToBackStack;
        private CharSequence mTitle;

        /** Adds the transaction to the back stack (entry names are not used here). */
        public Transaction a(String name) {
            mAddToBackStack = true;
            return this;
        }

        /** Sets the back-stack entry's title. */
        public Transaction a(CharSequence title) {
            mTitle = title;
            return this;
        }

        /** Adds a fragment to a container. */
        public Transaction a(int containerId, Fragment fragment) {
            mOps.add(new Op(false, containerId, fragment));
            return this;
        }

        /** Replaces the fragments in a container. */
        public Transaction b(int containerId, Fragment fragment) {
            mOps.add(new Op(true, containerId, fragment));
            return this;
        }

        /** Replaces the fragments in a container (tags are not used here). */
        public Transaction b(int containerId, Fragment fragment, String tag) {
            return b(containerId, fragment);
        }

        /** Commits the transaction. */
        public int b() {
            for (Op op : mOps) {
                if (op.mReplace) {
                    for (int i = 0; i < mAdded.size(); i++) {
                        if (mAdded.get(i).mContainerId == op.mContainerId) {
                            op.mRemoved.add(mAdded.get(i));
                        }
                    }
                    for (Fragment removed : op.mRemoved) {
                        remove(removed, mAddToBackStack);
                    }
                }
                add(op.mFragment, op.mContainerId);
            }
            if (!mAddToBackStack) {
                return -1;
            }
            mBackStack.add(new BackStackEntry(mTitle, mOps));
            for (ah listener : new ArrayList<ah>(mListeners)) {
                listener.onBackStackChanged();
            }
            return mBackStack.size() - 1;
        }
    }
}
