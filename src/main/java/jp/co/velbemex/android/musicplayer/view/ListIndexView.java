/*
 * LinearLayout that takes every touch event for itself, so its child buttons never receive
 * touches.
 */
package jp.co.velbemex.android.musicplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * インデックス(btn_index_1～15)を縦に並べたビュー。タッチはボタンに渡さず、このビューのリスナーが受け取る
 */
public class ListIndexView extends LinearLayout {

    public ListIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event, including the first ACTION_DOWN, sends the whole gesture to
        // this view's own touch handling.
        return true;
    }
}
