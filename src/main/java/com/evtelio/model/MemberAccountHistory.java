/*
 * One balance change: when it happened, the balance before, the change and why.
 */
package com.evtelio.model;

/**
 * 账户变动记录，金额单位为分，时间为秒
 */
public class MemberAccountHistory {
	public int createdTimestamp;
	public int formerBalance;
	public int variation;
	public String reason;
}
