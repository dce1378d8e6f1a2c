/*
 * Displays a fixed, hard-coded release history in a list, and nothing comes from outside the
 * class. onCreate sets the layout and initView binds the title bar and ListView. initData then
 * builds the rows with getDataList and hands them to a SimpleAdapter. initView must run first,
 * because initData uses mListView.
 */
package com.evtelio.activity.more;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evtelio.R;
import com.evtelio.activity.common.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionActivity extends BaseFragmentActivity{
	private Button top_btn_left;
	private TextView title;
	private List<Map<String, String>> mList;
	private SimpleAdapter mAdapter;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		initView();
		initData();
	}
	
	private void initData() {
		mList = getDataList();
		// The from keys pair with the target ids by position: "version" fills tv_version and
		// "data" fills tv_data. Reordering either array swaps which text lands in which view.
		String[] from = new String[] { "version", "data" };
		mAdapter = new SimpleAdapter(this, mList, R.layout.version_item, from, new int[] { R.id.tv_version, R.id.tv_data });
		// The rows are built once and mList never changes afterwards, so notifyDataSetChanged is
		// never needed.
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Builds one HashMap per release with the two keys the adapter reads. Rows show in insertion
	 * order, newest release first, so an entry added before map keeps that order.
	 */
	private List<Map<String, String>> getDataList() {
		List<Map<String, String>> list=new ArrayList<Map<String, String>>();
		// Each row needs its own map instance. Reusing one map would make every list entry point
		// to the same object, and every row would show the last values put.
		Map<String, String> map=new HashMap<String, String>();
		map.put("version", "版本2.9");
		map.put("data", "搜索内容改版，按品牌搜索改版");
		list.add(map);
		
		Map<String, String> map2=new HashMap<String, String>();
		map2.put("version", "版本2.8");
		map2.put("data", "品牌商家改版，返现券增加用户评论，首页字体修正");
		list.add(map2);
		
		Map<String, String> map3=new HashMap<String, String>();
		map3.put("version", "版本2.6");
		map3.put("data", "主页增加了特价广告，产品目录搜索更新");
		list.add(map3);
		
		Map<String, String> map4=new HashMap<String, String>();
		map4.put("version", "版本2.5");
		map4.put("data", "修正了版本更新bug，增加了产品搜索功能，主页改版");
		list.add(map4);
		
		Map<String, String> map5=new HashMap<String, String>();
		map5.put("version", "版本2.0");
		map5.put("data", "增加了返现券模块");
		list.add(map5);
		
		Map<String, String> map6=new HashMap<String, String>();
		map6.put("version", "版本1.12");
		map6.put("data", "修正代金券和限时抢购支付完后仍显示未支付Bug,品牌店铺-全部品牌内的搜索样式");
		list.add(map6);
		
		Map<String, String> map7=new HashMap<String, String>();
		map7.put("version", "版本1.11");
		map7.put("data", "增加样式选择模式，修正了一些bug");
		list.add(map7);
		
		Map<String, String> map8=new HashMap<String, String>();
		map8.put("version", "版本1.10");
		map8.put("data", "增加代金券的查看，家具\u9327下拉刷新修正");
		list.add(map8);
		
		Map<String, String> map9=new HashMap<String, String>();
		map9.put("version", "版本1.09");
		map9.put("data", "修正产品主页模块的转向地址，增加了用户常用地址的选择与添加");
		list.add(map9);
		
		Map<String, String> map10=new HashMap<String, String>();
		map10.put("version", "版本1.08");
		map10.put("data", "修正产品列表价格区间的显示，导航，首页显示模块，代金券图片显示固定，代金券链接，家具馆推荐商家显示列表");
		list.add(map10);
		
		Map<String, String> map11=new HashMap<String, String>();
		map11.put("version", "版本1.07");
		map11.put("data", "修正适用住房，价格区间，首页显示模块，小编推荐改为代金券，限时抢购改为实体抢购");
		list.add(map11);
		
		Map<String, String> map12=new HashMap<String, String>();
		map12.put("version", "版本1.06");
		map12.put("data", "新增余额支付功能");
		list.add(map12);
		
		Map<String, String> map13=new HashMap<String, String>();
		map13.put("version", "版本1.05");
		map13.put("data", "新增消息推送，品牌城新增全部品牌，修正在线更新Bug");
		list.add(map13);
		// Returns 13 rows. If the list were empty, the ListView would simply show nothing.
		return list;
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		top_btn_left = (Button) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();// 按下返回按钮
			}
		});
		title = (TextView) findViewById(R.id.top_btn_center);
		title.setText(R.string.version);
		findViewById(R.id.top_btn_right).setBackgroundColor(Color.TRANSPARENT);
		mListView=(ListView)findViewById(R.id.listView1);
	}
}
