/*
 * Shows each grid item as an image with a caption in the row_grid_4item layout. Rows are reused
 * through the holder kept in each view's tag. The context, the list and getItem come from
 * GridViewAdapter.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.BaseGridItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainGridViewAdapter extends GridViewAdapter {


	public MainGridViewAdapter(Context context, List<BaseGridItem> resultList) {
		super(context, resultList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		// Views are looked up only when a new row is inflated. A recycled row gives back its
		// holder from the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_grid_4item, null);
			holder = new Holder();
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.item_image);

			holder.itemText = (TextView) convertView
					.findViewById(R.id.item_text);

			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		BaseGridItem item = (BaseGridItem) getItem(position);

		holder.itemText.setText(item.name);
		// photo is appended to the image-host prefix with no separator added, so photo supplies
		// the rest of the path.
		ImageLoader.getInstance().displayImage(
				"http://img.shop.example/glkpic/uploadfiles/images" + item.photo, holder.itemImage);

		return convertView;
	}

}
