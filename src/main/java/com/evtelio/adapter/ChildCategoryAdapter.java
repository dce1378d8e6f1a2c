/*
 * Lists ProductCategory rows by name and turns each tap into a product list for that category. The
 * styleId from setStyleId is read only when a row is tapped, so it must be set before taps, and a
 * change reaches every row without rebinding. Each getView reuses the holder stored in the row's
 * tag and attaches a fresh click listener that captures that position's category. The listener
 * starts the product screen with the style and category ids as extras.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.product.ListProductByCategoryIdActivity;
import com.evtelio.model.ProductCategory;

import java.util.List;

/**
 * Lists the categories of one style. A tapped category opens its products
 * (ListProductByCategoryIdActivity with styleId and categoryId).
 */
public class ChildCategoryAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductCategory> mList;
	/**
	 * Stays 0 until setStyleId is called; whatever it holds at tap time is what the click handler
	 * sends.
	 */
	private int styleId;

	public ChildCategoryAdapter(Context context, List<ProductCategory> mList) {
		this.mContext = context;
		this.mList = mList;
	}

	public void setStyleId(int styleId) {
		this.styleId = styleId;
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
		// The id is the category's productCategoryId rather than its position.
		return ((ProductCategory) getItem(position)).productCategoryId;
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

		final ProductCategory category = (ProductCategory) getItem(position);
		holder.name.setText(category.categoryName);
		// Set on every bind, not only at inflate, so that a recycled row opens the category it now
		// shows and not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ListProductByCategoryIdActivity.class);
				intent.putExtra("styleId", styleId);
				intent.putExtra("categoryId", category.productCategoryId);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	static class Holder {
		TextView name;
	}
}
