/*
 * Shows a selection screen whose content depends on the "style" intent extra. With "1" it fetches
 * product styles into the grid, with "2" it fetches nearby buildings into the list, and with "3"
 * it shows a fixed set of eight materials in the grid. A tapped item goes back to the caller
 * through setResult with a code and a serialized object, while the "all" button returns a code
 * with no data. setData must run after initView because it uses the views and the materials list,
 * and both click handlers read the style value it stores.
 */
package com.evtelio.activity.brand;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.adapter.FurnitureSelectMaterialAdapter;
import com.evtelio.adapter.FurnitureSelectSquareAdapter;
import com.evtelio.adapter.FurnitureSelectStyleAdapter;
import com.evtelio.model.Building;
import com.evtelio.model.DataPage;
import com.evtelio.model.Material;
import com.evtelio.model.ProductStyle;

import java.util.ArrayList;
import java.util.List;

public class PopuWindowSelectActivity extends BaseFragmentActivity {
	private static final int API_LISTSTYLE = 1;
	private static final int API_LISTSQUARE = 2;
	TextView all, addheadview;
	ListView listview;
	GridView gridView;
	List<ProductStyle> ProductStyle_list;
	List<Material> materials;
	List<Building> Building_list;
	String style;
	DataPage<Building> data;
	/**
	 * Shared by both URL builders and overwritten on each call, so it only holds the most recently
	 * formatted path.
	 */
	public static String url;
	/**
	 * The two %s slots take latitude first and longitude second, as getBuildingsUrl passes them.
	 */
	public final static String LISTPRODUCTBUILDING_URL = "/building/listBuildingsByDistance/%s/%s";
	public final static String LISTPRODUCTSTYLES_URL = "/product/listProductStyles";
	BDLocation mlocation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_furniture);
		initView();
		setData();
	}

	private void initView() {
		all = (TextView) findViewById(R.id.furiniture_select_all);
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result code is the style plus three: "1" gives 4, "2" gives 5 and "3" gives
				// 6. No extras are attached, so the caller tells "all" apart from a single pick by
				// the code alone.
				if (style.equals("1")) {
					setResult(4);
					finish();
				} else if (style.equals("2")) {
					setResult(5);
					finish();
				} else if (style.equals("3")) {
					setResult(6);
					finish();
				}
			}
		});
		addheadview= (TextView)findViewById(R.id.addheadview);
		gridView = (GridView) findViewById(R.id.gridview_furniture_screen);
		gridView.setOnItemClickListener(new ItemClickListener());
		listview = (ListView) findViewById(R.id.listview_furniture_screen);
		listview.setOnItemClickListener(new ItemClickListener());
		
		// Ids are assigned in array order, so each id is its index plus one, from 1 to 8. The loop
		// bound of 8 matches the array length.
		String[] material = { "实木", "纯实木", "板式", "软体", "钢木", "塑料", "藤艺", "其他" };
		materials = new ArrayList<Material>();
		for (int i = 0; i < 8; i++) {
			Material mater = new Material();
			mater.setId(i + 1);
			mater.setName(material[i]);
			materials.add(mater);
		}
		
	}

	private void setData() {
		style = getIntent().getStringExtra("style");
		// style is stored here, after initView has run, because the two click listeners compare
		// against it later.
		if (style.equals("1")) {
			httpRequest(getStyleListUrl(), API_LISTSTYLE);
		} else if (style.equals("2")) {
			// The device's latitude and longitude become path segments of the building request.
			httpRequest(getBuildingsUrl(String.valueOf(mLocation.getLatitude()), String.valueOf(mLocation.getLongitude())),
					API_LISTSQUARE);
		} else if (style.equals("3")) {
			gridView.setAdapter(new FurnitureSelectMaterialAdapter(this,
					materials));
		}
	}

	@Override
	protected void httpResponse(String json, int action) {
		switch (action) {
		case API_LISTSTYLE:
			// The parsed list is also kept in ProductStyle_list, which the item click handler
			// indexes by grid position.
			List<ProductStyle> mlist = newProductStyleHandler(json);
			gridView.setAdapter(new FurnitureSelectStyleAdapter(this,
					mlist));
			break;
		case API_LISTSQUARE:
			Log.e("log", "API_LISTSQUARE_json===" + json);
			List<Building> mList = newProductSquareHandler(json);
			listview.setVisibility(View.VISIBLE);
			// A building with id 0 and the name "全部" is added after the parsed entries, so it is
			// shown last in the list.
			Building building=new Building();
			building.buildingId=0;
			building.buildingName="全部";
			mList.add(building);
			listview.setAdapter(new FurnitureSelectSquareAdapter(this,
					mList));
			break;
		}
	}

	/**
	 * 产品风格列表解析
	 */
	private List<ProductStyle> newProductStyleHandler(String json) {
		ProductStyle_list = null;
		ProductStyle_list = new Gson().fromJson(json,
				new TypeToken<List<ProductStyle>>() {
				}.getType());
		Log.e("log", "list===" + ProductStyle_list);
		return ProductStyle_list;
	}

	private List<Building> newProductSquareHandler(String json) {
		// The reply is trimmed before parsing. The whole page is kept in data so the click handler
		// can read its entries by position.
		data = new Gson().fromJson(json.trim(),
				new TypeToken<DataPage<Building>>() {
				}.getType());
		return data.getData();
	}

	public static String getStyleListUrl() {
		url = String.format(LISTPRODUCTSTYLES_URL);
		return new StringBuffer("http://api.furniture.example/webService").append(url).toString();
	}

	public static String getBuildingsUrl(String x, String y) {
		url = String.format(LISTPRODUCTBUILDING_URL, x, y);
		return new StringBuffer("http://api.furniture.example/webService").append(url).toString();
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Each style returns its pick under its own key and result code: "3" uses "material"
			// with 3, "1" uses "ProductStyle" with 1, and "2" uses "Building" with 2.
			if (style.equals("3")) {
				bundle.putSerializable("material", materials.get(position));
				Log.e("log", "material=="+ materials.get(position));
				intent.putExtras(bundle);
				setResult(3, intent);
			} else if (style.equals("1")) {
				bundle.putSerializable("ProductStyle",
						ProductStyle_list.get(position));
				Log.e("log", "material=="
						+ ProductStyle_list.get(position));
				intent.putExtras(bundle);
				setResult(1, intent);
			} else if (style.equals("2")) {
				bundle.putSerializable("Building", data.getData().get(position));
				Log.e("log", "building=="
						+ data.getData().get(position));
				intent.putExtras(bundle);
				setResult(2, intent);
			}
			// finish runs on every tap, even when style matches none of the branches and no result
			// has been set here.
			finish();
		}
	}

}
