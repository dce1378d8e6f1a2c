/*
 * Shows the details of one building, chosen by the "buildingId" extra. onCreate reads the id,
 * wires up the views and then requests the building record. httpResponse passes the reply to
 * buildingHandler, which reads the same JSON twice: once as a Building to fill in the name,
 * address and distance, and once for its "recommendShops" array, which becomes grid items.
 * building stays null until the reply arrives, and until then the map and "more shops" handlers
 * return early. Tapping a grid item opens the shop detail screen, using the item id as shopId.
 */
package com.evtelio.activity.building;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.map.BuildingMapActivity;
import com.evtelio.activity.shop.ListShopActivity;
import com.evtelio.activity.shop.ShopDetailActivity;
import com.evtelio.adapter.BuildingBrandAdapter;
import com.evtelio.model.BaseGridItem;
import com.evtelio.model.Building;
import com.evtelio.model.Shop;
import com.evtelio.util.LocationUtil;
import com.evtelio.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildingDetailActivity extends BaseFragmentActivity {
	private BuildingDetailActivity mActivity;
	private MyGridView mGridView;

	private LinearLayout ll_building, ll_more_shop;
	private BuildingBrandAdapter mAdapter;
	private TextView title, tv_name, tv_address, tv_distance;
	private Building building;
	/**
	 * Backs the grid adapter. buildingHandler appends to this list and notifies the adapter, so
	 * the list object itself must not be replaced.
	 */
	private List<BaseGridItem> mList = new ArrayList<BaseGridItem>();
	private static final String ACTION_BUILDING = "/building/viewBuilding/%d";
	private LinearLayout layout_navigator;
	private static final int API_BUILDING = 1;
	private Button btn_top_left;
	private int buildingId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glk_view_building);
		// Falls back to 0 when the extra is missing, and that 0 is still formatted into the
		// request path.
		buildingId = getIntent().getIntExtra("buildingId", 0);
		// Keeps a reference to this activity so the anonymous listeners can build intents.
		mActivity = this;
		initView();
		initData();
	}

	private void initData() {
		httpRequest(getBuildingUrl(), API_BUILDING);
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
		title.setText(R.string.buildingDetail);
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);

		ll_building = (LinearLayout) findViewById(R.id.ll_building);
		ll_building.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (building == null) {
					return;
				}
				Intent intent = new Intent(mActivity,
						BuildingMapActivity.class);
				intent.putExtra("building", building);
				startActivity(intent);
			}
		});

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_distance = (TextView) findViewById(R.id.tv_distance);

		ll_more_shop = (LinearLayout) findViewById(R.id.ll_more_shop);
		ll_more_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (building == null) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("buildingId", buildingId);
				intent.putExtra("buildingName", building.buildingName);
				intent.setClass(mActivity, ListShopActivity.class);
				startActivity(intent);
			}
		});

		mGridView = (MyGridView) findViewById(R.id.gv_glk_building);
		mGridView.setFocusable(false);
		mAdapter = new BuildingBrandAdapter(this, mList);

		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, ShopDetailActivity.class);
				// The adapter's item id is passed as shopId, narrowed from long to int.
				intent.putExtra("shopId", (int) id);
				startActivity(intent);

			}

		});

	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_BUILDING:
			buildingHandler(json);
			break;
		}
	}

	private void buildingHandler(String json) {
		// gson is inherited from the base class. The header fields are filled only when parsing
		// gives a non-null building.
		building = gson.fromJson(json, Building.class);
		if (building != null) {
			setBuilding();
		}

		List<Shop> list = null;
		try {
			// If "recommendShops" is missing or malformed, a JSONException is printed and list
			// stays null, so the grid keeps whatever it already shows.
			JSONObject object = new JSONObject(json);
			list = gson.fromJson(object.getString("recommendShops"),
					new TypeToken<List<Shop>>() {
					}.getType());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Items are appended, not replaced, so a repeated response adds its shops after the
		// existing ones.
		if (list != null && list.size() > 0) {
			mList.addAll(getGridItemList(list));
			mAdapter.notifyDataSetChanged();
		}
	}

	private List<BaseGridItem> getGridItemList(List<Shop> shops) {
		List<BaseGridItem> list = new ArrayList<BaseGridItem>();
		for (Shop s : shops) {
			BaseGridItem item = new BaseGridItem();
			// shopId becomes the grid id, shopName the label and brandLogo the photo.
			item.id = s.shopId;
			item.name = s.shopName;
			item.photo = s.brandLogo;
			list.add(item);
		}
		return list;
	}

	private void setBuilding() {
		tv_name.setText(building.buildingName);
		tv_address.setText(building.buildingAddress);
		// coordinateY is passed as the latitude and coordinateX as the longitude, in the same
		// order as the device position. The integer distance is then turned into display text by
		// getstrDis.
		int dis = LocationUtil
				.getIntDis(mLocation.getLatitude(), mLocation.getLongitude(),
						building.coordinateY, building.coordinateX);
		tv_distance.setText(LocationUtil.getstrDis(dis));
	}

	private String getBuildingUrl() {
		// The %d slot takes buildingId, so for example 42 gives "/building/viewBuilding/42".
		String url = String.format(ACTION_BUILDING, buildingId);
		return new StringBuffer("http://api.furniture.example/webService").append(url).toString();
	}

}
