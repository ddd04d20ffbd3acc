// Stands in for the Android support library's DialogFragment: a fragment that shows a dialog window.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /** Shows the dialog over the manager's activity (tags are not used here). */
    public void show(FragmentManager manager, String tag) {
        mActivity = manager.mActivity;
        onCreateDialog(null).show();
    }
}
