/*
 * Shows clearance products page by page in a pull-to-refresh list. getData requests the current
 * page, clearenceHandler appends the returned items and updates the page count, and each pull
 * loads the next page until the last one is reached. Tapping an item opens ClearenceDetailActivity
 * with the item id as clearenceId.
 */
package com.evtelio.activity.clearence;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.ClearenceAdapter;
import com.evtelio.model.ClearanceProduct;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description :尾品列表页面
 */
public class ListClearenceActivity extends BaseFragmentActivity {

	/**
	 * The product type is fixed at 1; the two placeholders take the page number and the page size.
	 */
	private static final String ACTION_CLEARENCE_LISTBYTYPE = "/clearence/listByType/1/%d/%d";
	private static final int API_CLEARENCE_LISTBYTYPE = 1;
	
	private PullToRefreshListView mPullListView;

	private ListView mListView;
	private ClearenceAdapter mAdapter;
	private List<ClearanceProduct> mList = new ArrayList<ClearanceProduct>();
	private Button btn_top_left;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstlst);
		initView();
		getData();
	}

	private void getData() {

		// Only the first load shows a progress dialog; later page loads rely on the pull
		// indicator.
		if (isFirst) {
			isFirst = false;
			mProgressDialog = getDefaultDialog(R.string.getMessage);
			mProgressDialog.show();
		}
			httpRequest(getClearenceUrl(), API_CLEARENCE_LISTBYTYPE);
		

	}

	@SuppressLint("DefaultLocale")
	private String getClearenceUrl() {

		// For example, current_page 2 with PAGE_SIZE 10 gives "/clearence/listByType/1/2/10".
		String url = String.format(ACTION_CLEARENCE_LISTBYTYPE, current_page, PAGE_SIZE);

		return new StringBuffer().append("http://b.mall.example/webService").append(url).toString();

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
		title.setText(R.string.glk_menu6);
		Button rightButton = (Button) findViewById(R.id.top_btn_right);
		rightButton.setBackgroundColor(Color.TRANSPARENT);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lst_first);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int mode) {
				
				// A pull loads the next page only while pages remain; at the last page the
				// indicator is stopped here, because no request will reach clearenceHandler to
				// stop it.
				if(current_page < totalPageCount){
					current_page ++;
					getData();
				}else{
					/**
					 * 加载完毕
					 */
					mPullListView.onRefreshComplete();
					showToast(R.string.noMoreData);
				}

			}
		});

		

		mListView = mPullListView.getRefreshableView();
		mAdapter = new ClearenceAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(ListClearenceActivity.this,
						ClearenceDetailActivity.class);
				// The adapter's item id is narrowed to int to match the int extra
				// ClearenceDetailActivity reads.
				intent.putExtra("clearenceId", (int)id);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_CLEARENCE_LISTBYTYPE:
			clearenceHandler(json);
			break;

		default:
			break;
		}
	}

	private void clearenceHandler(String json) {
		// The indicator is stopped first so the pull ends even when the reply cannot be parsed.
		mPullListView.onRefreshComplete();

		List<ClearanceProduct> list = null;
		try {
			// The reply is an object whose "data" member holds the product array, read as its JSON
			// text, and whose "totalCount" gives the total number of items, from which the page
			// count is recomputed. If either key is missing, the JSONException is printed and no
			// items are added.
			JSONObject object = new JSONObject(json);
			list = gson.fromJson(object.getString("data"), new TypeToken<List<ClearanceProduct>>(){}.getType());
			totalCount = object.getInt("totalCount");
			totalPageCount = getTotalPageCount();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (list != null && list.size() > 0) {
			// Pages accumulate: new items are appended and never replace earlier ones.
			mList.addAll(list);

		} 
		// The adapter is notified even when nothing was added.
		mAdapter.notifyDataSetChanged();

	}
}
