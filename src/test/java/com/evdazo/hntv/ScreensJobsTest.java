/*
 * Tests the settings-menu screens, the version update, activity details, the in-app browser and
 * the sound effects by running the app and checking its views, started intents, toasts and what
 * the stub server stored. settingsItem opens the settings popup of the messages screen and clicks
 * one item, and followStarted takes the activity that the click started. get reads the stub
 * server's raw answers, so that shown values can be compared with what the server sends.
 * assertPlayed clears the sound pool's record after each check, so each check sees only the sounds
 * played since the one before.
 */
package com.evdazo.hntv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evdazo.hntv.host.Host;
import com.evdazo.hntv.model.HNTVActivity;
import com.evdazo.hntv.ui.AboutUsActivity;
import com.evdazo.hntv.ui.ActivityDetailsUI;
import com.evdazo.hntv.ui.FeedBackUI;
import com.evdazo.hntv.ui.MainUI;
import com.evdazo.hntv.ui.MessageInterActiveUI;
import com.evdazo.hntv.util.SoundManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 to 11 and 15 to 17: feedback, version check, about, activity details, browser, sounds. */
public class ScreensJobsTest extends AppHarness {

	/** Job 9: empty content refused without a request; whitespace refused by the server keeps the text; content sent closes. */
	@Test
	public void feedbackRefusesEmptyKeepsRefusedTextAndSendsAdvice() throws Exception {
		settingsItem(startApp(), R.id.btn_feed_back);
		FeedBackUI ui = (FeedBackUI) followStarted();
		EditText content = ui.findViewById(R.id.content_editText);
		View commit = ui.findViewById(R.id.btn_commit);
		// A click with empty content must give the local prompt. The server's refusal text would
		// show instead if a request had been sent.
		commit.performClick();
		Host.run(500);
		// A request would have brought the server's refusal in its place.
		assertEquals(ui.getString(R.string.feedback_please_input_content), toast());

		// Whitespace passes the app's own check, but the stub server trims it to empty and refuses
		// it. The typed text stays and the screen stays open.
		content.setText("   ");
		commit.performClick();
		until(() -> "意见内容不能为空".equals(toast()));
		assertEquals("   ", content.getText().toString());
		assertFalse(ui.isFinishing());

		content.setText("希望多播戏曲节目");
		((EditText) ui.findViewById(R.id.contact_editText)).setText("13800001111");
		commit.performClick();
		// A successful send closes the screen, and the stub server stores exactly one advice with
		// the content and the contact.
		until(ui::isFinishing);
		assertEquals(ui.getString(R.string.feedback_commit_succeed), toast());
		assertEquals(1, server.advice().size());
		assertEquals("希望多播戏曲节目", server.advice().get(0).get("content"));
		assertEquals("13800001111", server.advice().get(0).get("contact"));
	}

	/**
	 * Job 10: a newer version offers a dialog; "update now" downloads the APK with a progress dialog
	 * and opens the installer; once the installed version is the server's, it is the newest.
	 */
	@Test
	public void checkVersionDownloadsNewerApkAndOpensInstaller() throws Exception {
		MainUI main = startApp();
		settingsItem(main, R.id.btn_check_version);
		// The version check answers later, so the test waits for the offer dialog to appear.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.check_client_version_has_new), shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.update), shadowOf(progress).getTitle().toString());
		// The test waits for the progress dialog to close, which marks the end of the download,
		// before it reads the started installer intent.
		until(() -> !progress.isShowing());

		Intent install = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Asks the stub server which verurl it gives to version 1.0 and fetches that file by its
		// path after the base url. Its size must equal the size of the file handed to the
		// installer.
		String apk = JSON.parseObject(new String(get("checkversion?version=1.0"), StandardCharsets.UTF_8)).getString("verurl");
		assertEquals(get(apk.substring(server.baseUrl().length())).length, new File(install.getData().getPath()).length());

		// Marks the installed version as 1.1, so a second check must show the "current is newest"
		// message.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.1";
		settingsItem(main, R.id.btn_check_version);
		until(() -> main.getString(R.string.check_client_version_current_is_newest_tips).equals(centredMessage()));
	}

