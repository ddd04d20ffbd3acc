/*
 * Negative-button handler for the rename dialog; its onClick does nothing, so Cancel leaves the
 * stored name and the shown title unchanged.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.DialogInterface;

class RenameCancelListener implements DialogInterface.OnClickListener
{
    final RenameClickListener renameListener;

    RenameCancelListener( final RenameClickListener renameListener )
    {
        this.renameListener = renameListener;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
    }
}
