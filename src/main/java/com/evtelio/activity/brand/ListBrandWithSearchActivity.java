/*
 * Reads three filter ids from the launching intent, then loads one page of top brands from a URL
 * built from those ids and the paging fields. Subclasses change the endpoint by overriding
 * getBrandsUrl, which getData calls.
 */
package com.evtelio.activity.brand;

import android.graphics.Color;
import android.os.Bundle;

/**
 * 查找brand
 * 
 *
 */
public class ListBrandWithSearchActivity extends AllBrandActivity {

	private static final String ACTION_LIST_TOPBRANDS = "/shop/listTopBrands/%d/%d/%d/%d/%s";//热门商家列表
	private static final int API_LIST_TOPBRANDS = 1;

	protected int styleId;
	protected int groundId;
	protected int metailId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Ids are read before super.onCreate so they are already set if the parent's setup starts
    	// a load; a missing extra defaults to 0.
    	styleId=getIntent().getIntExtra("styleId", 0);
    	groundId=getIntent().getIntExtra("groundId", 0);
    	metailId=getIntent().getIntExtra("metailId",0);
        super.onCreate(savedInstanceState);
    }

    public void initView() {
        super.initView();
        title.setText("品牌列表");
        btn_top_right.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void getData() {
        // The result is tagged with API_LIST_TOPBRANDS even when a subclass supplies another URL.
        httpRequest(getBrandsUrl(),API_LIST_TOPBRANDS);
    }
    
	protected String getBrandsUrl(){
        String action = String.format(ACTION_LIST_TOPBRANDS, styleId, groundId, metailId, current_page,PAGE_SIZE);
        StringBuffer sb = new StringBuffer("http://b.brandmall.example/webService");
        sb.append(action);    
        return sb.toString();
	}

}
