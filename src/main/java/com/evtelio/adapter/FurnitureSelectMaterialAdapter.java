package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.Material;

import java.util.List;

/**
 * Picker cells of PopuWindowSelectActivity: the materials by name.
 */
public class FurnitureSelectMaterialAdapter extends BaseAdapter {

	private Context mContext;
	private List<Material> mList;

	public FurnitureSelectMaterialAdapter(Context context, List<Material> mList) {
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

		Material item = (Material) getItem(position);
		holder.name.setText(item.getName());

		return convertView;
	}

	static class Holder {
		TextView name;
	}
}
