/*
 * Opens a rename dialog for the playlist being edited, filled with the name currently stored for
 * it. The dialog's EditText is handed to RenameConfirmListener, which saves the new name on OK;
 * Cancel goes to RenameCancelListener. Both handlers reach the fragment's Realm and playlist id
 * through this listener's fragment field.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;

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
        // The name is read from storage on each click, so a rename saved earlier appears the next
        // time the dialog opens.
        String name = RealmHelper.getPlayListName(fragment.mRealm, fragment.mPlayListId);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), R.style.AlertDialogTheme);
        EditText editText = new EditText(fragment.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setSingleLine();
        editText.setText(name);
        editText.setLayoutParams(params);
        editText.setTextSize(24);
        builder.setTitle( fragment.getString( R.string.input_playlist_name ) );
        builder.setView(editText);
        builder.setCancelable( true );
        builder.setPositiveButton( fragment.getString(R.string.ok), new RenameConfirmListener(this, editText) );
        builder.setNegativeButton(fragment.getString(R.string.cancel), new RenameCancelListener(this));
        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to be shown when the dialog opens, so the name can be edited
        // at once.
        dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
        dialog.show();
    }
}
