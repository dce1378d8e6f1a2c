/*
 * Shows one order's receiver, address, amount and items, and lets an unpaid order be paid again.
 * onCreate reads purchaseOrderId from the intent and requests the order, and orderHandler then
 * fills the views and the item list. The repay button first registers a payment record on the
 * server. purchaseHandler then either asks the user to apply again or starts AlixPay with the
 * first item's name and the order amount. A successful payment callback sets result 21 and closes
 * the screen, which the list screen takes as its signal to reload.
 */
package com.evtelio.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.AlixPay;
import com.evtelio.R;
import com.evtelio.activity.clearence.ClearenceDetailActivity;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.OrderItemAdapter;
import com.evtelio.model.City;
import com.evtelio.model.LocationDistrict;
import com.evtelio.model.OrderItem;
import com.evtelio.model.Province;
import com.evtelio.model.PurchaseAlipay;
import com.evtelio.model.PurchaseOrder;
import com.evtelio.model.RefreshListener;
import com.evtelio.view.MyListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseFragmentActivity{
	private static final int API_VIEWORDER = 1;
	private static final int API_ADD_PURCHASEALIPAY = 2;
	
	private static final String ACTION_VIEWORDER = "/order/viewOrder/%d";
	//参数为：订单号、商品金额、会员
	private static final String ACTION_ADD_PURCHASEALIPAY = "/order/addPurchaseAlipayImpl/%d/%d/%d";
	
	/**
	 * Null until orderHandler parses the reply; the repay button and getAddAlipayUrl both depend
	 * on it being set.
	 */
	private PurchaseOrder purchaseOrder;
	/**
	 * Set by purchaseHandler just before aliPay, which reads its id to build the trade number.
	 */
	private PurchaseAlipay purchaseAlipay;
	private int purchaseOrderId;
	
	private TextView tv_person;
	private TextView tv_telephone;
	private TextView tv_address;
	private TextView tv_payamount;
	private Button bt_repay;//再次支付
	private ListView mListView;
	private OrderItemAdapter mAdapter;
	private List<OrderItem> mList = new ArrayList<OrderItem>();
	
	private Button top_btn_left;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Defaults to 0 when the extra is missing, and that 0 is then sent as the order id.
		purchaseOrderId = getIntent().getIntExtra("purchaseOrderId", 0);
		initView();
		// Loads only once per creation; unlike the list screen, nothing reloads on resume.
		getData();
	}
	
	private void getData() {
		httpRequest(getOrderDetailUrl(), API_VIEWORDER);
	}

	@SuppressLint("DefaultLocale")
	private String getOrderDetailUrl() {
		String url = String.format(ACTION_VIEWORDER, purchaseOrderId);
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
		title.setText("限时抢购详情");
		View tv_right = findViewById(R.id.top_btn_right);
		tv_right.setBackgroundColor(Color.TRANSPARENT);
		
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_payamount = (TextView) findViewById(R.id.tv_payamount);
		mListView = (MyListView) findViewById(R.id.listView1);
		
		mAdapter = new OrderItemAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderItem item = (OrderItem) parent.getItemAtPosition(position);
				//点击进入商品详情
				Intent intent = new Intent(OrderDetailActivity.this, ClearenceDetailActivity.class);
				intent.putExtra("clearenceId", item.productId);
				startActivity(intent);
			}
		});
		bt_repay = (Button) findViewById(R.id.bt_repay);
		bt_repay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until the order has loaded, because the payment URL needs payedAmount.
				if(purchaseOrder == null) {
					return;
				}
				//支付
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
		// payedAmount goes out as the integer amount in hundredths of a yuan, the same value the
		// screen divides by 100; e.g. 2550 is sent as 2550. The member id comes from mApplication,
		// not from an intent extra.
		String url = String.format(ACTION_ADD_PURCHASEALIPAY, 
				purchaseOrderId, 
				purchaseOrder.payedAmount, 
				mApplication.getMember().memberId);
		
		return new StringBuffer("http://b.shop-service.example/webService").append(url).toString();
	}

	//调用支付
	protected void aliPay() {
		// Only the first item is used, with its product name as both subject and body; with no
		// items, no payment starts.
		if(mList.size() > 0) {
			OrderItem item = mList.get(0);
			// The current time in milliseconds makes each attempt distinct; purchaseAlipayId 42
			// gives GLK_42_ followed by the timestamp.
			String out_trade_no = "GLK_"+purchaseAlipay.purchaseAlipayId+"_"+System.currentTimeMillis();
			
			AlixPay pay = new AlixPay(this, item.productName, item.productName, 
					out_trade_no, purchaseOrder.payedAmount/100.0, new RefreshListener() {
						// Result code 21 is what ListOrderActivity checks, together with its
						// request code 20, before reloading from page 1.
						@Override
						public void refresh() {
							setResult(21);//通知，付款成功，刷新
							finish();
						}
					});
			pay.alipay();
		}
	}
	
	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_VIEWORDER:
			orderHandler(json);
			break;

		case API_ADD_PURCHASEALIPAY:
			purchaseHandler(json);
			break;
		}
	}
	
	/*
	 * 如果返回purchaseAlipayId ==0,就提示再次申请
	 * 否则，就调用 aliPay();
	 */
	private void purchaseHandler(String json) {
		purchaseAlipay = gson.fromJson(json, PurchaseAlipay.class);
		if(purchaseAlipay.purchaseAlipayId == 0) {
			//再次申请
			showToast(R.string.reAlipay);
		} else {
			aliPay();
		}
	}

	private void orderHandler(String json) {
		// A null result, as Gson returns for an empty reply, leaves the views unchanged.
		purchaseOrder = gson.fromJson(json, PurchaseOrder.class);
		if(purchaseOrder != null) {
			tv_person.setText(purchaseOrder.receiverName);
			tv_telephone.setText(purchaseOrder.telephone);
			tv_address.setText(getAddress(purchaseOrder));
			// The amount is stored in hundredths, so 1999 displays as 19.99元.
			tv_payamount.setText(purchaseOrder.payedAmount/100.0 +"元");
			
			//待支付状态才显示
			if(purchaseOrder.state != 1) {
				// The button is only ever hidden here and never shown again, so for state 1 it
				// relies on the layout's own visibility.
				bt_repay.setVisibility(View.GONE);
			}
			List<OrderItem> list = purchaseOrder.orderItems;
			if(list != null && list.size() > 0) {
				// Items are appended, not replaced, so each call of orderHandler adds to what is
				// already listed.
				mList.addAll(list);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the address from the province, city and district names, looked up in the local
	 * database by their numeric codes, followed by the street address, with no separators. Any
	 * missing part becomes an empty string; e.g. with only a city and a street, the result is the
	 * city name followed directly by the street.
	 */
	private String getAddress(PurchaseOrder order) {
		String p;
		String c;
		String co;
		String address;
		Province province = null;
		City city = null;
		LocationDistrict country = null;
		
		try {
			if(order.province != null && order.province.length() > 0) {
				// The codes are held as strings and parsed into the integer key used for the
				// lookup.
				province = mDBHelper.getProvinceDao().queryForId(Integer.valueOf(order.province));
			}
			if(order.city != null && order.city.length() > 0) {
				city = mDBHelper.getCityDao().queryForId(Integer.valueOf(order.city));
			}
			if(order.county != null && order.county.length() > 0) {
				country = mDBHelper.getCountryDao().queryForId(Integer.valueOf(order.county));
			}
		} catch (SQLException e) {
			// A failed lookup keeps any parts already found; the rest stay null and show up as
			// empty strings.
			e.printStackTrace();
		}
		if(province == null) {
			p = "";
		} else {
			p = province.provinceName;
		}
		if(city == null) {
			c = "";
		} else {
			c = city.cityName;
		}
		if(country == null) {
			co = "";
		} else {
			co = country.districtName;
		}
		if(order.receiveAddress == null) {
			address = "";
		} else {
			address = order.receiveAddress;
		}
		return p+c+co+address;
	}
}
