/*
 * Serializable delivery address that holds both the region ids and the region names for province,
 * city and county, with the receiver's name and phone.
 */
package com.evtelio.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class MemberAddress implements Serializable {
	public int memberAddressId;
	public String receiverName;
	public String mobilePhone;
	public int provinceId;
	public int cityId;
	public int countyId;
	public String province;
	public String city;
	public String county;
	public String address;
}
