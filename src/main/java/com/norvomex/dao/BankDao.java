/*
 * Reads banks and their deposit rates from the shared database for the screens that list, filter
 * and rank them. Each public method opens the database, runs one query and copies the rows into
 * models or String maps. It then closes the cursor before the database, so nothing stays open
 * between calls. The two rate lists share queryRates, which builds the filtered, rate-sorted SQL
 * and returns an open cursor. firstString does the same job for single-value lookups.
 */
package com.norvomex.dao;

import android.content.Context;
import android.database.Cursor;

import com.norvomex.model.BankModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Banks (ivy_bank) and their deposit rates (ivy_bank_rate). Rate classes: 0 = 活期, 1 = 3个月,
 * 2 = 6个月, 3 = 1年, 4 = 2年, 5 = 3年, 6 = 5年. Bank id 0 holds the benchmark rates and has no
 * ivy_bank row. A bank filter is "不限" or bank ids such as "3,7".
 */
public class BankDao extends DaoHelper {

	/**
	 * Parameter 1 is the rate class. The inner join keeps only rates whose bank has an ivy_bank
	 * row, so bank 0's benchmark rates never appear in these lists. Columns 0 to 5 are read by
	 * index below, so their order here must stay as it is.
	 */
	private static final String RATE_JOIN = "select b.ib_id, b.ib_name, r.ibr_class, r.ibr_rate, r.ibr_low, r.ibr_high"
			+ " from ivy_bank_rate r, ivy_bank b where b.ib_id = r.ibr_bank_id and r.ibr_class = ?";

	public BankDao(Context context) {
		super(context, DBadapter.DB_NAME);
	}

