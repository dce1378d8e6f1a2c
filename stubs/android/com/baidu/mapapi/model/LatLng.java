package com.baidu.mapapi.model;

/** Plain stand-in for Baidu's map coordinate (not the real SDK): a latitude/longitude pair. */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
