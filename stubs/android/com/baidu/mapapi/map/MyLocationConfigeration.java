package com.baidu.mapapi.map;

/** Plain stand-in for Baidu's my-location layer settings (not the real SDK). */
public class MyLocationConfigeration {
	/**
	 * Only NORMAL exists here; Baidu's enum also has FOLLOWING and COMPASS.
	 */
	public enum LocationMode {
		NORMAL
	}

	final LocationMode locationMode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
