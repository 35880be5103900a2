/*
 * Pulls financial product records from a remote endpoint and stores them in the local database,
 * and refreshes fund data at most once per day. getNetData asks the server for records changed
 * since the "last_time" preference, keeps the parsed list in fin_arry, advances "last_time" when
 * the list is non-empty, and then calls updateDB to write that same list. update_fund runs on its
 * own thread and records the day of a successful fetch in "update_time". Both preferences live in
 * the "ivy_data" file that Service_main also reads and writes.
 */
package com.norvomex.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;
import com.norvomex.tools.Network;
import com.norvomex.tools.NetworkDetector;
import com.norvomex.tools.Parse;
import com.norvomex.view.R;

import java.util.ArrayList;

/**
 * 全部产品
 */
public class GetProductClass {

    /**
     * Static, so each new instance overwrites it with connectivity as of that construction; no
     * method of this class reads it.
     */
    public static boolean isNetwork = false;
    public SharedPreferences preferences;
    public MyAssetsDao assetsDao;
    public DateTimeTools timeTools;
    public ArrayList<FundModel> fun_arry;
    public String fun_url;
    public String test_url;
    public String fin_url;
    public FundDao funDao;
    public ArrayList<FinancialModel> fin_arry;
    public FinaDao finaDao;


    public GetProductClass(Context ctx) {
        preferences = ctx.getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
        funDao = new FundDao(ctx);
        finaDao = new FinaDao(ctx);
        assetsDao = new MyAssetsDao(ctx);
        // Date and time are joined with no separator, and the stored "last_time" strings use this
        // format.
        timeTools = new DateTimeTools("yyyy-MM-ddHH:mm:ss");
        isNetwork = NetworkDetector.isConnected(ctx);
        fun_url = ctx.getResources().getString(R.string.urls_get_fund_all);
        fin_url = ctx.getResources().getString(R.string.urls_update_fina);
        // Read from the same resource as fun_url, so the two always hold the same value.
        test_url = ctx.getResources().getString(R.string.urls_get_fund_all);
    }



    // 更新数据库
    public synchronized ArrayList<FinancialModel> updateDB() {
        // When getNetData has not yet produced a list, the database is left alone and null is
        // returned.
        if (fin_arry != null) {
            Log.i("@@@", "理财是 " + fin_arry.size() + "个");
            for (int i = 0; i < fin_arry.size(); i++) {
                // 完成表的更新
                if (finaDao.insertFina(fin_arry.get(i)) <= 0) {
                    finaDao.updateFinaById(fin_arry.get(i));
                }
            }
        }

        return fin_arry;
    }



    /**
     * Synchronized together with updateDB, so two callers on this instance cannot interleave the
     * fetch and the write of fin_arry.
     */
    public synchronized ArrayList<FinancialModel> getNetData() {
        DateTimeTools dt = new DateTimeTools("yyyy-MM-ddHH:mm:ss");
        // 默认取七天前
        String weekAgo = dt.getStringTimeForLong(System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS);
        // On the first run the server is asked for changes from the past seven days.
        String savedLastTime = preferences.getString("last_time", weekAgo);
        String result = Network.httpsPostUpdateFina(fin_url, savedLastTime, false, null, 0);
        if (result != null) {
            fin_arry = Parse.parseJson(result);
            // The new mark is the time the reply arrived, not the time the request was sent.
            String lastTime = timeTools.getStringTimeForLong(System.currentTimeMillis());
            // An empty or unparsed reply leaves "last_time" unchanged, so the next call asks again
            // from the same point.
            if (fin_arry != null && fin_arry.size() > 0) {
                preferences.edit().putString("last_time", lastTime).commit();
            }
        } else
            return null;
        return updateDB();
    }

    /**
     * The fetch runs on a new thread, so this returns at once and fun_arry is filled later.
     */
    public void update_fund() {
        String updateTime = preferences.getString("update_time", "0");
        if (!updateTime.equals(DateShare.getDate())) {// 每天至多更新一次基金数据
            Thread fetchThread = new Thread() {
                @Override
                public void run() {
                    String fun_result = Network.httpGetData(fun_url, false);// 基金更新
                    fun_arry = Parse.parseFundJson(fun_result);
                    if (fun_arry != null && fun_arry.size() > 0) {
                        funDao.updateFund(fun_arry);
                        System.out.println("update_time" + DateShare.getDate());
                        // The day is stored only after a non-empty list reaches the database, so a
                        // failed fetch is retried on the next call that same day.
                        preferences.edit().putString("update_time", DateShare.getDate()).commit();
                    }
                }
            };
            fetchThread.start();
        }
    }

    /**
     * Returns whatever the last getNetData left behind, which is null before any successful fetch.
     */
    public ArrayList<FinancialModel> getFin_arry() {
        return fin_arry;
    }

}