	/** Job 11: about shows from the settings menu and its exit button closes it. */
	@Test
	public void aboutShowsAndExitCloses() throws Exception {
		settingsItem(startApp(), R.id.btn_about_me);
		AboutUsActivity about = (AboutUsActivity) followStarted();
		assertEquals(about.getString(R.string.about_us_title), about.tbGetTitleView().getText().toString());
		about.findViewById(R.id.btn_exit).performClick();
		assertTrue(about.isFinishing());
	}

	/** Job 15: details from an activity extra, by id and as the weekly activity; tabs, "more" and the SMS flag. */
	@Test
	public void activityDetailsThreeWaysTabsMoreAndSmsFlag() throws Exception {
		MessageInterActiveUI from = startApp().getMessagesActivity();
		until(() -> Constants.activities != null);
		HNTVActivity first = Constants.activities.get(0);
		ActivityDetailsUI.openActivityDetail(from, first);
		ActivityDetailsUI ui = (ActivityDetailsUI) followStarted();
		assertEquals(View.VISIBLE, ui.findViewById(R.id.layout_content).getVisibility());
		assertEquals(first.getActivityname(), ui.tbGetTitleView().getText().toString());

		View rules = ui.findViewById(R.id.tv_activity_info_des);
		ListView winners = ui.findViewById(R.id.lv_activity_old_winner);
		// The two tabs switch between the rules text and the list of past winners. The list has
		// one row per winnerInfo entry.
		ui.findViewById(R.id.ll_user_reward).performClick();
		assertEquals(View.GONE, rules.getVisibility());
		assertEquals(View.VISIBLE, winners.getVisibility());
		assertEquals(first.getWinnerInfo().size(), winners.getAdapter().getCount());
		ui.findViewById(R.id.ll_activity_des).performClick();
		assertEquals(View.VISIBLE, rules.getVisibility());
		assertEquals(View.GONE, winners.getVisibility());

		ui.findViewById(R.id.more).performClick();
		assertEquals(View.GONE, ui.findViewById(R.id.more).getVisibility());
		// "More" lifts the line limit on the way text to 100 and hides itself.
		assertEquals(100, ((TextView) ui.findViewById(R.id.tv_activitydetail_way)).getMaxLines());

		TelephonyManager phone = ui.getSystemService(TelephonyManager.class);
		// With a SIM ready, the flag sends ACTION_SENDTO to smsto: followed by the activity's
		// longcode. With no SIM nothing starts and a toast asks for a card.
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		ui.findViewById(R.id.tv_flag).performClick();
		Intent sms = Host.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + first.getLongcode(), sms.getDataString());
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		ui.findViewById(R.id.iv_flag).performClick();
		assertNull(Host.nextStarted());
		assertEquals("请检查是否有电话卡", toast());

