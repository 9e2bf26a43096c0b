/*
 * Shadow that answers no to the SDK sandbox check for every context and intent, so
 * LocalActivityManager takes its normal path and starts tab activities.
 */
package com.evdazo.hntv.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: no intent is an SDK sandbox activity's, so LocalActivityManager starts tab activities.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowHostSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
