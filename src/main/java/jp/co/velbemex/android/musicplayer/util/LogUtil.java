/*
 * Logging wrapper around android.util.Log, plus a simple stopwatch. All output stays off until
 * setShowLog enables it, and every message gets a class#method:line prefix taken from the call
 * stack. The start and end timing methods share one static start time, so a second start before an
 * end overwrites the first.
 */
package jp.co.velbemex.android.musicplayer.util;

import android.util.Log;

public class LogUtil {
    private static boolean mIsShowLog = false;
    private static String TAG = LogUtil.class.getSimpleName();
    private static long startMills = 0;

    /**
     * 時間計測終了
     */
    public static void endMeasureMills() {
        long endMills = System.currentTimeMillis();
        // If startMeasureMills was never called, startMills is 0 and the figure is the raw clock
        // value.
        LogUtil.logDebug("time=" + (endMills - startMills) + "ms");
    }

    /**
     * 時間計測終了
     */
    public static void endMeasureMills(String txt) {
        long endMills = System.currentTimeMillis();
        LogUtil.logDebug(txt + " time=" + (endMills - startMills) + "ms");
    }

    private static String getStackTraceInfo() {
        // The fixed depth fits the chain caller → public log method → outputLog → here. Adding or
        // removing a wrapper changes which frame is named, and messages from the timing methods
        // name LogUtil's own timing method.
        StackTraceElement element = Thread.currentThread().getStackTrace()[5];
        String className = element.getClassName();
        // A nested class keeps its $ part, as in Outer$Inner.
        className = className.substring(className.lastIndexOf(".") + 1);
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();
        return className + "#" + methodName + ":" + lineNumber + ">> ";
    }

    public static void logDebug() {
        outputLog(Log.DEBUG, null, null);
    }

    public static void logDebug(String msg) {
        outputLog(Log.DEBUG, msg, null);
    }

    public static void logDebug(String msg, Throwable tr) {
        outputLog(Log.DEBUG, msg, tr);
    }

    public static void logError(String msg) {
        outputLog(Log.ERROR, msg, null);
    }

    public static void logError(String msg, Throwable tr) {
        outputLog(Log.ERROR, msg, tr);
    }

    public static void logError() {
        outputLog(Log.ERROR, null, null);
    }

    public static void logInfo() {
        outputLog(Log.INFO, null, null);
    }

    public static void logInfo(String msg) {
        outputLog(Log.INFO, msg, null);
    }

    public static void logInfo(String msg, Throwable tr) {
        outputLog(Log.INFO, msg, tr);
    }

    private static void outputLog(int priority, String msg, Throwable tr) {
        // Returning before the stack walk keeps disabled logging cheap.
        if (!mIsShowLog) {
            return;
        }

        final String message;
        if (msg == null) {
            message = getStackTraceInfo();
        } else {
            message = getStackTraceInfo() + msg;
        }
        switch (priority) {
            case Log.DEBUG:
                if (tr == null) {
                    Log.d(TAG, message);
                } else {
                    Log.d(TAG, message, tr);
                }
                break;
            case Log.ERROR:
                if (tr == null) {
                    Log.e(TAG, message);
                } else {
                    Log.e(TAG, message, tr);
                }
                break;
            case Log.INFO:
                if (tr == null) {
                    Log.i(TAG, message);
                } else {
                    Log.i(TAG, message, tr);
                }
                break;
            // Priorities other than DEBUG, ERROR and INFO are dropped.
            default:
                break;
        }
    }

    public static void setShowLog(String tag, boolean isShowLog) {
        // The tag and the switch are static, so they apply to all later calls from any caller.
        TAG = tag;
        mIsShowLog = isShowLog;
    }

    /**
     * 時間計測開始
     */
    public static void startMeasureMills() {
        startMills = System.currentTimeMillis();
    }

    /**
     * 時間計測開始
     */
    public static void startMeasureMills(String txt) {
        startMills = System.currentTimeMillis();
        LogUtil.logDebug(txt);
    }

}
