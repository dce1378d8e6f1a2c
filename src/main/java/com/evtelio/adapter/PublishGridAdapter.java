/*
 * Grid adapter over any list of BaseGridItem subtypes. Each publish_grid_item cell shows the
 * item's photo loaded by ImageLoader, its name and its words. getView leaves the holder in the
 * cell's tag, and GridViewBuildingAdapter reads it there after calling super to replace the words
 * text.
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
 * Grid of group-buy items and cashback tickets: image, name and sub-title. The item id is the
 * item's id.
 */
public class PublishGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The wildcard lets subclasses pass lists of subtypes such as BuildingItem; the adapter only
	 * reads items and never adds them.
	 */
	private List<? extends BaseGridItem> mList;

	public PublishGridAdapter(Context context, List<? extends BaseGridItem> mList) {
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
		// The id comes from the item's id field, so onItemClick reports the item rather than the
		// position.
		return ((BaseGridItem) getItem(position)).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.publish_grid_item, null);
			holder = new Holder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.words = (TextView) convertView.findViewById(R.id.tv_words);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		BaseGridItem item = (BaseGridItem) getItem(position);
		ImageLoader.getInstance().displayImage("http://img.shop.example/glkpic/uploadfiles/images" + item.photo, holder.ivIcon);
		holder.text.setText(item.name);
		// words is rewritten on every bind, so a subclass that changes it must do so after this
		// method returns.
		holder.words.setText(item.words);

		return convertView;
	}
}
