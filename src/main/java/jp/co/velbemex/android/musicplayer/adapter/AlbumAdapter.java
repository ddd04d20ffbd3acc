/*
 * Backs a RecyclerView of albums with three row kinds: one search box at the top, section headers,
 * and album rows. The constructor keeps the caller's list as the master and a copy as the
 * displayed list, which is passed to SearchableAdapterManager.setMasterObjects. Typing in the
 * search row runs filter over the master, which rebuilds headers for the matching albums, and
 * animateTo then hands that result to the manager. Tapping an album row opens AlbumDetailFragment
 * with the album and the playlist id.
 */
package jp.co.velbemex.android.musicplayer.adapter;

import android.content.Context;
import android.os.Bundle;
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
import jp.co.velbemex.android.musicplayer.fragment.AlbumDetailFragment;
import jp.co.velbemex.android.musicplayer.temp.AlbumTempItem;
import jp.co.velbemex.android.musicplayer.util.SectionManager;
import jp.co.velbemex.android.musicplayer.util.Utility;

public class AlbumAdapter extends RecyclerView.Adapter
{
    private SearchableAdapterManager mSearchableAdapterManager;
    private SectionManager mSectionManager;
    /**
     * The caller's list, including the search row added in the constructor; filter always reads
     * from this list.
     */
    private List<AlbumTempItem> mAlbumTempItemMaster;
    /**
     * The list actually shown; getItemCount, getItemViewType, binding and findSectionPosition all
     * index into it.
     */
    private List<AlbumTempItem> mAlbumTempItemList;
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_ALBUM = 1;
    private static final int VIEW_TYPE_SEARCH = 2;
    long mPlayListId;

    public AlbumAdapter(List<AlbumTempItem> items, long playlistId)
    {
        // An empty list gets no search row, so the adapter then shows nothing at all. Otherwise
        // the row is inserted at index 0 of the caller's own list.
        if(items.size() > 0){
            AlbumTempItem item = new AlbumTempItem();
            item.setIsSearch(true);
            items.add(0, item);
        }
        mAlbumTempItemMaster = items;
        mAlbumTempItemList = new ArrayList<AlbumTempItem>();
        mAlbumTempItemList.addAll(mAlbumTempItemMaster);
        mSearchableAdapterManager = new SearchableAdapterManager(this);
        mSearchableAdapterManager.setMasterObjects(mAlbumTempItemList);
        mSectionManager = new SectionManager();
        mPlayListId = playlistId;
    }

    /**
     * animate for remove/add/move item
     */
    public void animateTo(List<AlbumTempItem> models) {
        // The three passes run in this order over the list that was given to the manager in the
        // constructor.
        mSearchableAdapterManager.applyAndAnimateRemovals(models);
        mSearchableAdapterManager.applyAndAnimateAdditions(models);
        mSearchableAdapterManager.applyAndAnimateMovedItems(models);
    }

    /**
     * filter queryText from master list
     */
    public List<AlbumTempItem> filter(String text) {
        // Search rows are always kept and existing section rows are always dropped. An album stays
        // if its name contains the query ignoring case, so an empty query keeps every album.
        List<AlbumTempItem> filteredModelList = new ArrayList<AlbumTempItem>();
        for (AlbumTempItem album : mAlbumTempItemMaster) {
            if (album.isSearch()) {
                filteredModelList.add(album);
            }else if (album.getAlbumName().toUpperCase().contains(text.toUpperCase()) && !album.isSection()) {
                    filteredModelList.add(album);
            }
        }
        String section = "";
        // Headers are inserted in place: when an album's section differs from the previous one, a
        // header goes at i and the album shifts to i+1, which the next pass sees with an equal
        // section and skips. For sections X, X, Y the list becomes search, header X, album, album,
        // header Y, album. A header is added only on a change, so the master order must keep each
        // section's albums together, or a section gets several headers.
        for (int i = 0; i < filteredModelList.size(); i++) {
            if (!filteredModelList.get(i).isSearch()) {
                // NFKC normalization makes full-width and half-width forms of a character reach
                // getSectionString as the same string.
                String itemStr = Normalizer.normalize(filteredModelList.get(i).getAlbumName(), Normalizer.Form.NFKC);
                String newSection = mSectionManager.getSectionString(itemStr);
                if (!newSection.equals(section)) {
                    section = newSection;
                    AlbumTempItem needAdd = new AlbumTempItem();
                    needAdd.setIsSection(true);
                    needAdd.setAlbumName(section);
                    filteredModelList.add(i, needAdd);
                }
            }
        }

        return filteredModelList;
    }

