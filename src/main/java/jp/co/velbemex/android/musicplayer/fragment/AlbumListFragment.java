/*
 * Lists every album with a side index of 15 buttons for jumping to sections. After the view is
 * created, each button records its bounds once, at its first layout, into mIndexRectList. A touch
 * on the index view is matched against those bounds, SectionManager turns the hit index into a
 * section label, and the adapter gives the first position of that section to scroll to. Albums
 * come from AlbumListLoader, and the adapter is rebuilt on each load.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.musicplayer.PlayListAddActivity;
import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.adapter.AlbumAdapter;
import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.loader.AlbumListLoader;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.util.SectionManager;
import jp.co.velbemex.android.musicplayer.view.DividerItemDecoration;
import jp.co.velbemex.android.musicplayer.view.ListIndexView;

public class AlbumListFragment extends AbstractFragment implements LoaderManager.LoaderCallbacks<List> {

    RecyclerView mRecyclerView;
    AlbumAdapter mAlbumAdapter;
    SectionManager mSectionManager;

    private ListIndexView mListIndexLayout;
    private int mMode = Constants.MODE_PLAY;
    private long mPlayListId;
    /**
     * Must match the btn_index_1 to btn_index_15 ids looked up in onViewCreated.
     */
    private final int MAX_INDEX_BUTTON_NUM = 15;

    /**
     * Holds button bounds in the order their first layouts ran. The touch handler reads entries 0
     * to 14, so all 15 must be recorded before a touch.
     */
    ArrayList mIndexRectList = new ArrayList();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, before the loader exists, because each new adapter takes it; -1 means there
        // is no target playlist.
        mPlayListId = getArguments().getLong("playlist_id", -1L);
        if (getActivity() instanceof PlayListAddActivity) {
            mMode = Constants.MODE_ADD_PLAYLIST;
        }

        return inflater.inflate(R.layout.fragment_album_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListIndexLayout = (ListIndexView) view.findViewById(R.id.index_layout);
        mListIndexLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Until albums have loaded, the touch is not consumed.
                if (mAlbumAdapter != null) {
                    for (int i = 0; i < MAX_INDEX_BUTTON_NUM; i++) {
                        // Touch coordinates are compared directly with bounds taken from getX and
                        // getY, which are relative to each button's parent.
                        if (((Rect) mIndexRectList.get(i)).contains((int) event.getX(), (int) event.getY())) {
                            LogUtil.logDebug("contains=" + i);
                            String sectionString = mSectionManager.getIndexStringFromIndex(i);

                            int position = mAlbumAdapter.findSectionPosition(sectionString);

                            // -1 means no album is in that section, so the list stays put, but the
                            // touch is still consumed.
                            if (position != -1) {
                                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                            }
                            // Only the first button containing the point is used.
                            break;
                        }
                    }

                    return true;
                }

                return false;
            }
        });

        mSectionManager = new SectionManager();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.music_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        getLoaderManager().initLoader(0, null, AlbumListFragment.this);

        //Get rect of all index and set the rect to mIndexRectList .
        // Each button is measured once, at its first layout, and a new view starts a new list.
        mIndexRectList.clear();
        for (int i = 1; i <= MAX_INDEX_BUTTON_NUM; i++) {
            // Ids are resolved by name at runtime, so the layout must define every btn_index_N up
            // to the maximum.
            final View indexButton = view.findViewById(getResources().getIdentifier("btn_index_" + String.valueOf(i), "id", getActivity().getPackageName()));
            indexButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed at once, so each button adds one rect even when layout runs again.
                    indexButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int left = (int) indexButton.getX();
                    int top = (int) indexButton.getY();
                    int right = left + indexButton.getWidth();
                    int bottom = top + indexButton.getHeight();

                    Rect rect = new Rect(left, top, right, bottom);

                    mIndexRectList.add(rect);
                }
            });
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause only write debug logs.
        LogUtil.logDebug();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebug();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.tab_title_album);
    }


    @Override
    public void onShuffleClicked() {

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        mFragmentListener.onOpened();
        // Passes -1 where ArtistAlbumListFragment passes an artist id.
        return new AlbumListLoader(getActivity(), -1);
    }

    @Override
    public void onLoadFinished(Loader loader, List data) {
        // Null data keeps any earlier adapter, but the host is still told the load finished. A new
        // list opens scrolled to position 1.
        if (data != null) {
            mAlbumAdapter = new AlbumAdapter(data, mPlayListId);
            final List filteredModelList = mAlbumAdapter.filter("");
            mAlbumAdapter.animateTo(filteredModelList);
            mRecyclerView.setAdapter(mAlbumAdapter);

            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);

        }

        mFragmentListener.onLoaded();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void update(Context context) {
        // Restarts the loader so onLoadFinished builds a fresh adapter.
        getLoaderManager().restartLoader(0, null, this);
    }
}
