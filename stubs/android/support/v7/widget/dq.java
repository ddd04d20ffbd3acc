// Stands in for the Android support library's RecyclerView.Adapter: makes and binds the rows of a
// RecyclerView and tells it which rows changed.
package android.support.v7.widget;

import android.view.ViewGroup;

public abstract class dq<VH extends ep> {
    RecyclerView mRecyclerView;

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public abstract int getItemCount();

    public int getItemViewType(int position) {
        return 0;
    }

    public long getItemId(int position) {
        return -1;
    }

    public final void notifyDataSetChanged() {
        if (mRecyclerView != null) {
            mRecyclerView.rowsChanged(0, Integer.MAX_VALUE);
        }
    }

    public final void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (mRecyclerView != null) {
            mRecyclerView.rowsChanged(positionStart, itemCount);
        }
    }

    public final void notifyItemInserted(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.rowInserted(position);
        }
    }

    public final void notifyItemRemoved(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.rowRemoved(position);
        }
    }

    public final void notifyItemMoved(int fromPosition, int toPosition) {
        if (mRecyclerView != null) {
            mRecyclerView.rowMoved(fromPosition, toPosition);
        }
    }
}
