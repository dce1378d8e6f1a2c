/*
 * Plain public-field record for one cashback ticket and the shop that offers it.
 */
package com.evtelio.model;

/**
 * 返现券
 */
public class CashbackTicket {
	public int ticketId;
	public int shopId;
	public String ticketName;
	public String titleImg;
	public String subTitle;
	public String appDescription;
	public int gotNum;
}
