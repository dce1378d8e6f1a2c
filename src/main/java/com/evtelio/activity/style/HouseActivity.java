/*
 * Single-choice list of housing types that returns the tapped row's index and label to the caller.
 * Subclasses replace key, titleName and names to reuse it for other lists.
 */
package com.evtelio.activity.style;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

/**
 * 户型（产品的适用住房）
 * 
 */
public class HouseActivity extends StyleActivity {

	/**
	 * 返回 key + "Id" 和 key + "Name"
	 */
	protected String key = "house";
	protected String titleName = "户型";
	/**
	 * 行号就是 id："全部"为 0，其余同 ProductDetailActivity 的 applicationArea
	 */
	protected String[] names = { "全部", "首套住房", "改善型住房", "别墅型住房" };

	@Override
	public void initView() {
		super.initView();

		title.setText(titleName);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Position doubles as the id, so the order of names is part of the result; tapping
				// the third row returns houseId 2.
				intent.putExtra(key + "Id", position);
				intent.putExtra(key + "Name", names[position]);

				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// One map with a single "name" entry per row, in the order of names.
		for (String name : names) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", name);
			mList.add(map);
		}
		mAdapter.notifyDataSetChanged();
	}
}
