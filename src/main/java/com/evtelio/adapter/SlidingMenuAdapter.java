/*
 * Menu rows pair each SlidingMenuItem's drawable resource with its name. Rows are recycled through
 * a holder kept in the tag, and the id is the position.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.SlidingMenuItem;

import java.util.List;

/**
 * Rows of the sliding menu: each entry's icon and name.
 */
public class SlidingMenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<SlidingMenuItem> mList;

	public SlidingMenuAdapter(Context context, List<SlidingMenuItem> mList) {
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
		// Ids are positions, so a menu click handler tells entries apart by index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sliding_menu_item, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		SlidingMenuItem item = (SlidingMenuItem) getItem(position);
		// icon is a drawable resource id, so setImageResource loads it directly rather than
		// through ImageLoader.
		holder.icon.setImageResource(item.icon);
		holder.name.setText(item.name);

		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView name;
	}
}
