/*
 * Shows one shop's details fetched from the web service and lets the user call it, open it on a
 * map, browse its recommended products and add or remove it from favourites. onCreate reads the
 * shop id and the entry mode from the intent, builds the views, then sends the detail request.
 * Every response comes back through httpResponse, which picks a handler by request code. Each
 * handler overwrites the shop field, and the call, map and navigation actions read that field. The
 * favourite button switches between collect and cancel modes, and each mode's click sends the
 * matching request.
 */
package com.evtelio.activity.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.map.ShopMapActivity;
import com.evtelio.activity.product.ListProductByShopIdActivity;
import com.evtelio.activity.product.ProductDetailActivity;
import com.evtelio.adapter.GridViewAdapter;
import com.evtelio.model.BaseGridItem;
import com.evtelio.model.Product;
import com.evtelio.model.Shop;
import com.evtelio.util.LocationUtil;
import com.evtelio.util.NaviUtils;
import com.evtelio.view.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家详情
 * 
 */

public class ShopDetailActivity extends BaseFragmentActivity {
	private Button btn_top_left;
	private TextView title, tv_top_right;
	private int shopId;
	/**
	 * True when the screen is opened from the favourites list. It picks the starting button mode,
	 * and a successful collect or cancel then closes the screen with result code 11.
	 */
	private boolean isCollect;// 是否从收藏列表进入
	private TextView tv_shopName, tv_shopLevel, tv_brandName, tv_styleName,
			tv_tel, tv_shopAddress, tv_juli,tv_ground;
	private ImageView iv_brandLogo;
	private LinearLayout more_pro;
	private List<Shop> dbShops;

	private MyGridView gridview;
	private List<BaseGridItem> mList = new ArrayList<BaseGridItem>();

	private ShopDetailActivity mActivity;
	private GridViewAdapter mAdapter;
	/**
	 * Holds the shop from the latest response. Detail, collect and cancel responses all overwrite
	 * it, and the click handlers do nothing while it is still null.
	 */
	private Shop shop;// 商铺
	
	private RelativeLayout rl_call, rl_address;
	private ScrollView mScrollView;
	private LinearLayout shoucang_layout;

	/**
	 * Request codes sent with httpRequest and passed back to httpResponse. Each is built from the
	 * one before, so the three values stay distinct: 1, 2 and 3.
	 */
	private final static int API_SHOP = 1;
	private final static int API_COLLECT_SHOP = API_SHOP + 1;
	private final static int API_CANCEL_COLLECT = API_COLLECT_SHOP + 1;
	/**
	 * Path templates are filled with String.format and appended to the web-service base address.
	 * The collect and cancel paths take the shop id first, then the member id.
	 */
	private final static String ACTION_SHOP = "/shop/viewShop/%d";// 店铺详情
	private final static String ACTION_COLLECT_SHOP = "/shop/collectShop/%d/%d";// 收藏
	private final static String ACTION_CANCEL_COLLECT = "/shop/cancelCollect/%d/%d";//取消收藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_detail);
		
		// If the extra is missing, shopId is 0 and the detail request asks for shop 0.
		shopId = getIntent().getIntExtra("shopId", 0);// 默认商铺为0
		isCollect = getIntent().getBooleanExtra("isCollect", false);

		mActivity = this;

