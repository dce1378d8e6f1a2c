/*
 * Lists discount shops in a pull-to-refresh list, fetched page by page from the web service.
 * onCreate builds the views and requests the current page. httpResponse passes the reply to
 * discountShopHandler, which records the totals and appends the page to mList, the list the
 * adapter shows. Tapping a row opens DiscountShopDetailActivity with that row's discountId, and
 * each pull loads the next page until the last one.
 */
package com.evtelio.activity.discount;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.DiscountAdapter;
import com.evtelio.model.DiscountShop;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠商家
 * 
 */

public class ListDiscountshopActivity extends BaseFragmentActivity {

	private Button btn_top_left;
	private TextView title;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private DiscountAdapter mAdapter; 
	/**
	 * Shared with the adapter, so the clicked position is looked up in this list.
	 */
	private List<DiscountShop> mList = new ArrayList<DiscountShop>();
	
	private static final int API_LIST_DISCOUNTSHOP = 1;
	/**
	 * Filled with page number and page size, e.g. page 1, size 10 gives
	 * /discount/listDiscountShops/1/10. Unlike the coupon path it carries no member id.
	 */
	private static final String ACTION_LIST_DISCOUNTSHOP = "/discount/listDiscountShops/%d/%d";//优惠商家列表

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlst);
		
		initView();
		getData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		
		btn_top_left = (Button)findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView)findViewById(R.id.top_btn_center);
		title.setText(R.string.glk_menu5);
		
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.lst_first);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				// On page 1 of 4 this requests page 2. On the last page no request is sent, so the
				// refresh is ended here, since no reply will end it.
				if(current_page<totalPageCount){
					current_page++;
					getData();
				}else{
					mPullListView.onRefreshComplete();
					showToast(R.string.noMoreData);
				}
			}
		});
		mListView = mPullListView.getRefreshableView();
		mAdapter = new DiscountAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Only the id is passed on; the detail screen fetches the shop and poster by it,
				// and treats a missing id as 0.
				int discountId = mList.get(position).discountId;
			
				Intent intent = new Intent(ListDiscountshopActivity.this,DiscountShopDetailActivity.class);
				intent.putExtra("discountId", discountId);
				startActivity(intent);
			}
		});
	}
	private void getData(){
		httpRequest(getListDiscountUrl(),API_LIST_DISCOUNTSHOP);
	}
	
	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json,action);
		switch (action) {
		case API_LIST_DISCOUNTSHOP:
			discountShopHandler(json);
			break;
		}
	}

	private void discountShopHandler(String json){
		// Ends the refresh before parsing so it stops even if the JSON is malformed.
		mPullListView.onRefreshComplete();
		List<DiscountShop> list = null;
		try {
			JSONObject object = new JSONObject(json);
			totalCount  = object.getInt("totalCount");
			// The page count is updated from each reply's totalCount, which keeps the pull
			// handler's bound current.
			totalPageCount = getTotalPageCount();
			list = gson.fromJson(object.getString("data"), new TypeToken<List<DiscountShop>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null list from a parse failure, or an empty page, leaves the list and adapter
		// unchanged.
		if(list!=null && list.size()>0){
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private String getListDiscountUrl(){
		String action = String.format(ACTION_LIST_DISCOUNTSHOP,current_page,PAGE_SIZE);
		StringBuffer sbUrl = new StringBuffer("http://b.shopapp.example/webService").append(action);
		return sbUrl.toString();
	}
}
