/*
 * Tests the rules behind the app's screens by running the app under Robolectric: version
 * comparison, the weekly countdown and its reload, icon paging, the new-message badge, row texts
 * and the pull-to-refresh list. Each test starts the app through startApp from AppHarness. It then
 * uses Host.run to let a set number of milliseconds of app time pass and until to wait for a
 * condition. It also sets private fields by reflection and sends touch events straight to views.
 * WeeklyRewardUI.pageIconNum and Constants.activities are static, so their values carry from one
 * test to the next; the tests set or reset them before relying on them.
 */
package com.evdazo.hntv;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.evdazo.hntv.host.Host;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.model.Message;
import com.evdazo.hntv.ui.MainUI;
import com.evdazo.hntv.ui.MessageInterActiveUI;
import com.evdazo.hntv.ui.WeeklyRewardUI;
import com.evdazo.hntv.ui.WinnerListUI;
import com.evdazo.hntv.util.VersionUtil;
import com.evdazo.hntv.widget.PullRefreshListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and branches under the jobs: versions, countdown, pages, badge, row texts, pull list. */
public class RulesTest extends AppHarness {

	/** Check version's rule (job 10): numeric segments, longer is newer, equal, null and junk are not; dot splitting. */
	@Test
	public void versionComparisonAndSplitting() {
		// Segments compare as numbers, not text, so 10 beats 9 and "1.10" is newer than "1.9".
		assertTrue(VersionUtil.isNewVersion("1.10", "1.9"));
		assertTrue(VersionUtil.isNewVersion("2.0", "1.9.9"));
		// When one version has the other as its prefix, the longer one is newer, so the check is
		// not symmetric (see the next line).
		assertTrue(VersionUtil.isNewVersion("1.2.1", "1.2"));
		assertFalse(VersionUtil.isNewVersion("1.2", "1.2.1"));
		assertFalse(VersionUtil.isNewVersion("1.2", "1.2"));
		assertFalse(VersionUtil.isNewVersion("1.1", "1.2"));
		// A null on either side, or a segment that is not a number as in "1.x", gives false rather
		// than an exception.
		assertFalse(VersionUtil.isNewVersion(null, "1.0"));
		assertFalse(VersionUtil.isNewVersion("1.1", null));
		assertFalse(VersionUtil.isNewVersion("1.x", "1.0"));
		assertArrayEquals(new String[] { "1", "10", "10" }, VersionUtil.splitStringWithDot("1.10.10"));
		// Empty segments from leading, doubled or trailing dots are dropped, so "..1..2." splits
		// into just two parts.
		assertArrayEquals(new String[] { "1", "2" }, VersionUtil.splitStringWithDot("..1..2."));
		assertEquals(0, VersionUtil.splitStringWithDot("").length);
	}

