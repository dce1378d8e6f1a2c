/*
 * Serializable holder for a shop's listing data: brand, style, level, telephone, address, building
 * name and map coordinates.
 */
package com.evtelio.model;

import java.io.Serializable;

/**
 * 商家
 */
public class Shop implements Serializable {
	public int shopId;
	public String shopName;
	public String brandName;
	public String brandLogo;
	public String styleName;
	public int shopLevel;
	public String tel;
	public String shopAddress;
	public String buildingName;
	public double coordinateX;
	public double coordinateY;
}
