/*
 * Gathers up to five product search filters (classify, style, metail, house, priceArea), then
 * opens a product list filtered by their ids. Each filter row opens its own picker activity with
 * its own request code (11, 21, 31, 41, 51). onActivityResult matches the code to store the
 * returned id and name and show the name on that row. The ids are fields shared by the result
 * handler and the search click, so the search always sends whatever was last picked. A filter
 * never picked stays at the int default 0.
 */
package com.evtelio.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.product.ListProductBySearchStyleActivity;
import com.evtelio.activity.style.ClassifyActivity;
import com.evtelio.activity.style.HouseActivity;
import com.evtelio.activity.style.MetailActivity;
import com.evtelio.activity.style.PriceAreaActivity;
import com.evtelio.activity.style.StyleActivity;

/**
 * 搜索选项
 */
public class SearchProductWithStyleActivity extends BaseFragmentActivity {

	/**
	 * Each filter uses four fields: the clickable row, the label that shows the chosen name, the
	 * name itself and the id sent on search.
	 */
	private LinearLayout ll_classify;
	private TextView tv_classifyName;
	private String classifyName;
	private int classifyId;

	private LinearLayout ll_style;
	private TextView tv_styleName;
	private String styleName;
	private int styleId;

	private LinearLayout ll_metail;
	private TextView tv_metailName;
	private String metailName;
	private int metailId;

	private LinearLayout ll_house;
	private TextView tv_houseName;
	private String houseName;
	private int houseId;

	private LinearLayout ll_priceArea;
	private TextView tv_priceAreaName;
	private String priceAreaName;
	private int priceAreaId;

	private Button top_btn_left;
	private TextView title;

	private TextView top_tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView, because every findViewById there depends on
		// it.
		setContentView(R.layout.activity_search_product);

		initView();
	}

	private void initView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("搜索选项");

		// The right-hand button is removed from the layout, and the text view in the same bar
		// becomes the search action.
		View top_btn_right = findViewById(R.id.top_btn_right);
		top_btn_right.setVisibility(View.GONE);
		top_tv_right = (TextView) findViewById(R.id.top_tv_right);
		top_tv_right.setText("搜索");
		top_tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchProductWithStyleActivity.this,
						ListProductBySearchStyleActivity.class);
				// All five ids are always sent, so the list screen gets 0 for every filter the
				// user skipped or whose picker returned no id.
				intent.putExtra("classifyId", classifyId);
				intent.putExtra("styleId", styleId);
				intent.putExtra("houseId", houseId);
				intent.putExtra("priceAreaId", priceAreaId);
				intent.putExtra("metailId", metailId);
				startActivity(intent);
			}
		});
		top_tv_right.setVisibility(View.VISIBLE);

		ll_classify = (LinearLayout) findViewById(R.id.ll_classify);
		ll_classify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchProductWithStyleActivity.this,
						ClassifyActivity.class);
				// Request code 11 must match case 11 in onActivityResult. If either is changed
				// alone, the result falls into the default branch and is silently ignored.
				startActivityForResult(intent, 11);
			}
		});
		tv_classifyName = (TextView) findViewById(R.id.tv_classifyName);

		ll_style = (LinearLayout) findViewById(R.id.ll_style);
		ll_style.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchProductWithStyleActivity.this,
						StyleActivity.class);
				startActivityForResult(intent, 21);
			}
		});
		tv_styleName = (TextView) findViewById(R.id.tv_styleName);

		ll_metail = (LinearLayout) findViewById(R.id.ll_metail);
		ll_metail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchProductWithStyleActivity.this,
						MetailActivity.class);
				startActivityForResult(intent, 31);
			}
		});
		tv_metailName = (TextView) findViewById(R.id.tv_metailName);

		ll_house = (LinearLayout) findViewById(R.id.ll_house);
		ll_house.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchProductWithStyleActivity.this,
						HouseActivity.class);
				startActivityForResult(intent, 41);
			}
		});
		tv_houseName = (TextView) findViewById(R.id.tv_houseName);

		ll_priceArea = (LinearLayout) findViewById(R.id.ll_priceArea);
		ll_priceArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchProductWithStyleActivity.this,
						PriceAreaActivity.class);
				startActivityForResult(intent, 51);
			}
		});
		tv_priceAreaName = (TextView) findViewById(R.id.tv_priceAreaName);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed without RESULT_OK, for example by the back key, leaves that filter's
		// previous id and label unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11:
				// If the picker omits the id extra, the default 0 makes the filter look unpicked
				// even though a name may still be shown.
				classifyId = data.getIntExtra("classifyId", 0);
				classifyName = data.getStringExtra("classifyName");
				tv_classifyName.setText(classifyName);
				break;
			case 21:
				styleId = data.getIntExtra("styleId", 0);
				styleName = data.getStringExtra("styleName");
				tv_styleName.setText(styleName);
				break;
			case 31:
				metailId = data.getIntExtra("metailId", 0);
				metailName = data.getStringExtra("metailName");
				tv_metailName.setText(metailName);
				break;
			case 41:
				houseId = data.getIntExtra("houseId", 0);
				houseName = data.getStringExtra("houseName");
				tv_houseName.setText(houseName);
				break;
			case 51:
				priceAreaId = data.getIntExtra("priceAreaId", 0);
				priceAreaName = data.getStringExtra("priceAreaName");
				tv_priceAreaName.setText(priceAreaName);
				break;

			default:
				break;
			}
		}
	}
}
