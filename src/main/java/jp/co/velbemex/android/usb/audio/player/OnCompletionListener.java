/*
 * Callback that FlacPlayer invokes from its own onComplete.
 */
package jp.co.velbemex.android.usb.audio.player;

public interface OnCompletionListener {

	void onComplete();

}
