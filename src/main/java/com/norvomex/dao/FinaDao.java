/*
 * Stores and reads financial products in the ivy_fina table, turning each row into a
 * FinancialModel and back. Writes go three ways: one product at a time through ContentValues; a
 * bulk load through DatabaseUtils.InsertHelper that skips products whose sale end date is before
 * DateShare.getDate(); or a list that is inserted, with an update as the fallback, inside one
 * transaction. Reads join ivy_fina with ivy_bank on pro_bank to add the bank name, and filter by
 * sale dates, id lists, term, start amount and sale area. Rows are mapped to models either by
 * column position or by column name. Most methods open the inherited db handle themselves at their
 * start and close it at their end, and several are synchronized on this instance.
 */
package com.norvomex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteMisuseException;

import com.norvomex.model.FinancialModel;
import com.norvomex.tools.DateShare;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every method works through the inherited db field, so all of them act on the database this
 * instance was built for.
 */
public class FinaDao extends DaoHelper {
	
	/**
	 * A prefix that is joined to a table name; only queryFina uses it.
	 */
	private final static String SELECT_FROM = "select * from ";
	
	/**
	 * Constructor.
	 */
	public FinaDao (Context ctx) {
		// Binds this DAO to the database named by DBadapter.DB_NAME.
		super (ctx, DBadapter.DB_NAME);
	}
	
	/**
	 * Insert fina data into database.
	 */
	public synchronized long insertFina(FinancialModel fina) {
		// Keeps -1 when an exception is caught before db.insert's result is assigned, so callers
		// can test for a negative value.
		long rowId = -1;
		try {
			db.openWritable();
			ContentValues cv = new ContentValues();
			// pro_id is taken from the model, so the caller supplies the key and two models with
			// the same id compete for one row.
			cv.put("pro_id", fina.getId());
			cv.put("pro_name", fina.getName());
			cv.put("pro_bank", fina.getBank());
			cv.put("pro_interest", fina.getValue());
			cv.put("pro_during", fina.getDuring());
			cv.put("pro_sale_start_time", fina.getStartdate());
			cv.put("pro_sale_end_time", fina.getEnddate());
			cv.put("pro_intereststart", fina.getIntereststartdate());
			cv.put("pro_interestend", fina.getInterestenddate());
			cv.put("pro_profitclass", fina.getProfitclass());
			cv.put("pro_currency", fina.getCurrency());
			cv.put("pro_url", fina.getUrl());
			cv.put("pro_score", fina.getScore());
			cv.put("pro_score_info", fina.getComment());
			cv.put("pro_buy_startpoint", fina.getStartpoint());
			cv.put("pro_addpoint", fina.getAddpoint());
			cv.put("pro_buy_step", fina.getPath());
			cv.put("pro_sale_area", fina.getArea());
			cv.put("pro_sale_style", fina.getArea_class());
			cv.put("pro_earlyredemption", fina.getEarlyredemption());
			cv.put("pro_capitalclass",fina.getCapitalclass());

			// This column and capitalsafeclass have no pro_ prefix; the keys must match the
			// table's column names exactly.
			cv.put("aboutregularprofit", fina.getAboutregularprofit());

			cv.put("capitalsafeclass", fina.getCapitalsafeclass());
			
			// A null phone is replaced with a fixed text, so this method never stores a null
			// pro_bank_tel.
			if (fina.getPhone() != null) {
				cv.put("pro_bank_tel", fina.getPhone());
			} else {
				cv.put("pro_bank_tel", "这个还没有数据");
			}			
			rowId = db.insert("ivy_fina", null, cv);
			db.close();
		} catch (Exception e) {
			// Any exception is printed and swallowed, and the method returns -1.
			System.out.println("理财产品数据插入失败");
		}
		
		return rowId;
	}
	
	/**
	 * Update fina data according specified fina id.
	 */
	public synchronized void updateFinaById(FinancialModel fina) {
		// Writes every mapped column except pro_id and pro_bank_tel. Because the row is found by
		// pro_id, an update can't change a product's id.
		try {
			db.openWritable();
			ContentValues cv = new ContentValues();
			cv.put("pro_name", fina.getName());
			cv.put("pro_bank", fina.getBank());
			cv.put("pro_interest", fina.getValue());
			cv.put("pro_during", fina.getDuring());
			cv.put("pro_sale_start_time", fina.getStartdate());
			cv.put("pro_sale_end_time", fina.getEnddate());
			cv.put("pro_intereststart", fina.getIntereststartdate());
			cv.put("pro_interestend", fina.getInterestenddate());
			cv.put("pro_profitclass", fina.getProfitclass());
			cv.put("pro_currency", fina.getCurrency());
			cv.put("pro_url", fina.getUrl());
			cv.put("pro_score", fina.getScore());
			cv.put("pro_score_info", fina.getComment());
			cv.put("pro_buy_startpoint", fina.getStartpoint());
			cv.put("pro_addpoint", fina.getAddpoint());
			cv.put("pro_buy_step", fina.getPath());
			cv.put("pro_sale_area", fina.getArea());
			cv.put("pro_sale_style", fina.getArea_class());
			cv.put("pro_earlyredemption", fina.getEarlyredemption());
			cv.put("pro_capitalclass",fina.getCapitalclass());

			cv.put("aboutregularprofit", fina.getAboutregularprofit());
			
			cv.put("capitalsafeclass", fina.getCapitalsafeclass());
			
			// The id is bound as text to the ? parameter. If no row has that pro_id, no row
			// changes and no error is raised.
			db.update("ivy_fina", cv, "pro_id = ?", new String[] { String.valueOf(fina.getId()) });
			db.close();
		} catch (Exception e) {
			System.out.println("更新理财产品时失败");
			// Closes the handle on the failure path as well, so the next open starts from a closed
			// state.
			db.close();
		}
	}
	
