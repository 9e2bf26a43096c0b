/*
 * Helpers that scale a view's fixed layout size and mask the middle of a phone number.
 */
package com.evdazo.hntv.util;

import android.view.View;
import android.view.ViewGroup;

public class Util {

	/**
	 * 按比例缩放控件的固定宽高；MATCH_PARENT 和 WRAP_CONTENT 保持不变。
	 */
	public static void resizeView(View view, float scale) {
		if (view == null || view.getLayoutParams() == null)
			return;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// The result is truncated, so width 101 at scale 0.5 becomes 50.
		if (lp.width > 0)
			lp.width = (int) (lp.width * scale);
		if (lp.height > 0)
			lp.height = (int) (lp.height * scale);
		view.setLayoutParams(lp);
	}

	/**
	 * 电话号码中间四位替换成 "*"，如 13212341234 显示为 132****1234。
	 */
	public static String getPhoneNumberHideMiddleString(String phoneNumber) {
		if (phoneNumber == null || phoneNumber.length() < 7)
			return phoneNumber;
		// The result is always the first three characters, then ****, then the last four, whatever
		// the input length.
		return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4);
	}
}
