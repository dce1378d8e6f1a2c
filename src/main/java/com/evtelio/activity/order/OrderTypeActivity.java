/*
 * Shows a header with a back button and two entries that both open ListCouponActivity, differing
 * only in the type extra they pass.
 */
package com.evtelio.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;

public class OrderTypeActivity extends BaseFragmentActivity{
	private Button top_btn_left;
	private TextView title;
	private LinearLayout ll_daijingquan;
	private LinearLayout ll_discount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_type);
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
		title.setText("我的订单");
		View tv_right = findViewById(R.id.top_btn_right);
		// The right header button is kept in the layout but given a transparent background.
		tv_right.setBackgroundColor(Color.TRANSPARENT);
		
		ll_daijingquan = (LinearLayout) findViewById(R.id.ll_daijingquan);
		ll_daijingquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//抵金券
				Intent intent = new Intent(OrderTypeActivity.this, ListCouponActivity.class);
				// Both entries start ListCouponActivity without waiting for a result; only this
				// value tells them apart, 3 here and 1 for the entry below.
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		});
		ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
		ll_discount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//折扣券
				Intent intent = new Intent(OrderTypeActivity.this, ListCouponActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
	}
}
