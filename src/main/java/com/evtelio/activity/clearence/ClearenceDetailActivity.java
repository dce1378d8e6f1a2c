/*
 * Shows one clearance product fetched by id and lets a logged-in member order it. onCreate reads
 * clearenceId and orderType from the intent, wires the views, then requests the detail.
 * httpResponse routes the reply by action code to detailHandler, which fills mProduct and the
 * views. Buying first checks login (request 20), then opens AddOrderActivity (request 30); its
 * result supplies mAddress and balance, and addOrder then sends a voucher or address order
 * depending on orderType. orderHandler turns the reply into an AlixPay payment for the price minus
 * balance, and a finished payment reloads the detail.
 */
package com.evtelio.activity.clearence;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.AlixPay;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.login.LoginActivity;
import com.evtelio.activity.map.ShopMapActivity;
import com.evtelio.model.ClearanceProduct;
import com.evtelio.model.MemberAddress;
import com.evtelio.model.PurchaseAlipay;
import com.evtelio.model.RefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @description :尾品集详情页面
 */

public class ClearenceDetailActivity extends BaseFragmentActivity {

	/**
	 * Path for a voucher order: product id, member id, URL-encoded member name and pwd, then the
	 * balance as an integer.
	 */
	private static final String ACTION_ADD_VOUCHERORDER = "/order/addVoucherOrder/%d/%d/%s/%s/%d";
	/**
	 * Path for an ordinary order: product id, member id, then receiver name, province, city and
	 * county ids, street address, mobile phone, and last the balance as an integer.
	 */
	private static final String ACTION_ADD_ORDER = "/order/addOrder/%d/%d/%s/%s/%s/%s/%s/%s/%d";

	private static final String ACTION_CLEARENCE_DETAIL = "/clearence/view/%d";
	/**
	 * Action codes are passed to httpRequest and matched again in httpResponse to pick the
	 * handler, so they must stay distinct within this activity.
	 */
	private static final int API_CLEARENCE_DETAIL = 1;
	private static final int API_ADD_ORDER = 2;
	private static final int API_ADD_VOUCHERORDER = 3;
	private static final String TAG = ClearenceDetailActivity.class
			.getSimpleName();

