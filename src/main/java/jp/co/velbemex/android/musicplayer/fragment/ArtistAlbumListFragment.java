/*
 * Shows one artist's albums, which AlbumListLoader loads using the artist id from the arguments,
 * above a row that opens all of that artist's tracks. Tapping that row pushes a MusicListFragment
 * with the same artist, playlist and mode, so a playlist-adding flow continues into the track
 * list.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.velbemex.android.musicplayer.PlayListAddActivity;
import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.adapter.SimpleAlbumAdapter;
import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.loader.AlbumListLoader;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.view.DividerItemDecoration;

public class ArtistAlbumListFragment extends AbstractFragment implements LoaderManager.LoaderCallbacks<List> {

    private RecyclerView mRecyclerView;
    private SimpleAlbumAdapter mAlbumAdapter;
    /**
     * Never changed in the code shown, so the adapter here always receives false.
     */
    private boolean isAddPlayList = false;

    long mArtistId;
    String mArtistName;
    long mPlayListId;
    /**
     * Starts as the 'mode' argument and becomes MODE_ADD_PLAYLIST under PlayListAddActivity,
     * whatever the argument said.
     */
    int mMode = Constants.MODE_PLAY;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read here, so the loader started in onViewCreated sees them; a missing
        // artist id is -1.
        mArtistId = getArguments().getLong("artist_id", -1);
        mArtistName = getArguments().getString("artist_name");
        mPlayListId = getArguments().getLong("playlist_id", -1L);
        mMode = getArguments().getInt("mode", Constants.MODE_PLAY);
        if (getActivity() instanceof PlayListAddActivity) {
            mMode = Constants.MODE_ADD_PLAYLIST;
        }

        LogUtil.logDebug("mMode=" + mMode);

        return inflater.inflate(R.layout.fragment_artist_album_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.music_list);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);

        getLoaderManager().initLoader(0, null, this);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.artist_all_album_list_item);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicListFragment fragment = new MusicListFragment();

                Bundle bundle = new Bundle();
                bundle.putLong("artist_id", mArtistId);
                bundle.putLong("playlist_id", mPlayListId);
                bundle.putInt("mode", mMode);

                fragment.setArguments(bundle);
                // add keeps this fragment underneath, and addToBackStack lets Back remove the
                // track list again; the artist name becomes the breadcrumb title.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .setBreadCrumbTitle(mArtistName)
                        .add(R.id.container, fragment)
                        .commit();
            }
        });
    }

    @Override
    public String getTitle(Context context) {
        // Null when no 'artist_name' argument was given.
        return mArtistName;
    }

    @Override
    public void onShuffleClicked() {
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The host hears about the load start here and the load end in onLoadFinished.
        mFragmentListener.onOpened();
        // The artist id goes where AlbumListFragment passes -1.
        return new AlbumListLoader(getActivity(), mArtistId);
    }

    @Override
    public void onLoadFinished(Loader loader, List data) {

        // The adapter is rebuilt on every load with the playlist id; filter("") and animateTo set
        // its list before it is attached.
        mAlbumAdapter = new SimpleAlbumAdapter(data, isAddPlayList, mPlayListId);
        final List filteredModelList = mAlbumAdapter.filter("");
        mAlbumAdapter.animateTo(filteredModelList);
        mRecyclerView.setAdapter(mAlbumAdapter);

        mFragmentListener.onLoaded();

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void update(Context context) {
        // Restarts the loader, which replaces the adapter with one built from fresh data.
        getLoaderManager().restartLoader(0, null, this);
    }
}
