package jp.co.velbemex.android.usb.audio.player;

/**
 * Error callback with what went wrong and an extra code, as MediaPlayer's.
 */
public interface OnErrorListener {

	void onError(int what, int extra);

}
