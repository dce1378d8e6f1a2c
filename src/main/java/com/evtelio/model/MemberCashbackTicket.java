/*
 * Serializable record of a claimed cashback ticket with its shop, a short state code and the order
 * it was used for. backAmount is an Integer, so it may be null while the other amounts are plain
 * ints.
 */
package com.evtelio.model;

import java.io.Serializable;

/**
 * 会员领取的返现券，金额单位为分，时间为秒
 */
public class MemberCashbackTicket implements Serializable {
	public int memberTicketId;
	public String ticketName;
	public String ticketCode;
	public String shopName;
	public String tel;
	public int createdTimestamp;
	public short state;
	public Integer backAmount;
	public String orderNo;
	public int orderAmount;
	public int orderDate;
	public String orderPhoto;
	public String memberComment;
}
