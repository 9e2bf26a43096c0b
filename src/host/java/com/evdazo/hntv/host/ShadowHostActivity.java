/*
 * Shadow of Activity that lets a child activity hosted by LocalActivityManager in a tab see its
 * real parent, and makes finishing the child mark that parent as finished too.
 */
package com.evdazo.hntv.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: an activity hosted in a tab gets its parent as Android gives it, and its finish
 * finishes the parent, as Android does.
 */
@Implements(Activity.class)
public class ShadowHostActivity extends org.robolectric.shadows.ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		// Reads the framework's private mParent field directly, so the parent Android assigned is
		// what the app sees.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	@Implementation
	@Override
	protected void finish() {
		super.finish();
		// Setting mFinished makes the parent's isFinishing() report true after its child finishes.
		if (getParent() != null)
			ReflectionHelpers.setField(getParent(), "mFinished", true);
	}
}
