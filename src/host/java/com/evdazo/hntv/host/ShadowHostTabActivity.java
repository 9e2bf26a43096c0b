package com.evdazo.hntv.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host part: lets TabActivity run its own code, hosting its tabs' activities.
 */
@Implements(TabActivity.class)
public class ShadowHostTabActivity extends ShadowActivityGroup {
}
