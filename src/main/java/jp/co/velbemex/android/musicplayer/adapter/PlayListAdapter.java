/*
 * Backs a RecyclerView that lists stored playlists, headed by a search row when there is at least
 * one. The constructor appends every playlist from Realm to the caller's list, keeps that list as
 * the master and a copy for display. Typing in the search row runs filter over the master, then
 * animateTo, which turns the displayed list into the filtered one through removals, additions and
 * moves with item-level notifications. Tapping a playlist opens a MusicListFragment for it and
 * then reports the id to the listener set with setOnItemClickListener.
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
import android.widget.TextView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.fragment.MusicListFragment;
import jp.co.velbemex.android.musicplayer.realm.PlayListModel;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.temp.PlayListTempItem;

public class PlayListAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_PLAYLIST = 0;
    private static final int VIEW_TYPE_SEARCH = 1;

    /**
     * The caller's list object, kept unfiltered as the source for filter.
     */
    private List<PlayListTempItem> mPlayListMaster;
    /**
     * Rows currently shown; positions in every callback index this list.
     */
    private List<PlayListTempItem> mPlayList;
    /**
     * Must be set through setOnItemClickListener before a playlist row is tapped, since the click
     * handler calls it with no check.
     */
    PlayListAdapter.OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClicked(long id);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SearchView mSearchView;
        View mRootView;
        Context mContext;

        TextView mTitleTv;

        public ViewHolder(View parentView) {
            super(parentView);
            mRootView = parentView;
            mContext = parentView.getContext();

            mTitleTv = (TextView) parentView.findViewById(R.id.title_tv);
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
        // Only the search flag is checked; every other item is a playlist row.
        return mPlayList.get(position).isSearch() == true ? VIEW_TYPE_SEARCH : VIEW_TYPE_PLAYLIST;
    }

    // 新しいビュー（レイアウトマネージャーによって使われる）を作成します。
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 新しい View を作成します。
        ViewHolder vh;
        if (viewType == VIEW_TYPE_PLAYLIST) {
            //プレイリスト項目
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.playlist_item, parent, false);
            vh = new ViewHolder(v);
        } else {
            //検索項目
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_view, parent, false);
            vh = new SearchViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The framework calls this signature, and the cast holds because onCreateViewHolder only
        // creates this adapter's ViewHolder or its subclass.
        onBindViewHolder((ViewHolder) holder, position);
    }

    // ビューの内容を取り替えます。（データセットの中で指定された場所のデータを
    //取得し、そのデータを使ってビューの内容を作り替えます）
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PlayListTempItem item = mPlayList.get(position);
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_PLAYLIST) {
            holder.mTitleTv.setText(item.getName());

            holder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //楽曲リストを開く
                    AppCompatActivity activity = (AppCompatActivity) holder.mContext;
                    // The fragment gets this playlist's id, playlist-play mode and -1 as the
                    // artist id. It replaces whatever is in the container, and the listener is
                    // called after the commit is queued.
                    MusicListFragment fragment = new MusicListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("artist_id", -1);
                    bundle.putLong("playlist_id", item.getId());
                    bundle.putInt("mode", Constants.MODE_PLAY_PLAYLIST);
                    fragment.setArguments(bundle);
                    //楽曲リストをバックスタックに戻すときにプレイリスト名に戻るようにする
                    activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).setBreadCrumbTitle(item.getName()).replace(R.id.fragment_container, fragment).commit();
                    mListener.onItemClicked(item.getId());
                }
            });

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

                    final List<PlayListTempItem> filteredModelList = filter(newText);
                    animateTo(filteredModelList);
                    // Rows from position 1 on are refreshed; position 0, the search row, is
                    // skipped because rebinding it runs clearFocus on the field being typed in.
                    notifyItemRangeChanged(1, filteredModelList.size() - 1);
                    return false;
                }
            });
        }
    }

    // データセットの長さを取得します。（レイアウトマネージャーによって使われます）
    @Override
    public int getItemCount() {
        return mPlayList.size();
    }

    /**
     * Appends to the given list without clearing it, so any rows already in it sit behind the
     * search row and ahead of the Realm playlists. The search row is added only when the list is
     * non-empty, and the Realm is closed in finally even if reading fails.
     */
    public PlayListAdapter(List<PlayListTempItem> list) {
        Realm realm = Realm.getDefaultInstance();
        try {
            for (PlayListModel model : (Iterable<PlayListModel>) RealmHelper.getPlayList(realm)) {
                PlayListTempItem item = new PlayListTempItem();
                item.setName(model.getName());
                item.setId(model.getId());
                list.add(item);
            }

            if (list.size() > 0) {
                //検索を入れる
                PlayListTempItem item = new PlayListTempItem();
                item.setIsSearch(true);
                list.add(0, item);
            }
            mPlayListMaster = list;

            mPlayList = new ArrayList<PlayListTempItem>();
            mPlayList.addAll(list);
        } finally {
            realm.close();
        }
    }

    /**
     * The search row is always kept. Names match case-insensitively by substring, so an empty
     * query keeps every playlist, in master order.
     */
    public List filter(String query) {
        final List<PlayListTempItem> filteredModelList = new ArrayList<>();

        for (PlayListTempItem model : mPlayListMaster) {
            if (model.isSearch()) {
                filteredModelList.add(model);
            } else {
                String text = model.getName().toUpperCase();
                if (text.contains(query.toUpperCase())) {
                    filteredModelList.add(model);
                }
            }
        }

        return filteredModelList;
    }

    /**
     * Appends and refreshes the whole list, unlike the positional overload, which notifies one
     * insertion.
     */
    public void addItem(PlayListTempItem item) {
        mPlayList.add(item);
        notifyDataSetChanged();
    }

    public void addItem(int position, PlayListTempItem item) {
        mPlayList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Removes the item, then reinserts it, so toPosition counts in the list after the removal.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final PlayListTempItem model = mPlayList.remove(fromPosition);
        mPlayList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public PlayListTempItem removeItem(int position) {
        final PlayListTempItem model = mPlayList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void animateTo(List<PlayListTempItem> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    /**
     * Walks from the end so that removing index i does not shift the indexes still to be visited;
     * items are matched by contains, that is by the item's equals.
     */
    private void applyAndAnimateRemovals(List<PlayListTempItem> newModels) {
        for (int i = mPlayList.size() - 1; i >= 0; i--) {
            final PlayListTempItem model = mPlayList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Inserts each missing item at its index in the target list; any remaining order differences
     * are left to the move step.
     */
    private void applyAndAnimateAdditions(List<PlayListTempItem> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final PlayListTempItem model = newModels.get(i);
            if (!mPlayList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Walks the target from its end and moves each item into place. With current rows S, A, B, C
     * and target S, C, A, the removal step drops B to give S, A, C; here A moves from 1 to 2,
     * giving S, C, A, and C is then already at 1.
     */
    private void applyAndAnimateMovedItems(List<PlayListTempItem> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final PlayListTempItem model = newModels.get(toPosition);
            final int fromPosition = mPlayList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }


}
