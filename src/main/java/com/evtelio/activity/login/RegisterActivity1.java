/*
 * First step of registration. The typed phone number goes to the verify-code service, and the
 * member object in the reply carries the code. The next button compares that code with the user's
 * entry before opening ResetPassActivity with the member's id and memberPwd. A result of 11 from
 * that screen closes this one too. getUrl and codeCheck are protected and can be overridden.
 */
package com.evtelio.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.model.Member;

/**
 * 注册：手机号、验证码，下一步设置密码
 * 
 */
public class RegisterActivity1 extends BaseFragmentActivity {
	private static final String ACTION_SENDVERIFYCODE = "/member/sendVerifyCode/%s";
	private static final int API_SENDVERIFYCODE = 1;
	private Button top_btn_left, bt_getCode;
	protected Button bt_next;
	protected TextView title;
	private EditText et_telephone, et_code;
	protected String mTelephone;
	/**
	 * 发送验证码返回的会员，带着验证码
	 */
	protected Member mMember;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initAction();
	}

	public void initView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("注册");
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_code = (EditText) findViewById(R.id.et_code);
		bt_getCode = (Button) findViewById(R.id.bt_getCode);
		bt_next = (Button) findViewById(R.id.bt_next);
	}

	public void initAction() {
		bt_getCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The number is read at click time and kept in mTelephone for getUrl.
				mTelephone = et_telephone.getText().toString().trim();
				httpRequest(getUrl(), API_SENDVERIFYCODE);
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Fails while no reply has arrived (mMember null) or when the trimmed entry
				// differs from the code.
				if (codeCheck()) {
					Intent intent = new Intent(RegisterActivity1.this, ResetPassActivity.class);
					intent.putExtra("memberId", mMember.memberId);
					intent.putExtra("memberPwd", mMember.memberPwd);
					// Request code 10 is the one onActivityResult checks.
					startActivityForResult(intent, 10);
				} else {
					showToast(R.string.codeError);
				}
			}
		});
	}

	protected boolean codeCheck() {
		return mMember != null && et_code.getText().toString().trim().equals(mMember.code);
	}

	protected String getUrl() {
		// The phone number fills the single %s; an empty entry leaves the last path segment empty.
		String url = String.format(ACTION_SENDVERIFYCODE, mTelephone);
		return new StringBuffer("http://api.shop-server.example/webService").append(url).toString();
	}

	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_SENDVERIFYCODE:
			// Reached only for replies without errorCode; a status reply goes to the base handlers
			// and leaves mMember as it was.
			mMember = gson.fromJson(json, Member.class);
			showToast("验证码已发送");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 设置好密码(11)后回到登录
		if (requestCode == 10 && resultCode == 11) {
			finish();
		}
	}
}
