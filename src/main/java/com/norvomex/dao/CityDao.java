/*
 * Reads city and province rows from a local database through the DBadapter inherited from
 * DaoHelper. Each query builds its SQL, calls openReadable, reads the cursor into models or a
 * string, then closes the cursor and the database, so every call opens and closes the database
 * itself. City rows are read by column position as id, province id, name, char and status, so the
 * table's column order must match.
 */
package com.norvomex.dao;

import android.content.Context;
import android.database.Cursor;

import com.norvomex.model.CityModel;
import com.norvomex.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

public class CityDao extends DaoHelper {
	/**
	 * The trailing space lets a table name be appended directly after it.
	 */
	private static final String SELECT_FROM = "select * from ";
	/**
	 * The leading and trailing spaces keep this fragment apart from the table name and from
	 * anything appended later.
	 */
	private static final String WHERE_STATUS = " where ic_status = 0 ";

	public CityDao(Context context) {
		super(context, DBadapter.DB_NAME);
	}

	/**
	 * 查询热门城市
	 * 
	 * @return List<CityModel>
	 */
	public List<CityModel> queryPopularCity() {
		List<CityModel> list = new ArrayList<CityModel>();
		StringBuffer sql = new StringBuffer(SELECT_FROM);
		sql.append("ivy_city");
		sql.append(" where ");
		// A fixed set of eleven city ids; rows come back ordered by province id, not in the order
		// listed here.
		sql.append("ic_id = 13 or ic_id = 265 or ic_id = 234 or ic_id = 36 or ic_id = 83 or ic_id = 235 or ic_id = 196 or ic_id = 95 or ic_id = 35 or ic_id = 285 or ic_id = 303");
		sql.append(" ORDER BY ");
		sql.append("ic_pid");

		db.openReadable();
		Cursor cursor = db.rawQuery(sql.toString(), null);

		// An empty result skips the loop and returns an empty list.
		if (cursor.moveToFirst()) {
			do {
				CityModel c = new CityModel();
				c.setcId(cursor.getInt(0));
				c.setpId(cursor.getInt(1));
				c.setcName(cursor.getString(2));
				c.setcChar(cursor.getString(3));
				c.setcStatus(cursor.getInt(4));
				list.add(c);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 查询所有城市
	 * 
	 * @return List<CityModel>
	 */
	public List<CityModel> queryAllCity() {
		List<CityModel> list = new ArrayList<CityModel>();
		StringBuffer sql = new StringBuffer(SELECT_FROM);
		sql.append("ivy_city");
		// Only rows whose status is 0 are returned.
		sql.append(WHERE_STATUS);

		db.openReadable();
		Cursor cursor = db.rawQuery(sql.toString(), null);

		if (cursor.moveToFirst()) {
			do {
				CityModel c = new CityModel();
				c.setcId(cursor.getInt(0));
				c.setpId(cursor.getInt(1));
				c.setcName(cursor.getString(2));
				c.setcChar(cursor.getString(3));
				c.setcStatus(cursor.getInt(4));
				list.add(c);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	public String queryCityNameById(String id) {
		StringBuffer sql = new StringBuffer("select ic_name from ivy_city");
		sql.append(" where ic_id = ?");
		// Stays null when no city has the given id.
		String res = null;
		db.openReadable();
		// The id is bound as a query parameter instead of being written into the SQL text.
		Cursor c = db.rawQuery(sql.toString(), new String[] { String.valueOf(id) });
		if(c.moveToFirst()){
			res = c.getString(0);
		}
		c.close();
		db.close();
		return res;
	}
	
	/**
	 * 通过中文名查询城市，返回 "名称|省份ID|城市ID"
	 */
	public synchronized String queryCityByName(String cName) {
		StringBuffer sql = new StringBuffer("select ic_id,ic_pid,ic_name from ivy_city");
		sql.append(" where ic_name = ?");
		// Stays empty when no city matches, and only the first matching row is used.
		String ids = "";
		db.openReadable();
		Cursor c = db.rawQuery(sql.toString(), new String[] { String.valueOf(cName) });
		if (c.moveToFirst()) {
			// Columns are appended in reverse of their selection order, so id 13, province id 2
			// and name X give "X|2|13".
			ids += c.getString(2)+"|";
			ids += c.getString(1)+"|";
			ids += c.getString(0);
		}
		c.close();
		db.close();
		return ids;
	}

	/**
	 * 查询所有省份
	 * */
	public List<ProvinceModel> queryAllProvince() {
		List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
		StringBuffer sql = new StringBuffer(SELECT_FROM);
		sql.append("ivy_provincial");
		sql.append(" where ");
		sql.append("ip_id");
		// Together with the conditions that follow, this excludes province ids 1 through 4.
		sql.append(" <> 1 and");
		sql.append(" " + "ip_id");
		sql.append(" <> 2 and");
		sql.append(" " + "ip_id");
		sql.append(" <> 3 and");
		sql.append(" " + "ip_id");
		sql.append(" <>4");
		db.openReadable();
		
		Cursor c = db.rawQuery(sql.toString(), null);
		if (c.moveToFirst()) {
			do {
				ProvinceModel p = new ProvinceModel();
				// Only the first two columns, id and name, are read.
				p.setIpId(c.getInt(0));
				p.setIpName(c.getString(1));
				provinces.add(p);
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return provinces;
	}

}
