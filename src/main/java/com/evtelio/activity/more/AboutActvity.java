/*
 * Shows a static about screen: onCreate inflates the note layout, initView wires the title bar and
 * caches the note TextView, then initData fills it with the aboutUsNote string rendered as HTML.
 */
package com.evtelio.activity.more;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;

public class AboutActvity extends BaseFragmentActivity{
	private Button top_btn_left;
	protected TextView title;
	protected TextView tv_note;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);
		initView();
		initData();
	}
	
	protected void initData() {
		// This runs only after initView, because tv_note stays null until then. Html.fromHtml
		// turns markup in the resource into styled text instead of showing raw tags.
		tv_note.setText(Html.fromHtml(getString(R.string.aboutUsNote)));
		
	}

	/**
	 * 初始化界面
	 */
	protected void initView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();// 按下返回按钮
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.aboutUs);
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
		tv_note=(TextView)findViewById(R.id.tv_note);
	}
}
