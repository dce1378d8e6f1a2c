/*
 * Shows a paged, pull-to-refresh grid of clearance products and opens a product's detail screen
 * when its cell is tapped. getEditorUrl builds each request from the inherited current_page and
 * PAGE_SIZE. Pulling down resets to page 1, and pulling up advances the page while it is below
 * totalPageCount. recommendHandler parses each reply into grid items. It clears the shared mList
 * only for page 1, so later pages are appended.
 */
package com.evtelio.activity.recommend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.clearence.ClearenceDetailActivity;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.PublishGridAdapter;
import com.evtelio.model.BaseGridItem;
import com.evtelio.model.ClearanceProduct;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListRecommendActivity extends BaseFragmentActivity {
	
	private static final int API_CLEARENCE_LISTBYTYPE = 1;
	/**
	 * The two %d slots take the page number and then the page size, in that order.
	 */
	private static final String ACTION_CLEARENCE_LISTBYTYPE = "/clearence/listByType/2/%d/%d";
	private ListRecommendActivity mActivity;
	private PublishGridAdapter mAdapter;
	private List<BaseGridItem> mList = new ArrayList<BaseGridItem>();

	private GridView mGridView;
	private PullToRefreshGridView mPullGridView;
	private Button btn_top_left;
	private TextView mTitle;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.new_publish_main1);
		// Holds this activity so the anonymous item-click listener can use it as the Intent
		// context.
		mActivity = this;
		initView();
		getData();
	}

	private void getData() {
		httpRequest(getEditorUrl(), API_CLEARENCE_LISTBYTYPE);
	}


	private void initView() {
		btn_top_left = (Button)findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitle = (TextView)findViewById(R.id.top_btn_center);
		mTitle.setText("团购抢购");
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
		mPullGridView = (PullToRefreshGridView)findViewById(R.id.gv_glk_brand);
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				switch(mode){
				case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
					pullToRefersh();
					break;
				case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
					loadMore();
					break;
				}
			}
		});
		mGridView = mPullGridView.getRefreshableView();
		mAdapter = new PublishGridAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long id) {
                Intent i = new Intent(mActivity,ClearenceDetailActivity.class);
                i.putExtra("orderType", 1);
                // The row id reported by the grid is narrowed to int and sent as clearenceId,
                // along with a fixed orderType of 1.
                i.putExtra("clearenceId", (int)id);
                startActivity(i);
            }
        });
	}
	
	protected void loadMore() {
		// On the last page no request is made, so the refresh indicator is stopped here; without
		// this, the pull-up spinner would never end.
		if (current_page<totalPageCount) {			
			++current_page;
			getData();
		}else {
			mPullGridView.onRefreshComplete();
		}
	}

	protected void pullToRefersh() {
		// Resetting to page 1 makes recommendHandler clear the old items before it adds the fresh
		// first page.
		current_page = 1;
		getData();		
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_CLEARENCE_LISTBYTYPE:
			recommendHandler(json);
			break;
		default:
			break;
		}
	}
	private void recommendHandler(String json) {
		// Stops the indicator first, so it ends even when parsing fails below.
		mPullGridView.onRefreshComplete();
		if (current_page ==1) {
			mList.clear();
		}
		List<ClearanceProduct> list = null;
		try {
			JSONObject object = new JSONObject(json);
			// The reply must be an object whose "data" field holds the product array and whose
			// "totalCount" holds the overall count. If "data" is missing, the exception skips the
			// count update as well, and the list stays null, so nothing is appended.
			list = gson.fromJson(object.getString("data"), new TypeToken<List<ClearanceProduct>>(){}.getType());
			totalCount = object.getInt("totalCount");
			totalPageCount = getTotalPageCount();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (list!=null&&list.size()>0) {
			// Each product becomes a grid item whose id is productId, so that id is the one the
			// click listener later passes on.
			mList.addAll(getBaseGridItemList(list));
		}
		// The adapter is notified even when nothing was added, so a page-1 reply that fails to
		// parse leaves the grid shown empty.
		mAdapter.notifyDataSetChanged();
	}
	
	
	
	private List<BaseGridItem> getBaseGridItemList(List<ClearanceProduct> recommends) {
		List<BaseGridItem> list = new ArrayList<BaseGridItem>();
		for (ClearanceProduct e : recommends) {
			BaseGridItem item=new BaseGridItem();
			item.name = e.productName;
			item.photo = e.titleImg;
			item.id = e.productId;
			item.words = e.subTitle;
			list.add(item);
		}
		return list;
	}

	public String getEditorUrl() {
		String url = String.format(ACTION_CLEARENCE_LISTBYTYPE, current_page, PAGE_SIZE);
		return new StringBuffer("http://api.shop.example/webService").append(url).toString();
	}
}
