package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Plain stand-in for a marker on Baidu's map (not the real SDK). */
public class Marker {
	private final LatLng mPosition;

	Marker(MarkerOptions options) {
		mPosition = options.mPosition;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
