// Stands in for the Android support library's ItemTouchHelper: once a drag is started on a row, the
// row moves to wherever the finger goes, through the callback.
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {

    public abstract static class Callback {
        /** Moves viewHolder's row to target's place; true when it moved. */
        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);
    }

    private final Callback mCallback;
    private RecyclerView.ViewHolder mDragged;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    /** Attaches to the list. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(this);
    }

    /** Starts dragging this row. */
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        mDragged = viewHolder;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        return mDragged != null && event.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            View row = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (row != null) {
                RecyclerView.ViewHolder target = recyclerView.getChildViewHolder(row);
                if (target != mDragged) {
                    mCallback.onMove(recyclerView, mDragged, target);
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragged = null;
        }
    }
}
