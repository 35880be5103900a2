/*
 * A background service that fetches fund and financial product data and stores it locally.
 * onCreate makes sure a device serial is saved in "sn", builds the DAOs and starts push messaging.
 * Each start, if the network was up at creation, posts message 0. The handler for message 0 starts
 * a worker thread that fetches funds (at most once per day) and financial products changed since
 * "last_time". It then posts 1 when funds arrived, and always posts 3. Messages 1 and 3 each start
 * another thread that writes the lists to the database. Message 3 also, on the very first run,
 * schedules a repeating alarm. fun_arry and fin_arry are handed between these threads through
 * plain fields.
 */
package com.norvomex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.norvomex.dao.FinaDao;
import com.norvomex.dao.FundDao;
import com.norvomex.dao.MyAssetsDao;
import com.norvomex.model.FinancialModel;
import com.norvomex.model.FundModel;
import com.norvomex.receiver.AutoBootReceiver;
import com.norvomex.tools.DateShare;
import com.norvomex.tools.DateTimeTools;
import com.norvomex.tools.Network;
import com.norvomex.tools.NetworkDetector;
import com.norvomex.tools.Parse;
import com.norvomex.tools.PushUtils;
import com.norvomex.view.R;

import java.util.ArrayList;

public class Service_main extends Service {

    /**
     * Written by the fetch thread and read later by the thread that message 1 starts.
     */
    private ArrayList<FundModel> fun_arry;
    /**
     * Read by the threads that both message 1 and message 3 start, so the same list may be written
     * twice.
     */
    private ArrayList<FinancialModel> fin_arry;
    /**
     * Set only in onCreate, so every later start uses the connectivity seen when the service was
     * created.
     */
    public static boolean isNetwork = false;
    /**
     * Static and assigned in onCreate; the thread started for message 3 reloads it if it is found
     * null.
     */
    public static SharedPreferences preferences;
    private String updateTime = "0";
    private String fun_url;
    private String fin_url;

    private FundDao funDao;
    private FinaDao finaDao;
    private MyAssetsDao assetsDao;
    private DateTimeTools timeTools;

    private static final String TAG = "MyService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        preferences = getSharedPreferences("ivy_data", Context.MODE_PRIVATE);
        // "0" marks a serial that was never saved; in that case the IMEI is read once and saved,
        // so later creations reuse it.
        DateShare.sn = preferences.getString("sn", "0");
        if (DateShare.sn.equals("0")) {
            DateShare.sn = DateShare.getImei(this);
            preferences.edit().putString("sn", DateShare.sn).commit();
        }

