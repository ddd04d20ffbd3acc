/*
 * A MediaController that never hides itself once shown.
 */
package jp.co.velbemex.android.musicplayer.player;

import android.content.Context;
import android.widget.MediaController;

/**
 * ミュージックコントローラークラス
 */
public class MusicController extends MediaController {

	/**
	 * コンストラクタ
	 * @param context
	 */
	public MusicController(Context context) {
		super(context);
	}
	
	/**
	 * The empty body turns every hide call into a no-op, including MediaController's own timed
	 * auto-hide.
	 */
	@Override
	public void hide() {
	}
}
