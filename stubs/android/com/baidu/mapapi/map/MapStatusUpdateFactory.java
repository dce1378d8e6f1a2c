package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Plain stand-in for Baidu's map status change factory (not the real SDK). */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(zoom, null);
	}

	public static MapStatusUpdate newLatLng(LatLng center) {
		return new MapStatusUpdate(null, center);
	}
}
