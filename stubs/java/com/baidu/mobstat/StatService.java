/*
 * Only logs page resume and pause under the tag StatService, unlike Baidu Mobile Stat, which
 * records page visits for its statistics.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's page statistics, which can't be had here: it only logs
 * which page was resumed or paused, and sends nothing.
 */
public class StatService {

	public static void onResume(Context context) {
		Log.d("StatService", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("StatService", "onPause " + context.getClass().getSimpleName());
	}
}
