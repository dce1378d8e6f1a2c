/*
 * Shows one product and its shop, fetched in a single request by the product id passed in the
 * intent. From here the user can dial the shop, open it on a map, or collect and uncollect the
 * product. onCreate reads the extras, builds the views and then sends the request, and
 * httpResponse hands each reply to a handler chosen by request code. The top-right text works as a
 * toggle: collect() and cancelCollect() each relabel it and replace its click listener, and each
 * successful reply switches it to the other mode. shop stays null until the product reply is
 * parsed, so the map and call actions do nothing before then.
 */
package com.evtelio.activity.product;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.map.ShopMapActivity;
import com.evtelio.model.Product;
import com.evtelio.model.Shop;
import com.evtelio.util.LocationUtil;
import com.evtelio.util.NaviUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情页面
 *
 */
public class ProductDetailActivity extends BaseFragmentActivity {
	
	private TextView tv_ground;
	//收藏布局
	private LinearLayout shoucang_layout,layout_shop;
	//	商品的图片
	private  ImageView  imageView1;
	//商品名,价值范围,应用领域，商家名，商家级别，主营品牌，商家地址，商家电话
	private TextView 
				tv_productName,
				tv_priceRange,
				tv_applicationArea,
				tv_shopName,
				tv_shopLevel,
				tv_brandName,
				tv_shopAddress,
				tv_tel
	,tv_7//材料
	,tv_8//风格
	,tv_9//规格
	;
	private Button btn_top_left;
	private TextView	title	,
				tv_top_right;
	private RelativeLayout rl_call;
	
	private LinearLayout ll_location,ll_navigator;
	private WebView tv_10;//产品详情
	//距离
	private TextView textView6;
	
	private static final int API_PRODUCT = 1;
	private static final String ACTION_PRODUCT = "/product/viewProduct/%d";
	
	private static final int API_COLLECT_PRODUCT = 2;
	private static final String ACTION_COLLECT_PRODUCT = "/product/collectProduct/%d/%d";
	
