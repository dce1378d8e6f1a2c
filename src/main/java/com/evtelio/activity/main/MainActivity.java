/*
 * Home screen with a sliding drawer menu, three advertisement grids built from JSON the
 * application already holds, shortcut buttons to the list screens, and a check for a newer app
 * version. onCreate creates the drawer before the views. onResume updates the drawer's login
 * header from the member the base onResume has just reloaded. The three grids share one item
 * listener that opens the tapped campaign, and the buttons share onClick.
 */
package com.evtelio.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtelio.R;
import com.evtelio.activity.campaign.CampaignActivity;
import com.evtelio.activity.cashback.ListCashbackActivity;
import com.evtelio.activity.clearence.ListClearenceActivity;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.discount.ListDiscountshopActivity;
import com.evtelio.activity.recommend.ListRecommendActivity;
import com.evtelio.activity.search.SearchActivity;
import com.evtelio.adapter.MainGridViewAdapter;
import com.evtelio.model.Advertisement;
import com.evtelio.model.BaseGridItem;
import com.evtelio.model.VersionInfo;
import com.evtelio.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：抽屉菜单、欢迎页取到的广告、各列表入口，有新版本时提示下载
 * 
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btn_top_left;
	private TextView title;
	private DrawerView mDrawerView;
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// The drawer must exist before onResume, which updates it every time the screen returns.
		mDrawerView = new DrawerView(this);
		mSlidingMenu = mDrawerView.initSlidingMenu();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// Must run first: it reloads mMember, which the branch below reads.
		super.onResume();
		// 登录或退出后回到首页，更新抽屉的登录头
		if (mMember != null) {
			mDrawerView.setLoginButtonNotClickable(mMember.memberName);
			mDrawerView.setMyInfoMenu();
		} else {
			mDrawerView.setLoginButtonClickable();
			mDrawerView.setLoginMenu();
		}
	}

	private void initView() {
		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setText("菜单");
		btn_top_left.setOnClickListener(this);
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.glk_menu1);
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);

		findViewById(R.id.bt_clearence).setOnClickListener(this);
		findViewById(R.id.bt_discount).setOnClickListener(this);
		findViewById(R.id.bt_cashback).setOnClickListener(this);
		findViewById(R.id.bt_recommend).setOnClickListener(this);
		findViewById(R.id.bt_search).setOnClickListener(this);
	}

	private void initData() {
		// The JSON is read from the application; this screen makes no network request for it.
		initAdvertisements(R.id.gv_top, mApplication.getTopAdvertisementUrl());
		initAdvertisements(R.id.gv_recommend, mApplication.getRecomendAdvertisementUrl());
		initAdvertisements(R.id.gv_special, mApplication.getSpecialAdvertisementUrl());
		checkVersion();
	}

	/**
	 * 广告显示在格子里，格子的 id 是广告的活动 id
	 */
	private void initAdvertisements(int resId, String json) {
		// Gson returns null for a null or empty string, which leaves the grid empty instead of
		// failing.
		List<Advertisement> ads = gson.fromJson(json, new TypeToken<List<Advertisement>>() {
		}.getType());
		List<BaseGridItem> list = new ArrayList<BaseGridItem>();
		if (ads != null) {
			for (Advertisement ad : ads) {
				BaseGridItem item = new BaseGridItem();
				item.id = ad.campaignId;
				item.name = ad.title;
				item.photo = ad.photo;
				list.add(item);
			}
		}
		// resId must name a MyGridView in activity_home, or the cast fails.
		MyGridView gridView = (MyGridView) findViewById(resId);
		gridView.setAdapter(new MainGridViewAdapter(this, list));
		// All three grids use this activity's onItemClick.
		gridView.setOnItemClickListener(this);
	}

	private void checkVersion() {
		// A null result, for example from missing version JSON, skips the prompt.
		final VersionInfo info = gson.fromJson(mApplication.getVersionInfo(), VersionInfo.class);
		// Stays 0 if the package lookup fails, so any remote versionCode above 0 then triggers the
		// prompt.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Strictly greater: installed 5 against remote 6 prompts, 6 against 6 does not.
		if (info != null && info.versionCode > versionCode) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("发现新版本 " + info.versionName);
			builder.setMessage(info.content);
			builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Hands downloadUrl to whichever app handles ACTION_VIEW for it.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl)));
				}
			});
			// A null listener just closes the dialog.
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_btn_left:
			// Returns early, so the shared startActivity below is skipped.
			mSlidingMenu.showMenu();
			return;
		case R.id.bt_clearence:
			intent.setClass(this, ListClearenceActivity.class);
			break;
		case R.id.bt_discount:
			intent.setClass(this, ListDiscountshopActivity.class);
			break;
		case R.id.bt_cashback:
			intent.setClass(this, ListCashbackActivity.class);
			break;
		case R.id.bt_recommend:
			intent.setClass(this, ListRecommendActivity.class);
			break;
		case R.id.bt_search:
			intent.setClass(this, SearchActivity.class);
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CampaignActivity.class);
		// The grid item id, narrowed to int, is sent as campaignId.
		intent.putExtra("campaignId", (int) id);
		startActivity(intent);
	}
}
