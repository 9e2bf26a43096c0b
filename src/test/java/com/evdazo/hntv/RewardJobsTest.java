/*
 * Checks the weekly draw tab and the two winner-list screens against the stub API. What the
 * screens show is compared with what the same endpoints return when queried directly through
 * api(). Time is moved with Host, and touch and key input are built by hand. countdown() reads the
 * four time fields back into seconds so the shown value can be checked against the draw time.
 */
package com.evdazo.hntv;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.hntv.adapter.WinnerListAdapter;
import com.evdazo.hntv.host.Host;
import com.evdazo.hntv.model.net.GetWinnerListResponse.WinerList;
import com.evdazo.hntv.ui.ActivityDetailsUI;
import com.evdazo.hntv.ui.MainUI;
import com.evdazo.hntv.ui.WeeklyRewardUI;
import com.evdazo.hntv.ui.WeeklyWinnerListUI;
import com.evdazo.hntv.ui.WinnerListUI;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 to 14: the weekly draw tab and the winner lists. */
public class RewardJobsTest extends AppHarness {

	/** Job 12: countdown and rotating numbers from getlotteryinfo, activity pages, banner, winner list, double Back. */
	@Test
	public void weeklyRewardCountsDownRotatesNumbersAndOpensDetailsAndWinners() throws Exception {
		// A static field, set before the app starts so that the tab pages its icons four at a
		// time; the test then expects two pages.
		WeeklyRewardUI.pageIconNum = 4;
		MainUI main = startApp();
		WeeklyRewardUI w = weekly(main);
		JSONObject lottery = api("getlotteryinfo").getJSONArray("info").getJSONObject(0);
		// lotterydatetime is in seconds, so the current millis are divided by 1000; the 3 s
		// allowance covers the time between reading the API and reading the screen.
		long left = lottery.getLongValue("lotterydatetime") - System.currentTimeMillis() / 1000;
		long shown = countdown(w);
		assertTrue(shown + " shown, " + left + " left", Math.abs(shown - left) <= 3);
		List<String> pool = Arrays.asList(lottery.getString("prizepool").split(","));
		TextSwitcher numbers = w.findViewById(R.id.weeklyreward_num_textview);
		Set<String> seen = new HashSet<>();
		// Four half-second steps: each must change the switcher's displayed child, and every
		// non-empty text on its children must be an entry of the prize pool.
		for (int i = 0; i < 4; i++) {
			int child = numbers.getDisplayedChild();
			Host.run(500);
			assertTrue("a new number every 0.5 s", child != numbers.getDisplayedChild());
			for (int c = 0; c < numbers.getChildCount(); c++) {
				String n = ((TextView) numbers.getChildAt(c)).getText().toString();
				if (!n.isEmpty()) {
					seen.add(n);
				}
			}
		}
		assertTrue(seen + " from " + pool, !seen.isEmpty() && pool.containsAll(seen));
		// Four steps of 500 ms make 2 s, so the countdown must show exactly two seconds less than
		// before.
		assertEquals(shown - 2, countdown(w));

		ViewPager pages = w.findViewById(R.id.mViewPager);
		View arrow = w.findViewById(R.id.view_right_arrow);
		assertEquals(2, pages.getAdapter().getCount());
		// The right arrow shows while a later page exists and is hidden on the last page.
		assertEquals(View.VISIBLE, arrow.getVisibility());
		pages.setCurrentItem(1);
		assertEquals(View.INVISIBLE, arrow.getVisibility());

		w.findViewById(R.id.layout_top_bg).performClick();
		Intent details = Host.nextStarted();
		assertEquals(ActivityDetailsUI.class.getName(), details.getComponent().getClassName());
		// The banner opens details with no extras, as the type-2 winner rows do below.
		assertNull(details.getExtras());
		w.findViewById(R.id.btn_winner_list).performClick();
		assertEquals(WinnerListUI.class.getName(), Host.nextStarted().getComponent().getClassName());

		// On a device (touch mode) TabHost gives the tab's content the focus, so Back reaches the tab.
		w.getWindow().getDecorView().requestFocus();
		back(main);
		// The first Back only toasts; the second finishes the tab's activity w, which is what is
		// checked rather than MainUI.
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(w.isFinishing());
	}

