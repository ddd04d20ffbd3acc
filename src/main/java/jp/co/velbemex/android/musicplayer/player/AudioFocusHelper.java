/*
 * Requests and releases music-stream audio focus through AudioManager, registering itself as the
 * listener. Each gain kind is forwarded to the MusicFocusable as a single gain callback, and each
 * loss kind as a loss callback.
 */
package jp.co.velbemex.android.musicplayer.player;

import android.content.Context;
import android.media.AudioManager;

import jp.co.velbemex.android.musicplayer.util.LogUtil;

/**
 * 音声再生用フォーカス制御ヘルパークラス
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private AudioManager mAM;               // オーディオマネージャー
    private MusicFocusable mFocusable;      // 音声フォーカス設定

    /**
     * コンストラクタ
     * @param ctx   コンテキスト
     * @param focusable
     */
    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    /**
     * フォーカスを戻します。
     * @return true:フォーカス解放完了
     */
    public boolean abandonFocus() {
        // Passing this instance matches the listener given in requestFocus, so the same
        // registration is released.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    /**
     * フォーカス変更時コールバック
     * @param focusChange フォーカス変更状態
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        LogUtil.logDebug("focusChange=" + focusChange);
        // Focus-change values not listed here are only logged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                mFocusable.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // canDuck is true only for a transient loss that allows ducking. For a permanent
                // or plain transient loss it is false.
                mFocusable.onLostAudioFocus(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
                break;
        }
    }

    /**
     * フォーカスを要求します。
     */
    public boolean requestFocus() {
        // Asks for lasting focus on STREAM_MUSIC. Returns true only when the request is granted
        // right away.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
}
