/*
 * Shows each Province as a single line of text, setting provinceName on the platform's text1 view.
 * Row inflation and list access come from BaseSimpleAdapter.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtelio.model.Province;

import java.util.List;

public class ProvinceAdapter extends BaseSimpleAdapter<Province> {

	public ProvinceAdapter(Context context, List<Province> data) {
		super(context, data);
	}

	@Override
	public void bindView(int position, View convertView) {

		Province province = (Province) getItem(position);

		// The row layout must contain the platform's text1 id for this lookup to find the text
		// view.
		TextView option = (TextView) convertView.findViewById(android.R.id.text1);
		option.setText(province.provinceName);
	}

}
