/*
 * Plain public-field record for one advertisement and its linked campaignId.
 */
package com.evtelio.model;

/**
 * 广告
 */
public class Advertisement {
	public int advertisementId;
	public String title;
	public String photo;
	public int campaignId;
	public int position;
}
