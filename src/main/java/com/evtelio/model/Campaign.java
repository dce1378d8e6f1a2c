/*
 * A campaign held as its content string and no other field.
 */
package com.evtelio.model;

/**
 * 活动
 */
public class Campaign {
	public String content;
}
