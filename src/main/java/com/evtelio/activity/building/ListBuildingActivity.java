/*
 * Lists buildings near the current location in a pull-to-refresh grid. getData shows a progress
 * dialog on the first load only and requests buildings for the device's latitude and longitude.
 * buildingHandler stops the refresh indicator and reads totalCount and the "data" array. It then
 * turns each Building into a BuildingItem with a computed distance and sorts the combined list. A
 * pull clears the list and repeats the request. Tapping a cell opens BuildingDetailActivity with
 * that item's building id.
 */
package com.evtelio.activity.building;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.GridViewBuildingAdapter;
import com.evtelio.model.Building;
import com.evtelio.model.BuildingItem;
import com.evtelio.model.WuDiModel;
import com.evtelio.util.LocationUtil;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListBuildingActivity extends BaseFragmentActivity {
	private ListBuildingActivity mActivity;
	private PullToRefreshGridView mPullGridView;
	private GridView mGridView;

	private GridViewBuildingAdapter mAdapter;
	private TextView title;
	/**
	 * Shared with the adapter and changed in place: cleared on a pull, then appended to and sorted
	 * when a response arrives.
	 */
	private ArrayList<BuildingItem> mList = new ArrayList<BuildingItem>();

	private static final String ACTION_LISTBUILDING = "/building/listBuildingsByDistance/%s/%s";

	private static final int API_LISTBUILDING = 1;

	private WuDiModel model;
	private Button btn_top_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_gd);
		mActivity = this;
		initView();
		getData();
	}

	private void getData() {
		// isFirst is inherited. Clearing it means later loads from a pull show no dialog.
		if (isFirst) {
			isFirst = false;
			mProgressDialog = getDefaultDialog(R.string.getMessage);
			mProgressDialog.show();
		}
		httpRequest(getBuildingUrl(), API_LISTBUILDING);
	}

	private void initView() {

		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.glk_menu3);
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);

		mPullGridView = (PullToRefreshGridView) findViewById(R.id.gv_glk_brand);
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				refersh();
			}

		});
		mGridView = mPullGridView.getRefreshableView();
		mAdapter = new GridViewBuildingAdapter(this, mList);

		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity,
						BuildingDetailActivity.class);
				// position indexes mList, the same list the adapter shows, so the sorted order on
				// screen matches the id that is sent.
				intent.putExtra("buildingId", mList.get(position).id);
				startActivity(intent);

			}

		});

	}

	protected void refersh() {
		// Clearing before the request empties the grid while waiting, so the new reply is not
		// appended after the old entries.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LISTBUILDING:
			buildingHandler(json);
			break;
		}
	}

	private void buildingHandler(String json) {
		// The refresh indicator is stopped first, so it ends even when the parsing below fails.
		mPullGridView.onRefreshComplete();
		List<Building> list = null;
		try {
			JSONObject object = new JSONObject(json);
			// The inherited getTotalPageCount works from the totalCount set here. If "totalCount"
			// or "data" is missing, the exception leaves list null and nothing is added.
			totalCount = object.getInt("totalCount");
			totalPageCount = getTotalPageCount();
			list = gson.fromJson(object.getString("data"),
					new TypeToken<List<Building>>() {
					}.getType());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			mList.addAll(getBuildItems(list));
			// The whole list is sorted by BuildingItem's natural ordering after each append.
			Collections.sort(mList);
			mAdapter.notifyDataSetChanged();
		}
	}

	private List<BuildingItem> getBuildItems(List<Building> buildings) {
		List<BuildingItem> list = new ArrayList<BuildingItem>();
		for (Building building : buildings) {
			BuildingItem item = new BuildingItem();
			// dis keeps the numeric distance next to the formatted text. coordinateY is passed as
			// the latitude and coordinateX as the longitude.
			int dis = LocationUtil.getIntDis(mLocation.getLatitude(),
					mLocation.getLongitude(), building.coordinateY,
					building.coordinateX);
			item.dis = dis;
			item.distance = LocationUtil.getstrDis(dis);
			item.photo = building.buildingPic;
			item.name = building.buildingName;
			item.id = building.buildingId;
			list.add(item);
		}
		return list;
	}

	private String getBuildingUrl() {
		// Latitude comes before longitude. For example, 31.2 and 121.5 give
		// "/building/listBuildingsByDistance/31.2/121.5".
		String url = String.format(ACTION_LISTBUILDING,
				String.valueOf(mLocation.getLatitude()),
				String.valueOf(mLocation.getLongitude()));
		return new StringBuffer("http://api.furniture.example/webService").append(url).toString();
	}

}
