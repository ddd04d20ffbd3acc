package jp.co.velbemex.android.musicplayer.temp;

import java.io.Serializable;

/**
 * 一時保存データの親クラス
 */
public class BaseTempItem implements Serializable {

}
