/*
 * Collects up to three search filters (style, building and material) and starts a brand search
 * with them. Each filter row opens a picker through startActivityForResult with its own request
 * code: 11, 21 or 31. onActivityResult stores the returned id and shows the returned name. The
 * search button passes the three ids, 0 where nothing was picked, to one of two list screens
 * chosen by the allBrand extra, and a building id and name from the launching intent preselect the
 * building filter.
 */
package com.evtelio.activity.style;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.brand.ListAllBrandWithSearchActivity;
import com.evtelio.activity.brand.ListBrandWithSearchActivity;
import com.evtelio.activity.common.BaseFragmentActivity;

/**
 * 搜索品牌&&搜索商家
 * 
 */
public class SearchBrandActivity extends BaseFragmentActivity {
	private Button top_btn_left, top_btn_right;
	private TextView title, top_tv_right;
	/**
	 * A value of 1 selects the all-brands list screen. Any other value, including the default 0,
	 * selects the other list.
	 */
	private int allBrand;
	/**
	 * The ids sent with the search. 0 means no selection, which matches the "全部" rows the pickers
	 * return.
	 */
	private int styleId,groundId,metailId;
	private LinearLayout ll_style, ll_ground, ll_metail;
	private TextView tv_styleName, tv_groundName, tv_metailName;
	private String styleName,groundName,metailName,buildingName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		allBrand = getIntent().getIntExtra("allBrand", 0);

		// Launching with buildingId preselects the building filter. The search sends it as
		// groundId even if the user never opens the picker.
		groundId = getIntent().getIntExtra("buildingId", 0);
		buildingName = getIntent().getStringExtra("buildingName");
		initView();
	}

	private void initView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("搜索选项");
		top_btn_right = (Button) findViewById(R.id.top_btn_right);
		top_btn_right.setVisibility(View.GONE);
		top_tv_right = (TextView) findViewById(R.id.top_tv_right);
		top_tv_right.setText("搜索》");
		top_tv_right.setVisibility(View.VISIBLE);
		top_tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Example: allBrand 1 opens ListAllBrandWithSearchActivity; 0 opens
				// ListBrandWithSearchActivity.
				if (allBrand == 1) {
					intent.setClass(SearchBrandActivity.this,
							ListAllBrandWithSearchActivity.class);
				} else {
					intent.setClass(SearchBrandActivity.this,
							ListBrandWithSearchActivity.class);
				}

				intent.putExtra("styleId", styleId);
				intent.putExtra("groundId", groundId);
				intent.putExtra("metailId", metailId);

				startActivity(intent);
			}
		});
		ll_style = (LinearLayout) findViewById(R.id.ll_style);
		ll_style.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchBrandActivity.this,
						StyleActivity.class);
				startActivityForResult(intent, 11);
			}
		});
		tv_styleName = (TextView) findViewById(R.id.tv_styleName);
		
		ll_ground = (LinearLayout) findViewById(R.id.ll_ground);
		ll_ground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchBrandActivity.this, GroundActivity.class);
				startActivityForResult(intent, 21);
			}
		});
		tv_groundName = (TextView) findViewById(R.id.tv_groundName);
		if (buildingName != null) {
			tv_groundName.setText(buildingName);
		}
		
		ll_metail = (LinearLayout) findViewById(R.id.ll_metail);
		ll_metail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchBrandActivity.this, MetailActivity.class);
				startActivityForResult(intent, 31);
			}
		});
		tv_metailName = (TextView) findViewById(R.id.tv_metailName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results change a filter, so backing out of a picker keeps the previous id
		// and label. The keys read here must match the ones each picker puts in its result intent.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			styleId = data.getIntExtra("styleId", 0);
			styleName = data.getStringExtra("styleName");

			tv_styleName.setText(styleName);
		}else if (requestCode == 21 && resultCode == RESULT_OK) {
			groundId = data.getIntExtra("groundId", 0);
			groundName = data.getStringExtra("groundName");
			
			tv_groundName.setText(groundName);
		}else if (requestCode == 31 && resultCode == RESULT_OK) {
			metailId = data.getIntExtra("metailId", 0);
			metailName = data.getStringExtra("metailName");
			
			tv_metailName.setText(metailName);
		}

	}
}
