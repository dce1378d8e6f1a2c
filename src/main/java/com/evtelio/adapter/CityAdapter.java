package com.evtelio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtelio.model.City;

import java.util.List;

/**
 * Shows each city's name. The row view must contain a TextView with id android.R.id.text1.
 */
public class CityAdapter extends BaseSimpleAdapter<City> {

	public CityAdapter(Context context, List<City> data) {
		super(context, data);
	}

	// the row id changes with the list, so a new province or city reselects the first row
	@Override
	public long getItemId(int position) {
		return ((City) getItem(position)).cityId;
	}

	@Override
	public void bindView(int position, View convertView) {

		City city = (City) getItem(position);

		TextView option = (TextView) convertView.findViewById(android.R.id.text1);

		option.setText(city.cityName);

	}

}
