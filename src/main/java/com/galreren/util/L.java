/*
 * Logs through android.util.Log under a fixed tag or the caller's tag, and every call does nothing
 * while the public isDebug flag is false.
 */
package com.galreren.util;

import android.util.Log;

/**
 * 日志工具类：isDebug 为 false 时不输出
 */
public class L {

	/**
	 * The flag is public and mutable, so any caller can turn all logging off at run time.
	 */
	public static boolean isDebug = true;
	private static final String TAG = "galreren";

	private L() {
	}

	public static void i(String msg) {
		// String.valueOf turns a null message into the text "null" instead of passing null to Log.
		if (isDebug)
			Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		if (isDebug)
			Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		if (isDebug)
			Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, String.valueOf(msg));
	}
}
