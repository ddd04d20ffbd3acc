/*
 * Shared static helpers. They send command actions to MusicService as started-service intents,
 * load colors and drawables from resources, and read or set the music stream volume through
 * AudioManager.
 */
package jp.co.velbemex.android.musicplayer.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.player.MusicService;

/**
 * 共通処理ユーティリティ
 */
public class Utility {

    /**
     * MusicServiceにコマンドを送る
     */
    public static void sendCommand(Context context, String action) {
        sendCommand(context, action, null);
    }

    /**
     * MusicServiceにコマンドを送る。extrasはそのままIntentに入る
     */
    public static void sendCommand(Context context, String action, Bundle extras) {
        // The action string names the command. setClass makes the intent explicit, so only
        // MusicService receives it.
        Intent intent = new Intent(action);
        intent.setClass(context, MusicService.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starts the service if it is not running. Each call delivers this intent to the service.
        context.startService(intent);
    }

    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id);
    }

    /**
     * アートワークが無い場合の画像
     */
    public static Drawable getNoArtworkImage(Context context) {
        return getDrawable(context, R.drawable.img_noartwork);
    }

    public static int getStreamMaxVolume(Context context) {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getStreamVolume(Context context) {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setStreamVolume(Context context, int volume) {
        // Flags of 0 mean no volume UI is shown and no sound is played while the volume is set.
        getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * 音量を最大音量に対する割合(0-100)で返す。USB接続が無い場合のMusicServiceと同じ計算
     */
    public static int getStreamVolumeGain(Context context) {
        // Uses float division to keep the fraction. For example, volume 7 of maximum 15 gives
        // 0.4666, which times 100 and cast to int is 46.
        return (int) (((float) getStreamVolume(context) / getStreamMaxVolume(context)) * 100);
    }

    private static AudioManager getAudioManager(Context context) {
        // Looked up on every call rather than cached.
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
