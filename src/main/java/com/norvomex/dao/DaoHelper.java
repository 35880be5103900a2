/*
 * Base class that creates one DBadapter per DAO from the context and database name; subclasses
 * open and close it around each query. It also turns a comma separated string into SQL
 * placeholders and adds the matching arguments.
 */
package com.norvomex.dao;

import android.content.Context;

import java.util.List;

/**
 * 用于Dao父类
 */
public abstract class DaoHelper {

	protected Context mContext = null;
	protected DBadapter db = null;

	public DaoHelper(Context context, String db_name) {
		db = new DBadapter(context, db_name);
	}

	/**
	 * Add each comma separated value to args and return matching placeholders.
	 */
	protected static String bindList(String values, List<String> args) {
		StringBuilder placeholders = new StringBuilder();
		// For "a, b" this returns "?,?" and adds "a" and "b" to args in that order.
		for (String value : values.split(",")) {
			if (placeholders.length() > 0) {
				placeholders.append(',');
			}
			placeholders.append('?');
			args.add(value.trim());
		}
		return placeholders.toString();
	}

	/**
	 * Closes the adapter only if one was created.
	 */
	public void closeDB() {
		if (db != null)
			db.close();
	}

}
