/*
 * Serializable holder for one shop's listing data, its contact details, map coordinates,
 * advertisement texts and a discount text, linked by a discount id.
 */
package com.evtelio.model;

import java.io.Serializable;

/**
 * 优惠商家
 */
public class DiscountShop implements Serializable {
	public int discountId;
	public int shopId;
	public String shopName;
	public String brandName;
	public String brandLogo;
	public String styleName;
	public int shopLevel;
	public String tel;
	public String shopAddress;
	public double coordinateX;
	public double coordinateY;
	public String adImg;
	public String adWords;
	public String discount;
}
