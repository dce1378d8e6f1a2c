package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for Baidu's map controller (not the real SDK): keeps the markers, the shown info
 * window (its view is added to the MapView), the map status and the my-location data. A tap on a
 * marker of the MapView calls the marker click listener.
 */
public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final MapView mMapView;
	final List<Marker> mMarkers = new ArrayList<Marker>();
	LatLng mCenter = new LatLng(0, 0);
	float mZoom = 12;
	boolean mMyLocationEnabled;
	MyLocationConfigeration mMyLocationConfig;
	MyLocationData mMyLocationData;
	private InfoWindow mInfoWindow;
	private OnMarkerClickListener mOnMarkerClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public Marker addOverlay(OverlayOptions options) {
		// Only MarkerOptions is accepted here, since any other OverlayOptions fails this cast with
		// a ClassCastException; Baidu's map also draws polylines, polygons and other overlays.
		Marker marker = new Marker((MarkerOptions) options);
		mMarkers.add(marker);
		mMapView.invalidate();
		return marker;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.mZoom != null) {
			mZoom = update.mZoom;
		}
		if (update.mCenter != null) {
			mCenter = update.mCenter;
		}
		mMapView.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		mMapView.invalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfigeration config) {
		// The settings are stored but never read, so their custom marker and mode change nothing
		// on this map; Baidu's map draws the location with them.
		mMyLocationConfig = config;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
		mMapView.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/** Shows the window's view on the MapView, its bottom centre at the window's point. */
	public void showInfoWindow(final InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		View view = infoWindow.mView;
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(infoWindow.mListener == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				infoWindow.mListener.onInfoWindowClick();
			}
		});
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		Point p = getProjection().toScreenLocation(infoWindow.mPosition);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = p.x - view.getMeasuredWidth() / 2;
		lp.topMargin = p.y - view.getMeasuredHeight();
		mMapView.addView(view, lp);
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow.mView);
			mInfoWindow = null;
		}
	}

	/** A tap at (x, y) on the MapView: the listener hears of the marker within 40 pixels, if any. */
	boolean onTap(float x, float y) {
		for (Marker marker : mMarkers) {
			Point p = getProjection().toScreenLocation(marker.getPosition());
			if (mOnMarkerClickListener != null && Math.hypot(p.x - x, p.y - y) < 40) {
				return mOnMarkerClickListener.onMarkerClick(marker);
			}
		}
		return false;
	}
}
