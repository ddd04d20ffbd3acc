/*
 * Backs a RecyclerView of music rows for three modes: plain play, playing a stored playlist, and
 * adding tracks to a playlist. Rows can start with search and shuffle header rows and can include
 * section header rows. The constructor builds the rows, loading the playlist's tracks from Realm
 * in playlist-play mode, and keeps the caller's list as the master and a copy as the displayed
 * list, which it hands to a SearchableAdapterManager. Typing in the search row runs filter over
 * the master, which rebuilds the section rows, then animateTo, which has the manager reshape the
 * displayed list. Row and shuffle taps go to the AdapterInterface listener, together with the
 * displayed list and the row's adapter position.
 */
package jp.co.velbemex.android.musicplayer.adapter;

import android.support.v7.widget.SearchView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.realm.RealmList;
import io.realm.Realm;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.realm.MusicModel;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.temp.MusicTempItem;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.util.SectionManager;

public class MusicAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates any value it does not
     * recognise as a music row.
     */
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_MUSIC = 1;
    private static final int VIEW_TYPE_SEARCH = 2;
    private static final int VIEW_TYPE_SHUFFLE = 3;

    /**
     * Decides which header rows the constructor inserts, how music rows are bound and what a tap
     * reports; the constructor always overwrites this default.
     */
    int mMode = Constants.MODE_PLAY;
    /**
     * -1 means no playlist; in add mode it skips the Realm lookup that disables tracks already in
     * the playlist, leaving every row enabled.
     */
    long mPlayListId = -1;

    /**
     * Rows currently shown. Every position given to the RecyclerView callbacks indexes this list,
     * and it is the object passed both to the listener and to the SearchableAdapterManager.
     */
    List<MusicTempItem> mMusicTempList = new ArrayList<MusicTempItem>();
    /**
     * Same list object the caller passed in, not a copy, so filter always starts from the full
     * unfiltered rows, header rows included.
     */
    private List<MusicTempItem> mMusicTempListMaster;
    AdapterInterface mListener;
    private SectionManager mSectionManager = new SectionManager();
    private SearchableAdapterManager mSearchableAdapterManager;

    /**
     * The musicList argument is changed in place: in playlist-play mode it is cleared and refilled
     * from Realm, and in every mode header rows are inserted at its front when it is not empty.
     */
    public MusicAdapter(List<MusicTempItem> musicList, AdapterInterface listener, int mode, long playListId) {
        mListener = listener;
        mMode = mode;
        LogUtil.logDebug("mMode=" + mMode);
        mPlayListId = playListId;
        //プレイリスト内の楽曲をすべてRealmから取り出す
        if (mMode == Constants.MODE_PLAY_PLAYLIST) {
            // A Realm instance is opened just for this copy and closed afterwards; fields are
            // copied one by one into MusicTempItem objects, so the list holds no MusicModel
            // objects once the Realm is closed.
            Realm realm = Realm.getDefaultInstance();
            RealmList<MusicModel> results = RealmHelper.getMusicList(realm, mPlayListId);
            musicList.clear();
            for (MusicModel model : results) {
                MusicTempItem item = new MusicTempItem();
                item.setTrackTitle(model.getTrackTitle());
                item.setAlbum(model.getAlbumName());
                item.setArtist(model.getArtistName());
                item.setDuration(model.getDuration());
                item.setHdFlag(model.getIsHd());
                item.setUri(model.getUri());
                item.setPath(model.getPath());
                item.setSampleFlag(model.getIsSample());
                musicList.add(item);
            }
            realm.close();
        }
        // An empty list gets no header rows, so the adapter then has zero rows. Playlist-play mode
        // gets only a shuffle row at 0, add mode only a search row at 0, and other modes get
        // search at 0 and shuffle at 1; this is why the shuffle click checks different row counts.
        if (musicList.size() > 0) {
            //検索、シャッフルアイテムを追加する
            if (mMode == Constants.MODE_PLAY_PLAYLIST) {
                MusicTempItem item = new MusicTempItem();
                item.setIsShuffle(true);
                musicList.add(0, item);
            } else if (mMode == Constants.MODE_ADD_PLAYLIST) {
                MusicTempItem item = new MusicTempItem();
                item.setIsSearch(true);
                musicList.add(0, item);
            } else {
                MusicTempItem item = new MusicTempItem();
                item.setIsSearch(true);
                musicList.add(0, item);
                MusicTempItem item2 = new MusicTempItem();
                item2.setIsShuffle(true);
                musicList.add(1, item2);
            }
        }
        //マスターリストに入れる
        mMusicTempListMaster = musicList;
        //表示用のリスト
        mMusicTempList.addAll(musicList);
        //アニメーション用のアダプタ作成
        mSearchableAdapterManager = new SearchableAdapterManager(this);
        //マスターデータを渡す
        mSearchableAdapterManager.setMasterObjects(mMusicTempList);
    }

    /**
     * Holds lookups for every row type. A field stays null when the inflated layout has no view
     * with that id, so each bind branch touches only the fields its row type fills.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mRootView;
        TextView mTitleTv;
        TextView mArtistTv;
        TextView mAlbumTv;
        ImageView mHdIv;
        SearchView mSearchView;
        ImageButton mAddBtn;
        LinearLayout mShuffleButton;
        TextView mDurationTv;

        public ViewHolder(View parentView) {
            super(parentView);
            mRootView = parentView;

            mTitleTv = (TextView) parentView.findViewById(R.id.title_tv);
            mArtistTv = (TextView) parentView.findViewById(R.id.artist_tv);
            mAlbumTv = (TextView) parentView.findViewById(R.id.album_tv);
            mHdIv = (ImageView) parentView.findViewById(R.id.hd_iv);
            mAddBtn = (ImageButton) parentView.findViewById(R.id.add_btn);
            mDurationTv = (TextView) parentView.findViewById(R.id.duration_tv);
        }
    }

    public class ShuffleHolder extends ViewHolder {
        public ShuffleHolder(View parentView) {
            super(parentView);
            mShuffleButton = (LinearLayout) parentView.findViewById(R.id.shuffle_root_layout);
        }
    }

    public class SearchViewHolder extends ViewHolder {
        public SearchViewHolder(View parentView) {
            super(parentView);
            mSearchView = (SearchView) parentView.findViewById(R.id.search_sv);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Flags are checked in a fixed order (section, then search, then shuffle), so an item with
        // several flags set takes the first match; an item with none is a music row.
        return mMusicTempList.get(position).isSection() ? VIEW_TYPE_SECTION :
                mMusicTempList.get(position).isSearch() ? VIEW_TYPE_SEARCH :
                mMusicTempList.get(position).isShuffle() ? VIEW_TYPE_SHUFFLE : VIEW_TYPE_MUSIC;
    }

    // 新しいビュー（レイアウトマネージャーによって使われる）を作成します。
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 新しい View を作成します。
        ViewHolder vh;
        // Section and music rows share the base holder, while search and shuffle rows get
        // subclasses that also look up their SearchView or shuffle layout.
        if (viewType == VIEW_TYPE_SECTION) {
            //セクション項目
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.section_item, parent, false);
            vh = new ViewHolder(v);
        } else if (viewType == VIEW_TYPE_MUSIC) {
            //楽曲項目
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.music_item, parent, false);
            vh = new ViewHolder(v);
        } else if (viewType == VIEW_TYPE_SEARCH) {
            //検索項目
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_view, parent, false);
            vh = new SearchViewHolder(v);
        } else if (viewType == VIEW_TYPE_SHUFFLE) {
            //シャッフル項目
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shuffle_item, parent, false);
            vh = new ShuffleHolder(v);
        } else {
            //楽曲項目
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.music_item, parent, false);
            vh = new ViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The framework calls this signature. The cast holds because onCreateViewHolder only ever
        // creates this adapter's ViewHolder or its subclasses.
        onBindViewHolder((ViewHolder) holder, position);
    }

    // ビューの内容を取り替えます。（データセットの中で指定された場所のデータを
    //取得し、そのデータを使ってビューの内容を作り替えます）
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MusicTempItem item = mMusicTempList.get(position);
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_MUSIC) {
            holder.mTitleTv.setText(item.getTrackTitle());
            holder.mArtistTv.setText(item.getArtist());
            holder.mAlbumTv.setText(item.getAlbum());
            holder.mHdIv.setVisibility(item.isHd() ? View.VISIBLE : View.GONE);

            // Tracks already stored are matched by URI, or by path for sample items, and are shown
            // disabled; with no playlist every row is enabled. Each branch sets the enabled state
            // because holders are reused for other rows.
            if (mPlayListId != -1 && mMode == Constants.MODE_ADD_PLAYLIST) {
                //プレイリスト編集では楽曲の選択状況も見る
                Realm realm = Realm.getDefaultInstance();
                String key = mMusicTempList.get(position).getUri();
                if (mMusicTempList.get(position).getIsSample()) {
                    key = mMusicTempList.get(position).getPath();
                }
                boolean isSelected = RealmHelper.existMusicInPlayList(realm, mPlayListId, key);
                if (isSelected) {
                    holder.mRootView.setEnabled(false);
                    holder.mAddBtn.setEnabled(false);
                    holder.mAddBtn.setImageResource(R.drawable.add_button_pushed);
                } else {
                    holder.mRootView.setEnabled(true);
                    holder.mAddBtn.setEnabled(true);
                    holder.mAddBtn.setImageResource(R.drawable.add_button_none);
                }
                realm.close();
            } else if (mMode == Constants.MODE_ADD_PLAYLIST) {
                holder.mRootView.setEnabled(true);
                holder.mAddBtn.setEnabled(true);
                holder.mAddBtn.setImageResource(R.drawable.add_button_none);
            }
            // The add button reports the tap with -1 as the playlist id and then disables itself
            // and the row, so the row shows as added without waiting for a rebind.
            if (mMode == Constants.MODE_ADD_PLAYLIST) {
                holder.mAddBtn.setVisibility(View.VISIBLE);
                holder.mAddBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClicked(mMusicTempList, holder.getAdapterPosition(), -1L);
                        holder.mRootView.setEnabled(false);
                        holder.mAddBtn.setEnabled(false);
                        holder.mAddBtn.setImageResource(R.drawable.add_button_pushed);
                    }
                });
            }
            if (mMode == Constants.MODE_PLAY_PLAYLIST) {
                // Treats the duration as milliseconds: 215000 becomes 215 seconds, which is 3
                // minutes and 35 seconds, formatted as 3:35 with the seconds padded to two digits.
                long duration = item.getDuration()/1000;
                long m = duration / 60;
                long s = duration % 60;
                String strDuration = String.format("%1$d:%2$02d", m, s);
                holder.mDurationTv.setText(strDuration);
            } else {
                holder.mDurationTv.setVisibility(View.GONE);
            }
            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In add mode the tap is ignored once the add button is disabled, and the row
                    // is disabled before the listener is called, so repeated taps report the track
                    // only once per bind.
                    if (mMode == Constants.MODE_ADD_PLAYLIST) {
                        //プレイリストへの追加ではボタンの有効状態を見る
                        if (holder.mAddBtn.isEnabled()) {
                            holder.mRootView.setEnabled(false);
                            holder.mAddBtn.setEnabled(false);
                            holder.mAddBtn.setImageResource(R.drawable.add_button_pushed);
                            mListener.onItemClicked(mMusicTempList, holder.getAdapterPosition(), -1L);
                        }
                    } else {
                        // Outside add mode the tap also carries the playlist id, which is -1 when
                        // no playlist is set.
                        mListener.onItemClicked(mMusicTempList, holder.getAdapterPosition(), mPlayListId);
                    }
                }
            });
        } else if (type == VIEW_TYPE_SECTION) {
            // Section rows reuse the title view to show the section string that filter stores as
            // the item's title.
            holder.mTitleTv.setText(item.getTrackTitle());
        } else if (type == VIEW_TYPE_SEARCH) {
            // Shows the search field expanded but without keyboard focus.
            holder.mSearchView.setIconified(false);
            holder.mSearchView.clearFocus();
            holder.mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                   return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    final List<MusicTempItem> filteredModelList = filter(newText);
                    animateTo(filteredModelList);
                    // Only rows from position 1 on are refreshed. Position 0 is the search row,
                    // and rebinding it would run clearFocus on the SearchView being typed in.
                    notifyItemRangeChanged(1, filteredModelList.size() - 1);
                    return false;
                }
            });
        } else if (type == VIEW_TYPE_SHUFFLE) {
            holder.mShuffleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts include the header rows. Playlist-play mode has one header, so more
                    // than 1 row means at least one track; other modes have two headers, so they
                    // need more than 2.
                    if (mMode == Constants.MODE_PLAY_PLAYLIST) {
                        if (getItemCount() > 1) {
                            mListener.onShuffleClicked();
                        }
                    } else {
                        if (getItemCount() > 2) {
                            mListener.onShuffleClicked();
                        }
                    }

                }
            });
        }
    }

    // データセットの長さを取得します。（レイアウトマネージャーによって使われます）
    @Override
    public int getItemCount() {
        return mMusicTempList.size();
    }

    /**
     * Returns the live displayed list rather than a copy, so any change the caller makes alters
     * the adapter's rows without a notify.
     */
    public List getMusicList() {
        return mMusicTempList;
    }

    public List filter(String query) {
        final List<MusicTempItem> filteredModelList = new ArrayList<>();

        LogUtil.startMeasureMills();
        // Search and shuffle rows are always kept, in their master order, ahead of the tracks.
        // Titles match case-insensitively by substring, so an empty query keeps every track.
        for (MusicTempItem model : mMusicTempListMaster) {
            if (model.isSearch() || model.isShuffle()) {
                filteredModelList.add(model);
            } else {
                String text = model.getTrackTitle().toUpperCase();
                if (text.contains(query.toUpperCase())) {
                    // Section rows do not pass this check and are dropped here; they are rebuilt
                    // below from the tracks that remain.
                    if (!model.isSection() && !model.isSearch() && !model.isShuffle()) {
                        filteredModelList.add(model);
                    }
                }
            }
        }

        //セクションを再度入れる
        String lastSection = "";
        // Playlist-play mode shows no section rows, so its filtered list is only the shuffle row
        // and matching tracks.
        if (mMode != Constants.MODE_PLAY_PLAYLIST) {
            for (int i = 0; i < filteredModelList.size(); i++) {
                if (filteredModelList.get(i).isSearch() || filteredModelList.get(i).isShuffle()) {
                    //パス
                } else {
                    // NFKC folds full-width and other compatibility characters into their plain
                    // forms before SectionManager picks the section.
                    String normalizedTitle = Normalizer.normalize(filteredModelList.get(i).getTrackTitle(), Normalizer.Form.NFKC);
                    String sectionStr = mSectionManager.getSectionString(normalizedTitle);
                    if (!sectionStr.equals(lastSection)) {
                        MusicTempItem item = new MusicTempItem();
                        item.setIsSection(true);
                        item.setTrackTitle(sectionStr);
                        // Inserting at i pushes the current track to i+1, where the loop sees it
                        // next. Its section now equals lastSection, so no second header is added.
                        // If Apple, Avocado and Banana map to A, A and B, the result is search,
                        // shuffle, A, Apple, Avocado, B, Banana. A header is added at each change
                        // of section, so tracks must already be grouped by section to get one
                        // header each.
                        filteredModelList.add(i, item);
                        lastSection = sectionStr;
                    }
                }
            }
        }
        return filteredModelList;
    }

    /**
     * The manager applies removals, then additions, then moves, to the displayed list it was given
     * in the constructor.
     */
    public void animateTo(List<MusicTempItem> models) {
        mSearchableAdapterManager.applyAndAnimateRemovals(models);
        mSearchableAdapterManager.applyAndAnimateAdditions(models);
        mSearchableAdapterManager.applyAndAnimateMovedItems(models);
    }

    /**
     * Searches the displayed list, so the result is a position in the current filtered view. It
     * returns the first matching section row, or -1 when there is none, for example after
     * filtering removed that section.
     */
    public int findSectionPosition(String sectionString) {
        int position = -1;
        for (int i = 0; i < mMusicTempList.size(); i++) {
            if (mMusicTempList.get(i).isSection() && mMusicTempList.get(i).getTrackTitle().equals(sectionString)) {
                position = i;
                break;
            }
        }
        return position;
    }
}
