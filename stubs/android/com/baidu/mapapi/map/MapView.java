package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Plain stand-in for Baidu's map view (not the real SDK and no map tiles): a light background with
 * the markers and the my-location point drawn as dots; the info window's view is a child of it.
 */
public class MapView extends FrameLayout {
	private final BaiduMap mMap = new BaiduMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEAF1E4);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = mMap.getProjection();
		mPaint.setColor(Color.RED);
		for (Marker marker : mMap.mMarkers) {
			Point p = projection.toScreenLocation(marker.getPosition());
			canvas.drawCircle(p.x, p.y, 12, mPaint);
		}
		if (mMap.mMyLocationEnabled && mMap.mMyLocationData != null) {
			Point p = projection.toScreenLocation(new LatLng(
					mMap.mMyLocationData.latitude, mMap.mMyLocationData.longitude));
			mPaint.setColor(Color.BLUE);
			canvas.drawCircle(p.x, p.y, 10, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lifting of a finger is used, as a marker tap; dragging or pinching neither
		// moves nor zooms this map, unlike Baidu's map view.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			mMap.onTap(event.getX(), event.getY());
		}
		return true;
	}
}
