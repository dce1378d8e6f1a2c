package com.evtelio.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.ProductStyle;

import java.util.List;

/**
 * Left column of CategoryNewActivity: the product styles by name.
 */
public class CateMastAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductStyle> mList;

	public CateMastAdapter(Context context, List<ProductStyle> mList) {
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
		return ((ProductStyle) getItem(position)).styleId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.category_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ProductStyle style = (ProductStyle) getItem(position);
		holder.name.setText(style.styleName);

		return convertView;
	}

	static class Holder {
		TextView name;
	}
}
