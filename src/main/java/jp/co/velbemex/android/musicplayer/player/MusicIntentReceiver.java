/*
 * Turns system audio broadcasts into the player's string commands, sent through
 * Utility.sendCommand. Audio becoming noisy sends a pause. A volume change sends the new volume in
 * a Bundle under "volume". Media-button presses are mapped by key code, and only on key-down.
 */
package jp.co.velbemex.android.musicplayer.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.util.Utility;

/**
 * 音楽関連(ヘッドセットボタン、音量ボタン)のインテントの制御
 */
public class MusicIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {

        // 音声に関する設定
        if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // Sent when audio output is about to switch to the speaker, for example when
            // headphones are unplugged, so playback is paused.
            Utility.sendCommand(ctx, "jp.co.velbemex.android.musicplayer.player.ACTION_PAUSE");
        } else if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {

            // 音量が変更された場合は音量変更のコマンドを送る
            int volumeValue = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0); //現在の音量
            // Both extras default to 0, so a broadcast without them sends no command.
            int preVolumeValue = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0); //直前の音量
            // Going from volume 5 to 7 sends 7; a broadcast where the value is unchanged is
            // ignored.
            if (volumeValue != preVolumeValue) {
                Bundle bundle = new Bundle();
                bundle.putInt("volume", volumeValue);
                Utility.sendCommand(ctx, "jp.co.velbemex.android.musicplayer.player.ACTION_VOLUME_CHANGE", bundle);
            }

            // メディア
        } else if (intent.getAction().equals(android.content.Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Ignoring key-up means one press sends one command rather than two.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return;

            String command;

            LogUtil.logDebug("keyEvent=" + keyEvent.getKeyCode());

            switch (keyEvent.getKeyCode()) {

                // The headset hook and the play/pause key map to different toggle commands, so the
                // player can handle them differently.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    command = "jp.co.velbemex.android.musicplayer.player.ACTION_TOGGLE_PLAYBACK";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = "jp.co.velbemex.android.musicplayer.player.ACTION_TOGGLE_DEVICE_PLAYBACK";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = "jp.co.velbemex.android.musicplayer.player.ACTION_PLAY";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = "jp.co.velbemex.android.musicplayer.player.ACTION_PAUSE";
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = "jp.co.velbemex.android.musicplayer.player.ACTION_STOP";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = "jp.co.velbemex.android.musicplayer.player.ACTION_NEXT";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = "jp.co.velbemex.android.musicplayer.player.ACTION_PREV";
                    break;
                default:
                    // Other media keys, such as fast-forward or rewind, are ignored.
                    return;
            }

            // Every case that reaches here has set command; unmapped keys returned earlier.
            Utility.sendCommand(ctx, command);
        }
    }
}
