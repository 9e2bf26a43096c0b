/*
 * Thin wrapper over the app's default SharedPreferences for int and boolean values. Each save
 * opens its own editor and commits at once.
 */
package com.evdazo.hntv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好设置的基本读写
 */
public class BasePerferencesManager {
	private SharedPreferences preferences;

	public BasePerferencesManager(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void saveInt(String key, int value) {
		// commit() writes synchronously on the calling thread.
		preferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		// Returns defValue when the key is absent; a key stored with another type throws
		// ClassCastException.
		return preferences.getInt(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
}
