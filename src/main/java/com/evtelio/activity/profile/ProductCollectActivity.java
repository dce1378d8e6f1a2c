/*
 * Shows the member's collected products in a grid. onCreate builds the grid and requests
 * current_page, which nothing here moves past 1. collectsHandler appends the reply's data to
 * mList, the list the adapter reads. Tapping a product opens its detail page, and a result of 11
 * from there clears the list and loads it again.
 */
package com.evtelio.activity.profile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.product.ProductDetailActivity;
import com.evtelio.adapter.ProductAdapter;
import com.evtelio.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品收藏
 * 
 */
public class ProductCollectActivity extends BaseFragmentActivity {

	private static final String ACTION_LIST_COLLECTS = "/product/listcollects/%d/%d/%d";

	private static final int API_LIST_COLLECTS = 1;

	private Button btn_top_left;
	private TextView title;
	private GridView mGridView;
	private ProductAdapter mAdapter;

	private List<Product> mList = new ArrayList<Product>();
	/**
	 * The same object as ProductCollectActivity.this, used as the Context inside the click
	 * listener.
	 */
	private ProductCollectActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.glk_gridview);
		mActivity = this;
		initView();
		getData();
	}

	private void getData() {
		httpRequest(getCollectsUrl(), API_LIST_COLLECTS);
	}

	private String getCollectsUrl() {
		// Needs a logged-in member; fills member id, page and page size.
		String url = String.format(ProductCollectActivity.ACTION_LIST_COLLECTS, mMember.memberId, current_page, PAGE_SIZE);
		StringBuffer sb = new StringBuffer("http://b.shop.example/webService");
		sb.append(url);
		return sb.toString();
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LIST_COLLECTS:
			collectsHandler(json);
			break;
		default:
			break;
		}
	}

	private void collectsHandler(String json) {
		// Parse failures are printed and leave mList as it was.
		try {
			JSONObject object = new JSONObject(json);
			List<Product> list = gson.fromJson(object.getString("data"), new TypeToken<List<Product>>() {
			}.getType());
			// Only appends, so a reload must clear mList first, as onActivityResult does.
			if (list != null && list.size() > 0) {
				mList.addAll(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs on every reply, including failed parses.
		mAdapter.notifyDataSetChanged();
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
		title.setText("产品收藏");
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);

		mGridView = (GridView) findViewById(R.id.gridView1);
		mAdapter = new ProductAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, ProductDetailActivity.class);
				intent.putExtra("productId", (int) id);
				intent.putExtra("isCollect", true);
				// Opened with isCollect true and request code 10, the code onActivityResult
				// checks.
				startActivityForResult(intent, 10);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 在详情里取消收藏(11)后重新加载
		if (requestCode == 10 && resultCode == 11) {
			// Cleared first because collectsHandler appends; current_page is still 1, so the first
			// page is fetched again.
			mList.clear();
			getData();
		}
	}
}
