/*
 * Shows a list of tracks in a RecyclerView, with a search row on top that filters the list by
 * track title as the user types. The constructor builds the full list once: in play-list mode it
 * first loads the tracks from Realm, then sorts them by track number and puts a search header at
 * the front. It keeps that full list for filtering and copies it into the list that is shown. Each
 * keystroke runs filter over the full list and passes the result to animateTo, which has
 * SearchableAdapterManager change the shown list. In add-to-play-list mode, rows already in the
 * play list are disabled, and tapping a row adds it once.
 */
package jp.co.velbemex.android.musicplayer.adapter;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.RealmList;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.realm.MusicModel;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.temp.MusicTempItem;
import jp.co.velbemex.android.musicplayer.util.LogUtil;

public class SimpleMusicAdapter extends RecyclerView.Adapter<SimpleMusicAdapter.ViewHolder> {

    private static final int VIEW_TYPE_MUSIC = 1;
    private static final int VIEW_TYPE_SEARCH = 2;

    /**
     * The rows on screen, which may be filtered; getItemCount, getItemViewType, onBindViewHolder
     * and both click listeners read from this list.
     */
    List mMusicTempList = new ArrayList();
    private SearchableAdapterManager mSearchableAdapterManager;

    int mMode = Constants.MODE_PLAY;
    /**
     * -1 means there is no play list, so the Realm check in onBindViewHolder is skipped.
     */
    long mPlayListId = -1;
    AdapterInterface mListener;
    OnPlayListAddListener mPlayListAddListener;

    /**
     * The full list with the search header; filter always reads from this list, so clearing the
     * query brings every row back. It is the same list object the caller passed in, not a copy.
     */
    private List mMusicTempListMaster;

    public interface OnPlayListAddListener {
        void onPlayListAddClicked(List musicTempList, int position);
    }

    public SimpleMusicAdapter(List musicTempList, AdapterInterface listener, OnPlayListAddListener playListAddListener, int mode, long playlistId) {
        this.mListener = listener;
        this.mPlayListAddListener = playListAddListener;
        this.mPlayListId = playlistId;
        this.mMode = mode;

        // mode 2: load the tracks of the play list from Realm
        if(mMode == Constants.MODE_PLAY_PLAYLIST){
            LogUtil.logDebug("---------- MODE_PLAY_PLAYLIST -------------");
            Realm realm = Realm.getDefaultInstance();
            try{
                RealmList<MusicModel> itemList = RealmHelper.getMusicList(realm, mPlayListId);
                // The caller's list is cleared and refilled here, so the caller sees the loaded
                // play-list tracks after construction.
                musicTempList.clear();
                for(MusicModel musicModel : itemList){
                    LogUtil.logDebug("" + musicModel.getTrackTitle());
                    MusicTempItem musicTempItem = new MusicTempItem();
                    musicTempItem.setTrackTitle(musicModel.getTrackTitle());
                    musicTempItem.setAlbum(musicModel.getAlbumName());
                    musicTempItem.setArtist(musicModel.getArtistName());
                    musicTempItem.setDuration(musicModel.getDuration());
                    musicTempItem.setHdFlag(musicModel.getIsHd());
                    musicTempItem.setUri(musicModel.getUri());
                    musicTempItem.setPath(musicModel.getPath());
                    musicTempItem.setSampleFlag(musicModel.getIsSample());
                    musicTempList.add(musicTempItem);
                }
                mMusicTempList.clear();
            }finally {
                realm.close();
            }
        }

        // Sorts by track number in ascending order; this happens before the header is inserted, so
        // the header is never sorted.
        Collections.sort(musicTempList, new Comparator<MusicTempItem>() {
            @Override
            public int compare(MusicTempItem lhs, MusicTempItem rhs) {
                return lhs.getNumberOfTrack() - rhs.getNumberOfTrack();
            }
        });

        // search header row at the top of a non-empty list
        if(musicTempList.size() > 0) {
            MusicTempItem item = new MusicTempItem();
            item.setIsSearch(true);
            musicTempList.add(0, item);
        }

        mMusicTempListMaster = musicTempList;

        // Copies the rows into the shown list, so later changes to it do not change the master
        // list.
        mMusicTempList.addAll(musicTempList);

        mSearchableAdapterManager = new SearchableAdapterManager(this);
        mSearchableAdapterManager.setMasterObjects(mMusicTempList);

    }

