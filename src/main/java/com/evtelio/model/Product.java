/*
 * Plain holder for a product's display data, its descriptive text attributes and its integer
 * length, width and height.
 */
package com.evtelio.model;

/**
 * 商品
 */
public class Product {
	public int productId;
	public String productName;
	public String titleImg;
	public String productDescription;
	public String priceRange;
	public String applicationArea;
	public String material;
	public String styleName;
	public int length;
	public int width;
	public int height;
}
