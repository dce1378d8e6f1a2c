/*
 * Lets the user pick a material from constants fetched from the web service and returns the choice
 * to the caller. initData sends the request, and httpResponse routes the reply to metailHadnler.
 * metailHadnler appends a "全部" row with id 0, then one id/name map per constant, to the inherited
 * list. A click sends back metailId and metailName with RESULT_OK and closes the screen.
 */
package com.evtelio.activity.style;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.model.ProductConstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 材质
 * 
 */
public class MetailActivity extends StyleActivity {

	public final static String ACTION_LIST_METAIL = "/product/listProductConstantsOfField/1";
	/**
	 * Request code passed back to httpResponse to select metailHadnler.
	 */
	public final static int API_LIST_METAIL = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();

		title.setText("材质");

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) adapterView
						.getItemAtPosition(position);

				Intent intent = new Intent();
				// Parses the row's id string, so choosing "全部" returns 0.
				intent.putExtra("metailId",
						Integer.valueOf(map.get("id").toString()));
				intent.putExtra("metailName", map.get("name").toString());

				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		StringBuffer requestUrl = new StringBuffer("http://b.mall.example/webService").append(
				ACTION_LIST_METAIL);
		httpRequest(requestUrl.toString(), API_LIST_METAIL);
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LIST_METAIL:
			metailHadnler(json);
			break;

		default:
			break;
		}
	}

	/**
	 * 加载材质数据
	 */
	private void metailHadnler(String json) {
		List<ProductConstant> list = gson.fromJson(json,
				new TypeToken<List<ProductConstant>>() {
				}.getType());

		// A null or empty response adds nothing, not even the "全部" row, because
		// getProductStyleList builds that row.
		if (list != null && list.size() > 0) {
			mList.addAll(getProductStyleList(list));
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取材质数据
	 */
	private Collection<? extends Map<String, String>> getProductStyleList(
			List<ProductConstant> list) {
		// A local list that shadows the inherited field of the same name.
		List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "全部");
		map.put("id", String.valueOf(0));
		mList.add(map);

		for (ProductConstant style : list) {
			map = new HashMap<String, String>();
			map.put("name", style.constantName);
			map.put("id", String.valueOf(style.constantId));
			mList.add(map);
		}

		return mList;
	}
}
