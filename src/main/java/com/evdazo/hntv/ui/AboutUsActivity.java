/*
 * Shows the About Us screen: a toolbar title, an exit button that plays the menu sound and closes
 * the screen, and a message image scaled to the screen width. On creation it reads the app's
 * version code and name from the package manager and writes them to the log.
 */
package com.evdazo.hntv.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evdazo.hntv.BaseActivity;
import com.evdazo.hntv.Constants;
import com.evdazo.hntv.R;
import com.evdazo.hntv.util.LogUtil;
import com.evdazo.hntv.util.SoundManager;
import com.evdazo.hntv.util.Util;

public class AboutUsActivity extends BaseActivity{
	private ImageView ivMsg;
	private int mVersionCode;// 版本号
	private String mVersionName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when BaseActivity's
		// onCreate runs.
		setContentView(R.layout.activity_about_us);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(getString(R.string.about_us_title));
		// A lookup failure is caught inside, leaving the version code 0 and the name null.
		getLocalVersion();
		findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance().playMenu();
				finish();
			}
		});
	// 以 640 宽为基准缩放
	float scale = Constants.screenWidth * 1f/ Constants.BASE_SCREEN_WIDTH;
	ivMsg = (ImageView) findViewById(R.id.iv_loading_msg);
	// Multiplying by 1f forces float division: a width of 720 against a base of 640 gives 1.125
	// instead of the integer result 1.
	Util.resizeView(ivMsg, scale);
	}
	/**
	 * 得到本地的版本号
	 */
	public void getLocalVersion() {
		// 得到当前的版本号
		try {
			// 获取包管理器
			PackageManager pm = getPackageManager();
			// 获取包信息
			PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(),PackageManager.GET_CONFIGURATIONS);
			mVersionCode = pinfo.versionCode;
			mVersionName = pinfo.versionName;
			LogUtil.e("mVersionCode" + mVersionCode);
			LogUtil.e("mVersionName" + mVersionName);
		} catch (Exception e) {
			e.printStackTrace();}
	}
}
