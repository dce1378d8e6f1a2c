/*
 * Fills a list with clearance products, one row per ClearanceProduct: main image, name,
 * struck-through market price, clearance price, shop name, shop level label and quantity. getView
 * inflates a row only when none is recycled, and otherwise reuses the Holder from the view's tag.
 * It then sets every field on each call, so no value from an earlier item stays on a reused row.
 * Row ids are product ids, not positions.
 */
package com.evtelio.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.model.ClearanceProduct;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClearenceAdapter extends BaseAdapter {

	private Context mContext;
	private List<ClearanceProduct> mList;
	
	public ClearenceAdapter(Context context, List<ClearanceProduct> mList) {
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
		// productId serves as the row id, so the id stays with the product when its position
		// changes.
		return ((ClearanceProduct) getItem(position)).productId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater
					.from(mContext).inflate(R.layout.clearence_item, null);
			holder = new Holder();
			holder.titleImg = (ImageView) convertView.findViewById(R.id.iv_titleImg);
			holder.productName = (TextView) convertView.findViewById(R.id.tv_productName);
			holder.marketPrice = (TextView) convertView.findViewById(R.id.tv_marketPrice);
			holder.clearancePrice = (TextView)convertView.findViewById(R.id.tv_clearancePrice);
			holder.shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
			holder.shopLevel = (TextView)convertView.findViewById(R.id.tv_shopLevel);
			holder.limitNum = (TextView) convertView.findViewById(R.id.tv_limitNum);
			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}

		ClearanceProduct product = (ClearanceProduct) getItem(position);
		
		ImageLoader.getInstance().displayImage("http://img.shop.example/glkpic/uploadfiles/images"+product.titleImg, holder.titleImg);
		holder.productName.setText(product.productName);
		holder.clearancePrice.setText("¥" + product.clearancePrice/100);
		holder.marketPrice.setText("¥" + product.marketPrice/100);
		// setFlags replaces the paint's flags rather than adding to them, so anti-aliasing has to
		// be set again together with the strike-through.
		holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// These defaults apply when the product has no shop: an empty name and the
		// recommended-certified label.
		String name = "";
		String level = "[推荐认证商家]";
		if(product.shop!=null){
			name = product.shop.shopName;
			// Only shopLevel 1 switches to the plain certified label; any other level keeps the
			// default.
			if(product.shop.shopLevel == 1){
				level = "[认证商家]";
			}
		}
		holder.shopName.setText(name);
		holder.shopLevel.setText(level);
		// The limit column shows the product's totalNum.
		holder.limitNum.setText(String.valueOf(product.totalNum));
		
		return convertView;
	}

	static class Holder {
		ImageView titleImg; //商品主图
		TextView productName;//商品名
		TextView clearancePrice;//限时抢购价
		TextView marketPrice;//市场价
		TextView shopName;//商家名
		TextView shopLevel;//商家级别
		TextView limitNum;//限量
	}

}
