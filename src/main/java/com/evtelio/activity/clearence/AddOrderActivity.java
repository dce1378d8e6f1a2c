/*
 * Confirms an order: the user picks a saved address and may enter an amount of account balance to
 * apply, and both are returned to the caller with result code 11. onCreate reads the "price" and
 * "orderType" extras, builds the views and requests the member's balance at once. Submit does
 * nothing until balanceHandler has stored the account. The address comes back from
 * ListAddressActivity through onActivityResult under request code 10. checkBalance limits the
 * entered amount to the price and to the available balance before the result is returned.
 */
package com.evtelio.activity.clearence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.model.MemberAccount;
import com.evtelio.model.MemberAddress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddOrderActivity extends BaseFragmentActivity {

	private static final int API_GET_BALANCE = 1;
	/**
	 * Formatted with the service base, member id and URL-encoded password.
	 */
	private static final String ACTION_GET_BALANCE = "%s/account/getBalanceOfMember/%d/%s";
	private Button top_btn_left;
	private TextView title;
	private Button submitButton;
	private LinearLayout ll_address;
	private LinearLayout ll_balance;

	private MemberAddress mAddress;
	private Button bt_ok;
	private TextView tv_address;
	private CheckBox checkBox;
	private TextView tv_balance;
	private EditText et_balance;
	private MemberAccount account;

	private int orderType;

	private String balance;

	private TextView tv_address_note;
	private TextView tv_noBalance;

	/**
	 * Price from the "price" extra, defaulting to 0, compared in whole units with the entered
	 * balance.
	 */
	private int price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addorder);
		price = getIntent().getIntExtra("price",0);
		orderType = getIntent().getIntExtra("orderType", 0);
		initView();
		getData();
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
		title.setText("创建订单");
		submitButton = (Button) findViewById(R.id.top_btn_right);
		submitButton.setBackgroundResource(R.drawable.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The account is null until the balance reply has been parsed, so taps before that
				// are ignored.
				if(account==null){
					return;
				}
				if(checkBalance()){
					Intent data=new Intent();
					// mAddress is still null if no address was picked, for example when orderType
					// 1 hides the picker.
					data.putExtra("address", mAddress);
					data.putExtra("balance", balance);
					setResult(11, data);
					finish();
				}
			}
		});
		tv_address_note = (TextView) findViewById(R.id.tv_address_note);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddOrderActivity.this,ListAddressActivity.class);
				startActivityForResult(intent, 10);
			}
		});
		tv_address = (TextView) findViewById(R.id.tv_address);

		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only shows or hides the balance row; checkBalance reads et_balance either way.
				if(isChecked){
					ll_balance.setVisibility(View.VISIBLE);
				}else{
					ll_balance.setVisibility(View.GONE);
				}
			}
		});
		ll_balance = (LinearLayout) findViewById(R.id.ll_balance);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		et_balance = (EditText) findViewById(R.id.et_balance);
		tv_noBalance = (TextView) findViewById(R.id.tv_noBalance);
		
		if(orderType==1){
			ll_address.setVisibility(View.GONE);
			tv_address_note.setVisibility(View.GONE);
		}
	}

	private void getData() {
		try {
			httpRequest(String.format(ACTION_GET_BALANCE, "https://shop.example/webService", mMember.memberId,URLEncoder.encode(mMember.pwd, "utf-8")), API_GET_BALANCE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void httpResponse(String json, int action) {
		switch (action) {
		case API_GET_BALANCE:
			balanceHandler(json);
			break;
		}
	}

	private void balanceHandler(String json) {
		account = gson.fromJson(json, MemberAccount.class);
		if(account!=null&&account.memberId>0){
			//装载balance;
			tv_balance.setText(account.accountBalance/100.0 + "元");
			if(account.accountBalance==0){
				// With no balance, the input is swapped for the no-balance notice.
				et_balance.setVisibility(View.GONE);
				tv_noBalance.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected boolean checkBalance() {
		balance=et_balance.getText().toString();
		if(balance.length()==0){
			// Empty input means no balance is applied.
			balance="0";
		}
		// Input must be digits for Integer.valueOf; for example, with price 50 an input of 60
		// shows a toast, resets the field to "50" and returns false.
		if(Integer.valueOf(balance)>price){
			showToast("输入金额高于需要支付金额");
			balance=price+"";
			et_balance.setText(balance);
			return false;
		}else if(Integer.valueOf(balance)>account.accountBalance/100){
			showToast("输入余额超过可用余额");
			balance=account.accountBalance/100+"";
			et_balance.setText(balance);
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:
			if (resultCode == RESULT_OK) {
				// RESULT_OK from the address list carries the chosen MemberAddress under
				// "address".
				mAddress = (MemberAddress) data.getSerializableExtra("address");
				tv_address.setText(getAddress(mAddress));
			}
		}
	}

	private String getAddress(MemberAddress address) {
		// Joins province, city, county and street with no separators.
		return new StringBuffer(address.province).append(address.city)
				.append(address.county).append(address.address).toString();
	}
}
