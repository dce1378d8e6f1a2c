/*
 * Reuses the PublishGridAdapter cell for BuildingItem lists and then overwrites the sub-title with
 * each item's distance text.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evtelio.model.BuildingItem;

import java.util.List;

/**
 * Grid of buildings: picture and name as PublishGridAdapter shows them, with the distance the
 * screen worked out in place of the sub-title. The item id is the buildingId.
 */
public class GridViewBuildingAdapter extends PublishGridAdapter {

	public GridViewBuildingAdapter(Context context, List<BuildingItem> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView must run first: it inflates or recycles the cell, stores the holder in the
		// tag and writes words, which the next line then replaces.
		convertView = super.getView(position, convertView, parent);
		Holder holder = (Holder) convertView.getTag();
		holder.words.setText(((BuildingItem) getItem(position)).distance);
		return convertView;
	}

}
