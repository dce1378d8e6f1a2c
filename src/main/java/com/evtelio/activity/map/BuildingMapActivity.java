/*
 * Reuses the ShopMapActivity map screen for a Building passed in the intent under "building",
 * overriding the marker point, the popup text and the navigation target.
 */
package com.evtelio.activity.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.evtelio.model.Building;
import com.evtelio.util.NaviUtils;

public class BuildingMapActivity extends ShopMapActivity{
	private Building mBuilding;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate, because the parent's onCreate calls getPoint, which
		// reads mBuilding.
		mBuilding = (Building)getIntent().getSerializableExtra("building");
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected LatLng getPoint() {
		// LatLng takes latitude first, so coordinateY is the latitude and coordinateX the
		// longitude.
		return new LatLng(mBuilding.coordinateY,mBuilding.coordinateX);
	}
	@Override
	protected void setInfoView(){
		tv_title.setText(mBuilding.buildingName);
		tv_address.setText(mBuilding.buildingAddress);

	}
	
	@Override
	public void startWebNavi(){
		LatLng start = new LatLng(mLocation.getLatitude(),mLocation.getLongitude());
		LatLng end = new LatLng(mBuilding.coordinateY,mBuilding.coordinateX);
		NaviUtils.startWebNavi(this, start, end);
	}
	
}
