/*
 * Lets a member set a new password once both fields are non-empty and identical. The reset request
 * carries the member id, the new password and the previous password, and the id and previous
 * password come as extras from ForgetPassActivity. httpSuccess reports success, sets result code
 * 11 and closes the screen.
 */
package com.evtelio.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResetPassActivity extends BaseFragmentActivity {
	private static final String ACTION_RESETPWD = "/member/resetPwd/%d/%s/%s";
	private static final int API_RESETPWD = 1;
	private Button top_btn_left, bt_ok;
	private TextView title;
	private EditText et_newPass, et_confirmPass;
	private String newPass, confirmPass;
	private int memberId;
	private String memberPwd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pass);
		// A missing extra yields id 0, which still goes into the request.
		memberId = getIntent().getIntExtra("memberId", 0);
		memberPwd = getIntent().getStringExtra("memberPwd");
		initView();
	}

	private void initView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("修改密码");
		// The right-hand top button is left without a visible background.
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
		et_newPass = (EditText) findViewById(R.id.et_newPass);
		et_confirmPass = (EditText) findViewById(R.id.et_confirmPass);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Fields are re-read on every click so check and getResetPassUrl see the current
				// input.
				newPass = et_newPass.getText().toString().trim();
				confirmPass = et_confirmPass.getText().toString().trim();
				if (check()) {
					httpRequest(getResetPassUrl(), API_RESETPWD);
				}
			}
		});
	}

	protected String getResetPassUrl() {
		String url = null;
		try {
			// %d takes memberId, and both passwords are URL-encoded: id 7 with new password "a b"
			// gives /member/resetPwd/7/a+b/ followed by the encoded old password.
			url = String
					.format(ACTION_RESETPWD, memberId, URLEncoder.encode(newPass, "utf-8"), URLEncoder.encode(memberPwd, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new StringBuffer("https://shop.example/webService").append(url).toString();
	}

	protected boolean check() {
		boolean flag = false;
		// Emptiness is tested before equality, so two empty fields prompt for input instead of
		// reporting a mismatch.
		if (newPass.length() == 0 || confirmPass.length() == 0) {
			showToast("请输入新密码");
		} else if (!newPass.equals(confirmPass)) {
			showToast("两个密码不同，请重新输入");
		} else {
			flag = true;
		}
		return flag;
	}

	public void httpSuccess() {
		showToast("密码修改成功，请重新登录");
		setResult(11);
		finish();
	}

}
