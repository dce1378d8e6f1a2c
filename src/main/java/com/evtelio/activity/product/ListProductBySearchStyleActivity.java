/*
 * Lists leaf-category products filtered by style, classify, price area, house and metail ids, all
 * read from the intent and defaulting to 0. getData sends its own URL with request code 3 instead
 * of the parent's. The reply goes to the inherited shopHandler, so paging and list refresh work as
 * in the shop list.
 */
package com.evtelio.activity.product;

/**
 * 产品搜索框里面传搜索条件到产品列表
 *
 */
public class ListProductBySearchStyleActivity extends ListProductByCategoryIdActivity{
	
	private static final int API_LISTPRODUCTSOFLEAFCATEGOTY = 3;
	private static final String ACTION_LISTPRODUCTSOFLEAFCATEGOTY = "/product/listProductsOfLeafCategoty/0/%d/%d/0/%d/%d/%d/null/%s/%s/%d/%s";
	private int classifyId;
	/**
	 * This is separate from the parent's private styleId, but both are read from the same
	 * "styleId" extra.
	 */
	private int styleId;
	private int metailId;
	private int houseId;
	private int priceAreaId;
	
	@Override
	protected void init() {
		super.init();
		classifyId = getIntent().getIntExtra("classifyId", 0);
		styleId = getIntent().getIntExtra("styleId", 0);
		metailId = getIntent().getIntExtra("metailId", 0);
		houseId = getIntent().getIntExtra("houseId", 0);
		priceAreaId = getIntent().getIntExtra("priceAreaId", 0);
	}
	
	@Override
	protected void getData() {
		httpRequest(getCategoryUrl(), API_LISTPRODUCTSOFLEAFCATEGOTY);
	}
	
	private String getCategoryUrl() {
		String url = String.format(ACTION_LISTPRODUCTSOFLEAFCATEGOTY, styleId, classifyId, priceAreaId,
				houseId, metailId, String.valueOf(mLocation.getLatitude()), String.valueOf(mLocation.getLongitude()), 
				current_page, PAGE_SIZE);
		return new StringBuffer("http://api.shop.example/webService").append(url).toString();
	}

	@Override
	protected void httpResponse(String json, int action) {
		switch (action) {
		case API_LISTPRODUCTSOFLEAFCATEGOTY:
			shopHandler(json);
			break;
		}
	}
}
