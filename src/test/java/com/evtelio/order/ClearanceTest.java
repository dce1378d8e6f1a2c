/*
 * Covers buying clearance and group-buy goods. Tests follow the path from list to detail to order,
 * with a login detour and a newly added address, then pay by balance. Others check the balance
 * limits on the order form and the refusals for unknown products and incomplete addresses. Results
 * move between activities by hand through receiveResult, using intents peeked before follow and
 * the codes the screens are expected to return: 21 after login, 11 after an address or an order.
 * text, list, clickRow and pull are shared with OrderTest, and get reads the test web service
 * directly to check what the app stored.
 */
package com.evtelio.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.clearence.AddAddressActivity;
import com.evtelio.activity.clearence.AddOrderActivity;
import com.evtelio.activity.clearence.ClearenceDetailActivity;
import com.evtelio.activity.clearence.ListAddressActivity;
import com.evtelio.activity.clearence.ListClearenceActivity;
import com.evtelio.activity.login.LoginActivity;
import com.evtelio.activity.main.MainActivity;
import com.evtelio.activity.recommend.ListRecommendActivity;
import com.stay.pull.lib.PullToRefreshBase;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ClearanceTest extends AppTest {

	@Test
	public void buyClearanceWithNewAddress() throws Exception {
		MainActivity main = open(MainActivity.class);
		tap(main, R.id.bt_clearence);
		ListClearenceActivity list = follow(main, ListClearenceActivity.class);
		clickRow(list(list, R.id.lst_first), 0);
		ClearenceDetailActivity detail = follow(list, ClearenceDetailActivity.class);
		assertEquals("¥109.00", text(detail, R.id.tv_evtelioPrice));
		tap(detail, R.id.bt_buy);
		assertEquals("您还没有登录，请先登录", toast());
		// Peeked, not taken, so the intent stays queued for follow and can serve later as the
		// request intent for login's result.
		Intent loginIntent = shadowOf(detail).peekNextStartedActivity();
		LoginActivity login = follow(detail, LoginActivity.class);
		type(login, R.id.et_username, ACCOUNT);
		type(login, R.id.et_password, PASSWORD);
		tap(login, R.id.bt_login);
		waitFor(login::isFinishing);
		// Login's result reaches the detail screen as code 21, after which buying proceeds to the
		// order form.
		shadowOf(detail).receiveResult(loginIntent, 21, null);
		tap(detail, R.id.bt_buy);
		Intent orderIntent = shadowOf(detail).peekNextStartedActivity();
		AddOrderActivity order = follow(detail, AddOrderActivity.class);
		tap(order, R.id.ll_address);
		Intent addressesIntent = shadowOf(order).peekNextStartedActivity();
		ListAddressActivity addresses = follow(order, ListAddressActivity.class);
		tap(addresses, R.id.top_btn_right);
		Intent addIntent = shadowOf(addresses).peekNextStartedActivity();
		AddAddressActivity add = follow(addresses, AddAddressActivity.class);
		// pick selects each spinner by its label and settles before the next one is chosen.
		pick(add, R.id.sp_province, "上海市");
		pick(add, R.id.sp_country, "浦东新区");
		type(add, R.id.et_person, "李四");
		type(add, R.id.et_telephone, "13911112222");
		type(add, R.id.et_address, "世纪大道100号");
		tap(add, R.id.top_btn_right);
		waitFor(add::isFinishing);
		// Code 11 tells the address list that an address was saved. The list reloads, so the test
		// waits for more than one row and takes the last row as the new address.
		shadowOf(addresses).receiveResult(addIntent, 11, null);
		AbsListView rows = (AbsListView) addresses.findViewById(R.id.addListView);
		waitFor(() -> rows.getCount() > 1);
		clickRow(rows, rows.getCount() - 1);
		// The list's result intent carries the chosen address to the order form. The shown address
		// joins province, city, district and street.
		shadowOf(order).receiveResult(addressesIntent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
		assertEquals("上海市上海市浦东新区世纪大道100号", text(order, R.id.tv_address));
		tap(order, R.id.top_btn_right);
		// The order form's result makes the detail screen place the order. Payment does not
		// complete, so the toast reports that it is incomplete.
		shadowOf(detail).receiveResult(orderIntent, 11, shadowOf(order).getResultIntent());
		waitFor(() -> "支付未完成".equals(toast()));
		assertEquals("支付未完成", toast());
		// Reads back the member's first order from the service and checks the receiver, county and
		// state it stores.
		JSONObject made = get("/order/listOrders/1/1/1").getJSONArray("data").getJSONObject(0);
		assertEquals("李四", made.getString("receiverName"));
		assertEquals("310115", made.getString("county"));
		assertEquals(1, made.getInt("state"));
	}

	@Test
	public void groupBuyPaidByBalance() {
		login();
		MainActivity main = open(MainActivity.class);
		tap(main, R.id.bt_recommend);
		ListRecommendActivity list = follow(main, ListRecommendActivity.class);
		clickRow(list(list, R.id.gv_glk_brand), 0);
		ClearenceDetailActivity detail = follow(list, ClearenceDetailActivity.class);
		assertEquals("团购详情", text(detail, R.id.top_btn_center));
		int bought = Integer.parseInt(text(detail, R.id.tv_buyNum));
		// The price text starts with ¥, which substring(1) drops. The value is truncated to whole
		// units so it can be typed as the balance to use.
		int price = (int) Double.parseDouble(text(detail, R.id.tv_evtelioPrice).substring(1));
		tap(detail, R.id.bt_buy);
		Intent orderIntent = shadowOf(detail).peekNextStartedActivity();
		AddOrderActivity order = follow(detail, AddOrderActivity.class);
		// A group-buy order hides the address row, so no address is needed.
		assertEquals(View.GONE, order.findViewById(R.id.ll_address).getVisibility());
		tap(order, R.id.checkBox1);
		type(order, R.id.et_balance, String.valueOf(price));
		tap(order, R.id.top_btn_right);
		shadowOf(detail).receiveResult(orderIntent, 11, shadowOf(order).getResultIntent());
		// Success shows as the bought count rising by exactly one.
		waitFor(() -> text(detail, R.id.tv_buyNum).equals(String.valueOf(bought + 1)));
		assertEquals("支付成功", toast());
		assertEquals(String.valueOf(bought + 1), text(detail, R.id.tv_buyNum));
	}

	@Test
	public void balanceRules() {
		login();
		Intent intent = new Intent();
		intent.putExtra("price", 1000);
		// Created only, so the balance has not loaded. A submit now must not finish the form.
		AddOrderActivity early = Robolectric.buildActivity(AddOrderActivity.class, intent).create().get();
		early.findViewById(R.id.top_btn_right).performClick();
		assertFalse(early.isFinishing());
		AddOrderActivity order = open(AddOrderActivity.class, intent);
		waitFor(() -> text(order, R.id.tv_balance).length() > 0);
		assertEquals(View.GONE, order.findViewById(R.id.ll_balance).getVisibility());
		tap(order, R.id.checkBox1);
		assertEquals(View.VISIBLE, order.findViewById(R.id.ll_balance).getVisibility());
		// tv_balance reads as a number followed by 元. Stripping the unit and truncating gives the
		// whole-unit balance the form clamps to. This assumes the account's balance is below 1000.
		String balance = String.valueOf((int) Double.parseDouble(text(order, R.id.tv_balance).replace("元", "")));
		// 1001 exceeds the price of 1000, so the form refuses and resets the field to 1000. The
		// next submit finds 1000 over the available balance and resets the field to the balance.
		// The third submit succeeds.
		type(order, R.id.et_balance, "1001");
		tap(order, R.id.top_btn_right);
		assertEquals("输入金额高于需要支付金额", toast());
		assertEquals("1000", text(order, R.id.et_balance));
		tap(order, R.id.top_btn_right);
		assertEquals("输入余额超过可用余额", toast());
		assertEquals(balance, text(order, R.id.et_balance));
		assertFalse(order.isFinishing());
		tap(order, R.id.top_btn_right);
		assertTrue(order.isFinishing());
		assertEquals(11, shadowOf(order).getResultCode());
		// The finished form returns code 11 with the balance to use as a string extra.
		assertEquals(balance, shadowOf(order).getResultIntent().getStringExtra("balance"));
	}

	@Test
	public void noBalanceHidesAmount() throws Exception {
		// The test service's verify-code endpoint answers with a member record, and its memberPwd
		// is used for the login below. That member holds no balance.
		JSONObject member = get("/member/sendVerifyCode/13912340016");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_username, "13912340016");
		type(login, R.id.et_password, member.getString("memberPwd"));
		tap(login, R.id.bt_login);
		waitFor(login::isFinishing);
		AddOrderActivity order = open(AddOrderActivity.class);
		waitFor(() -> text(order, R.id.tv_balance).length() > 0);
		assertEquals("0.0元", text(order, R.id.tv_balance));
		assertEquals(View.GONE, order.findViewById(R.id.et_balance).getVisibility());
		assertEquals(View.VISIBLE, order.findViewById(R.id.tv_noBalance).getVisibility());
	}

	@Test
	public void unknownProductOpensNothing() {
		login();
		ClearenceDetailActivity detail = open(ClearenceDetailActivity.class, new Intent().putExtra("clearenceId", 9999));
		// Drains every intent queued while opening, so the final check sees only what the taps
		// start.
		while (shadowOf(detail).getNextStartedActivity() != null) {
		}
		// Buy, call and location on a product the service does not know must start nothing.
		for (int id : new int[] { R.id.bt_buy, R.id.rl_call, R.id.ll_location }) {
			tap(detail, id);
		}
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void addressWithEmptyFieldRefused() {
		login();
		AddAddressActivity add = open(AddAddressActivity.class);
		int[] fields = { R.id.et_person, R.id.et_telephone, R.id.et_address };
		// Each round blanks one field and fills the others. The toasts are reset first, so toast()
		// cannot return an earlier round's message.
		for (int empty : fields) {
			for (int field : fields) {
				type(add, field, field == empty ? "" : "王五");
			}
			ShadowToast.reset();
			tap(add, R.id.top_btn_right);
			assertEquals("请把信息填写完整", toast());
			assertFalse(add.isFinishing());
		}
	}

	@Test
	public void clearanceListPages() {
		ListClearenceActivity list = open(ListClearenceActivity.class);
		AbsListView rows = list(list, R.id.lst_first);
		// The first page holds 10 rows and one pull adds 2. A further pull finds nothing more and
		// leaves 12.
		waitFor(() -> rows.getCount() == 10);
		pull(list, R.id.lst_first);
		waitFor(() -> rows.getCount() == 12);
		assertEquals(12, rows.getCount());
		pull(list, R.id.lst_first);
		assertEquals("没有更多数据了", toast());
		assertEquals(12, rows.getCount());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static AbsListView list(Activity activity, int id) {
		AbsListView view = ((PullToRefreshBase<?>) activity.findViewById(id)).getRefreshableView();
		// Blocks until rows arrive, so callers always get a loaded first page.
		waitFor(() -> view.getCount() > 0);
		return view;
	}

	static void clickRow(AbsListView list, int pos) {
		// Passes a row view built by the adapter and the adapter's id, matching what a real tap
		// would give the listener.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		settle();
	}

	private static void pick(Activity activity, int id, String name) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		// Compares each row's text1 label. There is no break, so with duplicate labels the last
		// match wins, and a name that matches nothing leaves the selection unchanged.
		for (int i = 0; i < spinner.getCount(); i++) {
			TextView row = (TextView) spinner.getAdapter().getView(i, null, spinner).findViewById(android.R.id.text1);
			if (row.getText().toString().equals(name)) {
				spinner.setSelection(i);
			}
		}
		settle();
	}

	static void pull(Activity activity, int id) {
		PullToRefreshBase<?> wrapper = (PullToRefreshBase<?>) activity.findViewById(id);
		wrapper.getRefreshableView().setSelection(wrapper.getRefreshableView().getCount() - 1);
		settle();
		long t = SystemClock.uptimeMillis();
		// Unlike CashbackTest.pullUp, the drag uses fixed coordinates: down at y 400 and up at y
		// 100, with x at 50.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } };
		for (int[] move : moves) {
			wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 50, move[1], 0));
		}
		settle();
	}

	private static JSONObject get(String path) throws Exception {
		try (InputStream in = new URL(System.getProperty("evtelio.webservice") + "/webService" + path).openStream()) {
			// The \A delimiter makes next() return the whole body as one token. The base URL comes
			// from the evtelio.webservice system property.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}
}
