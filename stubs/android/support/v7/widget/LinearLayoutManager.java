// Stands in for the Android support library's LinearLayoutManager: a vertical list of rows.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    RecyclerView mRecyclerView;

    public LinearLayoutManager(Context context) {
    }

    /** Scrolls so that the row at this position starts this many pixels below the top. */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToRow(position, offset);
        }
    }
}
