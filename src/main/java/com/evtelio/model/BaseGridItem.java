/*
 * Plain record bound by the grid adapters; subclasses such as BuildingItem add fields.
 */
package com.evtelio.model;

/**
 * 网格项：图片、名称
 */
public class BaseGridItem {
	public int id;
	public String name;
	public String photo;
	public String words;
	public int shopId;
}
