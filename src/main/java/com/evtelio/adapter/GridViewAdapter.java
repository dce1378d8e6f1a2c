/*
 * Grid adapter over BaseGridItem that fills each row_grid_6item cell with the item's name and an
 * image loaded asynchronously by the shared ImageLoader. Rows are recycled through a holder kept
 * in the cell's tag, and count, item and id all read the list held by reference.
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
import com.evtelio.model.BaseGridItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid cell with the item's image and name (row_grid_6item). The item id is the item's id.
 */
public class GridViewAdapter extends BaseAdapter {

	protected Context context;
	protected List<BaseGridItem> mList;

	public GridViewAdapter(Context context, List<BaseGridItem> resultList) {
		this.context = context;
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
		// Returns the item's own id, so an onItemClick handler receives the item id rather than
		// the position.
		return ((BaseGridItem) getItem(position)).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_grid_6item, null);
			holder = new Holder();
			holder.itemImage = (ImageView) convertView.findViewById(R.id.item_image);
			holder.itemText = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		BaseGridItem item = (BaseGridItem) getItem(position);
		holder.itemText.setText(item.name);
		// The photo value is appended to a fixed base path with no separator added, so a photo of
		// "/a.jpg" lands directly after the base's last segment.
		ImageLoader.getInstance().displayImage(
				"http://img.shop.example/glkpic/uploadfiles/images" + item.photo, holder.itemImage);

		return convertView;
	}

	/**
	 * Public with public fields, so code outside the package can read a cell's views from its tag.
	 */
	public static class Holder {
		public ImageView itemImage;
		public TextView itemText;
	}
}
