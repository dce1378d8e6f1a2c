/*
 * Shows a splash screen that fades in over two seconds and, when the fade starts, requests two
 * advertisement lists by position, the newest ads and version info. It also starts push
 * registration if the device is not yet bound. Each response is stored on mApplication and counted
 * in httpResponse. When the fourth counted response arrives, the screen opens MainActivity and
 * finishes, unless a tap on the layout already did so.
 */
package com.evtelio.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.util.PushUtils;

public class Welcome extends BaseFragmentActivity {

	private AlphaAnimation start_anima;
	View view;
	private LinearLayout layout;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_main, null);
		setContentView(view);
		layout = (LinearLayout) findViewById(R.id.layout);
		// Tapping opens MainActivity early and finishes this screen, so the redirect after the
		// fourth response does not open it again.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Welcome.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Push work starts only when PushUtils reports no existing binding, using the API key read
		// from the manifest metadata entry named here.
		if(!PushUtils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(), 0, PushUtils.getMetaValue(this, "com.baidu.lbsapi.API_KEY"));
		}
		initView();
	}
	
	private void initView() {
		// The view starts at 30% opacity and reaches full opacity after 2000 ms.
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(2000);// 设置动画显示时间
		view.startAnimation(start_anima);
		// The requests are sent from onAnimationStart, so they run alongside the fade.
		// onAnimationEnd is empty, so the redirect depends only on the responses arriving, not on
		// the animation finishing.
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			
		

			@Override
			public void onAnimationStart(Animation animation) {
				
				httpRequest(getAdvertisementUrl(TOP_ADVERTISEMENT),TOP_ADVERTISEMENT);
				httpRequest(getAdvertisementUrl(RECOMMEND_ADVERTISEMENT),RECOMMEND_ADVERTISEMENT);
				httpRequest("http://b.server.example/webService" + ACTION_LIST_NEWADDS,API_LIST_NEWADDS);
				httpRequest("http://b.server.example/webService" + ACTION_VERSION,API_VERSION);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}
	/**
	 * Counts responses whose action is one of the four requested codes; any other action falls to
	 * default and is not counted.
	 */
	private int count;
	
	@Override
	protected void httpResponse(String result, int action) {
		// The base handling runs first, then the result is stored on the application object.
		super.httpResponse(result, action);
		switch (action) {
		case TOP_ADVERTISEMENT:
			mApplication.setTopAdvertisementUrl(result);
			count++;
			break;
		case RECOMMEND_ADVERTISEMENT:
			mApplication.setRecomendAdvertisementUrl(result);
			count++;
			break;
		case API_LIST_NEWADDS:
			mApplication.setSpecialAdvertisementUrl(result);
			count++;
			break;
		case API_VERSION:
			mApplication.setVersionInfo(result);
			count++;
			break;
		default:
			break;
		}
		// Redirects once the fourth counted response arrives, unless a tap already did.
		if(count == 4 && !isFinishing()){
			redirectTo();
		}
	}

	/**
	 * Calling finish removes the splash from the back stack, so pressing back in MainActivity does
	 * not return here.
	 */
	protected void redirectTo() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	private static final String ACTION_VERSION = "/version/getVersionInfo"; 
	private static final String ACTION_LISTBYPOSITION = "/advertisement/listbyposition/%d/%d/%d";
	private static final String ACTION_LIST_NEWADDS = "/advertisement/listnewaddsV2";
	private static final int TOP_ADVERTISEMENT = 1;
	private static final int RECOMMEND_ADVERTISEMENT = 2;
	private static final int  SPECIAL_ADVERTISEMENT = 3;
	/**
	 * These action codes, 32 and 16, differ from the ad positions 1 and 2, so each response
	 * matches exactly one switch case.
	 */
	private static final int API_LIST_NEWADDS = 32;
	private static final int API_VERSION = 16;

	/**
	 * Example: adPosition 1 with current_page 1 gives "/advertisement/listbyposition/1/1/4"
	 * appended to the web service base. The last value is fixed at 4.
	 */
	private String getAdvertisementUrl(int adPosition){
		String url = String.format(ACTION_LISTBYPOSITION, adPosition, current_page, 4);
		return new StringBuffer("http://b.server.example/webService").append(url).toString();
	}
	

}
