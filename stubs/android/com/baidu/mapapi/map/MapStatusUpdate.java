package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Plain stand-in for Baidu's map status change (not the real SDK): a new zoom or a new centre. */
public class MapStatusUpdate {
	final Float mZoom;
	final LatLng mCenter;

	MapStatusUpdate(Float zoom, LatLng center) {
		mZoom = zoom;
		mCenter = center;
	}
}
