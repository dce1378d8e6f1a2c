/*
 * Holds only the id of a payment record.
 */
package com.evtelio.model;

/**
 * 支付记录
 */
public class PurchaseAlipay {
	public int purchaseAlipayId;
}
