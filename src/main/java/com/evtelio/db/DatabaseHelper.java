/*
 * ORMLite helper for the local SQLite database. When the database is first created, onCreate makes
 * the province, city, district and search-condition tables. It then fills the first three from
 * region.json in the assets, which Gson parses into the Region holder. The DAO getters return the
 * ORMLite DAOs that other code uses for queries and for saving search conditions.
 */
package com.evtelio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evtelio.model.City;
import com.evtelio.model.LocationDistrict;
import com.evtelio.model.Province;
import com.evtelio.model.SearchCondition;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.SQLException;
import java.util.List;

/**
 * 本地数据库：省、市、区（建库时从 assets/region.json 载入）和历史搜索条件。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "evtelio.db";
	/**
	 * onCreate runs only when no database file of this name exists; a higher number makes
	 * onUpgrade run instead, and it changes nothing.
	 */
	private static final int DATABASE_VERSION = 1;

	private Context mContext;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Province.class);
			TableUtils.createTable(connectionSource, City.class);
			TableUtils.createTable(connectionSource, LocationDistrict.class);
			TableUtils.createTable(connectionSource, SearchCondition.class);
			// Runs inside onCreate, so the region rows are loaded once, when the database is first
			// built, and after the tables exist.
			loadRegion();
		} catch (Exception e) {
			// Any failure, such as a missing asset or a DAO error, becomes a RuntimeException, so
			// opening the database fails instead of going on with partly filled tables.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 载入省市区数据
	 */
	private void loadRegion() throws Exception {
		// Decoded as UTF-8 so that region names outside ASCII read correctly.
		Reader reader = new InputStreamReader(mContext.getAssets().open("region.json"), "UTF-8");
		Region region = new Gson().fromJson(reader, Region.class);
		reader.close();
		// Each create(Collection) call inserts every element of its list; provinces go in first,
		// then cities, then districts.
		getProvinceDao().create(region.provinces);
		getCityDao().create(region.cities);
		getCountryDao().create(region.districts);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
	}

	public Dao<Province, Integer> getProvinceDao() throws SQLException {
		return getDao(Province.class);
	}

	public Dao<City, Integer> getCityDao() throws SQLException {
		return getDao(City.class);
	}

	/**
	 * Returns the DAO for the LocationDistrict table, the one loadRegion fills from the districts
	 * list.
	 */
	public Dao<LocationDistrict, Integer> getCountryDao() throws SQLException {
		return getDao(LocationDistrict.class);
	}

	public Dao<SearchCondition, Integer> getConditionDao() throws SQLException {
		return getDao(SearchCondition.class);
	}

	/**
	 * region.json 的结构
	 */
	private static class Region {
		/**
		 * Field names must match the keys in region.json, since Gson maps JSON keys to fields by
		 * name.
		 */
		List<Province> provinces;
		List<City> cities;
		List<LocationDistrict> districts;
	}
}
