/*
 * Static wrappers that attach a RemoteControlClientCompat to AudioManager or detach it.
 */
package jp.co.velbemex.android.musicplayer.player;

import android.media.AudioManager;

/**
 * RemoteControlClientの登録、解除
 */
public class RemoteControlHelper {

    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat client) {
        audioManager.registerRemoteControlClient(client);
    }

    /**
     * Pass the same client instance that was registered to remove it.
     */
    public static void unregisterRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat client) {
        audioManager.unregisterRemoteControlClient(client);
    }
}
