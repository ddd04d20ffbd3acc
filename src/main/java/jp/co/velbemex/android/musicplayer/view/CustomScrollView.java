/*
 * ScrollView that, on every scroll change, tells its listener whether the view is now at the top
 * or at the bottom of its content.
 */
package jp.co.velbemex.android.musicplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 上端、下端までスクロールしたことをリスナーに通知するScrollView
 */
public class CustomScrollView extends ScrollView {
    private CustomScrollView$ScrollToListener mScrollListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(CustomScrollView$ScrollToListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Needs both a listener and a content child, because the bottom test measures the first
        // child.
        if (mScrollListener == null || getChildCount() == 0) {
            return;
        }
        // At the bottom when t plus the view height reaches the child's height, for example 600 +
        // 400 >= 1000. This fires on every change while the view stays at an edge.
        if (t <= 0) {
            mScrollListener.onScrollToTop(this);
        } else if (t + getHeight() >= getChildAt(0).getHeight()) {
            mScrollListener.onScrollToBottom(this);
        }
    }
}
