/*
 * Sorts grid items by the integer dis, smaller first; distance is the display text.
 */
package com.evtelio.model;

/**
 * 广场列表项，按距离排序
 */
public class BuildingItem extends BaseGridItem implements Comparable<BuildingItem> {
	public int dis;
	public String distance;

	@Override
	public int compareTo(BuildingItem another) {
		return dis - another.dis;
	}
}