	private static final int API_CANCEL_COLLECT = 3;
	private static final String ACTION_CANCEL_COLLECT = "/product/cancelCollect/%d/%d";
	private int productId;
	private Product product;
	private Shop shop;
	/**
	 * Set from the "isCollect" extra. It picks the toggle's starting mode and makes a successful
	 * toggle close the screen.
	 */
	private boolean isCollect;
	private List<Product> dbProducts;
	private ProductDetailActivity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		isCollect = getIntent().getBooleanExtra("isCollect", false);
		productId = getIntent().getIntExtra("productId", 0);
		mActivity = this;
		// initView needs isCollect, read above, to choose the toggle's mode.
		initView();
		initData();
	}
	
	
	private void initData() {
		//浏览产品
		httpRequest(getProductUrl(), API_PRODUCT);
	}


	private void initView() {
		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView)findViewById(R.id.top_btn_center);
		title.setText(R.string.productDetail);
		// The usual right button is hidden, and the text view beside it becomes the collect
		// toggle.
		findViewById(R.id.top_btn_right).setVisibility(View.GONE);
		tv_top_right = (TextView)findViewById(R.id.top_tv_right);
		tv_top_right.setVisibility(View.VISIBLE);
		
		if (isCollect) {
			//如果产品已经收藏，显示取消收藏
			cancelCollect();
		} else {
			//未收藏，显示收藏
			collect();
		}
		
		ll_navigator = (LinearLayout)findViewById(R.id.ll_navigator);
		ll_navigator.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// shop is null until the product reply arrives, or if that reply had no shop, so
				// early taps are ignored.
				if (shop == null) {
					return;
				}
				Intent intent = new Intent(mActivity, ShopMapActivity.class);
				intent.putExtra("shop", shop);
				startActivity(intent);
			}
		});
		
		tv_productName = (TextView) findViewById(R.id.tv_productName);
		tv_priceRange = (TextView) findViewById(R.id.tv_priceRange);
		tv_applicationArea = (TextView) findViewById(R.id.tv_applicationArea);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_shopLevel = (TextView) findViewById(R.id.tv_shopLevel);
		tv_brandName = (TextView) findViewById(R.id.tv_brandName);
		tv_shopAddress = (TextView) findViewById(R.id.tv_shopAddress);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_7 = (TextView) findViewById(R.id.tv_7);
		tv_8 = (TextView) findViewById(R.id.tv_8);
		tv_9 = (TextView) findViewById(R.id.tv_9);
		tv_10 = (WebView) findViewById(R.id.tv_10);
		textView6 = (TextView) findViewById(R.id.textView6);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		tv_ground = (TextView) findViewById(R.id.tv_ground);
		
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (shop == null) {
					return;
				}
				Intent intent = new Intent(mActivity, ShopMapActivity.class);
				intent.putExtra("shop", shop);
				startActivity(intent);
			}
		});
		
		rl_call = (RelativeLayout) findViewById(R.id.rl_call);
		rl_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (shop == null) {
					return;
				}
				// Opens the dialer with the shop's number instead of placing the call directly.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + shop.tel));
				startActivity(intent);
			}
		});
	}
	
	//收藏
	private void collect() {
		tv_top_right.setText(R.string.collect);
		tv_top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collecting needs a logged-in member, whose id goes into the URL.
				if (mApplication.getMember() != null) {
					httpRequest(getCollectUrl(), API_COLLECT_PRODUCT);
				}else {
					showToast(R.string.noLogin);
				}
				
			}
		});
	}
	
	protected String getCollectUrl() {
		// The path takes productId and then memberId; for example, product 12 for member 7 gives
		// /product/collectProduct/12/7.
		String url = String.format(ACTION_COLLECT_PRODUCT, productId, mMember.memberId);
		return new StringBuffer("http://api.shop.example/webService").append(url).toString();
	}
	
	protected String getCancelCollectUrl() {
		String url = String.format(ACTION_CANCEL_COLLECT, productId, mMember.memberId);
		return new StringBuffer("http://api.shop.example/webService").append(url).toString();
	}
	
	//	取消收藏
	private void cancelCollect() {
		tv_top_right.setText(R.string.cancelCollect);
		tv_top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					httpRequest(getCancelCollectUrl(), API_CANCEL_COLLECT);
			}
		});
	}
	
	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_PRODUCT://浏览产品
			productHandler(json);	//处理浏览产品的json
			break;
		case API_COLLECT_PRODUCT:
			collectHandler(json);
			break;
		case API_CANCEL_COLLECT:
			cancelCollectHandler(json);
			break;
		}
	}


	//	取消收藏
	private void cancelCollectHandler(String json) {
		// A reply counts as success only when it parses into a Product with a non-zero productId.
		// It also overwrites the product field, and on failure the label stays unchanged.
		product = gson.fromJson(json, Product.class);
		if (product != null && product.productId != 0) {
			showToast(R.string.cancelCollectSucc);
			//收藏按钮
			collect();
			setResultToBack();
		}
	}

	private void setResultToBack() {
		if (isCollect) {//如果是从收藏列表跳过来的
			// Result code 11 is set and the screen closed only when it was opened with isCollect;
			// opened any other way, the screen stays open after a toggle.
			setResult(11);
			finish();
		}
	}


	//收藏
	private void collectHandler(String json) {
		product = gson.fromJson(json, Product.class);
		if (product != null && product.productId != 0) {
			showToast(R.string.collectSucc);
			cancelCollect();
			setResultToBack();
		}
	}

	private void productHandler(String json) {
		// The product is parsed from the whole reply, while the shop comes from the reply's nested
		// "shop" object.
		product = gson.fromJson(json, Product.class);
		if (product != null) {
			setProductView();
		}
		
		try {
			JSONObject object = new JSONObject(json);
			// If "shop" is missing, the JSONException is only logged and shop keeps its previous
			// value.
			shop = gson.fromJson(object.getString("shop"), Shop.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (shop != null) {
			setShopView();
		}
	}

	//商家
	private void setShopView() {
		String level = "推荐认证商家";
		// Level 1 gets the plain certified label; every other value, 0 included, gets the
		// recommended-certified label.
		if (shop.shopLevel == 1) {
			level = "认证商家";
		}
		tv_shopLevel.setText(level);
		tv_shopName.setText(shop.shopName);
		tv_brandName.setText(shop.brandName);
		tv_shopAddress.setText(shop.shopAddress);
		tv_tel.setText(shop.tel);
		// coordinateY is passed as latitude and coordinateX as longitude, after the current
		// location from the base class.
		int distance = LocationUtil.getIntDis(mLocation.getLatitude(), mLocation.getLongitude(), 
				shop.coordinateY, shop.coordinateX);
		textView6.setText(LocationUtil.getstrDis(distance));
		tv_ground.setText(shop.buildingName);
	}


	private void setProductView() {
		
		// titleImg is appended to the image base path with no separator added.
		ImageLoader.getInstance().displayImage("http://img.shop.example/glkpic/uploadfiles/images"+ product.titleImg, imageView1);
		tv_productName.setText(product.productName);
		// The stored codes are turned into Integers and mapped to display text by the methods
		// below.
		tv_priceRange.setText(getPriceRange(Integer.valueOf(product.priceRange)));
		tv_applicationArea.setText(getApplicationArea(Integer.valueOf(product.applicationArea)));
		tv_7.setText(product.material+"");
		tv_8.setText(product.styleName+"");
		// Dimensions show as length*width*height in millimetres, for example 1200*600*750(mm).
		tv_9.setText(product.length+"*"+product.width+"*"+product.height+"(mm)");
		// The description is rendered as HTML with the API host as its base URL, so relative links
		// resolve against that host.
		tv_10.loadDataWithBaseURL("http://api.shop.example", product.productDescription, "text/html", "utf-8", null); 
	}


	/**
	 * Codes 1 to 3 map to housing types; any other code gives an empty string.
	 */
	private String getApplicationArea(Integer applicationArea) {
		String s = "";
		switch (applicationArea) {
		case 1:
			s = "首套住房";
			break;
		case 2:
			s = "改善型住房";
			break;
		case 3:
			s = "别墅型住房";
			break;
		}
		return s;
	}
	private String getPriceRange(Integer priceRange) {
		// Code 0 is the negotiable-price label and 1 to 8 are rising price bands. Any other code
		// leaves s null, so the text view shows nothing.
		String s = null;
		switch (priceRange) {
		case 0:
			s = "面议";
			break;
		case 1:
			s = "1000以下";
			break;
		case 2:
			s = "1000-2000";
			break;
		case 3:
			s = "2000-5000";
			break;
		case 4:
			s = "5000-8000";
			break;
		case 5:
			s = "8000-12000";
			break;
		case 6:
			s = "12000-18000";
			break;
		case 7:
			s = "18000-25000";
			break;
		case 8:
			s = "25000以上";
			break;
		}
		return s;
	}
	
	
	private void initWebView() {
		tv_10.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url); // 加载新网页

				return true; // 返回true，这样我们点击网页里面的链接还是在当前的webview打开
			}
		});
		// 滚动条覆盖在内容内侧
		tv_10.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 用于设置webview放大

		tv_10.setInitialScale(100); // 初始是不放大

		WebSettings webSettings = tv_10.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

	}

	public void loadurl(final WebView view, final String url) {
		new Thread() {
			@Override
			public void run() {
				view.loadUrl(url);
			}
		}.start();

	}
	
	/**
	 * Builds start and end points with latitude first, from the current location and the shop's
	 * coordinateY and coordinateX, and passes them to NaviUtils. shop must already be loaded.
	 */
	public void startNavi() {
		double y = mLocation.getLatitude();
		double x = mLocation.getLongitude();
		LatLng pt1 = new LatLng(y, x);
		y = shop.coordinateY;
		x = shop.coordinateX;
		LatLng pt2 = new LatLng(y, x);
		NaviUtils.startNavi(this, pt1, pt2);
	}
	
	private String getProductUrl() {
		// For example, product 12 gives /product/viewProduct/12 after the service base URL.
		String url = String.format(ACTION_PRODUCT, productId);
    	return new StringBuffer("http://api.shop.example/webService").append(url).toString();
	}
}
