/*
 * Drives the app under Robolectric for the StartApp run. server() starts one StubApiServer and
 * publishes its base URL in the hntv.api.url system property, so it must run before the app reads
 * that property. launch() fully starts the activity an explicit intent names, and nextStarted()
 * takes the next start the app asked for. run() lets real and looper time pass together, and
 * screen() draws a window to a PNG.
 */
package com.evdazo.hntv.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubapi.StubApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part under Robolectric: points the app at the stub API server, builds each
 * activity that the app starts, runs the main looper as time passes, and saves a screen as PNG.
 */
public class Host {
	/**
	 * Null until the first server() call; every later call returns this same instance.
	 */
	private static StubApiServer server;

	/** Starts the stub API server once and points APIClient at it. */
	public static StubApiServer server() throws IOException {
		if (server == null) {
			server = StubApiServer.start(0);
			System.setProperty("hntv.api.url", server.baseUrl());
		}
		return server;
	}

	/** Builds the activity of the intent through its whole start, as Android would. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(c, intent).setup().get();
		System.out.println("activity: " + c.getSimpleName());
		return activity;
	}

	/** The next activity that the app asked to start, or null. */
	public static Intent nextStarted() {
		// Robolectric removes the intent it returns, so repeated calls walk through the requested
		// starts in order and end with null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Lets ms milliseconds pass: network answers arrive and the main looper runs what is due. */
	public static void run(long ms) throws InterruptedException {
		// Each 50 ms step first sleeps in real time so background network threads can deliver,
		// then advances the paused main looper by the same 50 ms; run(3000) makes 60 steps, and
		// run(120) makes 3 steps covering 150 ms.
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Draws the activity's window to target/screens/name.png. */
	public static void screen(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already have a nonzero width and height from layout, because
		// Bitmap.createBitmap rejects a zero size.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
