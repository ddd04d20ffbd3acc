/*
 * Wraps a native USB audio library behind one shared instance: the constructor creates a native
 * handle on API 18 and later, open() connects that handle to a USB device, and most other methods
 * forward to a native call only while the handle is non-zero, returning 0 otherwise. Playback runs
 * when start() queues a blocking nativeStart on a single-thread executor. That run reports
 * completion through the listener unless stop() or a newer start() came first. destroy() closes
 * and frees the handle, shuts the executor down and clears the shared instance, so the next
 * getInstance() builds a fresh object.
 */
package jp.co.velbemex.android.usb.audio;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.velbemex.android.usb.USBMonitor.UsbControlBlock;
import jp.co.velbemex.android.util.LogUtil;

/**
 * USB Audio control class, control native C library.
 */
public class UACAudio {

    public static final String TAG = UACAudio.class.getSimpleName();

    /**
     * Interface protocol value that marks a USB Audio Class 2.0 interface; getUAC20Device
     * looks for it in a device's interfaces.
     */
    public static final int USB_PROTOCOL_2_0 = 0x20;
    /**
     * Handle from nativeCreate, passed to the native calls. It stays 0 below API 18 and after
     * destroy(), and the guards in most wrappers turn that into a no-op or a 0 result.
     */
    long mNativePtr;
    /**
     * Usbホストデバイスファイルシステムノード名
     */
    private static final String DEFAULT_USBFS = "/dev/bus/usb";
    /**
     * Kept from the last open(). It supplies the vendor id, product id, file descriptor and device
     * name that nativeConnect receives.
     */
    private UsbControlBlock mCtrlBlock;

    static {
        // The constructor uses the same version check, so below API 18 no native handle is created
        // and mNativePtr stays 0.
        if (Build.VERSION.SDK_INT >= 18) {
            System.loadLibrary("usbaudio_jni");
        }
    }

    /**
     * Created eagerly at class load; getInstance() only builds a new one after destroy() has set
     * this to null.
     */
    private static UACAudio instance = new UACAudio();

    /**
     * Synchronized so that after destroy() has cleared instance, concurrent callers create only
     * one replacement.
     */
    public static synchronized UACAudio getInstance() {
        if (instance == null) {
            instance = new UACAudio();
        }

        return instance;
    }

    private UACAudio() {
        if (Build.VERSION.SDK_INT >= 18) {
            mNativePtr = nativeCreate();
        }
    }

    /***
     * 获取支持UAC 2.0协议的音频设备。
     */
    public static UsbDevice getUAC20Device(List<UsbDevice> devices) {
        // Returns the first device in list order that has an interface with both the audio class
        // and protocol 0x20. Returns null for a null or empty list, or when no device matches.
        if (devices == null || devices.size() == 0) {
            return null;
        } else {

            // The inner break leaves only the interface loop. The flag then makes the outer loop
            // stop on that same device.
            boolean isUAC20Device = false;
            UsbDevice uac20device = null;

            for (UsbDevice device : devices) {
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    LogUtil.logDebug("getInterfaceProtocol() = " + device
                            .getInterface(i).getInterfaceProtocol());

                    if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO &&
                            device.getInterface(i).getInterfaceProtocol() == USB_PROTOCOL_2_0) {
                        isUAC20Device = true;
                        break;
                    }
                }

                if (isUAC20Device) {
                    uac20device = device;
                    break;
                }
            }


