/*
 * Shows one place on a Baidu map at zoom 14, centred on getPoint. It adds a marker there, shows
 * the user's position updated every second, and opens a popup above a tapped marker. onCreate sets
 * the layout, reads the "shop" extra, inflates the popup view, then runs initView (top bar and
 * map) before initData (location layer, marker, click listener). Subclasses swap in another model
 * by overriding getPoint, setInfoView and startWebNavi. Lifecycle calls are forwarded to the
 * MapView.
 */
package com.evtelio.activity.map;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.model.Shop;
import com.evtelio.util.NaviUtils;

public class ShopMapActivity extends BaseFragmentActivity{
	/**
	 * This comes from the "shop" extra. In subclasses started with a different extra it is null,
	 * so every method that reads it is overridden there.
	 */
	private Shop mShop;
	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	protected InfoWindow mInfoWindow;
	/**
	 * tv_title first points to the top bar's centre text. initInfoView later reassigns it to the
	 * popup's title, so after the first marker tap it refers to the popup.
	 */
	protected Button bt_left,bt_right;
	protected TextView tv_title,tv_right,tv_address;
	/**
	 * The popup layout is inflated once and reused by every InfoWindow created on marker taps.
	 */
	protected View view;

	private BitmapDescriptor mCurrentMarker;
	protected LatLng mPoint;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mShop = (Shop)getIntent().getSerializableExtra("shop");
		// It is inflated without a parent because it is shown inside an InfoWindow rather than in
		// the activity layout.
		view = LayoutInflater.from(this).inflate(R.layout.pop_layout, null);
		initView();
		// This must follow initView, since every step in initData uses mBaiduMap, which initView
		// assigns.
		initData();
	}

	protected void initData() {
		initMyLocationOverlay();
		initCustomerOverlay();
		initPopOverlay();
	}
	/**
	 * This is the overlay added by initCustomerOverlay. The click listener compares against it to
	 * tell the place marker from other markers.
	 */
	private Marker mMarker;
	protected void initPopOverlay(){
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker mark) {
				LatLng ll = mark.getPosition();
				// The marker position is converted to screen pixels, moved 80 px up, then
				// converted back, so the window sits above the icon. Example: a marker at (400,
				// 600) gives an anchor at (400, 520).
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				p.y -= 80;
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				//Creates a listener to be notified when an info window is clicked
				InfoWindow.OnInfoWindowClickListener listener = null;
				// Only the place marker refreshes the popup text and gets a listener that hides
				// the window on tap. Other markers reuse the same view with a null listener.
				if(mark == mMarker){
					initInfoView();
					listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					};
				}
				mInfoWindow = new InfoWindow(view, llInfo, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Returning true marks the tap as handled.
				return true;
			}
		});
	}

	/**
	 * The popup's text views are looked up on each tap, then setInfoView fills them.
	 */
	protected void initInfoView() {
		tv_title = (TextView)view.findViewById(R.id.tv_title);
		tv_address = (TextView)view.findViewById(R.id.tv_address);
		setInfoView();
		
	}

	protected void setInfoView() {
		tv_title.setText(mShop.shopName);
		tv_address.setText(mShop.shopAddress);
	}

	protected void initCustomerOverlay() {
		LatLng point = getPoint();
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.map_sign);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions ooA = new MarkerOptions().position(point).icon(bitmap)
				.zIndex(9);
		// 在地图上添加Marker，并显示
		mMarker = (Marker) mBaiduMap.addOverlay(ooA);
	}

	protected void showPopupOverlay(int position) {
		
	}

	/**
	 * The layer uses NORMAL mode with a null custom icon. Direction is fixed at 100, and a fix is
	 * requested every 1000 ms in bd09ll coordinates.
	 */
	protected void initMyLocationOverlay() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 设置定位图层的显示方式
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfigeration(
						MyLocationConfigeration.LocationMode.NORMAL, true, null));
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// map view 销毁后不在处理新接收的位置
				if (location == null || mMapView == null)
					return;
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private LocationClient mLocClient;

	/**
	 * Zoom is set first, then the map is centred on bounds built from the single point getPoint,
	 * so the centre equals that point.
	 */
	protected void initView() {
		initTopBar();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		
		//定义地图状态
		LatLngBounds bounds = new LatLngBounds.Builder()
                .include(getPoint())
                .build();
		MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(bounds.getCenter());
		mBaiduMap.setMapStatus(u);
	}
	
	protected LatLng getPoint(){
		return new LatLng(mShop.coordinateY,mShop.coordinateX);
	}

	/**
	 * The left button acts as back and the right button is hidden. The right text view is shown
	 * instead and starts navigation.
	 */
	protected void initTopBar() {
		bt_left = (Button) findViewById(R.id.top_btn_left);
		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		tv_title = (TextView) findViewById(R.id.top_btn_center);
		tv_title.setText(R.string.map1);

		bt_right = (Button) findViewById(R.id.top_btn_right);
		bt_right.setVisibility(View.GONE);

		tv_right = (TextView) findViewById(R.id.top_tv_right);
		tv_right.setText(R.string.navi);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startWebNavi();
			}
		});

	}
	
	/**
	 * The start point comes from mLocation, which this class does not declare or assign. The
	 * location client here only feeds the map's location layer.
	 */
	public void startWebNavi(){
		LatLng start = new LatLng(mLocation.getLatitude(),mLocation.getLongitude());
		LatLng end = new LatLng(mShop.coordinateY,mShop.coordinateX);
		NaviUtils.startWebNavi(this, start, end);
	}

	@Override
	protected void onPause() {
		// The MapView is paused before the activity's own onPause, and resumed likewise in
		// onResume.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client first ends location callbacks. Nulling mMapView afterwards also
		// makes any late callback return early.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);

		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	
}
