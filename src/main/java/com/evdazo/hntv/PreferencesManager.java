/*
 * Process-wide singleton over BasePerferencesManager that stores two values: the highest message
 * id seen locally and a first-launch flag. The instance is built from the application context, so
 * it holds no reference to an activity.
 */
package com.evdazo.hntv;

import android.content.Context;

import com.evdazo.hntv.util.BasePerferencesManager;

/**
 * 偏好设置管理类
 */
public class PreferencesManager extends BasePerferencesManager {

    private static final String MAX_LOCAL_MSG_ID = "LOCAL_MAX_MSG_ID";
    private static final String IS_FIRST_COMING = "IS_FIRST_COMING";

	private static PreferencesManager instance;

	/**
	 * 获取该类的唯一实例
	 * 
	 * @param context
	 * @return
	 */
	public static PreferencesManager getInstance(Context context) {
		// The context from the first call fixes the instance; contexts passed in later calls are
		// ignored.
		if (instance == null) {
			instance = new PreferencesManager(context.getApplicationContext());
		}
		return instance;
	}

	private PreferencesManager(Context context) {
		super(context);
	}
	
	public void setMaxMsgId(int msgId) {
		saveInt(MAX_LOCAL_MSG_ID, msgId);
	}
	
	/**
	 * defValue is returned when no id has been saved yet.
	 */
	public int getMaxMsgId(int defValue) {
		return getInt(MAX_LOCAL_MSG_ID, defValue);
	}
	
	/**
	 * 设定是否首次进入应用
	 * 
	 * @param isFitst
	 */
	public void setFirstIN(boolean isFitst) {
		saveBoolean(IS_FIRST_COMING, isFitst);
	}

	/**
	 * 获取是为首次进入手机应用
	 * 
	 * @return 是：true;否：false
	 */
	public boolean getFirstIn(boolean defaultValue) {
		// defaultValue is returned until setFirstIN has stored a value.
		return getBoolean(IS_FIRST_COMING, defaultValue);
	}
	
	
}
