/*
 * Price-band version of the housing picker.
 */
package com.evtelio.activity.style;

/**
 * 价格区间
 * 
 */
public class PriceAreaActivity extends HouseActivity {

	{
		// This instance initializer runs after HouseActivity's field initializers, so these values
		// are already in place when initView and initData read them.
		key = "priceArea";
		titleName = "价格";
		// 同 ProductDetailActivity 的 priceRange，0 在搜索里是"全部"
		names = new String[] { "全部", "1000以下", "1000-2000", "2000-5000", "5000-8000",
				"8000-12000", "12000-18000", "18000-25000", "25000以上" };
	}
}
