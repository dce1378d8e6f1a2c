/*
 * Plain holder for a coupon's amounts and its optional validity window; both times are Integer, so
 * either may be null.
 */
package com.evtelio.model;

/**
 * 优惠券，金额单位为分，时间为秒
 */
public class DecorateCoupon {
	public int amount;
	public int fulfilAmount;
	public Integer beginTime;
	public Integer endTime;
}
