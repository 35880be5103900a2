/*
 * Android SQLite access for a personal-assets store covering financial products (ivy_assets_fin),
 * fund holdings (ivy_assets_fun, with the ivy_fund_trans trade log and ivy_fund totals), fixed
 * deposits (ivy_deposit), bank rates and a plain asset list. Every method follows one pattern on
 * the db handle inherited from DaoHelper: open it readable or writable, run one statement or walk
 * one cursor into model objects, then close it. Product and deposit lists are split into present
 * and history by comparing their end-date text columns with DateShare.getDate(). Fund lists are
 * split by a type flag of '0' or '1', which reFunRecorde sets. Only the methods marked
 * synchronized serialize on this instance; the rest share the same handle without that lock.
 */
package com.norvomex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norvomex.model.AssetsFinModel;
import com.norvomex.model.AssetsFunModel;
import com.norvomex.model.BankRateModel;
import com.norvomex.model.DepositModel;
import com.norvomex.model.FinancialModel;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询我的资产
 */
public class MyAssetsDao extends DaoHelper{
	private	Context	myContext;
	
	private	static	final	String	SELECT_FROM = "select * from ";
	private	static	final	String	WHERE_MARK = 	" where mark = 0 ";
	
	/**
	 * Passes DBadapter.DB_NAME to the superclass, which supplies the db handle that every method
	 * below opens and closes.
	 */
	public	MyAssetsDao(Context c){
		super(c,DBadapter.DB_NAME);
		myContext = c;
	}
	
