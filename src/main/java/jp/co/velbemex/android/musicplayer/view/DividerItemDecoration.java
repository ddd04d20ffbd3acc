/*
 * Draws the theme's list divider drawable along the bottom edge of a row, on top of the row's
 * content.
 */
package jp.co.velbemex.android.musicplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * リストの各行の下に区切り線を引く
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public DividerItemDecoration(Context context) {
        // Reads android:listDivider from the context's theme. The drawable is null when the theme
        // defines none, and onDrawOver then draws nothing.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDrawOver(Canvas canvas, View row) {
        if (mDivider != null) {
            // At least one pixel tall. A drawable with no intrinsic size reports -1, which becomes
            // 1.
            int height = Math.max(mDivider.getIntrinsicHeight(), 1);
            // The bounds lie inside the row's bottom edge, so the line overlaps the row instead of
            // adding space below it.
            mDivider.setBounds(row.getLeft(), row.getBottom() - height, row.getRight(), row.getBottom());
            mDivider.draw(canvas);
        }
    }
}
