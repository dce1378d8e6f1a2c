/*
 * Builds a furniture quotation form. On create it fetches the option lists for house type, style
 * and budget. Tapping a row opens a single-choice dialog built from the matching list. The submit
 * button checks the three picks plus name and phone, then posts an application. The lists and the
 * chosen ProductConstant items are fields shared by the response handler, the three dialog
 * listeners and postData. Until the option response has been parsed, the lists are null and
 * tapping a row does nothing.
 */
package com.evtelio.activity.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.model.Member;
import com.evtelio.model.ProductConstant;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 家俱报价页面
 */
public class JiaJuBaoJiaActivity extends BaseFragmentActivity {

	private RelativeLayout relativeHouse; 									// 房屋布局
	private RelativeLayout relativeStyle; 									// 风格布局
	private RelativeLayout relativeBudgest; 								// 预算布局
	/**
	 * These arrays are rebuilt from the current list each time a dialog opens. A dialog position
	 * indexes the array and the list at the same index.
	 */
	private String[] arrayHouse; 											// 装载房屋数据
	private String[] arrayStyle; 											// 装载风格数据
	private String[] arraybudget; 											// 装载预算数据

	List<ProductConstant> styleList = null;									// 装载风格数据 的集合
	List<ProductConstant> budgetList = null;								// 装载预算数据的集合
	/**
	 * All three lists are filled only by qutationParamsHandler and are null before the reply
	 * arrives. The row listeners return early on null.
	 */
	List<ProductConstant> houseTypeList; 									// 房屋类型查询返回的数据

	private TextView tvHouse; 												// 显示房屋信息
	private TextView tvBudgest; 											// 显示预算信息
	private TextView tvStyle; 												// 显示风格信息
	private Button btn; 													// 立即报价按钮
	private EditText jiajubaojia_ed1; 										// 姓名 编辑框
	private EditText jiajubaojia_ed2; 										// 手机 编辑框
	private Button btn_top_left; 											// 上面的返回键
	private TextView title;

	/**
	 * The action code is passed with each request and handed back to httpResponse, so it can tell
	 * the options reply from the post reply.
	 */
	private static final int API_QUOTATION_PARAMS = 0x01; 					// 接口代码 报价
	private static final String ACTION_QUOTATION_PARAMS_URL = "/quotation/getQuotationParams"; // 获取报价请求参数查询参数
	private static final int API_JIAJUBAOJIA_POST = 0x02;
	private static final String ACTION_POST_PARAMS_URL = "/quotation/addQuotationApply";

