package com.evdazo.hntv;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdazo.hntv.host.Host;
import com.evdazo.hntv.ui.ActivityDetailsUI;
import com.evdazo.hntv.ui.MainUI;
import com.evdazo.hntv.ui.MessageInterActiveUI;
import com.evdazo.hntv.ui.WinnerListUI;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The error paths under the jobs: no server, an answer that is not JSON, a refusal. */
public class ErrorPathsTest extends AppHarness {

	/** Job 13 with the server down: opening the winner list toasts loading_server_failure and stops paging. */
	@Test
	public void serverDownToastsFailure() throws Exception {
		MainUI main = startApp();
		main.findViewById(R.id.layout_rewards).performClick();
		until(() -> main.getRewardsActivity() != null);
		Host.run(500);
		server.stop();
		ShadowToast.reset();
		main.getRewardsActivity().findViewById(R.id.btn_winner_list).performClick();
		WinnerListUI w = (WinnerListUI) followStarted();
		until(() -> toast() != null);
		assertEquals(w.getString(R.string.loading_server_failure), toast());
		ListView list = (ListView) w.findViewById(R.id.winner_listView);
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(View.GONE, ((View) w.findViewById(R.id.prompt_textView).getParent()).getVisibility());
	}

	/** Jobs 4 and 5 with a 200 answer that is not JSON: choosing "by time" toasts data_format_error. */
	@Test
	public void unparsableAnswerToastsFormatError() throws Exception {
		MainUI main = startApp();
		until(() -> Constants.activities != null);
		MessageInterActiveUI ui = main.getMessagesActivity();
		Host.run(500);
		int port = URI.create(server.baseUrl()).getPort();
		server.stop();
		HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		html.createContext("/", ex -> {
			byte[] body = "<html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		html.start();
		try {
			ui.tbGetTitleView().performClick();
			PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ShadowToast.reset();
			types.getContentView().findViewById(R.id.btn_time).performClick();
			until(() -> toast() != null);
			assertEquals(ui.getString(R.string.data_format_error), toast());
		} finally {
			html.stop(0);
		}
	}

	/** Job 15 by an id the server does not know: an empty getactivitylist toasts cannot_find_this_activity. */
	@Test
	public void unknownActivityIsNotFound() throws Exception {
		MainUI main = startApp();
		ShadowToast.reset();
		ActivityDetailsUI.openActivityDetail(main.getMessagesActivity(), 99);
		ActivityDetailsUI details = (ActivityDetailsUI) followStarted();
		until(() -> toast() != null);
		assertEquals(details.getString(R.string.cannot_find_this_activity), toast());
		assertEquals(View.INVISIBLE, details.findViewById(R.id.layout_content).getVisibility());
	}
}