	/**
	 * 删除银行表; ivy_bank.sql recreates it. True when the drop went through.
	 */
	public boolean dropBankTable() {
		// Stays false if opening the database or the drop throws. The database is closed either
		// way, because close() runs after the catch.
		boolean flag = false;
		try {
			db.openWritable();
			db.execSQL("DROP TABLE IF EXISTS ivy_bank");
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return flag;
	}

	/**
	 * 查询所有银行, always in id order, so list positions stay the same between calls.
	 */
	public List<BankModel> queryAllBank() {
		List<BankModel> list = new ArrayList<BankModel>();
		db.openReadable();
		Cursor cc = db.rawQuery("select ib_id, ib_name from ivy_bank order by ib_id", null);
		if (cc.moveToFirst()) {
			do {
				BankModel bm = new BankModel();
				bm.setbId(cc.getInt(0));
				bm.setbName(cc.getString(1));
				list.add(bm);
			} while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}

	/**
	 * 查询银行; never null, an unknown id gives a model whose name is null.
	 */
	public BankModel queryBank(int bankId) {
		BankModel bm = new BankModel();
		db.openReadable();
		Cursor cc = db.rawQuery("select ib_id, ib_name from ivy_bank where ib_id = ?",
				new String[] { String.valueOf(bankId) });
		// When no row matches, bm keeps its defaults: a null name and id 0, the same id the
		// benchmark rates use.
		if (cc.moveToFirst()) {
			bm.setbId(cc.getInt(0));
			bm.setbName(cc.getString(1));
		}
		cc.close();
		db.close();
		return bm;
	}

	/**
	 * 银行名称, null for an unknown id.
	 */
	public String queryBankName(int bankId) {
		return firstString("select ib_name from ivy_bank where ib_id = ?", String.valueOf(bankId));
	}

	/**
	 * 银行名称和电话, under the keys "name" and "phone"; empty for an unknown id.
	 */
	public HashMap<String, String> queryBankNameById(String bankId) {
		HashMap<String, String> map = new HashMap<String, String>();
		db.openReadable();
		Cursor cc = db.rawQuery("select ib_name, ib_phone from ivy_bank where ib_id = ?",
				new String[] { String.valueOf(bankId) });
		if (cc.moveToFirst()) {
			map.put("name", cc.getString(0));
			map.put("phone", cc.getString(1));
		}
		cc.close();
		db.close();
		return map;
	}

	/**
	 * 理财产品所属银行的名称, null when the product or its bank is unknown.
	 */
	public String getBankNameByFinID(String finId) {
		return firstString("select b.ib_name from ivy_fina a, ivy_bank b where b.ib_id = a.pro_bank and a.pro_id = ?",
				String.valueOf(finId));
	}

	/**
	 * 某银行某存期的利率, as stored (e.g. "1.50"); the first tier when there are several, null
	 * when there is none.
	 */
	public String queryRateByIdAndClass(int bankId, int rateClass) {
		// Ordering by ibr_id makes the tier with the lowest ibr_id the one returned. For example,
		// bank 5 with class 3 gives that bank's first 1年 rate.
		return firstString("select ibr_rate from ivy_bank_rate where ibr_bank_id = ? and ibr_class = ? order by ibr_id",
				String.valueOf(bankId), String.valueOf(rateClass));
	}

	/**
	 * 各银行某存期的利率, highest first, one model per rate row of the filtered banks.
	 */
	public List<BankModel> getBankReateValues(int rateClass, String banks) {
		List<BankModel> list = new ArrayList<BankModel>();
		// A null limit returns every matching row.
		Cursor cc = queryRates(rateClass, banks, null);
		if (cc.moveToFirst()) {
			do {
				BankModel bm = new BankModel();
				bm.setbId(cc.getInt(0));
				bm.setbName(cc.getString(1));
				// Columns 3, 4 and 5 are ibr_rate, ibr_low and ibr_high, in RATE_JOIN's order.
				bm.setReateValues(cc.getFloat(3));
				bm.setLowLimit(cc.getInt(4));
				bm.setHighLimit(cc.getInt(5));
				list.add(bm);
			} while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}

	/**
	 * The best limit rates of one class among the filtered banks, highest first, with the keys id,
	 * name, class, rate, low and high.
	 */
	public List<HashMap<String, String>> queryCurrentRate(int rateClass, int limit, String banks) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// The int limit is boxed, so this method always appends limit ?.
		Cursor cc = queryRates(rateClass, banks, limit);
		if (cc.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();
				// Every column is read with getString, so numbers arrive in their text form.
				map.put("id", cc.getString(0));
				map.put("name", cc.getString(1));
				map.put("class", cc.getString(2));
				map.put("rate", cc.getString(3));
				map.put("low", cc.getString(4));
				map.put("high", cc.getString(5));
				list.add(map);
			} while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}

	/**
	 * The first column of the first row, or null when there is none.
	 */
	private String firstString(String sql, String... args) {
		String res = null;
		db.openReadable();
		Cursor cc = db.rawQuery(sql, args);
		if (cc.moveToFirst()) {
			res = cc.getString(0);
		}
		cc.close();
		db.close();
		return res;
	}

	/**
	 * Opens the database; the caller closes the cursor and the database.
	 */
	private Cursor queryRates(int rateClass, String banks, Integer limit) {
		List<String> args = new ArrayList<String>();
		StringBuffer sql = new StringBuffer(RATE_JOIN);
		args.add(String.valueOf(rateClass));
		// A null filter and 不限 both mean all banks. Any other value is handed to bindList with
		// args, and the result goes inside in (...).
		if (banks != null && !banks.equals("不限")) {
			sql.append(" and r.ibr_bank_id in (" + bindList(banks, args) + ")");
		}
		// Rates are text, so they are cast to sort by value; ties keep the bank order.
		sql.append(" order by cast(r.ibr_rate as float) desc, b.ib_id, r.ibr_id");
		// limit comes after the ordering, so limit 3 keeps the three highest rates. The cast is
		// what ranks "10.0" above "9.5"; compared as text, they would sort the other way.
		if (limit != null) {
			sql.append(" limit ?");
			args.add(String.valueOf(limit));
		}
		db.openReadable();
		// args must follow the order of the ? marks in sql: the class first, then whatever the
		// bank filter adds, then the limit.
		return db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
	}

}
