/*
 * ORMLite table row for a province, with provinceId as its primary key.
 */
package com.evtelio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 省
 */
@DatabaseTable
public class Province {
	@DatabaseField(id = true)
	public int provinceId;
	@DatabaseField
	public String provinceName;
}
