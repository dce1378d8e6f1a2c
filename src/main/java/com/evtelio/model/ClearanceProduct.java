/*
 * Product record whose prices are boxed Integers, so a missing price stays null instead of 0; the
 * product embeds its Shop.
 */
package com.evtelio.model;

/**
 * 尾品/团购商品，价格单位为分
 */
public class ClearanceProduct {
	public int productId;
	public String productName;
	public String titleImg;
	public String subTitle;
	public String productDescription;
	public Integer clearancePrice;
	public Integer marketPrice;
	public Integer groupPrice;
	public int totalNum;
	public int orderNum;
	public int boughtNum;
	public Shop shop;
}
