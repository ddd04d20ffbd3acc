/*
 * Static wrappers that add or remove a component as the receiver of media button events through
 * AudioManager.
 */
package jp.co.velbemex.android.musicplayer.player;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * メディアボタンの受信先の登録、解除
 */
public class MediaButtonHelper {

    public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }

    /**
     * Pass the same ComponentName that was registered to undo the registration.
     */
    public static void unregisterMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        audioManager.unregisterMediaButtonEventReceiver(receiver);
    }
}
