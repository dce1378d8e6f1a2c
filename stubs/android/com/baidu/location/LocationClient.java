package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for Baidu's location device (not the real SDK): start() reports one fix to the
 * listeners at once: the system property baidu.location ("lat,lng"), else lat 31.2304, lng 121.4737.
 */
public class LocationClient {
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		String[] latLng = System.getProperty("baidu.location", "31.2304,121.4737").split(",");
		BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(latLng[0].trim()));
		location.setLongitude(Double.parseDouble(latLng[1].trim()));
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}

	/**
	 * This is empty because start() sends its one fix synchronously; Baidu's client ends its
	 * running location updates here.
	 */
	public void stop() {
	}
}