    /**
     * find position of the section header with the given title.
     */
    public int findSectionPosition(String title) {
        for (int i = 0; i < mAlbumTempItemList.size(); i++) {
            if (mAlbumTempItemList.get(i).isSection() && mAlbumTempItemList.get(i).getAlbumName().equals(title)) {
                return i;
            }
        }
        // Returns -1 when no header with that title is currently displayed, for example after a
        // filter removed it.
        return -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        ViewHolder vh;
        if(viewType == VIEW_TYPE_ALBUM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_album_holo, parent, false);
            vh = new ViewHolder(this, v);
        }else if (viewType == VIEW_TYPE_SEARCH) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search, parent, false);
            vh = new SearchViewHolder(this, v);
        }else{
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_section, parent, false);
            vh = new ViewHolder(this, v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolder or its subclass
        // SearchViewHolder.
        onBindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The search check comes first, so a row flagged as both search and section is drawn as
        // the search box.
        if(mAlbumTempItemList.get(position).isSearch()){
            return VIEW_TYPE_SEARCH;
        }else if(mAlbumTempItemList.get(position).isSection()){
            return VIEW_TYPE_SECTION;
        }else{
            return VIEW_TYPE_ALBUM;
        }
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AlbumTempItem item = mAlbumTempItemList.get(position);
        int viewType = getItemViewType(position);
        if(viewType == VIEW_TYPE_ALBUM) {
            holder.mTitleTv.setText(item.getAlbumName());
            holder.mArtistTv.setText(item.getArtistName());
            // The duration is in milliseconds and is truncated to whole minutes: 185000 ms gives
            // 185 s and then 3 min.
            long sec = item.getAlbumDuration()/1000L;
            long min = sec/60L;
            holder.mNumberOfTrackTv.setText(holder.mContext.getString(R.string.number_of_track_and_duration, item.getNumberOfTracks(), min));
            if (item.getCoverPath() != null) {
                Picasso.with(holder.mContext).load(new File(item.getCoverPath())).into(holder.mCoverIv);
            } else {
                holder.mCoverIv.setImageDrawable(Utility.getNoArtworkImage(holder.mContext));
            }
            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an AppCompatActivity, or this cast throws.
                    AppCompatActivity activity = (AppCompatActivity) holder.mContext;
                    AlbumDetailFragment albumDetailFragment = new AlbumDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("album_item", item);
                    bundle.putLong("playlist_id", mPlayListId);
                    albumDetailFragment.setArguments(bundle);
                    // Using add rather than replace leaves the list under the detail fragment, and
                    // addToBackStack lets Back pop the detail view off again.
                    activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).setBreadCrumbTitle(item.getAlbumName()).add(R.id.fragment_container, albumDetailFragment).commit();
                }
            });
        }else{
            if(viewType == VIEW_TYPE_SECTION){
                holder.mTitleTv.setText(item.getAlbumName());
                // Section headers get no click handler.
                holder.mRootView.setOnClickListener(null);
            }else if(viewType == VIEW_TYPE_SEARCH){
                // Expanding the view and then clearing its focus shows the search field open
                // without taking focus.
                holder.mSearchView.setIconified(false);
                holder.mSearchView.clearFocus();
                holder.mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        List<AlbumTempItem> filteredModelList = filter(s);
                        animateTo(filteredModelList);
                        // Position 0 is the search row itself, so only the rows after it are
                        // rebound, and the count leaves that row out.
                        notifyItemRangeChanged(1, filteredModelList.size() - 1);
                        // Returning false lets the SearchView run its default handling as well.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumTempItemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        Context mContext;
        View mRootView;
        TextView mTitleTv;
        TextView mArtistTv;
        TextView mNumberOfTrackTv;
        /**
         * Only SearchViewHolder sets this; album and section holders leave it null.
         */
        SearchView mSearchView;
        ImageView mCoverIv;
        final AlbumAdapter adapter;

        public ViewHolder(AlbumAdapter adapter, View v)
        {
            super(v);
            this.adapter = adapter;
            mRootView = v;
            mContext = v.getContext();
            // Views missing from the inflated layout come back null, so section holders have only
            // a usable title.
            mTitleTv = (TextView) v.findViewById(R.id.title);
            mArtistTv = (TextView) v.findViewById(R.id.artist);
            mNumberOfTrackTv = (TextView) v.findViewById(R.id.number_of_tracks_and_duration);
            mCoverIv = (ImageView) v.findViewById(R.id.cover_artwork);
        }
    }

    public static class SearchViewHolder extends ViewHolder{
        final AlbumAdapter adapter;
        public SearchViewHolder(AlbumAdapter adapter, View v) {
            super(adapter, v);
            this.adapter = adapter;
            mSearchView = (SearchView) v.findViewById(R.id.album_search);
        }
    }
}
