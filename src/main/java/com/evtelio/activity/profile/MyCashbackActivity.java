/*
 * Shows the logged-in member's cashback tickets as a paged list fetched from a web service.
 * onCreate builds the views and requests the first page. Each pull on the list requests the next
 * page while current_page is below totalPageCount. httpResponse sends the reply to listHandler,
 * which appends the tickets and caps totalPageCount once a page comes back short. Tapping a row
 * opens the detail screen with that ticket's id. Paging state, PAGE_SIZE, mMember and gson all
 * come from BaseFragmentActivity.
 */
package com.evtelio.activity.profile;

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
import com.evtelio.activity.profile.cashback.MyCashbackDetailActivity;
import com.evtelio.adapter.MemberCashbackAdapter;
import com.evtelio.model.MemberCashbackTicket;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 返现券
 * 
 */
public class MyCashbackActivity extends BaseFragmentActivity {

	// 网络请求常量
	public static final String ACTION_LIST_MEMBERCASHBACK = "%s/cashback/listMemberCashbackTickets/%d/%d/%d";

	// 网络请求
	public static final int API_LIST_MEMBERCASHBACK = 1;

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private MemberCashbackAdapter mAdapter;

	/**
	 * Shared with mAdapter. Each page is appended and nothing here clears it, so the list shows
	 * every page loaded so far.
	 */
	private List<MemberCashbackTicket> mList = new ArrayList<MemberCashbackTicket>();

	// 布局变量
	private Button top_btn_left;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlst);

		initView();
		getData();
	}

	private void getData() {
		// Fills the template with the base URL, member id, page and page size; e.g. member 5, page
		// 2, size 10 gives .../listMemberCashbackTickets/5/2/10. mMember is dereferenced, so a
		// member must be set.
		String url = String.format(MyCashbackActivity.ACTION_LIST_MEMBERCASHBACK, "http://b.shop.example/webService", mMember.memberId, current_page, PAGE_SIZE);

		httpRequest(url, API_LIST_MEMBERCASHBACK);
	}

	private void initView() {
		initTopView();
		mPullListView = (PullToRefreshListView) findViewById(R.id.lst_first);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				// More pages are only requested while more are known to exist. Otherwise no
				// request will end the refresh spinner, so it is stopped here before the
				// no-more-data toast.
				if (current_page < totalPageCount) {
					current_page++;
					getData();
				} else {
					mPullListView.onRefreshComplete();
					showToast(R.string.noMoreData);
				}
			}
		});
		mListView = mPullListView.getRefreshableView();
		mAdapter = new MemberCashbackAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The lookup goes through the list's own adapter via parent rather than indexing
				// mList directly.
				MemberCashbackTicket info = (MemberCashbackTicket) parent.getItemAtPosition(position);
				Intent intent = new Intent(MyCashbackActivity.this, MyCashbackDetailActivity.class);
				intent.putExtra("memberTicketId", info.memberTicketId);
				startActivity(intent);
			}
		});
	}

	private void initTopView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.coupons);
		// The right header button gets no listener and only has its background cleared.
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LIST_MEMBERCASHBACK:
			listHandler(json);
			break;
		default:
			break;
		}
	}

	private void listHandler(String json) {
		// The spinner is stopped first, so it also ends when the page is empty.
		mPullListView.onRefreshComplete();
		List<MemberCashbackTicket> list = gson.fromJson(json, new TypeToken<List<MemberCashbackTicket>>() {
		}.getType());
		// A missing or short page is taken as the last one; e.g. PAGE_SIZE 10 and 4 items on page
		// 3 sets totalPageCount to 3, so the next pull shows the toast instead of requesting.
		if (list == null || list.size() < PAGE_SIZE) {
			totalPageCount = current_page;
		}
		// Empty pages add nothing and skip the adapter refresh.
		if (list != null && list.size() > 0) {
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void error7() {
		totalPageCount = current_page;
	}
}
