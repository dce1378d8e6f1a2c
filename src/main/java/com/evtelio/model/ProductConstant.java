/*
 * Pairs a constant id with its display name.
 */
package com.evtelio.model;

/**
 * 商品常量（材质、户型、风格、预算等）
 */
public class ProductConstant {
	public int constantId;
	public String constantName;
}
