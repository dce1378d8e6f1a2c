package com.baidu.mapapi.map;

/** Plain stand-in for Baidu's marker image factory (not the real SDK). */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
