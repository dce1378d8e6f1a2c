/*
 * Exercises the building list and detail screens, the shop, building and discount maps, and the
 * links between them and the shop screens. buildings() reads BuildingItem objects straight from
 * the grid adapter to check nearest-first order and a pull-down reload, and to check that the
 * detail screen copies the picked item's name and distance; an unknown building id must start
 * nothing. checkMap() is shared by the three map screens: a tap at the map's centre adds the info
 * window, and the top-right control starts a web directions intent whose destination uses
 * coordinateY, then coordinateX. tapAt() and drag() build raw MotionEvent sequences and send them
 * to a view's dispatchTouchEvent.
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
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.building.BuildingDetailActivity;
import com.evtelio.activity.building.ListBuildingActivity;
import com.evtelio.activity.discount.DiscountShopDetailActivity;
import com.evtelio.activity.map.BaiduMapActivity;
import com.evtelio.activity.map.BuildingMapActivity;
import com.evtelio.activity.map.DiscountShopMapActivity;
import com.evtelio.activity.map.ShopMapActivity;
import com.evtelio.activity.shop.ListShopActivity;
import com.evtelio.activity.shop.ShopDetailActivity;
import com.evtelio.model.Building;
import com.evtelio.model.BuildingItem;
import com.evtelio.model.DiscountShop;
import com.evtelio.model.Shop;
import com.stay.pull.lib.PullToRefreshGridView;
import com.stay.pull.lib.PullToRefreshListView;

import org.junit.Test;

public class BuildingTest extends AppTest {

	@Test
	public void buildings() {
		ListBuildingActivity list = open(ListBuildingActivity.class);
		PullToRefreshGridView pull = (PullToRefreshGridView) list.findViewById(R.id.gv_glk_brand);
		GridView grid = pull.getRefreshableView();
		// The first page holds 12 buildings, and the nearest, id 12, comes first.
		waitFor(() -> grid.getAdapter().getCount() == 12);
		assertEquals(12, grid.getAdapter().getItemId(0));
		for (int i = 1; i < 12; i++) {
			// Each neighbouring pair must be in non-decreasing dis, the same order the
			// BuildingItem sort gives.
			assertTrue(((BuildingItem) grid.getAdapter().getItem(i - 1)).dis <= ((BuildingItem) grid.getAdapter().getItem(i)).dis);
		}
		// A drag down from y 10 to 300 reloads: the adapter empties at once, then refills with the
		// same 12 buildings.
		drag(pull, 10, 300);
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(0, grid.getCount());
		waitFor(() -> grid.getAdapter().getCount() == 12);
		assertEquals(12, grid.getAdapter().getItemId(0));
		int pos = 0;
		// Building 1's position is searched for instead of assumed, because the rows are ordered
		// by distance.
		while (grid.getAdapter().getItemId(pos) != 1) {
			pos++;
		}
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, 1);
		BuildingDetailActivity detail = follow(list, BuildingDetailActivity.class);
		// The name is read from the item at the clicked position, and the detail's name and
		// distance must both match that item.
		String name = ((BuildingItem) grid.getAdapter().getItem(pos)).name;
		assertEquals(name, ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(((BuildingItem) grid.getAdapter().getItem(pos)).distance,
				((TextView) detail.findViewById(R.id.tv_distance)).getText().toString());
		GridView shops = (GridView) detail.findViewById(R.id.gv_glk_building);
		// The detail shows 8 of the building's shops, and the one at position 2 opens shop 3.
		assertEquals(8, shops.getAdapter().getCount());
		shops.performItemClick(shops.getAdapter().getView(2, null, shops), 2, shops.getAdapter().getItemId(2));
		assertEquals(3, follow(detail, ShopDetailActivity.class).getIntent().getIntExtra("shopId", 0));
		// The more-shops row opens a list whose first page holds 10 shops, each in this building.
		tap(detail, R.id.ll_more_shop);
		ListShopActivity all = follow(detail, ListShopActivity.class);
		ListView rows = ((PullToRefreshListView) all.findViewById(R.id.lst_first)).getRefreshableView();
		assertEquals(10, rows.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(name, ((Shop) rows.getAdapter().getItem(i)).buildingName);
		}
		tap(detail, R.id.ll_building);
		// The building row opens the map with the Building whose id is 1.
		assertEquals(1, ((Building) follow(detail, BuildingMapActivity.class).getIntent().getSerializableExtra("building")).buildingId);
		// Id 999 has no data, so neither row may start an activity.
		BuildingDetailActivity unknown = open(BuildingDetailActivity.class, new Intent().putExtra("buildingId", 999));
		tap(unknown, R.id.ll_more_shop);
		tap(unknown, R.id.ll_building);
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	@Test
	public void maps() {
		ShopDetailActivity shop = open(ShopDetailActivity.class, new Intent().putExtra("shopId", 5));
		tap(shop, R.id.rl_address);
		ShopMapActivity shopMap = follow(shop, ShopMapActivity.class);
		Shop s = (Shop) shopMap.getIntent().getSerializableExtra("shop");
		// Shops pass coordinateY as latitude and coordinateX as longitude.
		checkMap(shopMap, s.shopName, s.shopAddress, s.coordinateY, s.coordinateX);
		BuildingDetailActivity building = open(BuildingDetailActivity.class, new Intent().putExtra("buildingId", 3));
		tap(building, R.id.ll_building);
		BuildingMapActivity buildingMap = follow(building, BuildingMapActivity.class);
		Building b = (Building) buildingMap.getIntent().getSerializableExtra("building");
		checkMap(buildingMap, b.buildingName, b.buildingAddress, b.coordinateY, b.coordinateX);
		DiscountShopDetailActivity discount = open(DiscountShopDetailActivity.class, new Intent().putExtra("discountId", 2));
		tap(discount, R.id.rl_address);
		DiscountShopMapActivity discountMap = follow(discount, DiscountShopMapActivity.class);
		DiscountShop d = (DiscountShop) discountMap.getIntent().getSerializableExtra("discountShop");
		checkMap(discountMap, d.shopName, d.shopAddress, d.coordinateY, d.coordinateX);
		// The plain map screen has a MapView as the first child of its content view.
		View plain = open(BaiduMapActivity.class).findViewById(android.R.id.content);
		assertTrue(((android.view.ViewGroup) plain).getChildAt(0) instanceof MapView);
	}

	/** Taps the marker (the map's centre), reads the info window, then asks for web directions. */
	private void checkMap(Activity map, String title, String address, double lat, double lng) {
		// An empty title would let the info-window check pass without showing anything.
		assertTrue(title.length() > 0);
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// Before the tap the map has no child views, so the single child afterwards is the info
		// window.
		assertEquals(0, view.getChildCount());
		// The marker sits at the map's centre, so a tap there hits it.
		tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
		assertEquals(1, view.getChildCount());
		assertEquals(title, ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(address, ((TextView) view.findViewById(R.id.tv_address)).getText().toString());
		tap(map, R.id.top_tv_right);
		Intent web = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The origin is fixed in the expected string, and the destination carries the lat, lng
		// pair passed in, followed by a bar.
		assertTrue(web.getDataString(), web.getDataString().startsWith("http://api.map.baidu.com/direction?origin=latlng:31.2304,121.4737|"));
		assertTrue(web.getDataString(), web.getDataString().contains("destination=latlng:" + lat + "," + lng + "|"));
	}

	private static void tapAt(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at one point, with no move between, read as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// Two moves, halfway and then to the end, 50 ms apart, so the view sees a drag instead of
		// a jump.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, toY, 0));
	}
}
