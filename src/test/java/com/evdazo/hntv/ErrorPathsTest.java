/*
 * Drives the app into its failure branches and checks what the user sees. The cases are a stopped
 * stub server so requests cannot connect, the port answered by a server that returns "<html>" for
 * every path, and an activity id the stub does not know. Each test reaches its screen through the
 * normal taps first, then breaks the server just before the request under test.
 */
package com.evdazo.hntv;

import android.view.View;
import android.widget.EditText;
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
		// Half a second lets the rewards tab do its own loading against the live server, so the
		// failure seen afterwards comes from the winner list's request.
		Host.run(500);
		server.stop();
		// Clearing the toast record here means the toast waited for below can only come from the
		// winner list.
		ShadowToast.reset();
		main.getRewardsActivity().findViewById(R.id.btn_winner_list).performClick();
		WinnerListUI w = (WinnerListUI) followStarted();
		until(() -> toast() != null);
		assertEquals(w.getString(R.string.loading_server_failure), toast());
		ListView list = (ListView) w.findViewById(R.id.winner_listView);
		// Data rows are the adapter count minus header and footer views, so the check holds
		// whatever extra views the list carries.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The prompt text's parent is what paging shows or hides; GONE here means no further page
		// is offered.
		assertEquals(View.GONE, ((View) w.findViewById(R.id.prompt_textView).getParent()).getVisibility());
	}

	/**
	 * Jobs 4, 5 and 13 with a 200 answer that is not JSON: choosing "by time" toasts
	 * data_format_error; a winner search toasts it too, and the list is told of the rows it cleared.
	 */
	@Test
	public void unparsableAnswerToastsFormatError() throws Exception {
		MainUI main = startApp();
		until(() -> Constants.activities != null);
		MessageInterActiveUI ui = main.getMessagesActivity();
		main.findViewById(R.id.layout_rewards).performClick();
		until(() -> main.getRewardsActivity() != null);
		main.getRewardsActivity().findViewById(R.id.btn_winner_list).performClick();
		WinnerListUI w = (WinnerListUI) followStarted();
		ListView winners = (ListView) w.findViewById(R.id.winner_listView);
		// Waiting for more than ten items means a first page of rows, plus the list's extra views,
		// is in place before the server is swapped.
		until(() -> winners.getCount() > 10);
		Host.run(500);
		// The try/finally stops the "<html>" server even when an assertion fails, freeing the port
		// that the next test's freshServer must bind.
		HttpServer html = answerAll("<html>");
		try {
			ui.tbGetTitleView().performClick();
			PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ShadowToast.reset();
			types.getContentView().findViewById(R.id.btn_time).performClick();
			until(() -> toast() != null);
			assertEquals(ui.getString(R.string.data_format_error), toast());

			ShadowToast.reset();
			((EditText) w.findViewById(R.id.et_search)).setText("15225098876");
			until(() -> toast() != null);
			assertEquals(w.getString(R.string.data_format_error), toast());
			Host.run(100);
			int rows = 0;
			// Only children holding a winner-number view are counted, so the header and footer are
			// ignored. Zero means the rows shown before the failed search were cleared from the
			// screen.
			for (int i = 0; i < winners.getChildCount(); i++) {
				rows += winners.getChildAt(i).findViewById(R.id.tv_winner_num) != null ? 1 : 0;
			}
			assertEquals("rows left on screen", 0, rows);
		} finally {
			html.stop(0);
		}
	}

	/** Job 15 by an id the server does not know: an empty getactivitylist toasts cannot_find_this_activity. */
	@Test
	public void unknownActivityIsNotFound() throws Exception {
		MainUI main = startApp();
		ShadowToast.reset();
		// 99 is not among the stub's activity ids, so the details screen gets an empty activity
		// list back.
		ActivityDetailsUI.openActivityDetail(main.getMessagesActivity(), 99);
		ActivityDetailsUI details = (ActivityDetailsUI) followStarted();
		until(() -> toast() != null);
		assertEquals(details.getString(R.string.cannot_find_this_activity), toast());
		assertEquals(View.INVISIBLE, details.findViewById(R.id.layout_content).getVisibility());
	}
}
