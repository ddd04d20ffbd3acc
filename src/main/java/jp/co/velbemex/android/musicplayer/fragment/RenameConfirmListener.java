/*
 * Positive-button handler for the rename dialog. An empty name gets a centered toast; any other
 * name is stored, and the host is told the title changed.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;

class RenameConfirmListener implements DialogInterface.OnClickListener
{
    final EditText editText;
    final RenameClickListener renameListener;

    RenameConfirmListener( final RenameClickListener renameListener, final EditText editText )
    {
        this.renameListener = renameListener;
        this.editText = editText;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        String title = editText.getText().toString();
        // Only the empty string is rejected; text made only of spaces is stored as typed.
        if ( title.isEmpty() ) {
            Toast t = Toast.makeText(renameListener.fragment.getActivity(), renameListener.fragment.getString(R.string.not_playlist_name), Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        } else {
            // The name is saved at once, apart from Done, while the track edits in the adapter
            // stay unsaved.
            RealmHelper.setPlayListName(renameListener.fragment.mRealm, renameListener.fragment.mPlayListId, title);
            renameListener.fragment.mListener.onTitleChanged(title);
        }
    }
}
