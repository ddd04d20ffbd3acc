// Stands in for the Android support library's AlertDialog.Builder: builds a u (an AlertDialog).
package android.support.v7.a;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class v {
    private final Context mContext;
    private final int mThemeResId;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mView;
    private boolean mCancelable = true;
    private CharSequence mPositiveText;
    private DialogInterface.OnClickListener mPositiveListener;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mNegativeListener;

    public v(Context context, int themeResId) {
        mContext = context;
        mThemeResId = themeResId;
    }

    /** Title. */
    public v a(CharSequence title) {
        mTitle = title;
        return this;
    }

    /** Message. */
    public v b(CharSequence message) {
        mMessage = message;
        return this;
    }

    /** Custom view. */
    public v b(View view) {
        mView = view;
        return this;
    }

    /** Cancelable. */
    public v a(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    /** Positive button. */
    public v a(CharSequence text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    /** Negative button. */
    public v b(CharSequence text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    /** Creates the dialog. */
    public u b() {
        u dialog = new u(mContext, mThemeResId);
        dialog.setTitle(mTitle);
        if (mMessage != null) {
            dialog.setMessage(mMessage);
        }
        if (mView != null) {
            dialog.setView(mView);
        }
        if (mPositiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
        }
        if (mNegativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
        }
        dialog.setCancelable(mCancelable);
        return dialog;
    }

    /** Creates and shows the dialog. */
    public u c() {
        u dialog = b();
        dialog.show();
        return dialog;
    }
}
