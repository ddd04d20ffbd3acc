// Stands in for the Android support library's RecyclerView: a vertically scrolling list whose rows
// come from an adapter (dq). Every row is made once and kept; each notify call from the adapter
// updates only the rows it names.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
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
    private final ArrayList<ep> mHolders = new ArrayList<ep>();
    private final ArrayList<ItemDecoration> mDecorations = new ArrayList<ItemDecoration>();
    private LinearLayoutManager mLayoutManager;
    private dq mAdapter;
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
    public void a(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        layoutManager.mRecyclerView = this;
    }

    /** The layout manager. */
    public LinearLayoutManager b() {
        return mLayoutManager;
    }

    /** Adds an item decoration. */
    public void a(ItemDecoration decoration) {
        mDecorations.add(decoration);
        mRows.invalidate();
    }

    /** Sets the adapter and shows its rows. */
    public void a(dq adapter) {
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

    public ep getChildViewHolder(View row) {
        return mHolders.get(mRows.indexOfChild(row));
    }

    int positionOf(ep holder) {
        return mHolders.indexOf(holder);
    }

    void rowInserted(int position) {
        int viewType = mAdapter.getItemViewType(position);
        ep holder = mAdapter.onCreateViewHolder(mRows, viewType);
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
        ep holder = mHolders.remove(fromPosition);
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
}
