/*
 * Menu screen with a back button and two rows that open the about and version pages; it makes no
 * requests.
 */
package com.evtelio.activity.more;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;

/**
 * 更多：关于我们、版本信息
 * 
 */
public class MoreActivity extends BaseFragmentActivity {
	private Button top_btn_left;
	private TextView title, tv_about, tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initView();
	}

	private void initView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back behaves the same as the system back key.
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.glk_menu9);
		// The right header button's background is cleared, and no listener is attached to it here.
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);

		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row just starts its page; nothing comes back.
				startActivity(new Intent(MoreActivity.this, AboutActvity.class));
			}
		});
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this, VersionActivity.class));
			}
		});
	}
}
