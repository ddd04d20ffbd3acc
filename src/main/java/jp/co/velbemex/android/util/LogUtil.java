package jp.co.velbemex.android.util;

import android.util.Log;

public class LogUtil {
	private static boolean mIsShowLog = false;
	private static String TAG = "UsbAudioPlayer";
	/**
	 * This is one shared start time, so overlapping measurements overwrite each other. Ending
	 * before any start reports the time since the epoch, because the field starts at 0.
	 */
	private static long startMills;

	/**
	 * 時間計測の終了
	 */
	public static void endMeasureMills() {
		logDebug("time=" + (System.currentTimeMillis() - startMills)
				+ "ms");
	}

	/**
	 * 時間計測の終了
	 * 
	 * @param info
	 *            値の設定
	 */
	public static void endMeasureMills(String info) {
		logDebug(info + " time=" + (System.currentTimeMillis() - startMills)
				+ "ms");
	}

	private static String getStackTraceInfo() {
		// Index 5 is the caller of the public log method only when the call goes public method,
		// then outputLog, then here. Any added wrapper frame shifts which caller is reported.
		// startMeasureMills(info) therefore reports itself.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[5];
		String name = ste.getClassName();
		// This drops the package. With no dot, lastIndexOf gives -1 and the whole name stays.
		name = name.substring(name.lastIndexOf(".") + 1);
		return name + "#" + ste.getMethodName() + ":" + ste.getLineNumber()
				+ ">> ";
	}

	/**
	 * logの出力
	 */
	public static void logDebug() {
		outputLog(Log.DEBUG, null, null);
	}

	/**
	 * logの出力
	 * 
	 * @param msg
	 *            出力パラメータ
	 */
	public static void logDebug(String msg) {
		outputLog(Log.DEBUG, msg, null);
	}

	/**
	 * logの出力
	 * 
	 * @param msg
	 *            出力パラメータ
	 * @param tr
	 *            例外処理
	 */
	public static void logDebug(String msg, Throwable tr) {
		outputLog(Log.DEBUG, msg, tr);
	}

	/**
	 * logの出力
	 */
	public static void logError() {
		outputLog(Log.ERROR, null, null);
	}

	/**
	 * logの出力
	 * 
	 * @param msg
	 *            出力パラメータ
	 */
	public static void logError(String msg) {
		outputLog(Log.ERROR, msg, null);
	}

	/**
	 * logの出力
	 * 
	 * @param msg
	 *            出力パラメータ
	 * @param tr
	 *            例外処理
	 */
	public static void logError(String msg, Throwable tr) {
		outputLog(Log.ERROR, msg, tr);
	}

	/**
	 * logの出力
	 */
	public static void logInfo() {
		outputLog(Log.INFO, null, null);
	}

	/**
	 * logの出力
	 * 
	 * @param msg
	 *            出力パラメータ
	 */
	public static void logInfo(String msg) {
		outputLog(Log.INFO, msg, null);
	}

	/**
	 * logの出力
	 * 
	 * @param msg
	 *            出力パラメータ
	 * @param tr
	 *            例外処理
	 */
	public static void logInfo(String msg, Throwable tr) {
		outputLog(Log.INFO, msg, tr);
	}

	/**
	 * logの出力
	 * 
	 * @param priority
	 *            プライオリティ
	 * @param msg
	 *            出力パラメータ
	 * @param tr
	 *            例外処理
	 */
	private static void outputLog(int priority, String msg, Throwable tr) {
		// Logging is off by default, and while it is off no stack walk is done.
		if (mIsShowLog) {
			if ((msg == null))
				msg = getStackTraceInfo();
			else
				msg = getStackTraceInfo() + msg;
			switch (priority) {
			case Log.DEBUG:
				if (tr == null)
					Log.d(TAG, msg);
				else
					Log.d(TAG, msg, tr);
				break;
			case Log.INFO:
				if (tr == null)
					Log.i(TAG, msg);
				else
					Log.i(TAG, msg, tr);
				break;
			case Log.ERROR:
				if (tr == null)
					Log.e(TAG, msg);
				else
					Log.e(TAG, msg, tr);
				break;
			// Priorities other than DEBUG, INFO and ERROR are dropped silently.
			default:
				break;
			}
		}
	}

	/**
	 * logの表示の設定
	 * 
	 * @param isShowLog
	 *            表示
	 */
	public static void setShowLog(String tag, boolean isShowLog) {
		// The tag applies to every later log line in the process.
		LogUtil.TAG = tag;
		LogUtil.mIsShowLog = isShowLog;
	}

	/**
	 * 時間計測の開始
	 */
	public static void startMeasureMills() {
		startMills = System.currentTimeMillis();
	}

	/**
	 * 時間計測の開始
	 * 
	 * @param info
	 *            値の設定
	 */
	public static void startMeasureMills(String info) {
		startMills = System.currentTimeMillis();
		logDebug(info);
	}

}
