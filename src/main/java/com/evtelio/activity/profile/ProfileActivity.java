/*
 * Profile hub where each row opens another screen. Most rows check the inherited mMember at click
 * time and show a login toast when it is null. The product collection and order rows open their
 * screens without that check. The exit button asks for confirmation; on OK it clears the
 * application's member and closes this screen.
 */
package com.evtelio.activity.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.coupons.CouponsActivity;
import com.evtelio.activity.order.OrderTypeActivity;
import com.evtelio.activity.profile.cashback.MyCashbackActivity;

/**
 * 个人主页
 * 
 * 
 */
public class ProfileActivity extends BaseFragmentActivity {

	private Button btn_top_left, btn_exit;

	private LinearLayout ll_my_order, ll_message, ll_collect_product, ll_collect_shop;
	private LinearLayout ll_profile;
	private LinearLayout ll_balance;
	private LinearLayout ll_cashback;
	private LinearLayout ll_coupons;

	private TextView title;
	
	/**
	 * Inside the anonymous listeners `this` is the listener, so this field supplies the activity
	 * as the Intent context.
	 */
	private ProfileActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);

		// Set before initView so every listener created there can use it.
		mActivity = this;
		initView();
	}

	private void initView() {
		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.profile);
		// The right header button is only made transparent and gets no click action.
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);

		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog();
			}
		});
		
		ll_profile = (LinearLayout) findViewById(R.id.ll_profile);
		ll_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login check runs on each click, not when the views are built.
				if (mMember != null) {
					Intent intent = new Intent(mActivity, PersonInformation.class);
					startActivity(intent);
				} else {
					showToast(R.string.loginError1);
				}
			}
		});
		
		ll_collect_shop = (LinearLayout) findViewById(R.id.ll_collect_shop);
		ll_collect_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMember != null) {
					Intent intent = new Intent(mActivity, ShopCollectActivity.class);
					startActivity(intent);
				} else {
					showToast(R.string.loginError1);
				}
			}
		});

		ll_collect_product = (LinearLayout) findViewById(R.id.ll_collect_product);
		ll_collect_product.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No member check here; the screen opens even when no one is logged in.
				Intent intent = new Intent(mActivity, ProductCollectActivity.class);
				startActivity(intent);
			}
		});	

		ll_my_order = (LinearLayout) findViewById(R.id.ll_my_order);
		ll_my_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened without a member check as well.
				Intent intent = new Intent(mActivity, OrderTypeActivity.class);
				startActivity(intent);
			}
		});

		ll_cashback = (LinearLayout) findViewById(R.id.ll_cashback);
		ll_cashback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMember != null) {
					Intent intent = new Intent(mActivity, MyCashbackActivity.class);
					startActivity(intent);
				} else {
					showToast(R.string.loginError1);
				}
			}
		});

		ll_coupons = (LinearLayout) findViewById(R.id.ll_coupons);
		ll_coupons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMember != null) {
					Intent intent = new Intent(mActivity, CouponsActivity.class);
					startActivity(intent);
				} else {
					showToast(R.string.loginError1);
				}
			}
		});

		ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
		ll_balance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMember != null) {
					Intent intent = new Intent(mActivity, BalanceActivity.class);
					startActivity(intent);
				} else {
					showToast(R.string.loginError1);
				}
			}
		});
	}

	private void exitDialog() {
		AlertDialog.Builder alertbBuilder;
		alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder.setTitle(R.string.tishi);
		alertbBuilder.setMessage(R.string.outMessage);
		alertbBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The member is cleared app-wide before the screen finishes, so later screens see
				// no login.
				mApplication.setMember(null);
				ProfileActivity.this.finish();
			}
		});
		// Cancel has no listener, so tapping it only dismisses the dialog and keeps the member.
		alertbBuilder.setNegativeButton(R.string.cancel, null).create();
		alertbBuilder.show();
	}

}
