package com.baidu.mapapi.map;

/** Plain stand-in for Baidu's my-location data (not the real SDK). */
public class MyLocationData {
	final double latitude;
	final double longitude;
	/**
	 * Accuracy and direction are never drawn here; Baidu's layer shows them as a circle and an
	 * arrow.
	 */
	final float accuracy;
	final float direction;

	MyLocationData(Builder builder) {
		latitude = builder.mLatitude;
		longitude = builder.mLongitude;
		accuracy = builder.mAccuracy;
		direction = builder.mDirection;
	}

	public static class Builder {
		private double mLatitude, mLongitude;
		private float mAccuracy, mDirection;

		public Builder accuracy(float accuracy) {
			mAccuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			mDirection = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			mLatitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			mLongitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
