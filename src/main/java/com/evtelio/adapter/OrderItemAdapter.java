/*
 * Lists OrderItem rows by product name only. It inflates order_item_row once per row view and
 * afterwards reuses the holder kept in the view's tag.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.OrderItem;

import java.util.List;

/**
 * Lists the products of a clearance order. The item id is the productId.
 */
public class OrderItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderItem> mList;

	public OrderItemAdapter(Context context, List<OrderItem> mList) {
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
		// The id is the productId, not the position, so two rows for one product return the same
		// id.
		return ((OrderItem) getItem(position)).productId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item_row, null);
			holder = new Holder();
			holder.productName = (TextView) convertView.findViewById(R.id.tv_productName);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		OrderItem item = (OrderItem) getItem(position);
		// Written on every bind so a recycled row never keeps the previous product's name.
		holder.productName.setText(item.productName);

		return convertView;
	}

	static class Holder {
		TextView productName;
	}
}
