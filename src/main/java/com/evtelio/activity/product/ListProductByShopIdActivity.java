/*
 * Shows a paged, pull-to-refresh grid of one shop's products filtered by a keyword, and serves as
 * the base for the category and style lists. onCreate runs init, initView and getData in that
 * order. Subclasses override init (calling super first), getData and getHttpUrl to change the
 * query while keeping the views. Replies pass through httpResponse to shopHandler, which fills
 * mList, the list the adapter shows. current_page sets the URL's page and also decides whether
 * rows are replaced or appended.
 */
package com.evtelio.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.search.SearchActivity;
import com.evtelio.activity.search.SearchConditionActivity;
import com.evtelio.adapter.ProductAdapter;
import com.evtelio.model.Product;
import com.evtelio.model.WuDiModel;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListProductByShopIdActivity extends BaseFragmentActivity{
	
	protected static final int API_LISTBYSHOP = 1;
	protected static final String ACTION_LISTBYSHOP = "/product/searchProducts/%d/%s/%d/%d";
	
	protected List<Product> mList = new ArrayList<Product>();
	protected ProductAdapter mAdapter;
	protected GridView mGridView;
	protected Button btn_search;
	protected EditText et_search;
	protected String mSearchString;
	protected PullToRefreshGridView mPullGridView;
	protected WuDiModel model;
	protected Button btn_top_left, btn_top_right;
	private int shopId;
	/**
	 * Kept so the anonymous listeners can use this activity as the Intent context.
	 */
	protected ListProductByShopIdActivity mActivity;
	protected TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glk_product_search);
		// init must come before getData because the URL uses the ids it reads. initView must also
		// come first because shopHandler uses the grid and the adapter.
		init();
		initView();
		getData();
	}

	protected void init() {
		shopId = getIntent().getIntExtra("shopId", 0);
		mActivity = this;
	}

	protected void getData() {
		httpRequest(getHttpUrl(), API_LISTBYSHOP);
	}
	
	protected void initView() {
		btn_top_left = (Button)findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		title = (TextView)findViewById(R.id.top_btn_center);
		title.setText(R.string.productList);
		
		btn_top_right = (Button)findViewById(R.id.top_btn_right);
		btn_top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(ListProductByShopIdActivity.this, SearchConditionActivity.class);
				startActivity(intent);
			}
		});
		
		et_search = (EditText)findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; returning false leaves other
				// actions to their default handling.
				if (actionId != EditorInfo.IME_ACTION_SEARCH) {
					return false;
				}
				// 空的搜索框表示不限关键字
				mSearchString = v.getText().length() > 0 ? v.getText().toString() : null;
				// Restarts at page 1 so the reply replaces the grid instead of adding to it.
				pullToRefersh();
				return true;
			}
		});
		
		btn_search = (Button)findViewById(R.id.top_btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ListProductByShopIdActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		
		mPullGridView = (PullToRefreshGridView)findViewById(R.id.refresh_gridview);
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int refreshType) {
				// Pulling down reloads page 1; the other direction asks for the next page.
				if (refreshType == PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH) {
					pullToRefersh();
				} else {
					loadMore();
				}
				
			}
		});
		
		mGridView = mPullGridView.getRefreshableView();
		mAdapter = new ProductAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mActivity, ProductDetailActivity.class);
				// The adapter's row id, narrowed to int, is sent as the product id.
				intent.putExtra("productId", (int)arg3);
				startActivity(intent);
			}
		});
	}
	
	protected void loadMore() {
		// Example: with totalPageCount 3 and current_page 3, no request is made. The spinner is
		// stopped here because no reply will come to stop it.
		if (current_page < totalPageCount) {
			++current_page;
			getData();
		} else {
			mPullGridView.onRefreshComplete();
			showToast(R.string.noMoreData);
		}
	}
	
	protected void pullToRefersh() {
		current_page = 1;
		getData();
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LISTBYSHOP:
			shopHandler(json);
			break;
		}
	}

	protected void shopHandler(String json) {
		// Stopped first so the refresh indicator ends even when the reply fails to parse.
		mPullGridView.onRefreshComplete();
		List<Product> list = null;
		try {
			JSONObject object = new JSONObject(json);
			totalCount = object.getInt("totalCount");
			// Updates the page limit that loadMore checks.
			totalPageCount = getTotalPageCount();
			list = gson.fromJson(object.getString("data"), new TypeToken<List<Product>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// On page 1 the old rows are removed even if parsing failed, so a failed first page leaves
		// the grid empty; later pages only add rows.
		if (current_page == 1) {
			mList.clear();
		}
		if (list != null && list.size() > 0) {
			mList.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	protected String getHttpUrl() {
		String searchString = mSearchString;
		try {
			if (null != mSearchString) {
				// Encoded as UTF-8 so spaces and non-ASCII text survive in the path. If encoding
				// throws, the raw text is used instead.
				searchString = URLEncoder.encode(mSearchString, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A null search gives "null" in the path. For example, shop 5 on page 1 gives
		// /product/searchProducts/5/null/1/ followed by PAGE_SIZE.
		String url = String.format(ACTION_LISTBYSHOP, shopId, searchString,
				current_page, PAGE_SIZE);
		return new StringBuffer("http://api.shop.example/webService").append(url).toString();
	}
}
