/*
 * Shows a grid of product styles fetched once at startup. A tapped style opens CategoryActivity
 * for that style, and the right-hand top button opens SearchProductWithStyleActivity. getData
 * requests the style list, httpResponse sends the reply to productStyleHandler, and
 * getBaseGridItems turns each style into a grid item whose id is the style id. That id is what the
 * click listener forwards.
 */
package com.evtelio.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.GridViewAdapter;
import com.evtelio.model.BaseGridItem;
import com.evtelio.model.ProductStyle;
import com.stay.pull.lib.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseFragmentActivity {
	private static final int API_PRODUCTSTYLE = 1;
	private static final String ACTION_PRODUCTSTYLE = "/product/listProductStyles";

	private List<BaseGridItem> mList = new ArrayList<BaseGridItem>();
	private GridViewAdapter mAdapter;
	// view
	private GridView mGridView;
	private Button btn_top_left;
	private TextView title;
	private Button top_btn_right;

	// controller
	private PullToRefreshGridView mPullGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		initView();
		getData();
	}

	private void getData() {
		httpRequest(getStyleUrl(), API_PRODUCTSTYLE);
	}

	private void initView() {
		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.glk_menu10);
		top_btn_right = (Button) findViewById(R.id.top_btn_right);
		top_btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchActivity.this,
						SearchProductWithStyleActivity.class);
				startActivity(intent);
			}
		});
		mGridView = (GridView) findViewById(R.id.gv_glk_brand);
		mAdapter = new GridViewAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SearchActivity.this,
						CategoryActivity.class);
				// The row id from the grid is narrowed to int and sent under the "styleId" key,
				// which is the extra CategoryActivity reads.
				intent.putExtra("styleId", (int) arg3);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_PRODUCTSTYLE:
			productStyleHandler(json);
			break;

		default:
			break;
		}
	}

	private void productStyleHandler(String json) {
		List<ProductStyle> list = gson.fromJson(json,
				new TypeToken<List<ProductStyle>>() {
				}.getType());
		// A null or empty reply leaves the grid unchanged. Items are appended, not swapped in,
		// which holds only because the request is made once.
		if (list != null && list.size() > 0) {
			mList.addAll(getBaseGridItems(list));
			mAdapter.notifyDataSetChanged();
		}
	}

	private List<BaseGridItem> getBaseGridItems(List<ProductStyle> lists) {
		List<BaseGridItem> list = new ArrayList<BaseGridItem>();
		BaseGridItem item;
		for (ProductStyle productStyle : lists) {
			item = new BaseGridItem();
			// The style id is stored as the item id so that it reaches the click listener; the
			// name and app image become the cell's label and picture.
			item.id = productStyle.styleId;
			item.name = productStyle.styleName;
			item.photo = productStyle.styleImgApp;
			list.add(item);
		}
		return list;
	}

	private String getStyleUrl() {
		// Unlike the category path, this one has no placeholders, so the URL is the same on every
		// call.
		return new StringBuffer("http://api.shop.example/webService").append(
				ACTION_PRODUCTSTYLE).toString();
	}
}
