/*
 * Binds the member's addresses into rows, reusing recycled row views through a tag holder so each
 * row view looks up its three text views only once.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.MemberAddress;

import java.util.List;

/**
 * Lists the member's addresses: receiver, phone and the full address.
 */
public class AddressAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list, held by reference; changes show after notifyDataSetChanged.
	 */
	private List<MemberAddress> mList;

	public AddressAdapter(Context context, List<MemberAddress> mList) {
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
		// The row id is memberAddressId, so click listeners receive the address's id.
		return ((MemberAddress) getItem(position)).memberAddressId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;

		// A new view is inflated only when none is recycled; recycled views carry their holder as
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.address_item, null);
			holder = new Holder();
			holder.person = (TextView) convertView.findViewById(R.id.tv_person);
			holder.telephone = (TextView) convertView.findViewById(R.id.tv_telephone);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MemberAddress address = (MemberAddress) getItem(position);
		holder.person.setText(address.receiverName);
		holder.telephone.setText(address.mobilePhone);
		// Joins province, city, county and address with no separator. A null province throws,
		// while later null parts print as "null".
		holder.address.setText(new StringBuffer(address.province).append(address.city)
				.append(address.county).append(address.address).toString());

		return convertView;
	}

	static class Holder {
		TextView person;
		TextView telephone;
		TextView address;
	}
}
