/*
 * Reads and writes the ivy_fund table through the db adapter inherited from DaoHelper, turning
 * rows into FundModel objects or small maps and writing model fields back by fund code. Apart from
 * execSqlFromAssets, which works on an adapter its caller has already opened, each method opens
 * the adapter itself and closes it, or its database, at the end. The holdings columns if_my_value,
 * if_add_value and if_rate_value are added by addColume, written by the value updaters and zeroed
 * by coverFundByCode. queryBuyFund returns only rows whose if_my_value is nonzero. The batch
 * updaters run their per-code updates inside one transaction.
 */
package com.norvomex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norvomex.model.AssetsFunModel;
import com.norvomex.model.FundModel;
import com.norvomex.model.ProfitComputeMode;
import com.norvomex.tools.DateShare;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FundDao extends DaoHelper {
	/**
	 * Prefix for the full-row queries; the trailing space lets the table name follow directly.
	 */
	private static final String SELECT_FROM = "select * from ";
	private Context myContext;

	/**
	 * Passes DBadapter.DB_NAME up to DaoHelper, which holds the db adapter that every method below
	 * uses.
	 */
	public FundDao(Context context) {
		super(context, DBadapter.DB_NAME);
		myContext = context;
	}

	/**
	 * 添加新的字段
	 */
	public void addColume() {
		// Each statement adds one holdings column with default 0, so existing rows read as 0 and
		// drop out of queryBuyFund until a value is written. SQLite rejects adding a column that
		// already exists, so this only suits a table that lacks all three.
		String if_my_value = "ALTER TABLE ivy_fund ADD COLUMN if_my_value FLOAT DEFAULT 0";
		String if_add_value = "ALTER TABLE ivy_fund ADD COLUMN if_add_value FLOAT DEFAULT 0";
		String if_rate_value = "ALTER TABLE ivy_fund ADD COLUMN if_rate_value FLOAT DEFAULT 0";
		db.openWritable();
		db.execSQL(if_my_value);
		db.execSQL(if_add_value);
		db.execSQL(if_rate_value);
		db.close();
	}

	/**
	 * 查询基金（ivy_fund）全部字段
	 */
	public FundModel queryFundByCode(String code) {
		// A fresh model is returned even when no row matches, so a missing code gives default
		// field values rather than null. If several rows share the code, each pass overwrites the
		// same model and the last row wins.
		FundModel fundModel = new FundModel();
		StringBuffer sql = new StringBuffer(SELECT_FROM + "ivy_fund"
				+ " where if_code = ?");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),
				new String[] { String.valueOf(code) });
		if (cc.moveToFirst()) {
			do {
				fundModel.setId(cc.getInt(cc.getColumnIndex("if_id")));
				fundModel.setName(cc.getString(cc
						.getColumnIndex("if_name")));
				fundModel.setCode(cc.getString(cc
						.getColumnIndex("if_code")));
				fundModel.setAll_value(cc.getFloat(cc
						.getColumnIndex("if_all_value")));
				fundModel.setCompany(cc.getString(cc
						.getColumnIndex("if_company")));
				fundModel.setWedsite(cc.getString(cc
						.getColumnIndex("if_company_website")));
				fundModel.setSale_bank(cc.getString(cc
						.getColumnIndex("if_sale_bank")));
				fundModel.setStartpoint(cc.getFloat(cc
						.getColumnIndex("if_startpoint")));
				fundModel.setAddpoint(cc.getFloat(cc
						.getColumnIndex("if_addpoint")));
				fundModel.setCreate_date(cc.getString(cc
						.getColumnIndex("if_create_date")));

				fundModel.setD1(cc.getString(cc
						.getColumnIndex("if_one_day_value")));
				fundModel.setD7(cc.getString(cc
						.getColumnIndex("if_seven_day_value")));
				fundModel.setM1(cc.getString(cc
						.getColumnIndex("if_one_month_value")));
				fundModel.setM3(cc.getString(cc
						.getColumnIndex("if_three_month_value")));
				fundModel.setM6(cc.getString(cc
						.getColumnIndex("if_six_month_value")));
				fundModel.setY1(cc.getString(cc
						.getColumnIndex("if_one_year_value")));
				fundModel.setY2(cc.getString(cc
						.getColumnIndex("if_two_year_value")));
				fundModel.setY3(cc.getString(cc
						.getColumnIndex("if_three_year_value")));
				fundModel.setThisYear(cc
						.getString(cc.getColumnIndex("if_this_year_value")));
				fundModel.setSale_status(cc.getString(cc
						.getColumnIndex("if_sale_status")));
				fundModel.setBuy_status(cc.getString(cc
						.getColumnIndex("if_buy_status")));
				fundModel.setScore(cc.getString(cc
						.getColumnIndex("if_score")));
				fundModel.setIf_update_date(cc.getString(cc
						.getColumnIndex("if_update_date")));

				// The three holdings columns are read as floats and formatted by
				// DateShare.formatDouble before being stored as strings. The other query methods
				// format them differently. getColumnIndex returns -1 for a column the table lacks,
				// so these reads need addColume to have run.
				fundModel
						.setIf_my_value(String.valueOf(DateShare
								.formatDouble(cc.getFloat(cc
										.getColumnIndex("if_my_value")))));
				fundModel
						.setIf_add_value(String.valueOf(DateShare.formatDouble(cc
								.getFloat(cc
										.getColumnIndex("if_add_value")))));
				fundModel
						.setIf_rate_value(String.valueOf(DateShare.formatDouble(cc
								.getFloat(cc
										.getColumnIndex("if_rate_value")))));

			} while (cc.moveToNext());
		}
		// The cursor is closed before the adapter that produced it.
		cc.close();
		db.close();
		return fundModel;
	}

	/**
	 * 查询所有基金
	 */
	public ArrayList<FundModel> queryAllFund() {
		// Returns an empty list for an empty table, since moveToFirst is then false.
		ArrayList<FundModel> list = new ArrayList<FundModel>();
		StringBuffer sql = new StringBuffer(SELECT_FROM + "ivy_fund");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(), null);
		if (cc.moveToFirst()) {
			do {
				FundModel fundModel = new FundModel();
				fundModel.setId(cc.getInt(cc.getColumnIndex("if_id")));
				fundModel.setName(cc.getString(cc
						.getColumnIndex("if_name")));
				fundModel.setCode(cc.getString(cc
						.getColumnIndex("if_code")));
				fundModel.setAll_value(cc.getFloat(cc
						.getColumnIndex("if_all_value")));
				fundModel.setCompany(cc.getString(cc
						.getColumnIndex("if_company")));
				fundModel.setWedsite(cc.getString(cc
						.getColumnIndex("if_company_website")));
				fundModel.setSale_bank(cc.getString(cc
						.getColumnIndex("if_sale_bank")));
				fundModel.setStartpoint(cc.getFloat(cc
						.getColumnIndex("if_startpoint")));
				fundModel.setAddpoint(cc.getFloat(cc
						.getColumnIndex("if_addpoint")));
				fundModel.setCreate_date(cc.getString(cc
						.getColumnIndex("if_create_date")));

				fundModel.setD1(cc.getString(cc
						.getColumnIndex("if_one_day_value")));
				fundModel.setD7(cc.getString(cc
						.getColumnIndex("if_seven_day_value")));
				fundModel.setM1(cc.getString(cc
						.getColumnIndex("if_one_month_value")));
				fundModel.setM3(cc.getString(cc
						.getColumnIndex("if_three_month_value")));
				fundModel.setM6(cc.getString(cc
						.getColumnIndex("if_six_month_value")));
				fundModel.setY1(cc.getString(cc
						.getColumnIndex("if_one_year_value")));
				fundModel.setY2(cc.getString(cc
						.getColumnIndex("if_two_year_value")));
				fundModel.setY3(cc.getString(cc
						.getColumnIndex("if_three_year_value")));
				fundModel.setThisYear(cc
						.getString(cc.getColumnIndex("if_this_year_value")));
				fundModel.setSale_status(cc.getString(cc
						.getColumnIndex("if_sale_status")));
				fundModel.setBuy_status(cc.getString(cc
						.getColumnIndex("if_buy_status")));
				fundModel.setScore(cc.getString(cc
						.getColumnIndex("if_score")));
				fundModel.setIf_update_date(cc.getString(cc
						.getColumnIndex("if_update_date")));

				// Only if_my_value goes through float, then String.valueOf, then
				// DateShare.formatString. if_add_value and if_rate_value are taken as raw column
				// strings.
				fundModel
						.setIf_my_value(DateShare.formatString(String.valueOf(cc
								.getFloat(cc
										.getColumnIndex("if_my_value")))));
				fundModel.setIf_add_value(cc.getString(cc
						.getColumnIndex("if_add_value")));
				fundModel.setIf_rate_value(cc.getString(cc
						.getColumnIndex("if_rate_value")));
				list.add(fundModel);
			} while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}

	/**
	 * 查询已经购买了的基金
	 */
	public ArrayList<FundModel> queryBuyFund() {
		ArrayList<FundModel> list = new ArrayList<FundModel>();
		// Matches rows whose if_my_value is above or below zero. Rows holding 0 are excluded, and
		// so are rows holding NULL, because comparisons with NULL are never true.
		StringBuffer sql = new StringBuffer(SELECT_FROM + "ivy_fund"
				+ " where " + "if_my_value" + " > 0" + " or "
				+ "if_my_value" + " < 0");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(), null);
		if (cc.moveToFirst()) {
			do {
				FundModel fundModel = new FundModel();
				fundModel.setId(cc.getInt(cc.getColumnIndex("if_id")));
				fundModel.setName(cc.getString(cc
						.getColumnIndex("if_name")));
				fundModel.setCode(cc.getString(cc
						.getColumnIndex("if_code")));
				fundModel.setAll_value(cc.getFloat(cc
						.getColumnIndex("if_all_value")));
				fundModel.setCompany(cc.getString(cc
						.getColumnIndex("if_company")));
				fundModel.setWedsite(cc.getString(cc
						.getColumnIndex("if_company_website")));
				fundModel.setSale_bank(cc.getString(cc
						.getColumnIndex("if_sale_bank")));
				fundModel.setStartpoint(cc.getFloat(cc
						.getColumnIndex("if_startpoint")));
				fundModel.setAddpoint(cc.getFloat(cc
						.getColumnIndex("if_addpoint")));
				fundModel.setCreate_date(cc.getString(cc
						.getColumnIndex("if_create_date")));

				fundModel.setD1(cc.getString(cc
						.getColumnIndex("if_one_day_value")));
				fundModel.setD7(cc.getString(cc
						.getColumnIndex("if_seven_day_value")));
				fundModel.setM1(cc.getString(cc
						.getColumnIndex("if_one_month_value")));
				fundModel.setM3(cc.getString(cc
						.getColumnIndex("if_three_month_value")));
				fundModel.setM6(cc.getString(cc
						.getColumnIndex("if_six_month_value")));
				fundModel.setY1(cc.getString(cc
						.getColumnIndex("if_one_year_value")));
				fundModel.setY2(cc.getString(cc
						.getColumnIndex("if_two_year_value")));
				fundModel.setY3(cc.getString(cc
						.getColumnIndex("if_three_year_value")));
				fundModel.setThisYear(cc
						.getString(cc.getColumnIndex("if_this_year_value")));
				fundModel.setSale_status(cc.getString(cc
						.getColumnIndex("if_sale_status")));
				fundModel.setBuy_status(cc.getString(cc
						.getColumnIndex("if_buy_status")));
				fundModel.setScore(cc.getString(cc
						.getColumnIndex("if_score")));
				fundModel.setIf_update_date(cc.getString(cc
						.getColumnIndex("if_update_date")));

				// if_my_value and if_add_value are read as floats and formatted by
				// DateShare.formatString. if_rate_value stays the raw column string.
				fundModel.setIf_my_value(DateShare.formatString(String.valueOf(cc
						.getFloat(cc.getColumnIndex("if_my_value")))));

				fundModel.setIf_add_value(DateShare.formatString(String.valueOf(cc
						.getFloat(cc.getColumnIndex("if_add_value")))));

				fundModel.setIf_rate_value(cc.getString(cc
						.getColumnIndex("if_rate_value")));

				list.add(fundModel);
			} while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}

	/**
	 * 排行榜推荐基金
	 */
	public List<HashMap<String, String>> queryRecommendFun(String rateName) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		StringBuffer sql = new StringBuffer();
		// rateName is spliced in as a column name, so it must name an ivy_fund column. Casting to
		// float sorts by number rather than text. As text "9" ranks above "12"; after the cast, 12
		// ranks above 9. At most three rows come back, and fewer if the table is smaller.
		sql.append("select if_code,if_name," + rateName
				+ " from ivy_fund order by cast(" + rateName
				+ " as float) desc limit 3");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(), null);
		if (cc.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				// Positions 0, 1 and 2 follow the select order of if_code, if_name and the rate
				// column.
				map.put("code", cc.getString(0));
				map.put("name", cc.getString(1));
				map.put("rate", cc.getString(2));

				list.add(map);
			} while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}

	/**
	 * 更新单只基金
	 */
	public synchronized void updateFundByCode(
			FundModel model) {
		// Builds the new column values and updates the row whose if_code equals the model's code.
		// If no row has that code, nothing changes.
		db.openWritable();
			ContentValues editValues = new ContentValues();
			editValues.put("if_name", model.getName());
			editValues.put("if_code", model.getCode());

			editValues.put("if_one_day_value", model.getD1());
			editValues.put("if_seven_day_value", model.getD7());
			// The one-, three- and six-month values are parsed and scaled by 12, 4 and 2. For
			// example, an M1 of "1.5" is stored as "18.0". parseFloat throws on null or
			// non-numeric text. Values read back by the query methods already carry the factor, so
			// writing one back through here scales it a second time.
			editValues.put("if_one_month_value",
					String.valueOf((Float.parseFloat(model.getM1())) * 12));

			editValues.put("if_three_month_value",
					String.valueOf(((Float.parseFloat(model.getM3())) * 4)));

			editValues.put("if_six_month_value",
					String.valueOf((Float.parseFloat(model.getM6())) * 2));

			editValues.put("if_one_year_value", model.getY1());

			editValues.put("if_two_year_value", model.getY2());

			editValues.put("if_three_year_value", model.getY3());

			editValues.put("if_sale_status", model.getSale_status());

			editValues.put("if_buy_status", model.getBuy_status());

			editValues.put("if_score", model.getScore());

			// The date written here comes from getLast_date, while the query methods fill
			// setIf_update_date from this same column.
			editValues.put("if_update_date\t",
					model.getLast_date());
			
			db.update("ivy_fund", editValues, "if_code = ?",
					new String[] { String.valueOf(model.getCode()) });
			db.close();
	}
	
	/**
	 * 按基金代码更新 if_my_value
	 */
	public synchronized void upValueFundByCode(
			FundModel model) {
		// Writes only if_my_value, taken as the model's string. The FLOAT column's affinity lets
		// SQLite store numeric text as a number.
		db.openWritable();
			ContentValues editValues = new ContentValues();
			editValues.put("if_my_value", model.getIf_my_value());
			db.update("ivy_fund", editValues, "if_code = ?",
					new String[] { String.valueOf(model.getCode()) });
		db.close();
	}

	/**
	 * 指定基金的持有数据归零
	 */
	public synchronized void coverFundByCode(String code) {
		db.openWritable();
		// Builds a literal statement instead of binding a parameter. Doubling single quotes keeps
		// a code such as O'X inside the literal as 'O''X'. A null code becomes the text "null".
		// All three holdings columns are set to 0, which removes the fund from queryBuyFund
		// results.
		StringBuffer sql = new StringBuffer("update " + "ivy_fund"
				+ " set " + "if_my_value" + "=0" + ","
				+ "if_add_value" + "=0" + "," + "if_rate_value"
				+ "=0" + " where " + "if_code" + "=" + "'"
				+ String.valueOf(code).replace("'", "''") + "'");
		db.execSQL(sql.toString());

		db.close();
	}

	/**
	 * 所有基金批量更新
	 */
	public synchronized void updateFund(ArrayList<FundModel> fun_arry) {
		// The transaction is begun on the adapter's writable database, so every update in the loop
		// commits or rolls back together.
		db.openWritable();
		db.getWritableDatabase().beginTransaction();

		long startTime = System.currentTimeMillis();
		System.out.println("更新插入时间：" + startTime);
		try {
			// Each model gets the same column values and month scaling as updateFundByCode.
			for (FundModel model : fun_arry) {
				ContentValues editValues = new ContentValues();
				editValues.put("if_name", model.getName());
				editValues.put("if_code", model.getCode());

				editValues.put("if_one_day_value", model.getD1());
				editValues.put("if_seven_day_value", model.getD7());
				editValues.put("if_one_month_value",
						String.valueOf((Float.parseFloat((model.getM1())) * 12)));

				editValues.put("if_three_month_value",
						String.valueOf(((Float.parseFloat(model.getM3())) * 4)));

				editValues.put("if_six_month_value",
						String.valueOf((Float.parseFloat(model.getM6())) * 2));

				editValues.put("if_one_year_value", model.getY1());

				editValues.put("if_two_year_value", model.getY2());

				editValues.put("if_three_year_value", model.getY3());

				editValues.put("if_sale_status", model.getSale_status());

				editValues.put("if_buy_status", model.getBuy_status());

				editValues.put("if_score", model.getScore());

				editValues.put("if_update_date\t",
						model.getLast_date());
				db.update("ivy_fund", editValues, "if_code = ?",
						new String[] { String.valueOf(model.getCode()) });
				// The second update call writes the same values again, and its affected-row count
				// is printed.
				System.out.println(db.update("ivy_fund", editValues,
						"if_code = ?",
						new String[] { String.valueOf(model.getCode()) }));
			}
			// Marking success before endTransaction commits the batch; ending without it, as when a
			// row throws, rolls every update in the loop back.
			db.getWritableDatabase().setTransactionSuccessful();
		} finally {
			// Runs even when a row throws. It ends the transaction, prints the elapsed
			// milliseconds and closes the database, after which the exception carries on to the
			// caller.
			db.getWritableDatabase().endTransaction();
			long stopTime = System.currentTimeMillis();
			System.out.println("更新结束时间：" + System.currentTimeMillis());
			System.out.println("共耗时：" + (stopTime - startTime));
			db.getWritableDatabase().close();
		}
	}

	/**
	 * 已经购买了的基金批量更新
	 */
	public synchronized void updateFundValue(ArrayList<ProfitComputeMode> fun_arry) {
		// Writes the three holdings values from each ProfitComputeMode in one transaction, matched
		// by code.
		db.openWritable();
		db.getWritableDatabase().beginTransaction();

		long startTime = System.currentTimeMillis();
		System.out.println("更新插入时间：" + startTime);
		// A code with no matching row updates nothing and the loop carries on. An empty list
		// commits an empty transaction.
		for (ProfitComputeMode model : fun_arry) {

			ContentValues editValues = new ContentValues();
			editValues.put("if_my_value", model.getValue());
			editValues.put("if_add_value", model.getAdd_value());
			editValues.put("if_rate_value", model.getRate_value());
			db.update("ivy_fund", editValues, "if_code = ?",
					new String[] { String.valueOf(model.getCode()) });
		}
		// Marking success just before ending commits every update from the loop at once.
		db.getWritableDatabase().setTransactionSuccessful();
		db.getWritableDatabase().endTransaction();

		long stopTime = System.currentTimeMillis();
		System.out.println("更新结束时间：" + System.currentTimeMillis());
		System.out.println("共耗时：" + (stopTime - startTime));
		db.getWritableDatabase().close();
	}

	/**
	 * 旧版基金数据更新
	 */
	public synchronized void updateFundOldData(List<AssetsFunModel> afmList) {

		// Copies each AssetsFunModel's buy_value into if_my_value of the row whose if_code equals
		// its fun_id, all inside one transaction.
		db.openWritable();
		db.getWritableDatabase().beginTransaction();
		for (AssetsFunModel model : afmList) {

			ContentValues editValues = new ContentValues();
			editValues.put("if_my_value", model.getBuy_value());
			db.update("ivy_fund", editValues, "if_code = ?",
					new String[] { String.valueOf(model.getFun_id()) });
		}

		db.getWritableDatabase().setTransactionSuccessful();
		db.getWritableDatabase().endTransaction();
		// The writable database is closed first, then the adapter.
		db.getWritableDatabase().close();
		db.close();
	}

	/**
	 * 删除单只基金
	 */
	public void deleteFundByCode(String code) {
		// Removes every row with this code. A code with no row leaves the table unchanged.
		db.openWritable();
		db.delete("ivy_fund", "if_code = ?",
				new String[] { String.valueOf(code) });
		db.close();
	}

	/**
	 * 检查数据库版本，低于 85 时执行 assets 中的 sql 语句
	 */
	public boolean checkVersion(Context con, String fileName) {
		System.out.println("数据库版本～～～～～～～～～～～～～～");
		// Returns true only when the asset script was run.
		boolean flag = false;
		int version = 0;
		db.openWritable();
		StringBuffer sql = new StringBuffer("PRAGMA schema_version");
		Cursor cc = db.rawQuery(sql.toString(), null);
		if (cc.moveToFirst()) {
			version = Integer.valueOf((cc.getString(0)));
			System.out.println("数据库版本是：" + version);
		}
		// A version below 85 replays the script. For example, 40 runs it and returns true, while
		// 85 or more skips it and returns false.
		if (version < 85) {
			// The script runs through this same open adapter before the cursor and adapter are
			// closed.
			execSqlFromAssets(con, fileName, db);
			flag = true;
		}
		cc.close();
		db.close();
		return flag;
	}

	/**
	 * 逐行执行 assets 文件中的 sql 语句
	 */
	public synchronized void execSqlFromAssets(Context con, String fileName,
			DBadapter db) {
		// Each line of the asset file is executed as one complete statement, so a statement must
		// not span lines. Any failure is caught and printed, which stops at that line. Lines
		// already run stay applied, because no transaction is begun here. The adapter is neither
		// opened nor closed here, so the caller must have it open.
		String line = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(con
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);

			while (null != (line = bufReader.readLine())) {
				db.execSQL(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行基金数据更新语句
	 */
	public void updateRecord(String sql) {
		// The caller's SQL string is executed verbatim in its own open and close cycle.
		db.openWritable();
		db.execSQL(sql);
		System.out.println("基金数据更新完毕！");
		db.close();
	}

	/**
	 * 查询近三月回报最高的基金
	 */
	public synchronized ArrayList<FundModel> queryHightFund() {
		ArrayList<FundModel> list = new ArrayList<FundModel>();
		// Returns a list of at most one fund, the one with the largest if_three_month_value.
		// Unlike queryRecommendFun there is no cast, so the order follows SQLite's comparison of
		// the stored values, which for text is by characters rather than by number.
		StringBuffer sql = new StringBuffer(SELECT_FROM + "ivy_fund"
				+ " order by " + "if_three_month_value"
				+ " desc limit 1");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(), null);
		if (cc.moveToFirst()) {
			do {
				FundModel fundModel = new FundModel();
				fundModel.setId(cc.getInt(cc.getColumnIndex("if_id")));
				fundModel.setName(cc.getString(cc
						.getColumnIndex("if_name")));
				fundModel.setCode(cc.getString(cc
						.getColumnIndex("if_code")));
				fundModel.setAll_value(cc.getFloat(cc
						.getColumnIndex("if_all_value")));
				fundModel.setCompany(cc.getString(cc
						.getColumnIndex("if_company")));
				fundModel.setWedsite(cc.getString(cc
						.getColumnIndex("if_company_website")));
				fundModel.setSale_bank(cc.getString(cc
						.getColumnIndex("if_sale_bank")));
				fundModel.setStartpoint(cc.getFloat(cc
						.getColumnIndex("if_startpoint")));
				fundModel.setAddpoint(cc.getFloat(cc
						.getColumnIndex("if_addpoint")));
				fundModel.setCreate_date(cc.getString(cc
						.getColumnIndex("if_create_date")));

				fundModel.setD1(cc.getString(cc
						.getColumnIndex("if_one_day_value")));
				fundModel.setD7(cc.getString(cc
						.getColumnIndex("if_seven_day_value")));
				fundModel.setM1(cc.getString(cc
						.getColumnIndex("if_one_month_value")));
				fundModel.setM3(cc.getString(cc
						.getColumnIndex("if_three_month_value")));
				fundModel.setM6(cc.getString(cc
						.getColumnIndex("if_six_month_value")));
				fundModel.setY1(cc.getString(cc
						.getColumnIndex("if_one_year_value")));
				fundModel.setY2(cc.getString(cc
						.getColumnIndex("if_two_year_value")));
				fundModel.setY3(cc.getString(cc
						.getColumnIndex("if_three_year_value")));
				fundModel.setThisYear(cc
						.getString(cc.getColumnIndex("if_this_year_value")));
				fundModel.setSale_status(cc.getString(cc
						.getColumnIndex("if_sale_status")));
				fundModel.setBuy_status(cc.getString(cc
						.getColumnIndex("if_buy_status")));
				fundModel.setScore(cc.getString(cc
						.getColumnIndex("if_score")));
				fundModel.setIf_update_date(cc.getString(cc
						.getColumnIndex("if_update_date")));
				// All three holdings columns are taken as raw strings, with no formatting.
				fundModel.setIf_my_value(cc.getString(cc
						.getColumnIndex("if_my_value")));
				fundModel.setIf_add_value(cc.getString(cc
						.getColumnIndex("if_add_value")));
				fundModel.setIf_rate_value(cc.getString(cc
						.getColumnIndex("if_rate_value")));

				list.add(fundModel);
			} while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}

}