	/**
	 * Job 12's countdown: d/h/m/s of the gap in two digits; at zero it asks getlotteryinfo again and
	 * counts on at one second a second; while the reload fails or names no draw the numbers stop
	 * rotating.
	 */
	@Test
	public void countdownShowsTwoDigitsAndReloadsAtZero() throws Exception {
		MainUI main = startApp();
		main.findViewById(R.id.layout_rewards).performClick();
		// The test waits for a positive countdown so that the first getlotteryinfo load has filled
		// the fields before countdownTime is overwritten.
		until(() -> main.getRewardsActivity() != null && shownSeconds(main.getRewardsActivity()) > 0);
		WeeklyRewardUI r = main.getRewardsActivity();
		Field countdown = WeeklyRewardUI.class.getDeclaredField("countdownTime");
		countdown.setAccessible(true);
		// The remaining time is forced to ((2*24+3)*60+4)*60+6 = 183846 s, which is 2 d 3 h 4 min
		// 6 s. The wait below matches the display one tick later, at 5 s.
		countdown.setLong(r, ((2 * 24 + 3) * 60 + 4) * 60 + 6);
		until(() -> "02 03 04 05".equals(shown(r)));

		countdown.setLong(r, 2);
		until(() -> "00 00 00 00".equals(shown(r)));
		until(() -> shownSeconds(r) > 60);
		// The 3.5 s settles the tick phase. Over the next 4 s the count must drop by 3 to 5, which
		// allows a tick on either edge.
		Host.run(3500);
		long before = shownSeconds(r);
		Host.run(4000);
		long passed = before - shownSeconds(r);
		assertTrue("counted " + passed + " s in 4 s", passed >= 3 && passed <= 5);

		// With the stub server stopped, the reload at zero fails and the screen shows the
		// loading-failure toast.
		server.stop();
		countdown.setLong(r, 1);
		until(() -> "00 00 00 00".equals(shown(r)));
		until(() -> r.getString(R.string.loading_server_failure).equals(toast()));
		TextSwitcher numbers = (TextSwitcher) r.findViewById(R.id.weeklyreward_num_textview);
		// A marker text is put into the rotating number switcher. If it still shows "-" 1.5 s
		// later, the rotation has stopped.
		numbers.setCurrentText("-");
		Host.run(1500);
		assertEquals("-", ((TextView) numbers.getCurrentView()).getText().toString());
		assertEquals("00 00 00 00", shown(r));

		// This replacement server answers success with an empty info list, which names no draw.
		// The countdown must stay at 00 and the server is stopped in finally even when an
		// assertion fails.
		HttpServer noDraw = answerAll("{\"success\":true,\"notice\":\"\",\"info\":[]}");
		try {
			Host.run(3500); // the next check asks again and is told of no draw
			assertEquals("00 00 00 00", shown(r));
		} finally {
			noDraw.stop(0);
		}
	}

