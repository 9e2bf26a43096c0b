package com.evdazo.hntv.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: lets TabHost run its own code, so that a tab's intent starts its activity.
 */
@Implements(TabHost.class)
public class ShadowHostTabHost extends ShadowViewGroup {
}
