package com.baidu.location;

/** Plain stand-in for Baidu's location listener (not the real SDK). */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
