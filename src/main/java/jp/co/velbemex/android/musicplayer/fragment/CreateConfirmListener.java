/*
 * Positive-button handler for the create-playlist dialog. It reads the typed name from the
 * dialog's EditText, then either warns about an empty name or creates the playlist. It reaches the
 * fragment's Realm, adapter and listener through the CreatePlayListClickListener that built the
 * dialog.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.temp.PlayListTempItem;

class CreateConfirmListener implements DialogInterface.OnClickListener
{
    final EditText editText;
    final CreatePlayListClickListener createListener;

    CreateConfirmListener( final CreatePlayListClickListener createListener, final EditText editText )
    {
        this.createListener = createListener;
        this.editText = editText;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        String playListName = editText.getText().toString();
        // Only the empty string is rejected, with a centered long toast and nothing created; text
        // made only of spaces is not empty and is stored as typed.
        if ( playListName.isEmpty() ) {
            Toast t = Toast.makeText(createListener.fragment.getActivity(), createListener.fragment.getString(R.string.not_playlist_name), Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        } else {
            // The id returned by storage goes both on the new row and to the host's callback, so
            // both refer to the same stored playlist.
            long playListId = RealmHelper.addPlayList( createListener.fragment.mRealm, playListName );
            PlayListTempItem item = new PlayListTempItem();
            item.setName( playListName );
            item.setId( playListId );
            createListener.fragment.mPlayListAdapter.addItem( item );
            createListener.fragment.mListener.onCreatePlayList( playListId );
        }
    }
}
