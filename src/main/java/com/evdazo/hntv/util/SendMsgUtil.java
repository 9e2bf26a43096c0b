/*
 * Opens the device's SMS composer, filled in with a recipient and a message body, but only when
 * the SIM reports ready. Otherwise it shows a toast asking the user to check for a SIM card. Any
 * exception, for example when no app handles the intent, produces a toast saying the device does
 * not support SMS.
 */
package com.evdazo.hntv.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * 分享信息
 */
public class SendMsgUtil {

	public static void openSmsEdit(Context context,String smsTo,String smsBody) {
		try {
			boolean isCan=isCanUseSim(context);
			if(isCan){
			// The smsto: URI carries the recipient, and the sms_body extra carries the prefilled
			// text.
			Uri uri = Uri.parse("smsto:"+smsTo);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", smsBody);
			context.startActivity(it); 
			}else{
				Toast.makeText(context, "请检查是否有电话卡", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(context, "抱歉，系统检测到您的设备不支持短信息功能",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Any exception from the telephony service is swallowed and counts as a SIM that cannot be
	 * used.
	 */
	private static  boolean isCanUseSim(Context context) {
		boolean isCanUse=false;
	try {  
		TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
		int simstate=  mgr.getSimState();
				if (TelephonyManager.SIM_STATE_READY==simstate){
					 isCanUse= true;  
				}
	} catch (Exception e) {  } return isCanUse;  
	}

}
