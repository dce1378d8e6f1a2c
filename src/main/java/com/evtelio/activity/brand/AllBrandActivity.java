/*
 * Shows every brand as a paged pull-to-refresh grid of brand logos, requested with the current
 * location. onCreate builds the views and asks for page 1. Each reply comes back through the base
 * class's httpResponse, and brandsHandler uses it to update the paging totals and fill mList, the
 * list the adapter reads. Pulling down reloads from page 1, pulling up fetches the next page while
 * current_page is below totalPageCount, and tapping a tile opens that shop. The top-right button
 * opens brand search and passes allBrand along, so subclasses that change it change the search
 * scope.
 */
package com.evtelio.activity.brand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.shop.ShopDetailActivity;
import com.evtelio.activity.style.SearchBrandActivity;
import com.evtelio.adapter.AllBrandAdapter;
import com.evtelio.model.BaseGridItem;
import com.evtelio.model.Shop;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部品牌
 * 
 */
public class AllBrandActivity extends BaseFragmentActivity {

	/**
	 * The three zeros are fixed path segments; the remaining four take latitude, longitude, page
	 * and page size, so the second page of 10 ends in /2/10.
	 */
	private static final String ACTION_LIST_ALLBRANDS = "/shop/listAllBrands/0/0/0/%s/%s/%d/%d";//全部品牌列表
	private static final int API_LIST_BRANDS = 1;

	protected TextView title;
	protected Button btn_top_right;
	/**
	 * 搜索选项里的 allBrand：1 搜全部品牌，0 搜热门品牌
	 */
	protected int allBrand = 1;
	private Button btn_top_left;
	private PullToRefreshGridView mPullGridView;
	private GridView mGridView;
	private AllBrandAdapter mAdapter;
	/**
	 * Handed to the adapter by reference, so adding to or clearing this list and then calling
	 * notifyDataSetChanged is what updates the grid.
	 */
	private List<BaseGridItem> mList = new ArrayList<BaseGridItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand);
		initView();
		getData();
	}

	public void initView() {
		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("全部品牌");
		btn_top_right = (Button) findViewById(R.id.top_btn_right);
		btn_top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AllBrandActivity.this, SearchBrandActivity.class);
				intent.putExtra("allBrand", allBrand);
				startActivity(intent);
			}
		});

		mPullGridView = (PullToRefreshGridView) findViewById(R.id.gv_glk_brand);
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				// Pull-down always restarts at page 1; brandsHandler clears mList when that page's
				// reply arrives.
				if (mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					current_page = 1;
					getData();
				} else if (current_page < totalPageCount) {
					current_page++;
					getData();
				} else {
					// No request goes out on this branch, so the indicator has to be stopped here;
					// no reply will stop it later.
					mPullGridView.onRefreshComplete();
					showToast(R.string.noMoreData);
				}
			}
		});
		mGridView = mPullGridView.getRefreshableView();
		mAdapter = new AllBrandAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AllBrandActivity.this, ShopDetailActivity.class);
				// The adapter's item id, narrowed to int, is sent as shopId.
				intent.putExtra("shopId", (int) id);
				startActivity(intent);
			}
		});
	}

	public void getData() {
		// Reads mLocation, which the base onCreate takes from the application, so it must be
		// non-null by the time this runs; latitude and longitude fill the two %s slots.
		String action = String.format(ACTION_LIST_ALLBRANDS, mLocation.getLatitude(), mLocation.getLongitude(), current_page, PAGE_SIZE);
		httpRequest(new StringBuffer("http://b.brandmall.example/webService").append(action).toString(), API_LIST_BRANDS);
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LIST_BRANDS:
			brandsHandler(json);
			break;
		}
	}

	private void brandsHandler(String json) {
		// Stops the refresh indicator before parsing, so it ends even when the reply is malformed.
		mPullGridView.onRefreshComplete();
		List<Shop> list = null;
		try {
			JSONObject object = new JSONObject(json);
			// A reply without totalCount or data throws JSONException and leaves list null.
			totalCount = object.getInt("totalCount");
			totalPageCount = getTotalPageCount();
			list = gson.fromJson(object.getString("data"), new TypeToken<List<Shop>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Page 1 replaces the grid even when parsing failed, so a bad first page leaves it empty;
		// later pages only append.
		if (current_page == 1) {
			mList.clear();
		}
		if (list != null) {
			for (Shop s : list) {
				// Each Shop becomes a BaseGridItem: shopId as id, shopName as name, brandLogo as
				// photo.
				BaseGridItem item = new BaseGridItem();
				item.id = s.shopId;
				item.name = s.shopName;
				item.photo = s.brandLogo;
				mList.add(item);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
