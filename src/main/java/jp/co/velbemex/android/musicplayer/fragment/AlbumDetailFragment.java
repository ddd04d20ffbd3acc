/*
 * Shows one album's header and its track list, which MusicListLoader loads from the album item
 * passed in the arguments. When a playlist id is given, an add-all button replaces shuffle. It
 * copies every track into that playlist in Realm, skips tracks already present, and greys out once
 * all tracks are in. The Realm instance lives from onCreateView to onDestroyView. The adapter is
 * rebuilt on each load, so the click handlers check for it before use.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.File;
import java.util.List;

import jp.co.velbemex.android.musicplayer.PlayListAddActivity;
import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.adapter.SimpleMusicAdapter;
import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.loader.MusicListLoader;
import jp.co.velbemex.android.musicplayer.realm.MusicModel;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.temp.AlbumTempItem;
import jp.co.velbemex.android.musicplayer.temp.MusicTempItem;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.util.Utility;
import jp.co.velbemex.android.musicplayer.view.DividerItemDecoration;

public class AlbumDetailFragment extends AbstractFragment implements
        LoaderManager.LoaderCallbacks<List>,
        SimpleMusicAdapter.OnPlayListAddListener {

    /**
     * Holds the same host as mFragmentListener, because the base onAttach throws first when the
     * host lacks the interface.
     */
    OnFragmentStateListener mListener;
    /**
     * Opened in onCreateView and closed in onDestroyView; add-all and the button-state check use
     * it only while the view exists.
     */
    Realm mRealm;

    private AlbumTempItem mAlbumTempItem;

    SimpleMusicAdapter mSimpleMusicAdapter;

    private RecyclerView mRecyclerView;

    private int mMode = Constants.MODE_PLAY;
    /**
     * -1 means there is no target playlist: shuffle shows and add-all stays hidden.
     */
    long mPlayListId;

    private ImageButton mAddAllButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentStateListener) {
            mListener = (OnFragmentStateListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the album under 'album_item'; a missing 'playlist_id' falls
        // back to -1.
        mAlbumTempItem = (AlbumTempItem) getArguments().getSerializable("album_item");
        mPlayListId = getArguments().getLong("playlist_id", -1L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRealm = Realm.getDefaultInstance();
        // Set before the loader starts, because onCreateLoader and the adapter both take mMode.
        if (getActivity() instanceof PlayListAddActivity) {
            mMode = Constants.MODE_ADD_PLAYLIST;
        }
        return inflater.inflate(R.layout.fragment_item_list_album_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.music_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        mRecyclerView.setHasFixedSize(true);


        setAlbumDetailView(view);

        // Started after the views and buttons are bound, so onLoadFinished finds mRecyclerView and
        // mAddAllButton ready.
        getLoaderManager().initLoader(0, null, this);
    }

    private void setAlbumDetailView(View view) {
        TextView albumNameTextView = (TextView) view.findViewById(R.id.album_name);
        TextView numberOfTracksTextView = (TextView) view.findViewById(R.id.number_of_tracks_text);
        TextView sinceTextView = (TextView) view.findViewById(R.id.since_text);
        TextView artistNameTextView = (TextView) view.findViewById(R.id.artist_name_text);

        albumNameTextView.setText(mAlbumTempItem.getAlbumName());
        artistNameTextView.setText(mAlbumTempItem.getArtistName());
        // Integer division truncates: an album duration of 754000 becomes 754, then 12 minutes.
        long min = mAlbumTempItem.getAlbumDuration() / 1000 / 60;
        numberOfTracksTextView.setText(getString(R.string.album_detail_sentence, mAlbumTempItem.getNumberOfTracks(), min));
        sinceTextView.setText(mAlbumTempItem.getSince());

        ImageButton shuffleButton = (ImageButton) view.findViewById(R.id.button_shuffle);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shuffle is only offered to the host when the list holds more than one entry; a
                // tap before the tracks are loaded does nothing.
                if (mSimpleMusicAdapter != null && mSimpleMusicAdapter.getMusicList().size() > 1) {
                    mListener.onShuffleClicked(mSimpleMusicAdapter.getMusicList());
                }
            }
        });

        mAddAllButton = (ImageButton) view.findViewById(R.id.button_add_all);
        // A target playlist swaps the header action from shuffle to add-all.
        if (mPlayListId != -1) {
            mAddAllButton.setVisibility(View.VISIBLE);
            shuffleButton.setVisibility(View.GONE);
        } else {
            mAddAllButton.setVisibility(View.GONE);
            shuffleButton.setVisibility(View.VISIBLE);
        }

        mAddAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to add before the tracks are loaded.
                if (mSimpleMusicAdapter == null) {
                    return;
                }
                for (MusicTempItem musicTempItem : mSimpleMusicAdapter.getMusicList()) {
                    MusicModel musicModel = new MusicModel();

                    // Sample tracks are keyed by path instead of uri. addAllButtonState uses the
                    // same key, so both places must change together.
                    String uri = musicTempItem.getUri();
                    if (musicTempItem.getIsSample()) {
                        uri = musicTempItem.getPath();
                    }
                    // Entries without a key are skipped rather than stored with a null uri.
                    if (uri == null) {
                        continue;
                    }

                    musicModel.setUri(uri);
                    LogUtil.logDebug(uri);
                    musicModel.setTrackTitle(musicTempItem.getTrackTitle());
                    musicModel.setAlbumName(musicTempItem.getAlbum());
                    musicModel.setArtistName(musicTempItem.getArtist());
                    musicModel.setDuration(musicTempItem.getDuration());
                    musicModel.setIsHd(musicTempItem.isHd());
                    musicModel.setIsSample(musicTempItem.getIsSample());
                    musicModel.setPath(musicTempItem.getPath());

                    // The existence check means a second tap adds nothing new.
                    if (!RealmHelper.existMusicInPlayList(mRealm, mPlayListId, uri)) {
                        int id = RealmHelper.addMusic(mRealm, mPlayListId, musicModel);
                        LogUtil.logDebug("id:" + mPlayListId + " [" + id + "] " + musicTempItem.getTrackTitle());
                    }
                }

                // Redraws every row after the additions.
                mSimpleMusicAdapter.notifyDataSetChanged();
            }
        });

        ImageView artwork = (ImageView) view.findViewById(R.id.album_artwork);

        // Artwork comes from the cover file when the album has one; otherwise the shared
        // no-artwork image is shown.
        if (mAlbumTempItem.getCoverPath() != null) {
            Picasso.with(getActivity()).load(new File(mAlbumTempItem.getCoverPath())).into(artwork);
        } else {
            Drawable drawable = Utility.getNoArtworkImage(getActivity());
            artwork.setImageDrawable(drawable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with getDefaultInstance in onCreateView; a recreated view opens a new instance.
        mRealm.close();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Tells the host a load is starting; onLoadFinished reports the end with onLoaded.
        mFragmentListener.onOpened();
        return new MusicListLoader(getActivity(), mMode, mAlbumTempItem.getAlbumId(), mAlbumTempItem.getArtistSelectionId(), -1);
    }

    @Override
    public void onLoadFinished(Loader loader, List data) {
        // The fragment is passed as both the click target and the playlist-add listener.
        // filter("") and animateTo then set the displayed list before the adapter is attached.
        mSimpleMusicAdapter = new SimpleMusicAdapter(data, this, this, mMode, mPlayListId);
        final List filteredModelList = mSimpleMusicAdapter.filter("");
        mSimpleMusicAdapter.animateTo(filteredModelList);
        mRecyclerView.setAdapter(mSimpleMusicAdapter);

        // After the host is told, the list scrolls so position 1 sits at the top, and the add-all
        // state is rechecked against the new list.
        mFragmentListener.onLoaded();

        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
        addAllButtonState();
    }

    /**
     * Disables add-all when the number of entries already in the playlist equals the list size
     * minus one. For 11 entries totalNum is 10, so 10 matches grey the button out. It never
     * re-enables the button, and it does nothing without a playlist or with fewer than two
     * entries.
     */
    private void addAllButtonState() {
        if (mPlayListId != -1) {
            int totalNum = mSimpleMusicAdapter.getMusicList().size() - 1;
            if (totalNum > 0) {

                int existNum = 0;
                for (MusicTempItem musicTempItem : mSimpleMusicAdapter.getMusicList()) {

                    String uri = musicTempItem.getUri();
                    if (musicTempItem.getIsSample()) {
                        uri = musicTempItem.getPath();
                    }
                    LogUtil.logDebug(uri);
                    // Every entry is checked, including any without a key, using the same
                    // uri-or-path rule as add-all.
                    boolean isExist = RealmHelper.existMusicInPlayList(mRealm, mPlayListId, uri);
                    if (isExist) {
                        existNum++;
                    }
                }

                LogUtil.logDebug("totalNum=" + totalNum + " existNum=" + existNum);
                if (existNum == totalNum) {
                    mAddAllButton.setEnabled(false);
                    mAddAllButton.setImageResource(R.drawable.btn_track_detail_listadd_off);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public String getTitle(Context context) {
        // The title is the album name from the arguments.
        return mAlbumTempItem.getAlbumName();
    }

    @Override
    public void onShuffleClicked() {
    }

    @Override
    public void onPlayListAddClicked(List list, int position) {
        // Called after a single track is added from a row, so add-all greys out once the last
        // missing track is in.
        addAllButtonState();
    }

    @Override
    public void update(Context context) {
        // Restarts the loader, which rebuilds the adapter and reruns the button-state check.
        getLoaderManager().restartLoader(0, null, this);
    }
}