        funDao = new FundDao(this);
        finaDao = new FinaDao(this);
        assetsDao = new MyAssetsDao(this);
        timeTools = new DateTimeTools("yyyy-MM-ddHH:mm:ss");
        isNetwork = NetworkDetector.isConnected(this);
        fun_url = getResources().getString(R.string.urls_get_fund_all);
        fin_url = getResources().getString(R.string.urls_update_fina);
        // The push API key is read from the application's manifest meta-data under "api_key".
        PushManager.startWork(getApplicationContext(),
                0, PushUtils.getMetaValue(
                        getApplicationContext(), "api_key"));

    }

    /**
     * Called on every startService; when offline nothing is fetched, and the alarm is not set on
     * that start.
     */
    @Override
    public void onStart(Intent intent, int startid) {

        if (isNetwork) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    // 定时更新来自后台的数据记录
    private void setAlarm() {
        // Three hours: 3 × 60 × 60 × 1000 = 10,800,000 ms.
        int intervalTimes = 3 * 60 * 60 * 1000;// 定时器的时间间隔
        Intent intent = new Intent(this, AutoBootReceiver.class);
        intent.setAction("action_alert_start");
        // The request code and intent are the same on every call, so the PendingIntent matches any
        // earlier one, and setRepeating replaces that alarm rather than adding a second.
        PendingIntent sender = PendingIntent.getBroadcast(this, 999, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first broadcast fires immediately, and RTC_WAKEUP uses wall-clock time and wakes the
        // device.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                intervalTimes, sender);
    }

    /**
     * Created without an explicit Looper, so messages posted from worker threads run on the thread
     * that created the service; each case then starts its own thread for the network or database
     * work.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                    // 获取全部基金和理财
                    Thread thread = new Thread() {
                        @Override
                        public void run() {

                            /**
                             * 全部基金的获取
                             */

                            updateTime = preferences.getString("update_time",
                                    "0");
                            // Compares the saved day with today's date string, so funds are
                            // fetched at most once per calendar day.
                            if (!updateTime.equals(DateShare.getDate())) {// 每天至多更新一次基金数据
                                DateTimeTools dt = new DateTimeTools(
                                        "yyyy-MM-ddHH:mm:ss");
                                String nowTime = dt.getStringTimeForLong(System
                                        .currentTimeMillis());
                                // Logs the current time; the value that gets stored is the date
                                // from DateShare.
                                Log.i("@@@", "全部产品里的更新：updateTime = " + nowTime);
                                String fun_result = Network.httpGetData(
                                        fun_url, false);// 基金更新
                                fun_arry = Parse.parseFundJson(fun_result);
                                if (fun_arry != null && fun_arry.size() > 0) {
                                    // "update_time" is saved before the thread for message 1
                                    // writes the funds to the database.
                                    preferences
                                            .edit()
                                            .putString("update_time",
                                                    DateShare.getDate())
                                            .commit();
                                    // Sent only when funds were parsed; when there are none,
                                    // message 1 never runs.
                                    handler.sendEmptyMessage(1);
                                }

                            }

                            /**
                             * 全部理财的获取
                             */

                            DateTimeTools dt = new DateTimeTools(
                                    "yyyy-MM-ddHH:mm:ss");
                            // 默认取七天前
                            String weekAgo = dt.getStringTimeForLong(System
                                    .currentTimeMillis() - DateUtils.WEEK_IN_MILLIS);
                            // Defaults to seven days back on the first run; the request below
                            // reads the same key again with this value as its default, so both
                            // give the same string.
                            String savedLastTime = preferences.getString("last_time",
                                    weekAgo);
                            Log.i("@@@", "全部产品里的更新：lastTime = " + savedLastTime);
                            String result = Network.httpsPostUpdateFina(fin_url,
                                    preferences.getString("last_time", savedLastTime),
                                    false, null, 1);
                            fin_arry = Parse.parseJson(result);
                            // "last_time" advances here, before the records are written by the
                            // thread that message 3 starts.
                            if (fin_arry != null && fin_arry.size() > 0) {
                                String lastTime = dt
                                        .getStringTimeForLong(System
                                                .currentTimeMillis());
                                preferences.edit()
                                        .putString("last_time", lastTime)
                                        .commit();
                            }
                            // Always posted, even when nothing was fetched, so the first-run alarm
                            // setup in message 3 still happens.
                            handler.sendEmptyMessage(3);
                        }

                    };
                    thread.start();
                    break;

                case 1: // 部分更新基金和理财信息

                    Thread updateThread = new Thread() {
                        @Override
                        public void run() {
                            if (fun_arry != null && fun_arry.size() > 0) {
                                Log.i("@@@", "基金是 " + fun_arry.size() + "个");
                                funDao.updateFund(fun_arry);
                            }
                            if (fin_arry != null && fin_arry.size() > 0) {
                                finaDao.insertOrUpdateFina(fin_arry);
                                String lastTime = timeTools
                                        .getStringTimeForLong(System
                                                .currentTimeMillis());
                                preferences.edit()
                                        .putString("last_time", lastTime)
                                        .commit();
                            }
                            System.out.println("update_time"
                                    + DateShare.getDate());

                            // Written unconditionally, even when fun_arry was empty when this
                            // thread ran.
                            preferences.edit()
                                    .putString("update_time",
                                            DateShare.getDate()).commit();
                        }
                    };
                    updateThread.start();

                    break;
                case 3:
                    Thread finishThread = new Thread() {
                        @Override
                        public void run() {
                            if (fin_arry != null && fin_arry.size() > 0) {
                                // The insert happens and "update_ok" becomes true only when the
                                // fetch returned at least one financial record.
                                finaDao.insertOrUpdateFina(fin_arry);
                                preferences.edit().putBoolean("update_ok", true)
                                        .commit();
                            }
                            if (preferences == null) {
                                preferences = getSharedPreferences("ivy_data",
                                        Context.MODE_PRIVATE);
                            }
                            // Defaults to true, so the alarm is set on the first completed run and
                            // never again unless "isfirst" is cleared.
                            boolean isFirst = preferences.getBoolean("isfirst",
                                    true);
                            if (isFirst) {
                                setAlarm();// 定时的获取数据更新自己的资产状态

                                preferences.edit().putBoolean("isfirst", false)
                                        .commit();
                                // "historySign" keeps the date of that first run.
                                preferences
                                        .edit()
                                        .putString("historySign",
                                                DateShare.getDate()).commit();
                            }
                            System.out.println("splashActivity.isfirst = "
                                    + isFirst);

                        }
                    };
                    // There is no break, so control falls into default, which only breaks.
                    finishThread.start();
                default:
                    break;
            }
        }
    };

}
