package jp.co.velbemex.android.usb.audio.player;

/**
 * Callback after a seek finishes, with one integer value.
 */
public interface OnSeekCompleteListener {

	void onSeekComplete(int paramInt);

}
