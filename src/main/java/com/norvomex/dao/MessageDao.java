/*
 * Keeps notification messages in the ivy_message table. Rows are never removed here: deletion sets
 * mark to 1, and both readers skip marked rows. im_reading records whether a message was read, and
 * im_size is the popup counter that selectUnreading requires to be 0. Each method opens db, runs
 * one statement and closes it.
 */
package com.norvomex.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norvomex.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class MessageDao extends DaoHelper {

    private static final String SELECT_FROM = "select * from ";

    public MessageDao(Context context) {
        super(context, DBadapter.DB_NAME);
    }

    /**
     * 插入消息通知
     *
     * @return ID(失败则为-1)
     */
    public synchronized long insertMessage(MessageModel mm) {
        ContentValues addValues = new ContentValues();
        addValues.put("im_type", mm.getType());
        addValues.put("im_reading", mm.getReading());
        addValues.put("im_time", mm.getTime());
        addValues.put("im_name", mm.getName());
        addValues.put("im_proDuring", mm.getProDuring());
        addValues.put("im_proSaleStartTime", mm.getProStartTime());
        addValues.put("im_proBank", mm.getBank());
        addValues.put("im_proCurrency", mm.getCurrency());
        // The model's yearly value goes into im_proInterest and its start time into
        // im_proSaleStartTime, so the model names and column names differ for these fields.
        addValues.put("im_proInterest", mm.getValue1y());
        addValues.put("im_seven_day_value", mm.getValue7d());
        addValues.put("im_three_month_value", mm.getValue3m());
        addValues.put("im_proId", mm.getProId());
        addValues.put("im_code", mm.getCode());
        addValues.put("im_size", mm.getSize());
        addValues.put("im_income", mm.getIncome());
        db.openWritable();
        //返回新插入的id,小于0则说明插入失败
        long result = db.insert("ivy_message", null, addValues);
        db.close();
        return result;
    }

    /**
     * 查询所有消息
     *
     * @return 消息列表
     */
    public List<MessageModel> queryAllMessage() {
        List<MessageModel> list = new ArrayList<MessageModel>();
        MessageModel mm;
        StringBuffer sql = new StringBuffer(SELECT_FROM + "ivy_message" + " where mark = 0 order by im_time desc");
        db.openReadable();
        Cursor cc = db.rawQuery(sql.toString(), null);
        if (cc.moveToFirst()) {
            do {
                mm = new MessageModel();
                // Columns are read by position, not by name. The mapping holds only while select *
                // returns id, type, reading, time, name, proId, proDuring, start time, bank,
                // currency, interest, code, 7-day, 3-month, size, income in that order.
                mm.setId(cc.getInt(0));
                mm.setType(cc.getInt(1));
                mm.setReading(cc.getInt(2));
                mm.setTime(cc.getLong(3));
                mm.setName(cc.getString(4));
                mm.setProId(cc.getInt(5));
                mm.setProDuring(cc.getString(6));
                mm.setProStartTime(cc.getString(7));
                mm.setBank(cc.getString(8));
                mm.setCurrency(cc.getString(9));
                mm.setValue1y(cc.getString(10));
                mm.setCode(cc.getString(11));
                mm.setValue7d(cc.getString(12));
                mm.setValue3m(cc.getString(13));
                mm.setSize(cc.getInt(14));
                mm.setIncome(cc.getString(15));
                list.add(mm);
            } while (cc.moveToNext());
        }
        cc.close();
        db.close();
        return list;
    }

    /**
     * 把单条消息标记为删除
     */
    public void deletePointMessage(int id) {
        ContentValues deleteValues = new ContentValues();
        // Soft delete: the row stays in the table, but queryAllMessage and selectUnreading both
        // filter on mark = 0.
        deleteValues.put("mark", 1);
        db.openWritable();
        db.update("ivy_message", deleteValues, "im_id = " + id, null);
        db.close();
    }

    /**
     * 删除所有记录
     */
    public void deleteAllMessage() {
        ContentValues deleteValues = new ContentValues();
        deleteValues.put("mark", 1);
        db.openWritable();
        // A null where clause applies the update to every row in the table.
        db.update("ivy_message", deleteValues, null, null);
        db.close();
    }

    /**
     * 把所有消息弹窗次数变为1
     */
    public void UpdateAllMessageToLooking() {
        ContentValues editValues = new ContentValues();
        // This covers every row, deleted ones included. Because selectUnreading only counts rows
        // whose im_size is 0, the unread count drops to 0 until new rows with size 0 are inserted.
        editValues.put("im_size", 1);
        db.openWritable();
        db.update("ivy_message", editValues, null, null);
        db.close();
    }

    /**
     * 把单条设为已读
     */
    public void updataMessage(int id) {
        ContentValues editValues = new ContentValues();
        editValues.put("im_reading", 1);
        db.openWritable();
        db.update("ivy_message", editValues,
                "im_id = " + id, null);
        db.close();
    }

    /**
     * 查询未读消息数目
     */
    public int selectUnreading() {
        StringBuffer sql = new StringBuffer(SELECT_FROM + "ivy_message"
                + " where im_reading = 0 and mark = 0 and im_size = 0");
        db.openReadable();
        Cursor cc = db.rawQuery(sql.toString(), null);
        // The count comes from the number of rows in the cursor. A message is counted only if it
        // is unread, not deleted and has im_size 0.
        int count = cc.getCount();
        cc.close();
        db.close();
        return count;
    }

}
