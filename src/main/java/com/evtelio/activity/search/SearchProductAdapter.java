/*
 * Draws each cell of the product grid. A cell's layout is inflated only when no recycled view is
 * passed in, and its image and text views are cached in a Holder stored as the view's tag. getItem
 * and context come from GridViewAdapter. Each call binds the item's name and hands the photo URL
 * to the shared ImageLoader.
 */
package com.evtelio.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.adapter.GridViewAdapter;
import com.evtelio.model.BaseGridItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchProductAdapter extends GridViewAdapter
{
	
	public SearchProductAdapter(Context context, List<BaseGridItem> list)
	{
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.row_grid_6item, null);
			holder = new Holder();

			holder.itemImage = (ImageView) view.findViewById(R.id.item_image);
			holder.itemText = (TextView) view.findViewById(R.id.item_text);

			view.setTag(holder);

		} else {
			holder = (Holder) view.getTag();
		}
		BaseGridItem item = (BaseGridItem) getItem(position);
		holder.itemText.setText(item.name);

		// item.photo is appended to the base as it stands, so it must be a path under the images
		// directory.
		String absoluteURL = "http://img.store.example/pic/uploadfiles/images" + item.photo;  		// 图片的绝对的路径
		// Loading runs through the ImageLoader singleton, which must already be set up before the
		// grid is drawn.
		ImageLoader.getInstance().displayImage(absoluteURL, holder.itemImage);

		return view;

	}
}
