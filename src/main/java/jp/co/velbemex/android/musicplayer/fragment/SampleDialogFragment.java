package jp.co.velbemex.android.musicplayer.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.a.v;

import jp.co.velbemex.android.musicplayer.R;

/**
 * サンプル楽曲をインストールするか尋ねるダイアログ
 */
public class SampleDialogFragment extends DialogFragment {

    public interface Callback {
        void onDialogPositiveButtonClicked();

        void onDialogNegativeButtonClicked();
    }

    private Callback mCallback;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        v builder = new v(getActivity(), R.style.AlertDialogTheme);
        builder.a(getString(R.string.sample_dialog_title));
        builder.b(getString(R.string.sample_dialog_message));
        builder.a(getString(R.string.sample_dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCallback.onDialogPositiveButtonClicked();
            }
        });
        builder.b(getString(R.string.sample_dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCallback.onDialogNegativeButtonClicked();
            }
        });
        // どちらかのボタンで閉じる(どちらも一覧表示に進む)
        builder.a(false);
        return builder.b();
    }
}
