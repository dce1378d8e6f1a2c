/*
 * Checks that the account and password are non-empty, then sends them as path segments of a login
 * request through the base activity's httpRequest. The reply comes back in httpResponse under
 * API_LOGIN and is parsed into a Member. On success the member is stored in the application and
 * the telephone is saved to preferences, where initData reads it to pre-fill the field next time.
 * The isProfile extra decides whether ProfileActivity opens or MainActivity follows. onCreate must
 * call initView before initData and initAction, because both use the views it finds.
 */
package com.evtelio.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.main.MainActivity;
import com.evtelio.activity.profile.ProfileActivity;
import com.evtelio.model.Member;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends BaseFragmentActivity {
	private static final String ACTION_LOGIN = "/member/login/%s/%s";
	private static final int API_LOGIN = 1;
	private TextView btLogin;
	private EditText etUserName;
	private EditText etPwd;
	private TextView btRegister;
	private String mAccount;
	private String mPassword;
	private Member mMember;
	private boolean isProfile;
	private TextView tv_forgetPass;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// Defaults to false, so a plain launch ends on MainActivity after login.
		isProfile = getIntent().getBooleanExtra("isProfile", false);
		initView();
		initData();
		initAction();
	}

	private void initData() {
		etUserName.setText(mPreferences.getString("telephone", ""));
	}

	private void initView() {
		btLogin = (TextView) findViewById(R.id.bt_login);
		etUserName = (EditText) findViewById(R.id.et_username);
		etPwd = (EditText) findViewById(R.id.et_password);
		btRegister = (TextView) findViewById(R.id.bt_register);
	}

	private void initAction() {
		btLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getAccount();
				if (check()) {
					login();
				} else {
					showToast(R.string.login_error);
				}
			}
		});
		btRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity1.class);
				startActivity(intent);
			}
		});
		tv_forgetPass=(TextView) findViewById(R.id.tv_forgetPass);
		tv_forgetPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ForgetPassActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void getAccount() {
		mAccount = etUserName.getText().toString().trim();
		mPassword = etPwd.getText().toString().trim();
	}

	protected void login() {
		mProgressDialog = getDefaultDialog(R.string.loginMessage);
		mProgressDialog.show();
		httpRequest(getLoginUrl(), API_LOGIN);
	}

	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LOGIN:
			member(json);
			// setMember has already set result 21 and called finish; in the non-profile case
			// MainActivity is also started here, so the caller gets the result and MainActivity
			// opens.
			if (mMember != null && !isProfile) {
				Intent intent = new Intent(LoginActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	private void member(String json) {
		mMember = gson.fromJson(json, Member.class);
		if (mMember != null)
			setMember();
		else
			showToast(R.string.loginError);
	}

	private void setMember() {

		showToast(R.string.login_succ);

		// The typed account and password overwrite whatever the response set for these fields
		// before the member is shared app-wide.
		mMember.telephone = mAccount;
		mMember.pwd = mPassword;
		mApplication.setMember(mMember);
		saveSharePreferences();
		if (isProfile) {
			Intent intent = new Intent(LoginActivity.this,
					ProfileActivity.class);
			startActivity(intent);
		} else {
			// Result code 21 tells the launching screen that login succeeded.
			setResult(21);
		}

		finish();
	}

	protected String getLoginUrl() {
		String url = null;
		try {
			// Only the password is URL-encoded, so "a/b" becomes "a%2Fb" and stays one path
			// segment; the account goes in exactly as trimmed.
			url = String.format(ACTION_LOGIN, mAccount, URLEncoder.encode(mPassword, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new StringBuffer("https://shop.example/webService").append(url).toString();
	}

	protected boolean check() {
		// getAccount must run first, since both fields start null; trimming there makes
		// whitespace-only input fail this check.
		return mAccount.length() > 0 && mPassword.length() > 0;
	}

	private void saveSharePreferences() {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("telephone", mMember.telephone);
		// commit writes synchronously, so the saved telephone is in place before the activity
		// finishes.
		editor.commit();
	}

}
