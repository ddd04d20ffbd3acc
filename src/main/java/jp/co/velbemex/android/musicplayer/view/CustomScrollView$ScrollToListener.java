/*
 * Listener for a CustomScrollView reaching its top edge or its bottom edge.
 */
package jp.co.velbemex.android.musicplayer.view;

/**
 * {@link CustomScrollView}が上端、下端に達した時の通知
 */
public interface CustomScrollView$ScrollToListener {
    void onScrollToTop(CustomScrollView scrollView);

    void onScrollToBottom(CustomScrollView scrollView);
}
