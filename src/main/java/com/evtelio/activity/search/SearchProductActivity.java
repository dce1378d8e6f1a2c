/*
 * Shows a paged grid of products that match the term passed in the "searchStr" extra, narrowed by
 * filters chosen in a right-side sliding menu. onCreate builds the main views, then the menu, then
 * calls search(), which resets paging and requests page 1; a pull-up gesture calls loadMore for
 * the next page. getData posts the term, five filter ids and the paging values, and httpResponse
 * routes the reply to productHandler. productHandler parses the "data" array, appends the
 * converted items to mList for SearchProductAdapter, and lowers max_page when a short page
 * arrives. Each menu row opens a picker with its own request code, onActivityResult stores the
 * chosen id and name, and a new search runs only when the menu's confirm button is pressed.
 */
package com.evtelio.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.product.ProductDetailActivity;
import com.evtelio.activity.style.ClassifyActivity;
import com.evtelio.activity.style.HouseActivity;
import com.evtelio.activity.style.MetailActivity;
import com.evtelio.activity.style.PriceAreaActivity;
import com.evtelio.activity.style.StyleActivity;
import com.evtelio.model.BaseGridItem;
import com.evtelio.model.Product;
import com.loopj.android.http.RequestParams;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 产品搜索界面 根据已有条件进行搜索
 *
 * 1. 根据搜索字符搜索
 * 2.带上过滤条件去搜索
 *
 * 界面结构:
 * 1. 5个菜单条件布局
 * 2. 每个布局后的文本label
 * 3. 滑动菜单
 *
 */
public class SearchProductActivity extends BaseFragmentActivity
{

	/**
	 * Action code passed to httpPostRequest and matched again in httpResponse to route the reply.
	 */
	private static final int    API_PRODUCT_SEARCH = 1;
	private static final String ACTION_PRODUCT_SEARCH = "/product/listProductsBySearchV2";

	private TextView            title;
	private Button              bt_top_left;
	private Button              top_btn_right;
	private PullToRefreshGridView mPullGridView;
	private GridView mGridView;

	private String searchStr;
	/**
	 * The five filter ids stay 0 until a picker returns a value. getData sends 0 as -99.
	 */
	private int styleId;
	private int metailId;
	private int classifyId;
	private int priceAreaId;
	private int houseId;
	/**
	 * The last page that loadMore may request. search resets it to 100, and productHandler lowers
	 * it to the current page when a page comes back short.
	 */
	private int max_page=100;


	/**
	 * The names are kept only to show the chosen filters in the menu labels.
	 */
	private String styleName;
	private String metailName;
	private String classifyName;
	private String priceAreaName;
	private String houseName;


	private TextView tv_title;
	private TextView tv_classifyName;
	private TextView tv_styleName;
	private TextView tv_metailName;
	private TextView tv_houseName;
	private TextView tv_priceAreaName;

	private Button		bt_search;
	private Button		bt_ok;

	private LinearLayout ll_classify;
	private LinearLayout ll_style;
	private LinearLayout ll_metail;
	private LinearLayout ll_house;
	private LinearLayout ll_priceArea;
	private TextView tv_top_right;

	private SlidingMenu mSlidingMenu;





