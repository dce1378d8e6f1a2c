/*
 * Process-wide state holder. onCreate records the instance for getInstance, sets up ImageLoader
 * with its defaults before any adapter calls displayImage, and starts a location client whose
 * listener overwrites mLocation with each fix. The logged-in member and the advertisement and
 * version strings are plain fields that other screens set and read. Nothing here persists them, so
 * they last only as long as the process.
 */
package com.evtelio.application;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evtelio.model.Member;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 保存登录会员、当前位置和欢迎页取到的广告、版本信息（原始 JSON）。
 */
public class EvtelioApplication extends Application {

	/**
	 * Set in onCreate; until the application object is created, getInstance returns null.
	 */
	private static EvtelioApplication mInstance;

	/**
	 * Null until setMember is called, so readers treat null as no member logged in.
	 */
	private Member mMember;
	/**
	 * Null until the first fix arrives, so readers must check for null; each update replaces the
	 * previous location rather than merging with it.
	 */
	private BDLocation mLocation;
	private LocationClient mLocationClient;
	private String topAdvertisementUrl;
	private String recomendAdvertisementUrl;
	private String specialAdvertisementUrl;
	private String versionInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Must run before any displayImage call; the adapters call ImageLoader.getInstance() and
		// rely on this setup.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		initLocation();
	}

	/**
	 * 定位，结果保存在 mLocation
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mLocation = location;
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for coordinates in the bd09ll system, so the stored latitude and longitude are in
		// that system.
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		// The option is set before start so the first request already uses it.
		mLocationClient.start();
	}

	public static EvtelioApplication getInstance() {
		return mInstance;
	}

	public Member getMember() {
		return mMember;
	}

	public void setMember(Member member) {
		this.mMember = member;
	}

	public BDLocation getLocation() {
		return mLocation;
	}

	public String getTopAdvertisementUrl() {
		return topAdvertisementUrl;
	}

	public void setTopAdvertisementUrl(String topAdvertisementUrl) {
		this.topAdvertisementUrl = topAdvertisementUrl;
	}

	public String getRecomendAdvertisementUrl() {
		return recomendAdvertisementUrl;
	}

	public void setRecomendAdvertisementUrl(String recomendAdvertisementUrl) {
		this.recomendAdvertisementUrl = recomendAdvertisementUrl;
	}

	public String getSpecialAdvertisementUrl() {
		return specialAdvertisementUrl;
	}

	public void setSpecialAdvertisementUrl(String specialAdvertisementUrl) {
		this.specialAdvertisementUrl = specialAdvertisementUrl;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}
}
