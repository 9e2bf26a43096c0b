/*
 * Test entry that starts the stub server, follows the app's chain of activity starts from the
 * launcher intent, and captures each screen twice: right after start and after 3 s. It then clicks
 * the rewards tab of the last activity and captures that too.
 */
package com.evdazo.hntv.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the launcher activity of the manifest with the stub API server, then each
 * activity that the app starts, and saves each screen to target/screens/.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.server();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		int n = 0;
		Activity last = null;
		// The chain ends when the shown activity asks for no further start. For example, a
		// launcher activity that opens a main activity produces the files 1-…, 1-…-later, 2-… and
		// 2-…-later.
		while (intent != null) {
			last = Host.launch(intent);
			Host.screen(last, ++n + "-" + last.getClass().getSimpleName());
			Host.run(3000);
			Host.screen(last, n + "-" + last.getClass().getSimpleName() + "-later");
			intent = Host.nextStarted();
		}
		// The weekly reward tab, as a click on its tab button.
		last.findViewById(com.evdazo.hntv.R.id.layout_rewards).performClick();
		Host.run(3000);
		Host.screen(last, ++n + "-" + last.getClass().getSimpleName() + "-rewards");
	}
}
