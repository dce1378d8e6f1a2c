/*
 * Reuses the parent's filtered brand list under a new title, but overrides the URL builder so the
 * same request goes to the all-brands endpoint, which also carries latitude and longitude.
 */
package com.evtelio.activity.brand;

import android.graphics.Color;

/**
 * 查找brand
 * 
 *
 */
public class ListAllBrandWithSearchActivity extends ListBrandWithSearchActivity{

	private static final String ACTION_LIST_ALLBRANDS = "/shop/listAllBrands/%d/%d/%d/%s/%s/%d/%s";//商家列表

    public void initView() {
        super.initView();
        title.setText("商家列表");
        btn_top_right.setBackgroundColor(Color.TRANSPARENT);
    }
    
	protected String getBrandsUrl(){
        // Argument order must match the placeholders: three filter ids, latitude, longitude, page,
        // page size.
        String action = String.format(ACTION_LIST_ALLBRANDS, styleId, groundId, metailId, mLocation.getLatitude(), mLocation.getLongitude(),current_page,PAGE_SIZE);
        StringBuffer sb = new StringBuffer("http://b.brandmall.example/webService");
        sb.append(action);    
        return sb.toString();
	}
}
