/*
 * ORMLite table row in which cityId is the primary key, so no two cities can share it.
 */
package com.evtelio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 市
 */
@DatabaseTable
public class City {
	@DatabaseField(id = true)
	public int cityId;
	@DatabaseField
	public String cityName;
	@DatabaseField
	public int provinceId;
}
