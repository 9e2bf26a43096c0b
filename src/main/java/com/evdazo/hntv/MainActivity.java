/*
 * Tab host screen that only inflates its layout; the two string constants act as tab identifiers.
 */
package com.evdazo.hntv;

import android.app.TabActivity;
import android.os.Bundle;

public class MainActivity extends TabActivity {
	
	public static final String TAB_MESSAGES = "TAB_MESSAGES";
	public static final String TAB_REWARD = "TAB_REWARD";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
