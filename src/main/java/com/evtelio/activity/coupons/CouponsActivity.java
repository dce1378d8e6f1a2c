/*
 * Shows a member's coupons in a pull-to-refresh list, loaded one page at a time from the web
 * service. onCreate wires the views and requests the current page. The reply comes back through
 * httpResponse under API_LIST_COUPONS, and couponsHandler reads the total count, recomputes the
 * page count and appends the parsed coupons to mList, the list the adapter displays. Each later
 * pull asks for the next page until current_page reaches totalPageCount.
 */
package com.evtelio.activity.coupons;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.CouponAdapter;
import com.evtelio.model.DecorateCoupon;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券查询
 * 
 */

public class CouponsActivity extends BaseFragmentActivity {

	private Button top_btn_left;
	private TextView title;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private CouponAdapter mAdapter; 
	/**
	 * Backing list handed to the adapter; the shown code only appends pages to it, so rows stay in
	 * the order replies are handled.
	 */
	private List<DecorateCoupon> mList = new ArrayList<DecorateCoupon>();
	
	private static final int API_LIST_COUPONS = 1;
	/**
	 * Filled with member id, page number and page size, e.g. member 7, page 2, size 10 gives
	 * /coupons/listCoupons/7/2/10.
	 */
	private static final String ACTION_LIST_COUPONS = "/coupons/listCoupons/%d/%d/%d";//我的优惠券
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlst);
		
		initView();
		getData();
	}

	private void getData() {
		// The action code given here is what httpResponse switches on to route the reply.
		httpRequest(getCouponsUrl(),API_LIST_COUPONS);
	}
	
	private String getCouponsUrl(){
		String action = String.format(ACTION_LIST_COUPONS,mMember.memberId,current_page,PAGE_SIZE);
		StringBuffer sbUrl = new StringBuffer("http://b.shopapp.example/webService").append(action);
		return sbUrl.toString();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		initTopView();
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.lst_first);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				// On page 2 of 3 this requests page 3. On the last page no request is sent, so no
				// reply will end the refresh, and it has to be ended here.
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
		mAdapter = new CouponAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * 设置顶部控件
	 */
	private void initTopView() {
		top_btn_left = (Button)findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView)findViewById(R.id.top_btn_center);
		title.setText(R.string.coupons);
		
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LIST_COUPONS://优惠券
			couponsHandler(json);
			break;
		}
	}

	
	private void couponsHandler(String json){
		// Ends the refresh before parsing so it stops even when the reply cannot be parsed.
		mPullListView.onRefreshComplete();
		List<DecorateCoupon> list = null;
		try {
			JSONObject object = new JSONObject(json);
			// totalPageCount is recomputed with every page and is what the pull handler compares
			// current_page against.
			totalCount  = object.getInt("totalCount");
			totalPageCount = getTotalPageCount();
			list = gson.fromJson(object.getString("data"), new TypeToken<List<DecorateCoupon>>(){}.getType());
		} catch (JSONException e) {
			// On malformed JSON the list stays null and the branch below adds nothing.
			e.printStackTrace();
		}
		// An empty or unparsed page leaves mList and the adapter untouched.
		if(list != null && list.size()>0){
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}
}
