/*
 * Writes debug-tagged log lines, silenced globally by clearing the public ShowLog flag.
 */
package com.evdazo.hntv.async_http;

import android.util.Log;

public class AsyncHttpUtil {
	
	public static final String COMMON_LOG = "debug";
	
	public static boolean ShowLog = true;
	
	public static void log(String str) {
		if (ShowLog) {
			Log.d(COMMON_LOG, str);
		}
	}
}
