package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.Building;

import java.util.List;

/**
 * Picker rows of PopuWindowSelectActivity: the buildings by name.
 */
public class FurnitureSelectSquareAdapter extends BaseAdapter {

	private Context mContext;
	private List<Building> mList;

	public FurnitureSelectSquareAdapter(Context context, List<Building> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.furniture_select_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Building item = (Building) getItem(position);
		holder.name.setText(item.buildingName);

		return convertView;
	}

	static class Holder {
		TextView name;
	}
}
