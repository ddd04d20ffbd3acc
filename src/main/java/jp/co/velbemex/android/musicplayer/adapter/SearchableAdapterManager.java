/*
 * Turns an adapter's backing list into a new filtered list step by step, sending the matching
 * notify call for each insert, removal or move so the RecyclerView can animate it.
 * setMasterObjects must be called first, because every other method works on that list. Items are
 * matched with contains and indexOf, so by equals. Callers run removals, then additions, then
 * moves.
 */
package jp.co.velbemex.android.musicplayer.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public class SearchableAdapterManager {
    private List mMasterObjects;
    private RecyclerView.Adapter mAdapter;

    public SearchableAdapterManager(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    public void addItem(int i, Object item) {
        mMasterObjects.add(i, item);
        mAdapter.notifyItemInserted(i);
    }

    public void applyAndAnimateRemovals(List filteredModelList) {
        // Walks backwards so removing index i does not shift the indexes still to be visited.
        for (int i = mMasterObjects.size() - 1; i >= 0; i--) {
            final Object model = mMasterObjects.get(i);
            if (!filteredModelList.contains(model)) {
                removeItem(i);
            }
        }
    }

    public void applyAndAnimateAdditions(List filteredModelList) {
        for (int i = 0, count = filteredModelList.size(); i < count; i++) {
            final Object model = filteredModelList.get(i);
            if (!mMasterObjects.contains(model)) {
                addItem(i, model);
            }
        }
    }

    public void applyAndAnimateMovedItems(List filteredModelList) {
        // Each target slot is filled from the end by moving the item from wherever it currently
        // sits. For example, with backing list [A,C,B] and filtered list [A,B,C]: slot 2 wants C,
        // found at 1, and moving it gives [A,B,C]; slots 1 and 0 already match.
        for (int toPosition = filteredModelList.size() - 1; toPosition >= 0; toPosition--) {
            final Object model = filteredModelList.get(toPosition);
            final int fromPosition = mMasterObjects.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public Object removeItem(int position) {
        final Object model = mMasterObjects.remove(position);
        mAdapter.notifyItemRemoved(position);
        return model;
    }

    public void moveItem(int fromPosition, int toPosition) {
        final Object model = mMasterObjects.remove(fromPosition);
        mMasterObjects.add(toPosition, model);
        mAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    public List getMasterObjects() {
        return mMasterObjects;
    }

    public void setMasterObjects(List masterObjects) {
        mMasterObjects = masterObjects;
    }
}
