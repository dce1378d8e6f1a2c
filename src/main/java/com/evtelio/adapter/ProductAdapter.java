/*
 * Grid adapter over Product. Each cell shows the title image loaded by ImageLoader, the product
 * name, and a price-range label looked up by code in PRICE_RANGES. Rows are recycled through a
 * holder kept in the tag, and the item id is the productId.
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
import com.evtelio.model.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of products with picture, name and price range. The item id is the productId.
 */
public class ProductAdapter extends BaseAdapter {

	// priceRange codes 0-8, as ProductDetailActivity shows them
	private static final String[] PRICE_RANGES = { "面议", "1000以下", "1000-2000", "2000-5000",
			"5000-8000", "8000-12000", "12000-18000", "18000-25000", "25000以上" };

	private Context mContext;
	private List<Product> mList;

	public ProductAdapter(Context context, List<Product> mList) {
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
		return ((Product) getItem(position)).productId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.product_item, null);
			holder = new Holder();
			holder.titleImg = (ImageView) convertView.findViewById(R.id.iv_titleImg);
			holder.productName = (TextView) convertView.findViewById(R.id.tv_productName);
			holder.priceRange = (TextView) convertView.findViewById(R.id.tv_priceRange);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Product product = (Product) getItem(position);
		// titleImg is appended directly to the fixed base path with no separator added; the load
		// runs asynchronously into the recycled ImageView.
		ImageLoader.getInstance().displayImage("http://img.shop.example/glkpic/uploadfiles/images" + product.titleImg, holder.titleImg);
		holder.productName.setText(product.productName);
		// Integer.valueOf turns priceRange into the array index, so code 3 selects the fourth
		// label. The array has nine entries, so only codes 0 to 8 map to a label.
		holder.priceRange.setText(PRICE_RANGES[Integer.valueOf(product.priceRange)]);

		return convertView;
	}

	static class Holder {
		ImageView titleImg;
		TextView productName;
		TextView priceRange;
	}
}
