package jp.co.velbemex.android.usb.audio.player;

/**
 * Error callback that receives two integer values from the player.
 */
public interface OnErrorListener {

	void onError(int i, int j);

}
