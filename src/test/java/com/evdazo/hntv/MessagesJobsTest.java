/*
 * Walks the message tab of MainUI against the stub server. It covers the bars that hide on scroll,
 * the send popup's icon pages, paging and refresh of the message list, filtering by type, praise,
 * the new-message count on resume and the settings menu. Each test starts the app afresh through
 * start(), which stores MainUI, its messages activity and the list view in fields. Input is
 * simulated with hand-built touch events, Back key pairs and direct lifecycle calls, and sounds
 * are counted through the shadow of SoundManager's pool.
 */
package com.evdazo.hntv;

import android.app.Instrumentation;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdazo.hntv.adapter.MessageInterActiveAdapter;
import com.evdazo.hntv.host.Host;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.model.Message;
import com.evdazo.hntv.ui.AboutUsActivity;
import com.evdazo.hntv.ui.ActivityDetailsUI;
import com.evdazo.hntv.ui.FeedBackUI;
import com.evdazo.hntv.ui.MainUI;
import com.evdazo.hntv.ui.MessageInterActiveUI;
import com.evdazo.hntv.util.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 8 of the notes: MainUI's tabs, the send popup, the message list, filter, praise, new-message count, settings. */
public class MessagesJobsTest extends AppHarness {
	/**
	 * Set by start() and null until then, so every test calls start() before using the helpers
	 * that read these fields.
	 */
	private MainUI main;
	private MessageInterActiveUI messages;
	private ListView lv;

	/** The app has seen the seed's messages before (PreferencesManager keeps the first test's preferences in this JVM). */
	@Before
	public void seenSeed() {
		// With 130 stored as the highest seen id, the seed's newest message (id 130, the first row
		// in the paging test) counts as seen. A new-message count then appears only when a test
		// adds messages itself.
		App.getPreferenceManager().setMaxMsgId(130);
	}

	private void start() throws Exception {
		main = startApp();
		messages = main.getMessagesActivity();
		lv = messages.findViewById(R.id.lv);
	}

	private List<Message> list() {
		return list(lv);
	}

