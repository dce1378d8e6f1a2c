/*
 * Lists a category's products for a style, reusing the parent's grid, paging and reply parsing. It
 * changes only the request URL and its own request code, and reads the extra filters from the
 * intent after the parent's init.
 */
package com.evtelio.activity.product;

/**
 * 产品搜索框里面传搜索条件到产品列表
 *
 */
public class ListProductByCategoryIdActivity extends ListProductByShopIdActivity{
	
	private static final int API_LISTBYCATEGORY = 2;
	private static final String ACTION_LISTBYCATEGORY = "/product/listProductsOfLeafCategoty/%d/%d/%s/%s/%s/%d/%d";
	private int styleId;
	private int categoryId;
	
	@Override
	protected void init() {
		super.init();
		styleId = getIntent().getIntExtra("styleId", 0);
		categoryId = getIntent().getIntExtra("categoryId", 0);
	}
	
	@Override
	protected void getData() {
		httpRequest(getHttpUrl(), API_LISTBYCATEGORY);
	}
	
	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		case API_LISTBYCATEGORY:
			shopHandler(json);
			break;
		}
	}
	
	@Override
	protected String getHttpUrl() {
		// A null search gives the text "null" in the path, and the inherited location's latitude
		// and longitude are passed as strings.
		String url = String.format(ACTION_LISTBYCATEGORY, styleId, categoryId, mSearchString,
				String.valueOf(mLocation.getLatitude()), String.valueOf(mLocation.getLongitude()),
				current_page, PAGE_SIZE);
		return new StringBuffer("http://api.shop.example/webService").append(url).toString();
	}
}
