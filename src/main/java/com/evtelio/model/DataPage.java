/*
 * Generic page wrapper holding the rows of this page and a totalCount field.
 */
package com.evtelio.model;

import java.util.List;

/**
 * 分页数据
 */
public class DataPage<T> {
	public int totalCount;
	public List<T> data;

	public List<T> getData() {
		return data;
	}
}