	private Button top_btn_left;
	private TextView title;
	private LinearLayout ll_location;
	private ImageView imageView;
	private TextView tv_evtelioPrice;
	private TextView tv_marketPrice;
	private TextView tv_tuanPrice;
	private TextView tv_buyNum;
	private TextView tv_lastNum;
	private TextView tv_productName;
	private TextView tv_shopName;
	private TextView tv_brandName;
	private TextView tv_shopAddress;
	private TextView tv_shopLevel;
	private TextView tv_ground;
	private TextView tv_tel;
	private WebView tv_10;
	private Button bt_buy;
	/**
	 * Product id from the launching intent; 0 when the extra is absent.
	 */
	private int clearenceId;
	private ClearenceDetailActivity mActivity;
	/**
	 * Null until the detail reply is parsed, so every click handler returns early while it is
	 * null.
	 */
	private ClearanceProduct mProduct;
	private RelativeLayout rl_call;
	private PurchaseAlipay purchaseAlipay;
	private String outTradeNo;
	/**
	 * Filled from the AddOrderActivity result just before addOrder runs; only the ordinary order
	 * path reads it.
	 */
	private MemberAddress mAddress;
	/**
	 * Balance as a decimal-integer string, defaulted to "0" when the result carries none; it is
	 * parsed with Integer.valueOf both in the order URLs and when the pay amount is computed.
	 */
	private String balance;
	/**
	 * 1 selects the group-buy title and the voucher order; any other value, including the default
	 * 0, gives the clearance title and the address order.
	 */
	private int orderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clearence_detail);
		// Missing extras fall back to 0.
		clearenceId = getIntent().getIntExtra("clearenceId", 0);
		orderType = getIntent().getIntExtra("orderType", 0);
		mActivity = this;
		initView();
		// initView must run first, because the reply to this request fills the views it looks up.
		getData();
	}

	private void getData() {
		httpRequest(getClearenceDetailUrl(), API_CLEARENCE_DETAIL);

	}

	@SuppressLint("DefaultLocale")
	private String getClearenceDetailUrl() {

		// For example, clearenceId 57 yields the path "/clearence/view/57", which is appended to
		// the service base.
		String url = String.format(ACTION_CLEARENCE_DETAIL, clearenceId);

		return new StringBuffer().append("http://b.mall.example/webService").append(url).toString();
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
		// orderType was read in onCreate before initView, so the title choice sees its real value.
		if (orderType == 1) {
			title.setText("团购详情");
		} else {
			title.setText(R.string.clearenceDetail);
		}
		Button rightButton = (Button) findViewById(R.id.top_btn_right);
		rightButton.setBackgroundColor(Color.TRANSPARENT);

		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The product and its shop arrive with the detail reply, so taps made before then
				// are ignored.
				if (mProduct == null) {
					return;
				}
				// 商家地址
				Intent intent = new Intent(mActivity, ShopMapActivity.class);
				intent.putExtra("shop", mProduct.shop);
				startActivity(intent);

			}
		});

		imageView = (ImageView) findViewById(R.id.imageView1);
		tv_evtelioPrice = (TextView) findViewById(R.id.tv_evtelioPrice);
		tv_marketPrice = (TextView) findViewById(R.id.tv_marketPrice);
		tv_tuanPrice = (TextView) findViewById(R.id.tv_tuanPrice);
		tv_buyNum = (TextView) findViewById(R.id.tv_buyNum);
		tv_lastNum = (TextView) findViewById(R.id.tv_lastNum);
		tv_productName = (TextView) findViewById(R.id.tv_productName);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_brandName = (TextView) findViewById(R.id.tv_brandName);
		tv_shopAddress = (TextView) findViewById(R.id.tv_shopAddress);
		tv_shopLevel = (TextView) findViewById(R.id.tv_shopLevel);
		tv_ground = (TextView) findViewById(R.id.tv_ground);
		tv_tel = (TextView) findViewById(R.id.tv_tel);

		bt_buy = (Button) findViewById(R.id.bt_buy);
		tv_10 = (WebView) findViewById(R.id.tv_10);

		rl_call = (RelativeLayout) findViewById(R.id.rl_call);
		rl_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mProduct == null) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ mProduct.shop.tel));
				startActivity(intent);

			}
		});

		// 购买
		bt_buy = (Button) findViewById(R.id.bt_buy);
		bt_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mProduct == null) {
					return;
				}
				// A member id of 0 counts as not logged in; LoginActivity is started with request
				// code 20, and onActivityResult re-reads mMember when it returns 21.
				if (mMember == null || mMember.memberId == 0) {
					showToast(R.string.noLogin);
					startActivityForResult(new Intent(mActivity,
							LoginActivity.class), 20);
				} else {

					Intent intent = new Intent(mActivity,
							AddOrderActivity.class);
					// clearancePrice is held in hundredths, so it is divided by 100 for the order
					// screen.
					intent.putExtra("price",
							mProduct.clearancePrice / 100);
					intent.putExtra("orderType", orderType);
					// Request code 30: onActivityResult continues with addOrder when this screen
					// returns 11.
					startActivityForResult(intent, 30);
				}

			}
		});

	}

	protected void addOrder() {

		// Shows a progress dialog, then sends the order to the endpoint chosen by orderType.
		mProgressDialog = getDefaultDialog(R.string.sendMessage);
		mProgressDialog.show();

		if(orderType == 1){
			httpRequest(getVoucherOrderUrl(), API_ADD_VOUCHERORDER);
		}else{
			httpRequest(getOrderUrl(), API_ADD_ORDER);
		}

	}

	private String getVoucherOrderUrl() {

		String url = null;
		try {

			// Name and pwd are URL-encoded as UTF-8 so spaces and non-ASCII characters fit in a
			// path segment; balance is parsed from its string, so a non-numeric value throws
			// NumberFormatException here.
			url = String.format(ACTION_ADD_VOUCHERORDER,
					mProduct.productId, mMember.memberId,
					URLEncoder.encode(mMember.memberName, "utf-8"), URLEncoder.encode(mMember.pwd, "utf-8"),
					Integer.valueOf(balance));

			
			url = new StringBuffer("https://shop.example/webService").append(url).toString();

		}  catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Stays null only if encoding fails, which does not happen for UTF-8 because every Java
		// platform supports it.
		return url;

	}

	@SuppressLint("DefaultLocale")
	private String getOrderUrl() {

		String url = null;
		try {

			// The address text fields are URL-encoded and the numeric region ids are inserted as
			// strings; mAddress must already be set, which onActivityResult does before calling
			// addOrder.
			url = String.format(ACTION_ADD_ORDER,
					mProduct.productId, mMember.memberId,
					URLEncoder.encode(mAddress.receiverName, "utf-8"),
					String.valueOf(mAddress.provinceId),
					String.valueOf(mAddress.cityId),
					String.valueOf(mAddress.countyId),
					URLEncoder.encode(mAddress.address, "utf-8"),
					URLEncoder.encode(mAddress.mobilePhone, "utf-8"),
					Integer.valueOf(balance));

			url = new StringBuffer("http://b.mall.example/webService").append(url).toString();

		}  catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return url;

	}

	@Override
	protected void httpResponse(String json, int action) {
		// The base class sees every response first, then the action code picks the handler; both
		// order kinds share one handler because both replies are parsed as PurchaseAlipay.
		super.httpResponse(json, action);
		switch (action) {
		case API_CLEARENCE_DETAIL:
			detailHandler(json);
			break;
		case API_ADD_ORDER:
		case API_ADD_VOUCHERORDER:
			orderHandler(json);
			break;
		
		}
	}

	@Override
	public void httpSuccess() {
		super.httpSuccess();
		showToast(R.string.paySucc);
	}

	private void orderHandler(String json) {
		purchaseAlipay = gson.fromJson(json, PurchaseAlipay.class);

		// A missing reply or a purchaseAlipayId of 0 means no order was created, and nothing
		// further happens.
		if (purchaseAlipay != null && purchaseAlipay.purchaseAlipayId != 0) {
			// The trade number is "GLK_", the id and the current time in milliseconds; for
			// example, id 42 gives "GLK_42_" followed by the millis, so repeated payments for one
			// order get distinct numbers.
			outTradeNo = "GLK_" + purchaseAlipay.purchaseAlipayId + "_"
					+ System.currentTimeMillis();

			// Worked example: clearancePrice 5000 gives 50.0; balance "20" leaves 30.0 to pay
			// through AlixPay, while balance "50" leaves 0 and skips payment.
			double payAmount = mProduct.clearancePrice / 100.0;
			if (Integer.valueOf(balance) != 0) {
				payAmount -= Integer.valueOf(balance);
			}
			if (payAmount > 0) {
				AlixPay pay = new AlixPay(mActivity, mProduct.productName,
						mProduct.productName, outTradeNo, payAmount,
						new RefreshListener() {

							// After payment the detail is fetched again, so the bought and
							// remaining counts are refreshed.
							@Override
							public void refresh() {
								getData();
							}
						});
				pay.alipay();
			} else {
				showToast(R.string.paySucc);
				// Nothing is left to pay, so success is shown directly and the detail is reloaded,
				// the same as after a payment.
				getData();
			}
		}
	}

	private void detailHandler(String json) {

		mProduct = gson.fromJson(json, ClearanceProduct.class);

		if (mProduct != null) {
			ImageLoader
					.getInstance()
					.displayImage(
							"http://img.mall.example/pic/uploadfiles/images" + mProduct.titleImg,
							imageView);
			// Prices arrive in hundredths; for example, 12345 shows as "¥123.45".
			tv_evtelioPrice.setText("¥"
					+ String.format("%.2f", mProduct.clearancePrice
							/ 100.00));
			tv_marketPrice.setText("¥"
					+ String.format("%.2f", mProduct.marketPrice
							/ 100.00));
			// groupPrice is a boxed number that may be missing; it is set to 0 so that dividing it
			// below does not unbox null.
			if (mProduct.groupPrice == null) {
				mProduct.groupPrice = 0;
			}
			tv_tuanPrice.setText(String.format("¥%.2f",
					(mProduct.groupPrice / 100.00)));
			// setFlags replaces every paint flag, so anti-aliasing is set again together with
			// strike-through.
			tv_marketPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			tv_buyNum.setText(String.valueOf(mProduct.boughtNum));
			// Remaining stock is the total minus the ordered and bought units; for example, 100 -
			// 10 - 30 = 60.
			int lastNum = mProduct.totalNum - mProduct.orderNum
					- mProduct.boughtNum;
			tv_lastNum.setText(lastNum + "件");
			tv_productName.setText(mProduct.productName);

			// The description is HTML, and the base URL lets relative links and images in it
			// resolve against the site.
			tv_10.loadDataWithBaseURL("http://b.mall.example",
					mProduct.productDescription, "text/html", "utf-8", null);

			if (mProduct.shop != null) {

				tv_shopName.setText(mProduct.shop.shopName);
				tv_brandName.setText(mProduct.shop.brandName);
				tv_shopAddress.setText(mProduct.shop.shopAddress);

				String shopLevel = "推荐认证商家";
				// Level 1 shows the certified label, and every other value shows the
				// recommended-certified label.
				if (mProduct.shop.shopLevel == 1) {
					shopLevel = "认证商家";
				}
				tv_shopLevel.setText(shopLevel);
				tv_ground.setText(mProduct.shop.buildingName);
				tv_tel.setText(mProduct.shop.tel);

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Login returns result 21, after which the member is re-read from the application.
		// AddOrderActivity returns 11 with the chosen address and an optional balance, and both
		// must be stored before addOrder builds its URL.
		if (requestCode == 20 && resultCode == 21) {
			mMember = mApplication.getMember();
		} else if (requestCode == 30 && resultCode == 11) {

			mAddress = (MemberAddress) data.getSerializableExtra("address");
			balance = data.getStringExtra("balance");
			if (balance == null) {
				balance = "0";
			}
			addOrder();
		}

	}
}