	private static List<Message> list(ListView lv) {
		// The list's adapter wraps the app's own in a header and footer wrapper; unwrapping
		// reaches the backing message list, whose index 0 is the first message, not the header.
		return ((MessageInterActiveAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getMessages();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Sounds played so far: under Robolectric every sound loaded from a file descriptor gets id 0. */
	private static int sounds() {
		// Both fields are private, so they are read by reflection: the pool that SoundManager
		// plays through, and the shadow's record of plays, which grows by one per play call.
		SoundPool sp = ReflectionHelpers.getField(SoundManager.getInstance(), "sp");
		List<?> played = ReflectionHelpers.getField(shadowOf(sp), "playedSounds");
		return played.size();
	}

	/** A finger drag from fromY to toY on the view, in ten moves. */
	private static void drag(View v, float fromY, float toY) {
		// Event times start now and step 20 ms per move, with the up at t+220; x stays at 300. For
		// a drag from 600 to 300, each of the ten moves goes up by 30 px.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 300, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 300, toY, 0));
	}

	private void pressBack() {
		// Back goes in as a down then an up, the pair a key press delivers; the double-Back checks
		// need both halves.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private void pauseAndResume() {
		// The activity's own Instrumentation is taken from its private field, so onPause and
		// onResume run through the same calls the framework makes.
		Instrumentation instrumentation = ReflectionHelpers.getField(main, "mInstrumentation");
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
	}

	private static int margin(View v, boolean bottom) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		// The tab bar slides out through a negative bottom margin and the navigation bar through a
		// negative top margin. Hidden therefore reads as minus the view's height, and shown reads
		// as 0.
		return bottom ? lp.bottomMargin : lp.topMargin;
	}

	/** Job 2: a drag up on the list hides the tab bar and the navigation bar, Back brings them back; the tabs switch with the menu sound. */
	@Test
	public void scrollHidesBarsUntilBackAndTabsSwitch() throws Exception {
		start();
		View tabs = main.findViewById(R.id.layout_tabs);
		View nav = messages.findViewById(R.id.layout_navigation);
		Host.run(600); // the list ignores drags for 0.5 s after its size changed
		// Dragging the finger up 300 px scrolls the list towards later rows, which is what hides
		// the bars.
		drag(lv, 600, 300);
		Host.run(600);
		assertEquals(-tabs.getHeight(), margin(tabs, true));
		assertEquals(-nav.getHeight(), margin(nav, false));
		pressBack();
		Host.run(600);
		assertEquals(0, margin(tabs, true));
		assertEquals(0, margin(nav, false));

		// Sounds are counted before the two tab taps; each tap plays the menu sound once, hence
		// played + 2.
		int played = sounds();
		main.findViewById(R.id.layout_rewards).performClick();
		assertEquals(MainUI.TAB_WEEKLY_REWARD, main.getTabHost().getCurrentTabTag());
		assertTrue(main.findViewById(R.id.btn_rewards).isSelected());
		assertNotNull(main.getRewardsActivity());
		main.findViewById(R.id.layout_messages).performClick();
		assertEquals(MainUI.TAB_MESSAGE_INTERACTVIE, main.getTabHost().getCurrentTabTag());
		assertTrue(main.findViewById(R.id.btn_messages).isSelected());
		assertEquals(played + 2, sounds());
	}

	/** Job 3: the send button opens pages of nine icons with a dot each; an icon opens its details; close and a swipe down dismiss. */
	@Test
	public void sendPopupPagesIconsAndDismisses() throws Exception {
		start();
		until(() -> Constants.activities != null);
		List<HNTVActivity> twice = new ArrayList<>(Constants.activities);
		twice.addAll(Constants.activities);
		// Doubling the six seeded activities gives 12; at nine icons a page the popup needs two
		// pages, the second holding 12 - 9 = 3.
		Constants.activities = twice; // 12 stored activities: two pages
		int played = sounds();
		main.findViewById(R.id.btn_send_message).performClick();
		Host.run(100);
		PopupWindow pw = popup();
		assertTrue(pw.isShowing());
		View content = pw.getContentView();
		ViewPager pager = content.findViewById(R.id.itemsViewPager);
		ViewGroup dots = content.findViewById(R.id.ll);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		// The current page's dot is disabled and the others are enabled, so moving to page 1 swaps
		// the two states.
		assertFalse(dots.getChildAt(0).isEnabled());
		pager.setCurrentItem(1);
		Host.run(100);
		assertFalse(dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());

		// The pager's child 1 is the second page. Its first icon is item 9 overall, nine icons a
		// page, hence twice.get(9) below.
		GridView grid = pager.getChildAt(1).findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		grid.getChildAt(0).findViewById(R.id.iv_programlogo).performClick();
		Intent details = Host.nextStarted();
		assertEquals(ActivityDetailsUI.class.getName(), details.getComponent().getClassName());
		assertEquals(twice.get(9).getActivityid(), details.getIntExtra("hntvactivityid", -1));

		content.findViewById(R.id.dismiss).performClick();
		assertFalse(pw.isShowing());
		assertEquals(played + 3, sounds()); // open, item, close

		main.findViewById(R.id.btn_send_message).performClick();
		Host.run(100);
		pw = popup();
		// A downward drag on the popup's root view is the second way to dismiss it.
		drag(pw.getContentView().getRootView(), 100, 300);
		assertFalse(pw.isShowing());
	}

	/** Job 4: the first 20 messages, load more by sinceid, pull-down refresh, the saved first page at the next start, double Back exits. */
	@Test
	public void messagesLoadMoreRefreshSavedPageAndDoubleBack() throws Exception {
		start();
		// The first page holds 20 messages, newest first from id 130, so it runs from 130 to 111.
		assertEquals(20, list().size());
		assertEquals(130, list().get(0).getMsgid());
		lv.setSelection(lv.getCount() - 2); // the last message: the footer shows
		Host.run(100);
		drag(lv, 600, 300); // the user's scroll at the end loads more
		until(() -> list().size() == 30);
		// Load more appends ten older messages: position 19 still holds 111, and positions 20 to
		// 29 hold 110 down to 101.
		assertEquals(111, list().get(19).getMsgid());
		assertEquals(101, list().get(29).getMsgid());

		lv.setSelection(0);
		Host.run(100);
		// A drag down from the top is a pull-to-refresh, which replaces the 30 rows with a fresh
		// first page of 20.
		drag(lv, 50, 650);
		until(() -> list().size() == 20);
		assertEquals(130, list().get(0).getMsgid());

		server.stop(); // no answer can arrive: what the next start shows was saved
		// No time passes between this launch and the read, so the 20 rows starting at 130 can only
		// come from storage.
		MainUI again = (MainUI) Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainUI.class));
		List<Message> shown = list((ListView) again.getMessagesActivity().findViewById(R.id.lv));
		assertEquals(20, shown.size());
		assertEquals(130, shown.get(0).getMsgid());

		pressBack();
		// The first Back only toasts, and the messages tab stays open; the second Back finishes
		// MainUI.
		assertEquals("再按一次退出程序", toast());
		assertFalse(messages.isFinishing());
		pressBack();
		assertTrue(main.isFinishing());
	}

	/** Job 4's empty answer: an activity without messages toasts have_no_messages and hides the list. */
	@Test
	public void emptyAnswerToastsAndHidesList() throws Exception {
		start();
		until(() -> Constants.activities != null);
		// Id 99 is not among the stub's activities, so asking for its messages returns none. Added
		// last to the stored list, it becomes the popup's last program button.
		HNTVActivity none = new HNTVActivity();
		none.setActivityid(99);
		none.setActivityname("新栏目");
		Constants.activities.add(none);
		messages.tbGetTitleView().performClick();
		LinearLayout programs = popup().getContentView().findViewById(R.id.layout_programs);
		programs.getChildAt(programs.getChildCount() - 1).performClick();
		until(() -> messages.getString(R.string.have_no_messages).equals(toast()));
		assertEquals(View.GONE, lv.getVisibility());
		assertTrue(list().isEmpty());
	}

