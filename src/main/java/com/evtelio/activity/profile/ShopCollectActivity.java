/*
 * Lists the member's collected shops in a grid. onCreate builds the grid and requests one page.
 * The reply is a JSON object whose "data" field holds the shop array; gson parses it and the shops
 * are appended to mList, which the adapter shares. Tapping a shop opens its detail screen for a
 * result. If that returns result 11 for request 10, the list is cleared and fetched again.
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
import com.evtelio.activity.shop.ShopDetailActivity;
import com.evtelio.adapter.CollectShopAdapter;
import com.evtelio.model.Shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家收藏
 * 
 */
public class ShopCollectActivity extends BaseFragmentActivity {

	/**
	 * Path only; getCollectsUrl puts the base URL in front. The three numbers are member id, page
	 * and page size.
	 */
	private static final String ACTION_LIST_COLLECTS = "/shop/listcollects/%d/%d/%d";

	private static final int API_LIST_COLLECTS = 1;

	private Button btn_top_left;
	private TextView title;
	private GridView mGridView;
	private CollectShopAdapter mAdapter;

	private List<Shop> mList = new ArrayList<Shop>();
	private ShopCollectActivity mActivity;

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
		// E.g. member 5, page 1, size 10 gives base + /shop/listcollects/5/1/10. mMember must be
		// set.
		String url = String.format(ShopCollectActivity.ACTION_LIST_COLLECTS, mMember.memberId, current_page, PAGE_SIZE);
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
		try {
			JSONObject object = new JSONObject(json);
			// getString throws JSONException when the body is not an object or has no "data"
			// field; the catch leaves mList as it was.
			List<Shop> list = gson.fromJson(object.getString("data"), new TypeToken<List<Shop>>() {
			}.getType());
			if (list != null && list.size() > 0) {
				mList.addAll(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs even after a parse failure, which only redraws the unchanged grid.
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
		title.setText(R.string.collectShop);
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);

		mGridView = (GridView) findViewById(R.id.gridView1);
		mAdapter = new CollectShopAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, ShopDetailActivity.class);
				// The adapter's row id is narrowed to int and sent as the shopId extra.
				intent.putExtra("shopId", (int) id);
				intent.putExtra("isCollect", true);
				// Request code 10 is what onActivityResult matches to trigger a reload.
				startActivityForResult(intent, 10);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload keeps current_page unchanged, so the same page is fetched again into the
		// emptied list.
		if (requestCode == 10 && resultCode == 11) {
			mList.clear();
			getData();
		}
	}
}
