/*
 * Base for every screen here. onCreate takes the member and location from the application and
 * opens preferences and a database helper. Subclasses then fetch data with httpRequest or
 * httpPostRequest, tagging each call with an action code. All requests share one static client.
 * Each reply closes any showing progress dialog and goes through handleReply, which routes it to
 * the overridable hooks. Paging state (current_page, totalCount, totalPageCount) lives here for
 * subclasses, and getTotalPageCount turns the count into pages.
 */
package com.evtelio.activity.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.evtelio.application.EvtelioApplication;
import com.evtelio.db.DatabaseHelper;
import com.evtelio.model.Member;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 所有页面的基类：会员、定位、数据库、网络请求和回复的分发。
 * 回复是状态对象（含 errorCode）时：0 调 httpSuccess，7 调 error7，其他提示 errorMessage；
 * 其余回复交给 httpResponse(json, action)。
 */
public class BaseFragmentActivity extends Activity {

	/**
	 * Page size for every paged request and for getTotalPageCount.
	 */
	protected static final int PAGE_SIZE = 10;
	protected static final int PRODUCT_NUM = 4;
	public static final String PREFERENCES_NAME = "evtelio";

	// 同时发出的请求各用一个上下文（以共享的为父），免得互相取走对方的连接
	private static AsyncHttpClient mClient = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// With the shared context as parent, lookups still fall back to its values, while
			// attributes set during one request stay in that request's own child context.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	protected EvtelioApplication mApplication;
	protected Member mMember;
	protected SharedPreferences mPreferences;
	protected Gson gson = new Gson();
	protected ProgressDialog mProgressDialog;
	protected BDLocation mLocation;
	protected DatabaseHelper mDBHelper;
	/**
	 * The page a subclass requests next; it starts at 1.
	 */
	protected int current_page = 1;
	protected int totalCount;
	/**
	 * Stays Integer.MAX_VALUE until a reply sets it, so a "next page" request made before the
	 * first reply is never refused.
	 */
	protected int totalPageCount = Integer.MAX_VALUE;
	protected boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (EvtelioApplication) getApplication();
		mMember = mApplication.getMember();
		mLocation = mApplication.getLocation();
		mPreferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		mDBHelper = new DatabaseHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 其他页面登录或退出后，回到本页时取最新的会员
		mMember = mApplication.getMember();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the one helper opened in onCreate.
		mDBHelper.close();
	}

	protected void httpRequest(String url, int action) {
		// Goes through getUrl so the host part can be replaced, and through getHandler so the
		// reply returns with the same action code.
		mClient.get(getUrl(url), getHandler(action));
	}

	protected void httpPostRequest(String url, RequestParams params, int action) {
		mClient.post(getUrl(url), params, getHandler(action));
	}

	/**
	 * 设置了系统属性 evtelio.webservice 时，用它替换 /webService 之前的部分
	 */
	private String getUrl(String url) {
		String host = System.getProperty("evtelio.webservice");
		int index = url.indexOf("/webService");
		// With no property set, or no /webService in the url, the url is used unchanged.
		if (host == null || index < 0) {
			return url;
		}
		// Keeps everything from the first /webService onward, so only the part before it is
		// replaced by the property value.
		return new StringBuffer(host).append(url.substring(index)).toString();
	}

	private TextHttpResponseHandler getHandler(final int action) {
		return new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {
				// Both outcomes close the dialog, so a screen that shows mProgressDialog before a
				// request never has to close it itself.
				dismissDialog();
				handleReply(json, action);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String json, Throwable throwable) {
				dismissDialog();
				// Failures reach none of the hooks; this toast is the only result.
				showToast("网络连接失败");
			}
		};
	}

	private void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void handleReply(String json, int action) {
		JSONObject object = null;
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			// 数组等其他回复
		}
		// Text that is not a JSON object, such as an array, leaves object null and goes to
		// httpResponse unchanged. Only an object with errorCode counts as a status reply, and such
		// a reply never reaches httpResponse, even if it also holds data.
		if (object == null || !object.has("errorCode")) {
			httpResponse(json, action);
			return;
		}
		// optInt gives 0 when the value is not numeric, and 0 is then treated as success.
		int errorCode = object.optInt("errorCode");
		if (errorCode == 0) {
			httpSuccess();
		} else if (errorCode == 7) {
			error7();
		} else {
			// Any other code, say 3, only shows the server's errorMessage.
			showToast(object.optString("errorMessage"));
		}
	}

	/**
	 * The default hooks do nothing, so a screen handles only the cases it overrides.
	 */
	protected void httpResponse(String json, int action) {
	}

	public void httpSuccess() {
	}

	/**
	 * 没有更多数据
	 */
	protected void error7() {
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected ProgressDialog getDefaultDialog(int resId) {
		return getDefaultDialog(getString(resId));
	}

	/**
	 * Builds the dialog but does not show it; the caller shows it and stores it in mProgressDialog
	 * if dismissDialog should close it.
	 */
	protected ProgressDialog getDefaultDialog(String text) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(text);
		return dialog;
	}

	protected int getTotalPageCount() {
		// Ceiling division: 23 items give (23+9)/10 = 3 pages, 20 give 2, and 0 gives 0.
		return (totalCount + PAGE_SIZE - 1) / PAGE_SIZE;
	}
}
