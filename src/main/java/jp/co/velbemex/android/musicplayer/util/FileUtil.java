/*
 * Helpers for the app's local files and for judging audio files. A bundled sample track is copied
 * from assets into the app's private files folder, and hasSampleMusic looks for it by a fixed name
 * in that same folder. The audio checks first ask VelbemexPlayer.MediaInfo for format data and
 * treat the file as WAV when its MIME type contains "wav". Any other file, or one with no info, is
 * read with parseFlacFile instead. getDuration relies on isHdFile, so only files judged high
 * resolution get a length.
 */
package jp.co.velbemex.android.musicplayer.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.velbemex.android.usb.audio.player.VelbemexPlayer;
import jp.co.velbemex.android.usb.audio.player.NonFlacPlayer;

/**
 * ファイルアクセスに関するクラス
 */
public class FileUtil {

    /**
     * assetsからサンプル音楽をローカルにコピー
     */
    public static void copyAssets2Local(Context context, String filename) {
        AssetManager am = context.getAssets();
        // The asset name is also the target name, so a name with a folder part needs that folder
        // to exist under the files folder first.
        String path = FileUtil.getSampleMusicFolder(context) + "/" + filename;
        try (InputStream is = am.open(filename); OutputStream os = new FileOutputStream(path)) {
            // read returns -1 at end of stream, which ends the loop, and only the count actually
            // read is written, so a short last chunk adds no stray bytes.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) >= 0) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A copy that did not finish is removed, so hasSampleMusic does not take it as present.
            new File(path).delete();
            e.printStackTrace();
        }
    }

    /**
     * HD音源ファイルの再生時間を取得
     *
     * @param path ファイルパス
     * @return 再生時間 HD音源でない場合は-1
     */
    public static long getDuration(String path) {
        long duration = -1;

        // Returns -1 for any file judged not high resolution, such as 44100 Hz 16-bit stereo,
        // without reading its length.
        if (FileUtil.isHdFile(path)) {
            NonFlacPlayer.MediaInfo info = VelbemexPlayer.MediaInfo.getInfo(path);
            if (info != null && info.getMimeType().indexOf("wav") >= 0) {
                // The WAV figure is divided by 1000, whereas the FLAC figure below is returned
                // unchanged.
                duration = info.getDuration() / 1000;

            } else {
                VelbemexPlayer.FlacInfo flacInfo = VelbemexPlayer.parseFlacFile(path);
                duration = flacInfo.getDuration();
            }
        }

        return duration;
    }

    /**
     * 拡張子を取得
     *
     * @param path ファイルパス
     * @return ファイルの拡張子
     */
    public static String getExtension(String path) {
        String extension = "";
        if (path == null) {
            return "";
        }
        // 拡張子を取得
        int index = path.lastIndexOf(".");
        if (index < 0) {
            extension = "";
        } else {
            // The dot is kept, so "music/song.flac" gives ".flac", and a name with no dot gives an
            // empty string.
            extension = path.substring(index);
        }

        return extension;
    }

    /**
     * サンプル音楽が保存されたフォルダを取得
     *
     * @param context コンテキスト
     * @return フォルダ名
     */
    public static String getSampleMusicFolder(Context context) {
        return context.getFilesDir().getPath();
    }

    /**
     * 指定されたパスのファイルが存在するかチェック
     */
    public static boolean isExistFile(String path) {
        File f = new File(path);
        return f.exists();
    }

    /**
     * 指定したファイルがHD音源ファイルか判定する
     *
     * @param path ファイルパス
     * @return 判定結果 true:HD音源／false:CD音源
     */
    public static boolean isHdFile(String path) {
        boolean isHdFile = true;
        NonFlacPlayer.MediaInfo info = VelbemexPlayer.MediaInfo.getInfo(path);
        if (info != null && info.getMimeType().indexOf("wav") >= 0) {
            // High resolution means more than 48000 Hz or more than 16 bits, plus at least two
            // channels: 96000 Hz 24-bit stereo is true, 44100 Hz 16-bit stereo is false, and 96000
            // Hz mono is false.
            isHdFile = (info.getSampleRate() > 48000 || info.getBitsPerSample() > 16)
                    && (info.getChannels() >= 2);
        } else {
            VelbemexPlayer.FlacInfo flacInfo = VelbemexPlayer.parseFlacFile(path);
            isHdFile = (flacInfo.getSampleRate() > 48000 || flacInfo.getBitsPerSample() > 16)
                    && (flacInfo.getChannels() >= 2);
        }
        return isHdFile;
    }

    /**
     * ファイルの再生可否
     */
    public static boolean isValidFileType(String path) {
        boolean isValid = true;
        // 拡張子判定(dsf,dffはNG)
        isValid = !getExtension(path).equals(".dff");
        isValid = (isValid) ? !getExtension(path).equals(".dsf") : isValid;
        isValid = (isValid) ? !getExtension(path).equals("") : isValid;

        if (isValid) {
            NonFlacPlayer.MediaInfo info = VelbemexPlayer.MediaInfo.getInfo(path);
            // チャンネル数、サンプリングレート、ビット範囲判定
            isValid = (info != null) ? (info.getChannels() <= 2) : isValid;
            isValid = (isValid) ? (info != null) ? (info.getSampleRate() <= 192000) : isValid : isValid;
            isValid = (isValid) ? (info != null) ? (info.getSampleRate() >= 16000) : isValid : isValid;
            isValid = (isValid) ? (info != null) ? (info.getBitsPerSample() == 24 || info.getBitsPerSample() == 16) : isValid : isValid;
        }
        if (isValid) {
            // The FLAC parse runs for every file still valid, WAV included. It has no lower rate
            // bound and accepts any depth up to 24 bits.
            VelbemexPlayer.FlacInfo flacInfo = VelbemexPlayer.parseFlacFile(path);
            isValid = (flacInfo != null) ? (flacInfo.getChannels() <= 2) : isValid;
            isValid = (isValid) ? (flacInfo != null) ? (flacInfo.getSampleRate() <= 192000) : isValid : isValid;
            isValid = (isValid) ? (flacInfo != null) ? (flacInfo.getBitsPerSample() <= 24) : isValid : isValid;
        }
        return isValid;
    }

    /**
     * 指定したパスにディレクトリを作成する
     *
     * @param dirPath ディレクトリパス
     * @return 作成の成否
     */
    public static boolean makeDirectory(String dirPath) {
        boolean isMade = false;
        File newDir = new File(dirPath);
        // An existing directory yields false, so false does not mean the folder is absent.
        if (!newDir.isDirectory()) {
            isMade = newDir.mkdirs();
        }
        return isMade;
    }

    /**
     * ファイルを削除する
     *
     * @param path ファイルパス
     * @return true：ファイルが存在し削除を行った
     */
    public static boolean removeFile(String path) {
        boolean removed = false;
        File file = new File(path);
        if (file.isFile()) {
            // The result reflects that the path was a regular file, not what delete returned.
            file.delete();
            removed = true;
        }
        return removed;
    }

    /**
     * サンプル音楽が存在するかチェック
     *
     * @param context コンテキスト
     * @return true：サンプル音楽が存在する
     */
    public static boolean hasSampleMusic(Context context) {
        String sampleFilePath = getSampleMusicFolder(context)
                + "/"
                + "REPLAY_for_VELBEMEX.flac";
        return isExistFile(sampleFilePath);
    }
}
