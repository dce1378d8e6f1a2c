/*
 * Lists Shop rows with a brand logo loaded asynchronously by ImageLoader, the shop name, a level
 * label and the address. Rows are recycled through a holder kept in the tag, and every field is
 * rewritten on each bind, so nothing carries over from a reused row.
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
import com.evtelio.model.Shop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists shops with brand logo, shop name, level label and address.
 */
public class ShopAdapter extends BaseAdapter {

	private Context mContext;
	private List<Shop> mList;

	public ShopAdapter(Context context, List<Shop> mList) {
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
		// The id is the shopId, so an item click handler can open the shop without looking it up
		// by position.
		return ((Shop) getItem(position)).shopId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_item, null);
			holder = new Holder();
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_shopName);
			holder.level = (TextView) convertView.findViewById(R.id.tv_shopLevel);
			holder.address = (TextView) convertView.findViewById(R.id.tv_shopAddress);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Shop shop = (Shop) getItem(position);
		// brandLogo is appended directly to the fixed base path with no separator added.
		ImageLoader.getInstance().displayImage("http://img.shop.example/glkpic/uploadfiles/images" + shop.brandLogo, holder.logo);
		holder.name.setText(shop.shopName);
		// Only shopLevel 1 gets the first label; every other value, including 0, shows the second
		// one.
		holder.level.setText(shop.shopLevel == 1 ? "认证商家" : "推荐认证商家");
		holder.address.setText(shop.shopAddress);

		return convertView;
	}

	static class Holder {
		ImageView logo;
		TextView name;
		TextView level;
		TextView address;
	}
}
