package com.baidu.android.pushservice;

import android.content.Context;

/** Plain stand-in for Baidu's push service (not the real SDK): starting it does nothing. */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
