/*
 * Tests the member's order screens: voucher and purchase lists with paging and reload, the voucher
 * and order details, coupon paging, and repaying. It reuses the ClearanceTest helpers for lists
 * and rows. AlixPay.setPaidForTest makes a repayment succeed, and reflection feeds a reply
 * straight into OrderDetailActivity's httpResponse. unpaidRow finds the first order in state 1,
 * the state the detail screens show as awaiting payment.
 */
package com.evtelio.order;

import static com.evtelio.order.ClearanceTest.clickRow;
import static com.evtelio.order.ClearanceTest.list;
import static com.evtelio.order.ClearanceTest.pull;
import static com.evtelio.order.ClearanceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alipay.AlixPay;
import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.coupons.CouponsActivity;
import com.evtelio.activity.order.CouponDetailActivity;
import com.evtelio.activity.order.ListCouponActivity;
import com.evtelio.activity.order.ListOrderActivity;
import com.evtelio.activity.order.OrderDetailActivity;
import com.evtelio.activity.order.OrderTypeActivity;
import com.evtelio.activity.profile.ProfileActivity;
import com.evtelio.model.PurchaseOrder;

import java.lang.reflect.Method;

import org.junit.Test;

public class OrderTest extends AppTest {

	@Test
	public void myOrders() {
		login();
		ProfileActivity profile = open(ProfileActivity.class);
		tap(profile, R.id.ll_my_order);
		OrderTypeActivity types = follow(profile, OrderTypeActivity.class);
		tap(types, R.id.ll_daijingquan);
		ListCouponActivity vouchers = follow(types, ListCouponActivity.class);
		AbsListView rows = list(vouchers, R.id.lst_first);
		pull(vouchers, R.id.lst_first);
		assertTrue(rows.getCount() > 10);
		// An unpaid voucher is chosen so that repay is offered. Without a completed payment, repay
		// ends in the incomplete toast.
		clickRow(rows, unpaidRow(rows));
		CouponDetailActivity voucher = follow(vouchers, CouponDetailActivity.class);
		assertEquals("待付款", text(voucher, R.id.tv_paidMode));
		tap(voucher, R.id.bt_repay);
		waitFor(() -> "支付未完成".equals(toast()));
		assertEquals("支付未完成", toast());
		back(vouchers);
		// After going back, the voucher list has dropped to its first 10 rows.
		assertEquals(10, rows.getCount());
		tap(types, R.id.ll_discount);
		ListCouponActivity orders = follow(types, ListCouponActivity.class);
		AbsListView orderRows = list(orders, R.id.lst_first);
		// The first purchase order is read from the adapter so that the detail's receiver and
		// address can be compared with it.
		PurchaseOrder order = (PurchaseOrder) orderRows.getAdapter().getItem(0);
		clickRow(orderRows, 0);
		OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_person).length() > 0);
		assertEquals(order.receiverName, text(detail, R.id.tv_person));
		assertTrue(text(detail, R.id.tv_address).startsWith("上海市上海市"));
		// The detail shows a province and city prefix ahead of the order's receiveAddress.
		assertTrue(text(detail, R.id.tv_address).endsWith(order.receiveAddress));
	}

	@Test
	public void coupons() {
		login();
		ProfileActivity profile = open(ProfileActivity.class);
		tap(profile, R.id.ll_coupons);
		CouponsActivity coupons = follow(profile, CouponsActivity.class);
		AbsListView rows = list(coupons, R.id.lst_first);
		assertEquals(10, rows.getCount());
		pull(coupons, R.id.lst_first);
		waitFor(() -> rows.getCount() == 12);
		assertEquals(12, rows.getCount());
		pull(coupons, R.id.lst_first);
		assertEquals("没有更多数据了", toast());
		assertEquals(12, rows.getCount());
	}

	@Test
	public void voucherCodeOnlyWhenPaid() {
		login();
		CouponDetailActivity unpaid = open(CouponDetailActivity.class, new Intent().putExtra("purchaseOrderId", 6));
		waitFor(() -> text(unpaid, R.id.tv_shopName).length() > 0);
		assertEquals("", voucherCode(unpaid));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.bt_repay).getVisibility());
		CouponDetailActivity paid = open(CouponDetailActivity.class, new Intent().putExtra("purchaseOrderId", 2));
		waitFor(() -> text(paid, R.id.tv_shopName).length() > 0);
		assertEquals("已付款，待发货", text(paid, R.id.tv_paidMode));
		// A paid voucher shows a 12-character code and hides repay, while the unpaid one shows an
		// empty code.
		assertEquals(12, voucherCode(paid).length());
		assertEquals(View.GONE, paid.findViewById(R.id.bt_repay).getVisibility());
	}

	@Test
	public void paidAgainReloadsFirstPage() {
		login();
		// Turns payment on for this test. The finally block turns it off again, since the flag is
		// static and would reach the other tests.
		AlixPay.setPaidForTest(true);
		try {
			ListOrderActivity list = open(ListOrderActivity.class);
			AbsListView rows = list(list, R.id.lst_first);
			pull(list, R.id.lst_first);
			waitFor(() -> rows.getCount() == 20);
			assertEquals(20, rows.getCount());
			clickRow(rows, unpaidRow(rows));
			Intent intent = shadowOf(list).peekNextStartedActivity();
			OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
			tap(detail, R.id.bt_repay);
			waitFor(detail::isFinishing);
			// The paid detail finishes with code 21. Passing that code to the list makes it reload
			// from page one, so its 20 rows drop to 10.
			assertEquals(21, shadowOf(detail).getResultCode());
			shadowOf(list).receiveResult(intent, 21, null);
			waitFor(() -> rows.getCount() == 10);
			assertEquals(10, rows.getCount());
			pull(list, R.id.lst_first);
			waitFor(() -> rows.getCount() == 20);
			back(list);
			assertEquals(10, rows.getCount());
		} finally {
			AlixPay.setPaidForTest(false);
		}
	}

	@Test
	public void repayWaitsForTheOrderAndAmountsKeepTheirCents() throws Exception {
		login();
		OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("purchaseOrderId", 9999));
		tap(detail, R.id.bt_repay);
		// Order 9999 is unknown, so repay is tapped on both detail screens before any order has
		// loaded. Neither tap may throw.
		tap(open(CouponDetailActivity.class, new Intent().putExtra("purchaseOrderId", 9999)), R.id.bt_repay);
		Method reply = OrderDetailActivity.class.getDeclaredMethod("httpResponse", String.class, int.class);
		reply.setAccessible(true);
		// Feeds a hand-made reply straight to httpResponse. A payedAmount of 12345 must show as
		// 123.45元, keeping its cents.
		reply.invoke(detail, "{\"payedAmount\":12345,\"state\":1}", 1);
		assertEquals("123.45元", text(detail, R.id.tv_payamount));
	}

	private static int unpaidRow(AbsListView rows) {
		int i = 0;
		// The loop has no bound, so the list must hold an order in state 1.
		while (((PurchaseOrder) rows.getAdapter().getItem(i)).state != 1) {
			i++;
		}
		return i;
	}

	private static String voucherCode(CouponDetailActivity activity) {
		AbsListView items = (AbsListView) activity.findViewById(R.id.listView1);
		// Builds the first row of listView1 through its adapter and reads that row's voucher code.
		return ((TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.tv_voucherCode)).getText().toString();
	}
}
