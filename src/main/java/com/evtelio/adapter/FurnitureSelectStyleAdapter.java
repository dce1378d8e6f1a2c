/*
 * Spinner adapter over ProductStyle. BaseSimpleAdapter inflates and recycles the rows, and
 * bindView writes styleName into text1, so any drop-down layout set on it must contain that id.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtelio.model.ProductStyle;

import java.util.List;

/**
 * Picker cells of PopuWindowSelectActivity: the product styles by name.
 */
public class FurnitureSelectStyleAdapter extends BaseSimpleAdapter<ProductStyle> {

	public FurnitureSelectStyleAdapter(Context context, List<ProductStyle> data) {
		super(context, data);
	}

	@Override
	public void bindView(int position, View convertView) {
		ProductStyle item = (ProductStyle) getItem(position);
		TextView option = (TextView) convertView.findViewById(android.R.id.text1);
		option.setText(item.styleName);
	}

}
