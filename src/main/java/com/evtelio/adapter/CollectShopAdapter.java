/*
 * Lists Shop entries, one row per shop, with the brand logo, the shop name and a level label. Rows
 * are reused through a Holder kept in the view's tag, and row ids are shop ids. Every field is set
 * on each getView call, so a reused row never keeps the previous shop's data.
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

public class CollectShopAdapter extends BaseAdapter {

	private Context mContext;
	private List<Shop> mList;
	
	public CollectShopAdapter(Context context, List<Shop> mList) {
		super();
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
		// shopId serves as the row id, so the id follows the shop rather than its position.
		return ((Shop) getItem(position)).shopId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater
					.from(mContext).inflate(R.layout.collect_shop_item, null);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.collect_image);
			holder.name = (TextView)convertView.findViewById(R.id.collect_name);
			holder.level = (TextView)convertView.findViewById(R.id.collect_level);
			
			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}

		Shop shop = (Shop) getItem(position);
		// brandLogo is appended to the image-host prefix with no separator added.
		ImageLoader.getInstance().displayImage("http://img.shop.example/glkpic/uploadfiles/images"+shop.brandLogo, holder.image);
		holder.name.setText(shop.shopName);
		String levelName = "";
		// Level 1 gives certified and 2 gives diamond-certified. Every other value, including 0 or
		// a negative number, falls through to crown-certified. The labels end in trailing spaces.
		if(shop.shopLevel == 1){
			levelName = "认证商家 ";
		}else if(shop.shopLevel == 2){
			levelName = "钻石认证商家 ";
		}else{
			levelName = "皇冠认证商家  ";
		}
		
		holder.level.setText(levelName);
		
		return convertView;
	}

	static class Holder {
		ImageView image;
		TextView name;
		TextView level;
	}

}
