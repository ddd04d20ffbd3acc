/*
 * Builds a yes/no alert that asks whether to install the sample songs and reports the user's
 * choice to a Callback. setCallback must be called before the dialog is shown, because both button
 * handlers call the callback without a null check.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import jp.co.velbemex.android.musicplayer.R;

/**
 * サンプル楽曲をインストールするか尋ねるダイアログ
 */
public class SampleDialogFragment extends DialogFragment {

    public interface Callback {
        void onDialogPositiveButtonClicked();

        void onDialogNegativeButtonClicked();
    }

    /**
     * Set only through setCallback and not kept in saved state, so a recreated fragment has no
     * callback until it is set again.
     */
    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the app's AlertDialogTheme style and the hosting activity as context.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.sample_dialog_title));
        builder.setMessage(getString(R.string.sample_dialog_message));
        builder.setPositiveButton(getString(R.string.sample_dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog dismisses itself after a button press, so the callback only needs to
                // act on the answer.
                mCallback.onDialogPositiveButtonClicked();
            }
        });
        builder.setNegativeButton(getString(R.string.sample_dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCallback.onDialogNegativeButtonClicked();
            }
        });
        // どちらかのボタンで閉じる(どちらも一覧表示に進む)
        builder.setCancelable(false);
        return builder.create();
    }
}
