// Stands in for the Android support library's RecyclerView: a vertically scrolling list whose rows
// come from an adapter. Every row is made once and kept; each notify call from the adapter
// updates only the rows it names.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {

    /** Draws over each row after the rows are drawn. */
    public abstract static class ItemDecoration {
        public void onDrawOver(Canvas canvas, View row) {
        }
    }

    /** Sees the list's touches first and may take over a gesture. */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);
    }

    private final LinearLayout mRows;
    private final ArrayList<ViewHolder> mHolders = new ArrayList<ViewHolder>();
    private final ArrayList<ItemDecoration> mDecorations = new ArrayList<ItemDecoration>();
    private LinearLayoutManager mLayoutManager;
    private Adapter mAdapter;
    private OnItemTouchListener mTouchListener;
    private boolean mTouchListenerActive;
    private int mPendingRow = -1;
    private int mPendingOffset;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRows = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                for (ItemDecoration decoration : mDecorations) {
                    for (int i = 0; i < getChildCount(); i++) {
                        decoration.onDrawOver(canvas, getChildAt(i));
                    }
                }
            }
        };
        mRows.setOrientation(LinearLayout.VERTICAL);
        addView(mRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the layout manager. */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        layoutManager.mRecyclerView = this;
    }

    /** The layout manager. */
    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /** Adds an item decoration. */
    public void addItemDecoration(ItemDecoration decoration) {
        mDecorations.add(decoration);
        mRows.invalidate();
    }

    /** Sets the adapter and shows its rows. */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        while (!mHolders.isEmpty()) {
            rowRemoved(mHolders.size() - 1);
        }
        mAdapter = adapter;
        adapter.mRecyclerView = this;
        rowsChanged(0, Integer.MAX_VALUE);
    }

    /** Every row's size is fixed by its own layout here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListener = listener;
    }

    /** The row view under this point of the list, or null. */
    public View findChildViewUnder(float x, float y) {
        float contentY = y + getScrollY();
        for (int i = 0; i < mRows.getChildCount(); i++) {
            View row = mRows.getChildAt(i);
            if (contentY >= row.getTop() && contentY < row.getBottom()) {
                return row;
            }
        }
        return null;
    }

    public ViewHolder getChildViewHolder(View row) {
        return mHolders.get(mRows.indexOfChild(row));
    }

    int positionOf(ViewHolder holder) {
        return mHolders.indexOf(holder);
    }

    void rowInserted(int position) {
        int viewType = mAdapter.getItemViewType(position);
        ViewHolder holder = mAdapter.onCreateViewHolder(mRows, viewType);
        holder.mViewType = viewType;
        holder.mOwner = this;
        mHolders.add(position, holder);
        mRows.addView(holder.itemView, position);
        mAdapter.onBindViewHolder(holder, position);
    }

    void rowRemoved(int position) {
        mHolders.remove(position).mOwner = null;
        mRows.removeViewAt(position);
    }

    void rowMoved(int fromPosition, int toPosition) {
        ViewHolder holder = mHolders.remove(fromPosition);
        mRows.removeViewAt(fromPosition);
        mHolders.add(toPosition, holder);
        mRows.addView(holder.itemView, toPosition);
    }

    /** Rebinds the rows in this range, adding or dropping rows so that their count is the adapter's. */
    void rowsChanged(int positionStart, int itemCount) {
        int count = mAdapter.getItemCount();
        while (mHolders.size() > count) {
            rowRemoved(mHolders.size() - 1);
        }
        int end = (int) Math.min((long) positionStart + itemCount, count);
        for (int i = positionStart; i < end; i++) {
            if (i >= mHolders.size()) {
                rowInserted(i);
            } else if (mHolders.get(i).mViewType != mAdapter.getItemViewType(i)) {
                rowRemoved(i);
                rowInserted(i);
            } else {
                mAdapter.onBindViewHolder(mHolders.get(i), i);
            }
        }
    }

    /** Scrolls so that the row starts this many pixels below the top, once the rows are laid out. */
    void scrollToRow(int position, int offset) {
        if (isLaidOut() && !isLayoutRequested() && position < mRows.getChildCount()) {
            mPendingRow = -1;
            scrollTo(0, mRows.getChildAt(position).getTop() - offset);
        } else {
            mPendingRow = position;
            mPendingOffset = offset;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingRow >= 0 && mPendingRow < mRows.getChildCount()) {
            scrollTo(0, mRows.getChildAt(mPendingRow).getTop() - mPendingOffset);
            mPendingRow = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mTouchListener != null && mTouchListener.onInterceptTouchEvent(this, event)) {
            mTouchListenerActive = true;
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchListenerActive) {
            mTouchListener.onTouchEvent(this, event);
            int action = event.getActionMasked();
            mTouchListenerActive = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Makes and binds the rows of a RecyclerView and tells it which rows changed. */
    public abstract static class Adapter<VH extends ViewHolder> {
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

    /** One row's view. */
    public abstract static class ViewHolder {
        public final View itemView;
        RecyclerView mOwner;
        int mViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The row's position in the adapter now, or -1 when it is not shown. */
        public final int getAdapterPosition() {
            return mOwner == null ? -1 : mOwner.positionOf(this);
        }
    }
}
