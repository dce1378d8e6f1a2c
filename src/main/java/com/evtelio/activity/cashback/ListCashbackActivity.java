/*
 * Shows a paged grid of cashback tickets with pull-down refresh and pull-up load-more. Each page
 * is requested with current_page and PAGE_SIZE. Replies are turned into BaseGridItem entries and
 * appended to mList, which backs the adapter, while a page-1 reply replaces the list. A short or
 * empty page sets totalPageCount to the current page, and that stops loadMore. Tapping an item
 * opens CashbackDetailActivity with the ticket and shop ids.
 */
package com.evtelio.activity.cashback;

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
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.PublishGridAdapter;
import com.evtelio.model.BaseGridItem;
import com.evtelio.model.CashbackTicket;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class ListCashbackActivity extends BaseFragmentActivity {
	private TextView title;
	private Button btn_top_left;
	private PullToRefreshGridView mPullGridView;
	private GridView mGridView;
	private PublishGridAdapter mAdapter;
	private List<BaseGridItem> mList = new ArrayList<BaseGridItem>();
	public static final int API_LIST_CASHBACK = 1;
	public static final String ACTION_LIST_CASHBACK = "%s/cashback/listCashbackTickets/%d/%d";
	private ListCashbackActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashback);
		mActivity = this;
		initView();
		getData();

	}

	private void getData() {
		// The progress dialog appears only on the first load; later pulls rely on the pull
		// indicator instead.
		if (isFirst) {
			isFirst = false;
			mProgressDialog = getDefaultDialog(R.string.getMessage);
			mProgressDialog.show();
		}
		httpRequest(String.format(ACTION_LIST_CASHBACK, "http://b.shop.example/webService", current_page,
				PAGE_SIZE), API_LIST_CASHBACK);
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LIST_CASHBACK:
			listCashBackHanlder(json);
			break;

		default:
			break;
		}
	}

	private void listCashBackHanlder(String json) {
		// The indicator is stopped first so it ends even when the reply holds no items.
		mPullGridView.onRefreshComplete();
		// The list is cleared when the page-1 reply arrives, not when the pull starts, so old
		// items stay visible until then.
		if (current_page == 1) {
			mList.clear();
		}
		List<CashbackTicket> list = gson.fromJson(json,
				new TypeToken<List<CashbackTicket>>() {
				}.getType());
		if (list != null && list.size() > 0) {
			mList.addAll(getBaseGridItemList(list));
		}
		// If PAGE_SIZE were 10, a page of 7 items sets totalPageCount to current_page, so the next
		// pull-up only stops the indicator.
		if (list == null || list.size() < PAGE_SIZE) {
			totalPageCount = current_page;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void error7() {
		// Pins the page count to the current page, so later pull-ups stop requesting further
		// pages.
		totalPageCount = current_page;
	}

	private List<BaseGridItem> getBaseGridItemList(List<CashbackTicket> list) {
		List<BaseGridItem> result = new ArrayList<BaseGridItem>();
		// Copies only the fields the grid and click handler use; id holds ticketId and shopId is
		// kept for the detail screen.
		for (CashbackTicket c : list) {
			BaseGridItem item = new BaseGridItem();
			item.name = c.ticketName;
			item.photo = c.titleImg;
			item.id = c.ticketId;
			item.words = c.subTitle;
			item.shopId = c.shopId;
			result.add(item);
		}
		return result;
	}

	private void initView() {
		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("返现券");
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
		mPullGridView = (PullToRefreshGridView) findViewById(R.id.gv_glk_brand);
		mPullGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int mode) {
						switch (mode) {
						// pulled down: reload from the first page
						case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
							pullToRefersh();
							break;
						// pulled up: fetch the next page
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
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long id) {
				BaseGridItem item = (BaseGridItem) parent
						.getItemAtPosition(position);
				Intent i = new Intent(mActivity, CashbackDetailActivity.class);
				// The ticket id comes from the adapter's row id, while the shop id comes from the
				// item itself.
				i.putExtra("ticketId", (int) id);
				i.putExtra("shopId", item.shopId);
				startActivity(i);
			}
		});
	}

	protected void loadMore() {
		// Each pull-up advances one page while more remain, e.g. from page 2 of 3 to page 3.
		if (current_page < totalPageCount) {
			current_page++;
			getData();
		} else {
			// With no more pages, the pull indicator must still be completed or it would keep
			// spinning.
			mPullGridView.onRefreshComplete();
		}
	}

	protected void pullToRefersh() {
		// Only the page is reset; the list is replaced when this page-1 reply arrives.
		current_page = 1;
		getData();
	}
}