	/**
	 * Query all fina whose sale ends after the given date.
	 */
	public synchronized ArrayList<FinancialModel> queryAllFina(String date) {
		ArrayList<FinancialModel> lst = new ArrayList<FinancialModel>();
		// The inner join drops any product whose pro_bank has no matching ib_id, and pro_id > 0
		// excludes ids of zero or below.
		StringBuffer sql = new StringBuffer("select a.*,b.ib_name from ivy_fina a,ivy_bank b where a.pro_id > 0 and b.ib_id = a.pro_bank and a.pro_sale_end_time > ?");
		db.openReadable();
		
		// The date is bound, not concatenated, and compared as text with pro_sale_end_time, so
		// both must share a sortable format such as the yyyy-MM-dd that insertAll parses.
		Cursor cc = db.rawQuery(sql.toString(), new String[] { date });
		try {
			if (cc.moveToFirst()) {
				do {
					FinancialModel fina = new FinancialModel();
					// The positional reads assume ivy_fina's own columns fill indexes 0 to 23 in
					// this order. Adding or reordering table columns would shift every value here.
					fina.setId(cc.getString(0));
					fina.setName(cc.getString(1));
					fina.setBank(cc.getString(2));
					fina.setValue(cc.getString(3));
					fina.setDuring(cc.getString(4));
					fina.setStartdate(cc.getString(5));
					fina.setEnddate(cc.getString(6));
					fina.setIntereststartdate(cc.getString(7));
					fina.setInterestenddate(cc.getString(8));
					fina.setProfitclass(cc.getString(9));
					fina.setCurrency(cc.getString(10));
					fina.setUrl(cc.getString(11));
					fina.setScore(cc.getString(12));
					fina.setComment(cc.getString(13));
					fina.setStartpoint(cc.getString(14));
					fina.setAddpoint(cc.getString(15));
					fina.setPath(cc.getString(16));
					fina.setArea(cc.getString(17));
					fina.setArea_class(cc.getString(18));
					fina.setPhone(cc.getString(19));
					fina.setEarlyredemption(cc.getString(20));
					fina.setCapitalclass(cc.getString(21));
					fina.setAboutregularprofit(cc.getString(22));
					
					// capitalsafeclass is the only column read as an int; a non-numeric value
					// would come back as SQLite's integer conversion of it.
					fina.setCapitalsafeclass(cc.getInt(23));
					
					// ib_name is listed after a.*, which places it at index 24 given the 24 table
					// columns read above.
					fina.setBankName(cc.getString(24));
					
					lst.add(fina);
				} while (cc.moveToNext());
			
			}
		} catch (SQLiteMisuseException sme) {
			
		}
		
		// The cursor is closed before the database handle it came from.
		cc.close();
		db.close();
		return lst;
	}
	
