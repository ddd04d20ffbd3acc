/*
 * Forwards clicks on the edit screen's Done button to PlayListEditFragment.doneClicked, which
 * saves the edits and leaves the screen.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.view.View;

class DoneClickListener implements View.OnClickListener
{
    final PlayListEditFragment fragment;

    DoneClickListener(final PlayListEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        fragment.doneClicked();
    }
}
