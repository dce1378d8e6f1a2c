/*
 * Shows each brand of a grid as a single image in the row_grid_7item layout. Rows are reused
 * through the holder kept in the view's tag. The list, the context and getItem come from
 * BrandAdapter.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtelio.R;
import com.evtelio.model.BaseGridItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BuildingBrandAdapter extends BrandAdapter {

	public BuildingBrandAdapter(Context context, List<BaseGridItem> resultList) {
		super(context, resultList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		// Views are looked up only for a newly inflated row; a recycled row gives back its holder
		// from the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContex).inflate(R.layout.row_grid_7item, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_image);
			convertView.setTag(holder);

		} else {

			holder = (Holder) convertView.getTag();

		}

		BaseGridItem item = (BaseGridItem) getItem(position);
		// photo is appended to the image-host prefix with nothing in between.
		ImageLoader.getInstance().displayImage("http://img.shop.example/glkpic/uploadfiles/images" + item.photo, holder.image);

		return convertView;
	}
}
