/*
 * Shows one discount shop's details and its HTML poster, both fetched by the discountId passed in
 * the starting Intent. initData sends two requests, and httpResponse routes each reply by its
 * action code. The shop reply fills the text views, the logo and the distance, while the poster
 * reply loads its HTML into the WebView. discountShop is shared with the click handlers, which
 * open the map, the shop's own detail screen or the dialer, and it stays null until
 * discountHandler has parsed a reply. Each reply is handled on its own, so neither view waits on
 * the other.
 */
package com.evtelio.activity.discount;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.map.DiscountShopMapActivity;
import com.evtelio.activity.shop.ShopDetailActivity;
import com.evtelio.model.DiscountShop;
import com.evtelio.model.DiscountShopPoster;
import com.evtelio.util.LocationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 优惠商家详情
 * 
 */

public class DiscountShopDetailActivity extends BaseFragmentActivity {

	/**
	 * Defaults to 0 when the Intent has no "discountId" extra; both request paths are built from
	 * it.
	 */
	private int discountId;
	private Button btn_left,btn_right,btn_shop;
	private TextView title,tv_shop_name,tv_tel,tv_address,tv_juli,tv_shop_level,tv_brand_name,tv_style_name;
	private ImageView iv_adImg,iv_logo;
	private WebView webView;
	private DiscountShop discountShop;
	private DiscountShopPoster poster;
	private RelativeLayout rl_call,rl_address;

	/**
	 * Separate action codes let httpResponse tell the two replies apart. Each path takes the id,
	 * e.g. id 42 gives /discount/viewDiscountshop/42 and /discount/viewDiscountShopPoster/42.
	 */
	private static final int API_DISCOUNTSHOP = 1;
	private static final String ACTION_DISCOUNTSHOP = "/discount/viewDiscountshop/%d";//优惠商家详细
	private static final int API_WEBCONTENT = 2;
	private static final String ACTION_WEBCONTENT = "/discount/viewDiscountShopPoster/%d";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discountshop);
		
		// Read before initData because both URLs are built from it.
		discountId = getIntent().getIntExtra("discountId",0);
		
		initView();
		initData();
	}

	private void initData() {
		httpRequest(getDiscountUrl(),API_DISCOUNTSHOP);
		httpRequest(getWebContentUrl(),API_WEBCONTENT);
	}
	
	private String getWebContentUrl(){
		String action = String.format(ACTION_WEBCONTENT,discountId);
		StringBuffer sbUrl = new StringBuffer("http://b.shopapp.example/webService").append(action);
		return sbUrl.toString();
	}
	
	private void initView(){
		btn_left = (Button)findViewById(R.id.top_btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_right = (Button)findViewById(R.id.top_btn_right);
		btn_right.setBackgroundColor(Color.TRANSPARENT);
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.discountDetail);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);
		tv_style_name = (TextView) findViewById(R.id.tv_style_name);
		tv_shop_level = (TextView) findViewById(R.id.tv_shop_level);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiscountShopDetailActivity.this, DiscountShopMapActivity.class);
				// Hands the shop object that discountHandler set to the map screen as an extra.
				intent.putExtra("discountShop",discountShop);
				startActivity(intent);
			}
		});
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_juli = (TextView) findViewById(R.id.tv_juli);
		webView = (WebView) findViewById(R.id.webView1);
		btn_shop = (Button) findViewById(R.id.btn_shop);
		btn_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shop details are not loaded yet
				if(discountShop==null){
					return;
				}
				Intent intent = new Intent(DiscountShopDetailActivity.this,ShopDetailActivity.class);
				intent.putExtra("shopId", discountShop.shopId);
				startActivity(intent);
			}
		});
		rl_call = (RelativeLayout) findViewById(R.id.rl_call);
		rl_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shop details are not loaded yet
				if(discountShop==null){
					return;
				}
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call itself.
				Intent intent =new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+discountShop.tel));
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_WEBCONTENT:
			webContentHandler(json);
			break;
		case API_DISCOUNTSHOP:
			discountHandler(json);
			break;
		}
	}

	private void webContentHandler(String json){
		// The whole reply is parsed as a DiscountShopPoster. Gson yields null for an empty body,
		// and then the WebView is left blank.
		poster = gson.fromJson(json, DiscountShopPoster.class);
		if(poster!=null){
			// The base URL lets relative links and images in the poster HTML resolve against the
			// site. No history URL is kept.
			webView.loadDataWithBaseURL("http://b.shopapp.example", poster.webPosterContent, "text/html", "utf-8", null);
		}
	}
	
	private void discountHandler(String json){
		// Assigning the field here is what lets the shop and call buttons act.
		discountShop = gson.fromJson(json, DiscountShop.class);
		if(discountShop!=null){
			setDiscountShopViwe();
		}
	}
	
	private void setDiscountShopViwe(){
		// brandLogo is appended straight to the image path prefix, with no separator added.
		ImageLoader.getInstance().displayImage("http://img.shopapp.example/pics/uploadfiles/images"+discountShop.brandLogo, iv_logo);
		tv_shop_name.setText(discountShop.shopName);
		tv_brand_name.setText("品牌："+discountShop.brandName);
		tv_style_name.setText("风格："+discountShop.styleName);
		String level_name = "推荐认证商家";
		// Only level 1 gets the certified-shop label. Every other value, including 0, keeps the
		// default recommended label.
		if (discountShop.shopLevel==1) {
			level_name = "认证商家";
		}
		tv_shop_level.setText(level_name);
		tv_tel.setText(discountShop.tel);
		tv_address.setText(discountShop.shopAddress);
		
		// coordinateY is passed as latitude and coordinateX as longitude, in the same order as
		// mLocation's values. The integer distance is then turned into display text by getstrDis.
		int dis = LocationUtil.getIntDis(mLocation.getLatitude(),mLocation.getLongitude(), discountShop.coordinateY, discountShop.coordinateX);
		tv_juli.setText(LocationUtil.getstrDis(dis));
	}
	
	private String getDiscountUrl(){
		String action = String.format(ACTION_DISCOUNTSHOP,discountId);
		StringBuffer sbUrl = new StringBuffer("http://b.shopapp.example/webService").append(action);
		return sbUrl.toString();
	}
}
