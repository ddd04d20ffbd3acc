/*
 * Shows a device's artists in a RecyclerView as a search row, section header rows and artist rows,
 * all held as ArtistTempItem objects told apart by their search and section flags. The constructor
 * keeps the full list as the filter source and a separate displayed copy that backs the item
 * count, view types and binding. Typing in the search row calls filter on the full list, which
 * rebuilds section headers, and then hands the result to SearchableAdapterManager through
 * animateTo. Tapping an artist row opens ArtistAlbumListFragment with that artist, the playlist id
 * and the mode.
 */
package jp.co.velbemex.android.musicplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.fragment.ArtistAlbumListFragment;
import jp.co.velbemex.android.musicplayer.temp.ArtistTempItem;
import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.util.SectionManager;
import jp.co.velbemex.android.musicplayer.util.Utility;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_ARTIST = 1;
    private static final int VIEW_TYPE_SEARCH = 2;
    /**
     * Same List object the caller passed in, including the added search item; filter always reads
     * from here, so each query starts from the full set.
     */
    private List mArtistListMaster;
    /**
     * Displayed rows, indexed by adapter position; getItemCount, getItemViewType, onBindViewHolder
     * and findSectionPosition all read this list.
     */
    private List mArtistList;
    private SectionManager mSectionManager;
    private SearchableAdapterManager mSearchableAdapterManager;

    int mMode;
    long mPlayListId;

    public ArtistAdapter(List artistList, long playListId, int mode) {
        mMode = mode;
        // The search row is added only when there are artists, so an empty list shows no rows at
        // all; add(0, ...) changes the caller's list, not a copy.
        if (artistList.size() > 0) {
            ArtistTempItem searchItem = new ArtistTempItem();
            searchItem.setIsSearch(true);
            artistList.add(0, searchItem);
        }

        mArtistListMaster = artistList;
        mArtistList = new ArrayList<>();
        mArtistList.addAll(artistList);
        mSearchableAdapterManager = new SearchableAdapterManager(this);
        mSearchableAdapterManager.setMasterObjects(mArtistList);
        mSectionManager = new SectionManager();
        mPlayListId = playListId;
    }

    public void animateTo(List models) {
        // Calls the manager in a fixed order: removals, then additions, then moves.
        mSearchableAdapterManager.applyAndAnimateRemovals(models);
        mSearchableAdapterManager.applyAndAnimateAdditions(models);
        mSearchableAdapterManager.applyAndAnimateMovedItems(models);
    }

    /**
     * Keeps the search item, then each non-section item whose name contains text ignoring case,
     * and adds fresh section headers; an empty text matches every artist, because every string
     * contains "".
     */
    public List filter(String text){
        String beforeTitle = "";
        List<ArtistTempItem> filteredModelList;
        List<ArtistTempItem> displayList;

        filteredModelList = new ArrayList<>();
        displayList = new ArrayList<>();
        for (ArtistTempItem obj : (List<ArtistTempItem>) mArtistListMaster) {
            if(obj.isSearch()){
                displayList.add(obj);
            }
            else if ((obj.getArtistName().toUpperCase().contains(text.toUpperCase())) && !obj.isSection()) {
                displayList.add(obj);
            }
        }

        filteredModelList.addAll(displayList);

        // Insert a section header before the first artist of each section
        for (int i = 0; i < filteredModelList.size(); i++) {
            if (!filteredModelList.get(i).isSearch()) {
                // Names are NFKC-normalized before SectionManager picks a section, so
                // compatibility forms such as full-width letters are grouped with their plain
                // forms.
                String str = Normalizer.normalize(filteredModelList.get(i).getArtistName(), Normalizer.Form.NFKC);
                String sec = mSectionManager.getSectionString(str);
                // Consecutive artists share one header only while their section string stays the
                // same, so artists of one section must sit together in the master list. Example:
                // for [search, Abba, Adele, Beck], where Beck falls in a different section, a
                // header is inserted at 1, giving [search, H1, Abba, Adele, Beck]. The loop then
                // reaches Abba at 2, whose section equals beforeTitle, and adds the second header
                // before Beck at 4.
                if (!sec.equals(beforeTitle)) {
                    ArtistTempItem item = new ArtistTempItem();
                    item.setIsSection(true);
                    item.setArtistName(sec);
                    filteredModelList.add(i, item);
                    beforeTitle = sec;
                }
            }
        }

        return filteredModelList;
    }

    /**
     * Linear scan of the displayed rows for a header whose name equals section; returns its
     * adapter position, or -1 when the current filter shows no such section.
     */
    public int findSectionPosition(String section) {
        for (int i = 0; i < mArtistList.size(); i++) {
            if (((ArtistTempItem)mArtistList.get(i)).isSection() && ((ArtistTempItem)mArtistList.get(i)).getArtistName().equals(section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mArtistList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The search flag is checked first, so an item flagged as both search and section is drawn
        // as the search row.
        return ((ArtistTempItem)mArtistList.get(position)).isSearch() ? VIEW_TYPE_SEARCH : (((ArtistTempItem)mArtistList.get(position)).isSection() ? VIEW_TYPE_SECTION : VIEW_TYPE_ARTIST);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ArtistTempItem item;
        item = (ArtistTempItem) mArtistList.get(position);
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_ARTIST) {
            holder.mTitleTv.setText(item.getArtistName());
            holder.mNumberOfAlbumTv.setText(holder.mContext.getString(R.string.number_of_albums, item.getNumberOfAlbum()));
            holder.mNumberOfTrackTv.setText(holder.mContext.getString(R.string.number_of_tracks, item.getNumberOfTracks()));

            long artistId = item.getArtistId();
            // Only a positive artist id triggers a MediaStore query. The ALBUM_ART of the first
            // album row returned is stored on the item; if no row comes back, the item keeps any
            // earlier cover path.
            if (artistId > 0) {
                Uri albumArtistUri = MediaStore.Audio.Artists.Albums.getContentUri("external", artistId);
                Cursor albumCursor = holder.mContext.getContentResolver().query(albumArtistUri,
                        null, null, null, null);
                if (null != albumCursor) {
                    if (albumCursor.moveToFirst()) {
                        String str = albumCursor
                                .getString(albumCursor
                                        .getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                        item.setCoverPath(str);
                    }
                    // The cursor is closed on every path once it is non-null, including when it
                    // has no rows.
                    albumCursor.close();
                }
            }

            if (item.getCoverPath() != null) {
                LogUtil.logDebug("item.getCoverPath() = " + item.getCoverPath());
                Picasso.with(holder.mContext).load(new File(item.getCoverPath()))
                        .into(holder.mCoverIv);
            } else {
                LogUtil.logDebug("getNoArtworkImage");
                // Used when no cover path was ever found, so a recycled ImageView does not keep
                // showing another artist's cover.
                holder.mCoverIv.setImageDrawable(Utility.getNoArtworkImage(holder.mContext));
            }

            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the row's context to be an AppCompatActivity.
                    final AppCompatActivity activity = (AppCompatActivity) holder.mContext;
                    final ArtistAlbumListFragment fragment = new ArtistAlbumListFragment();
                    Bundle args = new Bundle();
                    args.putLong("artist_id", item.getArtistId());
                    args.putString("artist_name", item.getArtistName());
                    args.putLong("playlist_id", mPlayListId);
                    args.putInt("mode", mMode);
                    fragment.setArguments(args);

                    // The fragment is added on top of fragment_container and pushed on the back
                    // stack, so Back returns to this list.
                    activity.getSupportFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .setBreadCrumbTitle(item.getArtistName())
                            .add(R.id.fragment_container, fragment)
                            .commit();
                }
            });
        }
        else if (viewType == VIEW_TYPE_SECTION) {
            holder.mTitleTv.setText(item.getArtistName());
        }
        else if (viewType == VIEW_TYPE_SEARCH) {
            // Expands the SearchView without opening the keyboard, because clearFocus drops the
            // focus that setIconified(false) requests.
            holder.mSearchView.setIconified(false);
            holder.mSearchView.clearFocus();

            holder.mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String text) {
                    List filteredModelList = filter(text);
                    animateTo(filteredModelList);
                    // The range starts at 1 to leave the search row at position 0 alone; when only
                    // the search item matches, the count is 0.
                    notifyItemRangeChanged(1, filteredModelList.size() - 1);
                    return false;
                }
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
        View view;
        ViewHolder viewHolder;

        if (viewType == VIEW_TYPE_ARTIST) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_artist,
                    viewGroup, false);
            viewHolder = new ViewHolder(view);
        }
        else if (viewType == VIEW_TYPE_SEARCH) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_artist_search,
                    viewGroup, false);
            // Only search rows get a SearchViewHolder, so mSearchView is set only for that view
            // type; onBindViewHolder reads it only for VIEW_TYPE_SEARCH.
            viewHolder = new SearchViewHolder(view);
        }
        else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_artist_section,
                    viewGroup, false);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTitleTv;
        TextView mNumberOfAlbumTv;
        TextView mNumberOfTrackTv;
        ImageView mCoverIv;
        /**
         * Taken from the inflated view; onBindViewHolder uses it for string resources, the content
         * resolver, Picasso and the activity cast.
         */
        Context mContext;
        View mRootView;
        SearchView mSearchView;

        public ViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mContext = itemView.getContext();
            mTitleTv = (TextView) itemView.findViewById(R.id.title);
            mNumberOfAlbumTv = (TextView) itemView.findViewById(R.id.number_of_album);
            mNumberOfTrackTv = (TextView) itemView.findViewById(R.id.number_of_tracks);
            mCoverIv = (ImageView) itemView.findViewById(R.id.cover_iv);
        }
    }

    public class SearchViewHolder extends ViewHolder {

        public SearchViewHolder(View itemView) {
            super(itemView);
            // Sets mSearchView after the base constructor has looked up the artist-row views,
            // which this layout may not contain.
            mSearchView = (SearchView) itemView.findViewById(R.id.search_view);
        }
    }

}
