package com.baidu.location;

/** Plain stand-in for Baidu's location fix (not the real SDK): a latitude, a longitude and a radius. */
public class BDLocation {
	private double mLatitude;
	private double mLongitude;
	private float mRadius;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	/**
	 * This always gives 0 here, because nothing sets mRadius; Baidu's fixes carry their accuracy
	 * radius.
	 */
	public float getRadius() {
		return mRadius;
	}
}
