/*
 * Computes the great-circle distance between two coordinates, rounded to whole metres, and turns a
 * distance into display text.
 */
package com.evtelio.util;

/**
 * 两点间距离
 */
public class LocationUtil {

	private static final double EARTH_RADIUS = 6378137;// 地球半径，米

	/**
	 * 两个经纬度之间的距离（米）
	 */
	public static int getIntDis(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: a and b are the latitude and longitude differences in radians, and s
		// is the central angle, which the radius below scales to metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return (int) Math.round(s * EARTH_RADIUS);
	}

	/**
	 * 850 显示为 850m，1200 显示为 1.2km
	 */
	public static String getstrDis(int dis) {
		if (dis < 1000) {
			return dis + "m";
		}
		// Above 999 metres the text shows one decimal of kilometres, e.g. 1250 gives 1.25, printed
		// as 1.3km.
		return String.format("%.1fkm", dis / 1000.0);
	}
}