	/**
	 * Jobs 3 and 12: the send popup pages 9 icons with a dot each (a page change moves the disabled
	 * dot); the weekly pager pages 8, its right arrow shown while pages remain.
	 */
	@Test
	public void iconPagesOfNineInPopupAndEightOnWeeklyPager() throws Exception {
		// pageIconNum is static and the short-screen test changes it, so it is reset to 8 before
		// the screen is built.
		WeeklyRewardUI.pageIconNum = 8;
		MainUI main = startApp();
		// The test waits for the six seeded activities and then swaps in ten local ones. This
		// gives known page splits: in nines, 10 becomes 9+1, and in eights, 8+2.
		until(() -> Constants.activities != null && Constants.activities.size() == 6);
		Constants.activities = activities(10);

		main.findViewById(R.id.btn_send_message).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The short run lets the pager create its page views before their children are counted.
		Host.run(100);
		ViewPager pager = (ViewPager) pw.getContentView().findViewById(R.id.itemsViewPager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(Arrays.asList(9, 1), iconsPerPage(pager));
		ViewGroup dots = (ViewGroup) pw.getContentView().findViewById(R.id.ll);
		assertEquals(2, dots.getChildCount());
		// The dot of the current page is the disabled one, so on page 0 the first dot is disabled.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		pager.setCurrentItem(1);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		pw.getContentView().findViewById(R.id.dismiss).performClick();

		main.findViewById(R.id.layout_rewards).performClick();
		until(() -> main.getRewardsActivity() != null);
		ViewPager weekly = (ViewPager) main.getRewardsActivity().findViewById(R.id.mViewPager);
		Host.run(100);
		assertEquals(2, weekly.getAdapter().getCount());
		assertEquals(Arrays.asList(8, 2), iconsPerPage(weekly));
		View arrow = main.getRewardsActivity().findViewById(R.id.view_right_arrow);
		assertEquals(View.VISIBLE, arrow.getVisibility());
		weekly.setCurrentItem(1);
		// The right arrow hides on the last page and shows again when the pager goes back to page
		// 0.
		assertEquals(View.INVISIBLE, arrow.getVisibility());
		weekly.setCurrentItem(0);
		assertEquals(View.VISIBLE, arrow.getVisibility());
	}

	/** Job 12 on a screen under 800 px high: 4 icons a page. */
	@Test
	@Config(qualifiers = "w320dp-h380dp-xhdpi")
	public void shortScreenPagesFourIcons() throws Exception {
		// The qualifier gives a height of 380dp × 2 = 760 px at xhdpi, which is under 800, so
		// pages hold 4 icons and 10 icons make 3 pages (4, 4, 2).
		try {
			MainUI main = startApp();
			until(() -> Constants.activities != null && Constants.activities.size() == 6);
			Constants.activities = activities(10);
			main.findViewById(R.id.layout_rewards).performClick();
			until(() -> main.getRewardsActivity() != null);
			ViewPager weekly = (ViewPager) main.getRewardsActivity().findViewById(R.id.mViewPager);
			Host.run(100);
			assertEquals(3, weekly.getAdapter().getCount());
			// A ViewPager keeps only the current page and its neighbours as children, so at page 0
			// only the first two pages are counted.
			assertEquals(Arrays.asList(4, 4), iconsPerPage(weekly));
			weekly.setCurrentItem(2);
			Host.run(100);
			// At page 2 the last page, which holds the remaining 2 icons, is among the children.
			assertTrue(iconsPerPage(weekly).contains(2));
		} finally {
			// The short screen changed the static page size to 4, so it is put back to 8 for the
			// tests that follow.
			WeeklyRewardUI.pageIconNum = 8;
		}
	}

	/** Job 2's badge: 0 hides it, 1 to 99 show the number, 100 and more "99+". */
	@Test
	public void newMessageBadge() throws Exception {
		MainUI main = startApp();
		TextView badge = (TextView) main.findViewById(R.id.tv_new_message_count);
		// The boundaries checked are 0 (hidden), 1 and 99 (shown as is) and 100 (capped to "99+").
		main.setNewSmsCount(0);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		main.setNewSmsCount(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		main.setNewSmsCount(99);
		assertEquals("99", badge.getText().toString());
		main.setNewSmsCount(100);
		assertEquals("99+", badge.getText().toString());
		main.setNewSmsCount(0);
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	/**
	 * Jobs 4 and 13: message rows show "137****0901:", the icon on adopted messages and the time as
	 * N分钟前, N小时前, 昨天 HH:mm or MM-dd HH:mm; winner rows show the masked number and the name.
	 */
	@Test
	public void rowsMaskNumbersAndShowMessageTimes() throws Exception {
		MainUI main = startApp();
		ListView lv = (ListView) main.getMessagesActivity().findViewById(R.id.lv);
		ListAdapter a = lv.getAdapter();
		// Adapter positions count header views first, so the first message sits at
		// getHeaderViewsCount.
		int first = lv.getHeaderViewsCount();
		assertEquals("137****0901:本周一定是我，加油！", rowText(a, first, lv, R.id.tv_message_content));
		for (int i = first; i < first + 20; i++) {
			Message m = (Message) a.getItem(i);
			// The time is taken before and after the row is built, and the row may match the rule
			// at either moment, so a minute boundary crossed in between does not fail the test.
			LocalDateTime from = LocalDateTime.now();
			String time = rowText(a, i, lv, R.id.tv_receive_time);
			List<String> expected = Arrays.asList(timeShown(m.getReceivetime(), from),
					timeShown(m.getReceivetime(), LocalDateTime.now()));
			assertTrue(time + " for " + m.getReceivetime() + ", expected " + expected, expected.contains(time));
			String n = m.getMsisdn();
			// The mask keeps the first 3 digits, four stars and the digits from index 7 on, so
			// "13712340901" becomes "137****0901:".
			assertTrue(rowText(a, i, lv, R.id.tv_message_content).startsWith(n.substring(0, 3) + "****" + n.substring(7) + ":"));
			Spanned text = (Spanned) ((TextView) a.getView(i, null, lv).findViewById(R.id.tv_message_content)).getText();
			// Adopted messages carry exactly one ImageSpan in their text; the others carry none.
			assertEquals("the adopted icon", m.isAdopt() ? 1 : 0, text.getSpans(0, text.length(), ImageSpan.class).length);
		}

		main.findViewById(R.id.layout_rewards).performClick();
		until(() -> main.getRewardsActivity() != null);
		main.getRewardsActivity().findViewById(R.id.btn_winner_list).performClick();
		WinnerListUI w = (WinnerListUI) followStarted();
		ListView wl = (ListView) w.findViewById(R.id.winner_listView);
		// The test waits until the winner list holds at least one row besides its header and
		// footer views.
		until(() -> wl.getAdapter().getCount() > wl.getHeaderViewsCount() + wl.getFooterViewsCount());
		for (int i = wl.getHeaderViewsCount(); i < wl.getAdapter().getCount() - wl.getFooterViewsCount(); i++) {
			String row = rowText(wl.getAdapter(), i, wl, R.id.tv_winner_num);
			// Each row must be a 1 and two digits, four stars, four digits, two spaces and then a
			// name with no spaces.
			assertTrue(row, row.matches("1\\d\\d\\*{4}\\d{4}  \\S+"));
		}
	}

	/**
	 * Job 4's pull list: a short pull shows 下拉刷新 and does not refresh; a pull past the header
	 * shows 松开刷新 and refreshes; load more fires once at the end until complete, then the footer hides.
	 */
	@Test
	public void pullRefreshAndLoadMoreStates() throws Exception {
		for (int i = 0; i < 15; i++) {
			server.addMessage(1, "13800000000", "新留言" + i);
		}
		MainUI main = startApp();
		Host.run(1000);
		MessageInterActiveUI ui = main.getMessagesActivity();
		PullRefreshListView lv = (PullRefreshListView) ui.findViewById(R.id.lv);
		TextView tips = (TextView) lv.findViewById(R.id.head_tipsTextView);
		TextView updated = (TextView) lv.findViewById(R.id.head_lastUpdatedTextView);
		// The last-updated text is cleared, so a refresh shows up as new text in it.
		updated.setText("");

		// This pull moves 100 px, which stays under the header height: the tip stays 下拉刷新 and no
		// refresh sets the updated text.
		long down = press(lv, 300);
		drag(lv, down, 300, 400);
		assertEquals("下拉刷新", tips.getText().toString());
		release(lv, down, 400);
		assertEquals("下拉刷新", tips.getText().toString());
		Host.run(500);
		assertEquals("", updated.getText().toString());

		// This pull moves 600 px, past the header, so the tip turns to 松开刷新 and the release
		// refreshes.
		down = press(lv, 200);
		drag(lv, down, 200, 800);
		assertEquals("松开刷新", tips.getText().toString());
		release(lv, down, 800);
		assertEquals("正在刷新...", tips.getText().toString());
		until(() -> updated.getText().toString().startsWith("最近更新: "));
		assertEquals("下拉刷新", tips.getText().toString());
		Host.run(1000);

		// The count is held in an array so that the anonymous listener can change it.
		int[] loads = { 0 };
		// The listener is replaced by one that counts load-more calls but still forwards both
		// calls to the screen, so loading works as before.
		lv.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
			@Override
			public void onRefresh() {
				ui.onRefresh();
			}

			@Override
			public void onLoadMore() {
				loads[0]++;
				ui.onLoadMore();
			}
		});
		TextView prompt = (TextView) lv.findViewById(R.id.prompt_textView);
		View footer = (View) prompt.getParent();
		assertEquals(View.VISIBLE, footer.getVisibility());
		// Two drags to the end while the first load is still running give only one call.
		toEnd(lv);
		toEnd(lv);
		assertEquals(1, loads[0]);
		assertEquals("正在加载...", prompt.getText().toString());
		// The count is 40 messages plus the two extra adapter rows.
		until(() -> lv.getAdapter().getCount() == 40 + 2);
		Host.run(200);
		assertEquals("加载更多", prompt.getText().toString());
		toEnd(lv);
		assertEquals(2, loads[0]);
		until(() -> lv.getAdapter().getCount() == 45 + 2);
		Host.run(200);
		// Once all 45 messages are loaded the footer is gone, and another drag to the end starts
		// no load.
		assertEquals(View.GONE, footer.getVisibility());
		toEnd(lv);
		assertEquals(2, loads[0]);
	}

	/**
	 * Builds activities with ids 1 to n and names 活动1 to 活动n; no other field is set.
	 */
	private static List<HNTVActivity> activities(int n) {
		List<HNTVActivity> list = new ArrayList<>();
		for (int i = 1; i <= n; i++) {
			HNTVActivity a = new HNTVActivity();
			a.setActivityid(i);
			a.setActivityname("活动" + i);
			list.add(a);
		}
		return list;
	}

	/** Icons on each page the pager holds, in child order. */
	private static List<Integer> iconsPerPage(ViewPager pager) {
		List<Integer> counts = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			counts.add(((GridView) pager.getChildAt(i).findViewById(R.id.gridview)).getAdapter().getCount());
		}
		return counts;
	}