		// initView must run first, because the response handlers write into the views and the
		// adapter that it creates.
		initView();
		initData();
	}

	/**
	 * 加载数据——店铺详情
	 */
	private void initData() {
		httpRequest(getShopUrl(), API_SHOP);
	}

	private void initView() {
		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.brandDetail);
		findViewById(R.id.top_btn_right).setVisibility(View.GONE);
		tv_top_right = (TextView) findViewById(R.id.top_tv_right);
		tv_top_right.setVisibility(View.VISIBLE);
		
		// Entry from favourites starts in cancel mode; any other entry starts in collect mode.
		// Both modes set the text and listener of tv_top_right, so it must already be looked up
		// here.
		if (isCollect) {
			cancelCollect();
		}else {
			collectShop();
		}

		tv_shopName = (TextView) findViewById(R.id.tv_business_shop_name);
		tv_shopLevel = (TextView) findViewById(R.id.tv_business_shop_level);
		tv_brandName = (TextView) findViewById(R.id.tv_business_brand_name);
		tv_styleName = (TextView) findViewById(R.id.tv_business_style_name);
		iv_brandLogo = (ImageView) findViewById(R.id.iv_business_brand_logo);
		tv_tel = (TextView) findViewById(R.id.tv_business_tel);
		tv_shopAddress = (TextView) findViewById(R.id.tv_business_address);
		more_pro = (LinearLayout) findViewById(R.id.ll_business_more);
		more_pro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						ListProductByShopIdActivity.class);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
			}
		});
		tv_juli = (TextView) findViewById(R.id.tv_business_juli);
		
		rl_call = (RelativeLayout) findViewById(R.id.rl_call);		
		rl_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (shop == null) {
					return;
				}
				// Opens the dialer with the number filled in instead of placing the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.tel));
				startActivity(intent);
			}
		});
		tv_ground = (TextView) findViewById(R.id.tv_ground);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (shop == null) {
					return;
				}
				Intent intent = new Intent(mActivity, ShopMapActivity.class);
				intent.putExtra("shop", shop);
				startActivity(intent);
			}
		});
		
		gridview = (MyGridView) findViewById(R.id.gv_business_product);
		gridview.setFocusable(false);
		mAdapter = new GridViewAdapter(this, mList);
		gridview.setAdapter(mAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(mActivity,
						ProductDetailActivity.class);
				// Sends the row id reported by the adapter, narrowed to int, as the product id.
				intent.putExtra("productId", (int) id);
				startActivity(intent);
			}
		});


	}

	/**
	 * 取消收藏
	 */
	private void cancelCollect() {
		tv_top_right.setText(R.string.cancelCollect);
		tv_top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				httpRequest(getCancelCollectUrl(), API_CANCEL_COLLECT);
			}
		});
		
	}

	protected String getCancelCollectUrl() {
		// Example: shop 12 and member 5 give "/shop/cancelCollect/12/5" after the base address.
		String url = String.format(ACTION_CANCEL_COLLECT, shopId, mMember.memberId);
		StringBuffer sb = new StringBuffer("http://b.mall.example/webService").append(url);
		return sb.toString();
	}

	/**
	 * 收藏
	 */
	protected void collectShop() {
		
		tv_top_right.setText(R.string.collect);

		tv_top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a logged-in member can collect; without one a toast is shown and no request
				// is sent.
				if (mApplication.getMember() != null) {
					httpRequest(getCollectUrl(), API_COLLECT_SHOP);
				} else {
					showToast(R.string.noLogin);
				}

			}
		});
	}

	private String getCollectUrl() {
		String url = String.format(ACTION_COLLECT_SHOP, shopId, mMember.memberId);
		StringBuffer sb = new StringBuffer("http://b.mall.example/webService").append(url);
		return sb.toString();
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_SHOP:
			shopHandler(json);
			break;
		case API_COLLECT_SHOP:
			collectShopHandler(json);
			break;
		case API_CANCEL_COLLECT:
			cancelCollectHandler(json);
			break;
		default:
			break;
		}

	}

	/**
	 * The cancel response is parsed as a Shop, and a non-zero shopId counts as success. On success
	 * the button goes back to collect mode; on entry from favourites the screen also returns
	 * result 11 and finishes.
	 */
	private void cancelCollectHandler(String json) {
		shop = gson.fromJson(json,Shop.class);
		if (shop != null && shop.shopId!=0) {
			showToast(R.string.cancelCollectSucc);
			collectShop();
			if (isCollect) {
				setResult(11);
				finish();
			}
		}
	}

	/**
	 * Works like cancelCollectHandler in reverse: a parsed Shop with a non-zero shopId switches
	 * the button to cancel mode. On entry from favourites the screen also returns 11 and finishes.
	 */
	private void collectShopHandler(String json) {
		shop = gson.fromJson(json, Shop.class);
		if (shop!=null && shop.shopId!=0) {	

			showToast(R.string.collectSucc);
			cancelCollect();
			if (isCollect) {
				setResult(11);
				finish();
			}

		}

	}

	/**
	 * The same JSON is read twice: once whole as a Shop for the header fields, and once for its
	 * recommendProducts value. If that key is absent, the JSONException is caught, list stays null
	 * and the grid is left unchanged.
	 */
	private void shopHandler(String json) {
		shop = gson.fromJson(json, Shop.class);
		if (shop != null) {
			setShopDetail();
		}

		List<Product> list = null;
		try {
			JSONObject object = new JSONObject(json);
			list = gson.fromJson(object.getString("recommendProducts"),
					new TypeToken<List<Product>>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (list != null && list.size() > 0) {
			// Products are appended to mList, which is never cleared here.
			mList.addAll(productListToItem(list));
			mAdapter.notifyDataSetChanged();
		}
	}

	private void setShopDetail() {
		tv_shopName.setText(shop.shopName);
		String shopLevel = "";
		// Level 1 shows the certified label. Every other value, 0 included, shows the
		// recommended-certified label.
		if (shop.shopLevel == 1) {
			shopLevel = "认证商家";
		} else {
			shopLevel = "推荐认证商家";
		}
		tv_shopLevel.setText(shopLevel);
		tv_tel.setText(shop.tel);
		tv_brandName.setText("品牌：" + shop.brandName);
		tv_styleName.setText("风格：" + shop.styleName);
		tv_shopAddress.setText(shop.shopAddress);
		// coordinateY is passed as latitude and coordinateX as longitude. LocationUtil formats the
		// resulting whole-number distance from the current location for display.
		int dis = LocationUtil.getIntDis(mLocation.getLatitude(),
				mLocation.getLongitude(), shop.coordinateY, shop.coordinateX);

		tv_juli.setText(LocationUtil.getstrDis(dis));
		
		tv_ground.setText(shop.buildingName);
		
		// brandLogo is appended to the image base path with no separator added.
		ImageLoader.getInstance().displayImage(
				"http://img.mall.example/glkpic/uploadfiles/images" + shop.brandLogo, iv_brandLogo);

	}

	/**
	 * 获取推荐商品列表list
	 */
	private List<BaseGridItem> productListToItem(
			List<Product> recommendProducts) {
		List<BaseGridItem> items = new ArrayList<BaseGridItem>();

		if (recommendProducts != null && recommendProducts.size() > 0) {
			for (Product p : recommendProducts) {
				BaseGridItem item = new BaseGridItem();
				item.id = p.productId;
				item.name = p.productName;
				item.photo = p.titleImg;
				items.add(item);
			}
		}

		return items;
	}

	/**
	 * 从当前位置导航到商铺
	 */
	public void startNavi() {
		// Builds the start point from the current location and the end point from the shop, with
		// coordinateY as latitude and coordinateX as longitude, as setShopDetail does. The shop
		// must already be loaded.
		double lat = mLocation.getLatitude();
		double lon = mLocation.getLongitude();

		LatLng pt1 = new LatLng(lat, lon);

		lat = shop.coordinateY;
		lon = shop.coordinateX;
		LatLng pt2 = new LatLng(lat, lon);

		NaviUtils.startNavi(this, pt1, pt2);
	}

	/**
	 * 获取商家详情请求地址
	 */
	private String getShopUrl() {
		// Example: shopId 12 gives "/shop/viewShop/12" appended to the base address.
		String url = String.format(ACTION_SHOP, shopId);
		StringBuffer sb = new StringBuffer("http://b.mall.example/webService").append(url);
		return sb.toString();
	}
}
