/*
 * Spinner adapter over Building. BaseSimpleAdapter inflates and recycles the rows, and bindView
 * writes buildingName into text1, so any drop-down layout set on it must contain that id.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtelio.model.Building;

import java.util.List;

/**
 * Picker rows of PopuWindowSelectActivity: the furniture buildings by name.
 */
public class FurnitureSelectSquareAdapter extends BaseSimpleAdapter<Building> {

	public FurnitureSelectSquareAdapter(Context context, List<Building> data) {
		super(context, data);
	}

	@Override
	public void bindView(int position, View convertView) {
		Building item = (Building) getItem(position);
		TextView option = (TextView) convertView.findViewById(android.R.id.text1);
		option.setText(item.buildingName);
	}

}
