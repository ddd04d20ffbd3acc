/*
 * Callback contract for list item clicks and shuffle presses.
 */
package jp.co.velbemex.android.musicplayer.adapter;

import java.util.List;

public interface AdapterInterface
{
    void onItemClicked(List data, int position, long playlistId);

    void onShuffleClicked();
}
