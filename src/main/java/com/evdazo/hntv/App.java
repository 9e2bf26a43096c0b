/*
 * Application class that runs once per process before any activity. It keeps a static reference to
 * itself for code without a Context, sets up constants, the sound manager and the global
 * ImageLoader, and gives every image display memory and disk caching by default.
 */
package com.evdazo.hntv;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evdazo.hntv.util.SoundManager;

/**
 * 应用入口：初始化常量、音效和图片加载器。
 */
public class App extends Application {

	/**
	 * Null until onCreate runs, so getCurrentApp() and getPreferenceManager() are usable only
	 * after that.
	 */
	private static App currentApp;

	public static App getCurrentApp() {
		return currentApp;
	}

	public static PreferencesManager getPreferenceManager() {
		return PreferencesManager.getInstance(currentApp);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that the static accessors work for everything that runs after it.
		currentApp = this;
		Constants.InitValue(this);
		SoundManager.getInstance().init();
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.build();
		// ImageLoader must be initialised before any display call.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}
}
