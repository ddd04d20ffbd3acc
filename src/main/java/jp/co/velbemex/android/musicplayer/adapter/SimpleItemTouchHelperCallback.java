/*
 * Reorders RecyclerView rows by drag. ItemTouchHelper reports each move, and this callback passes
 * the dragged row's position and the target row's position to the adapter interface, which decides
 * whether the move took place.
 */
package jp.co.velbemex.android.musicplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ドラッグで行を並べ替える(スワイプは無し)
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Implemented by an adapter whose rows can be moved or dismissed.
     */
    public interface ItemTouchHelperAdapter {
        /**
         * Returns whether the row was actually moved. onMove hands this result straight back to
         * ItemTouchHelper.
         */
        boolean onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Positions are read from the view holders at the moment of each drag step.
        return mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }
}
