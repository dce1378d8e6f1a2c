/*
 * Shared base for grids of BaseGridItem. Count, item and id all read the list held by reference,
 * and the item id is the item's id field, so subclasses only have to build rows in getView.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtelio.model.BaseGridItem;

import java.util.List;

/**
 * Base of the brand grids: holds the brands, the item id is the brand's id. Subclasses inflate
 * their own row.
 */
public abstract class BrandAdapter extends BaseAdapter {

	protected Context mContex;
	protected List<BaseGridItem> mList;

	public BrandAdapter(Context context, List<BaseGridItem> resultList) {
		this.mContex = context;
		this.mList = resultList;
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
		return ((BaseGridItem) getItem(position)).id;
	}

	/**
	 * View holder for subclass rows, kept in the row's tag; it holds a single image.
	 */
	static class Holder {
		ImageView image;
	}
}
