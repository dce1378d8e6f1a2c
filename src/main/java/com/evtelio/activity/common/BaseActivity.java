/*
 * Template for screens that inflate one layout and then set up views, data and listeners through
 * four abstract hooks, each called once from onCreate.
 */
package com.evtelio.activity.common;

import android.os.Bundle;
import android.view.View;

/**
 * 由子类给出布局，再依次调用 initCenter、initData、initAction。
 */
public abstract class BaseActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(centerLayoutId(), null);
		setContentView(view);
		initCenter(view);
		initData();
		initAction();
	}

	protected abstract int centerLayoutId();

	protected abstract void initCenter(View v);

	protected abstract void initData();

	protected abstract void initAction();
}
