/*
 * Lets the user pick a building sorted by distance from the current location and returns it to the
 * caller. initData builds the request from the latitude and longitude of mLocation.
 * buildingHandler reads the paging total and the building array from the response, turns each
 * building into an id/name map after a "全部" row with id 0, and appends them to the inherited list.
 * A click parses the chosen row into groundId and groundName and finishes with RESULT_OK.
 */
package com.evtelio.activity.style;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.model.Building;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场
 * 
 */
public class GroundActivity extends StyleActivity {

	private final static int API_LISTBUILDING = 1;
	private final static String ACTION_LISTBUILDING = "/building/listBuildingsByDistance/%s/%s";// 查询广场

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		super.initView();

		title.setText("广场");

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) adapterView
						.getItemAtPosition(position);

				Intent intent = new Intent();
				intent.putExtra("groundId",
						Integer.valueOf(map.get("id").toString()));
				intent.putExtra("groundName", map.get("name").toString());

				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		httpRequest(getBuildingUrl(), API_LISTBUILDING);
	}

	private String getBuildingUrl() {
		// The coordinates become strings before formatting. Example: latitude 31.23 and longitude
		// 121.47 give "/building/listBuildingsByDistance/31.23/121.47".
		String url = String.format(ACTION_LISTBUILDING, String.valueOf(mLocation.getLatitude()), String.valueOf(mLocation.getLongitude()));
		StringBuffer sb = new StringBuffer("http://b.mall.example/webService").append(url);

		return sb.toString();
	}

	@Override
	protected void httpResponse(String json, int action) {
		switch (action) {
		case API_LISTBUILDING:
			buildingHandler(json);
			break;

		default:
			break;
		}
	}

	/**
	 * 接收广场数据
	 */
	private void buildingHandler(String json) {
		List<Building> list = null;

		try {
			JSONObject object = new JSONObject(json);
			// totalCount is read before the data array, so a missing totalCount throws before
			// parsing and leaves list null. totalPageCount is then worked out from it by the
			// inherited getTotalPageCount.
			totalCount = object.getInt("totalCount");
			totalPageCount = getTotalPageCount();
			list = gson.fromJson(object.getString("data"),
					new TypeToken<List<Building>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (list != null && list.size() > 0) {
			mList.addAll(getBuildingList(list));
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取广场数据List
	 */
	private List<Map<String, String>> getBuildingList(List<Building> buildings) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		Map<String, String> map = new HashMap<String, String>();

		map.put("name", "全部");
		map.put("id", String.valueOf(0));
		list.add(map);

		for (Building building : buildings) {
			map = new HashMap<String, String>();
			map.put("name", building.buildingName);
			map.put("id", String.valueOf(building.buildingId));

			list.add(map);
		}

		return list;
	}
}
