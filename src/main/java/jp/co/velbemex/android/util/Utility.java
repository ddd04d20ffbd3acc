/*
 * Tells whether a FLAC file counts as HD from its parsed rate and bit depth. For example, 44100 Hz
 * at 24 bits qualifies, but 48000 Hz at 16 bits does not.
 */
package jp.co.velbemex.android.util;

import jp.co.velbemex.android.usb.audio.player.VelbemexPlayer;
import jp.co.velbemex.android.usb.audio.player.VelbemexPlayer.FlacInfo;

public class Utility {

	/**
	 * HD FLAC・・・48kHzを超える上位スペックを持つFLAC音源の総称
	 */
	public static boolean isHdFlac(String filePath) {
		FlacInfo flacInfo = VelbemexPlayer.parseFlacFile(filePath);
		// サンプル周波数が48kHzを超える、またはサンプルビット数が16を超える場合、HD FLAC音源と判断
		return ((flacInfo.getSampleRate() > 48000)
				|| (flacInfo.getBitsPerSample() > 16));
	}
}
