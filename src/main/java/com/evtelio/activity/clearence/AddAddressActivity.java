/*
 * Collects a new address: contact name, phone, postcode and street, plus a province, city and
 * district picked from three chained spinners loaded from the local database. It then sends them
 * to the web service, and closes with result code 11 once the server returns an address with a
 * positive id. Picking a province reloads the cities and empties the districts, and picking a city
 * reloads the districts. The submit button runs checkEdit, which copies the text fields into
 * person, telephone and address; getUrl reads those copies, so checkEdit must run before getData.
 * The reply comes back through httpResponse, matched by request code.
 */
package com.evtelio.activity.clearence;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.CityAdapter;
import com.evtelio.adapter.CountryAdapter;
import com.evtelio.adapter.ProvinceAdapter;
import com.evtelio.model.City;
import com.evtelio.model.LocationDistrict;
import com.evtelio.model.MemberAddress;
import com.evtelio.model.Province;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends BaseFragmentActivity {

	/**
	 * Request code passed to httpRequest and matched in httpResponse to route the reply to
	 * memberAddressHandler.
	 */
	private static final int API_MEMBER_ADDADDRESS = 1;

	/**
	 * Segments in order: member id, password, person, province id, city id, district id, street
	 * address, postcode, telephone.
	 */
	private static final String ACTION_MEMBER_ADDADDRESS = "/member/addAddress/%d/%s/%s/%d/%d/%d/%s/%s/%s";

	
	private Button top_btn_left;
	private TextView title;
	private Button submitButton;
	
	/**
	 * Ids of the current spinner choices; 0 means nothing is chosen yet, and checkEdit rejects any
	 * 0.
	 */
	protected int provinceId;
	protected int cityId;
	protected int countryId;
	private EditText et_person;
	private EditText et_telephone;
	private Spinner sp_province;
	private Spinner sp_city;
	private Spinner sp_country;
	private EditText et_address;
	private EditText et_postcode;

	/**
	 * Copies of the text fields taken by checkEdit and read by getUrl.
	 */
	private String telephone;
	private String address;
	/**
	 * Backing lists shared with the adapters; they are cleared and refilled in place and the
	 * adapter is notified, so the adapters keep seeing the same list objects.
	 */
	private List<Province> mProvince=new ArrayList<Province>();
	private List<City> mCity=new ArrayList<City>();
	private List<LocationDistrict> mCountry=new ArrayList<LocationDistrict>();
	private ProvinceAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	private CountryAdapter countryAdapter;
	private String person;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		initView();
	}

	
	
	private void initView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText("创建新地址");
		submitButton = (Button) findViewById(R.id.top_btn_right);
		submitButton.setBackgroundResource(R.drawable.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkEdit()){
					getData();
				}
			}
		});
		//获取地址信息
		try {
			// If the database read throws, the spinners may be only partly set up, but the screen
			// still opens and the text fields are still looked up below.
			initSpinner();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		et_person = (EditText) findViewById(R.id.et_person);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_postcode = (EditText) findViewById(R.id.et_postcode);
		et_address = (EditText) findViewById(R.id.et_address);
	}

	public void getData() {
		mProgressDialog=getDefaultDialog(R.string.sendMessage);
		mProgressDialog.show();
		// The request is built from the values checkEdit copied just before this call.
		httpRequest(getUrl(),API_MEMBER_ADDADDRESS);
	}

	protected String getUrl() {
		final int userId=mApplication.getMember().memberId;
		final String pass=mApplication.getMember().pwd;
		String postCode=et_postcode.getText().toString().trim();
		// An empty postcode is replaced with "10000", so that segment of the path is never empty.
		if(postCode.length()==0){
			postCode="10000";
		}
		String url=null;
		try {
			// Each text value is UTF-8 URL-encoded so spaces or slashes cannot split the path; for
			// example, "No. 5/2" becomes "No.+5%2F2".
			url=String.format(ACTION_MEMBER_ADDADDRESS, userId,URLEncoder.encode(pass, "utf-8"),URLEncoder.encode(person, "utf-8"),provinceId,cityId,countryId,
					URLEncoder.encode(address, "utf-8"),URLEncoder.encode(postCode, "utf-8"),URLEncoder.encode(telephone, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new StringBuffer("https://shop.example/webService").append(url).toString();
	}

	@Override
	protected void httpResponse(String json, int action) {
		switch (action) {
		//创建新地址
		case API_MEMBER_ADDADDRESS:
			memberAddressHandler(json);
			break;
		}
	}

	private void memberAddressHandler(String json) {
		// Success only when the reply parses to an address with a positive memberAddressId;
		// otherwise the screen stays open with no message.
		MemberAddress memberAddress = gson.fromJson(json, MemberAddress.class);
		if(memberAddress!=null&&memberAddress.memberAddressId>0){
			setResult(11);
			finish();
		}
	}

	protected boolean checkEdit() {
		person = et_person.getText().toString();
		telephone = et_telephone.getText().toString();
		address=et_address.getText().toString();
		boolean flag=true;
		//验证地址信息
		if(provinceId==0||cityId==0||countryId==0){
			flag=false;
		}
		
		if(person.length()<=0 || telephone.length()<=0 || address.length()<=0  ){
			flag=false;
		}
		if(!flag){
			// One toast covers every missing field, whether it is a spinner choice or empty text.
			showToast(R.string.infoNotAll);
		}
		return flag;
	}

	private void initSpinner() throws SQLException {
		sp_province = (Spinner) findViewById(R.id.sp_province);
		// All provinces are loaded once; the city and district lists start empty and are filled by
		// the cascade.
		mProvince.addAll(mDBHelper.getProvinceDao().queryForAll());
		provinceAdapter = new ProvinceAdapter(this,mProvince);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_province.setAdapter(provinceAdapter);
		sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A spinner reports its first item as selected once it has items and is laid out,
				// so this cascade also runs without a user tap.
				provinceId = ((Province) parent.getItemAtPosition(position)).provinceId;
				provinceSelect();
			}


			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		sp_city = (Spinner) findViewById(R.id.sp_city);

		cityAdapter = new CityAdapter(this,mCity);
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_city.setAdapter(cityAdapter);
		sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				City city = (City) parent.getItemAtPosition(position);
				cityId = city.cityId;
				citySelect();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		sp_country = (Spinner) findViewById(R.id.sp_country);
		countryAdapter = new CountryAdapter(this,mCountry);
		countryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_country.setAdapter(countryAdapter);
		sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The district choice only stores its id; nothing further depends on it.
				countryId = ((LocationDistrict) parent.getItemAtPosition(position)).locationDistrictId;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	protected void citySelect() {
		try {
			mCountry.clear();
			// Districts are LocationDistrict rows matched on their "cityId" column.
			List<LocationDistrict> list = mDBHelper.getCountryDao().queryForEq("cityId", cityId);
			mCountry.addAll(list);
			countryAdapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	protected void provinceSelect() {
		try {
			// Resets both ids so a city or district from the previous province cannot be submitted
			// until the city spinner reports a new choice.
			cityId = 0;
			countryId = 0;
			mCity.clear();
			List<City> list = mDBHelper.getCityDao().queryForEq("provinceId", provinceId);
			mCity.addAll(list);
			cityAdapter.notifyDataSetChanged();
			//重置区
			mCountry.clear();
			countryAdapter.notifyDataSetChanged();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
