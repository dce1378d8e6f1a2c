/*
 * Shows a two-pane category browser: product styles on the left and the selected style's
 * categories on the right. Startup requests the styles, and productStyleHandler selects the first
 * style and requests its categories straight away. Tapping a style clears the right pane, records
 * its id in the shared mStyleId, and requests that style's categories. The two action codes let
 * httpResponse route each reply to the right handler. categoryHandler stamps the adapter with
 * whatever mStyleId holds when the reply arrives.
 */
package com.evtelio.activity.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.ChildCategoryAdapter;
import com.evtelio.model.ProductCategory;
import com.evtelio.model.ProductStyle;

import java.util.ArrayList;
import java.util.List;

public class CategoryNewActivity extends BaseFragmentActivity {
	private ListView mMastListView;
	private ListView mDetailListView;
	private CateMastAdapter mMastAdapter;
	private ChildCategoryAdapter mDetailAdapter;

	private List<ProductStyle> mMastList = new ArrayList<ProductStyle>();
	private List<ProductCategory> mDetailList = new ArrayList<ProductCategory>();
	/**
	 * 顶部左侧返回按钮
	 */
	private Button btn_top_left;
	/**
	 * 顶部右侧搜索跳转链接 控件
	 */
	private LinearLayout ll_search;

	private static final int API_PRODUCTSTYLE = 1;
	private static final int API_PRODUCTCATEGORY = 2;
	private static final String ACTION_PRODUCTSTYLE = "/product/listProductStyles";
	private static final String ACTION_PRODUCTCATEGORY = "/product/listCategoriesOfStyle/%d";
	/**
	 * The currently selected style; written on first load and on each left-pane tap, and read when
	 * category replies are shown.
	 */
	private int mStyleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_new);
		initView();
		getData();
	}

	// 初始化界面
	private void initView() {
		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(CategoryNewActivity.this,
						SearchConditionActivity.class));
			}
		});
		mMastListView = (ListView) findViewById(R.id.listView1);
		mMastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clearing and notifying before the request means the old style's categories
				// disappear at once instead of staying until the reply. If the reply is empty, the
				// right pane stays blank.
				mDetailList.clear();
				mDetailAdapter.notifyDataSetChanged();
				// The tapped position indexes mMastList directly, which holds the styles in the
				// same order as the left adapter.
				mStyleId = mMastList.get(arg2).styleId;
				getDetailData(mStyleId);
			}
		});
		mDetailListView = (ListView) findViewById(R.id.listView2);
		mMastAdapter = new CateMastAdapter(this, mMastList);
		mDetailAdapter = new ChildCategoryAdapter(this, mDetailList);
		mMastListView.setAdapter(mMastAdapter);
		mDetailListView.setAdapter(mDetailAdapter);
	}

	private void getData() {
		httpRequest("http://api.shop.example/webService" + ACTION_PRODUCTSTYLE, API_PRODUCTSTYLE);
	}

	@Override
	protected void httpResponse(String json, int action) {
		// Unlike the other screens, this override does not call super.httpResponse first.
		switch (action) {
		case API_PRODUCTSTYLE:
			productStyleHandler(json);
			break;
		case API_PRODUCTCATEGORY:
			categoryHandler(json);
			break;
		default:
			break;
		}

	}

	private void productStyleHandler(String json) {
		List<ProductStyle> list = gson.fromJson(json,
				new TypeToken<List<ProductStyle>>() {
				}.getType());
		if (list != null && list.size() > 0) {
			// Styles are appended rather than swapped in, which is correct only because this
			// request is made once, from onCreate.
			mMastList.addAll(list);
			mMastAdapter.notifyDataSetChanged();
			// Auto-selects the first style so the right pane is filled without a tap; an empty or
			// null reply leaves both panes blank.
			mStyleId = mMastList.get(0).styleId;
			getDetailData(mStyleId);
		}
	}

	private void categoryHandler(String json) {
		List<ProductCategory> list = gson.fromJson(json,
				new TypeToken<List<ProductCategory>>() {
				}.getType());
		if (list != null && list.size() > 0) {
			// The clear here repeats the one in the tap handler, so the startup path, which never
			// clears, also ends up holding only the new categories.
			mDetailList.clear();
			mDetailList.addAll(list);
			// The adapter gets the style id before it is told to redraw, so the new rows are built
			// with the matching style.
			mDetailAdapter.setStyleId(mStyleId);
			mDetailAdapter.notifyDataSetChanged();
		}

	}

	private void getDetailData(int styleId) {
		// 根据ID请求加载二级菜单
		httpRequest("http://api.shop.example/webService"
				+ String.format(ACTION_PRODUCTCATEGORY, styleId), API_PRODUCTCATEGORY);
	}

}
