/*
 * Walks the discount-shop flow: pull the list to its second page and open the last row's detail.
 * The test checks the detail's name, phone, distance and the ad text loaded into its web view. It
 * then checks the three taps that leave the detail for the shop page, the map and the dialer.
 * Paging reuses CashbackTest.pullUp, and the started intents are read through follow or the
 * shadow's getNextStartedActivity.
 */
package com.evtelio.cashback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.discount.DiscountShopDetailActivity;
import com.evtelio.activity.discount.ListDiscountshopActivity;
import com.evtelio.activity.map.DiscountShopMapActivity;
import com.evtelio.activity.shop.ShopDetailActivity;
import com.evtelio.model.DiscountShop;

import org.junit.Test;

public class DiscountTest extends AppTest {

	@Test
	public void discountShop() {
		ListDiscountshopActivity list = open(ListDiscountshopActivity.class);
		AbsListView rows = CashbackTest.pullUp(list, R.id.lst_first);
		assertEquals(12, rows.getCount());
		DiscountShop row = (DiscountShop) rows.getItemAtPosition(11);
		// Position 11 is passed as the id too. The map extra below must carry shopId 12 for this
		// row.
		rows.performItemClick(null, 11, 11);
		DiscountShopDetailActivity detail = follow(list, DiscountShopDetailActivity.class);
		String name = text(detail, R.id.tv_shop_name);
		assertEquals("双叶家具（红星美凯龙真北店） 021-62051852 8.4km", name + " " + text(detail, R.id.tv_tel) + " " + text(detail, R.id.tv_juli));
		// The clicked row's adWords must appear in the HTML handed to loadDataWithBaseURL.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains(row.adWords));
		tap(detail, R.id.btn_shop);
		assertEquals(name, text(follow(detail, ShopDetailActivity.class), R.id.tv_business_shop_name));
		tap(detail, R.id.rl_address);
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(DiscountShopMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(12, ((DiscountShop) map.getSerializableExtra("discountShop")).shopId);
		tap(detail, R.id.rl_call);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// Joins action and data so one assertion checks for a dial intent with a tel: URI of the
		// shown number.
		assertEquals(Intent.ACTION_DIAL + " tel:021-62051852", dial.getAction() + " " + dial.getData());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
