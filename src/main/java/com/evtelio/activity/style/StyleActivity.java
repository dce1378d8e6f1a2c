/*
 * Shows a list of product styles fetched from the web service and returns the tapped one to the
 * calling screen. onCreate builds the views before initData sends the request, so the adapter
 * already exists when the base class calls httpResponse with the API_LISTALLSTYLE code.
 * httpResponse routes that JSON to styleHandler, which parses it, puts an "All" row with id 0
 * first, appends the rows to mList and refreshes the adapter. Tapping a row puts its id and name
 * into the result intent and closes the screen.
 */
package com.evtelio.activity.style;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.model.ProductStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleActivity extends BaseFragmentActivity {

	private Button btn_top_left;

	public TextView title;

	public ListView mListView;
	public SimpleAdapter mAdapter;
	/**
	 * Each entry maps "name" and "id" to strings; the SimpleAdapter reads this same list object,
	 * so rows must be added to it in place for notifyDataSetChanged to show them.
	 */
	public List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

	public static final String ACTION_LISTALLSTYLE = "/product/listProductStyles";
	// 指定api，请求数据后根据api在httpResponse中进行逻辑分发
	public static final int API_LISTALLSTYLE = 1;

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style);
		initView();
		initData();
	}

	public void initData() {

		// 访问网络 初始化Style数据
		httpRequest(getStyleUrl(), API_LISTALLSTYLE);

	}

	public void initView() {
		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes without calling setResult, so the caller gets RESULT_CANCELED and no
				// style extras.
				onBackPressed();

			}
		});

		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("风格");
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);

		mListView = (ListView) findViewById(R.id.styleListView);
		String[] from = { "name" };
		int[] to = { R.id.stylename };
		// Only each map's "name" value is bound to the stylename text view; the "id" value stays
		// hidden and is read back on click.
		mAdapter = new SimpleAdapter(this, mList, R.layout.item_style, from, to);

		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings({ "unchecked" })
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// 将选中的风格返回给调用页面
				Map<String, String> map = (Map<String, String>) adapterView.getItemAtPosition(position);

				Intent intent = new Intent();
				// The id was stored with String.valueOf of a number, so parsing it back works; the
				// "All" row gives styleId 0.
				intent.putExtra("styleId", Integer.valueOf(map.get("id")));
				intent.putExtra("styleName", map.get("name").toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	@Override
	protected void httpResponse(String json, int action) {
		// The base class handling runs before the action is dispatched here.
		super.httpResponse(json, action);

		switch (action) {
		case API_LISTALLSTYLE:
			// 获取到Style数据
			styleHandler(json);
			break;
		default:
			break;
		}
	}

	public void styleHandler(String json) {
		List<ProductStyle> temp = gson.fromJson(json, new TypeToken<List<ProductStyle>>() {
		}.getType());
		// A null or empty result leaves the list untouched, so not even the "All" row appears.
		// Each non-empty response appends, so a second response would add another "All" row and
		// repeat the styles.
		if (temp != null && temp.size() > 0) {
			mList.addAll(getProductStyleList(temp));
			mAdapter.notifyDataSetChanged();
		}
	}

	private List<Map<String, String>> getProductStyleList(List<ProductStyle> productStyleList) {
		List<Map<String, String>> temp = new ArrayList<Map<String, String>>();

		// A synthetic "All" (全部) entry with id 0 goes first, so for example two server styles give
		// three rows.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "全部");
		map.put("id", String.valueOf(0));
		temp.add(map);

		for (ProductStyle productStyle : productStyleList) {

			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("name", productStyle.styleName);
			map1.put("id", String.valueOf(productStyle.styleId));
			temp.add(map1);
		}
		return temp;
	}

	private String getStyleUrl() {
		// The request URL is the service base followed by ACTION_LISTALLSTYLE.
		StringBuffer url = new StringBuffer("http://b.shop.example/webService");
		url.append(ACTION_LISTALLSTYLE);
		return url.toString();
	}
}
