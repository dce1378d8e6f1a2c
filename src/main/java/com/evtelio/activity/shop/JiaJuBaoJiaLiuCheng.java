/*
 * Shows the quotation process screen with a title, a back button that finishes it, and a click
 * handler that opens the quotation form.
 */
package com.evtelio.activity.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;

public class JiaJuBaoJiaLiuCheng extends BaseFragmentActivity {

	private Button top_btn_left; //上面的返回键
	private TextView top_btn_center; //标题文字的TextView
	private Button top_btn_right; //上面的右键
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiajubaojialiucheng);
		top_btn_center = (TextView)findViewById(R.id.top_btn_center);
		top_btn_right = (Button) findViewById(R.id.top_btn_right);
		top_btn_center.setText("家具报价流程");
		// A null background removes the right button's drawable. SuppressLint("NewApi") silences
		// the lint warning about setBackground's API level.
		top_btn_right.setBackground(null);
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(
				new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Calls finish directly, where the other screens call onBackPressed.
						JiaJuBaoJiaLiuCheng.this.finish();
					}
				}
		);
	}
	
	// 打开家具报价页面
	public void onClickHere(View v){
		// Public with a single View parameter, the signature an android:onClick binding in a
		// layout needs. No code in this class calls it.
		Intent intent = new Intent(this,JiaJuBaoJiaActivity.class);
		startActivity(intent);
	}

}
