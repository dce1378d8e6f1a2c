/*
 * Lists DiscountShop entries, one row per shop, with the brand logo, an ad image, the ad words and
 * the discount text. getView inflates a row only when no recycled view is given, and otherwise
 * reuses the Holder stored in its tag. It then sets all four views, so a reused row shows nothing
 * from its previous item.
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
import com.evtelio.model.DiscountShop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DiscountAdapter extends BaseAdapter {

	private Context mContex;
	private List<DiscountShop> mList;

	public DiscountAdapter(Context mContex, List<DiscountShop> mList) {
		this.mContex = mContex;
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
		// Position serves as the row id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(mContex).inflate(R.layout.discount_item, null);
			holder = new Holder();
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.adImg = (ImageView) convertView.findViewById(R.id.iv_adImg);
			holder.adWords = (TextView) convertView.findViewById(R.id.tv_adWords);
			holder.discount = (TextView) convertView.findViewById(R.id.tv_discount);
			convertView.setTag(holder);

		} else {

			holder = (Holder) convertView.getTag();
		}

		DiscountShop discount = (DiscountShop) getItem(position);
		holder.adWords.setText(discount.adWords);
		holder.discount.setText(discount.discount);
		// The logo and the ad image are loaded separately into their own views, each from the same
		// image-host prefix followed by that field's path.
		ImageLoader.getInstance().displayImage("http://img.shop.example/glkpic/uploadfiles/images" + discount.brandLogo, holder.logo);
		ImageLoader.getInstance().displayImage("http://img.shop.example/glkpic/uploadfiles/images" + discount.adImg, holder.adImg);

		return convertView;
	}

	static class Holder {

		ImageView logo;
		ImageView adImg;
		TextView adWords;
		TextView discount;

	}

}
