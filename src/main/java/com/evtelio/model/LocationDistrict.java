/*
 * ORMLite table row for a district; Gson fills the key from the JSON name districtId, and the city
 * id links the district to its city.
 */
package com.evtelio.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 区县（region.json 中的 id 为 districtId）
 */
@DatabaseTable
public class LocationDistrict {
	@SerializedName("districtId")
	@DatabaseField(id = true)
	public int locationDistrictId;
	@DatabaseField
	public String districtName;
	@DatabaseField
	public int cityId;
}