    /**
     * Sends the same filtered list to the manager's three passes in a fixed order: removals, then
     * additions, then moves.
     */
    public void animateTo(List models) {
        mSearchableAdapterManager.applyAndAnimateRemovals(models);
        mSearchableAdapterManager.applyAndAnimateAdditions(models);
        mSearchableAdapterManager.applyAndAnimateMovedItems(models);
    }

    /**
     * Keeps search and shuffle rows whatever the query is, and keeps other rows only if the title
     * contains the query, ignoring case. Section rows are dropped. For example, the query "lo"
     * keeps "Hello" and "LOVE" and drops "Rain".
     */
    public List filter(String query) {
        List filteredModelList = new ArrayList();
        for (MusicTempItem model : (List<MusicTempItem>) mMusicTempListMaster) {
            if(model.isSearch() || model.isShuffle()) {
                filteredModelList.add(model);
                continue;
            }
            if (model.getTrackTitle().toUpperCase().contains(query.toUpperCase()) && !model.isSection() && !model.isSearch() && !model.isShuffle()) {
                filteredModelList.add(model);
            }
        }

        return filteredModelList;
    }

    @Override
    public int getItemCount() {
        return this.mMusicTempList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (  ((MusicTempItem)mMusicTempList.get(position) ).isSearch() ){
            return VIEW_TYPE_SEARCH;
        }
        return VIEW_TYPE_MUSIC;
    }

    public List<MusicTempItem> getMusicList(){
        return this.mMusicTempList;
    }

    @Override
    public SimpleMusicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleMusicAdapter.ViewHolder holder;