	/**
	 * Shared with mAdapter. search clears it and productHandler appends each page, so the grid
	 * grows page by page.
	 */
	private List<BaseGridItem> mList = new ArrayList<BaseGridItem>();
	private SearchProductAdapter mAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_product1);

		// get values from Intent
		searchStr=getIntent().getStringExtra("searchStr");


		// The order matters: initView creates mAdapter and mPullGridView, which search uses;
		// initData creates mSlidingMenu, which the back and right buttons use.
		initView(); // init components
		initData(); // init mSlidingMenu && init slidingview's view
		search();


	}

	@Override
	public void onBackPressed() {
		// 菜单已显示就关闭菜单  没显示就关闭整个界面
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		//初始化SlidingMenu
		mSlidingMenu = new SlidingMenu(this);
		//想要让菜单显示在右侧，添加下面一句
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		
		//touchModeAbove()：指定SlidingMenu划出时主页界面的触屏模式，
		// 		此处指定为TOUCHMODE_MARGIN边缘模式
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);  //只能从屏幕边缘滑出菜单
		
		//设置SlidingMenu的宽度
		//setShadowWidth*()如果设置，当SlidingMenu划出时的渐变阴影的宽度使用此处设置的值
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);  //渐变阴影的宽度
		
		//setBehindOffset*()用于指定SlidingMenu划出时主页面显示的剩余宽度
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);  //划出的菜单距离屏幕边缘的剩余宽度
		
		//setFadeDegree()用于指定SlidingMenu划出时中间那条渐变阴影的范围，范围为0.0f ~ 1.0f
		mSlidingMenu.setFadeDegree(0.35f);
		
		//attachToActivity()作用有两个：
		//	1.将整个SlidingMenu附加到你指定的Activity上
		//	2.指定滑动方式，这里指定为SLIDING_CONTENT，只滑动内容区域
		mSlidingMenu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
		//指定使用search_layout.xml作为SlidingMenu划出后所显示的界面
		mSlidingMenu.setMenu(R.layout.search_layout);

		// Must run after setMenu, because it looks up the menu's views through mSlidingMenu.
		initMenuView();		//初始化slidingMenuView中的Components



	}


	private void initMenuView() {

		bt_ok = (Button) mSlidingMenu.findViewById(R.id.button);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The button sits inside the menu, so onBackPressed only closes the menu here.
				// search then restarts from page 1 with the current filters.
				onBackPressed();
				search();
			}
		});

		ll_classify = (LinearLayout) mSlidingMenu.findViewById(R.id.ll_classify);
		ll_classify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchProductActivity.this ,ClassifyActivity.class );
				// The request codes 11, 21, 31, 41 and 51 tell onActivityResult which filter came
				// back.
				startActivityForResult(intent, 11);

			}
		});

		tv_classifyName = (TextView) mSlidingMenu.findViewById(R.id.tv_classifyName);
		ll_style = (LinearLayout) mSlidingMenu.findViewById(R.id.ll_style);
		ll_style.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchProductActivity.this , StyleActivity.class );
				startActivityForResult(intent, 21);

			}
		});

		tv_styleName = (TextView) mSlidingMenu.findViewById(R.id.tv_styleName);
		ll_metail = (LinearLayout) mSlidingMenu.findViewById(R.id.ll_metail);
		ll_metail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchProductActivity.this , MetailActivity.class );
				startActivityForResult(intent, 31);

			}
		});
		tv_metailName = (TextView) mSlidingMenu.findViewById(R.id.tv_metailName);
		ll_house = (LinearLayout) mSlidingMenu.findViewById(R.id.ll_house);
		ll_house.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchProductActivity.this , HouseActivity.class );
				startActivityForResult(intent, 41);

			}
		});
		tv_houseName = (TextView) mSlidingMenu.findViewById(R.id.tv_houseName);
		ll_priceArea = (LinearLayout) mSlidingMenu.findViewById(R.id.ll_priceArea);
		ll_priceArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchProductActivity.this , PriceAreaActivity.class );
				startActivityForResult(intent, 51);

			}
		});
		tv_priceAreaName = (TextView) mSlidingMenu.findViewById(R.id.tv_priceAreaName);
	}



	private void initView()
	{

		bt_top_left = (Button) findViewById(R.id.top_btn_left);
		bt_top_left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				onBackPressed();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_search);
		tv_title.setText(searchStr);
		tv_title.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {

				// Closes this screen and goes back to the previous one in the back stack.
				finish();
			}
		});




		top_btn_right = (Button) findViewById(R.id.top_btn_right);
		top_btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mSlidingMenu.isMenuShowing())
				{
					mSlidingMenu.showContent();
				}
				else
					mSlidingMenu.showMenu();
			}
		});

		// 上拉加载更多
		mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView1);
		mPullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh( int mode) {
				// Only a pull-up loads another page. Any other mode just ends the refresh
				// indicator and reloads nothing.
				if (mode == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH) {
					loadMore();
				} else {
					mPullGridView.onRefreshComplete();
				}
			}
		});


		// The adapter and item clicks are attached to the inner GridView that the pull wrapper
		// hosts.
		mGridView = mPullGridView.getRefreshableView();
		mAdapter = new SearchProductAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long id) {
				// Returns the BaseGridItem from mList, and its id is sent on as productId.
				BaseGridItem item = (BaseGridItem) adapterView
						.getItemAtPosition(index);
				Intent intent = new Intent(SearchProductActivity.this, ProductDetailActivity.class);
				intent.putExtra("productId", item.id);
				startActivity(intent);
			}
		});



	}





	protected void search() {
		current_page=1;
		// Restores the page cap, so a short page from an earlier search does not block paging for
		// the new one.
		max_page=100;
		mList.clear();
		// Clears the grid at once, before the new results arrive.
		mAdapter.notifyDataSetChanged();
		// Makes getData show the progress dialog for this first page only and not for later pages.
		isFirst = true;
		getData();
	}

	protected void loadMore() {
		// 分页处理
		if (mList.size() > 0&& current_page < max_page) {
			current_page+=1;
			getData();
		} else {
			mPullGridView.onRefreshComplete();
			showToast(R.string.noMoreData);
		}
	}

	protected void getData() {

		// 未设置的条件传-99
		Map<String, String> map = new HashMap<String, String>();
		// A missing term is sent as the literal text "null".
		map.put("productNameLikeStr" , (searchStr==null) ? "null" : searchStr);
		// Each unset filter (0) is sent as -99. For example, a chosen style id of 4 is sent as
		// "4".
		map.put("topCategoryId" , String.valueOf((classifyId==0) ? -99 : classifyId));
		// The leaf category is never chosen on this screen, so it is always sent as unset.
		map.put("leafCategoryId" , "-99");
		map.put("styleId" , String.valueOf((styleId==0) ? -99 :styleId));
		map.put("material" ,  String.valueOf((metailId==0) ? -99 : metailId));
		map.put("priceRange" , String.valueOf((priceAreaId==0) ? -99 : priceAreaId));
		map.put("applicationArea" , String.valueOf((houseId==0) ? -99 : houseId));
		map.put("orderBy", "8");
		map.put("page" , String.valueOf(current_page));
		map.put("pageSize" , String.valueOf(PAGE_SIZE));

		
		if (isFirst)
		{
			isFirst = false;
			mProgressDialog = getDefaultDialog(R.string.getMessage);
			mProgressDialog.show();
		}
		
		// The full URL is the host base plus the action path. The reply arrives later in
		// httpResponse, tagged with API_PRODUCT_SEARCH.
		httpPostRequest("http://b.store.example/webService" + ACTION_PRODUCT_SEARCH , new RequestParams(map) , API_PRODUCT_SEARCH);
	}

	@Override
	protected void httpResponse(String res, int action) {
		
		super.httpResponse(res, action);
		switch(action){
		case API_PRODUCT_SEARCH:
			productHandler(res);
			break;
		}
	}

	private void productHandler(String res) {
		// The pull indicator is ended before parsing, so it stops even when parsing fails.
		mPullGridView.onRefreshComplete();

		List<Product> productList=null;
		try {
			JSONObject json = new JSONObject(res);
			
			// Gson reads the "data" field as a List of Product through the TypeToken. A
			// JSONException leaves productList null, and then nothing below changes.
			productList = gson.fromJson(json.getString("data"), new TypeToken<List<Product>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(productList != null){

			// A short page is the last page. For example, with a PAGE_SIZE of 20, a second page
			// holding 7 items sets max_page to 2.
			if(productList.size()==0 || productList.size()<PAGE_SIZE){
				max_page=current_page;
			}
			
			if(productList.size()==0){
				// The toast shows for any empty page, not only the first one.
				showToast(R.string.nodata);
			}

			if (productList.size() > 0) {
				// Appends to mList rather than replacing it, so earlier pages stay in the grid.
				mList.addAll(productToBaseGridItem(productList));
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	private Collection<? extends BaseGridItem> productToBaseGridItem(
			List<Product> productList) 
	{
		// Copies only productId, titleImg and productName into each grid item, keeping the input
		// order.
		List<BaseGridItem> list = new ArrayList<BaseGridItem>();
		for (Product p : productList) 
		{
			BaseGridItem item = new BaseGridItem();
			item.id = p.productId ;
			item.photo = p.titleImg;
			item.name = p.productName;
			list.add(item);
		}
		return list;
	}

	protected boolean checkEditText()
	{
		boolean isPass = true;
		// Shows the searchMessage toast and returns false when the term is empty.
		if (searchStr.length() == 0)
		{	
			showToast(R.string.searchMessage);
			isPass = false;
		}
		return isPass;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the earlier filter and its label unchanged.
		if (resultCode==RESULT_OK) {
			
			switch (requestCode) {
			case 11:
				// A missing extra gives 0, which getData treats as unset and sends as -99.
				classifyId=data.getIntExtra("classifyId", 0);
				classifyName = data.getStringExtra("classifyName");
				tv_classifyName.setText(classifyName);
				break;
			case 21:
				styleId=data.getIntExtra("styleId", 0);
				styleName = data.getStringExtra("styleName");
				tv_styleName.setText(styleName);
				break;
			case 31:
				metailId=data.getIntExtra("metailId", 0);
				metailName = data.getStringExtra("metailName");
				tv_metailName.setText(metailName);
				break;	
			case 41:
				houseId=data.getIntExtra("houseId", 0);
				houseName = data.getStringExtra("houseName");
				tv_houseName.setText(houseName);
				break;
			case 51:
				priceAreaId=data.getIntExtra("priceAreaId", 0);
				priceAreaName = data.getStringExtra("priceAreaName");
				tv_priceAreaName.setText(priceAreaName);
				break;
			default:
				break;
			}
		}
	}





}
