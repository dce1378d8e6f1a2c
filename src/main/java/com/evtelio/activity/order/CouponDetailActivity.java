/*
 * Shows one group-buy order and lets an unpaid one be paid again. onCreate reads purchaseOrderId
 * and requests the order, and httpResponse sends each reply to a handler by its action code.
 * viewHandler fills the screen and mList. purchaseHandler handles the payment-record reply and may
 * start aliPay, which needs both purchaseOrder and mList. So the view request must finish before
 * repaying does anything.
 */
package com.evtelio.activity.order;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.AlixPay;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.CouponItemAdapter;
import com.evtelio.model.OrderItem;
import com.evtelio.model.PurchaseAlipay;
import com.evtelio.model.PurchaseOrder;
import com.evtelio.model.RefreshListener;
import com.evtelio.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailActivity extends BaseFragmentActivity {
	private final static String TAG = CouponDetailActivity.class.getSimpleName();
	/**
	 * Path templates filled with String.format and appended to the web service base. The three %d
	 * in ACTION_ADD_PURCHASEALIPAY take the order id, the paid amount and the member id, in that
	 * order.
	 */
	private final static String ACTION_VIEWORDER = "/order/viewOrder/%d";
	private final static String ACTION_ADD_PURCHASEALIPAY = "/order/addPurchaseAlipayImpl/%d/%d/%d";
	/**
	 * Request codes passed to httpRequest and echoed back to httpResponse. They must differ, or
	 * replies would reach the wrong handler.
	 */
	private final static int API_VIEWORDER = 1;
	private final static int API_ADD_PURCHASEALIPAY = 2;

	private TextView title, tv_shopName, tv_totalAmount, tv_state;
	private PurchaseOrder purchaseOrder;
	private PurchaseAlipay purchaseAlipay;
	private int purchaseOrderId;
	private CouponItemAdapter mAdapter;
	private List<OrderItem> mList = new ArrayList<OrderItem>();
	private MyListView mListView;
	private Button top_btn_left, bt_repay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);
		// Defaults to 0 when the extra is absent, and the request is still sent, as
		// /order/viewOrder/0.
		purchaseOrderId = getIntent().getIntExtra("purchaseOrderId", 0);
		initView();
		getData();
	}

	private void getData() {
		httpRequest(getDetailUrl(), API_VIEWORDER);
	}

	private String getDetailUrl() {
		String uri = String.format(ACTION_VIEWORDER, purchaseOrderId);
		StringBuffer sb = new StringBuffer("http://b.shop.example/webService");
		sb.append(uri);
		return sb.toString();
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
		title.setText("团购抢购详情");
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_totalAmount = (TextView) findViewById(R.id.tv_totalAmount);
		tv_state = (TextView) findViewById(R.id.tv_paidMode);
		mListView = (MyListView) findViewById(R.id.listView1);
		mAdapter = new CouponItemAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		bt_repay = (Button) findViewById(R.id.bt_repay);
		bt_repay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (purchaseOrder == null) {
					return;
				}
				addPurchaseAlipay();

			}
		});
	}

	protected void addPurchaseAlipay() {
		mProgressDialog = getDefaultDialog(R.string.sendMessage);
		mProgressDialog.show();
		httpRequest(getAddAlipayUrl(), API_ADD_PURCHASEALIPAY);
	}

	@SuppressLint("DefaultLocale")
	private String getAddAlipayUrl() {
		String uri = String.format(ACTION_ADD_PURCHASEALIPAY, purchaseOrderId, purchaseOrder.payedAmount,
				mApplication.getMember().memberId);
		StringBuffer sb = new StringBuffer("http://b.shop.example/webService");
		sb.append(uri);
		return sb.toString();
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_VIEWORDER:
			viewHandler(json);
			break;
		case API_ADD_PURCHASEALIPAY:
			purchaseHandler(json);
			break;
		}
	}

	private void purchaseHandler(String json) {
		purchaseAlipay = gson.fromJson(json, PurchaseAlipay.class);
		// A purchaseAlipayId of 0 counts as failure: only the reAlipay toast is shown and no
		// payment starts.
		if (purchaseAlipay.purchaseAlipayId == 0) {
			showToast(R.string.reAlipay);
		} else {
			aliPay();
		}
	}

	protected void aliPay() {
		// Payment starts only when the order has at least one item, because the first item's
		// product name is used for both text arguments.
		if (mList.size() > 0) {
			OrderItem orderItem = mList.get(0);
			// 生成订单号
			String orderNo = "GLK_" + purchaseAlipay.purchaseAlipayId + "_" + System.currentTimeMillis();
			// Example: purchaseAlipayId 42 gives "GLK_42_" plus the current millis. payedAmount is
			// divided by 100.0, so 1999 is passed as 19.99. The callback sets result code 21 and
			// finishes this screen.
			AlixPay alixPay = new AlixPay(this, orderItem.productName, orderItem.productName, orderNo,
					purchaseOrder.payedAmount / 100.0, new RefreshListener() {

						@Override
						public void refresh() {
							setResult(21);
							finish();
						}
					});
			// 启动支付客户端
			alixPay.alipay();
		}

	}

	private void viewHandler(String json) {
		purchaseOrder = gson.fromJson(json, PurchaseOrder.class);
		if (purchaseOrder != null) {
			tv_shopName.setText(purchaseOrder.shopName);
			// Uses the same /100.0 scaling; for example, totalAmount 2500 displays as "25.0元".
			tv_totalAmount.setText(purchaseOrder.totalAmount / 100.0 + "元");
			tv_state.setText(getStateString(purchaseOrder.state));
			if (purchaseOrder.orderItems != null && purchaseOrder.orderItems.size() > 0) {
				// 未付款的订单不显示券码
				if (purchaseOrder.state == 1) {
					// For state 1 each item's voucherCode is blanked before display. This changes
					// the parsed objects themselves, not copies.
					for (OrderItem orderItem : purchaseOrder.orderItems) {
						orderItem.voucherCode = "";
					}
				}
				mList.addAll(purchaseOrder.orderItems);
				mAdapter.notifyDataSetChanged();
			}
			// The repay button stays visible only while the state is 1.
			if (purchaseOrder.state != 1) {
				bt_repay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Any code other than 2, 3, 4, 5 or 11, including 1, falls through to "待付款".
	 */
	private String getStateString(short state) {
		String stateString;
		switch (state) {
		case 2:
			stateString = "已付款，待发货";
			break;
		case 3:
			stateString = "已付款，已发货";
			break;
		case 4:
			stateString = "已确认收货";
			break;
		case 5:
			stateString = "已评价";
			break;
		case 11:
			stateString = "已取消订单";
			break;
		default:
			stateString = "待付款";
		}
		return stateString;
	}
}
