/*
 * Order header: shop, total and paid amounts, a short state code, the receiver's details and
 * region fields, and the list of items the order contains.
 */
package com.evtelio.model;

import java.util.List;

/**
 * 订单，金额单位为分；province/city/county 为地区 id
 */
public class PurchaseOrder {
	public int purchaseOrderId;
	public String shopName;
	public int totalAmount;
	public int payedAmount;
	public short state;
	public String receiverName;
	public String telephone;
	public String province;
	public String city;
	public String county;
	public String receiveAddress;
	public List<OrderItem> orderItems;
}
