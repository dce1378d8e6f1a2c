package com.baidu.mapapi.map;

/** Plain stand-in for Baidu's marker image (not the real SDK): remembers the drawable resource. */
public class BitmapDescriptor {
	final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}
}
