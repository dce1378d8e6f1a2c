/*
 * Shows one cashback ticket of the member. onCreate reads the ticket id from the intent extra
 * "memberTicketId", binds the detail views, then requests that ticket from the web service. The
 * reply comes back through httpResponse, which passes it to ticketHandler by action code.
 */
package com.evtelio.activity.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;

/**
 * 我的返现券详情
 * 
 */
public class MyCashbackDetailActivity extends BaseFragmentActivity {

	// 网络请求常量
	public static final String ACTION_GET_TICKET = "%s/cashback/getMemberCashbackTicket/%d";

	// 网络请求
	public static final int API_GET_TICKET = 1;

	// 组件
	private TextView title, tv_quanhao, tv_shopname, tv_date, tv_state, tv_cash;
	private Button top_btn_left, bt_repay;

	// 数据

	private int memberTicketId;//用户返现券ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcashback_detail);

		// The id defaults to 0 when the extra is absent, and a request is still sent with that 0.
		memberTicketId = getIntent().getIntExtra("memberTicketId", 0);
		initView();
		getData();
	}

	private void getData() {
		// E.g. ticket id 42 gives .../cashback/getMemberCashbackTicket/42.
		String url = String.format(MyCashbackDetailActivity.ACTION_GET_TICKET, "http://b.shop.example/webService", memberTicketId);

		httpRequest(url, API_GET_TICKET);
	}

	private void initView() {
		initTopView();
		tv_quanhao = (TextView) findViewById(R.id.tv_quanhao);
		tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_cash = (TextView) findViewById(R.id.tv_cash);
		bt_repay = (Button) findViewById(R.id.bt_repay);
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
		title.setText("返现券详情");
		// The right header button is left without an action, only made transparent.
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		// Only the code passed with this screen's request is handled; other codes are ignored.
		switch (action) {
		case API_GET_TICKET:
			ticketHandler(json);
			break;
		default:
			break;
		}
	}

	private void ticketHandler(String json) {
		
	}
}
