package jp.co.velbemex.android.musicplayer.player;

/**
 * ミュージックフォーカスインターフェース
 */
public interface MusicFocusable {
    /** フォーカスが取れた時のコールバック */
    public void onGainedAudioFocus();

    /** フォーカスを失った時のコールバック */
    public void onLostAudioFocus(boolean canDuck);
}
