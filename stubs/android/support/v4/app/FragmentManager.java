// Stands in for the Android support library's FragmentManager: adds, replaces and removes an
// activity's fragments in their container views, keeps the back stack and drives each fragment's
// lifecycle. Transactions run at once when committed.
package android.support.v4.app;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = 1;

    final AppCompatActivity mActivity;
    private final ArrayList<Fragment> mAdded = new ArrayList<Fragment>();
    private final ArrayList<BackStackEntry> mBackStack = new ArrayList<BackStackEntry>();
    private final ArrayList<OnBackStackChangedListener> mListeners = new ArrayList<OnBackStackChangedListener>();

    public FragmentManager(AppCompatActivity activity) {
        mActivity = activity;
    }

    /** Begins a transaction. */
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The fragment shown last in this container, or null. */
    public Fragment findFragmentById(int containerId) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (mAdded.get(i).mContainerId == containerId) {
                return mAdded.get(i);
            }
        }
        return null;
    }

    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
        mListeners.add(listener);
    }

    /** Pops the back stack: inclusive with no name, every entry; else the top one. */
    public void popBackStack(String name, int flags) {
        // A non-null name is not looked up here. The support library pops down to the entry with
        // that name, or pops nothing if none matches, and it does so later on the main thread, not
        // at once.
        popTo(name == null && (flags & POP_BACK_STACK_INCLUSIVE) != 0 ? 0 : mBackStack.size() - 1);
    }

    public BackStackEntry getBackStackEntryAt(int index) {
        return mBackStack.get(index);
    }

    /** Pops the top back-stack entry. */
    public void popBackStack() {
        popTo(mBackStack.size() - 1);
    }

    public int getBackStackEntryCount() {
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
        notifyBackStackChanged();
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
        // Only onResume is called. The support library also runs onActivityCreated and onStart
        // before it.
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

    /** Runs a committed transaction's operations; its back-stack index, or -1 when it isn't added to the back stack. */
    int commit(ArrayList<Op> ops, boolean addToBackStack, CharSequence title) {
        // The ops run here at once. The support library's commit only schedules them on the main
        // thread, and it throws IllegalStateException after the activity's state is saved, which
        // this stub never checks.
        for (Op op : ops) {
            if (op.mReplace) {
                for (int i = 0; i < mAdded.size(); i++) {
                    if (mAdded.get(i).mContainerId == op.mContainerId) {
                        op.mRemoved.add(mAdded.get(i));
                    }
                }
                for (Fragment removed : op.mRemoved) {
                    remove(removed, addToBackStack);
                }
            }
            add(op.mFragment, op.mContainerId);
        }
        if (!addToBackStack) {
            return -1;
        }
        mBackStack.add(new BackStackEntry(title, ops));
        notifyBackStackChanged();
        return mBackStack.size() - 1;
    }

    private void notifyBackStackChanged() {
        for (OnBackStackChangedListener listener : new ArrayList<OnBackStackChangedListener>(mListeners)) {
            listener.onBackStackChanged();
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
        public CharSequence getBreadCrumbTitle() {
            return mTitle;
        }
    }

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }
}
