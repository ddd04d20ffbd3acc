package jp.co.velbemex.android.musicplayer.fragment;

import android.support.v7.a.u;
import android.support.v7.a.v;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;

/**
 * Opens a dialog to rename the playlist being edited.
 */
class RenameClickListener implements View.OnClickListener
{
    final PlayListEditFragment fragment;

    RenameClickListener( final PlayListEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        // Read from storage so the field starts with the current name.
        String name = RealmHelper.getPlayListName(fragment.mRealm, fragment.mPlayListId);
        v builder = new v(fragment.getActivity(), R.style.AlertDialogTheme);
        EditText editText = new EditText(fragment.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setSingleLine();
        editText.setText(name);
        editText.setLayoutParams(params);
        // Size is in scaled pixels, the unit setTextSize(float) uses.
        editText.setTextSize(24);
        builder.a( fragment.getString( R.string.input_playlist_name ) );
        builder.b(editText);
        builder.a( true );
        builder.a( fragment.getString(R.string.ok), new RenameConfirmListener(this, editText) );
        builder.b(fragment.getString(R.string.cancel), new RenameCancelListener(this));
        u dialog = builder.b();
        // Asks for the soft keyboard when the dialog opens, so typing can start at once.
        dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
        dialog.show();
    }
}
