/*
 * Shows the member's orders as a paged pull-to-refresh list. Pulling down or returning to the
 * screen resets to page 1, and pulling up asks for the next page. Each request goes through
 * httpRequest with API_LIST_ORDERS, and the reply comes back through httpResponse to orderHandler,
 * which replaces or extends mList and redraws the adapter. Tapping an order opens
 * OrderDetailActivity for a result, and result code 21 from it triggers a reload from page 1.
 */
package com.evtelio.activity.order;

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
import com.evtelio.adapter.OrderAdapter;
import com.evtelio.model.PurchaseOrder;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListOrderActivity extends BaseFragmentActivity{
	private static final int API_LIST_ORDERS = 1;
	
	/**
	 * Filled in as member id, page number and page size; e.g. member 7 on page 2 gives
	 * /order/listOrders/7/2/ followed by PAGE_SIZE.
	 */
	private static final String ACTION_LIST_ORDERS = "/order/listOrders/%d/%d/%d";
	
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private OrderAdapter mAdapter;
	/**
	 * The adapter is built on this same list, so it is changed in place and then followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<PurchaseOrder> mList = new ArrayList<PurchaseOrder>();
	
	/**
	 * Set only in onActivityResult when the detail screen returns 21; orderHandler then empties
	 * mList before appending and clears the flag again.
	 */
	private boolean isResult;//标示是否是第一下到完成订单返回来的
	
	private Button top_btn_left;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlst);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including the first one after onCreate, so the list
		// always restarts at page 1.
		refresh();
	}

	private void getData() {
		httpRequest(getListOrderUrl(), API_LIST_ORDERS);
	}

	private String getListOrderUrl() {
		String url = String.format(ACTION_LIST_ORDERS, mMember.memberId, current_page, PAGE_SIZE);
		return new StringBuffer("http://b.shop-service.example/webService").append(url).toString();
	}

	private void initView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("最新打折");
		View tv_right = findViewById(R.id.top_btn_right);
		tv_right.setBackgroundColor(Color.TRANSPARENT);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.lst_first);
		mListView = mPullListView.getRefreshableView();
		mAdapter = new OrderAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				// The pull mode picks the direction: pulling down restarts at page 1, and any
				// other mode pages forward.
				if(mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					refresh();
				} else {
					loadMore();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PurchaseOrder order = (PurchaseOrder) parent.getItemAtPosition(position);
				Intent intent = new Intent(ListOrderActivity.this, OrderDetailActivity.class);
				intent.putExtra("purchaseOrderId", order.purchaseOrderId);
				// Request code 20 is what onActivityResult matches, together with result code 21,
				// which the detail screen sets after a successful payment.
				ListOrderActivity.this.startActivityForResult(intent, 20);
			}
		});
	}
	
	protected void loadMore() {
		// Pages start at 1, so with totalPageCount 3 the pull-ups request pages 2 and 3, and after
		// that the else branch runs; each reply updates totalPageCount.
		if (current_page < totalPageCount) {
			current_page++;
			getData();
		} else {
			// No request is sent here, so the pull indicator has to be stopped by hand or it would
			// keep spinning.
			mPullListView.onRefreshComplete();
			showToast(R.string.noMoreData);
		}
	}

	protected void refresh() {
		current_page = 1;
		getData();
	}
	
	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LIST_ORDERS:
			orderHandler(json);
			break;
		}
	}

	private void orderHandler(String json) {
		// Stopped before parsing so that the indicator ends even when the reply cannot be parsed.
		mPullListView.onRefreshComplete();
		List<PurchaseOrder> list = null;
		try {
			JSONObject object = new JSONObject(json);
			// A JSONException from here on leaves list null, so nothing is appended, although page
			// 1 still clears mList below.
			totalCount = object.getInt("totalCount");
			totalPageCount = getTotalPageCount();
			String data = object.getString("data");
			Type type = new TypeToken<List<PurchaseOrder>>() {}.getType();
			list = gson.fromJson(data, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(isResult) {//如果是第一下到支付完成返回，则清除集合
			mList.clear();
			isResult = false;
		}
		// Page 1 replaces the contents, and later pages only append; e.g. page 2 adds its rows
		// after those of page 1.
		if(current_page == 1) {
			mList.clear();
		}
		if(list != null && list.size() >0) {//在后面追加
			mList.addAll(list);
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 20 && resultCode == 21) {
			current_page = 1;
			isResult = true;
			getData();
		}
	}
}
