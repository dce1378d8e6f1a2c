/*
 * Reuses the ShopMapActivity map screen for a DiscountShop passed in the intent under
 * "discountShop". It overrides the marker point, the popup title and address, and the navigation
 * end point.
 */
package com.evtelio.activity.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.evtelio.model.DiscountShop;
import com.evtelio.util.NaviUtils;

/**
 * 优惠显示地图
 *
 */
public class DiscountShopMapActivity extends ShopMapActivity{
	private DiscountShop discountShop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is read before super.onCreate because the parent's onCreate calls getPoint and
		// therefore needs discountShop already set.
		discountShop = (DiscountShop)getIntent().getSerializableExtra("discountShop");
		super.onCreate(savedInstanceState);
	}
	@Override
	protected LatLng getPoint() {
		// coordinateY is passed as the latitude and coordinateX as the longitude.
		return new LatLng(discountShop.coordinateY,discountShop.coordinateX);
	}
	@Override
	protected void setInfoView(){
		tv_title.setText(discountShop.shopName);
		tv_address.setText(discountShop.shopAddress);

	}
	
	@Override
	public void startWebNavi(){
		LatLng start = new LatLng(mLocation.getLatitude(),mLocation.getLongitude());
		LatLng end = new LatLng(discountShop.coordinateY,discountShop.coordinateX);
		NaviUtils.startWebNavi(this, start, end);
	}

	
}
