/*
 * Lists the member's purchase orders page by page with pull-to-refresh. The intent's type chooses
 * the title and the detail screen opened on tap, and it is also sent in the request. Pull-down and
 * onResume reload page 1, and pull-up advances current_page. purchaseHandler parses each reply,
 * updates totalPageCount, and either replaces or appends rows depending on the page.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListCouponActivity extends BaseFragmentActivity {
	private final static String TAG = ListCouponActivity.class.getSimpleName();
	private final static String ACTION_LIST_PURCHASE = "/order/listPurchaseOrdersOfMember/%d/%d/%d/%d";
	private final static int API_LIST_PURCHASE = 1;

	private int type;
	private TextView title;
	private List<PurchaseOrder> mList = new ArrayList<PurchaseOrder>();
	private OrderAdapter mAdapter;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private Button top_btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlst);
		// Defaults to 0, which takes the 团购抢购 branch wherever type is compared with 1.
		type = getIntent().getIntExtra("type", 0);
		initView();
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
		if (type == 1) {
			title.setText("限时抢购");
		} else {
			title.setText("团购抢购");
		}
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lst_first);
		mListView = mPullListView.getRefreshableView();
		mAdapter = new OrderAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int mode) {
				switch (mode) {
				case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
					refresh();
					break;
				case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
					loadMore();
					break;
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Taking the item from the AdapterView instead of indexing mList keeps the
				// position consistent with any header rows the list shows.
				PurchaseOrder purchaseOrder = (PurchaseOrder) arg0.getItemAtPosition(arg2);
				Intent intent;
				if (type == 1) {
					intent = new Intent(ListCouponActivity.this, OrderDetailActivity.class);
				} else {
					intent = new Intent(ListCouponActivity.this, CouponDetailActivity.class);
				}
				intent.putExtra("purchaseOrderId", purchaseOrder.purchaseOrderId);
				startActivityForResult(intent, 20);
			}
		});
	}

	protected void loadMore() {
		// Example: with current_page 2 of 3, the page becomes 3 and is requested. At 3 of 3, the
		// spinner stops and the noMoreData toast shows.
		if (current_page < totalPageCount) {
			current_page++;
			getData();
		} else {
			mPullListView.onRefreshComplete();
			showToast(R.string.noMoreData);
		}
	}

	protected void refresh() {
		current_page = 1;
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate requests nothing, so this call is also the first load. Whatever result a detail
		// screen sets, returning here reloads page 1.
		refresh();
	}

	private void getData() {
		httpRequest(getlistPurchaseUrl(), API_LIST_PURCHASE);
	}

	private String getlistPurchaseUrl() {
		// The placeholders are member id, type, page and page size, in that order.
		String uri = String.format(ACTION_LIST_PURCHASE, mMember.memberId, type, current_page, PAGE_SIZE);
		StringBuffer sb = new StringBuffer("http://b.shop.example/webService");
		sb.append(uri);
		return sb.toString();
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LIST_PURCHASE:
			purchaseHandler(json);
			break;
		}
	}

	private void purchaseHandler(String json) {
		// The indicator is stopped first, so it ends even when parsing fails.
		mPullListView.onRefreshComplete();
		JSONObject jObject;
		List<PurchaseOrder> list = null;
		try {
			jObject = new JSONObject(json);
			totalCount = jObject.getInt("totalCount");
			totalPageCount = getTotalPageCount();
			list = gson.fromJson(jObject.getString("data"), new TypeToken<List<PurchaseOrder>>() {
			}.getType());
		} catch (JSONException e) {
			// After a JSON error, list stays null. On page 1 the rows are still cleared below,
			// leaving the list empty.
			e.printStackTrace();
		}
		// Page 1 replaces the rows and later pages append, so page 2's orders follow page 1's.
		if (current_page == 1) {
			mList.clear();
		}
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
	}
}
