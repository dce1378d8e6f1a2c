/*
 * Shows one cashback ticket with its shop and lets a logged-in member claim it. onCreate reads
 * ticketId and shopId, binds the views and fires two independent requests, one for the ticket and
 * one for the shop. httpResponse dispatches each reply by request code into mTicket and mShop,
 * which the location, call and buy handlers then read. Claiming needs a member: without one, login
 * opens with request code 20, and a result of 21 reloads mMember. After a claim, a toast and a
 * dialog offering the profile screen are shown.
 */
package com.evtelio.activity.cashback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.login.LoginActivity;
import com.evtelio.activity.map.ShopMapActivity;
import com.evtelio.activity.profile.ProfileActivity;
import com.evtelio.model.CashbackTicket;
import com.evtelio.model.Shop;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CashbackDetailActivity extends BaseFragmentActivity {
	public static final int API_GET_TICKET = 1;
	public static final String ACTION_GET_TICKET = "%s/cashback/getCashbackTicket/%d";
	/**
	 * Request codes are chained from API_GET_TICKET so each is distinct (1, 2 and 3), and
	 * httpResponse switches on them.
	 */
	public static final int API_VIEW_SHOP = API_GET_TICKET + 1;
	public static final String ACTION_VIEW_SHOP = "%s/shop/viewShop/%d";
	public static final int API_ADD_TICKET = API_VIEW_SHOP + 1;
	/**
	 * Arguments go in order: base, memberId, telephone, ticketId, shopId. For example, base B,
	 * member 5, phone T, ticket 7 and shop 9 give "B/cashback/addMemberCashbackTicket/5/T/7/9".
	 */
	public static final String ACTION_ADD_TICKET = "%s/cashback/addMemberCashbackTicket/%d/%s/%d/%d";

	/**
	 * Both default to 0 when the launching intent lacks the extra.
	 */
	private int ticketId, shopId;

	private TextView title;
	private Button top_btn_left;
	/**
	 * Kept so anonymous listeners can reach the activity, since "this" inside them means the
	 * listener.
	 */
	private CashbackDetailActivity mActivity;
	private CashbackTicket mTicket;
	private Shop mShop;

	private ImageView imageView;
	private TextView tv_gotNum, tv_productName, tv_shopName, tv_brandName,
			tv_shopAddress, tv_shopLevel, tv_ground, tv_tel;
	private WebView tv_10;
	private Button bt_buy;

	private LinearLayout ll_location;
	private RelativeLayout rl_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashback_detail);
		ticketId = getIntent().getIntExtra("ticketId", 0);
		shopId = getIntent().getIntExtra("shopId", 0);
		mActivity = this;
		initView();
		getData();
	}

	/**
	 * The two requests go out back to back, and each reply is handled on its own by code, so
	 * neither relies on arriving first.
	 */
	private void getData() {
		httpRequest(
				String.format(ACTION_GET_TICKET, "http://b.shop.example/webService",
						ticketId), API_GET_TICKET);
		httpRequest(
				String.format(ACTION_VIEW_SHOP, "http://b.shop.example/webService",
						shopId), API_VIEW_SHOP);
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
		title.setText("返现券详情");
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);

		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Until the shop reply has been parsed, taps here do nothing.
				if (mShop == null) {
					return;
				}
				Intent intent = new Intent(mActivity, ShopMapActivity.class);
				intent.putExtra("shop", mShop);
				startActivity(intent);
			}
		});

		imageView = (ImageView) findViewById(R.id.imageView1);
		tv_gotNum = (TextView) findViewById(R.id.getNum);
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
				if (mShop == null) {
					return;
				}
				// ACTION_DIAL only opens the dialer with the shop's number filled in; it does not
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ mShop.tel));
				startActivity(intent);
			}
		});

		bt_buy = (Button) findViewById(R.id.bt_buy);
		bt_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A member whose id is 0 counts as not logged in; request code 20 is matched in
				// onActivityResult.
				if (mMember == null || mMember.memberId == 0) {
					showToast(R.string.noLogin);
					startActivityForResult(new Intent(mActivity,
							LoginActivity.class), 20);
				} else {
					addTicket();
				}
			}
		});

	}

	/**
	 * Relies on mMember being non-null with a nonzero id, which the buy button's check ensures
	 * before calling.
	 */
	private void addTicket() {
		httpRequest(
				String.format(ACTION_ADD_TICKET, "http://b.shop.example/webService", mMember.memberId,
						mMember.telephone, ticketId, shopId), API_ADD_TICKET);
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_GET_TICKET:
			ticketHandler(json);
			break;
		case API_VIEW_SHOP:
			shopHandler(json);
			break;
		// The reply body is not inspected; reaching this case always shows the success toast and
		// the dialog.
		case API_ADD_TICKET:
			showToast("领取成功");
			showGoToProfileDialog();
			break;

		default:
			break;
		}
	}

	private void showGoToProfileDialog() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("领取成功，是否要去个人中心申请？")
				.setNegativeButton("去", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						startActivity(new Intent(CashbackDetailActivity.this,
								ProfileActivity.class));
					}
				}).setPositiveButton("不去", null).create().show();
	}

	private void gotoProfiel() {
		startActivity(new Intent(mActivity, ProfileActivity.class));
	}

	private void shopHandler(String json) {
		mShop = gson.fromJson(json, Shop.class);
		if (mShop != null) {
			tv_shopName.setText(mShop.shopName);
			tv_brandName.setText(mShop.brandName);
			tv_shopAddress.setText(mShop.shopAddress);
			String shopLevel = "推荐认证商家";
			// Only level 1 gets the other label; every other value, including 0, keeps the
			// default.
			if (mShop.shopLevel == 1) {
				shopLevel = "认证商家";
			}
			tv_shopLevel.setText(shopLevel);
			tv_ground.setText(mShop.buildingName);
			tv_tel.setText(mShop.tel);
		}

	}

	private void ticketHandler(String json) {
		mTicket = gson.fromJson(json, CashbackTicket.class);
		if (mTicket != null) {
			// No separator is inserted, so titleImg is appended to the fixed image prefix exactly
			// as received.
			ImageLoader
					.getInstance()
					.displayImage(
							"http://img.shop.example/pic/uploadfiles/images"
									+ mTicket.titleImg, imageView);
			tv_gotNum.setText(String.valueOf(mTicket.gotNum));
			tv_productName.setText(mTicket.ticketName);
			// The buy button is made visible here only after a ticket has parsed, so claims need a
			// loaded ticket.
			bt_buy.setVisibility(View.VISIBLE);
			tv_10.loadDataWithBaseURL("http://b.shop.example",
					mTicket.appDescription, "text/html", "utf-8", null);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 20 returning result 21 refreshes the member from the application; any other
		// result leaves mMember as it was.
		if (requestCode == 20 && resultCode == 21) {
			mMember = mApplication.getMember();
		}
	}

}
