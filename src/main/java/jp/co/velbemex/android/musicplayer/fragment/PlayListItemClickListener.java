/*
 * Passes the id of a clicked playlist row from the adapter to the host's onPlayListOpened, through
 * the fragment's mListener.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import jp.co.velbemex.android.musicplayer.adapter.PlayListAdapter;

class PlayListItemClickListener implements PlayListAdapter.OnItemClickListener
{
    final PlayListFragment fragment;

    PlayListItemClickListener( final PlayListFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked( long playListId )
    {
        fragment.mListener.onPlayListOpened( playListId );
    }
}
