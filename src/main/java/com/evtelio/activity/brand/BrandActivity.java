/*
 * Narrows the inherited brand list to hot brands (allBrand 0) and shows filter buttons. The style,
 * mall and material buttons open a picker for a result. The chosen id, or 0 for "all", goes into
 * the inherited filter fields, and the list reloads from page 1. The all-brands button opens
 * AllBrandActivity instead.
 */
package com.evtelio.activity.brand;

import android.content.Intent;
import android.view.View;

import com.evtelio.R;
import com.evtelio.model.Building;
import com.evtelio.model.Material;
import com.evtelio.model.ProductStyle;

/**
 * 品牌：热门品牌，可按风格、商场、材质筛选
 * 
 */
public class BrandActivity extends ListBrandWithSearchActivity implements View.OnClickListener {

	public void initView() {
		super.initView();
		title.setText(R.string.glk_menu2);
		btn_top_right.setBackgroundResource(R.drawable.btn_search);
		allBrand = 0;
		findViewById(R.id.ll_filter).setVisibility(View.VISIBLE);
		findViewById(R.id.bt_style).setOnClickListener(this);
		findViewById(R.id.bt_ground).setOnClickListener(this);
		findViewById(R.id.bt_metail).setOnClickListener(this);
		findViewById(R.id.bt_allBrand).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The picker's "style" extra selects which list it shows: "1" styles, "2" malls, "3"
		// materials.
		Intent intent = new Intent(this, PopuWindowSelectActivity.class);
		switch (v.getId()) {
		case R.id.bt_style:
			intent.putExtra("style", "1");
			break;
		case R.id.bt_ground:
			intent.putExtra("style", "2");
			break;
		case R.id.bt_metail:
			intent.putExtra("style", "3");
			break;
		default:
			// Any other registered button, here only bt_allBrand, opens the full brand list
			// without waiting for a result.
			startActivity(new Intent(this, AllBrandActivity.class));
			return;
		}
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1、2、3 选中一项，4、5、6 对应的"全部"
		switch (resultCode) {
		case 1:
			// data is read only for codes 1 to 3; a cancelled picker returns a code that falls to
			// default and changes nothing.
			styleId = ((ProductStyle) data.getSerializableExtra("ProductStyle")).styleId;
			break;
		case 2:
			groundId = ((Building) data.getSerializableExtra("Building")).buildingId;
			break;
		case 3:
			metailId = ((Material) data.getSerializableExtra("material")).getId();
			break;
		case 4:
			styleId = 0;
			break;
		case 5:
			groundId = 0;
			break;
		case 6:
			metailId = 0;
			break;
		default:
			return;
		}
		// Any filter change restarts paging at page 1 before reloading.
		current_page = 1;
		getData();
	}
}
