package com.norvomex.dao;

import android.content.Context;

/**
 * 用于Dao父类
 */
public abstract class DaoHelper {

	protected Context mContext = null;
	protected DBadapter db = null;

	/**
	 * Each DAO gets its own adapter for the named database.
	 */
	public DaoHelper(Context context, String db_name) {
		db = new DBadapter(context, db_name);
	}

	public void closeDB() {
		if (db != null)
			db.close();
	}

}
