/*
 * Lists PurchaseOrder rows with shop name, amount and a state label, recycling rows through a
 * holder kept in the tag. The item id is the purchaseOrderId, so item clicks report the order
 * rather than the position.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.PurchaseOrder;

import java.util.List;

/**
 * Lists orders with shop name, amount and state.
 */
public class OrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<PurchaseOrder> mList;

	public OrderAdapter(Context context, List<PurchaseOrder> mList) {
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
		return ((PurchaseOrder) getItem(position)).purchaseOrderId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item, null);
			holder = new Holder();
			holder.shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
			holder.totalAmount = (TextView) convertView.findViewById(R.id.tv_totalAmount);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		PurchaseOrder order = (PurchaseOrder) getItem(position);
		holder.shopName.setText(order.shopName);
		// totalAmount is divided by 100.0 before the unit suffix is added, so it is held in
		// hundredths. For example, 12345 shows as 123.45 and 1000 shows as 10.0, because the
		// double is printed without formatting.
		holder.totalAmount.setText(order.totalAmount / 100.0 + "元");
		holder.state.setText(getStateString(order.state));

		return convertView;
	}

	/**
	 * Codes 2 to 5 and 11 have labels of their own. Every other code, including 0, 1 and any
	 * unknown value, falls to the default label.
	 */
	private String getStateString(short state) {
		switch (state) {
		case 2:
			return "已付款，待发货";
		case 3:
			return "已付款，已发货";
		case 4:
			return "已确认收货";
		case 5:
			return "已评价";
		case 11:
			return "已取消订单";
		default:
			return "待付款";
		}
	}

	static class Holder {
		TextView shopName;
		TextView totalAmount;
		TextView state;
	}
}
