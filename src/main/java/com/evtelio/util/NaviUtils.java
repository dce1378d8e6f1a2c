/*
 * Builds a Baidu Maps web direction URL for driving between two LatLng points and opens it with an
 * ACTION_VIEW intent. startNavi only delegates to the web variant, so every call ends in the
 * browser page.
 */
package com.evtelio.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

/**
 * 从起点到终点的驾车路线（百度地图网页版）
 */
public class NaviUtils {

	public static void startNavi(Context context, LatLng start, LatLng end) {
		startWebNavi(context, start, end);
	}

	public static void startWebNavi(Context context, LatLng start, LatLng end) {
		// Each latlng part puts latitude before longitude, and the name parts label the start
		// point and the destination on the page.
		String url = new StringBuffer("http://api.map.baidu.com/direction?origin=latlng:")
				.append(start.latitude).append(",").append(start.longitude).append("|name:我的位置")
				.append("&destination=latlng:").append(end.latitude).append(",").append(end.longitude)
				.append("|name:目的地&mode=driving&output=html&src=com.evtelio").toString();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
