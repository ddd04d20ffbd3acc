/*
 * Lists albums under a search row and opens an album's detail screen when a row is tapped. The
 * caller's list becomes the master, with a search item put at its head; the shown list is a copy
 * that SearchableAdapterManager edits in place. Typing in the search row filters the master by
 * album name and animates the shown list to the result. Each row's view type comes from its item's
 * search flag.
 */
package jp.co.velbemex.android.musicplayer.adapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.RecyclerView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.fragment.AlbumDetailFragment;
import jp.co.velbemex.android.musicplayer.temp.AlbumTempItem;
import jp.co.velbemex.android.musicplayer.util.Utility;

public class SimpleAlbumAdapter extends RecyclerView.Adapter<SimpleAlbumAdapter.ViewHolder> {
    /**
     * Shown rows. The same list object is handed to SearchableAdapterManager, so its edits change
     * what getItemCount and onBindViewHolder see.
     */
    private List mAlbumTempItemList = new ArrayList();
    /**
     * Unfiltered albums with the search item first; filter always reads this list, never the shown
     * one.
     */
    private List mAlbumTempListMaster;
    private SearchableAdapterManager mSearchableAdapterManager;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleAlbumAdapter adapter;
        View mRootView;
        TextView mTitleTv;
        TextView mArtistTv;
        ImageView mCoverIv;

        SearchView mSearchView;
        Context mContext;

        public ViewHolder(SimpleAlbumAdapter adapter, View rootView) {
            super(rootView);
            this.adapter = adapter;
            mRootView = rootView;
            mContext = rootView.getContext();
            mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
            mArtistTv = (TextView) rootView.findViewById(R.id.artist_tv);
            mCoverIv = (ImageView) rootView.findViewById(R.id.cover_iv);
        }

    }

    /**
     * Holder for the search row. Only this type sets mSearchView, so album holders leave it null.
     */
    public static class SearchViewHolder extends ViewHolder {
        final SimpleAlbumAdapter adapter;

        public SearchViewHolder(SimpleAlbumAdapter adapter,View rootView) {
            super(adapter, rootView);
            this.adapter = adapter;
            mSearchView = (SearchView) rootView.findViewById(R.id.album_search);
        }
    }

    private static final int VIEW_TYPE_SEARCH = 2;
    private static final int VIEW_TYPE_ALBUM = 1;

    long mPlayListId;

    /**
     * Inserts the search item at index 0 of the caller's own list, and only when that list has
     * items, so an empty list shows no search row. The shown copy is made after the insert, so it
     * also starts with the search row.
     */
    public SimpleAlbumAdapter(List albumTempItemList, boolean hasSectionFlag,
                              long playlistId) {
        // View typeのため，先頭に挿入
        if (albumTempItemList.size() > 0) {
            AlbumTempItem searchItem = new AlbumTempItem();
            searchItem.setIsSearch(true);
            albumTempItemList.add(0, searchItem);
        }

        mAlbumTempListMaster = albumTempItemList;
        mAlbumTempItemList.addAll(mAlbumTempListMaster);
        mPlayListId = playlistId;

        mSearchableAdapterManager = new SearchableAdapterManager(this);
        mSearchableAdapterManager.setMasterObjects(mAlbumTempItemList);
    }

    @Override
    public SimpleAlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        ViewHolder viewHolder = null;
        // Any view type other than VIEW_TYPE_ALBUM gets the search layout and holder.
        if (viewType == VIEW_TYPE_ALBUM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_simple_album, parent, false);
            viewHolder = new ViewHolder(this, v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search, parent, false);
            viewHolder = new SearchViewHolder(this, v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,
                                 final int i) {
        final AlbumTempItem item = (AlbumTempItem) mAlbumTempItemList.get(i);
        int viewType = getItemViewType(i);
        if (viewType == VIEW_TYPE_ALBUM) {
            holder.mTitleTv.setText(item.getAlbumName());
            holder.mArtistTv.setText(item.getArtistName());
            if (item.getCoverPath() != null) {
                Picasso.with(holder.mContext)
                        .load(new File(item.getCoverPath()))
                        .into(holder.mCoverIv);
            } else {
                holder.mCoverIv.setImageDrawable(Utility.getNoArtworkImage(holder.mContext));
            }

            // Passes the album and the playlist ID to the detail screen as arguments. Using add
            // with addToBackStack stacks that screen over the current one in content_frame, so
            // Back returns to this list.
            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the view's context is an AppCompatActivity; any other context throws
                    // ClassCastException here.
                    AppCompatActivity context = (AppCompatActivity) holder.mContext;

                    // fragmentを生成して，アルバムとプレイリストIDをセットする
                    AlbumDetailFragment f = new AlbumDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("album_item", item);
                    bundle.putLong("playlist_id", mPlayListId);
                    f.setArguments(bundle);
                    context.getSupportFragmentManager().beginTransaction()
                            .addToBackStack(null).add(R.id.content_frame, f)
                            .commit();
                }
            });
        } else if (viewType == VIEW_TYPE_SEARCH) {
            // setIconified(false) shows the search field expanded, and clearFocus keeps it from
            // holding focus right after binding.
            holder.mSearchView.setIconified(false);
            holder.mSearchView.clearFocus();
            holder.mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false lets the SearchView run its default submit handling;
                    // filtering happens on each text change instead.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Order matters: filter reads the master, then animateTo edits the shown list
                    // toward the result. The rebind range starts at 1 to skip the search row, so
                    // the field being typed in is not rebound. For example, the search row plus
                    // three matches gives size 4, so rows 1 to 3 are rebound.
                    final List filteredModelList = filter(newText);
                    animateTo(filteredModelList);
                    notifyItemRangeChanged(1, filteredModelList.size() - 1);
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumTempItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((AlbumTempItem)mAlbumTempItemList.get(position)).isSearch() ? VIEW_TYPE_SEARCH : VIEW_TYPE_ALBUM;
    }

    public void animateTo(List models) {
        mSearchableAdapterManager.applyAndAnimateRemovals(models);
        mSearchableAdapterManager.applyAndAnimateAdditions(models);
        mSearchableAdapterManager.applyAndAnimateMovedItems(models);
    }

    /**
     * Builds the result from the master, in master order. Search and shuffle items are always
     * kept, sections are dropped, and other items are kept when the album name contains the query
     * ignoring case; for example, "abb" keeps "Abbey Road". Because the search item leads the
     * master, it also leads the result, which keeps it at position 0 after animateTo.
     */
    public List filter(String query) {
        List<AlbumTempItem> albumTempItemList = new ArrayList<>();
        for (AlbumTempItem item : (List<AlbumTempItem>)mAlbumTempListMaster) {
            if (item.isSearch() || item.isShuffle()) {
                albumTempItemList.add(item);
            } else if (item.getAlbumName().toUpperCase().contains(query.toUpperCase())) {
                if (!item.isSection() && !item.isSearch() && !item.isShuffle()) {
                    albumTempItemList.add(item);
                }
            }
        }
        return albumTempItemList;
    }


}