	/**
	 * Each chosen item is set by its dialog's item click and read by postData for both id and
	 * name.
	 */
	ProductConstant houseType = null;
	ProductConstant styleType = null;
	ProductConstant budgestType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiajubaojia);

		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(
				new OnClickListener(){
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				
				}
				);
		
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("家具报价");

		// INVISIBLE hides the right button but keeps its space in the top bar, unlike GONE.
		findViewById(R.id.top_btn_right).setVisibility(View.INVISIBLE);

		relativeHouse = (RelativeLayout) findViewById(R.id.relative1);
		relativeStyle = (RelativeLayout) findViewById(R.id.relative2);
		relativeBudgest = (RelativeLayout) findViewById(R.id.relative3);

		jiajubaojia_ed1 = (EditText) findViewById(R.id.jiajubaojia_ed1);
		jiajubaojia_ed2 = (EditText) findViewById(R.id.jiajubaojia_ed2);

		btn = (Button) findViewById(R.id.jiajupaojia_btn);
		tvHouse = (TextView) findViewById(R.id.tv1);
		tvStyle = (TextView) findViewById(R.id.tv2);
		tvBudgest = (TextView) findViewById(R.id.tv3);

		btn.setOnClickListener(new BtnOnClickListener());
		relativeHouse.setOnClickListener(new HouseOnClickListener());
		relativeStyle.setOnClickListener(new StyleOnClickListener());
		relativeBudgest.setOnClickListener(new BudgetOnClickListener());

		// The option request fires last, after every listener is attached. The rows stay inert
		// until its reply is parsed.
		initData();
	}

	/**
	 * 设置请求参数，联网
	 */
	private void initData() {
		String url = getQuotationParamsUrl();
		httpRequest(url, API_QUOTATION_PARAMS); 							// 把响应结果返回给 httpResponse函数
	}

	/**
	 * 设置提交的参数，联网
	 */
	private void postData() {
		RequestParams params = new RequestParams();
		// 申请类型
		params.put("applyType", "1");
		// memberId and memberName are added only when a logged-in member is present. Otherwise the
		// application is posted without them.
		if (mApplication != null && mApplication.getMember() != null) {
			Member member = mApplication.getMember();
			params.put("memberId", Integer.valueOf(member.memberId));
			params.put("memberName", member.memberName);
		}
		// 房屋类型id
		params.put("houseTypeId", houseType.constantId + "");
		// 房屋类型名
		params.put("houseTypeName", houseType.constantName);
		// 家具风格id
		params.put("styleId", styleType.constantId + "");
		// 家具风格名
		params.put("styleName", styleType.constantName);
		// 家具品质预算id
		params.put("budgetId", budgestType.constantId + "");
		// 家具品质预算名
		params.put("budgetName", budgestType.constantName);
		// 联系人姓名
		params.put("contactName", jiajubaojia_ed1.getText().toString());
		// 联系人电话
		params.put("contactPhone", jiajubaojia_ed2.getText().toString());

		// Ids go out as strings, for example constantId 3 becomes "3". Name and phone are sent
		// exactly as typed, without trimming.
		String url = postQuotationParamsUrl();
		// The post uses API_JIAJUBAOJIA_POST. httpResponse has no case for that code, so the
		// post's reply body is not parsed here.
		httpPostRequest(url, params, API_JIAJUBAOJIA_POST);
	}

	// 当提交家俱报价申请成功时申请成功提示框
	@Override
	public void httpSuccess() {
		// This overrides a base-class hook and shows a plain dialog with no buttons, which the
		// user dismisses by touching outside it or pressing back.
		Dialog dg = new AlertDialog.Builder(this).setMessage("申请成功！")
				.create();
		dg.show();
	}

	/**
	 * 获取报价请求参数查询参数
	 * 
	 * @return
	 */
	private String getQuotationParamsUrl() {

		// The path has no format specifiers and no arguments are passed, so String.format returns
		// it unchanged. The buffer then puts the service base address in front of it.
		String url = String.format(ACTION_QUOTATION_PARAMS_URL);
		StringBuffer buffer = new StringBuffer();
		buffer.append("https://shop.example/webService").append(url);
		return buffer.toString();
	}

	/**
	 * 提交家俱报价申请
	 * 
	 * @return
	 */
	private String postQuotationParamsUrl() {

		String url = String.format(ACTION_POST_PARAMS_URL);
		StringBuffer buffer = new StringBuffer();
		buffer.append("https://shop.example/webService").append(url);
		return buffer.toString();
	}

	/**
	 * 字符串转换成相应的实体
	 */
	@Override
	protected void httpResponse(String json, int action) {
		// The base class handles the reply first, then it is routed by action code.
		super.httpResponse(json, action);
		switch (action) {
		case API_QUOTATION_PARAMS:
			qutationParamsHandler(json);
			break;

		// The post reply and any unknown code land here and are ignored.
		default:
			break;
		}
	}

	/**
	 * 报价参数过滤处理
	 * 
	 * @param json
	 */
	private void qutationParamsHandler(String json) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the full generic type. That lets Gson build lists
		// of ProductConstant instead of generic maps.
		Type type = new TypeToken<Map<String, List<ProductConstant>>>() {
		}.getType();
		// The reply must be a JSON object holding the three arrays houseTypeList, styleList and
		// budgetList.
		Map<String, List<ProductConstant>> map = gson.fromJson(json, type);
		// Each list is replaced rather than appended to, so a repeated reply leaves only the
		// latest options.
		houseTypeList = new ArrayList<ProductConstant>();
		houseTypeList.addAll(map.get("houseTypeList"));
		styleList = new ArrayList<ProductConstant>();
		styleList.addAll(map.get("styleList"));
		budgetList = new ArrayList<ProductConstant>();
		budgetList.addAll(map.get("budgetList"));
	}

	// 提交价格报价申请
	public class BtnOnClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Checks run in screen order. The first failing one shows its toast and stops, and
			// postData runs only when all five pass. A label gets its text only in the same dialog
			// click that sets the matching chosen item, so a non-empty label means that item was
			// picked.
			if (tvHouse.getText().toString().equals("")
					|| tvHouse.getText().toString() == null) {
				Toast.makeText(getApplicationContext(), "请选择房屋类型", Toast.LENGTH_LONG).show();
			} else if (tvStyle.getText().toString().equals("")
					|| tvStyle.getText().toString() == null) {
				Toast.makeText(getApplicationContext(), "请选择爱好风格", Toast.LENGTH_LONG).show();
			} else if (tvBudgest.getText().toString().equals("")
					|| tvBudgest.getText().toString() == null) {
				Toast.makeText(getApplicationContext(), "请选择预算范围", Toast.LENGTH_LONG).show();
			} else if (jiajubaojia_ed1.getText().toString().equals("")
					|| jiajubaojia_ed1.getText() == null) {
				Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_LONG).show();
			} else if (jiajubaojia_ed2.getText().toString().equals("")
					|| jiajubaojia_ed2.getText() == null) {
				Toast.makeText(getApplicationContext(), "手机不能为空", Toast.LENGTH_LONG).show();
			} else {
				postData();
			}
		}
	}

	// 预算品质弹出框里的item发生点击后的监听事件
	public class BudgetOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (budgetList == null) {
				return;
			}
			// The array is rebuilt from the current list on every tap, so options from a newer
			// reply appear the next time the dialog opens.
			arraybudget = new String[budgetList.size()];
			for (int i = 0; i < budgetList.size(); i++) {
				arraybudget[i] = budgetList.get(i).constantName;
			}
			Dialog dg = new AlertDialog.Builder(JiaJuBaoJiaActivity.this)
					.setItems(arraybudget, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The label and the chosen item are set together, which keeps the
							// validation and postData in step.
							tvBudgest.setText(arraybudget[arg1]);
							budgestType = budgetList.get(arg1);
						}

					}).create();
			dg.show();
		}
	}

	// 房屋类型弹出框里的item发生点击后的监听事件
	public class HouseOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (houseTypeList == null) {
				return;
			}
			// Same pattern as the budget row: names shown by position, and the tapped position
			// picks the item from houseTypeList.
			arrayHouse = new String[houseTypeList.size()];
			for (int i = 0; i < houseTypeList.size(); i++) {
				arrayHouse[i] = houseTypeList.get(i).constantName;
			}
			Dialog dg = new AlertDialog.Builder(JiaJuBaoJiaActivity.this)
					.setItems(arrayHouse, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							tvHouse.setText(arrayHouse[arg1]);
							houseType = houseTypeList.get(arg1);
						}

					}).create();
			dg.show();
		}

	}

	// 爱好风格弹出框里的item发生点击后的监听事件
	public class StyleOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (styleList == null) {
				return;
			}
			// Same pattern again for styles: the tapped index selects both the label text and
			// styleList's item.
			arrayStyle = new String[styleList.size()];
			for (int i = 0; i < styleList.size(); i++) {
				arrayStyle[i] = styleList.get(i).constantName;
			}
			Dialog dg = new AlertDialog.Builder(JiaJuBaoJiaActivity.this)
					.setItems(arrayStyle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							tvStyle.setText(arrayStyle[arg1]);
							styleType = styleList.get(arg1);
						}
					}).create();
			dg.show();
		}

	}

}
