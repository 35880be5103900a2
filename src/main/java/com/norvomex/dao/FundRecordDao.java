/*
 * Stores each fund's buy and redemption entries as rows of the ivy_fund_trans table and reads them
 * back as FundTransModel objects, looked up by column name. It also deletes and updates those
 * rows, and copies entries from the older ivy_assets_fun data into the new table. Rows with a
 * negative ift_value count as redemptions for querySellFundList, and the migration writes
 * redemptions with a leading minus sign. Each method opens the inherited db, runs one statement or
 * one batch, and closes it again on its normal path. Most methods are synchronized on the DAO
 * instance.
 */
package com.norvomex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvomex.model.AssetsFunModel;
import com.norvomex.model.FundTransModel;
import com.norvomex.tools.DateShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FundRecordDao extends DaoHelper {
    private Context myContext;
    /**
     * The trailing space lets a table name be appended directly, giving "select * from
     * ivy_fund_trans".
     */
    private static final String SELECT_FROM = "select * from ";

    public FundRecordDao(Context context) {
        super(context, DBadapter.DB_NAME);
        this.myContext = context;
    }

    /**
     * 创建表
     */
    public void creatTable() {

        // ift_id is declared INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid and
        // assigns a new id to every insert below, none of which supplies ift_id. There is no IF
        // NOT EXISTS, so SQLite rejects this statement when the table already exists.
        StringBuffer sql = new StringBuffer(
                "CREATE TABLE ivy_fund_trans (" + "ift_id INTEGER PRIMARY KEY NOT NULL, "
                        + "ift_fund_id CHAR NOT NULL, "
                        //基金编号
                        + "ift_date DATETIME NOT NULL, "
                        //交易日期, 赎回日期,买入日期
                        + "ift_value FLOAT NOT NULL, "
                        //交易金额
                        + "ift_earn FLOAT"

                        + ")");

        db.openWritable();
        db.execSQL(sql.toString());
        db.close();
    }

    /**
     * 获取所有基金交易记录
     */
    public ArrayList<FundTransModel> queryFundList() {
        ArrayList<FundTransModel> list = new ArrayList<FundTransModel>();
        FundTransModel fundModel;
        StringBuffer sql = new StringBuffer(SELECT_FROM
                + "ivy_fund_trans");
        db.openReadable();
        Cursor cc = db.rawQuery(sql.toString(), null);
        // On an empty table moveToFirst returns false, so the method returns an empty list rather
        // than null.
        if (cc.moveToFirst()) {
            do {
                fundModel = new FundTransModel();
                fundModel.setIft_id(cc.getString(cc.getColumnIndex("ift_id")));
                fundModel.setIft_fund_id(cc.getString(cc.getColumnIndex("ift_fund_id")));
                fundModel.setIft_date(cc.getString(cc.getColumnIndex("ift_date")));
                // Only ift_value passes through DateShare.formatString; the other columns are
                // copied as raw strings. ift_earn comes back null for rows written by insertRecord
                // or the migration, because they never set it.
                fundModel.setIft_value(DateShare.formatString(cc.getString(cc.getColumnIndex("ift_value"))));
                fundModel.setIft_earn(cc.getString(cc.getColumnIndex("ift_earn")));
                list.add(fundModel);
            } while (cc.moveToNext());
        }
        cc.close();
        db.close();
        return list;
    }

    /**
     * 查询同个基金的购买赎回流水记录
     */
    public synchronized ArrayList<FundTransModel> querySameFundList(String code) {
        ArrayList<FundTransModel> list = new ArrayList<>();
        FundTransModel fundModel;
        StringBuffer sql = new StringBuffer(SELECT_FROM +
                "ivy_fund_trans" + " where ift_fund_id = ? order by ift_date asc");
        db.openReadable();
        Cursor cc = db.rawQuery(sql.toString(), new String[]{code});
        if (cc.moveToFirst()) {
            do {
                fundModel = new FundTransModel();
                fundModel.setIft_id(cc.getString(cc.getColumnIndex("ift_id")));
                fundModel.setIft_fund_id(cc.getString(cc.getColumnIndex("ift_fund_id")));
                fundModel.setIft_date(cc.getString(cc.getColumnIndex("ift_date")));
                fundModel.setIft_value(DateShare.formatString(cc.getString(cc.getColumnIndex("ift_value"))));
                fundModel.setIft_earn(cc.getString(cc.getColumnIndex("ift_earn")));
                list.add(fundModel);
            } while (cc.moveToNext());
        }
        cc.close();
        db.close();
        return list;
    }

    /**
     * 查询只为卖出的流水
     */
    public synchronized ArrayList<FundTransModel> querySellFundList(String code) {
        ArrayList<FundTransModel> list = new ArrayList<>();
        FundTransModel fundModel;
        StringBuffer sql = new StringBuffer(SELECT_FROM +
                "ivy_fund_trans" + " where ift_fund_id = ? and cast (ift_value as float) < 0 order by ift_date asc");
        db.openReadable();
        Cursor cc = db.rawQuery(sql.toString(), new String[]{code});
        if (cc.moveToFirst()) {
            do {
                fundModel = new FundTransModel();
                fundModel.setIft_id(cc.getString(cc.getColumnIndex("ift_id")));
                fundModel.setIft_fund_id(cc.getString(cc.getColumnIndex("ift_fund_id")));
                fundModel.setIft_date(cc.getString(cc.getColumnIndex("ift_date")));
                fundModel.setIft_value(DateShare.formatString(cc.getString(cc.getColumnIndex("ift_value"))));
                fundModel.setIft_earn(cc.getString(cc.getColumnIndex("ift_earn")));
                list.add(fundModel);
            } while (cc.moveToNext());
        }
        cc.close();
        db.close();
        return list;
    }

    /**
     * @param id 交易id
     * @return 查询单条记录
     */
    public synchronized FundTransModel queryAloneFund(String id) {
        StringBuffer sql = new StringBuffer(SELECT_FROM +
                "ivy_fund_trans" + " where ift_id = ?");
        db.openReadable();
        Cursor cc = db.rawQuery(sql.toString(), new String[]{id});
        // The model is created before the lookup, so an unknown id yields an empty FundTransModel,
        // not null. ift_earn is not read here.
        FundTransModel fundModel = new FundTransModel();
        if (cc.moveToFirst()) {
            fundModel.setIft_id(cc.getString(cc.getColumnIndex("ift_id")));
            fundModel.setIft_fund_id(cc.getString(cc.getColumnIndex("ift_fund_id")));
            fundModel.setIft_date(cc.getString(cc.getColumnIndex("ift_date")));
            fundModel.setIft_value(DateShare.formatString(cc.getString(cc.getColumnIndex("ift_value"))));
        }
        cc.close();
        db.close();
        return fundModel;
    }

    /**
     * @param id 交易id
     *           删除单条记录
     */
    public synchronized void delFundReco(String id) {
        // sqlEscapeString wraps the id in single quotes and doubles any quote inside it. For
        // example, 7 becomes '7' and a'b becomes 'a''b'. This keeps the id a single literal in the
        // built statement.
        StringBuffer sql = new StringBuffer("delete from ivy_fund_trans where ift_id = " + DatabaseUtils.sqlEscapeString(id));
        db.openWritable();
        db.execSQL(sql.toString());
        db.close();
    }

    /**
     * @param id 基金id
     *           根据id删除所有的交易记录
     */
    public synchronized void delFundRecoByFundId(String id) {
        StringBuffer sql = new StringBuffer("delete from ivy_fund_trans where ift_fund_id = " + DatabaseUtils.sqlEscapeString(id));
        // Prints the full delete statement to standard output before running it.
        System.out.println("sql = " + sql.toString());
        db.openWritable();
        db.execSQL(sql.toString());
        db.close();
    }

    /**
     * @param id 基金id
     *           老的数据库删除方法
     */
    public synchronized void delOldFundRecoByFundId(String id) {
        // Acts on the older ivy_assets_fun table, keyed by fun_id, not on ivy_fund_trans.
        StringBuffer sql = new StringBuffer("delete from ivy_assets_fun where fun_id = " + DatabaseUtils.sqlEscapeString(id));
        System.out.println("sql = " + sql.toString());
        db.openWritable();
        db.execSQL(sql.toString());
        db.close();
    }

    /**
     * 插入买入的基金交易记录
     */
    public synchronized long insertRecord(HashMap map) {
        ContentValues initialValues = new ContentValues();
        db.openWritable();
        try {
            // A missing "fund_id", "buy_date" or "value" key makes toString throw a
            // NullPointerException. The catch below then closes db and returns -1.
            initialValues.put("ift_fund_id", map.get("fund_id").toString());
            initialValues.put("ift_date", map.get("buy_date").toString());
            initialValues.put("ift_value", map.get("value").toString());
            // ift_id is omitted so SQLite assigns it. The returned value is whatever db.insert
            // reports for this row.
            long re = db.insert("ivy_fund_trans", null, initialValues);
            db.close();
            return re;
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            return -1;
        }
    }

    /**
     * 插入赎回的基金交易记录
     */
    public synchronized long insertRedeRecord(HashMap map) {
        ContentValues initialValues = new ContentValues();
        db.openWritable();
        try {
            initialValues.put("ift_fund_id", map.get("fund_id").toString());
            // The redemption date is read from the "buy_date" key as well, so callers must put the
            // redemption date under that key.
            initialValues.put("ift_date", map.get("buy_date").toString());
            initialValues.put("ift_value", map.get("value").toString());
            // This is the only shown insert path that sets ift_earn. A missing "earn" key fails
            // the whole insert with -1.
            initialValues.put("ift_earn", map.get("earn").toString());
            long re = db.insert("ivy_fund_trans", null, initialValues);
            db.close();
            return re;
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            return -1;
        }
    }

    /**
     * @param afmList 老的基金交易数据列表
     *                插入到新的基金交易数据(买入基金)
     */
    public synchronized void insertOldRecord(List<AssetsFunModel> afmList) {
        // One ContentValues is reused for every record. Each put overwrites the same three keys,
        // so each insert carries only the current record's values.
        ContentValues initialValues = new ContentValues();
        db.openWritable();
        for (AssetsFunModel afm : afmList) {
            try {
                initialValues.put("ift_fund_id", afm.getFun_id());
                initialValues.put("ift_date", afm.getBuy_date());
                initialValues.put("ift_value", afm.getBuy_value());
                // The insert result is ignored. A record that throws is logged and skipped, and
                // the loop goes on with the next one.
                db.insert("ivy_fund_trans", null, initialValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
    }

    /**
     * @param afmList 老的基金交易数据列表
     *                插入到新的基金交易数据(赎回基金)
     */
    public synchronized void insertOldRedemptionRecord(List<AssetsFunModel> afmList) {
        ContentValues initialValues = new ContentValues();
        db.openWritable();
        for (AssetsFunModel afm : afmList) {
            try {
                initialValues.put("ift_fund_id", afm.getFun_id());
                initialValues.put("ift_date", afm.getBuy_date());
                initialValues.put("ift_value", afm.getBuy_value());
                db.insert("ivy_fund_trans", null, initialValues);
                //同时也要存赎回记录
                initialValues.put("ift_fund_id", afm.getFun_id());
                initialValues.put("ift_date", afm.getEnd_date());
                initialValues.put("ift_value", "-" + afm.getBuy_value());
                db.insert("ivy_fund_trans", null, initialValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
    }

    /**
     * 根据ID修改交易收益
     */
    public synchronized void updateAssetsFundEarnById(String id, String earn) {
        ContentValues editValues = new ContentValues();
        editValues.put("ift_earn", earn);
        db.openWritable();
        // Matches a single row by its ift_id. An id that matches nothing leaves the table
        // unchanged, and the affected-row count is not returned.
        db.update("ivy_fund_trans", editValues, "ift_id = ?", new String[]{id});
        db.close();
    }

    /**
     * 根据ID修改买入基金交易时间
     */
    public synchronized void updateAssetsFundTimeById(String id, String time) {
        ContentValues editValues = new ContentValues();
        editValues.put("ift_date", time);
        db.openWritable();
        db.update("ivy_fund_trans", editValues, "ift_id = ?", new String[]{id});
        db.close();
    }

    /**
     * 根据ID修改买入基金交易金额
     */
    public synchronized void updateAssetsFundValueById(String id, String value) {
        ContentValues editValues = new ContentValues();
        editValues.put("ift_value", value);
        db.openWritable();
        db.update("ivy_fund_trans", editValues, "ift_id = ?", new String[]{id});
        db.close();
    }
}