            return uac20device;

        }


    }

    /**
     * Cleared by the queuing branch of start() and set by stop(). The executor thread reads it
     * after nativeStart returns to decide whether to report completion.
     */
    boolean calledStop = false;
    /**
     * A single thread runs one blocking nativeStart at a time. Later start() calls queue behind
     * it. destroy() shuts it down.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Counts the runs start() has queued, so that a run which has been followed by another does
     * not report completion.
     */
    volatile int runCount = 0;

    public interface OnUACCompletionListener {
        void onComplete();
    }

    OnUACCompletionListener mUACOnCompletionListener;

    public void setUACOnCompletionListener(OnUACCompletionListener listener) {

        this.mUACOnCompletionListener = listener;
    }

    /**
     * True while a run is inside nativeStart on the executor thread. start() uses it to resume
     * rather than queue another run.
     */
    boolean isExecute = false;

    /**
     * Always returns 0. While a run is executing it resumes native playback; otherwise it clears
     * calledStop and, if a handle exists, queues a new run. Example: two calls made before the
     * first run begins both queue runs, numbered 1 and 2, and only run 2 can report completion.
     */
    public int start() {
        if (isExecute) {
            resume();
        } else {
            calledStop = false;
            if (mNativePtr != 0) {
                // Captured per run, so a later start() that increments runCount makes this run's
                // run == runCount check fail.
                final int run = ++runCount;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        isExecute = true;

                        // Blocks the executor thread until native playback returns. isExecute is
                        // cleared right after, so the next start() queues a new run instead of
                        // resuming.
                        int nativeValue = UACAudio.nativeStart(mNativePtr);
                        isExecute = false;
                        // The listener fires only for a non-negative result of the latest run that
                        // was not ended by stop(). It is called on the executor thread.
                        if (nativeValue >= 0 && !calledStop && run == runCount
                                && mUACOnCompletionListener != null) {
                            mUACOnCompletionListener.onComplete();
                        }
                    }
                });
            }
        }
        return 0;
    }

    public void stopFlacFile() {
        if (mNativePtr != 0) {
            UACAudio.nativeStopFlac(mNativePtr);
        }
    }

    public void mute(boolean state) {
        if (mNativePtr != 0) {
            UACAudio.nativeMute(mNativePtr, state ? 1 : 0);
        }
    }

    public void readFlacFile(String filePath) {
        if (mNativePtr != 0) {
            UACAudio.nativeReadFlac(mNativePtr, filePath);
        }
    }

    public static final int MIME_TYPE_FLAC = 0, MIME_TYPE_NON_FLAC = 1;

    public void openFlac(String filePath) {
        if (mNativePtr != 0) {
            UACAudio.nativeOpenFlac(mNativePtr, filePath);
        }
    }

    /**
     * Unlike the other wrappers, this does not check mNativePtr, and it requires a non-null
     * ctrlblock. It returns nativeConnect's result for the device's ids, open file descriptor and
     * the usbfs directory derived from its name.
     */
    public int open(UsbControlBlock ctrlblock) {
        LogUtil.logDebug();
        mCtrlBlock = ctrlblock;
        return nativeConnect(mNativePtr, mCtrlBlock.getVenderId(), mCtrlBlock.getProductId(),
                mCtrlBlock.getFileDescriptor(),
                getUSBFSName(mCtrlBlock));
    }

    /**
     * Returns the native result, or 0 when there is no handle.
     */
    public int putMediaBuffer(ByteBuffer buffer, int size, boolean bBigEndian) {
        if (mNativePtr != 0) {
            return UACAudio.nativePutMediaBuffer(mNativePtr, buffer, size, bBigEndian);
        }
        return 0;
    }

    public void resetMediaBuffer() {
        if (mNativePtr != 0) {
            UACAudio.nativeResetMediaBuffer(mNativePtr);
        }
    }

    /**
     * The native result is discarded, so callers cannot see whether preparation succeeded.
     */
    public void prepare(int in_sample_bit, int in_sample_rate, int in_max_channel_count,
            int flags) {
        if (mNativePtr != 0) {
            UACAudio.nativePrepare(mNativePtr, in_sample_bit, in_sample_rate, in_max_channel_count,
                    flags);
        }
    }

    public void getFlacOneMetaInfo(String flacFilePath) {
        if (mNativePtr != 0) {
            UACAudio.nativeGetFlacOneMetaInfo(mNativePtr, flacFilePath);
        }
    }

    public long getCurrentPosition() {
        if (mNativePtr != 0) {
            return UACAudio.nativeGetCurrentPosition(mNativePtr);
        }
        return 0;
    }

    public long getOneDuration() {
        if (mNativePtr != 0) {
            return UACAudio.nativeGetOneDuration(mNativePtr);
        }
        return 0;
    }

    public void seekTo(long sample) {
        if (mNativePtr != 0) {
            UACAudio.nativeSeekTo(mNativePtr, sample);
        }
    }

    public int getSampleRate() {
        if (mNativePtr != 0) {
            return UACAudio.nativeGetSampleRate(mNativePtr);
        }
        return 0;
    }

    public int getSampleBit() {
        if (mNativePtr != 0) {
            return UACAudio.nativeGetSampleBit(mNativePtr);
        }
        return 0;
    }

    public int getChannelCount() {
        if (mNativePtr != 0) {
            return UACAudio.nativeGetChannelCount(mNativePtr);
        }
        return 0;
    }

    public int getOneChannelCount() {
        if (mNativePtr != 0) {
            return UACAudio.nativeGetOneChannelCount(mNativePtr);
        }
        return 0;

    }

    public long getDuration() {
        if (mNativePtr != 0) {
            return UACAudio.nativeGetDuration(mNativePtr);
        }
        return 0;
    }

    public int getOneSampleRate() {
        if (mNativePtr != 0) {
            return UACAudio.nativeGetOneSampleRate(mNativePtr);
        }
        return 0;
    }

    public int getOneSampleBit() {
        if (mNativePtr != 0) {
            return UACAudio.nativeGetOneSampleBit(mNativePtr);
        }
        return 0;
    }

    public void adjustVolume(int index) {
        if (mNativePtr != 0) {
            UACAudio.nativeAdjustVolume(mNativePtr, index);
        }
    }

    public int getVolumeGain() {
        if (mNativePtr != 0) {
            return UACAudio.nativeGetVolumeGain(mNativePtr);
        }
        return 0;
    }

    /**
     * resume() reverses this and is also what start() calls while a run is active.
     */
    public void pause() {
        if (mNativePtr != 0) {
            UACAudio.nativePause(mNativePtr);
        }
    }

    public void resume() {
        if (mNativePtr != 0) {
            UACAudio.nativeResume(mNativePtr);
        }
    }

    public int getBufferedDuration() {
        int ret = 0;

        if (mNativePtr != 0) {
            ret = UACAudio.nativeGetBufferedMediaDuration(mNativePtr);
        }

        return ret;
    }

    /**
     * calledStop is set before nativeStop, so when the blocking nativeStart returns the run skips
     * onComplete.
     */
    public void stop() {
        if (mNativePtr != 0) {
            calledStop = true;
            UACAudio.nativeStop(mNativePtr);
        }
    }

    /**
     * Stops first, then releases native resources. mNativePtr stays non-zero; only destroy() frees
     * and zeroes it.
     */
    public void close() {
        stop();
        if (mNativePtr != 0) {
            UACAudio.nativeRelease(mNativePtr);
        }
    }

    public void notifySoonBeOver(int msec) {
        if (mNativePtr != 0) {
            UACAudio.nativeNotifySoonBeOver(mNativePtr, msec);
        }
    }

    /**
     * Drops the last two path segments of the device name to get the usbfs directory. Example:
     * /dev/bus/usb/001/002 splits into "", dev, bus, usb, 001, 002; the builder starts from "" and
     * appends segments 1 to 3, giving /dev/bus/usb. An empty name, fewer than three segments, or
     * an empty result falls back to DEFAULT_USBFS.
     */
    private final String getUSBFSName(UsbControlBlock ctrlBlock) {
        String result = null;

        final String name = ctrlBlock.getDeviceName();
        final String[] ary = !TextUtils.isEmpty(name) ? name.split(
                "/") : null;
        if ((ary != null) && (ary.length > 2)) {
            final StringBuilder sb = new StringBuilder(ary[0]);
            for (int j = 1; j < ary.length - 2; j++) {
                sb.append("/").append(ary[j]);
            }
            result = sb.toString();
        }
        if (TextUtils.isEmpty(result)) {
            LogUtil.logDebug("failed to get USBFS path, try to use default path:" + name);
            result = DEFAULT_USBFS;
        }

        return result;
    }

    /**
     * Order matters: close() still needs the handle, then nativeDestroy frees it and zeroing it
     * turns later calls into no-ops. shutdown() lets an already queued run finish but accepts no
     * new ones. Clearing instance makes getInstance() build a new object.
     */
    public void destroy() {
        LogUtil.logDebug();
        close();
        if (mNativePtr != 0) {
            nativeDestroy(mNativePtr);
            mNativePtr = 0;
        }
        executor.shutdown();

        instance = null;
    }

    private static final native int nativeConnect(long id_camera, int venderId, int productId,
            int fileDescriptor,
            String usbfs);

    private final native void nativeDestroy(long id_camera);

    private final native long nativeCreate();

    /**
     * Blocking and package-visible; in this class it is only called from the executor thread in
     * start().
     */
    static final native int nativeStart(long id_camera);

    private static final native void nativeStop(long id_camera);

    private static final native int nativeRelease(long id_camera);

    private static final native int nativePutMediaBuffer(long id_camera, ByteBuffer buf, int size,
            boolean bBigEndian);

    private static final native void nativeResetMediaBuffer(long id_camera);

    private static final native int nativePrepare(long id_camera, int in_sample_bit,
            int in_sample_rate, int in_channel_count, int format);

    private static final native int nativeGetBufferedMediaDuration(long id_camera);

    private static final native long nativeGetCurrentPosition(long id_camera);

    private static final native long nativeGetDuration(long id_camera);

    private static final native int nativeGetSampleRate(long id_camera);

    private static final native void nativeGetFlacOneMetaInfo(long id_camera, String filePath);

    private static final native int nativeGetSampleBit(long id_camera);

    private static final native int nativeGetChannelCount(long id_camera);

    private static final native int nativeGetOneChannelCount(long id_camera);

    private static final native int nativeAdjustVolume(long id_camera, int index);

    private static final native int nativeGetVolumeGain(long id_camera);

    private static final native void nativePause(long id_camera);

    private static final native void nativeResume(long id_camera);

    private static final native void nativeSeekTo(long id_camera, long sample);

    private static final native void nativeNotifySoonBeOver(long id_camera, int msec);

    private static final native long nativeGetOneDuration(long id_camera);

    private static final native int nativeGetOneSampleRate(long id_camera);

    private static final native int nativeGetOneSampleBit(long id_camera);

    private static final native void nativeOpenFlac(long id_camera, String filePath);

    private static final native void nativeReadFlac(long id_camera, String filePath);

    private static final native void nativeStopFlac(long id_camera);

    private static final native void nativeMute(long id_camera, int state);

}
