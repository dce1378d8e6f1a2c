/*
 * Loads the logged-in member's saved addresses and shows them in a list; tapping one returns it to
 * the caller under the "address" extra with RESULT_OK and closes the screen. The add button opens
 * AddAddressActivity with request code 10, and any return from it triggers a fresh load, so a
 * newly added address appears without leaving this screen.
 */
package com.evtelio.activity.clearence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.AddressAdapter;
import com.evtelio.model.MemberAddress;
import com.evtelio.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @description :地址列表页面
 */
public class ListAddressActivity extends BaseFragmentActivity {

	private static final String ACTION_LISTADDRESSES = "/member/listAddresses/%d/%s";

	private static final int API_LISTADDRESSES = 1;

	private TextView title;
	private Button rightButton;

	private MyListView mListView;
	private AddressAdapter mAdapter;
	/**
	 * Backing list shared with the adapter; it is refilled in place so the adapter keeps the same
	 * reference.
	 */
	private List<MemberAddress> mList = new ArrayList<MemberAddress>();
	private Button top_btn_left ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		initView();
		getData();
	}

	private void initView() {

		
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("选择收货地址");
		rightButton = (Button) findViewById(R.id.top_btn_right);
		rightButton.setBackgroundResource(R.drawable.btn_add);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ListAddressActivity.this,
						AddAddressActivity.class);
				// Request code 10 is matched in onActivityResult whatever the result code is.
				startActivityForResult(intent, 10);

			}
		});

		mListView = (MyListView) findViewById(R.id.addListView);
		mAdapter = new AddressAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The adapter item at the tapped position is the MemberAddress, and it is sent
				// back as a serializable extra.
				MemberAddress address = (MemberAddress) arg0.getItemAtPosition(arg2);
				Intent data = new Intent();
				data.putExtra("address", address);
				setResult(RESULT_OK,data);
				finish();
			}
		});
	}

	private void getData() {

		httpRequest(getUrl(), API_LISTADDRESSES);

	}

	private String getUrl() {

		// Needs a logged-in member: id and pwd come from the application's current member, and pwd
		// is URL-encoded as UTF-8 before it fills the path.
		int userId = mApplication.getMember().memberId;
		String pass = mApplication.getMember().pwd;
		String url = null;
		try {
			url = String.format(ACTION_LISTADDRESSES, userId, URLEncoder.encode(pass, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new StringBuffer("https://shop.example/webService").append(url).toString();

	}

	@Override
	protected void httpResponse(String json, int action) {
		// The base httpResponse is not called here; only the address action is handled.
		switch (action) {
		case API_LISTADDRESSES:
			listAddressHandler(json);
			break;

		default:
			break;
		}
	}

	private void listAddressHandler(String json) {

		List<MemberAddress> list = gson.fromJson(json,
				new TypeToken<List<MemberAddress>>() {
				}.getType());

		// A null or empty reply leaves the list shown before unchanged, so a failed reload does
		// not blank it.
		if (list != null && list.size() > 0) {
			mList.clear();
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onActivityResult(int requstCode, int resultCode, Intent data) {

		// Any return from the add screen, whether saved or cancelled, reloads the list.
		if (requstCode == 10) {
			getData();
		}
	}
}
