package jp.co.velbemex.android.musicplayer.fragment;

import android.support.v7.a.u;
import android.support.v7.a.v;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.co.velbemex.android.musicplayer.R;

/**
 * Opens a dialog asking for the name of a new playlist.
 */
class CreatePlayListClickListener implements View.OnClickListener
{
    final PlayListFragment fragment;

    CreatePlayListClickListener( final PlayListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        v builder = new v( fragment.getActivity(), R.style.AlertDialogTheme );
        EditText editText = new EditText( fragment.getActivity() );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
        // Single line keeps Enter from adding line breaks to the name.
        editText.setSingleLine();
        editText.setLayoutParams(params);
        editText.setTextSize( 24 );
        builder.a( fragment.getString( R.string.input_playlist_name ) );
        builder.b( editText );
        builder.a( true );
        builder.a( fragment.getString( R.string.ok ), new CreateConfirmListener( this, editText ) );
        builder.b( fragment.getString( R.string.cancel ), new CreateCancelListener( this ) );
        u dialog = builder.b();
        // Requests the soft keyboard on open, so the name can be typed straight away.
        dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
        dialog.show();
    }
}
