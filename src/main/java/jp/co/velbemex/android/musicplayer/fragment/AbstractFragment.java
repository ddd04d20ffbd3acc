/*
 * Base for the library list fragments. Each one supplies a title and an update hook, and each
 * requires its host activity to implement OnFragmentStateListener, which onAttach captures. Item
 * clicks reported through AdapterInterface go straight to that listener.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.List;

import jp.co.velbemex.android.musicplayer.adapter.AdapterInterface;

public abstract class AbstractFragment extends Fragment implements AdapterInterface {
    protected OnFragmentStateListener mFragmentListener;

    public abstract String getTitle(Context context);

    public abstract void update(Context context);


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here, at attach time, means mFragmentListener is non-null in every later
        // callback of a subclass.
        if (context instanceof OnFragmentStateListener) {
            mFragmentListener = (OnFragmentStateListener) context;
        } else {
            throw new ClassCastException("activity does not implement the OnFragmentStateListener.");
        }
    }


    @Override
    public void onItemClicked(List list, int position, long playListId) {
        mFragmentListener.onItemSelected(list, position, playListId);
    }

    /**
     * In the subclasses shown, onOpened and onLoaded bracket each loader run.
     */
    public interface OnFragmentStateListener {
        void onItemSelected(List list, int position, long playlistId);

        void onLoaded();

        void onOpened();

        void onShuffleClicked(List list);

        void onCreatePlayList(long id);

        void onPlayListOpened(long playListId);
    }
}