	/**
	 * Joins the day, hour, minute and second texts with single spaces, for example "02 03 04 05".
	 */
	private static String shown(WeeklyRewardUI r) {
		int[] ids = { R.id.weeklyreward_time_d, R.id.weeklyreward_time_h, R.id.weeklyreward_time_m, R.id.weeklyreward_time_s };
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? " " : "").append(((TextView) r.findViewById(id)).getText());
		}
		return s.toString();
	}

	private static long shownSeconds(WeeklyRewardUI r) {
		String[] p = shown(r).split(" ");
		// This returns 0 while the seconds field is still empty, for example before the first
		// load.
		if (p.length < 4 || p[3].isEmpty()) {
			return 0;
		}
		// Turns the shown text back into seconds: "02 03 04 05" gives ((2*24+3)*60+4)*60+5 =
		// 183845.
		return ((Long.parseLong(p[0]) * 24 + Long.parseLong(p[1])) * 60 + Long.parseLong(p[2])) * 60 + Long.parseLong(p[3]);
	}

	private static String rowText(ListAdapter a, int position, ListView lv, int id) {
		return ((TextView) a.getView(position, null, lv).findViewById(id)).getText().toString();
	}

	/** The time text the message list's rule gives for a receive time seen at now. */
	private static String timeShown(String receivetime, LocalDateTime now) {
		// Under this rule, a time 90 minutes earlier on the same day gives "1小时前" by integer
		// division. One minute earlier gives "1分钟前", under a minute gives 刚刚, the day before gives
		// 昨天 HH:mm and an earlier year gives yyyy-MM-dd.
		LocalDateTime t = LocalDateTime.parse(receivetime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		long minutes = Duration.between(t, now).toMinutes();
		LocalDate day = t.toLocalDate();
		// A time later today has negative minutes and falls through to the date forms.
		if (day.equals(now.toLocalDate()) && minutes >= 0) {
			return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
		}
		if (day.equals(now.toLocalDate().minusDays(1))) {
			return "昨天 " + t.format(DateTimeFormatter.ofPattern("HH:mm"));
		}
		return t.format(DateTimeFormatter.ofPattern(day.getYear() == now.getYear() ? "MM-dd HH:mm" : "yyyy-MM-dd"));
	}

	private static long press(View v, float y) {
		long t = SystemClock.uptimeMillis();
		// Touches at the horizontal centre and returns the down time, so the moves and the release
		// that follow belong to the same gesture.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
		return t;
	}

	private static void drag(View v, long down, float from, float to) {
		// Moves in 10 px steps, starting 10 px past the start and including the target.
		for (float y = from + 10; y <= to; y += 10) {
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, v.getWidth() / 2f, y, 0));
		}
	}

	private static void release(View v, long down, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
	}

	/** Puts the list at its last message, lays it out at once, and drags it up to the end. */
	private static void toEnd(ListView lv) {
		// count - 2 is the row just before the last adapter item, the footer.
		lv.setSelection(lv.getAdapter().getCount() - 2);
		// Measuring and laying out here applies the selection at once, without waiting for a
		// layout pass, so the drag that follows starts at the end.
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		long down = press(lv, 600);
		// These moves upward from 590 to 400 px all carry the down time as their event time.
		for (float y = 590; y >= 400; y -= 10) {
			lv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, lv.getWidth() / 2f, y, 0));
		}
		release(lv, down, 400);
	}
}
