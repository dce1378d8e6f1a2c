/*
 * One product line of an order with its voucher code.
 */
package com.evtelio.model;

/**
 * 订单项
 */
public class OrderItem {
	public int productId;
	public String productName;
	public String voucherCode;
}
