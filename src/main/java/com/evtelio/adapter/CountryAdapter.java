package com.evtelio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtelio.model.LocationDistrict;

import java.util.List;

/**
 * Shows each district's name. The row view must contain a TextView with id android.R.id.text1.
 */
public class CountryAdapter extends BaseSimpleAdapter<LocationDistrict> {

	public CountryAdapter(Context context, List<LocationDistrict> data) {
		super(context, data);
	}

	// the row id changes with the list, so a new province or city reselects the first row
	@Override
	public long getItemId(int position) {
		return ((LocationDistrict) getItem(position)).locationDistrictId;
	}

	@Override
	public void bindView(int position, View convertView) {
		
		LocationDistrict country = (LocationDistrict) getItem(position);
		TextView option = (TextView) convertView.findViewById(android.R.id.text1);
		option.setText(country.districtName);
		
	}

}
