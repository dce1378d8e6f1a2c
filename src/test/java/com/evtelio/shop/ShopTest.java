/*
 * Checks the shop and product detail screens against seed data: their fields, the collect and
 * cancel toggle, the dial and map intents, and the shop's product list with its keyword filter.
 * collectThenCancel() and dials() are shared by both detail tests, and unknown id 999 must make
 * every action start nothing.
 */
package com.evtelio.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.map.ShopMapActivity;
import com.evtelio.activity.product.ListProductByShopIdActivity;
import com.evtelio.activity.product.ProductDetailActivity;
import com.evtelio.activity.search.SearchActivity;
import com.evtelio.activity.shop.ShopDetailActivity;
import com.evtelio.model.Shop;
import com.stay.pull.lib.PullToRefreshGridView;

import org.junit.Test;

public class ShopTest extends AppTest {

	@Test
	public void shopDetail() {
		login();
		ShopDetailActivity detail = open(ShopDetailActivity.class, new Intent().putExtra("shopId", 7));
		assertEquals("021-62030247", text(detail, R.id.tv_business_tel));
		assertTrue(text(detail, R.id.tv_business_shop_name).endsWith("）"));
		assertEquals("推荐认证商家", text(detail, R.id.tv_business_shop_level));
		// The distance text follows LocationUtil.getstrDis: whole metres, or kilometres with one
		// decimal.
		assertTrue(text(detail, R.id.tv_business_juli).matches("\\d+m|\\d+\\.\\dkm"));
		GridView recommended = (GridView) detail.findViewById(R.id.gv_business_product);
		assertEquals(2, recommended.getAdapter().getCount());
		// Shop 7 owns the products with (i - 13) % 29 + 2 == 7, that is 18 and 47, and 18 comes
		// first.
		assertEquals(18, recommended.getAdapter().getItemId(0));
		collectThenCancel(detail);
		tap(detail, R.id.rl_call);
		dials(detail, "021-62030247");
		tap(detail, R.id.rl_address);
		assertEquals(7, ((Shop) follow(detail, ShopMapActivity.class).getIntent().getSerializableExtra("shop")).shopId);
		tap(detail, R.id.ll_business_more);
		ListProductByShopIdActivity products = follow(detail, ListProductByShopIdActivity.class);
		GridView grid = ((PullToRefreshGridView) products.findViewById(R.id.refresh_gridview)).getRefreshableView();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(47, grid.getAdapter().getItemId(1));
		// Of 18 (category 3) and 47 (category 2), only 47 matches 沙发.
		search(products, R.id.et_search, "沙发");
		assertEquals(1, grid.getAdapter().getCount());
		// A pull-down reload from page 1 keeps the keyword, so only 47 is left.
		pullDown((PullToRefreshGridView) products.findViewById(R.id.refresh_gridview));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(47, grid.getAdapter().getItemId(0));
		// An empty keyword lifts the filter, and both products come back.
		search(products, R.id.et_search, "");
		assertEquals(2, grid.getAdapter().getCount());
		tap(products, R.id.top_btn_search);
		follow(products, SearchActivity.class);
	}

	@Test
	public void productDetail() {
		login();
		ShopDetailActivity shop = open(ShopDetailActivity.class, new Intent().putExtra("shopId", 1));
		GridView recommended = (GridView) shop.findViewById(R.id.gv_business_product);
		// Shop 1 owns products 1-12; position 3 of its recommended grid is clicked with item id 4.
		recommended.performItemClick(recommended.getAdapter().getView(3, null, recommended), 3, 4);
		ProductDetailActivity detail = follow(shop, ProductDetailActivity.class);
		assertEquals(4, detail.getIntent().getIntExtra("productId", 0));
		assertEquals(text(shop, R.id.tv_business_shop_name), text(detail, R.id.tv_shopName));
		assertTrue(text(detail, R.id.tv_productName).length() > 0);
		// Product 4 has house type (4 - 1) % 3 + 1 = 1 and price band 4 % 8 + 1 = 5, the values
		// these labels show.
		assertEquals("1400*900*800(mm)", text(detail, R.id.tv_9));
		assertEquals("首套住房", text(detail, R.id.tv_applicationArea));
		assertEquals("8000-12000", text(detail, R.id.tv_priceRange));
		// The product reuses its shop's distance text.
		assertEquals(text(shop, R.id.tv_business_juli), text(detail, R.id.textView6));
		collectThenCancel(detail);
		tap(detail, R.id.rl_call);
		dials(detail, text(shop, R.id.tv_business_tel));
		tap(detail, R.id.ll_location);
		assertEquals(1, ((Shop) follow(detail, ShopMapActivity.class).getIntent().getSerializableExtra("shop")).shopId);
	}

	@Test
	public void unknownShopAndProductStartNothing() {
		ShopDetailActivity shop = open(ShopDetailActivity.class, new Intent().putExtra("shopId", 999));
		tap(shop, R.id.rl_call);
		tap(shop, R.id.rl_address);
		assertNull(shadowOf(shop).getNextStartedActivity());
		ProductDetailActivity product = open(ProductDetailActivity.class, new Intent().putExtra("productId", 999));
		// For an unknown product, none of call, location or navigate may start anything.
		for (int id : new int[] { R.id.rl_call, R.id.ll_location, R.id.ll_navigator }) {
			tap(product, id);
		}
		assertNull(shadowOf(product).getNextStartedActivity());
	}

	/** The top-right label collects, then cancels, each answered by the service. */
	private void collectThenCancel(Activity detail) {
		TextView label = (TextView) detail.findViewById(R.id.top_tv_right);
		assertEquals("收藏", label.getText().toString());
		label.performClick();
		// The label flips only after the service answers, so each step waits for the new text
		// before it reads the toast.
		waitFor(() -> "取消收藏".equals(label.getText().toString()));
		assertEquals("收藏成功", toast());
		label.performClick();
		waitFor(() -> "收藏".equals(label.getText().toString()));
		assertEquals("已取消收藏", toast());
	}

	private static void dials(Activity activity, String tel) {
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// A dial intent, not a call, carrying the number as a tel: URI.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + tel, dial.getDataString());
	}

	/** A drag down at the top of the list, which reloads it from page 1. */
	private static void pullDown(PullToRefreshGridView pull) {
		long t = SystemClock.uptimeMillis();
		// Down at y 100, then move and up at y 400, make a 300 pixel downward drag at x 50.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