	/**
	 * Runs a caller-built SQL statement as given. Failures are printed and swallowed, so the
	 * caller gets no sign of them, and this method is not synchronized.
	 */
	public void insertRecord (String sql) {
		try {
			db.openWritable();
			db.execSQL(sql);
			System.out.println("插入完毕！");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Query fina whose sale starts after the given date.
	 */
	public ArrayList<FinancialModel> queryStartFina (String date) {
		ArrayList<FinancialModel> lst = new ArrayList<FinancialModel>();
		FinancialModel fina = null;
		// Same join as queryAllFina, but it filters on pro_sale_start_time, so it returns only
		// products whose sale starts after the given date.
		StringBuffer sql = new StringBuffer("select a.*,b.ib_name from ivy_fina a,ivy_bank b where a.pro_id > 0 and b.ib_id = a.pro_bank and a.pro_sale_start_time > ?");
		db.openReadable();
		
		try {
			// Here the query itself is inside the try, so a SQL error gives an empty list instead
			// of an exception.
			Cursor cc = db.rawQuery(sql.toString(), new String[] { date });
			if (cc.moveToFirst()) {
				do {
					fina = new FinancialModel();
					fina.setId(cc.getString(0));
					fina.setName(cc.getString(1));
					fina.setBank(cc.getString(2));
					fina.setValue(cc.getString(3));
					fina.setDuring(cc.getString(4));
					fina.setStartdate(cc.getString(5));
					fina.setEnddate(cc.getString(6));
					fina.setIntereststartdate(cc.getString(7));
					fina.setInterestenddate(cc.getString(8));
					fina.setProfitclass(cc.getString(9));
					fina.setCurrency(cc.getString(10));
					fina.setUrl(cc.getString(11));
					fina.setScore(cc.getString(12));
					fina.setComment(cc.getString(13));
					fina.setStartpoint(cc.getString(14));
					fina.setAddpoint(cc.getString(15));
					fina.setPath(cc.getString(16));
					fina.setArea(cc.getString(17));
					fina.setArea_class(cc.getString(18));
					fina.setPhone(cc.getString(19));
					fina.setEarlyredemption(cc.getString(20));
					fina.setCapitalclass(cc.getString(21));					
					fina.setAboutregularprofit(cc.getString(22));
					
					fina.setCapitalsafeclass(cc.getInt(23));
					
					fina.setBankName(cc.getString(24));
					
					lst.add(fina);
				} while (cc.moveToNext());
				System.out.println("");
			}
			
			cc.close();
		} catch (Exception e) {
			
		}
		
		db.close();
		return lst;
	}
	
	/**
	 * Query specified fina data.
	 */
	public ArrayList<FinancialModel> querySomeFin (int[] idArray) {
		// Stays null when idArray is null; otherwise the method returns a list, which may be
		// empty.
		ArrayList<FinancialModel> lst = null;
		String p_ids = null;
		if (idArray != null) {
			StringBuffer sb = new StringBuffer();
			for (int k = 0; k < idArray.length; k++) {
				// Only ints are appended, so the IN list built from them holds nothing but numbers
				// and commas.
				sb.append(idArray[k]).append(",");
			}
			// Drops the trailing comma, so {4, 9} becomes "4,9" for the IN list and {} an empty one.
			p_ids = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
			lst = new ArrayList<FinancialModel>();
			// The ids go into the SQL text rather than being bound. SQLite accepts an empty IN
			// list and matches nothing, so an empty array yields an empty list.
			StringBuffer sql = new StringBuffer("select a.*,b.ib_name from ivy_fina a,ivy_bank b where a.pro_id in ("
					+ p_ids + ") and b.ib_id = a.pro_bank");
			db.openReadable();
			
			try {
				Cursor cc = db.rawQuery(sql.toString(), null);
				if (cc.moveToFirst()) {
					do {
						FinancialModel fina = new FinancialModel();
						// This mapping stops at index 20, so capitalclass, aboutregularprofit,
						// capitalsafeclass and the bank name are never set on these models.
						fina.setId(cc.getString(0));
						fina.setName(cc.getString(1));
						fina.setBank(cc.getString(2));
						fina.setValue(cc.getString(3));
						fina.setDuring(cc.getString(4));
						fina.setStartdate(cc.getString(5));
						fina.setEnddate(cc.getString(6));
						fina.setIntereststartdate(cc.getString(7));
						fina.setInterestenddate(cc.getString(8));
						fina.setProfitclass(cc.getString(9));
						fina.setCurrency(cc.getString(10));
						fina.setUrl(cc.getString(11));
						fina.setScore(cc.getString(12));
						fina.setComment(cc.getString(13));
						fina.setStartpoint(cc.getString(14));
						fina.setAddpoint(cc.getString(15));
						fina.setPath(cc.getString(16));
						fina.setArea(cc.getString(17));
						fina.setArea_class(cc.getString(18));
						fina.setPhone(cc.getString(19));
						fina.setEarlyredemption(cc.getString(20));
						lst.add(fina);
					} while (cc.moveToNext());
				}
				
				cc.close();
			} catch (Exception e) {
					
			}
			
			db.close();
		}
		return lst;
	}
	
	/**
	 * Reads columns by name through getColumnIndex, so it doesn't depend on column order. It
	 * returns a new, unfilled model rather than null when no row matches, and it sets neither
	 * capitalsafeclass nor the bank name.
	 */
	public FinancialModel queryFina (String finId) {
		FinancialModel fina = new FinancialModel();
		StringBuffer sql = new StringBuffer(SELECT_FROM +
				"ivy_fina where pro_id = ?");
		db.openReadable();
		
		try {
			Cursor cc = db.rawQuery(sql.toString(), new String[] { finId });
			if (cc.moveToFirst()) {
				// Every pass writes into the same model, so if several rows matched, the last
				// one's values would remain.
				do {
					fina.setId(cc.getString(cc.getColumnIndex("pro_id")));
					fina.setName(cc.getString(cc.getColumnIndex("pro_name")));
					fina.setBank(cc.getString(cc.getColumnIndex("pro_bank")));
					fina.setValue(cc.getString(cc.getColumnIndex("pro_interest")));
					fina.setDuring(cc.getString(cc.getColumnIndex("pro_during")));
					fina.setStartdate(cc.getString(cc.getColumnIndex("pro_sale_start_time")));
					fina.setEnddate(cc.getString(cc.getColumnIndex("pro_sale_end_time")));
					fina.setIntereststartdate(cc.getString(cc.getColumnIndex("pro_intereststart")));
					fina.setInterestenddate(cc.getString(cc.getColumnIndex("pro_interestend")));
					fina.setProfitclass(cc.getString(cc.getColumnIndex("pro_profitclass")));
					fina.setCurrency(cc.getString(cc.getColumnIndex("pro_currency")));
					fina.setUrl(cc.getString(cc.getColumnIndex("pro_url")));
					fina.setScore(cc.getString(cc.getColumnIndex("pro_score")));
					fina.setComment(cc.getString(cc.getColumnIndex("pro_score_info")));
					fina.setStartpoint(cc.getString(cc.getColumnIndex("pro_buy_startpoint")));
					fina.setAddpoint(cc.getString(cc.getColumnIndex("pro_addpoint")));
					fina.setPath(cc.getString(cc.getColumnIndex("pro_buy_step")));
					fina.setArea(cc.getString(cc.getColumnIndex("pro_sale_area")));
					fina.setArea_class(cc.getString(cc.getColumnIndex("pro_sale_style")));
					fina.setPhone(cc.getString(cc.getColumnIndex("pro_bank_tel")));
					fina.setEarlyredemption(cc.getString(cc.getColumnIndex("pro_earlyredemption")));
					fina.setCapitalclass(cc.getString(cc.getColumnIndex("pro_capitalclass")));					
					fina.setAboutregularprofit(cc.getString(cc.getColumnIndex("aboutregularprofit")));
					
				} while (cc.moveToNext());
			}
			
			cc.close();
		} catch (Exception e) {
			
		}
		
		db.close();
		return fina;
	}
	
	/**
	 * Bulk insert fina data, skipping products whose sale has already ended.
	 */
	public void insertAll(ArrayList<FinancialModel> fina_arry) {
		
		// Works on db.getWritableDatabase() directly instead of calling openWritable. Each column
		// index is looked up once here and reused for every row in the loop.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db.getWritableDatabase(), "ivy_fina");
		final int id = ih.getColumnIndex("pro_id");
		final int name = ih.getColumnIndex("pro_name");
		final int bank = ih.getColumnIndex("pro_bank");
		final int interest = ih.getColumnIndex("pro_interest");
		final int during = ih.getColumnIndex("pro_during");
		final int psst = ih.getColumnIndex("pro_sale_start_time");
		final int pset = ih.getColumnIndex("pro_sale_end_time");
		final int pis = ih.getColumnIndex("pro_intereststart");
		final int pie = ih.getColumnIndex("pro_interestend");
		final int pp = ih.getColumnIndex("pro_profitclass");
		final int pc = ih.getColumnIndex("pro_currency");
		final int url = ih.getColumnIndex("pro_url");
		final int score = ih.getColumnIndex("pro_score");
		final int score_info = ih.getColumnIndex("pro_score_info");
		final int bsp = ih.getColumnIndex("pro_buy_startpoint");
		final int addpoint = ih.getColumnIndex("pro_addpoint");
		final int buystep = ih.getColumnIndex("pro_buy_step");
		final int saleArea = ih.getColumnIndex("pro_sale_area");
		final int saleStyle = ih.getColumnIndex("pro_sale_style");
		final int pre = ih.getColumnIndex("pro_earlyredemption");
		final int pcl = ih.getColumnIndex("pro_capitalclass");		
		final int aboutr = ih.getColumnIndex("aboutregularprofit");
		final int bankTel = ih.getColumnIndex("pro_bank_tel");
		final int csc = ih.getColumnIndex("capitalsafeclass");	
		try {
			// Only used to print how long the loop took.
			final long begin_time = System.currentTimeMillis();
			System.out.println("开始插入时间：" + begin_time);
			// End dates and the DateShare value must both parse in this pattern, or the filtering
			// below is bypassed.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			for (FinancialModel fina : fina_arry) {
				try {
					
					Date endTime = df.parse(fina.getEnddate());
					// Skips a product when its end date is strictly before the DateShare date. An
					// end date equal to that date is kept, since before() is strict.
					if (endTime.before(df.parse(DateShare.getDate()))) {
						System.out.println("endDate:"+fina.getEnddate());
						continue;
					}
					
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// Starts a new row. The binds that follow attach values to the cached indexes, and
				// execute() writes the row.
				ih.prepareForInsert();
				ih.bind(id, fina.getId());
				ih.bind(name, fina.getName());
				ih.bind(bank, fina.getBank());
				ih.bind(interest, fina.getValue());
				ih.bind(during, fina.getDuring());
				ih.bind(psst, fina.getStartdate());
				ih.bind(pset, fina.getEnddate());
				ih.bind(pis, fina.getIntereststartdate());
				ih.bind(pie, fina.getInterestenddate());
				ih.bind(pp, fina.getProfitclass());
				ih.bind(pc, fina.getCurrency());
				ih.bind(url, fina.getUrl());
				ih.bind(score, fina.getScore());
				ih.bind(score_info, fina.getComment());
				ih.bind(bsp, fina.getStartpoint());
				ih.bind(addpoint, fina.getAddpoint());
				ih.bind(buystep, fina.getPath());
				ih.bind(saleArea, fina.getArea());
				ih.bind(saleStyle, fina.getArea_class());
				ih.bind(pre, fina.getEarlyredemption());
				ih.bind(pcl, fina.getCapitalclass());	
				ih.bind(aboutr, fina.getAboutregularprofit());
				// pro_bank_tel always gets a single space here; the model's phone value is not
				// written.
				ih.bind(bankTel, " ");
				ih.bind(csc, fina.getCapitalsafeclass());
				ih.execute();
			}
			final long end_time = System.currentTimeMillis();
			System.out.println("插入结束时间：" + System.currentTimeMillis());
			System.out.println("共耗时：" + (end_time - begin_time));
		} finally {
			// The finally block closes the helper and then the writable database, even when the
			// loop throws.
			ih.close();
			db.getWritableDatabase().close();
			System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX：理财产品插入完毕");
		}
		
	}
	
	/**
	 * Inserts each product in the list and, when the insert returns a negative value, updates the
	 * row with that pro_id instead, all inside one transaction. It returns the last insert row id
	 * or update count produced, and -1 for an empty list.
	 */
	public synchronized long insertOrUpdateFina (ArrayList<FinancialModel> lst) {
		long rev = -1;
		
		try {
			db.openWritable();
			// The transaction is opened before any row is written, so the rows are committed
			// together or not at all.
			db.getWritableDatabase().beginTransaction();
			try {
				for (FinancialModel fina : lst) {
					ContentValues cv = new ContentValues();
					cv.put("pro_id", fina.getId());
					cv.put("pro_name", fina.getName());
					cv.put("pro_bank", fina.getBank());
					cv.put("pro_interest", fina.getValue());
					cv.put("pro_during", fina.getDuring());
					cv.put("pro_sale_start_time", fina.getStartdate());
					cv.put("pro_sale_end_time", fina.getEnddate());
					cv.put("pro_intereststart", fina.getIntereststartdate());
					cv.put("pro_interestend", fina.getInterestenddate());
					cv.put("pro_profitclass", fina.getProfitclass());
					cv.put("pro_currency", fina.getCurrency());
					cv.put("pro_url", fina.getUrl());
					cv.put("pro_score", fina.getScore());
					cv.put("pro_score_info", fina.getComment());
					cv.put("pro_buy_startpoint", fina.getStartpoint());
					cv.put("pro_addpoint", fina.getAddpoint());
					cv.put("pro_buy_step", fina.getPath());
					cv.put("pro_sale_area", fina.getArea());
					cv.put("pro_sale_style", fina.getArea_class());
					cv.put("pro_earlyredemption", fina.getEarlyredemption());
					cv.put("pro_capitalclass",fina.getCapitalclass());
					cv.put("aboutregularprofit", fina.getAboutregularprofit());
				
					cv.put("capitalsafeclass", fina.getCapitalsafeclass());
				
					if (fina.getPhone() != null) {
						cv.put("pro_bank_tel", fina.getPhone());
					} else {
						// Here a null phone is stored as an empty string, which differs from the
						// text insertFina writes.
						cv.put("pro_bank_tel", "");
					}
				
					cv.put("capitalsafeclass", fina.getCapitalsafeclass());
				
					rev = db.insert("ivy_fina", null, cv);
					// Insert failed (e.g. existing id): update the row instead.
					if (rev < 0) {
						// The update reuses cv, pro_id included, so the matched row keeps its id
						// and all other columns are overwritten.
						rev = db.update("ivy_fina", cv, "pro_id = ?", new String[] { String.valueOf(fina.getId()) });
					}
				}
			
				// Reached only after every row has been handled; without this call, endTransaction
				// would roll back all of them.
				db.getWritableDatabase().setTransactionSuccessful();
			} finally {
				// Also reached when a row fails, which rolls the whole batch back.
				db.getWritableDatabase().endTransaction();
				
				// The database is closed only after the transaction has ended.
				db.getWritableDatabase().close();
			}
			
		} catch (Exception e) {
			// Exceptions that escape the transaction block are printed, and rev keeps whatever the
			// last row set, or -1.
			System.out.println("理财产品数据插入失败");
		}
		
		return rev;
	}
	/**
	 * Delete all rows from the fina table.
	 */
	public void deleteTableFina () {
		// Removes every product but leaves the table in place. There is no try block, so an
		// execSQL exception reaches the caller.
		String sql = "delete from ivy_fina";
		db.openWritable();
		db.execSQL(sql);
		db.close();
	}
	
	public  synchronized int getCount(int id){
		int count = 0;
		// The int id is joined into the SQL text. count(*) always yields one row, so the result is
		// 0 when nothing matches.
		StringBuffer sql = new StringBuffer("select count(*) from ivy_fina where pro_id = " + id);
		db.openReadable();
		
		try {
			Cursor cc = db.rawQuery(sql.toString(), null);
			if (cc.moveToFirst()) {
				// count keeps 0 if the query throws, which makes a failure look the same as no
				// match.
				count = cc.getInt(0);
			}
			cc.close();
		} catch (Exception e) {
			
		}
		
		db.close();
		return count;
	}
	
	/**
	 * Selects the row with the smallest pro_id through a subquery; on an empty table the subquery
	 * gives NULL and no row is returned.
	 */
	String sql_str="SELECT * FROM ivy_fina WHERE pro_id = (SELECT MIN(pro_id) FROM ivy_fina)"; 
	
	/**
	 * Returns an unfilled model when the table is empty. It reads positions 0 to 23 and sets no
	 * bank name.
	 */
	public FinancialModel queryMinFina() {
		FinancialModel fina = new FinancialModel();
		StringBuffer sql = new StringBuffer(sql_str);
		db.openReadable();
		
		try {
			Cursor cc = db.rawQuery(sql.toString(), null);
			if (cc.moveToFirst()) {
				do {
					fina.setId(cc.getString(0));
					fina.setName(cc.getString(1));
					fina.setBank(cc.getString(2));
					fina.setValue(cc.getString(3));
					fina.setDuring(cc.getString(4));
					fina.setStartdate(cc.getString(5));
					fina.setEnddate(cc.getString(6));
					fina.setIntereststartdate(cc.getString(7));
					fina.setInterestenddate(cc.getString(8));
					fina.setProfitclass(cc.getString(9));
					fina.setCurrency(cc.getString(10));
					fina.setUrl(cc.getString(11));
					fina.setScore(cc.getString(12));
					fina.setComment(cc.getString(13));
					fina.setStartpoint(cc.getString(14));
					fina.setAddpoint(cc.getString(15));
					fina.setPath(cc.getString(16));
					fina.setArea(cc.getString(17));
					fina.setArea_class(cc.getString(18));
					fina.setPhone(cc.getString(19));
					fina.setEarlyredemption(cc.getString(20));
					fina.setCapitalclass(cc.getString(21));
					
					fina.setAboutregularprofit(cc.getString(22));
					
					fina.setCapitalsafeclass(cc.getInt(23));
					
				} while (cc.moveToNext());
			}
			
			cc.close();
		} catch (Exception e) {
			
		}
		
		db.close();
		return fina;
	}
	
	/**
	 * Query recommend financial products.
	 */
	public List<FinancialModel> queryRecommendFin(int minTerm, int maxTerm, String banks, int area, String date, float money) {
		// Raises the amount to at least 50000 before comparing it with pro_buy_startpoint. For
		// example, 20000 becomes 50000, so products starting at up to 50000 still pass.
		if (money < 50000) {
			money = 50000F;
		}
		List<FinancialModel> lst = new ArrayList<FinancialModel>();
		StringBuffer sql = new StringBuffer();
		List<String> args = new ArrayList<String>();
		// The date goes into args first because its ? comes before any bank ? in every branch's
		// SQL.
		args.add(date);
		// bindList is handed args after the date has been added, and what it returns fills the
		// pro_bank IN list. The marker string skips the bank filter and leaves bankIds null.
		String bankIds = banks.equals("不限") ? null : bindList(banks, args);
		
		// The branch is chosen by whether banks is the marker and whether area is 0 or positive. A
		// negative area matches no branch and leaves sql empty.
		if (banks.equals("不限") && area == 0) {
			// Numbers are joined into the text, pro_during is cast to int for the term range, and
			// at most 6 rows are returned, highest pro_score first.
			sql.append("select a.ib_name,b.pro_id,b.pro_name,b.pro_interest,b.pro_during,b.pro_capitalclass,b.pro_profitclass from ivy_bank a,ivy_fina b where a.ib_id = b.pro_bank and cast(b.pro_during as int) >= "
					+ minTerm + " and cast(b.pro_during as int) <= " + maxTerm + " and b.pro_sale_end_time > ?"
					+ " and " + money
					+ " >= cast(b.pro_buy_startpoint as float) order by cast(b.pro_score as float) desc limit 6");
		} else if (banks.equals("不限") && area > 0) {
			// Area matching treats pro_sale_area as a list ending in a comma. For area 3, the list
			// "1,3,5," matches '%,3,%' and "3,5," matches '3,%', while "13,5," matches neither.
			// Style '1' rows pass when 3 is absent, and style '0' rows pass when 3 is present or
			// the list is '0,'.
			sql.append("select a.ib_name,b.pro_id,b.pro_name,b.pro_interest,b.pro_during,b.pro_capitalclass,b.pro_profitclass from ivy_bank a,ivy_fina b where a.ib_id = b.pro_bank and cast(b.pro_during as int) >= "
					+ minTerm + " and cast(b.pro_during as int) <= " + maxTerm + " and b.pro_sale_end_time > ?"
					+ " and " + money + " >= cast(b.pro_buy_startpoint as float) AND ((pro_sale_area NOT LIKE '%,"
					+ area + ",%' AND pro_sale_area NOT LIKE '" + area
					+ ",%' AND pro_sale_style='1') OR ((pro_sale_area LIKE '%," + area + ",%' OR pro_sale_area LIKE '"
					+ area
					+ ",%' OR pro_sale_area='0,') AND pro_sale_style='0'))  order by cast(b.pro_score as float) desc limit 6");
		} else if (!banks.equals("不限") && area == 0) {
			sql.append("select a.ib_name,b.pro_id,b.pro_name,b.pro_interest,b.pro_during,b.pro_capitalclass,b.pro_profitclass from ivy_bank a,ivy_fina b where a.ib_id = b.pro_bank and cast(b.pro_during as int) >= "
					+ minTerm + " and cast(b.pro_during as int) <= " + maxTerm + " and b.pro_sale_end_time > ?"
					+ " and " + money + " >= cast(b.pro_buy_startpoint as float) and b.pro_bank in (" + bankIds
					+ ") order by cast(b.pro_score as float) desc limit 6");
		} else if (!banks.equals("不限") && area > 0) {
			sql.append("select a.ib_name,b.pro_id,b.pro_name,b.pro_interest,b.pro_during,b.pro_capitalclass,b.pro_profitclass from ivy_bank a,ivy_fina b where a.ib_id = b.pro_bank and cast(b.pro_during as int) >= "
					+ minTerm + " and cast(b.pro_during as int) <= " + maxTerm + " and b.pro_sale_end_time > ?"
					+ " and " + money + " >= cast(b.pro_buy_startpoint as float) and b.pro_bank in (" + bankIds
					+ ") AND ((pro_sale_area NOT LIKE '%," + area + ",%' AND pro_sale_area NOT LIKE '" + area
					+ ",%' AND pro_sale_style='1') OR ((pro_sale_area LIKE '%," + area + ",%' OR pro_sale_area LIKE '"
					+ area
					+ ",%' OR pro_sale_area='0,') AND pro_sale_style='0'))  order by cast(b.pro_score as float) desc limit 6");
		}
		
		db.openReadable();
		
		try {
			Cursor cc = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			if (cc.moveToFirst()) {
				do {
					FinancialModel fina = new FinancialModel();
					// This select lists ib_name first, so the indexes here differ from the a.*
					// queries: 0 is the bank name and 1 is pro_id.
					fina.setBankName(cc.getString(0));
					fina.setId(cc.getString(1));
					fina.setName(cc.getString(2));
					fina.setValue(cc.getString(3));
					fina.setDuring(cc.getString(4));
					fina.setCapitalclass(cc.getString(5));
					fina.setProfitclass(cc.getString(6));
					lst.add(fina);
				} while (cc.moveToNext());
			}
			
			cc.close();
		} catch (Exception e) {
			
		}
		
		db.close();
		return lst;
	}
	
	/**
	 * Query up to 3 products for the home page, filtered by start amount and sale area,
	 * ordered by interest.
	 */
	public ArrayList<FinancialModel> queryHomeRecommendFin (float money,String area) {
		ArrayList<FinancialModel> lst = new ArrayList<FinancialModel>();
		StringBuffer sql = null;
		String[] args = null;
		// With the marker string there is no area pattern; rows pass on style '1', or on style '0'
		// with area list '0,'.
		if (area.equals("不限")) {
			// The amount picks a cap on pro_buy_startpoint. For example, 150000 falls in the third
			// bucket and keeps products whose start point is above 0 and at most 100000.
			if (money <= 50000) {
				// The date is joined into the SQL as a literal, and >= keeps products whose end
				// date equals DateShare.getDate().
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 50000 AND (pro_sale_style='1' OR  (pro_sale_area='0,' AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_interest as float) desc limit 3");
				
			} else if (50000 < money && money <= 100000) {
				// AND binds tighter than OR, so this reads style '1' OR (list '0,' AND style '0'),
				// the same set the first bucket spells out with brackets.
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 50000 AND (( pro_sale_style='1') OR ( pro_sale_area='0,') AND pro_sale_style='0') AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_interest as float) desc limit 3");
			} else if (100000<=money && money < 200000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 100000 AND ((pro_sale_style='1') OR (pro_sale_area='0,') AND pro_sale_style='0') AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_interest as float) desc limit 3");
			} else if (200000<=money && money < 300000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 200000 AND ((pro_sale_style='1') OR (pro_sale_area='0,') AND pro_sale_style='0') AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_interest as float) desc limit 3");
			} else {
				// The last bucket has no upper cap and uses >= 0, so products with a zero start
				// point appear only here.
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) >= 0 AND ((pro_sale_style='1') OR (pro_sale_area='0,') AND pro_sale_style='0') AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_interest as float) desc limit 3");
			}
		}else {
			// Four patterns for the four ? parameters, in order NOT LIKE, NOT LIKE, LIKE, LIKE.
			// For area "3" they are "%,3,%", "3,%", "%,3,%" and "3,%".
			args = new String[] { "%," + area + ",%", area + ",%", "%," + area + ",%", area + ",%" };
			if (money <= 50000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 50000 AND ((pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_style='1') OR ((pro_sale_area LIKE ? OR pro_sale_area LIKE ?"
						+ " OR pro_sale_area='0,') AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_interest as float) desc limit 3");
					
			} else if (50000 < money && money <= 100000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 50000 AND ((pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_style='1') OR ((pro_sale_area LIKE ? OR pro_sale_area LIKE ?"
						+ " OR pro_sale_area='0,') AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_interest as float) desc limit 3");
			} else if (100000<money && money <= 200000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 100000 AND ((pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_style='1') OR ((pro_sale_area LIKE ? OR pro_sale_area LIKE ?"
						+ " OR pro_sale_area='0,') AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_interest as float) desc limit 3");
			}  else if (200000<money && money <= 300000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 200000 AND ((pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_style='1') OR ((pro_sale_area LIKE ? OR pro_sale_area LIKE ?"
						+ " OR pro_sale_area='0,') AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_interest as float) desc limit 3");
			} else {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND ((pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_style='1') OR ((pro_sale_area LIKE ? OR pro_sale_area LIKE ?"
						+ " OR pro_sale_area='0,') AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_interest as float) desc limit 3");
			}	
		}
		
		db.openReadable();
		// args stays null in the marker branch, where the SQL has no ? to bind. This query runs
		// outside the try, so SQL errors reach the caller.
		Cursor cc = db.rawQuery(sql.toString(), args);
		try {
			if (cc.moveToFirst()) {
				do {
					FinancialModel bo = new FinancialModel();
					// Reads positions 0 to 22 only, so capitalsafeclass and the bank name are not
					// set on these models.
					bo.setId(cc.getString(0));
					bo.setName(cc.getString(1));
					bo.setBank(cc.getString(2));
					bo.setValue(cc.getString(3));
					bo.setDuring(cc.getString(4));
					bo.setStartdate(cc.getString(5));
					bo.setEnddate(cc.getString(6));
					bo.setIntereststartdate(cc.getString(7));
					bo.setInterestenddate(cc.getString(8));
					bo.setProfitclass(cc.getString(9));
					bo.setCurrency(cc.getString(10));
					bo.setUrl(cc.getString(11));
					bo.setScore(cc.getString(12));
					bo.setComment(cc.getString(13));
					bo.setStartpoint(cc.getString(14));
					bo.setAddpoint(cc.getString(15));
					bo.setPath(cc.getString(16));
					bo.setArea(cc.getString(17));
					bo.setArea_class(cc.getString(18));
					bo.setPhone(cc.getString(19));
					bo.setEarlyredemption(cc.getString(20));
					bo.setCapitalclass(cc.getString(21));
					bo.setAboutregularprofit(cc.getString(22));
				
					lst.add(bo);
				} while (cc.moveToNext());
			}
		} catch (android.database.sqlite.SQLiteMisuseException e) {
			
		}
		// Cursor and handle are closed after the loop; only SQLiteMisuseException is swallowed
		// inside it.
		cc.close();
		db.close();
		return lst;
	}
	
	/**
	 * Query up to 3 products for the home page, filtered by start amount and sale area,
	 * ordered by score.
	 */
	public ArrayList<FinancialModel> queryHomeRecommendFinByScore (float money,String area) {
		// Builds the same filters and buckets as queryHomeRecommendFin but ranks by pro_score
		// instead of pro_interest, still returning at most 3 rows.
		ArrayList<FinancialModel> lst = new ArrayList<FinancialModel>();
		StringBuffer sql = null;
		String[] args = null;
		// The marker area again means only the style and '0,' test applies.
		if (area.equals("不限")) {
			if (money <= 50000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 50000 AND (pro_sale_style='1' OR  (pro_sale_area='0,' AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_score as float) desc limit 3");
				
			} else if (50000 < money && money <= 100000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 50000 AND (( pro_sale_style='1') OR ( pro_sale_area='0,') AND pro_sale_style='0') AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_score as float) desc limit 3");
			} else if (100000<=money && money < 200000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 100000 AND ((pro_sale_style='1') OR (pro_sale_area='0,') AND pro_sale_style='0') AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_score as float) desc limit 3");
			} else if (200000<=money && money < 300000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 200000 AND ((pro_sale_style='1') OR (pro_sale_area='0,') AND pro_sale_style='0') AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_score as float) desc limit 3");
			} else {
				// The open-ended bucket also admits a start point of 0, unlike the others.
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) >= 0 AND ((pro_sale_style='1') OR (pro_sale_area='0,') AND pro_sale_style='0') AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_score as float) desc limit 3");
			}
		}else{
			// Same four LIKE patterns, bound in the order the ? parameters appear.
			args = new String[] { "%," + area + ",%", area + ",%", "%," + area + ",%", area + ",%" };
			if (money <= 50000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 50000 AND ((pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_style='1') OR ((pro_sale_area LIKE ? OR pro_sale_area LIKE ?"
						+ " OR pro_sale_area='0,') AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_score as float) desc limit 3");
					
			} else if (50000 < money && money <= 100000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 50000 AND ((pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_style='1') OR ((pro_sale_area LIKE ? OR pro_sale_area LIKE ?"
						+ " OR pro_sale_area='0,') AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_score as float) desc limit 3");
			} else if (100000<money && money <= 200000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 100000 AND ((pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_style='1') OR ((pro_sale_area LIKE ? OR pro_sale_area LIKE ?"
						+ " OR pro_sale_area='0,') AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_score as float) desc limit 3");
			}  else if (200000<money && money <= 300000) {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND cast(pro_buy_startpoint as float) <= 200000 AND ((pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_style='1') OR ((pro_sale_area LIKE ? OR pro_sale_area LIKE ?"
						+ " OR pro_sale_area='0,') AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_score as float) desc limit 3");
			} else {
				sql = new StringBuffer("select * from ivy_fina where cast(pro_buy_startpoint as float) > 0 AND ((pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_area NOT LIKE ?"
						+ " AND pro_sale_style='1') OR ((pro_sale_area LIKE ? OR pro_sale_area LIKE ?"
						+ " OR pro_sale_area='0,') AND pro_sale_style='0')) AND pro_sale_end_time >= '"
						+ DateShare.getDate() + "' order by cast(pro_score as float) desc limit 3");
			}	
		}
		
		db.openReadable();
		// A null args is allowed because that SQL has no ? parameters.
		Cursor cc = db.rawQuery(sql.toString(), args);
		try {
			if (cc.moveToFirst()) {
				do {
					FinancialModel bo = new FinancialModel();
					// The models get the same positional mapping as the interest-ranked query,
					// without bank name or capitalsafeclass.
					bo.setId(cc.getString(0));
					bo.setName(cc.getString(1));
					bo.setBank(cc.getString(2));
					bo.setValue(cc.getString(3));
					bo.setDuring(cc.getString(4));
					bo.setStartdate(cc.getString(5));
					bo.setEnddate(cc.getString(6));
					bo.setIntereststartdate(cc.getString(7));
					bo.setInterestenddate(cc.getString(8));
					bo.setProfitclass(cc.getString(9));
					bo.setCurrency(cc.getString(10));
					bo.setUrl(cc.getString(11));
					bo.setScore(cc.getString(12));
					bo.setComment(cc.getString(13));
					bo.setStartpoint(cc.getString(14));
					bo.setAddpoint(cc.getString(15));
					bo.setPath(cc.getString(16));
					bo.setArea(cc.getString(17));
					bo.setArea_class(cc.getString(18));
					bo.setPhone(cc.getString(19));
					bo.setEarlyredemption(cc.getString(20));
					bo.setCapitalclass(cc.getString(21));
					bo.setAboutregularprofit(cc.getString(22));
				
					lst.add(bo);
				} while (cc.moveToNext());
			}
		} catch (android.database.sqlite.SQLiteMisuseException e) {
			
		}
		
		// Closed in the same order as elsewhere: the cursor before the database handle.
		cc.close();
		db.close();
		return lst;
	}
}
