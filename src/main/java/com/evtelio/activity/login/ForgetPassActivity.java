/*
 * Reuses the registration screen's verification-code flow for password recovery. It retitles the
 * screen and points the code request at the password endpoint. When the entered code checks out,
 * it hands the member's id and stored password to ResetPassActivity and waits for a result.
 */
package com.evtelio.activity.login;

import android.content.Intent;
import android.view.View;

import com.evtelio.R;

public class ForgetPassActivity extends RegisterActivity1 {
	private static final String ACTION_SENDVERIFYCODEFORPWD = "/member/sendVerifyCodeForPwd/%s";
	

	public void initView() {
		super.initView();
		title.setText("找回密码");
	}

	public void initAction() {
		super.initAction();
		bt_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(codeCheck()){
					Intent intent = new Intent(ForgetPassActivity.this, ResetPassActivity.class);
					intent.putExtra("memberId", mMember.memberId);
					intent.putExtra("memberPwd", mMember.memberPwd);
					// ResetPassActivity finishes with result code 11 after a successful reset;
					// request code 10 identifies this launch.
					startActivityForResult(intent, 10);
				}else{
					showToast(R.string.codeError);
				}
			}
		});
	}

	protected String getUrl() {
		// mTelephone fills the single %s slot: number 555 gives /member/sendVerifyCodeForPwd/555,
		// and the base address is then prefixed.
		String url = String.format(ACTION_SENDVERIFYCODEFORPWD, mTelephone);
		return new StringBuffer("http://api.shop-server.example/webService").append(url).toString();
	}

}
