/*
 * Holds a single string field with the poster's web content.
 */
package com.evtelio.model;

/**
 * 优惠商家海报
 */
public class DiscountShopPoster {
	public String webPosterContent;
}