		HNTVActivity third = Constants.activities.get(2);
		ActivityDetailsUI.openActivityDetail(from, third.getActivityid());
		ActivityDetailsUI byId = (ActivityDetailsUI) followStarted();
		until(() -> byId.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
		assertEquals(third.getActivityname(), byId.tbGetTitleView().getText().toString());
		assertEquals(View.VISIBLE, byId.findViewById(R.id.tv_flag).getVisibility());

		ActivityDetailsUI.openWeeklyActivityDetail(from);
		ActivityDetailsUI weekly = (ActivityDetailsUI) followStarted();
		until(() -> weekly.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
		// The weekly detail takes its title from the first activity in the getactivity answer, and
		// it hides both flag views.
		String answer = new String(get("getactivity"), StandardCharsets.UTF_8);
		assertEquals(JSON.parseObject(answer).getJSONArray("info").getJSONObject(0).getString("activityname"),
				weekly.tbGetTitleView().getText().toString());
		assertEquals(View.INVISIBLE, weekly.findViewById(R.id.tv_flag).getVisibility());
		assertEquals(View.INVISIBLE, weekly.findViewById(R.id.iv_flag).getVisibility());
	}

	/**
	 * Job 16: the browser loads the url with http:// added, follows the history, refreshes, shows the
	 * given title, hands a download to the system and exits.
	 */
	@Test
	public void browserLoadsUrlFollowsHistoryAndExits() throws Exception {
		BrowserActivity.openBrowserOfApp(startApp().getMessagesActivity(), "节目官网", "tv.example/show");
		BrowserActivity ui = (BrowserActivity) followStarted();
		WebView web = ui.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://tv.example/show", shadow.getLastLoadedUrl());
		// A page title received from the page does not replace the title given when the browser
		// was opened.
		shadow.getWebChromeClient().onReceivedTitle(web, "page title");
		assertEquals("节目官网", ui.tbGetTitleView().getText().toString());

		View back = ui.findViewById(R.id.back_button), forward = ui.findViewById(R.id.forward_button);
		// With no history, back and forward call nothing. After two history entries, each calls
		// goBack or goForward once and moves the url.
		back.performClick();
		forward.performClick();
		assertEquals(0, shadow.getGoBackInvocations() + shadow.getGoForwardInvocations());
		shadow.pushEntryToHistory("http://tv.example/show");
		shadow.pushEntryToHistory("http://tv.example/show/2");
		back.performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals("http://tv.example/show", web.getUrl());
		forward.performClick();
		assertEquals(1, shadow.getGoForwardInvocations());
		assertEquals("http://tv.example/show/2", web.getUrl());
		ui.findViewById(R.id.refresh_button).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		// A download is handed to the system as ACTION_VIEW of its url.
		shadow.getDownloadListener().onDownloadStart("http://tv.example/show.apk", "", "", "application/vnd.android.package-archive", 4096);
		Intent download = Host.nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://tv.example/show.apk", download.getDataString());
		ui.findViewById(R.id.btn_exit).performClick();
		assertTrue(ui.isFinishing());
	}

	/** Job 17: the five effects come from the assets and each click plays its own. */
	@Test
	public void clicksPlayTheirOwnSoundFromTheAssets() throws Exception {
		MainUI main = startApp();
		// Reads the private field sp of the SoundManager singleton to reach its SoundPool.
		// Clearing its record drops the sounds played at start.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "sp"));
		pool.clearPlayed();
		main.findViewById(R.id.layout_rewards).performClick();
		assertPlayed(pool, "sound_menu.mp3");
		main.findViewById(R.id.btn_send_message).performClick();
		assertPlayed(pool, "sound_message_open.mp3");
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dismiss).performClick();
		assertPlayed(pool, "sound_message_close.mp3");
		main.findViewById(R.id.layout_messages).performClick();
		// The record is cleared after the tab switch, so only the praise click counts in the next
		// check.
		pool.clearPlayed();
		ListView lv = main.getMessagesActivity().findViewById(R.id.lv);
		// getChildAt counts visible children only, so the first message row sits at its adapter
		// position minus the first visible position.
		lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).findViewById(R.id.btn_praise).performClick();
		assertPlayed(pool, "sound_praise.mp3");
		settingsItem(main, R.id.btn_about_me);
		// Opening the settings menu plays the menu sound, and clicking the item plays the item
		// sound.
		assertPlayed(pool, "sound_menu.mp3", "sound_item.mp3");
	}

	/** Opens the settings menu of the messages screen and clicks one of its items. */
	private static void settingsItem(MainUI main, int item) {
		main.getMessagesActivity().findViewById(R.id.btn_setting).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** Of the five effects, exactly these were played since the last check. */
	private static void assertPlayed(ShadowSoundPool pool, String... expected) throws Exception {
		// Each of the five assets is identified by a key made of its start offset and length.
		// Sorted sets are compared, so order and repeats do not matter.
		Set<String> played = new TreeSet<>();
		for (String sound : new String[] {"sound_praise.mp3", "sound_menu.mp3", "sound_message_open.mp3",
				"sound_message_close.mp3", "sound_item.mp3"}) {
			AssetFileDescriptor fd = App.getCurrentApp().getAssets().openFd(sound);
			if (pool.wasPathPlayed("fd:" + fd.getStartOffset() + "+" + fd.getLength())) {
				played.add(sound);
			}
		}
		assertEquals(new TreeSet<>(List.of(expected)), played);
		pool.clearPlayed();
	}

	/**
	 * Fetches a stub-server path with a GET and returns the whole answer as bytes.
	 */
	private byte[] get(String query) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + query).openStream()) {
			return in.readAllBytes();
		}
	}
}
