/*
 * Spinner adapter over Material. BaseSimpleAdapter inflates and recycles the rows, and bindView
 * only writes the material's name, read through getName, into the text1 view of both the collapsed
 * and the drop-down rows.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtelio.model.Material;

import java.util.List;

/**
 * Picker cells of PopuWindowSelectActivity: the materials by name.
 */
public class FurnitureSelectMaterialAdapter extends BaseSimpleAdapter<Material> {

	public FurnitureSelectMaterialAdapter(Context context, List<Material> data) {
		super(context, data);
	}

	@Override
	public void bindView(int position, View convertView) {
		Material item = (Material) getItem(position);
		TextView option = (TextView) convertView.findViewById(android.R.id.text1);
		option.setText(item.getName());
	}

}
