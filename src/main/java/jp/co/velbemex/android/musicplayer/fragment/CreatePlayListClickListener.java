/*
 * Opens a dialog that asks for a new playlist name when the playlist screen's create button is
 * clicked. Each click builds a fresh dialog around an empty single-line EditText. OK goes to
 * CreateConfirmListener, which reads that EditText. Cancel goes to CreateCancelListener.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.co.velbemex.android.musicplayer.R;

class CreatePlayListClickListener implements View.OnClickListener
{
    /**
     * Owning fragment; the confirm handler reaches its Realm, adapter and listener through this
     * field.
     */
    final PlayListFragment fragment;

    CreatePlayListClickListener( final PlayListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( fragment.getActivity(), R.style.AlertDialogTheme );
        EditText editText = new EditText( fragment.getActivity() );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
        editText.setSingleLine();
        editText.setLayoutParams(params);
        editText.setTextSize( 24 );
        builder.setTitle( fragment.getString( R.string.input_playlist_name ) );
        builder.setView( editText );
        builder.setCancelable( true );
        builder.setPositiveButton( fragment.getString( R.string.ok ), new CreateConfirmListener( this, editText ) );
        builder.setNegativeButton( fragment.getString( R.string.cancel ), new CreateCancelListener( this ) );
        AlertDialog dialog = builder.create();
        // Asks for the soft keyboard to be shown when the dialog opens, so the name can be typed
        // at once.
        dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
        dialog.show();
    }
}
