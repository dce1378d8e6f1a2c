package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** Plain stand-in for Baidu's info window (not the real SDK): a view shown above a map point. */
public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final View mView;
	final LatLng mPosition;
	final OnInfoWindowClickListener mListener;

	public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
		mView = view;
		mPosition = position;
		mListener = listener;
	}
}
