/*
 * Reads two push-related settings: a bind flag stored in the app's shared preferences and a string
 * from the application's meta-data in the manifest.
 */
package com.evtelio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evtelio.activity.common.BaseFragmentActivity;

/**
 * 推送相关
 */
public class PushUtils {

	/**
	 * 是否已记录推送绑定
	 */
	public static boolean hasBind(Context context) {
		// Returns false when the bind_flag key was never written, and reads the same preferences
		// file that BaseFragmentActivity names.
		return context.getSharedPreferences(BaseFragmentActivity.PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getBoolean("bind_flag", false);
	}

	/**
	 * 读取 AndroidManifest.xml 中 application 的 meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails the caller gets null rather than an exception.
			return null;
		}
	}
}
