/*
 * Pairs a category id with its display name.
 */
package com.evtelio.model;

/**
 * 商品分类
 */
public class ProductCategory {
	public int productCategoryId;
	public String categoryName;
}
