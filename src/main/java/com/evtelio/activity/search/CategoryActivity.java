/*
 * Lists the product categories of one style, given as styleId in the launching intent. onCreate
 * binds the list, then getData requests that style's categories, and the reply comes back through
 * httpResponse into categoryHandler. The styleId is set on the adapter before any data arrives, so
 * every row it later builds carries that style.
 */
package com.evtelio.activity.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.ChildCategoryAdapter;
import com.evtelio.model.ProductCategory;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseFragmentActivity {
	private static final int API_PRODUCTCATEGORY = 1;
	private static final String ACTION_PRODUCTCATEGORY = "/product/listCategoriesOfStyle/%d";

	private List<ProductCategory> mList = new ArrayList<ProductCategory>();
	private ChildCategoryAdapter mAdapter;
	// view
	private Button btn_top_left;
	private TextView title;

	// int
	private int styleId;
	// controller
	private PullToRefreshListView mPullListView;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);

		// A missing extra yields style 0, and that style is still requested.
		styleId = getIntent().getIntExtra("styleId", 0);

		initView();
		getData();
	}

	private void getData() {
		httpRequest(getCategoryUrl(), API_PRODUCTCATEGORY);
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
		title.setText(R.string.category);
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);

		mListView = (ListView) findViewById(R.id.lst_first);
		mAdapter = new ChildCategoryAdapter(this, mList);
		// Set before the adapter is attached, so the adapter already holds the style when the
		// first rows are drawn.
		mAdapter.setStyleId(styleId);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_PRODUCTCATEGORY:
			categoryHandler(json);
			break;

		default:
			break;
		}
	}

	private void categoryHandler(String json) {
		List<ProductCategory> list = gson.fromJson(json,
				new TypeToken<List<ProductCategory>>() {
				}.getType());
		// A null or empty reply leaves the list as it was and skips the adapter refresh; a
		// non-empty one is appended, not swapped in, since only one request is ever made.
		if (list != null && list.size() > 0) {
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
	}

	private String getCategoryUrl() {
		// For example, styleId 7 gives the path ending in listCategoriesOfStyle/7, appended to the
		// fixed base.
		String url = String.format(ACTION_PRODUCTCATEGORY, styleId);
		return new StringBuffer("http://api.shop.example/webService").append(url).toString();
	}

}
