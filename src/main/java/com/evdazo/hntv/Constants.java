/*
 * Holds app-wide constants plus two pieces of shared mutable state: the screen size and the cached
 * list of activities. InitValue fills both at startup. saveActivities writes the list as JSON to a
 * private file and then rereads it through initActivities, so Constants.activities holds what was
 * parsed back from disk, not the list passed in. Directory paths are computed once, when the
 * nested class is first loaded, from external storage and an app string resource.
 */
package com.evdazo.hntv;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.util.FileUtil;
import com.evdazo.hntv.util.LogUtil;

import java.io.File;
import java.util.List;

public class Constants {
	/**
	 * 目录常量
	 */
	public static class Directorys {
		/**
		 * SD卡根目录
		 */
		public static final String SDCARD = Environment.getExternalStorageDirectory().toString();
		/**
		 * 存储应用主目录
		 */
		public static final String STORAGE_ROOT = SDCARD + File.separator + App.getCurrentApp().getString(R.string.app_root_directory_name) + File.separator;
		/**
		 * 存储临时文件目录
		 */
		public static final String TT_TEMP = STORAGE_ROOT + "temp" + File.separator;

		/**
		 * 缓存文件实际存储根目录
		 */
		public static final String STORAGE_CACHE_FOLDE_ROOT = STORAGE_ROOT + "cache" + File.separator;

	}

	/**
	 * FileName
	 */
	public static class FileName {
		/**
		 * 留存的消息源数据
		 */
		public static final String MESSAGES_DATA = "messages_data";
		/**
		 * 首页活动项列表
		 */
		public static final String ACTIVITIES = "activities";
	}

	/**
	 * 常用URL
	 */
	public static class Url {

		/**
		 * BASE API URL
		 */
		public static final String BASE_API_URL =  "http://api.example/";
	}

	public static class Config {
		/**
		 * 应用开发模式,包括发布时，切勿忘记检查该值
		 */
		public static final boolean DEVELOPER_MODE = true;

	}

	public static final String apiVersion = "1.0";
	public static final String PlatForm = "android"; // 平台信息，固定为Android
	
	public static final String MORE_APP_LINK = "http://api.example/d"; // 其他应用地址

	// 几个常用常量
	public static final int BASE_SCREEN_WIDTH = 640;
	public static final int BASE_SCREEN_HEIGHT = 960;

	public static int screenWidth;// 屏幕宽度
	public static int screenHeight; // 屏幕高度

	/**
	 * Null when the file is missing, when its content is empty, or when parsing fails; code that
	 * reads this field must handle null.
	 */
	public static List<HNTVActivity> activities = null;

	private Constants() {

	}

	/**
	 * 进入应用，初始化本类中的常量
	 * 
	 * @param context
	 */
	public static void InitValue(Context context) {
		initScreenSize(context);

		initActivities();
	}

	/**
	 * Loads the activities file. Empty text and unparsable text both leave activities as null;
	 * parse errors are logged instead of thrown.
	 */
	public static void initActivities() {
		String jsonStr = FileUtil.readFile(App.getCurrentApp(),
				FileName.ACTIVITIES);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				Constants.activities = JSON.parseArray(jsonStr,
						HNTVActivity.class);
			} catch (Exception e) {
				LogUtil.w(e);
				Constants.activities = null;
			}
		} else {
			Constants.activities = null;
		}
	}

	/**
	 * 存储 积分活动列表
	 * 
	 * @param activities
	 */
	public static void saveActivities(List<HNTVActivity> activities) {
		// A null list is written as an empty string, which initActivities then reads back as null.
		if (activities != null) {
			FileUtil.writeFile(App.getCurrentApp(), FileName.ACTIVITIES,
					JSON.toJSONString(activities));
		} else {
			FileUtil.writeFile(App.getCurrentApp(), FileName.ACTIVITIES, "");
		}

		// Rereading the file makes activities the parsed JSON round trip, a new list rather than
		// the caller's object.
		initActivities();
	}

	/**
	 * 初始化屏幕宽高
	 * 
	 * @param context
	 */
	public static void initScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixel sizes of the current display, so the orientation at call time decides which side
		// counts as the width.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		LogUtil.d("screenWidth is " + screenWidth);
		LogUtil.d("screenHeight is " + screenHeight);
	}

}
