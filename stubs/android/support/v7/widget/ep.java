// Stands in for the Android support library's RecyclerView.ViewHolder: one row's view.
package android.support.v7.widget;

import android.view.View;

public abstract class ep {
    public final View itemView;
    RecyclerView mOwner;
    int mViewType;

    public ep(View itemView) {
        this.itemView = itemView;
    }

    /** The row's position in the adapter now, or -1 when it is not shown. */
    public final int getAdapterPosition() {
        return mOwner == null ? -1 : mOwner.positionOf(this);
    }
}
