/*
 * Base for players that offer control in the style of Android's MediaPlayer. Subclasses implement
 * the lifecycle, seek, volume, mute and format queries. The base holds the data source path, a
 * UACAudio instance and three listeners that the protected setters assign.
 */
package jp.co.velbemex.android.usb.audio.player;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

import jp.co.velbemex.android.usb.audio.UACAudio;

/***
 * Android標準MediaPlayerと基本的には同じInterfaceを提供するPlayerの基底クラス。
 */
abstract class BasePlayer {

    protected String mPath;
    protected UACAudio mUACAudio;
    protected OnCompletionListener mOnCompletionListener;
    protected OnErrorListener mOnErrorListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;

    abstract void prepare(); //音源を準備する。

    abstract void start();  //Playerのコントロールを開始する

    abstract boolean isPlaying();

    abstract void pause(); //Playerを一時停止させる。

    abstract void stop();

    abstract void release(); //音源リソースを解放

    abstract void seekTo(long time);

    abstract void adjustVolume(int volume);

    abstract int getSampleRate();

    abstract int getSampleBit();

    abstract int getChannelCount();


    abstract int getCurrentPosition();

    abstract int getDuration();

    abstract void notifySoonBeOver(int time);

    abstract void mute(boolean on);

    abstract int getVolumeGain();

    protected boolean setDataSource(String dataSource) throws IOException {
        Uri uri = Uri.parse(dataSource);

        boolean result = false;
        if ("file".equals(uri.getScheme())) {
            String filePath = uri.getPath();
            if (new File(filePath).exists()) {
                result = true;
            } else {
                throw new IOException("setDataSource failed.");
            }
        }

        return result;
    }

    protected void setOnCompletionListener(OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    protected void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    protected void setOnSeekToListener(OnSeekCompleteListener listener) {
        this.mOnSeekCompleteListener = listener;
    }
}
