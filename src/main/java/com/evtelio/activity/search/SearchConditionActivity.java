/*
 * Shows the saved history of search terms, highest id first, and opens the product search for a
 * typed or tapped term. getData reloads the rows from the database on every resume and refills
 * mList, which backs mAdapter. The header label and the footer clear button are attached only
 * while history exists, and isShowHeadAndFootView tracks whether they are attached. A search from
 * the text box first records the term through addToDB and then starts SearchProductActivity with
 * it in the "searchStr" extra. Tapping a history row starts the same activity but does not record
 * the term again.
 */
package com.evtelio.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.model.SearchCondition;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史搜索条件搜索界面
 *
 */
public class SearchConditionActivity extends BaseFragmentActivity {

	private static final String TAG = SearchConditionActivity.class.getSimpleName();

	/**
	 * Holds the last term, taken from the edit box by checkEdit or from a tapped row. addToDB
	 * stores it and both launch paths send it as the extra.
	 */
	private String  	searchStr ;
		
	private Button		top_btn_left;
	private EditText	et_search;	
	private Button		bt_search;
	private Button		bt_clear;
	private ListView 	mListView;
	
	/**
	 * Rebuilt on every getData call. deleteConditionFromDB reuses it, so getData must have run
	 * before any delete.
	 */
	private QueryBuilder<SearchCondition, Integer> mBuilder;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Cleared and refilled in place rather than replaced, so mAdapter always keeps a reference to
	 * this same list.
	 */
	private List<String> mList = new ArrayList<String>();

	private View headerView;
	private View footerView;
	/**
	 * Prevents the header and footer from being added twice and stops removal of views that are
	 * not attached.
	 */
	private boolean isShowHeadAndFootView = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcondition);

		initView();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reloading here refreshes the history when the user comes back from
		// SearchProductActivity, so a term added there shows at once.
		getData();
	}




	private void getData() {
		try {
			mBuilder=mDBHelper.getConditionDao().queryBuilder();
			// Sorts on the id column in descending order, so the row with the highest id appears
			// at the top.
			mBuilder.orderBy("id", false);
			List<SearchCondition> list =mBuilder.query();
			mList.clear();
			if (list!=null&&list.size()>0)
			{
				if(!isShowHeadAndFootView){
					mListView.addHeaderView(headerView);
					// The last argument marks the footer as not selectable, so only its own clear
					// button responds to a tap.
					mListView.addFooterView(footerView, null, false);
					isShowHeadAndFootView = true;
					// setAdapter is called again after the header and footer change, so the
					// ListView wraps the adapter around the views that are attached now.
					mListView.setAdapter(mAdapter);
				}
				for (SearchCondition condition : list) {
					
					mList.add(condition.condition);
				}
			}else{
			
				if(isShowHeadAndFootView){
					mListView.removeHeaderView(headerView);
					mListView.removeFooterView(footerView);
					isShowHeadAndFootView = false;
					mListView.setAdapter(mAdapter);
				}
			}

			// Runs on both branches. In the empty case mList was already cleared above, so the
			// list shows no rows.
			mAdapter.notifyDataSetChanged();
		} catch (SQLException e) {
			
			e.printStackTrace();
		}
	}
	private void initView() {

		// 取消按钮
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();

			}
		});

		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// checkEdit also copies the text into searchStr. With empty text nothing is stored
				// and nothing is launched.
				if (checkEdit()) {
					// 有效的搜索数据才可以的搜索

					try {
						// The term is stored before the intent is built. If the database throws,
						// the search screen is not opened.
						addToDB();

						Intent intent = new Intent(SearchConditionActivity.this ,SearchProductActivity.class );
						intent.putExtra("searchStr", searchStr);
						startActivity(intent);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// init listview
		mListView = (ListView) findViewById(R.id.listView1);
		// Binds each string to textView1 inside row_list_item1. The header below reuses the same
		// layout, so it looks like the rows.
		mAdapter=new ArrayAdapter<String>(this ,R.layout.row_list_item1 , R.id.textView1, mList );
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long id) {
				// 第0项是头部
				if (index>0)
				{
					// Position 0 is the header, and getItemAtPosition allows for that offset. For
					// example, tapping index 1 returns mList.get(0), the top entry.
					searchStr=(String) adapterView.getItemAtPosition(index);
					et_search.setText(searchStr);
					Intent intent = new Intent(SearchConditionActivity.this, SearchProductActivity.class);
					intent.putExtra("searchStr", searchStr);
					startActivity(intent);		
				}
				
			}
		});
		// 创建listview的头部和尾部
		
		headerView=LayoutInflater.from(this).inflate(R.layout.row_list_item1, null);
		headerView.setBackgroundResource(R.drawable.ll_white);
		TextView headText=(TextView) headerView.findViewById(R.id.textView1);
		headText.setTextSize(18);
		headText.setText("最近搜索");
		
		
		
		footerView=LayoutInflater.from(this).inflate(R.layout.search_footerview, null);
		bt_clear=(Button) footerView.findViewById(R.id.bt_clear);
		bt_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mList.size()>0){
					
					clearConditionFromDB();
					mList.clear();
					// Once the rows are deleted, getData finds none, detaches the header and
					// footer, and refreshes the now empty list.
					getData();
				}
			}
		});

	}

	protected void clearConditionFromDB() {
		try {
			// Loads every row and passes the whole collection to delete, which empties the table.
			mDBHelper.getConditionDao().delete(
					mDBHelper.getConditionDao().queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	protected void addToDB() throws SQLException 
	{
		
		// mList mirrors the rows from the last getData. An existing term is deleted and then
		// created again, so it gets a new row instead of a duplicate.
		if (mList.contains(searchStr)) {
			deleteConditionFromDB(searchStr);
		} 
		addCondtionToDB(searchStr);
		
	}


	private void addCondtionToDB(String keyword) throws SQLException {
		SearchCondition condition = new SearchCondition();
		condition.condition = keyword;
		mDBHelper.getConditionDao().create(condition);
	}

	private void deleteConditionFromDB(String keyword) throws SQLException {
		// Only the first row whose condition column equals the keyword is fetched and deleted.
		SearchCondition condition = mBuilder.where()
				.eq("condition", keyword).queryForFirst();
		mDBHelper.getConditionDao().delete(condition);
	}

	protected boolean checkEdit(){
		
		searchStr = et_search.getText().toString();
		// There is no trim, so text made only of spaces still counts as a valid term.
		return searchStr.length() > 0 ;		
	}

}
