/*
 * Gives each test a stub API server on one fixed port, plus helpers that drive the app under
 * Robolectric. The helpers start the app through its launcher intent, advance time through Host
 * until a condition holds, build the activities the app started and read the latest toasts. The
 * first test takes the server that Host provides; each later test stops it and starts a new one on
 * the same port, so the base URL stays the same from test to test.
 */
package com.evdazo.hntv;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.hntv.host.Host;
import com.evdazo.hntv.ui.MainUI;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubapi.StubApiServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric against a stub API server that is fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	/**
	 * Static, so it outlives each test instance within the JVM and its port can be handed on to
	 * the next test.
	 */
	private static StubApiServer running;
	protected StubApiServer server;

	@Before
	public void freshServer() throws IOException {
		if (running == null) {
			running = Host.server();
		} else {
			// The port is read from the old server's base URL before stopping it, so the fresh
			// server binds the same address.
			int port = URI.create(running.baseUrl()).getPort();
			running.stop();
			running = StubApiServer.start(port);
		}
		server = running;
	}

	/** Stops the stub API server and answers every request on its port with this body (stop it after). */
	protected HttpServer answerAll(String body) throws IOException {
		int port = URI.create(server.baseUrl()).getPort();
		server.stop();
		// The freed port is bound on loopback, and the root context matches every path, so any
		// request to the stub's address gets this fixed body with status 200. The caller owns the
		// returned server and must stop it.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		http.start();
		return http;
	}

	/** From the launcher, as the app starts: the splash, then MainUI with its first page loaded. */
	protected MainUI startApp() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Host.launch(launcher);
		// Advancing 2.1 s of time lets the splash start its next activity, which nextStarted then
		// yields for launch as MainUI.
		Host.run(2100);
		MainUI main = (MainUI) Host.launch(Host.nextStarted());
		// The wait ends only when the list's adapter holds more than two items, which is more than
		// its header and footer alone, so the first page has arrived.
		until(() -> main.getMessagesActivity() != null && main.getMessagesActivity().findViewById(R.id.lv) != null
				&& ((android.widget.ListView) main.getMessagesActivity().findViewById(R.id.lv)).getAdapter()
						.getCount() > 2);
		return main;
	}

	/** Lets time pass, up to 5 s, until the condition holds. */
	protected static void until(BooleanSupplier condition) throws InterruptedException {
		// Up to 100 steps of 50 ms, i.e. 5 s of looper time. The condition is checked before each
		// step, so one that already holds costs no time, and the last check fails the test with a
		// message.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Host.run(50);
		}
		assertTrue("condition not reached in 5 s", condition.getAsBoolean());
	}

	/** Builds the next activity that the app started. */
	protected static Activity followStarted() throws Exception {
		return Host.launch(Host.nextStarted());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of the latest centred message (BaseActivity.showMsg). */
	protected static String centredMessage() {
		Toast t = ShadowToast.getLatestToast();
		// A toast without a custom view yields null here, not its text; only toasts built on the
		// layout holding framework_messege_tv count.
		return t == null || t.getView() == null ? null
				: ((TextView) t.getView().findViewById(R.id.framework_messege_tv)).getText().toString();
	}
}
