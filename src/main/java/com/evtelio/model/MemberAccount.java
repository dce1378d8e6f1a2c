/*
 * Pairs a member id with that member's account balance.
 */
package com.evtelio.model;

/**
 * 会员账户，余额单位为分
 */
public class MemberAccount {
	public int memberId;
	public int accountBalance;
}
