/*
 * Account flows tested against the web service: login, registration and password reset through a
 * code, the profile rows with and without a login, the balance history and how an empty list reply
 * reaches error7. Tests chain screens with follow, read toasts through says and check the started
 * Intent with next; the code the service sends is read from the screen's private mMember field.
 * Each test starts logged out, but the service keeps its data for the whole run, so each
 * registration or reset uses its own telephone number.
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.clearence.AddOrderActivity;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.coupons.CouponsActivity;
import com.evtelio.activity.login.ForgetPassActivity;
import com.evtelio.activity.login.LoginActivity;
import com.evtelio.activity.login.RegisterActivity1;
import com.evtelio.activity.login.ResetPassActivity;
import com.evtelio.activity.main.MainActivity;
import com.evtelio.activity.order.OrderTypeActivity;
import com.evtelio.activity.profile.BalanceActivity;
import com.evtelio.activity.profile.PersonInformation;
import com.evtelio.activity.profile.ProductCollectActivity;
import com.evtelio.activity.profile.ProfileActivity;
import com.evtelio.activity.profile.ShopCollectActivity;
import com.evtelio.activity.profile.cashback.MyCashbackActivity;
import com.evtelio.application.EvtelioApplication;
import com.evtelio.model.Member;
import com.stay.pull.lib.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the Intent it returns, so a second call gives the one after
	 * it or null; the tests rely on this to show that nothing more was started.
	 */
	private static String next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static Member member() {
		return EvtelioApplication.getInstance().getMember();
	}

	/** The code the service "sent" by SMS, as the screen holds it. */
	private static String code(RegisterActivity1 screen) throws Exception {
		// Reads the screen's private mMember by reflection; the forgotten-password screen is
		// passed here too, so it must extend RegisterActivity1.
		Field field = RegisterActivity1.class.getDeclaredField("mMember");
		field.setAccessible(true);
		return ((Member) field.get(screen)).code;
	}

	/** Taps the view and waits for the message it brings (the service's reply may come later). */
	private static String says(Activity screen, int id) {
		// Counting toasts before the click tells a new toast from an earlier one with the same
		// text.
		int shown = ShadowToast.shownToastCount();
		screen.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return toast();
	}

	private static String signIn(LoginActivity login, String account, String password) {
		type(login, R.id.et_username, account);
		type(login, R.id.et_password, password);
		return says(login, R.id.bt_login);
	}

	private static String askCode(RegisterActivity1 screen, String telephone) {
		type(screen, R.id.et_telephone, telephone);
		return says(screen, R.id.bt_getCode);
	}

	/** A screen of no use of its own: shows what BaseFragmentActivity hands on for a reply. */
	public static class Probe extends BaseFragmentActivity {
		/**
		 * Set when BaseFragmentActivity calls error7 for a reply.
		 */
		boolean error7;

		void get(String url) {
			// Sends the request through the base class's httpRequest, the same path the app's own
			// screens use.
			httpRequest(url, 1);
		}

		@Override
		protected void error7() {
			error7 = true;
		}
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = open(LoginActivity.class);
		// Each refused attempt shows a toast and leaves the screen open with no member set.
		assertEquals("请输入账号和密码", signIn(login, ACCOUNT, ""));
		assertEquals("请输入账号和密码", signIn(login, "", PASSWORD));
		assertEquals("账号或密码错误", signIn(login, ACCOUNT, "000000"));
		// The latest dialog must no longer be showing once the refused reply is in.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(member());
		assertFalse(login.isFinishing());
		assertEquals("登录成功", signIn(login, ACCOUNT, PASSWORD));
		// The seed account's member name comes from the service reply.
		assertEquals("张三", member().memberName);
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(), next(login));
		// A new login screen starts with the last account already filled in.
		assertEquals(ACCOUNT, text(open(LoginActivity.class).getWindow().getDecorView(), R.id.et_username));
		// With isProfile set, a successful login starts ProfileActivity instead of MainActivity,
		// and only that one screen, as the null check after it shows.
		LoginActivity fromProfile = open(LoginActivity.class, new Intent().putExtra("isProfile", true));
		assertEquals("登录成功", signIn(fromProfile, ACCOUNT, PASSWORD));
		assertEquals(ProfileActivity.class.getName(), next(fromProfile));
		assertNull(next(fromProfile));
	}

	@Test
	public void registerWithTheCodeThenLogIn() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.bt_register);
		RegisterActivity1 register = follow(login, RegisterActivity1.class);
		assertEquals("验证码已发送", askCode(register, "13900000001"));
		// The code is read from the screen's own state, so the test needs no SMS.
		type(register, R.id.et_code, code(register));
		tap(register, R.id.bt_next);
		ResetPassActivity reset = follow(register, ResetPassActivity.class);
		type(reset, R.id.et_newPass, "654321");
		type(reset, R.id.et_confirmPass, "654321");
		assertEquals("密码修改成功，请重新登录", says(reset, R.id.bt_ok));
		assertTrue(reset.isFinishing());
		// Hands reset's result back to register as onActivityResult would; register then finishes
		// too, leaving the login screen on top.
		shadowOf(register).receiveResult(reset.getIntent(), shadowOf(reset).getResultCode(), null);
		assertTrue(register.isFinishing());
		assertEquals("登录成功", signIn(login, "13900000001", "654321"));
		// A member created by registration reports its telephone number as its name.
		assertEquals("13900000001", member().memberName);
	}

	@Test
	public void registerRefusesAKnownTelephoneAndAWrongCode() {
		RegisterActivity1 register = open(RegisterActivity1.class);
		// Next with an empty code field is refused with the wrong-code message even before any
		// code was asked for.
		assertEquals("验证码错误", says(register, R.id.bt_next));
		assertEquals("该手机号已注册", askCode(register, ACCOUNT));
		assertEquals("验证码已发送", askCode(register, "13900000003"));
		type(register, R.id.et_code, "x");
		assertEquals("验证码错误", says(register, R.id.bt_next));
		// None of the refused steps started a screen.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsResetThenLogsIn() throws Exception {
		assertEquals("验证码已发送", askCode(open(RegisterActivity1.class), "13900000002"));
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.tv_forgetPass);
		ForgetPassActivity forget = follow(login, ForgetPassActivity.class);
		assertEquals("找回密码", text(forget.getWindow().getDecorView(), R.id.top_btn_center));
		assertEquals("验证码已发送", askCode(forget, "13900000002"));
		type(forget, R.id.et_code, code(forget));
		tap(forget, R.id.bt_next);
		ResetPassActivity reset = follow(forget, ResetPassActivity.class);
		// The percent sign has a meaning in URLs, and the later login with this password shows
		// whether it was stored unchanged.
		type(reset, R.id.et_newPass, "12%3");
		type(reset, R.id.et_confirmPass, "333333");
		// Fields that differ are refused and the reset screen stays open.
		assertEquals("两个密码不同，请重新输入", says(reset, R.id.bt_ok));
		assertFalse(reset.isFinishing());
		type(reset, R.id.et_confirmPass, "12%3");
		assertEquals("密码修改成功，请重新登录", says(reset, R.id.bt_ok));
		assertTrue(reset.isFinishing());
		assertEquals("登录成功", signIn(login, "13900000002", "12%3"));
		assertEquals("13900000002", member().telephone);
		// A freshly reset account has a zero balance, which the order screen shows once its
		// balance reply arrives.
		AddOrderActivity order = open(AddOrderActivity.class);
		waitFor(() -> text(order.getWindow().getDecorView(), R.id.tv_balance).length() > 0);
		assertEquals("0.0元", text(order.getWindow().getDecorView(), R.id.tv_balance));
	}

	@Test
	public void profileRowsOpenTheirScreensAndLogoutClearsTheHeader() {
		login();
		// The controller is kept so the home screen can be paused and resumed later to refresh its
		// header.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		home.findViewById(R.id.user_header).performClick();
		ProfileActivity profile = follow(home, ProfileActivity.class);
		tap(profile, R.id.ll_profile);
		assertEquals("个人信息", text(follow(profile, PersonInformation.class).getWindow().getDecorView(), R.id.top_btn_center));
		// Rows and screens are parallel arrays: tapping row i must start screens[i].
		int[] rows = {R.id.ll_my_order, R.id.ll_cashback, R.id.ll_coupons, R.id.ll_balance, R.id.ll_collect_shop, R.id.ll_collect_product};
		Class<?>[] screens = {OrderTypeActivity.class, MyCashbackActivity.class, CouponsActivity.class, BalanceActivity.class,
				ShopCollectActivity.class, ProductCollectActivity.class};
		for (int i = 0; i < rows.length; i++) {
			profile.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(profile));
		}
		tap(profile, R.id.btn_exit);
		// Confirming the logout dialog clears the member and closes the profile screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(member());
		assertTrue(profile.isFinishing());
		// Pausing and resuming home lets its header reflect the logout.
		controller.pause().resume();
		assertEquals("请登录", text(home.getWindow().getDecorView(), R.id.user_name));
		home.findViewById(R.id.user_header).performClick();
		// Logged out, the header opens the login screen instead of the profile.
		assertEquals(LoginActivity.class.getName(), next(home));
	}

	@Test
	public void profileRowsAskForLoginWhenLoggedOut() {
		ProfileActivity profile = open(ProfileActivity.class);
		// Each listed row shows the login prompt and starts no screen while nobody is logged in.
		for (int row : new int[] {R.id.ll_profile, R.id.ll_cashback, R.id.ll_coupons, R.id.ll_balance, R.id.ll_collect_shop}) {
			assertEquals("请先登录", says(profile, row));
			assertNull(next(profile));
		}
	}

	@Test
	public void balanceListsTheAccountHistoryNewestFirst() {
		login();
		ProfileActivity profile = open(ProfileActivity.class);
		tap(profile, R.id.ll_balance);
		BalanceActivity balance = follow(profile, BalanceActivity.class);
		// The pull-to-refresh widget wraps the ListView that holds the adapter.
		ListView list = ((PullToRefreshListView) balance.findViewById(R.id.lst_first)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Row views are built through the adapter directly, independent of what is laid out on
			// screen.
			View row = list.getAdapter().getView(i, null, list);
			// A 1970 date is what a zero timestamp, or seconds formatted as milliseconds, would
			// print.
			assertFalse(text(row, R.id.tv_date).startsWith("1970"));
			rows.add(text(row, R.id.tv_memo) + " " + text(row, R.id.tv_variation) + " " + text(row, R.id.tv_amount));
		}
		// Cashback of 600.0 took the balance to 600.0, and the later payment of 100.0 left 500.0;
		// the payment row must sit directly above the cashback row, so the newer change comes
		// first.
		int paid = rows.indexOf("订单余额支付 -100.0元 500.0元");
		assertTrue(rows.toString(), paid >= 0 && rows.indexOf("返现到账 600.0元 600.0元") == paid + 1);
	}

	@Test
	public void nothingMoreToListIsHandedToError7() {
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		// The service has nothing to list for this request, and the base class must route that
		// reply to error7.
		probe.get("http://b.shop.example/webService/cashback/listMemberCashbackTickets/999/1/10");
		waitFor(() -> probe.error7);
		assertTrue(probe.error7);
		// No toast was shown during this test, so toast() gives null.
		assertNull(toast());
	}
}
