/*
 * Checks that launching the app goes through the splash to MainUI on the messages tab, records a
 * 640 px screen width and sets the App instance.
 */
package com.evdazo.hntv;

import com.evdazo.hntv.ui.MainUI;
import com.evdazo.hntv.util.SoundManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppHarness {

	@Test
	public void launcherShowsSplashThenMainWithMessages() throws Exception {
		MainUI main = startApp();
		assertEquals(640, Constants.screenWidth);
		assertNotNull(App.getCurrentApp());
		assertEquals(MainUI.TAB_MESSAGE_INTERACTVIE, main.getTabHost().getCurrentTabTag());
	}
}
