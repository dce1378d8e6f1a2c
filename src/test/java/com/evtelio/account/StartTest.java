/*
 * Tests the start-up path against the web service: Welcome stores four answers in the application
 * and opens the home screen once, and home offers an update, opens its drawer and button screens
 * and shows the advertisement pages. welcome() advances the looper clock in 50 ms steps so
 * Welcome's timed fade runs, and home() then follows it to MainActivity. next reports the started
 * class, or the data string for an Intent with no component, such as a download link. The update
 * dialog follows the stored version answer: versionCode 30 from the service brings it, 29 stored
 * by hand does not.
 */
package com.evtelio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.brand.BrandActivity;
import com.evtelio.activity.building.ListBuildingActivity;
import com.evtelio.activity.campaign.CampaignActivity;
import com.evtelio.activity.cashback.ListCashbackActivity;
import com.evtelio.activity.clearence.ListClearenceActivity;
import com.evtelio.activity.discount.ListDiscountshopActivity;
import com.evtelio.activity.login.LoginActivity;
import com.evtelio.activity.main.MainActivity;
import com.evtelio.activity.main.Welcome;
import com.evtelio.activity.more.AboutActvity;
import com.evtelio.activity.more.MoreActivity;
import com.evtelio.activity.more.VersionActivity;
import com.evtelio.activity.profile.ProfileActivity;
import com.evtelio.activity.recommend.ListRecommendActivity;
import com.evtelio.activity.search.CategoryNewActivity;
import com.evtelio.activity.search.SearchActivity;
import com.evtelio.activity.shop.JiaJuBaoJiaLiuCheng;
import com.evtelio.activity.shop.JiaJuDingZhiActivity;
import com.evtelio.application.EvtelioApplication;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

	/** Lets Welcome's fade start its requests; returns it once it has opened the next screen. */
	private static Welcome welcome() {
		Welcome welcome = open(Welcome.class);
		// Each round advances the clock 50 ms so the fade and its delayed work run; peek leaves
		// the Intent in place for follow to take.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return shadowOf(welcome).peekNextStartedActivity() != null;
		});
		return welcome;
	}

	private static MainActivity home() {
		return follow(welcome(), MainActivity.class);
	}

	private static String next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A view Intent for a URL has no component, so its data string is returned instead.
		return intent == null ? null : intent.getComponent() == null ? intent.getDataString() : intent.getComponent().getClassName();
	}

	private static void click(AdapterView<?> list, int position) {
		// Builds the row view and fires the item click with it, as a tap on that row would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	@Test
	public void welcomeStoresTheFourAnswersAndOpensHome() {
		Welcome welcome = welcome();
		EvtelioApplication app = EvtelioApplication.getInstance();
		// The top advertisement answer must hold only the top content, not the recommend page's
		// text.
		assertTrue(app.getTopAdvertisementUrl().contains("春季家具节"));
		assertFalse(app.getTopAdvertisementUrl().contains("小编推荐"));
		assertTrue(app.getRecomendAdvertisementUrl().contains("小编推荐"));
		assertTrue(app.getSpecialAdvertisementUrl().contains("特价沙发"));
		// The version answer is kept as the raw JSON text of the reply.
		assertTrue(app.getVersionInfo().contains("\"versionCode\":30"));
		assertTrue(welcome.isFinishing());
		follow(welcome, MainActivity.class);
	}

	@Test
	public void aTapOpensHomeOnlyOnce() {
		// Only create has run, so the tap reaches Welcome before its fade and requests begin.
		ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class).create();
		Welcome welcome = controller.get();
		welcome.findViewById(R.id.layout).performClick();
		assertEquals(MainActivity.class.getName(), next(welcome));
		// Finishing the lifecycle and the fetches after the tap must not start home a second time.
		controller.start().resume().visible();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return EvtelioApplication.getInstance().getVersionInfo() != null;
		});
		settle();
		// The Intent from the tap was taken above, so null here shows that nothing else was
		// started.
		assertNull(next(welcome));
	}

	@Test
	public void homeOpensItsScreensAndOffersTheUpdate() {
		MainActivity home = home();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog comes from the versionCode 30 answer that Welcome stored.
		assertEquals("发现新版本 3.0", shadowOf(update).getTitle().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Accepting the update opens the download URL, which next reports as a data string.
		assertEquals("http://download.shop.example/evtelio-3.0.apk", next(home));
		ListView menu = (ListView) home.findViewById(R.id.lv_sliding_menu);
		tap(home, R.id.top_btn_left);
		assertTrue(menu.isShown());
		// While logged out, row 0 starts nothing and only closes the drawer; once logged in the
		// same row opens the profile, as the drawer header test shows.
		click(menu, 0);
		assertFalse(menu.isShown());
		assertNull(next(home));
		Class<?>[] drawer = {CategoryNewActivity.class, BrandActivity.class, ListBuildingActivity.class,
				JiaJuDingZhiActivity.class, JiaJuBaoJiaLiuCheng.class, MoreActivity.class};
		for (int i = 0; i < drawer.length; i++) {
			// Drawer rows 1 to 6 map in order to the drawer array.
			click(menu, i + 1);
			assertEquals(drawer[i].getName(), next(home));
		}
		int[] entries = {R.id.bt_clearence, R.id.bt_discount, R.id.bt_cashback, R.id.bt_recommend, R.id.bt_search};
		Class<?>[] screens = {ListClearenceActivity.class, ListDiscountshopActivity.class, ListCashbackActivity.class,
				ListRecommendActivity.class, SearchActivity.class};
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), next(home));
		}
		AdapterView<?> top = (AdapterView<?>) home.findViewById(R.id.gv_top);
		// Three top and two special advertisements come from the answers Welcome stored.
		assertEquals(3, top.getAdapter().getCount());
		assertEquals(2, ((AdapterView<?>) home.findViewById(R.id.gv_special)).getAdapter().getCount());
		click(top, 2);
		Intent campaign = shadowOf(home).getNextStartedActivity();
		assertEquals(CampaignActivity.class.getName(), campaign.getComponent().getClassName());
		// The third top item carries campaignId 3 as an extra for the campaign screen.
		assertEquals(3, campaign.getIntExtra("campaignId", 0));
	}

	@Test
	public void anOlderOrEqualVersionAsksNothing() {
		// An older version is stored by hand before home opens, so home compares 29 with the app's
		// own version.
		EvtelioApplication.getInstance().setVersionInfo("{\"versionCode\":29,\"versionName\":\"2.9\"}");
		open(MainActivity.class);
		// No alert was shown in this test, so the latest one is null.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void drawerHeaderOpensLoginThenTheProfile() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		TextView name = (TextView) home.findViewById(R.id.user_name);
		assertEquals("请登录", name.getText().toString());
		// While logged out, both the login button and the header lead to the login screen.
		home.findViewById(R.id.bt_account_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(home));
		home.findViewById(R.id.user_header).performClick();
		LoginActivity login = follow(home, LoginActivity.class);
		type(login, R.id.et_username, ACCOUNT);
		type(login, R.id.et_password, PASSWORD);
		tap(login, R.id.bt_login);
		waitFor(() -> EvtelioApplication.getInstance().getMember() != null);
		// Pause and resume let home refresh the header with the logged-in member's name.
		controller.pause().resume();
		assertEquals("张三", name.getText().toString());
		home.findViewById(R.id.user_header).performClick();
		assertEquals(ProfileActivity.class.getName(), next(home));
		// Logged in, drawer row 0 opens the profile as well.
		click((ListView) home.findViewById(R.id.lv_sliding_menu), 0);
		assertEquals(ProfileActivity.class.getName(), next(home));
	}

	@Test
	public void campaignShowsTheTappedAdsPage() {
		MainActivity home = home();
		// Recommend item 0 opens a campaign screen that loads its page into the web view.
		click((AdapterView<?>) home.findViewById(R.id.gv_recommend), 0);
		CampaignActivity campaign = follow(home, CampaignActivity.class);
		assertEquals("活动详情", ((TextView) campaign.findViewById(R.id.top_btn_center)).getText().toString());
		// The page is loaded with loadDataWithBaseURL, so the shadow's last call of it holds the
		// HTML.
		waitFor(() -> shadowOf((WebView) campaign.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL() != null);
		String page = shadowOf((WebView) campaign.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("小编推荐"));
	}

	@Test
	public void moreOpensAboutAndVersionHistory() {
		MainActivity home = home();
		// Row 6 is the last drawer row, the same MoreActivity entry as the last item of the drawer
		// array in the home test.
		click((ListView) home.findViewById(R.id.lv_sliding_menu), 6);
		MoreActivity more = follow(home, MoreActivity.class);
		tap(more, R.id.tv_about);
		AboutActvity about = follow(more, AboutActvity.class);
		assertTrue(((TextView) about.findViewById(R.id.tv_note)).getText().toString().startsWith("家具商城"));
		tap(more, R.id.tv_version);
		ListView versions = (ListView) follow(more, VersionActivity.class).findViewById(R.id.listView1);
		// Rows are built through the adapter, so the count and the first row do not depend on
		// layout.
		assertEquals(13, versions.getAdapter().getCount());
		assertEquals("版本2.9", ((TextView) versions.getAdapter().getView(0, null, versions).findViewById(R.id.tv_version)).getText().toString());
	}
}
