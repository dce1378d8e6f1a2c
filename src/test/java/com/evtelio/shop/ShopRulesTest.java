/*
 * Checks plain rules: LocationUtil distances in metres and their text, BuildingItem ordering, and
 * the refusal to collect a shop or product while logged out.
 */
package com.evtelio.shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.product.ProductDetailActivity;
import com.evtelio.activity.shop.ShopDetailActivity;
import com.evtelio.model.BuildingItem;
import com.evtelio.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ShopRulesTest extends AppTest {

	@Test
	public void distanceInMetresAndItsText() {
		// One degree of latitude at the equator comes to about 111319 m, within 1 m.
		assertEquals(111319, LocationUtil.getIntDis(0, 0, 1, 0), 1);
		// At latitude 60 a degree of longitude is half that, since cos 60 is 0.5.
		assertEquals(55659, LocationUtil.getIntDis(60, 0, 60, 1), 1);
		// A longer pair of points, about 1068.5 km apart.
		assertEquals(1068506, LocationUtil.getIntDis(31.2304, 121.4737, 39.9042, 116.4074), 1);
		// Identical points give exactly 0, with no tolerance.
		assertEquals(0, LocationUtil.getIntDis(31.2304, 121.4737, 31.2304, 121.4737));
		// Below 1000 the text is whole metres; from 1000 up it is kilometres with one decimal, so
		// 1000 reads 1.0km and 1200 reads 1.2km.
		assertEquals("850m", LocationUtil.getstrDis(850));
		assertEquals("999m", LocationUtil.getstrDis(999));
		assertEquals("1.0km", LocationUtil.getstrDis(1000));
		assertEquals("1.2km", LocationUtil.getstrDis(1200));
	}

	@Test
	public void buildingsSortNearestFirst() {
		List<BuildingItem> items = new ArrayList<BuildingItem>();
		for (int dis : new int[] { 5000, 800, 16800, 1200 }) {
			BuildingItem item = new BuildingItem();
			item.dis = dis;
			items.add(item);
		}
		// BuildingItem's natural order is ascending dis, so 800 comes first and 16800 last.
		Collections.sort(items);
		assertEquals(800, items.get(0).dis);
		assertEquals(1200, items.get(1).dis);
		assertEquals(16800, items.get(3).dis);
	}

	@Test
	public void collectRefusedWhenLoggedOut() {
		refused(open(ShopDetailActivity.class, new Intent().putExtra("shopId", 3)));
		refused(open(ProductDetailActivity.class, new Intent().putExtra("productId", 3)));
	}

	/**
	 * With no login the tap brings the login toast, and the label keeps its 收藏 text, so nothing
	 * was collected.
	 */
	private static void refused(Activity detail) {
		TextView label = (TextView) detail.findViewById(R.id.top_tv_right);
		label.performClick();
		settle();
		assertEquals("您还没有登录，请先登录", toast());
		assertEquals("收藏", label.getText().toString());
	}
}