        if(viewType == VIEW_TYPE_MUSIC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_music_item_app, parent, false);
            holder = new SimpleMusicAdapter.ViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_music_header_item_app, parent, false);
            holder = new SimpleMusicAdapter.SearchViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final SimpleMusicAdapter.ViewHolder holder, int position) {
        MusicTempItem item = (MusicTempItem) mMusicTempList.get(position);
        int type = getItemViewType(position);

        if(type == VIEW_TYPE_MUSIC) {
            holder.mTitleTv.setText(item.getTrackTitle());

            // The duration is in milliseconds. For example, 185000 gives 185 seconds, which is 3
            // minutes and 5 seconds, shown as "3:05".
            long seconds = item.getDuration() / 1000;
            long minutes = seconds / 60;
            seconds %= 60;
            holder.mDurationTv.setText(String.format("%1$d:%2$02d", minutes, seconds));

            // The number shown is the adapter position, not the stored track number; because the
            // header is at position 0, the first track shows "01".
            holder.mNumberOfTrackTv.setText(String.format("%1$02d", position));

            holder.mHdIv.setVisibility(item.isHd() ? View.VISIBLE : View.GONE);

            // mode 1: disable tracks that are already in the play list
            if(mPlayListId != -1 && mMode == Constants.MODE_ADD_PLAYLIST) {
                Realm realm = Realm.getDefaultInstance();
                // Play-list entries are matched by URI, but sample tracks are matched by file path
                // instead.
                String uriStr = ((MusicTempItem) mMusicTempList.get(position)).getUri();
                if(((MusicTempItem) mMusicTempList.get(position)).getIsSample()){
                    uriStr = ((MusicTempItem) mMusicTempList.get(position)).getPath();
                }

                // Both branches set the enabled state and the icon, because recycled holders may
                // still have the state of an earlier row.
                if (RealmHelper.existMusicInPlayList(realm, mPlayListId, uriStr)) {
                    holder.mRootView.setEnabled(false);
                    holder.mAddBtn.setEnabled(false);
                    holder.mAddBtn.setImageResource(R.drawable.btn_add_dis);
                } else {
                    holder.mRootView.setEnabled(true);
                    holder.mAddBtn.setEnabled(true);
                    holder.mAddBtn.setImageResource(R.drawable.btn_add);
                }
                realm.close();
            }

            if(mMode == Constants.MODE_ADD_PLAYLIST) {
                holder.mAddBtn.setVisibility(View.VISIBLE);
                holder.mAddBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both listeners get the position as it is when the button is clicked, not
                        // the position from when the row was bound. The row is then disabled so
                        // the same track cannot be added twice.
                        mListener.onItemClicked(mMusicTempList, holder.getAdapterPosition(), -1);
                        mPlayListAddListener.onPlayListAddClicked(mMusicTempList, holder.getAdapterPosition());
                        holder.mRootView.setEnabled(false);
                        holder.mAddBtn.setEnabled(false);
                        holder.mAddBtn.setImageResource(R.drawable.btn_add_dis);
                    }
                });
            }

            // In add mode, tapping the row acts like the add button, but only while the button is
            // enabled. In other modes the tap is passed on along with the play-list id.
            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mMode == Constants.MODE_ADD_PLAYLIST){
                        if(holder.mAddBtn.isEnabled()) {
                            holder.mRootView.setEnabled(false);
                            holder.mAddBtn.setEnabled(false);
                            holder.mAddBtn.setImageResource(R.drawable.btn_add_dis);
                            mListener.onItemClicked(mMusicTempList, holder.getAdapterPosition(), -1);
                            mPlayListAddListener.onPlayListAddClicked(mMusicTempList, holder.getAdapterPosition());
                        }
                    }else {
                        mListener.onItemClicked(mMusicTempList, holder.getAdapterPosition(), mPlayListId);
                    }
                }
            });
        }else if(type == VIEW_TYPE_SEARCH){
            // This opens the search field without giving it focus, so the keyboard does not appear
            // every time the header is bound.
            holder.mSearchView.setIconified(false);
            holder.mSearchView.clearFocus();
            holder.mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    final List filteredModelList = filter(newText);
                    animateTo(filteredModelList);
                    // Rebinds every row after the header so that the numbers based on position are
                    // updated. For example, if the filtered list has a header and 3 tracks, rows 1
                    // to 3 are rebound and show "01" to "03".
                    notifyItemRangeChanged(1, filteredModelList.size() - 1);
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

            });
        }

    }

    /**
     * Holds the views of a track row. The search field stays null here and is set only by
     * SearchViewHolder, which onCreateViewHolder uses for the header view type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        View mRootView;
        TextView mTitleTv;
        TextView mDurationTv;
        TextView mNumberOfTrackTv;
        ImageView mHdIv;
        ImageButton mAddBtn;
        SearchView mSearchView;

        public ViewHolder(View view) {
            super(view);
            mRootView = view;
            mTitleTv = (TextView) view.findViewById(R.id.title_tv);
            mDurationTv = (TextView) view.findViewById(R.id.duration_tv);
            mNumberOfTrackTv = (TextView) view.findViewById(R.id.number_of_track_tv);
            mHdIv = (ImageView) view.findViewById(R.id.hd_iv);
            mAddBtn = (ImageButton) view.findViewById(R.id.add_btn);
        }

    }

    /**
     * Holder for the header row; it looks up the search field as well as the fields the parent
     * constructor sets.
     */
    public class SearchViewHolder extends ViewHolder {

        public SearchViewHolder(View view) {
            super(view);
            mSearchView = (SearchView) view.findViewById(R.id.search_view);
        }
    }
}
