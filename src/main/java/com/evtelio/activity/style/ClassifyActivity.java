/*
 * Lets the user pick a product category from a list fetched from the web service and returns the
 * choice to the caller. The inherited setup calls initView and initData, and initData starts the
 * request. The response reaches categoryHandler through httpResponse, and categoryHandler fills
 * the inherited mList with id/name maps. A click sends the chosen map's id and name back with
 * RESULT_OK and closes the screen.
 */
package com.evtelio.activity.style;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.model.ProductCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类
 * 
 */
public class ClassifyActivity extends StyleActivity {

	/**
	 * Request code that httpResponse matches to send the category response to categoryHandler.
	 */
	private final static int API_PRODUCTCATEGORY = 2;
	private final static String ACTION_PRODUCTCATEGORY = "/product/listCategoriesOfStyle/36";// 获取分类

	@Override
	public void initView() {
		super.initView();

		title.setText("分类");

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) adapterView
						.getItemAtPosition(position);

				Intent intent = new Intent();
				// The "id" string is parsed back to an int, so the leading "全部" row gives 0.
				intent.putExtra("classifyId", Integer.valueOf(map.get("id")));
				intent.putExtra("classifyName", map.get("name").toString());
				setResult(RESULT_OK, intent);

				finish();
			}
		});
	}

	@Override
	public void initData() {
		StringBuffer requestUrl = new StringBuffer("http://b.mall.example/webService")
				.append(ACTION_PRODUCTCATEGORY);

		httpRequest(requestUrl.toString(), API_PRODUCTCATEGORY);
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);

		switch (action) {
		case API_PRODUCTCATEGORY:
			categoryHandler(json);
			break;

		default:
			break;
		}
	}

	/**
	 * 加载分类数据
	 */
	private void categoryHandler(String json) {
		List<ProductCategory> list = gson.fromJson(json,
				new TypeToken<List<ProductCategory>>() {
				}.getType());

		// The "全部" row with id "0" is added only when the server returns at least one category, so
		// an empty response leaves the list empty.
		if (list != null && list.size() > 0) {
			mList.add(firstMap());
			mList.addAll(getMap(list));

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取第一个Map
	 */
	private Map<String, String> firstMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "0");
		map.put("name", "全部");

		return map;

	}

	/**
	 * 加载分类map
	 */
	private Collection<? extends Map<String, String>> getMap(
			List<ProductCategory> list) {
		// A local list, separate from the inherited mList, which the caller appends in one step.
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

		for (ProductCategory productCategory : list) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(productCategory.productCategoryId));
			map.put("name", productCategory.categoryName);

			mList.add(map);
		}

		return mList;
	}

}