	/**
	 * Job 5: the title opens the type popup, loading the missing activity list first; by hot and one
	 * activity reload the list, once, while a newer message stands outside it.
	 */
	@Test
	public void filterByHotAndByActivity() throws Exception {
		start();
		until(() -> Constants.activities != null);
		// Clearing the stored list makes the title tap load the activity list before the popup
		// shows; after the wait, the six activities and six program buttons are there.
		Constants.activities = null;
		messages.tbGetTitleView().performClick();
		until(() -> popup() != null && popup().isShowing());
		assertEquals(6, Constants.activities.size());
		View view = popup().getContentView();
		LinearLayout programs = view.findViewById(R.id.layout_programs);
		assertEquals(6, programs.getChildCount());

		view.findViewById(R.id.btn_hot).performClick();
		assertFalse(popup().isShowing());
		// By hot gives 30 messages ordered by praise count, never rising; the loop checks each
		// neighbouring pair.
		until(() -> list().size() == 30);
		assertEquals(113, list().get(0).getMsgid());
		for (int i = 1; i < 30; i++) {
			assertTrue(list().get(i - 1).getPraisecount() >= list().get(i).getPraisecount());
		}

		server.addMessage(1, "13912345678", "另一个栏目的新留言"); // newer than all that the filtered list shows
		messages.tbGetTitleView().performClick();
		assertTrue(popup().isShowing());
		// Program button 1 stands for activity id 2, and only that activity's six messages come
		// back.
		programs.getChildAt(1).performClick(); // the second stored activity
		until(() -> list().size() == 6);
		for (Message m : list()) {
			assertEquals(2, m.getActivityid());
		}
		// After a half-second pause the toasts are cleared and a further second is watched. Any
		// toast then would mean the newer message from activity 1 keeps setting off reloads and
		// counts.
		Host.run(500);
		ShadowToast.reset();
		Host.run(1000);
		assertEquals("no endless reload and count", 0, ShadowToast.shownToastCount());
	}

	/** Job 6: praise raises the row's count at once, animates, and the server counts it. */
	@Test
	public void praiseRaisesCountAndServerKeepsIt() throws Exception {
		start();
		// Child 0 of the list is its header, so child 1 is the row for list().get(0).
		View row = lv.getChildAt(1);
		Message first = list().get(0);
		int before = first.getPraisecount();
		int played = sounds();
		row.findViewById(R.id.btn_praise).performClick();
		assertEquals(String.valueOf(before + 1), ((TextView) row.findViewById(R.id.tv_praise_number)).getText().toString());
		assertNotNull(row.findViewById(R.id.btn_praise).getAnimation());
		assertEquals(played + 1, sounds());

		Host.run(500);
		drag(lv, 50, 650);
		// A refresh builds new Message objects, so a changed reference marks its arrival; the
		// server's count must then already include the praise.
		until(() -> list().get(0) != first);
		assertEquals(before + 1, list().get(0).getPraisecount());
	}

	/** Job 7: on resume a new message shows the badge, the centred count and reloads the list; 100 or more shows 99+. */
	@Test
	public void newMessagesOnResumeShowBadgeCountAndReload() throws Exception {
		start();
		TextView badge = main.findViewById(R.id.tv_new_message_count);
		Host.run(300); // the first page's own count is answered
		int id = server.addMessage(3, "13912345678", "刚发的留言");
		Host.run(300);
		// The added message stays unseen until a resume: the badge is still invisible and the list
		// still holds 20.
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertEquals(20, list().size());
		pauseAndResume();
		until(() -> "1条新留言！".equals(centredMessage()));
		assertEquals("1", badge.getText().toString()); // shown until the reload's own count hides it
		until(() -> list().get(0).getMsgid() == id);

		Host.run(300);
		// 100 more messages make the count 100. The centred message shows the exact number, while
		// the badge is capped at "99+".
		for (int i = 0; i < 100; i++) {
			server.addMessage(1, "13912345678", "留言" + i);
		}
		pauseAndResume();
		until(() -> "100条新留言！".equals(centredMessage()));
		assertEquals("99+", badge.getText().toString());
	}

	/** Job 8: the settings menu recommends by SMS with the link, opens feedback and about. */
	@Test
	public void settingsMenuRecommendFeedbackAbout() throws Exception {
		start();
		messages.findViewById(R.id.btn_setting).performClick();
		PopupWindow pw = popup();
		assertTrue(pw.isShowing());
		pw.getContentView().findViewById(R.id.btn_remmend_friend).performClick();
		assertFalse(pw.isShowing());
		Intent sms = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		String body = sms.getStringExtra("sms_body");
		// getString with "" as its format argument gives the message's fixed text, so the body
		// must begin with that text and carry a link.
		assertTrue(body, body.startsWith(messages.getString(R.string.setting_remmend_friend_msg, "")) && body.contains("http://"));

		messages.findViewById(R.id.btn_setting).performClick();
		popup().getContentView().findViewById(R.id.btn_feed_back).performClick();
		assertEquals(FeedBackUI.class.getName(), Host.nextStarted().getComponent().getClassName());
		messages.findViewById(R.id.btn_setting).performClick();
		popup().getContentView().findViewById(R.id.btn_about_me).performClick();
		assertEquals(AboutUsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
	}
}
