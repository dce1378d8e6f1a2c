package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.BuildingItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of buildings: picture, name and the distance the screen worked out. The item id is the
 * buildingId.
 */
public class GridViewBuildingAdapter extends BaseAdapter {

	private Context mContext;
	private List<BuildingItem> mList;

	public GridViewBuildingAdapter(Context context, List<BuildingItem> mList) {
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
		return ((BuildingItem) getItem(position)).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.building_grid_item, null);
			holder = new Holder();
			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		BuildingItem item = (BuildingItem) getItem(position);
		ImageLoader.getInstance().displayImage("http://img.shop.example/glkpic/uploadfiles/images" + item.photo, holder.photo);
		holder.name.setText(item.name);
		holder.distance.setText(item.distance);

		return convertView;
	}

	static class Holder {
		ImageView photo;
		TextView name;
		TextView distance;
	}
}
