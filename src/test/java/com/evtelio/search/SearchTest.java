/*
 * Drives the brand, keyword, history, category and option-search screens under Robolectric,
 * feeding them picks and taps and checking which seeded product or shop ids their lists come to
 * hold. Expected ids are computed rather than listed: products() and shops() encode how seed
 * product i maps to style, category, material, price and house type, and which shop owns it.
 * pick() models every picker round trip: it checks the intent the caller started for a result,
 * runs the picker on that same intent, and hands its result back with receiveResult. ids() and
 * grid() read item ids from plain adapter views or from the list inside a pull-to-refresh wrapper.
 * shows() waits until the sorted ids equal an ascending expectation, and pull() fakes the upward
 * drag that loads the next page.
 */
package com.evtelio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtelio.AppTest;
import com.evtelio.R;
import com.evtelio.activity.brand.AllBrandActivity;
import com.evtelio.activity.brand.BrandActivity;
import com.evtelio.activity.brand.ListAllBrandWithSearchActivity;
import com.evtelio.activity.brand.ListBrandWithSearchActivity;
import com.evtelio.activity.brand.PopuWindowSelectActivity;
import com.evtelio.activity.product.ListProductByCategoryIdActivity;
import com.evtelio.activity.product.ListProductBySearchStyleActivity;
import com.evtelio.activity.search.CategoryActivity;
import com.evtelio.activity.search.CategoryNewActivity;
import com.evtelio.activity.search.SearchActivity;
import com.evtelio.activity.search.SearchConditionActivity;
import com.evtelio.activity.search.SearchProductActivity;
import com.evtelio.activity.search.SearchProductWithStyleActivity;
import com.evtelio.activity.style.ClassifyActivity;
import com.evtelio.activity.style.GroundActivity;
import com.evtelio.activity.style.HouseActivity;
import com.evtelio.activity.style.MetailActivity;
import com.evtelio.activity.style.PriceAreaActivity;
import com.evtelio.activity.style.SearchBrandActivity;
import com.evtelio.activity.style.StyleActivity;
import com.stay.pull.lib.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.LongPredicate;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class SearchTest extends AppTest {

	/**
	 * Label of the building row picked in the brand tests; the expectations treat it as building 1
	 * of shops(), which holds shops 1-12.
	 */
	private static final String BUILDING1 = "红星美凯龙真北店";

	@Test
	public void brands() {
		BrandActivity brand = open(BrandActivity.class);
		// Picking 欧式 keeps only style 33 shops, those with (s - 1) % 6 == 2, so the grid settles
		// on shops 3, 9, 15, 21 and 27.
		pick(brand, R.id.bt_style, PopuWindowSelectActivity.class, R.id.gridview_furniture_screen, "欧式");
		shows(brand, R.id.gv_glk_brand, shops(33, 0, 0));
		tap(brand, R.id.bt_allBrand);
		AllBrandActivity all = follow(brand, AllBrandActivity.class);
		// The first page of all brands holds ten rows.
		waitFor(() -> ids(all, R.id.gv_glk_brand).size() == 10);
		assertEquals(10, ids(all, R.id.gv_glk_brand).size());
		// pull() appends page two, and the distinct count below proves its ten rows differ from
		// page one's.
		pull(all, R.id.gv_glk_brand);
		waitFor(() -> ids(all, R.id.gv_glk_brand).size() == 20);
		assertEquals(20, ids(all, R.id.gv_glk_brand).stream().distinct().count());
		tap(all, R.id.top_btn_right);
		SearchBrandActivity search = follow(all, SearchBrandActivity.class);
		// The building picked here narrows the list to shops 1-12, the only shops in building 1.
		pick(search, R.id.ll_ground, GroundActivity.class, R.id.styleListView, BUILDING1);
		assertEquals(BUILDING1, label(search, R.id.tv_groundName));
		tap(search, R.id.top_tv_right);
		ListAllBrandWithSearchActivity list = follow(search, ListAllBrandWithSearchActivity.class);
		waitFor(() -> ids(list, R.id.gv_glk_brand).size() == 10);
		List<Long> found = ids(list, R.id.gv_glk_brand);
		assertEquals(10, found.size());
		// Only containment is asserted, since building 1 has twelve shops and the list shows a
		// ten-row page.
		assertTrue(found.toString(), shops(0, 1, 0).containsAll(found));
	}

	@Test
	public void brandFiltersAndTheirAllRows() {
		BrandActivity brand = open(BrandActivity.class);
		pick(brand, R.id.bt_ground, PopuWindowSelectActivity.class, R.id.listview_furniture_screen, BUILDING1);
		// Shops 1-12 are exactly building 1's, so the wait ends once every id has dropped into
		// that range.
		waitFor(() -> ids(brand, R.id.gv_glk_brand).stream().allMatch(id -> id <= 12));
		assertTrue(shops(0, 1, 0).containsAll(ids(brand, R.id.gv_glk_brand)));
		pick(brand, R.id.bt_metail, PopuWindowSelectActivity.class, R.id.gridview_furniture_screen, "实木");
		// Material 1 products 1, 9, 17, 25, 33, 41, 49 and 57 belong to shops 1, 1, 6, 14, 22, 30,
		// 9 and 17; with building 1 only shops 1, 6 and 9 remain.
		shows(brand, R.id.gv_glk_brand, shops(0, 1, 1));
		// The 全部 view of the ground picker drops the building filter, so all seven material-1
		// shops come back.
		pick(brand, R.id.bt_ground, PopuWindowSelectActivity.class, R.id.furiniture_select_all, "全部");
		shows(brand, R.id.gv_glk_brand, shops(0, 0, 1));
		pick(brand, R.id.bt_style, PopuWindowSelectActivity.class, R.id.gridview_furniture_screen, "现代");
		// Style 31 shops are 1, 7, 13, 19 and 25, and only shop 1 also has material 1, so the grid
		// shows just shop 1.
		shows(brand, R.id.gv_glk_brand, shops(31, 0, 1));
		pick(brand, R.id.bt_style, PopuWindowSelectActivity.class, R.id.furiniture_select_all, "全部");
		// Clearing style through its own 全部 view restores the material-only list, so each filter
		// resets on its own.
		shows(brand, R.id.gv_glk_brand, shops(0, 0, 1));
	}

	@Test
	public void brandSearchFromBrandScreenListsTopBrands() {
		BrandActivity brand = open(BrandActivity.class);
		tap(brand, R.id.top_btn_right);
		SearchBrandActivity search = follow(brand, SearchBrandActivity.class);
		pick(search, R.id.ll_style, StyleActivity.class, R.id.styleListView, "中式");
		pick(search, R.id.ll_metail, MetailActivity.class, R.id.styleListView, "板式");
		assertEquals("中式", label(search, R.id.tv_styleName));
		assertEquals("板式", label(search, R.id.tv_metailName));
		tap(search, R.id.top_tv_right);
		// Style 32 shops are 2, 8, 14, 20 and 26; material 3 products belong to shops 1, 3, 8, 11,
		// 16, 19 and 24; only shop 8 is in both, so the list holds just 8.
		shows(follow(search, ListBrandWithSearchActivity.class), R.id.gv_glk_brand, shops(32, 0, 3));
	}

	@Test
	public void keywordSearch() {
		SearchConditionActivity condition = open(SearchConditionActivity.class);
		type(condition, R.id.et_search, "实木");
		tap(condition, R.id.bt_search);
		SearchProductActivity result = follow(condition, SearchProductActivity.class);
		// The keyword 实木 matches materials 1 and 2, which gives 16 products: 1, 2, 9, 10, 17, 18
		// and so on up to 57, 58.
		List<Long> wood = products(i -> (i - 1) % 8 < 2);
		// The first page holds the ten lowest of these, up to 42, and the second pull brings all
		// 16.
		shows(result, R.id.pullToRefreshGridView1, wood.subList(0, 10));
		pull(result, R.id.pullToRefreshGridView1);
		shows(result, R.id.pullToRefreshGridView1, wood);
		pull(result, R.id.pullToRefreshGridView1);
		// A third pull finds nothing left: a toast says so and the list keeps its 16 ids
		// unchanged.
		assertEquals(result.getString(R.string.noMoreData), toast());
		assertEquals(wood, ids(result, R.id.pullToRefreshGridView1));
		tap(result, R.id.top_btn_right);
		pick(result, R.id.ll_style, StyleActivity.class, R.id.styleListView, "中式");
		assertEquals("中式", label(result, R.id.tv_styleName));
		// Applying the filter empties the grid at once, before the reload finishes, which the zero
		// count checks.
		result.findViewById(R.id.button).performClick();
		assertEquals(0, grid(result, R.id.pullToRefreshGridView1).getCount());
		settle();
		// 中式 is style 32, (i - 1) % 6 == 1, so of the 16 wood products only 2, 26 and 50 remain.
		shows(result, R.id.pullToRefreshGridView1, products(i -> (i - 1) % 8 < 2 && (i - 1) % 6 == 1));
	}

	@Test
	public void historyNewestFirstRepeatMovesUpClearEmpties() {
		// Built with a controller instead of open() so pause and resume can be replayed on the
		// same instance between searches.
		ActivityController<SearchConditionActivity> controller = Robolectric.buildActivity(SearchConditionActivity.class).setup();
		SearchConditionActivity condition = controller.get();
		// The repeated first word has to move to the top instead of showing twice, which gives the
		// newest-first order 沙发, 餐桌, 床.
		for (String word : new String[] { "沙发", "床", "餐桌", "沙发" }) {
			type(condition, R.id.et_search, word);
			tap(condition, R.id.bt_search);
			// Each search hands its word to the started result screen under the extra searchStr.
			assertEquals(word, shadowOf(condition).getNextStartedActivity().getStringExtra("searchStr"));
			controller.pause().resume();
		}
		ListView list = (ListView) condition.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("沙发", "餐桌", "床"), history(list));
		// The row at adapter position 3 starts a search for 床, the third and oldest word.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
		assertEquals("床", shadowOf(condition).getNextStartedActivity().getStringExtra("searchStr"));
		// The clear button lives in the adapter's last row.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.bt_clear).performClick();
		assertEquals(0, history(list).size());
		// The list is still empty after another resume, so the clear outlasts a reload.
		controller.pause().resume();
		assertEquals(0, history(list).size());
	}

	@Test
	public void menuPickersNarrowTheResults() {
		// Started directly with searchStr 木, the extra the condition screen passes; wood() gives
		// the products this keyword matches.
		SearchProductActivity result = open(SearchProductActivity.class, new Intent().putExtra("searchStr", "木"));
		tap(result, R.id.top_btn_right);
		pick(result, R.id.ll_classify, ClassifyActivity.class, R.id.styleListView, "沙发");
		tap(result, R.id.button);
		// Classify 沙发 is category 2, products 7-12 and 43-48; the wood ones among them are 9, 10
		// and 45.
		shows(result, R.id.pullToRefreshGridView1, products(i -> wood(i) && (i - 1) / 6 % 6 == 1));
		tap(result, R.id.top_btn_right);
		pick(result, R.id.ll_house, HouseActivity.class, R.id.styleListView, "别墅型住房");
		tap(result, R.id.button);
		// House type 3, (i - 1) % 3 == 2, keeps 9 and 45 and drops 10.
		shows(result, R.id.pullToRefreshGridView1, products(i -> wood(i) && (i - 1) / 6 % 6 == 1 && (i - 1) % 3 == 2));
		tap(result, R.id.top_btn_right);
		pick(result, R.id.ll_metail, MetailActivity.class, R.id.styleListView, "实木");
		tap(result, R.id.button);
		// 实木 is material 1; product 9 has it while 45 has material 5, so one product remains.
		shows(result, R.id.pullToRefreshGridView1, Arrays.asList(9L));
		tap(result, R.id.top_btn_right);
		pick(result, R.id.ll_priceArea, PriceAreaActivity.class, R.id.styleListView, "1000以下");
		assertEquals("1000以下", label(result, R.id.tv_priceAreaName));
		tap(result, R.id.button);
		// Product 9 is in price band 2, which the band picked here excludes, so the list ends
		// empty and the no-data toast shows.
		shows(result, R.id.pullToRefreshGridView1, new ArrayList<Long>());
		assertEquals(result.getString(R.string.nodata), toast());
	}

	@Test
	public void categories() {
		SearchActivity search = open(SearchActivity.class);
		// The style grid on this screen reuses the id gv_glk_brand; 欧式 is style 33.
		click((AdapterView<?>) search.findViewById(R.id.gv_glk_brand), "欧式");
		CategoryActivity category = follow(search, CategoryActivity.class);
		ListView list = (ListView) category.findViewById(R.id.lst_first);
		// The category rows appear later, so the test waits until a row shows 沙发 before it looks
		// up its position.
		waitFor(() -> row(list, "沙发") >= 0);
		// The view the adapter returns is clicked itself, which fires that row's own click
		// listener rather than the list's item listener.
		list.getAdapter().getView(row(list, "沙发"), null, list).performClick();
		ListProductByCategoryIdActivity result = follow(category, ListProductByCategoryIdActivity.class);
		// Style 33 with category 2 leaves products 9 and 45.
		shows(result, R.id.refresh_gridview, products(i -> (i - 1) % 6 == 2 && (i - 1) / 6 % 6 == 1));
		search(result, R.id.et_search, "实木");
		// Searching 实木 inside this list keeps material 1, so only product 9 remains.
		shows(result, R.id.refresh_gridview, Arrays.asList(9L));
	}

	@Test
	public void categoryNewStyleThenCategory() {
		CategoryNewActivity category = open(CategoryNewActivity.class);
		ListView styles = (ListView) category.findViewById(R.id.listView1);
		ListView detail = (ListView) category.findViewById(R.id.listView2);
		waitFor(() -> row(detail, "床") >= 0);
		int count = detail.getCount();
		// Two item clicks come back to back with nothing run in between, and the detail list
		// empties at once.
		styles.performItemClick(null, 1, 0);
		styles.performItemClick(null, 2, 0);
		assertEquals(0, detail.getCount());
		settle();
		// every style has the same categories: the two quick taps show one style's
		assertEquals(count, detail.getCount());
		// 美式 is style 34.
		click(styles, "美式");
		waitFor(() -> row(detail, "床") >= 0);
		detail.getAdapter().getView(row(detail, "床"), null, detail).performClick();
		// Style 34 with 床, category 1 (products 1-6 and 37-42), leaves products 4 and 40.
		shows(follow(category, ListProductByCategoryIdActivity.class), R.id.refresh_gridview,
				products(i -> (i - 1) % 6 == 3 && (i - 1) / 6 % 6 == 0));
		// The search bar leads to the keyword condition screen.
		tap(category, R.id.ll_search);
		follow(category, SearchConditionActivity.class);
	}

	@Test
	public void searchOptions() {
		SearchActivity search = open(SearchActivity.class);
		tap(search, R.id.top_btn_right);
		SearchProductWithStyleActivity options = follow(search, SearchProductWithStyleActivity.class);
		pick(options, R.id.ll_style, StyleActivity.class, R.id.styleListView, "中式");
		pick(options, R.id.ll_metail, MetailActivity.class, R.id.styleListView, "纯实木");
		assertEquals("纯实木", label(options, R.id.tv_metailName));
		tap(options, R.id.top_tv_right);
		// 中式 (style 32) and 纯实木 (material 2) both hold when i - 1 leaves 1 modulo 6 and modulo 8,
		// that is modulo 24, so the result is 2, 26 and 50.
		shows(follow(options, ListProductBySearchStyleActivity.class), R.id.refresh_gridview,
				products(i -> (i - 1) % 6 == 1 && (i - 1) % 8 == 1));
	}

	@Test
	public void searchOptionsClassifyHouseAndPrice() {
		// Opened directly, with no search screen in front of it.
		SearchProductWithStyleActivity options = open(SearchProductWithStyleActivity.class);
		pick(options, R.id.ll_classify, ClassifyActivity.class, R.id.styleListView, "沙发");
		pick(options, R.id.ll_house, HouseActivity.class, R.id.styleListView, "别墅型住房");
		pick(options, R.id.ll_priceArea, PriceAreaActivity.class, R.id.styleListView, "8000-12000");
		assertEquals("沙发", label(options, R.id.tv_classifyName));
		tap(options, R.id.top_tv_right);
		// Category 2 and house type 3 leave 9, 12, 45 and 48; price band 5 needs i % 8 == 4, which
		// only 12 meets.
		shows(follow(options, ListProductBySearchStyleActivity.class), R.id.refresh_gridview,
				products(i -> (i - 1) / 6 % 6 == 1 && (i - 1) % 3 == 2 && i % 8 + 1 == 5));
	}

	/** Seed product i (1-60): style 31+(i-1)%6, category (i-1)/6%6+1, material (i-1)%8+1, price i%8+1, house (i-1)%3+1. */
	private static List<Long> products(LongPredicate test) {
		// Ids come out ascending, the order shows() compares in.
		return LongStream.rangeClosed(1, 60).filter(test).boxed().collect(Collectors.toList());
	}

	/** Named 实木, 纯实木 or 钢木. */
	private static boolean wood(long i) {
		// These are materials 1, 2 and 5: product 9 (material 1) and product 45 (material 5) both
		// count.
		return (i - 1) % 8 < 2 || (i - 1) % 8 == 4;
	}

	/** Seed shops of a style, a building and a material (0 = any); products 1-12 are shop 1's, i>12 shop (i-13)%29+2's. */
	private static List<Long> shops(int style, int building, int material) {
		// A shop is kept only when every non-zero filter matches; for material, the products()
		// scan looks for at least one product the shop owns with it. Example: shops(0, 1, 1) keeps
		// the shops of 1-12 that own a material 1 product, namely 1, 6 and 9.
		return LongStream.rangeClosed(1, 30).filter(s -> (style == 0 || (s - 1) % 6 + 31 == style)
				&& (building == 0 || (s <= 12 ? 1 : (s - 13) % 11 + 2) == building) && (material == 0
				|| products(i -> (i <= 12 ? 1 : (i - 13) % 29 + 2) == s && (i - 1) % 8 + 1 == material).size() > 0))
				.boxed().collect(Collectors.toList());
	}

	/** Taps the view that opens a picker, taps its row (or view) showing the label, hands the answer back. */
	private static void pick(Activity caller, int id, Class<? extends Activity> picker, int listId, String label) {
		// The click opens the picker for a result, and the shadow records that request so it can
		// be checked and replayed here.
		caller.findViewById(id).performClick();
		IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(picker.getName(), next.intent.getComponent().getClassName());
		// The picker runs on the exact intent the caller built, so any extras the caller put in
		// reach it.
		Activity screen = open(picker, next.intent);
		View view = screen.findViewById(listId);
		// Most pickers are lists clicked by row label; a plain TextView, such as a 全部 view, must
		// show the label before it is clicked.
		if (view instanceof AdapterView) {
			waitFor(() -> row((AdapterView<?>) view, label) >= 0);
			click((AdapterView<?>) view, label);
		} else {
			assertEquals(label, ((TextView) view).getText().toString());
			view.performClick();
		}
		// A pick has to finish the picker; a picker still open would have no result to hand back.
		assertTrue(screen.isFinishing());
		// The picker's result code and data are delivered by hand, since Robolectric does not
		// route them to the caller on its own.
		shadowOf(caller).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		settle();
	}

	private static void click(AdapterView<?> list, String label) {
		// pos is -1 when no row shows the label, so callers wait for the row before clicking.
		int pos = row(list, label);
		// The item id comes from the adapter, so listeners that read the id get the real one.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		settle();
	}

	private static int row(AdapterView<?> list, String label) {
		// A null adapter counts as no rows, so row() can be polled before the list is set up.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row is inflated fresh and searched through its whole view tree.
			if (has(list.getAdapter().getView(i, null, list), label)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean has(View view, String label) {
		// A TextView matches only on its exact full text; a ViewGroup is searched depth-first
		// through its children; any other view never matches.
		if (view instanceof TextView) {
			return label.equals(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (has(((ViewGroup) view).getChildAt(i), label)) {
				return true;
			}
		}
		return false;
	}

	private static String label(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> history(ListView list) {
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows whose item is not a String are left out, so only the words come back.
			if (list.getAdapter().getItem(i) instanceof String) {
				words.add((String) list.getAdapter().getItem(i));
			}
		}
		return words;
	}

	private static AdapterView<?> grid(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A pull-to-refresh wrapper holds the real list inside; any other view must already be an
		// AdapterView.
		return view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : (AdapterView<?>) view;
	}

	private static List<Long> ids(Activity activity, int id) {
		AdapterView<?> grid = grid(activity, id);
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Item ids are the seeded product or shop ids that products() and shops() produce.
			ids.add(grid.getAdapter().getItemId(i));
		}
		return ids;
	}

	/** The list comes to hold exactly these ids, in any order. */
	private static void shows(Activity activity, int id, List<Long> expected) {
		// Both sides are compared sorted, so expected lists must be ascending, as products() and
		// shops() always are.
		waitFor(() -> ids(activity, id).stream().sorted().collect(Collectors.toList()).equals(expected));
		assertEquals(expected, ids(activity, id).stream().sorted().collect(Collectors.toList()));
	}

	/** A drag up at the end of the list. */
	private static void pull(Activity activity, int id) {
		PullToRefreshBase<?> wrapper = (PullToRefreshBase<?>) activity.findViewById(id);
		// Selecting the last row puts the list at its end, where an upward drag loads more.
		wrapper.getRefreshableView().setSelection(wrapper.getRefreshableView().getCount() - 1);
		settle();
		long t = SystemClock.uptimeMillis();
		// Down at y 400, then move and up at y 100, make a 300 pixel upward drag at x 50, with one
		// timestamp shared by all three events.
		for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } }) {
			wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 50, move[1], 0));
		}
		settle();
	}
}