	/** Job 13: pages of 10 with load more, search by an 11-digit number after 1 s, cancel, no result, rows open details. */
	@Test
	public void winnerListPagesSearchesCancelsAndOpensDetails() throws Exception {
		weekly(startApp()).findViewById(R.id.btn_winner_list).performClick();
		WinnerListUI ui = (WinnerListUI) followStarted();
		ListView lv = ui.findViewById(R.id.winner_listView);
		WinnerListAdapter rows = (WinnerListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// rows is the unwrapped adapter, so its count holds winner rows only; a first page has
		// ten.
		until(() -> rows.getCount() >= 10);
		List<String> page1 = msisdns(api("getwinnerlist?pageindex=1&pagesize=10"));
		assertEquals(page1, msisdns(rows, 0, rows.getCount()));
		// The swipe up to the end loads page 2, which must fill rows 10 to 19 in the order the API
		// gives.
		swipeUp(lv);
		until(() -> rows.getCount() == 20);
		assertEquals(msisdns(api("getwinnerlist?pageindex=2&pagesize=10")), msisdns(rows, 10, 20));

		EditText search = ui.findViewById(R.id.et_search);
		View cancel = ui.findViewById(R.id.ib_cancel);
		type(search, "15225098876");
		// The search waits 1 s after typing: at 0.9 s the 20 rows still stand, then the two
		// matching rows replace them.
		Host.run(900);
		assertEquals(20, rows.getCount());
		until(() -> rows.getCount() == 2);
		for (WinerList r : rows.getWinerLists()) {
			assertEquals("15225098876", r.getMsisdn());
		}
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		until(() -> rows.getCount() >= 10);
		Host.run(300);
		// Cancel reloads only page 1, so the rows equal the first page again, the field is empty
		// and cancel is hidden.
		assertEquals("the full list again", page1, msisdns(rows, 0, rows.getCount()));
		assertEquals("", search.getText().toString());
		assertEquals(View.INVISIBLE, cancel.getVisibility());

		type(search, "13900000000");
		// A number with no winners shows the no-data background, hides the list and toasts the
		// search-result text.
		until(() -> ui.findViewById(R.id.nodata_bg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals(ui.getString(R.string.winnerlist_search_result), toast());
		cancel.performClick();
		until(() -> rows.getCount() >= 10 && lv.getVisibility() == View.VISIBLE);

		// For type 1 and then type 2, the first row of that type is found. Its view is at header
		// count + index - first visible position, because the list's children start at the first
		// visible item. Type 1 opens details with the row's activity id; type 2 opens them with no
		// extras.
		for (int type = 1; type <= 2; type++) {
			int i = 0;
			while (rows.getItem(i).getType() != type) {
				i++;
			}
			lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition()).performClick();
			Intent open = Host.nextStarted();
			assertEquals(ActivityDetailsUI.class.getName(), open.getComponent().getClassName());
			if (type == 1) {
				assertEquals(rows.getItem(i).getActivityid(), open.getIntExtra("hntvactivityid", -1));
			} else {
				assertNull(open.getExtras());
			}
		}
	}

	/** Job 14: WeeklyWinnerListUI fills its list with one load of the winner list. */
	@Test
	public void weeklyWinnerListLoadsOnce() throws Exception {
		WeeklyWinnerListUI ui = (WeeklyWinnerListUI) Host.launch(new Intent(startApp(), WeeklyWinnerListUI.class));
		ListView lv = ui.findViewById(R.id.winner_listView);
		WinnerListAdapter rows = (WinnerListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		until(() -> rows.getCount() > 0);
		// One more second after rows appear gives any second load time to run; the list must still
		// equal a single getwinnerlist answer.
		Host.run(1000);
		assertEquals(msisdns(api("getwinnerlist")), msisdns(rows, 0, rows.getCount()));
	}

	/** Opens the weekly tab and waits until its countdown runs. */
	private static WeeklyRewardUI weekly(MainUI main) throws InterruptedException {
		main.findViewById(R.id.layout_rewards).performClick();
		until(() -> main.getRewardsActivity() != null);
		// A countdown above zero means the lottery info has arrived and the timer runs.
		until(() -> countdown(main.getRewardsActivity()) > 0);
		return main.getRewardsActivity();
	}

	/** Seconds shown by the countdown. */
	private static long countdown(WeeklyRewardUI w) {
		long s = 0;
		int[] ids = {R.id.weeklyreward_time_d, R.id.weeklyreward_time_h, R.id.weeklyreward_time_m, R.id.weeklyreward_time_s};
		int[] unit = {86400, 3600, 60, 1};
		for (int i = 0; i < 4; i++) {
			String t = ((TextView) w.findViewById(ids[i])).getText().toString();
			// A field that is not all digits counts as zero. For 1 day, 2 h, 3 min and 4 s this
			// gives 86400 + 7200 + 180 + 4 = 93784.
			s += (t.matches("\\d+") ? Long.parseLong(t) : 0) * unit[i];
		}
		return s;
	}

	private static void back(MainUI main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A finger dragged from the list's bottom to its top and held still, so the list does not fling. */
	private static void swipeUp(View v) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px above the bottom and rises height/12 ten times, ending at height/6
		// - 10. For a 1200 px list it goes from 1190 to 190.
		float x = v.getWidth() / 2f, y = v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			y -= v.getHeight() / 12f;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// A final move at the same spot 590 ms later holds the finger still, so the release
		// carries no speed and the list does not fling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, x, y, 0));
		Host.run(100);
	}

	private static void type(EditText field, String text) {
		field.requestFocus();
		// Robolectric's Activity.getCurrentFocus() answers only what its shadow was told.
		shadowOf((Activity) field.getContext()).setCurrentFocus(field);
		// Appending one character at a time gives the field's listeners each change in turn, as
		// typing would.
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	private JSONObject api(String query) throws Exception {
		// The same stub endpoint the app calls is read directly, giving the values the screen is
		// expected to show.
		try (InputStream in = new URL(server.baseUrl() + query).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static List<String> msisdns(JSONObject answer) {
		List<String> out = new ArrayList<>();
		JSONArray info = answer.getJSONArray("info");
		// The msisdn of each element of info, in the API's order, for comparison row by row.
		for (int i = 0; i < info.size(); i++) {
			out.add(info.getJSONObject(i).getString("msisdn"));
		}
		return out;
	}

	private static List<String> msisdns(WinnerListAdapter rows, int from, int to) {
		List<String> out = new ArrayList<>();
		for (int i = from; i < to; i++) {
			out.add(rows.getItem(i).getMsisdn());
		}
		return out;
	}
}
