/*
 * Runs a form where the user picks a house type, a style and a budget from server-supplied option
 * lists, types a contact name and phone, and submits them as an application. onCreate calls
 * getData, which fetches the option lists; httpResponse (action 1) parses them into list_house,
 * list_style and list_budget. Tapping tv1, tv2 or tv3 calls setData, which shows a picker and
 * stores the chosen ProductConstant in house, style or budget. subMit validates the five fields
 * and only then calls postData, which reads those three selections, so picks must come before
 * submitting.
 */
package com.evtelio.activity.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.model.Member;
import com.evtelio.model.ProductConstant;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

public class JiaJuDingZhiActivity extends BaseFragmentActivity {
	private Button btn_top_left;
	private TextView title;
	RequestQueue requestQueue;
	private EditText et1;
	private EditText et2;
	private Context context;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	/**
	 * Names of the list currently shown in the picker; every setData call overwrites it, and the
	 * item listener reads it by the tapped index.
	 */
	private String[] array;
	/**
	 * house, style and budget stay null until the user picks an item in setData; postData
	 * dereferences them.
	 */
	ProductConstant house;
	ProductConstant style;
	ProductConstant budget;
	/**
	 * These lists stay null until the option response is parsed in httpResponse, so setData
	 * returns early on taps made before then.
	 */
	List<ProductConstant> list_house;
	List<ProductConstant> list_style;
	List<ProductConstant> list_budget;
	public static final String JIAJU_DINGZHI="/quotation/getQuotationParams";
	public static final String POST_WEBSERVICE_PATH="/quotation/addQuotationApply";
	public static final int API_JIAJUBAOJIA_POST=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_jiajudingzhi);
		btn_top_left = (Button) findViewById(R.id.top_btn_left);
		btn_top_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("家具定制");
		findViewById(R.id.top_btn_right).setVisibility(View.INVISIBLE);
		requestQueue = Volley.newRequestQueue(JiaJuDingZhiActivity.this);
		et1=(EditText) findViewById(R.id.jiajudingzhi_ed1);
		et2=(EditText) findViewById(R.id.jiajudingzhi_ed2);
		tv1=(TextView) findViewById(R.id.dingzhitv1);
		tv2=(TextView) findViewById(R.id.dingzhitv2);
		tv3=(TextView) findViewById(R.id.dingzhitv3);
		// Listeners are attached right after the request starts.
		getData();
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setData(list_house, tv1.getId());
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setData(list_style, tv2.getId());
			}
		});
		tv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setData(list_budget, tv3.getId());
			}
		});
	}
	//发送家具定制
		private void postData() {
			
			//加入参数
			RequestParams params = new RequestParams();
			params.put("applyType", "2");
			// memberId and memberName are sent only when both the application object and its
			// member are present; otherwise the request goes without them.
			if(mApplication != null && mApplication.getMember() != null) {
				Member member = mApplication.getMember();
				
				params.put("memberId", member.memberId);
				params.put("memberName", member.memberName);
			}
			//设置所选房屋信息
					params.put("houseTypeId", house.constantId+"");
							params.put ("houseTypeName",house.constantName);
								params.put("styleId",style.constantId+"");
										params.put("styleName",style.constantName);
												params.put("budgetId",budget.constantId+"");
														params.put("budgetName",budget.constantName);
							params.put("contactName", et1.getText().toString());
							params.put("contactPhone",et2.getText().toString());
			
			httpPostRequest(postQuotationParamsUrl(), params,API_JIAJUBAOJIA_POST);
		}
	private void getData(){
		// The path has no format specifiers, so format returns it unchanged.
		String action = String.format(JIAJU_DINGZHI);
		StringBuffer buf = new StringBuffer();
		buf.append("http://b.shop-service.example/webService").append(action);
		// Action 1 routes the response to the parsing case in httpResponse.
		httpRequest(buf.toString(), 1);
	}
	private String postQuotationParamsUrl() {
		String action = String.format(POST_WEBSERVICE_PATH);
		StringBuffer buf = new StringBuffer();
		buf.append("http://b.shop-service.example/webService").append(action);
		return buf.toString();
	}
	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case 1:
			Gson gson=new Gson();
			// A key missing from the JSON yields a null list, which leaves that picker inert
			// through setData's null check.
			Map<String,List<ProductConstant>> map=gson.fromJson(json, new TypeToken<Map<String,List<ProductConstant>>>(){}.getType());
			list_house=map.get("houseTypeList");
			list_style=map.get("styleList");
			list_budget=map.get("budgetList");
			break;

		default:
			break;
		}
	}
	@Override
	public void httpSuccess() {
		AlertDialog.Builder alBuilder=new AlertDialog.Builder(this);
		Dialog dg=alBuilder.setMessage("申请成功").create();
		dg.show();
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
	public void setData(List<ProductConstant> list,int id){
		// options not loaded yet
		if (list == null) {
			return;
		}
		// array[i] mirrors list.get(i), so the dialog index "which" selects both the label and the
		// object.
		array=new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i]=list.get(i).constantName;
		}
		
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		
		builder.setItems(array, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// id tells which TextView was tapped, and so which selection field and list get
				// updated.
				switch (id) {
				case R.id.dingzhitv1:
					tv1.setText(array[which]);
					 // Indexes list_house directly, which is correct because the tv1 listener
					 // always passes list_house; changing that pairing would desynchronise label
					 // and value.
					 house=list_house.get(which);
					break;
				case R.id.dingzhitv2:
					tv2.setText(array[which]);
					style=list_style.get(which);
					break;
				case R.id.dingzhitv3:
					tv3.setText(array[which]);
					budget=list_budget.get(which);
					break;
				default:
					break;
				}
			}
		});
		builder.show();
	}
	/**
	 * Checks run in order and stop at the first empty field, showing its message; for example, a
	 * blank tv2 reports only the style message even if the name is also empty.
	 */
	public void subMit(View v) {
		if(tv1.getText().toString().equals("")||tv1.getText().toString()==null){
			Toast.makeText(getApplicationContext(), "请选择房屋类型", Toast.LENGTH_LONG).show();
		}else if(tv2.getText().toString().equals("")||tv2.getText().toString()==null){
			Toast.makeText(getApplicationContext(), "请选择爱好风格", Toast.LENGTH_LONG).show();
		}else if(tv3.getText().toString().equals("")||tv3.getText().toString()==null){
			Toast.makeText(getApplicationContext(), "请选择预算范围", Toast.LENGTH_LONG).show();
		}else if(et1.getText().toString().equals("")||et1.getText()==null){
			Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_LONG).show();
		}else if(et2.getText().toString().equals("")||et2.getText()==null){
			Toast.makeText(getApplicationContext(), "手机不能为空", Toast.LENGTH_LONG).show();
		}else {
			postData();
		}
	}
}
