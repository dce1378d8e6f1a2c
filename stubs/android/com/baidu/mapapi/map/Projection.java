package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Plain stand-in for Baidu's map projection (not the real SDK): a linear projection around the map
 * centre, 256 * 2^zoom pixels per 360 degrees, the centre at the middle of the MapView.
 */
public class Projection {
	private final BaiduMap mMap;

	Projection(BaiduMap map) {
		mMap = map;
	}

	/**
	 * Every degree of latitude gets the same spacing here, unlike on Baidu's Mercator map.
	 */
	private double scale() {
		return 256 * Math.pow(2, mMap.mZoom) / 360;
	}

	public Point toScreenLocation(LatLng point) {
		double s = scale();
		return new Point((int) Math.round(mMap.mMapView.getWidth() / 2.0 + (point.longitude - mMap.mCenter.longitude) * s),
				(int) Math.round(mMap.mMapView.getHeight() / 2.0 - (point.latitude - mMap.mCenter.latitude) * s));
	}

	public LatLng fromScreenLocation(Point point) {
		double s = scale();
		return new LatLng(mMap.mCenter.latitude - (point.y - mMap.mMapView.getHeight() / 2.0) / s,
				mMap.mCenter.longitude + (point.x - mMap.mMapView.getWidth() / 2.0) / s);
	}
}
