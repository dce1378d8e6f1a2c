/*
 * Supplies the two per-row parts its base adapter needs: the row id and the text bound into a
 * given row view.
 */
package com.evtelio.activity.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtelio.adapter.BaseSimpleAdapter;
import com.evtelio.model.ProductStyle;

import java.util.List;

/**
 * Left column of CategoryNewActivity: the product styles by name; the item id is the styleId.
 */
public class CateMastAdapter extends BaseSimpleAdapter<ProductStyle> {

	public CateMastAdapter(Context context, List<ProductStyle> data) {
		super(context, data);
	}

	@Override
	public long getItemId(int position) {
		// styleId widened to long; item-click listeners receive it as the id argument.
		return ((ProductStyle) getItem(position)).styleId;
	}

	@Override
	public void bindView(int position, View convertView) {
		ProductStyle style = (ProductStyle) getItem(position);
		// The row view must contain android.R.id.text1, or findViewById returns null here.
		TextView option = (TextView) convertView.findViewById(android.R.id.text1);
		option.setText(style.styleName);
	}

}
