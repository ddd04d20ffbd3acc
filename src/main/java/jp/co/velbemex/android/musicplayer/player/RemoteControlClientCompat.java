/*
 * RemoteControlClient subclass that only forwards the media-button PendingIntent to the platform
 * constructor.
 */
package jp.co.velbemex.android.musicplayer.player;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * ロック画面等のリモートコントロール。メディアボタンはmediaButtonIntentに送られる
 */
public class RemoteControlClientCompat extends RemoteControlClient {

    public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
        super(mediaButtonIntent);
    }
}
