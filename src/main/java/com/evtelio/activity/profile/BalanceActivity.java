/*
 * Shows the member's account history as a list that grows page by page. onCreate sets up the view
 * and requests page 1 using the member's id and encoded pwd. historyHandler sets the page count
 * from totalCount and appends each page to mList, which the adapter reads. Pulling the list
 * fetches the next page until current_page reaches totalPageCount.
 */
package com.evtelio.activity.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.BalanceAdapter;
import com.evtelio.model.MemberAccountHistory;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额明细
 * 
 */
public class BalanceActivity extends BaseFragmentActivity {

	private Button top_btn_left;
	private TextView title;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private BalanceAdapter mAdapter;
	private List<MemberAccountHistory> mList = new ArrayList<MemberAccountHistory>();

	private static final int API_LIST_HISTORY = 1;
	/**
	 * Filled with memberId, the encoded pwd, the page and the page size, in that order.
	 */
	private static final String ACTION_LIST_HISTORY = "/account/listAccountHistory/%d/%s/%d/%d";//余额明细

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlst);

		initView();
		getData();
	}

	private void getData() {
		String action = null;
		try {
			// Needs a logged-in member, since mMember comes from the application in the base
			// onCreate. URLEncoder keeps the value within one path segment; a slash, for example,
			// becomes %2F.
			action = String.format(ACTION_LIST_HISTORY, mMember.memberId, URLEncoder.encode(mMember.pwd, "utf-8"), current_page, PAGE_SIZE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpRequest(new StringBuffer("https://shop.example/webService").append(action).toString(), API_LIST_HISTORY);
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
		title.setText("账户余额");
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);

		mPullListView = (PullToRefreshListView) findViewById(R.id.lst_first);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				// The pull mode is not checked, so pulling in either direction asks for the next
				// page; nothing here reloads page 1.
				if (current_page < totalPageCount) {
					current_page++;
					getData();
				} else {
					// No request goes out here, so the indicator must be stopped directly.
					mPullListView.onRefreshComplete();
					showToast(R.string.noMoreData);
				}
			}
		});
		mListView = mPullListView.getRefreshableView();
		mAdapter = new BalanceAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LIST_HISTORY:
			historyHandler(json);
			break;
		}
	}

	private void historyHandler(String json) {
		mPullListView.onRefreshComplete();
		List<MemberAccountHistory> list = null;
		try {
			JSONObject object = new JSONObject(json);
			// A reply of 23 entries sets totalPageCount to 3.
			totalCount = object.getInt("totalCount");
			totalPageCount = getTotalPageCount();
			list = gson.fromJson(object.getString("data"), new TypeToken<List<MemberAccountHistory>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Pages are only appended, never cleared; an empty or unparsable page leaves both the list
		// and the adapter untouched.
		if (list != null && list.size() > 0) {
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}
}
