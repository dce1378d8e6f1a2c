/*
 * Shows a paged, pull-to-refresh list of the shops in one building, with the building id and name
 * taken from the launching Intent. Each request URL is built from the building, styleId and
 * current_page. shopHandler adds the response to mList, which the adapter displays. Pulling down
 * reloads page 1, pulling up moves to the next page, and a successful activity result sets a new
 * styleId and reloads. Tapping a row opens ShopDetailActivity with that shop's id.
 */
package com.evtelio.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.style.SearchBrandActivity;
import com.evtelio.adapter.ShopAdapter;
import com.evtelio.model.Shop;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺列表
 */
public class ListShopActivity extends BaseFragmentActivity {
	private Button btn_top_left;
	private Button top_btn_right;
	private TextView tv_top_right;
	private ListShopActivity mActivity;

	/**
	 * The placeholders are filled in this order: buildingId, PRODUCT_NUM, styleId, current_page,
	 * PAGE_SIZE.
	 */
	private static final String ACTION_LIST_SHOP = "/shop/listShopsOfBuilding/%d/%d/%d/%d/%d";
	private static final int API_LIST_SHOP = 1;

	public TextView title;
	private int buildingId;
	private String buildingName;
	
	public PullToRefreshListView mPullListView;
	public ListView mListView;
	private int styleId;
	public ShopAdapter mAdapter;
	private List<Shop> mList = new ArrayList<Shop>();
	/**
	 * Set when a new styleId arrives, so the next response replaces the list instead of appending
	 * to it, then cleared.
	 */
	private boolean isResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlst);

		// A missing extra leaves buildingId at 0, which is still sent in the URL.
		this.buildingId = getIntent().getIntExtra("buildingId", 0);
		this.buildingName = getIntent().getStringExtra("buildingName");
		mActivity = this;
		initView();
		getData();
	}

	public void getData() {
		httpRequest(getShopUrl(),
				API_LIST_SHOP);

	}

	public void initView() {
		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.shopList);
		top_btn_right = (Button) findViewById(R.id.top_btn_right);
		top_btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ListShopActivity.this,SearchBrandActivity.class);
				intent.putExtra("allBrand", 1);
				intent.putExtra("buildingId", buildingId);
				intent.putExtra("buildingName", buildingName);
				startActivity(intent);
			}
		});
		mPullListView = (PullToRefreshListView) findViewById(R.id.lst_first);

		mListView = mPullListView.getRefreshableView();
		// The adapter is given mList; shopHandler changes this same list in place and then calls
		// notifyDataSetChanged, so mList must not be reassigned.
		mAdapter = new ShopAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				if(mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					pullToRefresh();
				} else {
					loadMore();
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent detail = new Intent(mActivity,
						ShopDetailActivity.class);
				// The click position is used directly as an index into mList.
				detail.putExtra("shopId", mList.get(arg2).shopId);
				startActivity(detail);
			}
		});

	}

	/**
	 * Requests a page only while pages remain; with current_page 3 and totalPageCount 3, no
	 * request is sent and the spinner is stopped here instead.
	 */
	protected void loadMore() {
		if(current_page < totalPageCount) {
			current_page++;
			getData();
		} else {
			mPullListView.onRefreshComplete();
			showToast(R.string.noMoreData);
		}
	}

	protected void pullToRefresh() {
		current_page = 1;
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK == resultCode) {
			isResult = true;
			current_page = 1;
			// styleId defaults to 0 when the result carries no extra.
			styleId = data.getIntExtra("styleId", 0);
			getData();
		}
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		
		switch (action) {
		case API_LIST_SHOP:
			shopHandler(json);
			break;

		default:
			break;
		}
	
	}

	private void shopHandler(String json) {
		// Called first so the refresh spinner stops even when parsing fails.
		mPullListView.onRefreshComplete();
		List<Shop> list = null;
		try {
			JSONObject jo = new JSONObject(json);
			totalCount = jo.getInt("totalCount");
			// totalPageCount is derived from totalCount, which is read just before.
			totalPageCount = getTotalPageCount();
			String data = jo.getString("data");
			list = gson.fromJson(data, new TypeToken<List<Shop>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Page 1 replaces the contents; later pages append, so page 2 adds its shops after page
		// 1's.
		if(current_page == 1) {
			mList.clear();
		}
		if(isResult) {
			mList.clear();
			isResult = false;
		}
		if(null != list && list.size() > 0) {
			mList.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
	}
	private String getShopUrl() {
		String action = String.format(ACTION_LIST_SHOP, this.buildingId, PRODUCT_NUM, styleId, current_page, PAGE_SIZE);

		StringBuffer buf = new StringBuffer();
		buf.append("http://b.shop-service.example/webService").append(action);

		return buf.toString();
	}

}
