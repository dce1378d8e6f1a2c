/*
 * Provides the Baidu map layout as this BaseActivity's centre content; the three initialisation
 * hooks are left empty.
 */
package com.evtelio.activity.map;

import android.view.View;

import com.evtelio.R;
import com.evtelio.activity.common.BaseActivity;

public class BaiduMapActivity extends BaseActivity{

	@Override
	protected int centerLayoutId() {
		return R.layout.activity_baidu_map;
	}

	@Override
	protected void initCenter(View v) {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initAction() {
		
	}

	
}
