package jp.co.velbemex.android.usb.audio.player;

/**
 * Callback after a seek finishes, with the position reached in milliseconds.
 */
public interface OnSeekCompleteListener {

	void onSeekComplete(int position);

}
