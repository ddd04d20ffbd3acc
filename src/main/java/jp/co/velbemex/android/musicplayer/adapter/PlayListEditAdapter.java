/*
 * Shows the tracks of one stored playlist as an editable list whose rows can be dragged to reorder
 * or removed after a confirm tap. The constructor reads the playlist's tracks from the Realm
 * database, copies each into a MusicTempItem and fills the caller's list with them. That list
 * becomes the master, and the shown list starts as a separate copy of it. Drag starts go out
 * through OnPlayListEditListener, moves come back through onItemMove and reorder the shown list,
 * and a confirmed removal deletes the track from the database by URI and from the shown list.
 */
package jp.co.velbemex.android.musicplayer.adapter;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.RealmList;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.realm.MusicModel;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.temp.MusicTempItem;
import jp.co.velbemex.android.musicplayer.util.LogUtil;

public class PlayListEditAdapter extends RecyclerView.Adapter<PlayListEditAdapter.ViewHolder>
        implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {
    /**
     * Full track list. The constructor makes it the caller's own list object, so later edits the
     * caller makes to that list show here too; filter always searches this list.
     */
    private List mMusicTempListMaster;
    OnPlayListEditListener mListener;
    long mPlayListId;

    /**
     * Host callbacks. onStartDrag is fired when a row's handle is touched down, so the host can
     * start dragging that row.
     */
    public interface OnPlayListEditListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
        void onRemoved(int position);
    }

    /**
     * Rows actually shown and indexed by position. Moves and removals change this list, and it
     * stays separate from the master until setMusicTempList makes both fields the same list.
     */
    List mMusicTempList = new ArrayList();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final PlayListEditAdapter adapter;
        View mRootView;
        TextView mTitleTv;
        TextView mArtistTv;
        TextView mAlbumTv;
        ImageView mHdIv;
        ImageButton mDeleteBtn;
        int location;
        Button mDeleteConfirmBtn;
        ImageButton mDragHandle;

        public ViewHolder(PlayListEditAdapter adapter, View rootView) {
            super(rootView);
            this.adapter = adapter;
            mRootView = rootView;
            mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
            mArtistTv = (TextView) rootView.findViewById(R.id.artist_tv);
            mAlbumTv = (TextView) rootView.findViewById(R.id.album_tv);
            mHdIv = (ImageView) rootView.findViewById(R.id.hd_iv);
            mDeleteBtn = (ImageButton) rootView.findViewById(R.id.delete_btn);
            mDeleteConfirmBtn = (Button) rootView.findViewById(R.id.delete_confirm_btn);
            mDragHandle = (ImageButton) rootView.findViewById(R.id.handle);
        }
    }

    /**
     * Clears playList before refilling it, so any items the caller already put in it are dropped.
     * Copying each field into a plain MusicTempItem is what lets the items be used after the Realm
     * instance closes in finally, which happens even if reading throws.
     */
    public PlayListEditAdapter(List playList, OnPlayListEditListener listener, long playlistId) {
        mListener = listener;
        mPlayListId = playlistId;
        
        // DBからmusicをすべて取得してリストを作成する
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmList<MusicModel> resultList = RealmHelper.getMusicList(realm, playlistId);
            playList.clear();
            for (MusicModel model : resultList) {
                LogUtil.logDebug("" + model.getTrackTitle());
                MusicTempItem item = new MusicTempItem();
                item.setTrackTitle(model.getTrackTitle());
                item.setAlbum(model.getAlbumName());
                item.setArtist(model.getArtistName());
                item.setDuration(model.getDuration());
                item.setHdFlag(model.getIsHd());
                item.setUri(model.getUri());
                item.setPath(model.getPath());
                item.setSampleFlag(model.getIsSample());
                playList.add(item);
            }
            mMusicTempListMaster = playList;
            mMusicTempList.addAll(mMusicTempListMaster);
        } finally {
            realm.close();
        }
    }

    /**
     * Returns a new list of master items whose title contains charText, ignoring case by
     * upper-casing both sides; section items are left out. For example, "rock" matches "Rock Song"
     * because both contain ROCK once upper-cased. An empty charText matches every title, and the
     * shown list is not changed here.
     */
    public List filter(String charText) {
        List<MusicTempItem> items = new ArrayList<>();
        for (MusicTempItem item : (List<MusicTempItem>) mMusicTempListMaster) {
            if (item.getTrackTitle().toUpperCase().contains(charText.toUpperCase())) {
                if (!item.isSection()) {
                    items.add(item);
                }
            }
        }
        LogUtil.endMeasureMills();
        return items;
    }

    @Override
    public PlayListEditAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_drug_handle, parent, false);
        return new ViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,
                                 final int i) {
        LogUtil.logDebug("i=" + i);

        final MusicTempItem item = (MusicTempItem) mMusicTempList.get(i);
        holder.mTitleTv.setText(item.getTrackTitle());
        holder.mArtistTv.setText(item.getArtist());
        holder.mAlbumTv.setText(item.getAlbum());
        holder.mHdIv.setVisibility(item.isHd() ? View.VISIBLE : View.GONE);

        // The row itself takes no clicks; only the delete, confirm and handle controls react.
        holder.mRootView.setClickable(false);

        // Holders are recycled, so confirm state left over from another row is reset on every
        // bind: confirm hidden, handle shown.
        holder.mDeleteConfirmBtn.setVisibility(View.GONE);
        holder.mDragHandle.setVisibility(View.VISIBLE);

        // Start a drag whenever the handle view is touched
        holder.mDragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed; the drag is started only on
                // ACTION_DOWN.
                return false;
            }
        });

        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the confirm button and the drag handle, so a row shows only one
                // of them at a time; a second tap on delete cancels the confirm.
                if (holder.mDeleteConfirmBtn.getVisibility() != View.VISIBLE) {
                    holder.mDeleteConfirmBtn.setVisibility(View.VISIBLE);
                    holder.mDragHandle.setVisibility(View.GONE);
                } else {
                    holder.mDeleteConfirmBtn.setVisibility(View.GONE);
                    holder.mDragHandle.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.mDeleteConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the track by URI from the stored playlist, then from the shown list
                // only; the master list still holds it. The position is read at click time because
                // earlier moves or removals shift it away from i. A second tap before the removal is
                // laid out finds no position, and the track is already removed.
                if (holder.getAdapterPosition() == -1) {
                    return;
                }
                Realm realm = Realm.getDefaultInstance();
                RealmHelper.removeMusic(realm, mPlayListId, item.getUri());
                realm.close();
                mMusicTempList.remove(holder.getAdapterPosition());
                notifyItemRemoved(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMusicTempList.size();
    }

    /**
     * Moves the row by swapping neighbours one step at a time, so the rows in between each shift
     * by one. Moving from 1 to 3 on [A,B,C,D]: swap (1,2) gives [A,C,B,D], then swap (2,3) gives
     * [A,C,D,B]. Returns true to report that the move was applied.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mMusicTempList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mMusicTempList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public long getItemId(int position) {
        LogUtil.logDebug(position+" "+super.getItemId(position));
        return super.getItemId(position);
    }

    /**
     * Makes both fields the same list, so from then on moves and removals also change the master
     * that filter searches.
     */
    public void setMusicTempList(List musicTempList) {
        mMusicTempListMaster = musicTempList;
        mMusicTempList = musicTempList;
    }
    
    public List getMusicTempList() {
        return mMusicTempList;
    }
}
