/*
 * ORMLite table row holding one past search text, with an id that ORMLite generates on insert.
 */
package com.evtelio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 历史搜索条件
 */
@DatabaseTable
public class SearchCondition {
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String condition;
}
