/*
 * Shows the member's cashback tickets in a pull-to-refresh list, paged through the base activity's
 * current_page, PAGE_SIZE and totalPageCount fields. Every onResume reloads page 1, pulling down
 * does the same, and pulling up asks for the next page until the last known page. listHandler
 * clears the list when a first page arrives and appends the results. A page shorter than
 * PAGE_SIZE, or an error7 callback, marks the current page as the last one. Tapping a row opens
 * the detail screen for that ticket's id.
 */
package com.evtelio.activity.profile.cashback;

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
import com.evtelio.adapter.MemberCashbackAdapter;
import com.evtelio.model.MemberCashbackTicket;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 *   我的返现列表
 */
public class MyCashbackActivity extends BaseFragmentActivity {

	private TextView title;
	private Button top_btn_left;
	public static final int API_LIST_MEMBERCASHBACK = 1;
	private PullToRefreshListView mPullListView;
	private MemberCashbackAdapter mAdapter;
	private ListView mListView;
	/**
	 * The adapter is built on this same list, so rows are changed in place and then notified.
	 */
	private List<MemberCashbackTicket> mList = new ArrayList<MemberCashbackTicket>();
	/**
	 * Placeholders in order: service base, member id, page number, page size.
	 */
	public static final String ACTION_LIST_MEMBERCASHBACK = "%s/cashback/listMemberCashbackTickets/%d/%d/%d";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlst);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means the list reflects changes made on screens opened from
		// here.
		pullToRefresh();
	}
	private void getData() {
		httpRequest(String.format(ACTION_LIST_MEMBERCASHBACK, "http://b.shop.example/webService",mMember.memberId,current_page,PAGE_SIZE), API_LIST_MEMBERCASHBACK);
	}
	private void initView() {
		initTopView();
		mPullListView = (PullToRefreshListView) findViewById(R.id.lst_first);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int mode) {
				//mode是表示是下拉还是上拉加载
				if (mode == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					pullToRefresh();
				} else {
					loadMore();
				}
			}

		});
		mListView = mPullListView.getRefreshableView();
		mAdapter = new MemberCashbackAdapter(this,mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MemberCashbackTicket memberCashbackTicket = (MemberCashbackTicket) parent.getItemAtPosition(position);
				Intent intent = new Intent(MyCashbackActivity.this,MyCashbackDetailActivity.class);
				intent.putExtra("memberTicketId", memberCashbackTicket.memberTicketId);
				startActivity(intent);
			}
			
		});
	}
	/**
	 * When the current page already equals totalPageCount, for example page 3 of 3, no request is
	 * sent, so the pull indicator is reset here because no reply will reset it.
	 */
	protected void loadMore() {
		if (current_page<totalPageCount) {
			current_page++;
			getData();
		}else{ 
			mPullListView.onRefreshComplete();
			showToast(R.string.noMoreData);
		}
	}
	protected void pullToRefresh() {
		current_page = 1;
		getData();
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
		title.setText("返现券");

		findViewById(R.id.top_btn_right).setBackgroundColor(
				Color.TRANSPARENT);
	}
	@Override
	protected void httpResponse(String result, int action) {
		super.httpResponse(result, action);
		switch (action) {
		case API_LIST_MEMBERCASHBACK:
			listHandler(result);
			break;

		default:
			break;
		}
	}
	private void listHandler(String result) {
		// Resets the pull indicator before parsing, whatever the reply holds.
		mPullListView.onRefreshComplete();
		List<MemberCashbackTicket> reslultList = gson.fromJson(result, new TypeToken<List<MemberCashbackTicket>>(){}.getType());
		// Old rows are cleared only when page 1 arrives, so a refresh replaces the list and later
		// pages append.
		if (current_page==1&&mList.size()>0) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		// With a page size of 10, a second page of 7 rows sets totalPageCount to 2, and the next
		// pull-up shows the no-more-data toast.
		if (reslultList == null || reslultList.size()<PAGE_SIZE) {
			totalPageCount = current_page;
		}
		if (reslultList != null && reslultList.size() > 0) {
			mList.addAll(reslultList);
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void error7() {
		totalPageCount = current_page;
	}
}
