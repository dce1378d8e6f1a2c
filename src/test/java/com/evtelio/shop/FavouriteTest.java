/*
 * Checks that cancelling a favourite from its detail screen removes it from the profile's
 * favourites grid, for shops and for products through one shared routine. cancelFirst() logs in,
 * goes from a profile row to the grid, opens the first item and cancels it with the top-right
 * label. It then waits for the detail to finish, hands its result code back to the list and waits
 * for the grid to shrink by one and lose that id.
 */
package com.evtelio.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.product.ProductDetailActivity;
import com.evtelio.activity.profile.ProductCollectActivity;
import com.evtelio.activity.profile.ProfileActivity;
import com.evtelio.activity.profile.ShopCollectActivity;
import com.evtelio.activity.shop.ShopDetailActivity;

import org.junit.Test;

public class FavouriteTest extends AppTest {

	@Test
	public void shopCancelledInDetailLeavesTheList() {
		cancelFirst(R.id.ll_collect_shop, ShopCollectActivity.class, ShopDetailActivity.class);
	}

	@Test
	public void productCancelledInDetailLeavesTheList() {
		cancelFirst(R.id.ll_collect_product, ProductCollectActivity.class, ProductDetailActivity.class);
	}

	/** Profile row, first favourite, cancel it in its detail, back: the list reloads without it. */
	private void cancelFirst(int row, Class<? extends Activity> listClass, Class<? extends Activity> detailClass) {
		login();
		ProfileActivity profile = open(ProfileActivity.class);
		tap(profile, row);
		Activity list = follow(profile, listClass);
		GridView grid = (GridView) list.findViewById(R.id.gridView1);
		// The grid fills after start, so its first item is read only once rows exist.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		// The count and id are kept so the reloaded grid can be checked against them.
		int before = grid.getAdapter().getCount();
		long id = grid.getAdapter().getItemId(0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, id);
		Activity detail = follow(list, detailClass);
		// Shop details take the id as shopId and product details as productId.
		assertEquals((int) id, detail.getIntent().getIntExtra(detailClass == ShopDetailActivity.class ? "shopId" : "productId", 0));
		TextView cancel = (TextView) detail.findViewById(R.id.top_tv_right);
		assertEquals("取消收藏", cancel.getText().toString());
		cancel.performClick();
		// Cancelling both closes the detail and shows a confirming toast.
		waitFor(detail::isFinishing);
		assertTrue(detail.isFinishing());
		assertEquals("已取消收藏", toast());
		// The detail's own intent and result code are handed back with no data, and the list has
		// to reload on that alone.
		shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		waitFor(() -> grid.getAdapter().getCount() == before - 1);
		assertEquals(before - 1, grid.getAdapter().getCount());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			assertNotEquals(id, grid.getAdapter().getItemId(i));
		}
	}
}
