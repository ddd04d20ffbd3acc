/*
 * Negative-button handler for the create-playlist dialog; its onClick does nothing, so Cancel
 * leaves storage and the shown list unchanged.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.DialogInterface;

class CreateCancelListener implements DialogInterface.OnClickListener
{
    final CreatePlayListClickListener createListener;

    CreateCancelListener( final CreatePlayListClickListener createListener )
    {
        this.createListener = createListener;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
    }
}
