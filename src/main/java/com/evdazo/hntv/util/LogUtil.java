/*
 * Logging that writes only when Constants.Config.DEVELOPER_MODE is on. The short forms use the tag
 * hntv or the simple name of a class.
 */
package com.evdazo.hntv.util;

import android.util.Log;

import com.evdazo.hntv.Constants;

/**
 * 日志工具，只在开发模式下输出。
 */
public class LogUtil {
	private static final String TAG = "hntv";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(Class<?> clazz, String msg) {
		d(clazz.getSimpleName(), msg);
	}

	public static void d(String tag, String msg) {
		if (Constants.Config.DEVELOPER_MODE)
			Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		if (Constants.Config.DEVELOPER_MODE)
			Log.e(TAG, String.valueOf(msg));
	}

	public static void w(Throwable e) {
		if (Constants.Config.DEVELOPER_MODE)
			Log.w(TAG, e);
	}
}