	/**
	 * Returns one FinancialModel per ivy_assets row with mark 0, filling only the id (column 0, an
	 * integer turned into text) and the name (column 1).
	 */
	public List<FinancialModel>	queryAllAssets(){
		List<FinancialModel> list = new ArrayList<FinancialModel>();
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets where mark = 0 ");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),null);
		// moveToFirst is false on an empty result, so an empty table yields an empty list and not
		// a null.
		if (cc.moveToFirst()){
			do{
				FinancialModel fm = new FinancialModel();
				fm.setId(String.valueOf(cc.getInt(0)));
				fm.setName(cc.getString(1));
				list.add(fm);
			}while(cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}
	
	
	/**
	 *<删除记录>
	 * @param code
	 * @param fun_self_id
	 * @return
	 */
	public	boolean delRecord(String code,int fun_self_id){
		// Deletes the fund holding by fun_self_id. true only means execSQL did not throw, so an id
		// that matches no row still returns true; the handle is closed on both paths.
		StringBuffer	sql=	new	StringBuffer("delete from ivy_assets_fun where fun_self_id = " + fun_self_id);
		db.openWritable();
		try{
			db.execSQL(sql.toString());
			db.close();
			return	true;
		}catch(Exception e){
			db.close();
			return	false;
		}
	}
	
	public	boolean delFinRecord(String code,int fin_self_id){
		// Deletes the product holding by fin_self_id. As with delRecord, a missing row still
		// counts as success.
		StringBuffer	sql=	new	StringBuffer("delete from ivy_assets_fin where fin_self_id = " + fin_self_id);
		db.openWritable();
		try{
			db.execSQL(sql.toString());
			db.close();
			return	true;
		}catch(Exception e){
			db.close();
			return	false;
		}
	}
	/**
	 * Maps type to the deposit column to overwrite: 0 to id_amount, 1 to id_interest, 2 to
	 * id_enddate and 3 to id_bank_id. For example, type 1 with value "2.5" writes id_interest for
	 * the row whose id_id equals depo_id.
	 */
	public	boolean	updateDepoRecord(String depo_id,String value,int type){
		String	column=	null;
		if(type==0){
			column=	"id_amount";
		}else if(type==1){
			column=	"id_interest";
		}else if(type==2){
			column=	"id_enddate";
		}else if(type==3){
			column=	"id_bank_id";
			
		}
		db.openWritable();
		try{
			// The handle is already open when an unmapped type (such as 4 or -1) leaves column
			// null, so it must be closed before returning false.
			if(column==null){
				db.close();
				return	false;
			}
			ContentValues	editValues=new	ContentValues();
			editValues.put(column, value);
			// The id is bound as a parameter, and the result counts as true even when no row has
			// that id_id.
			db.update("ivy_deposit", editValues, "id_id = ?", new String[]{String.valueOf(depo_id)});
			db.close();
			return	true;
		}catch(Exception e){
			db.close();
			return	false;
		}
	}
	public	boolean updateFinRecord(String code,int fin_self_id){
		// Setting type to '1' drops the row from queryFinEndDate, which only selects type 0.
		// updateTable and updatePushFinById write the same value.
		StringBuffer	sql=	new	StringBuffer("update ivy_assets_fin set type = '1' where fin_self_id = " + fin_self_id);
		db.openWritable();
		try{
			db.execSQL(sql.toString());
			db.close();
			return	true;
		}catch(Exception e){
			db.close();
			return	false;
		}	
	}
	public boolean	updateFinHisToNow(String code,int fin_self_id){
		// Reverses updateFinRecord by setting type back to '0', which puts the product back into
		// queryFinEndDate's candidates.
		StringBuffer	sql=	new	StringBuffer("update ivy_assets_fin set type = '0' where fin_self_id = " + fin_self_id);
		db.openWritable();
		try{
			db.execSQL(sql.toString());
			db.close();
			return	true;
		}catch(Exception e){
			db.close();
			return	false;
		}	
	}
	
	/**
	 * Closes out a fund holding by setting type '1' and recording end_date. This moves the row
	 * from queryPresentAllFunAssets and queryMessageAllFunAssets (type '0') to
	 * queryHistoryAllFunAssets (type '1').
	 */
	public	boolean reFunRecorde(String code,int fun_self_id,String end_date){
		ContentValues	editValues=new	ContentValues();
		editValues.put("type", "1");
		editValues.put("end_date", end_date);
		db.openWritable();
		try{
			db.update("ivy_assets_fun", editValues, "fun_self_id = " + fun_self_id, null);
			db.close();
			return	true;
		}catch(Exception e){
			db.close();
			return	false;
		}
	}
	
	public	synchronized List<AssetsFinModel> queryMessageAllFinAssets(){
		List<AssetsFinModel> list = new ArrayList<AssetsFinModel>();
		// Uses a strict > against today, unlike queryPresentAllFinAssets (>=) and
		// queryHistoryAllFinAssets (<). A product whose interestenddate equals today therefore
		// appears only in the present list. The comparison is on text, so it matches date order
		// only when both sides use the same zero-padded format.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fin where mark = 0  and interestenddate > '"+DateShare.getDate()+"' order by fin_self_id desc");
		try{
			db.openReadable();
			Cursor cc = db.rawQuery(sql.toString(),null);
			if (cc.moveToFirst()){
				do{
					AssetsFinModel fm = new AssetsFinModel();
					// Columns are looked up by name, so this mapping does not depend on the
					// table's column order.
					fm.setFin_id(cc.getString(cc.getColumnIndex("fin_id")));
					fm.setFin_name(cc.getString(cc.getColumnIndex("fin_name")));
					// buy_value is read as a float and then turned into text, so a stored 1500
					// comes back as "1500.0".
					fm.setBuy_value(String.valueOf(cc.getFloat(cc.getColumnIndex("buy_value"))));
					fm.setInterest(cc.getString(cc.getColumnIndex("interest")));
					fm.setIntereststartdate(cc.getString(cc.getColumnIndex("intereststartdate")));
					fm.setInterestenddate(cc.getString(cc.getColumnIndex("interestenddate")));
					fm.setMark(cc.getString(cc.getColumnIndex("mark")));
					fm.setBuy_date(cc.getString(cc.getColumnIndex("buy_date")));
					fm.setFin_self_id(cc.getInt(cc.getColumnIndex("fin_self_id")));
					fm.setType(cc.getString(cc.getColumnIndex("type")));
					fm.setAboutregularprofit(cc.getString(cc.getColumnIndex("aboutregularprofit")));
					// Unlike the mapping above, this debug line reads column 10 by position.
					System.out.println("type ===== " + cc.getString(10));
					list.add(fm);
				}while(cc.moveToNext());
			}
			cc.close();
			db.close();
		}catch(Exception e){
			db.close();
		}
		return list;
	}
	
	public	synchronized List<AssetsFinModel>	queryMessageFinAssets(){
		List<AssetsFinModel> list = new ArrayList<AssetsFinModel>();
		// Has no date filter; it runs the same query and mapping as queryAllFinAssets.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fin where mark = 0  order by fin_self_id desc");
		try{
			db.openReadable();
			Cursor cc = db.rawQuery(sql.toString(),null);
			if (cc.moveToFirst()){
				do{
					AssetsFinModel fm = new AssetsFinModel();
					fm.setFin_id(cc.getString(cc.getColumnIndex("fin_id")));
					fm.setFin_name(cc.getString(cc.getColumnIndex("fin_name")));
					fm.setBuy_value(String.valueOf(cc.getFloat(cc.getColumnIndex("buy_value"))));
					fm.setInterest(cc.getString(cc.getColumnIndex("interest")));
					fm.setIntereststartdate(cc.getString(cc.getColumnIndex("intereststartdate")));
					fm.setInterestenddate(cc.getString(cc.getColumnIndex("interestenddate")));
					fm.setMark(cc.getString(cc.getColumnIndex("mark")));
					fm.setBuy_date(cc.getString(cc.getColumnIndex("buy_date")));
					fm.setFin_self_id(cc.getInt(cc.getColumnIndex("fin_self_id")));
					fm.setType(cc.getString(cc.getColumnIndex("type")));
					fm.setAboutregularprofit(cc.getString(cc.getColumnIndex("aboutregularprofit")));
					System.out.println("type ===== " + cc.getString(10));
					list.add(fm);
				}while(cc.moveToNext());
			}
			cc.close();
			db.close();
		}catch(Exception e){
			db.close();
		}
		return	list;
	}
	
	public	synchronized	List<AssetsFinModel> queryHistoryAllFinAssets(){
		List<AssetsFinModel> list = new ArrayList<AssetsFinModel>();
		// Strictly earlier than today, so a product ending today is in the present list and not
		// here.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fin where mark = 0  and interestenddate < '"+DateShare.getDate()+"' order by fin_self_id desc");
		try{
			db.openReadable();
			Cursor cc = db.rawQuery(sql.toString(),null);
			if (cc.moveToFirst()){
				do{
					AssetsFinModel fm = new AssetsFinModel();
					fm.setFin_id(cc.getString(cc.getColumnIndex("fin_id")));
					fm.setFin_name(cc.getString(cc.getColumnIndex("fin_name")));
					fm.setBuy_value(String.valueOf(cc.getFloat(cc.getColumnIndex("buy_value"))));
					fm.setInterest(cc.getString(cc.getColumnIndex("interest")));
					fm.setIntereststartdate(cc.getString(cc.getColumnIndex("intereststartdate")));
					fm.setInterestenddate(cc.getString(cc.getColumnIndex("interestenddate")));
					fm.setMark(cc.getString(cc.getColumnIndex("mark")));
					fm.setBuy_date(cc.getString(cc.getColumnIndex("buy_date")));
					fm.setFin_self_id(cc.getInt(cc.getColumnIndex("fin_self_id")));
					fm.setType(cc.getString(cc.getColumnIndex("type")));
					fm.setAboutregularprofit(cc.getString(cc.getColumnIndex("aboutregularprofit")));
					System.out.println("type ===== " + cc.getString(10));
					list.add(fm);
				}while(cc.moveToNext());
			}
			cc.close();
			db.close();
		}catch(Exception e){
			db.close();
		}
		return	list;
	}
	
	public	List<AssetsFunModel> queryHistoryAllFunAssets(){
		List<AssetsFunModel> list = new ArrayList<AssetsFunModel>();
		// Reads columns 0 to 9 by position, so it depends on ivy_assets_fun's column order.
		// buy_value is copied as stored text, not truncated as in queryPresentAllFunAssets.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fun where mark = 0 " + " and type = '1' order by fun_self_id desc");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),null);
		
		if (cc.moveToFirst()){
			do {
				AssetsFunModel fm = new AssetsFunModel();
				fm.setFun_id(cc.getString(0));
				fm.setFun_name(cc.getString(1));
				fm.setBuy_value(cc.getString(2));
				fm.setBuy_date(cc.getString(3));
				fm.setEnd_date(cc.getString(4));
				fm.setMark(cc.getString(5));
				fm.setProfitcount_value(cc.getString(6));
				fm.setProfitcount_date(cc.getString(7));
				fm.setFun_self_id(cc.getInt(8));
				fm.setType(cc.getString(9));
				list.add(fm);
			}while(cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}
	public	List<DepositModel> queryHistoryAllDeposit(){
		List<DepositModel> list = new ArrayList<DepositModel>();
		// Uses <= today, the exact complement of queryPresentAllDeposit's > today, so every
		// deposit with an end date falls into one of the two lists. A deposit ending today counts
		// as history. No mark filter is applied.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_deposit where id_enddate <= '"+ DateShare.getDate() + "' " + "order by id_id desc");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),null);
		
		if (cc.moveToFirst()){
			do{
				DepositModel dm = new DepositModel();
				// Positions 0 to 5 follow the column order in createDepositTable: id_id,
				// id_bank_id, id_duration, id_enddate, id_amount and id_interest. Columns added
				// later by ALTER TABLE come after these, so the indexes stay valid.
				dm.setDeposit_id(cc.getString(0));//ind 0
				dm.setBank_id(cc.getString(1));//ind 1
				dm.setDuration(cc.getString(2));//ind 2
				dm.setEnddate(cc.getString(3));//ind 3
				dm.setAmount(cc.getString(4));//ind 4
				dm.setInterest(cc.getString(5));//ind 5
				list.add(dm);
			}while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}
	
	
	public	synchronized	List<AssetsFinModel> queryPresentAllFinAssets(){
		List<AssetsFinModel> list = new ArrayList<AssetsFinModel>();
		// Uses >= today, so this list and queryHistoryAllFinAssets (< today) together cover every
		// mark-0 product with an end date.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fin where mark = 0 " + " and interestenddate >= '"+DateShare.getDate()+"' order by fin_self_id desc");
		try{
			db.openReadable();
			Cursor cc = db.rawQuery(sql.toString(),null);
			
			if (cc.moveToFirst()){
				do {
					AssetsFinModel fm = new AssetsFinModel();
					fm.setFin_id(cc.getString(cc.getColumnIndex("fin_id")));
					fm.setFin_name(cc.getString(cc.getColumnIndex("fin_name")));
					fm.setBuy_value(String.valueOf(cc.getFloat(cc.getColumnIndex("buy_value"))));
					fm.setInterest(cc.getString(cc.getColumnIndex("interest")));
					fm.setIntereststartdate(cc.getString(cc.getColumnIndex("intereststartdate")));
					fm.setInterestenddate(cc.getString(cc.getColumnIndex("interestenddate")));
					fm.setMark(cc.getString(cc.getColumnIndex("mark")));
					fm.setBuy_date(cc.getString(cc.getColumnIndex("buy_date")));
					fm.setFin_self_id(cc.getInt(cc.getColumnIndex("fin_self_id")));
					fm.setType(cc.getString(cc.getColumnIndex("type")));
					fm.setAboutregularprofit(cc.getString(cc.getColumnIndex("aboutregularprofit")));
					System.out.println("type ===== " + cc.getString(10));
					list.add(fm);
				}while(cc.moveToNext());
			}
			cc.close();
			db.close();
		}catch(Exception e){
			db.close();
		}
		return	list;
	}
	
	
	public	List<AssetsFunModel> queryPresentAllFunAssets(){
		List<AssetsFunModel> list = new ArrayList<AssetsFunModel>();
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fun where mark = 0 " + " and type = '0' order by fun_self_id desc");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),null);
		
		if (cc.moveToFirst()){
			do {
				AssetsFunModel fm = new AssetsFunModel();
				fm.setFun_id(cc.getString(0));
				fm.setFun_name(cc.getString(1));
				// The (int) cast drops the fraction, so a stored 1234.56 is shown as "1234".
				// queryFunAssets keeps "1234.56".
				fm.setBuy_value(String.valueOf((int)cc.getFloat(2)));
				fm.setBuy_date(cc.getString(3));
				fm.setEnd_date(cc.getString(4));
				fm.setMark(cc.getString(5));
				fm.setProfitcount_value(cc.getString(6));
				fm.setProfitcount_date(cc.getString(7));
				fm.setFun_self_id(cc.getInt(8));
				fm.setType(cc.getString(9));
				list.add(fm);
			}while(cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}
	public	List<DepositModel> queryPresentAllDeposit(){
		List<DepositModel> list = new ArrayList<DepositModel>();
		// Same filter and mapping as queryMessageAllDeposit; only deposits whose id_enddate text
		// sorts after today's date are returned.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_deposit where id_enddate > '"+ DateShare.getDate() + "' " + "order by id_id desc");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),null);
		
		if (cc.moveToFirst()){
			do{
				DepositModel dm = new DepositModel();
				dm.setDeposit_id(cc.getString(0));//ind 0
				dm.setBank_id(cc.getString(1));//ind 1
				dm.setDuration(cc.getString(2));//ind 2
				dm.setEnddate(cc.getString(3));//ind 3
				dm.setAmount(cc.getString(4));//ind 4
				dm.setInterest(cc.getString(5));//ind 5
				list.add(dm);
			}while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}
	

	public	synchronized	List<AssetsFinModel> queryAllFinAssets(){
		List<AssetsFinModel> list = new ArrayList<AssetsFinModel>();
		// Returns every mark-0 product regardless of dates or type, newest fin_self_id first.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fin where mark = 0  order by fin_self_id desc");
		try{
			db.openReadable();
			Cursor cc = db.rawQuery(sql.toString(),null);
			if (cc.moveToFirst()){
				do{
					AssetsFinModel fm = new AssetsFinModel();
					fm.setFin_id(cc.getString(cc.getColumnIndex("fin_id")));
					fm.setFin_name(cc.getString(cc.getColumnIndex("fin_name")));
					fm.setBuy_value(String.valueOf(cc.getFloat(cc.getColumnIndex("buy_value"))));
					fm.setInterest(cc.getString(cc.getColumnIndex("interest")));
					fm.setIntereststartdate(cc.getString(cc.getColumnIndex("intereststartdate")));
					fm.setInterestenddate(cc.getString(cc.getColumnIndex("interestenddate")));
					fm.setMark(cc.getString(cc.getColumnIndex("mark")));
					fm.setBuy_date(cc.getString(cc.getColumnIndex("buy_date")));
					fm.setFin_self_id(cc.getInt(cc.getColumnIndex("fin_self_id")));
					fm.setType(cc.getString(cc.getColumnIndex("type")));
					fm.setAboutregularprofit(cc.getString(cc.getColumnIndex("aboutregularprofit")));
					System.out.println("type ===== " + cc.getString(10));
					list.add(fm);
				}while(cc.moveToNext());
			}
			cc.close();
			db.close();
		}catch(Exception e){
			db.close();
		}
		return	list;
	}
	
	public	List<AssetsFunModel>	queryAllFunAssets(){
		List<AssetsFunModel> list = new ArrayList<AssetsFunModel>();
		// Returns all mark-0 fund holdings, both open (type '0') and closed (type '1'), with
		// buy_value truncated to an integer as in queryPresentAllFunAssets.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fun where mark = 0  order by fun_self_id desc");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),null);
		
		if (cc.moveToFirst()){
			do {
				AssetsFunModel fm = new AssetsFunModel();
				fm.setFun_id(cc.getString(0));
				fm.setFun_name(cc.getString(1));
				fm.setBuy_value(String.valueOf((int)cc.getFloat(2)));
				fm.setBuy_date(cc.getString(3));
				fm.setEnd_date(cc.getString(4));
				fm.setMark(cc.getString(5));
				fm.setProfitcount_value(cc.getString(6));
				fm.setProfitcount_date(cc.getString(7));
				fm.setFun_self_id(cc.getInt(8));
				fm.setType(cc.getString(9));
				list.add(fm);
			}while(cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}
	
	public	List<DepositModel> queryAllDeposit(){
		List<DepositModel> list = new ArrayList<DepositModel>();
		// Has no filter at all, so rows with any mark or type are included, newest id_id first.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_deposit " + "order by id_id desc");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),null);
		
		if (cc.moveToFirst()){
			do{
				DepositModel dm = new DepositModel();
				dm.setDeposit_id(cc.getString(0));//ind 0
				dm.setBank_id(cc.getString(1));//ind 1
				dm.setDuration(cc.getString(2));//ind 2
				dm.setEnddate(cc.getString(3));//ind 3
				dm.setAmount(cc.getString(4));//ind 4
				dm.setInterest(cc.getString(5));//ind 5
				list.add(dm);
			}while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}
	public	AssetsFinModel	queryFinAssets(String code,int recode_id){
			AssetsFinModel fm = new AssetsFinModel();
			// The code argument plays no part in the lookup; only recode_id selects the row.
			StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fin where fin_self_id = " + recode_id);
			System.out.println("sql = " + sql.toString());
			db.openReadable();
			Cursor cc = db.rawQuery(sql.toString(),null);
			// The loop refills the same object, so the last matching row wins. If nothing matches,
			// the caller gets a freshly constructed model with no setter called.
			if (cc.moveToFirst()){
				do{
					fm.setFin_id(cc.getString(cc.getColumnIndex("fin_id")));
					fm.setFin_name(cc.getString(cc.getColumnIndex("fin_name")));
					fm.setBuy_value(String.valueOf(cc.getFloat(cc.getColumnIndex("buy_value"))));
					System.out.println("取出来的值是：" + fm.getBuy_value());
					fm.setInterest(cc.getString(cc.getColumnIndex("interest")));
					fm.setIntereststartdate(cc.getString(cc.getColumnIndex("intereststartdate")));
					fm.setInterestenddate(cc.getString(cc.getColumnIndex("interestenddate")));
					fm.setMark(cc.getString(cc.getColumnIndex("mark")));
					fm.setBuy_date(cc.getString(cc.getColumnIndex("buy_date")));
					fm.setFin_self_id(cc.getInt(cc.getColumnIndex("fin_self_id")));
					fm.setType(cc.getString(cc.getColumnIndex("type")));
					fm.setAboutregularprofit(cc.getString(cc.getColumnIndex("aboutregularprofit")));
				}while(cc.moveToNext());
			}
			cc.close();
			db.close();
			return	fm;
	}
	public	List<AssetsFunModel> queryMessageAllFunAssets(){
		List<AssetsFunModel> list = new ArrayList<AssetsFunModel>();
		// Same rows as queryPresentAllFunAssets, but buy_value keeps its stored text instead of
		// being truncated.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fun where mark = 0 " + " and type = '0' order by fun_self_id desc");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),null);
		
		if (cc.moveToFirst()){
			do {
				AssetsFunModel fm = new AssetsFunModel();
				fm.setFun_id(cc.getString(0));
				fm.setFun_name(cc.getString(1));
				fm.setBuy_value(cc.getString(2));
				fm.setBuy_date(cc.getString(3));
				fm.setEnd_date(cc.getString(4));
				fm.setMark(cc.getString(5));
				fm.setProfitcount_value(cc.getString(6));
				fm.setProfitcount_date(cc.getString(7));
				fm.setFun_self_id(cc.getInt(8));
				fm.setType(cc.getString(9));
				list.add(fm);
			}while(cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}
	public	List<DepositModel> queryMessageAllDeposit(){
		List<DepositModel> list = new ArrayList<DepositModel>();
		StringBuffer	sql=	new	StringBuffer("select * from ivy_deposit where id_enddate > '"+ DateShare.getDate() + "' " + "order by id_id desc");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),null);
		
		if (cc.moveToFirst()){
			do{
				DepositModel dm = new DepositModel();
				dm.setDeposit_id(cc.getString(0));//ind 0
				dm.setBank_id(cc.getString(1));//ind 1
				dm.setDuration(cc.getString(2));//ind 2
				dm.setEnddate(cc.getString(3));//ind 3
				dm.setAmount(cc.getString(4));//ind 4
				dm.setInterest(cc.getString(5));//ind 5
				list.add(dm);
			}while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}
	
	/**
	 *<查询单条定存记录>
	 * @param code
	 * @return
	 */
	public	DepositModel queryDeposit(String code){
		// The id is bound as a parameter. If no row matches, the returned DepositModel is new and
		// unfilled, so callers cannot tell "not found" from the model alone.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_deposit where id_id = ?");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(), new String[]{String.valueOf(code)});
		DepositModel dm = new DepositModel();
		if (cc.moveToFirst()){
			do{
				dm.setDeposit_id(cc.getString(0));//ind 0
				dm.setBank_id(cc.getString(1));//ind 1
				dm.setDuration(cc.getString(2));//ind 2
				dm.setEnddate(cc.getString(3));//ind 3
				dm.setAmount(cc.getString(4));//ind 4
				dm.setInterest(cc.getString(5));//ind 5
			}while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return	dm;
	}
	public	void	delDeposit(String code){
		// The id is parsed before the handle is opened. A null or non-numeric code throws from
		// parseLong or trim and nothing is opened or deleted.
		StringBuffer	sql=	new	StringBuffer("delete from ivy_deposit where id_id = " + Long.parseLong(code.trim()));
		db.openWritable();
		db.execSQL(sql.toString());
		db.close();
	}
	/**
	 * Looks up one fund holding by fun_self_id with positional columns 0 to 9. It returns an
	 * unfilled model when no row matches, and the last row when several do.
	 */
	public	AssetsFunModel	queryFunAssets(String code,int recode_id){
		AssetsFunModel fm = new AssetsFunModel();
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fun where fun_self_id = " + recode_id);
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),null);
		
		if (cc.moveToFirst()){
			do {
				fm.setFun_id(cc.getString(0));
				fm.setFun_name(cc.getString(1));
				fm.setBuy_value(String.valueOf(cc.getFloat(2)));
				fm.setBuy_date(cc.getString(3));
				fm.setEnd_date(cc.getString(4));
				fm.setMark(cc.getString(5));
				fm.setProfitcount_value(cc.getString(6));
				fm.setProfitcount_date(cc.getString(7));
				fm.setFun_self_id(cc.getInt(8));
				fm.setType(cc.getString(9));
			}while(cc.moveToNext());
		}
		cc.close();
		db.close();
		return fm;
	}
	
	/**
	 * style selects the target: 2 or 3 insert a product, 1 inserts a fund holding with its trade
	 * record and total, and 5 inserts a deposit. Any other style writes nothing and returns -1. A
	 * required key missing from the map makes toString throw, which is caught and turned into -1.
	 */
	public synchronized	long insertAssets(HashMap	map,int style){
		ContentValues	initialValues=	new	ContentValues();

		long result=-1;
		try{
			if (style == 2|| style == 3){
				initialValues.put("fin_id",map.get("id").toString());
				initialValues.put("fin_name",map.get("name").toString());
				// String.valueOf is used here rather than toString, so a missing buy_value is
				// stored as the text "null" instead of aborting the insert.
				initialValues.put("buy_value",String.valueOf(map.get("buy_value")));
				initialValues.put("buy_date",map.get("buy_date").toString());
				initialValues.put("interest",map.get("interest").toString());
				initialValues.put("intereststartdate",map.get("intereststartdate").toString());
				initialValues.put("interestenddate",map.get("interestenddate").toString());
				initialValues.put("mark",map.get("mark").toString());
				initialValues.put("aboutregularprofit",map.get("aboutregularprofit").toString());
				// type is optional: a missing key throws inside this inner try and falls back to
				// "0", which makes the product a candidate for queryFinEndDate.
				try{
					initialValues.put("type", map.get("type").toString());
				}catch(Exception e){
					initialValues.put("type", "0");
				}
				db.openWritable();
				result = db.insert("ivy_assets_fin", null,	initialValues);
			}else	if (style == 1){
				initialValues.put("fun_id",map.get("id").toString());
				initialValues.put("fun_name",map.get("name").toString());
				initialValues.put("buy_value",String.valueOf(map.get("buy_value")));
				initialValues.put("buy_date",map.get("buy_date").toString());
				initialValues.put("end_date",map.get("end_date").toString());
				initialValues.put("profitcount_date",map.get("profitcount_date").toString());
				initialValues.put("profitcount_value",map.get("profitcount_value").toString());
				initialValues.put("mark",map.get("mark").toString());
				db.openWritable();
				db.insert("ivy_assets_fun", null,initialValues);
				
				//进行数据交易记录的处理
				initialValues.clear();
				initialValues.put("ift_fund_id", map.get("id").toString());
				initialValues.put("ift_date", map.get("buy_date").toString());
				initialValues.put("ift_value", map.get("buy_value").toString());
				// Logs the purchase as a positive ift_value dated buy_date. insertHistoryAssets
				// logs the matching outflow with a leading minus.
				result= db.insert("ivy_fund_trans", null, initialValues);
				
				//修改总金额
				ContentValues	editValues=new	ContentValues();
				// Overwrites the fund's if_my_value with the caller's if_value rather than adding
				// to it, so the caller must pass the new total.
				editValues.put("if_my_value", map.get("if_value").toString());
				db.update("ivy_fund", editValues, "if_code = ?", new String[]{map.get("id").toString()});
				editValues.clear();
				
				
			}else if (style == 5){
				initialValues.put("id_bank_id",map.get("id").toString());
				initialValues.put("id_duration",map.get("duration").toString());
				// The end date is reformatted with a yyyy-MM-dd pattern before storing. The
				// deposit queries compare id_enddate as text against DateShare.getDate(), so both
				// must share one format.
				DateTimeTools dtt=new DateTimeTools("yyyy-MM-dd");
				initialValues.put("id_enddate",dtt.getFormatDate(map.get("enddate").toString()));
				initialValues.put("id_amount",map.get("amount").toString());
				initialValues.put("id_interest",map.get("interest").toString());
				db.openWritable();
				result=db.insert("ivy_deposit", null, initialValues);
			}
			// Runs for every style, including ones that opened nothing in this method.
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			db.close();
			result=-1;
		}
		
		return result;
	}
	
	/**
	 * Overwrites buy_value for one product holding by fin_self_id and reports nothing, even if no
	 * row matched.
	 */
	public	synchronized	void	updateAssetsFinById(int id,String	values){
		ContentValues	editValues=new	ContentValues();
		editValues.put("buy_value", values);
		db.openWritable();
		db.update("ivy_assets_fin", editValues, "fin_self_id = '" + id +"'", null);
		db.close();
	}
	
	/**
	 *<修改理财产品状态>
	 * @param id
	 */
	public	synchronized	long	updatePushFinById(int id){
		// Writes type as the integer 1, where other methods write the text '1'. Returns the number
		// of rows changed, which is 0 when fin_self_id is unknown.
		ContentValues	editValues=new	ContentValues();
		editValues.put("type", 1);
		long num = 0;
		db.openWritable();
		num = db.update("ivy_assets_fin", editValues, "fin_self_id = '" + id +"'", null);
		db.close();
		return num;
	}
	
	/**
	 *<根据理财产品id显示理财产品信息>
	 * @param id
	 */
	public synchronized	AssetsFinModel queryFinByID(int id){
		// Matches on fin_id (the product code), not fin_self_id. When several holdings share a
		// product, the fields come from the last row returned.
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fin where fin_id = "+id);
		AssetsFinModel fm = new AssetsFinModel();
		try{
			db.openReadable();
			Cursor cc = db.rawQuery(sql.toString(),null);
			if (cc.moveToFirst()){
				do{
					fm.setFin_id(cc.getString(cc.getColumnIndex("fin_id")));
					fm.setFin_name(cc.getString(cc.getColumnIndex("fin_name")));
					fm.setBuy_value(String.valueOf(cc.getFloat(cc.getColumnIndex("buy_value"))));
					fm.setInterest(cc.getString(cc.getColumnIndex("interest")));
					fm.setIntereststartdate(cc.getString(cc.getColumnIndex("intereststartdate")));
					fm.setInterestenddate(cc.getString(cc.getColumnIndex("interestenddate")));
					fm.setMark(cc.getString(cc.getColumnIndex("mark")));
					fm.setBuy_date(cc.getString(cc.getColumnIndex("buy_date")));
					fm.setFin_self_id(cc.getInt(cc.getColumnIndex("fin_self_id")));
					fm.setType(cc.getString(cc.getColumnIndex("type")));
					fm.setAboutregularprofit(cc.getString(cc.getColumnIndex("aboutregularprofit")));
				}while(cc.moveToNext());
			}
			cc.close();
			db.close();
		}catch(Exception e){
			db.close();
		}
		
		return	fm;
	}
	
	/**
	 *<修改理财产品是否已经提醒状态>
	 * @param id
	 * @param values
	 */
	public	synchronized	void	updateAssetsFinIsAlert(int id,String	values){
		// Stores the reminder flag for one product holding, selected by fin_self_id.
		ContentValues	editValues=new	ContentValues();
		editValues.put("is_alert", values);
		db.openWritable();
		db.update("ivy_assets_fin", editValues, "fin_self_id = '" + id +"'", null);
		db.close();
	}
	
	/**
	 * Overwrites buy_value for one fund holding by fun_self_id.
	 */
	public	synchronized	void	updateAssetsFundById(int id,String	values){
		ContentValues	editValues=new	ContentValues();
		editValues.put("buy_value", values);
		db.openWritable();
		db.update("ivy_assets_fun", editValues, "fun_self_id = '" + id+"'", null);
		db.close();
	}

	/**
	 * Resets both buy_date and profitcount_date to the same time value for one fund holding.
	 */
	public	synchronized	void	updateAssetsTimeFundById(int id,String	time){
		ContentValues	editValues=new	ContentValues();
		editValues.put("buy_date", time);
		editValues.put("profitcount_date", time);
		db.openWritable();
		db.update("ivy_assets_fun", editValues, "fun_self_id = '" + id+"'", null);
		db.close();
	}
	
	/**
	 * Runs in two phases. First it copies every mark-0 product's end date and fin_self_id into an
	 * array and closes the cursor and readable handle. Then it reopens the handle for writing and
	 * sets type '1' on each row whose DateShare.getQuot(today, end date) is positive, so reads and
	 * writes never overlap on one handle.
	 */
	public	synchronized	void	updateTable(){
		StringBuffer	sql = new StringBuffer("select interestenddate,fin_self_id from ivy_assets_fin where mark = '0'");
		db.openReadable();
		Cursor	cc = db.rawQuery(sql.toString(),null);
		// An empty result skips both phases and goes straight to the else branch, which still
		// closes the cursor and handle.
		if(cc.getCount() > 0){
			String[][] result_arry = new String[cc.getCount()][2];
			int index = 0;
			if (cc.moveToFirst()){
				do{
					result_arry[index][0] = cc.getString(0);
					result_arry[index][1] = cc.getString(1);
					System.out.println("理财产品的结息点是：" + result_arry[index][0] + "理财产品的唯一id是: " + result_arry[index][1]);
					index ++;
				}while(cc.moveToNext());
			}
			cc.close();
			db.close();
			db.openWritable();
			for(int i=0;i<result_arry.length;i++){
				float temp = DateShare.getQuot(DateShare.getDate(), result_arry[i][0]);
				System.out.println("差多少天：" + temp);
				System.out.println("temp < 0 下面就不能运行!");
				// Only a positive value updates the row; zero or negative leaves type unchanged.
				if(temp > 0){
					System.out.println("这里是下面!");
					StringBuffer	sql2	=	new StringBuffer("update ivy_assets_fin set type = '1' where fin_self_id = '" + result_arry[i][1]+"'");
					try{
						db.execSQL(sql2.toString());
					}catch(Exception e){
						db.close();
					}
				}
			}
			db.close();
		}else{
			cc.close();
			db.close();
		}
	}

	/**
	 * Records a fund withdrawal. It inserts a holding row with the caller's type, then a trade row
	 * whose value gets a leading minus (buy_value "500" becomes "-500"). The returned id is the
	 * trade row's, or -1 when any required key is missing.
	 */
	public	synchronized	long	insertHistoryAssets(HashMap	map){
		ContentValues	initialValues=	new	ContentValues();
		long	result=-1;
		db.openWritable();
		try{
			initialValues.put("fun_id",map.get("id").toString());
			initialValues.put("fun_name",map.get("name").toString());
			initialValues.put("buy_value",String.valueOf(map.get("buy_value")));
			initialValues.put("buy_date",map.get("buy_date").toString());
			initialValues.put("end_date",map.get("end_date").toString());
			initialValues.put("mark",map.get("mark").toString());
			initialValues.put("profitcount_date",map.get("profitcount_date").toString());
			initialValues.put("profitcount_value",map.get("profitcount_value").toString());
			initialValues.put("type",map.get("type").toString());
			db.insert("ivy_assets_fun", null,initialValues);
			
			//维出记录
			initialValues.clear();
			initialValues.put("ift_fund_id", map.get("id").toString());
			initialValues.put("ift_date", map.get("buy_date").toString());
			initialValues.put("ift_value", "-"+map.get("buy_value").toString());
			result= db.insert("ivy_fund_trans", null, initialValues);
			
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			db.close();
			result=-1;
		}
		return result;
	}
	
	/**
	 * Returns every rate row for one bank id. Column 0 is skipped and columns 1 to 5 map to bank,
	 * rate class, rate value and the low and high limits.
	 */
	public List<BankRateModel>	queryBankRate(String code){
		List<BankRateModel> list = new ArrayList<BankRateModel>();
		StringBuffer sql = new StringBuffer("select * from ivy_bank_rate where ibr_bank_id = ?");
		System.out.println("fuck sql = " + sql);
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(), new String[]{String.valueOf(code)});
		System.out.println("总共多少条记录：" + cc.getCount());
		if (cc.moveToFirst()){
			do{
				BankRateModel model = new BankRateModel();
				model.setBankId(cc.getString(1));
				model.setRateClass(cc.getString(2));
				model.setRateValue(cc.getString(3));
				model.setLimitLow(cc.getString(4));
				model.setLimitHight(cc.getString(5));
				list.add(model);
			}while(cc.moveToNext());
		}
		cc.close();
		db.close();
		return	list;
	}
	
	/**
	* 修改记录
	* @param code
	* @return true / false
	*/
	public	boolean		updateRecord(String code,int recode_id,String new_value){
		// Changes buy_value only where both fun_id equals code and fun_self_id equals recode_id.
		// It returns true even when that pair matches no row.
		ContentValues	editValues=new	ContentValues();
		editValues.put("buy_value", new_value);
		db.openWritable();
		try{
			db.update("ivy_assets_fun", editValues, "fun_id = ? and fun_self_id = " + recode_id, new String[]{String.valueOf(code)});
			db.close();
			return	true;
		}catch(Exception e){
			db.close();
			return	false;
		}
	}
	
	/**
	 * Inclusive range: rows with nowDate <= interestenddate <= endDate and type 0, compared as
	 * text. There is no mark filter, and only the row id, product id, name and end date are filled
	 * in.
	 */
	public synchronized List<AssetsFinModel> queryFinEndDate(String nowDate,String endDate) {
		List<AssetsFinModel> list = new ArrayList<AssetsFinModel>();
		StringBuffer	sql=	new	StringBuffer("select * from ivy_assets_fin where interestenddate >= ?"
		+" and interestenddate <= ? and type = 0");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),new String[]{String.valueOf(nowDate), String.valueOf(endDate)});
		if (cc.moveToFirst()){
			do{
				AssetsFinModel fm = new AssetsFinModel();
				fm.setFin_self_id(cc.getInt(cc.getColumnIndex("fin_self_id")));
				fm.setFin_id(cc.getString(cc.getColumnIndex("fin_id")));
				fm.setFin_name(cc.getString(cc.getColumnIndex("fin_name")));
				fm.setInterestenddate(cc.getString(cc.getColumnIndex("interestenddate")));
				list.add(fm);
			}while(cc.moveToNext());
		}
		cc.close();
		db.close();
		return	list;
	}
	
	/**
	 * Depends on the type column, which createDepositTable does not create.
	 * addTableIvyDepositColume must have run first, or the query fails on the unknown column.
	 */
	public synchronized List<DepositModel> queryDepositEnd(String nowDate,String endDate) {
		List<DepositModel> list = new ArrayList<DepositModel>();
		StringBuffer	sql=	new	StringBuffer("select * from ivy_deposit where id_enddate >= ?"
		+" and id_enddate <= ? and type = 0");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),new String[]{String.valueOf(nowDate), String.valueOf(endDate)});
		if (cc.moveToFirst()){
			do{
				DepositModel dm = new DepositModel();
				dm.setDeposit_id(cc.getString(cc.getColumnIndex("id_id")));
				dm.setBank_id(cc.getString(cc.getColumnIndex("id_bank_id")));
				dm.setEnddate(cc.getString(cc.getColumnIndex("id_enddate")));
				list.add(dm);
			}while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return list;
	}
	
	/**
	 *<修改定存是否已经发送提醒>
	 * @param id
	 * @param values
	 */
	public	synchronized	void	updateDepositIsAlert(String id,String	values){
		// Sets is_alert on one deposit, with the id bound as a parameter.
		ContentValues	editValues=new	ContentValues();
		editValues.put("is_alert", values);
		db.openWritable();
		db.update("ivy_deposit", editValues, "id_id = ?", new String[]{String.valueOf(id)});
		db.close();
	}
	
	/**
	 *<修改定期状态>
	 * @param id
	 */
	public	synchronized	long	updatepushDepositById(String id){
		// Sets the deposit's type to 1 and returns the count of changed rows. Like
		// queryDepositEnd, it needs the column added by addTableIvyDepositColume.
		ContentValues	editValues=new	ContentValues();
		editValues.put("type", 1);
		long num = 0;
		db.openWritable();
		num = db.update("ivy_deposit", editValues, "id_id = ?", new String[]{String.valueOf(id)});
		db.close();
		return num;
	}
	
	/**
	 * Adds mark and type, both defaulting to 0, to a table made by createDepositTable. Existing
	 * rows then read as 0 and positional reads of columns 0 to 5 are unaffected. ADD COLUMN fails
	 * on a column that already exists, so a second call throws before anything changes.
	 */
	public void addTableIvyDepositColume(){
		String sql1 = "ALTER TABLE ivy_deposit ADD COLUMN mark INTEGER DEFAULT 0";
		String sql2 = "ALTER TABLE ivy_deposit ADD COLUMN type INTEGER DEFAULT 0";
		db.openWritable();
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.close();
	}
	
	public int queryDepositTable(){
		// Counts sqlite_master entries of type table named ivy_deposit, so the result is 1 when
		// the table exists and 0 when it does not.
		StringBuffer	sql=	new	StringBuffer("select count(*)  from sqlite_master where  type = 'table' and name = 'ivy_deposit'");
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(),null);
		int num = 0;
		if (cc.moveToFirst()){
			do{
				num = cc.getInt(0);
			}while (cc.moveToNext());
		}
		cc.close();
		db.close();
		return num;
	}
	
	/**
	 * Drops any existing ivy_deposit first, so all stored deposits are lost. The new table has
	 * only the six original columns. Returns false if either statement throws.
	 */
	public	synchronized	boolean	createDepositTable(){
		String	create_sql = "create table ivy_deposit (" +
					"id_id INTEGER primary key," +
					"id_bank_id int DEFAULT 0," +
					"id_duration varchar(255)," +
					"id_enddate varchar(255)," +
					"id_amount FLOAT NOT NULL," +
					"id_interest FLOAT DEFAULT 0" +
				")";
		boolean created	=	false;
		try{
			db.openWritable();
			db.execSQL("DROP TABLE IF EXISTS ivy_deposit");
			db.execSQL(create_sql);
			db.close();
			created=	true;
		}catch(Exception e){}
		return	created;
	}
	
	/**
	 * Counts every row, whatever its mark or type: ivy_assets_fun when flage equals
	 * DateShare.FUN_CODE and ivy_assets_fin for any other value.
	 */
	public	synchronized	int	getCount(int flage){
		StringBuffer	sql= null;
		if(flage==DateShare.FUN_CODE){
			sql=	new	StringBuffer("select * from ivy_assets_fun");
		}else{
			sql=	new	StringBuffer("select * from ivy_assets_fin");
		}
		db.openReadable();
		Cursor cc = db.rawQuery(sql.toString(), null);
		int	count=	cc.getCount();
		cc.close();
		db.close();
		return	count;
	}
}
