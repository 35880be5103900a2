/*
 * Hosts the main screen as a TabHost with four tabs, each running its own activity, switched by a
 * row of radio buttons. onCreate builds the tab intents, adds the tabs and attaches the radio
 * listener, then picks the starting tab from the launch intent's raw flags. onCheckedChanged moves
 * the TabHost to the tab for the checked button, colours that button's label red and colours the
 * others white. Each onResume posts a message whose handler reloads the unread-message count and
 * shows or hides the badge. The radio buttons, tab host, badge and counters are public static
 * fields, shared by every instance of the class.
 */
package com.norvomex.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.norvomex.dao.MessageDao;
import com.norvomex.receiver.AutoBootReceiver;

/**
 * 
 * 主界面,TAB切换效果
 */
public class MainTabActivity extends TabActivity implements
        RadioGroup.OnCheckedChangeListener {

    public static RadioGroup mainTab;
    public static TabHost mTabHost;
    private Intent mHomeIntent;
    private Intent mProductsIntent;
    private Intent mMoreIntent;
    private Intent mAssetsIntent;
    public static final String TAB_TAG_HOME = "tab_tag_home";
    public static final String TAB_TAG_PRODUCTS = "tab_tag_info";
    public static final String TAB_TAG_MORE = "tab_tag_more";
    public static final String TAB_TAG_ASSETS = "tab_tag_news";
    public static TextView text_message_num;// 消息数目
    /**
     * Added to the unread count for the badge; at its initial 0 the badge shows only unread
     * messages.
     */
    public static int updateVersion = 0;// 是否有更新
    public static int unReading = 0;// 是否有未读信息
    public static RadioButton main_r = null;
    public static RadioButton more_r = null;
    public static RadioButton pro_all_radio = null;
    public static RadioButton my_assets_radio = null;
    private MessageDao messageDao;
    private int flags;// 启动页面flags

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        // Raw launch flags pick the first tab: 1 for the product list, 2 for assets, anything else
        // for home. Any standard Intent flag bit set on the launch sends it to home.
        flags = getIntent().getFlags();

        main_r = (RadioButton) findViewById(R.id.radio_button0);
        more_r = (RadioButton) findViewById(R.id.radio_button4);
        pro_all_radio = (RadioButton) findViewById(R.id.radio_button1);
        my_assets_radio = (RadioButton) findViewById(R.id.radio_button2);

        mainTab = (RadioGroup) findViewById(R.id.main_tab);
        // prepareIntent must run first, because setupIntent passes the four intents into the tab
        // specs; setupIntent also assigns mTabHost, which the tab selection below needs.
        prepareIntent();
        setupIntent();
        // The listener is attached before the setChecked calls below, so that first check runs
        // onCheckedChanged, which also colours the labels for the starting tab.
        mainTab.setOnCheckedChangeListener(this);

        // 确定选中项目栏
        if (flags == 1) {
            pro_all_radio.setChecked(true);
            mTabHost.setCurrentTabByTag(TAB_TAG_PRODUCTS);
        } else if (flags == 2) {
            my_assets_radio.setChecked(true);
            mTabHost.setCurrentTabByTag(TAB_TAG_ASSETS);
        } else {
            main_r.setChecked(true);
            mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
        }

        text_message_num = (TextView) findViewById(R.id.textView_message_number);
        // The DAO is created last in onCreate but only the handler uses it, and the handler only
        // runs once onResume posts to it.
        messageDao = new MessageDao(getApplicationContext());
    }

    /**
     * 设置TAB对应界面INTENT
     */
    private void prepareIntent() {
        mHomeIntent = new Intent(this, HomeActivity.class);
        mProductsIntent = new Intent(this, AllProductActivity.class);
        mAssetsIntent = new Intent(this, MyAssetsActivity.class);
        mMoreIntent = new Intent(this, SettingActivity.class);
    }

    /**
     * 设置TAB各项参数
     */
    private void setupIntent() {
        mTabHost = this.getTabHost();

        // Tabs are always selected by tag, so this order only sets their indices.
        mTabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.main_home,
                R.drawable.icon_1_n, mHomeIntent));
        mTabHost.addTab(buildTabSpec(TAB_TAG_ASSETS, R.string.main_my_info,
                R.drawable.icon_3_n, mAssetsIntent));
        mTabHost.addTab(buildTabSpec(TAB_TAG_PRODUCTS, R.string.main_news,
                R.drawable.icon_2_n, mProductsIntent));
        mTabHost.addTab(buildTabSpec(TAB_TAG_MORE, R.string.more,
                R.drawable.icon_5_n, mMoreIntent));
    }

    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
        Intent content) {
        // The label comes from the string resource and the icon from the drawable resource;
        // setContent with an intent makes the tab host launch that activity as the tab's content.
        return mTabHost
                .newTabSpec(tag)
                .setIndicator(getString(resLabel),
                        getResources().getDrawable(resIcon)).setContent(content);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Buttons 0, 1, 2 and 4 map to the home, products, assets and more tabs; an unknown id
        // changes nothing.
        switch (checkedId) {
            case R.id.radio_button0:
                mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
                main_r.setTextColor(getResources().getColor(R.color.red3));
                pro_all_radio.setTextColor(getResources().getColor(R.color.white));
                my_assets_radio.setTextColor(getResources().getColor(
                        R.color.white));
                more_r.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.radio_button1:
                mTabHost.setCurrentTabByTag(TAB_TAG_PRODUCTS);
                main_r.setTextColor(getResources().getColor(R.color.white));
                pro_all_radio.setTextColor(getResources().getColor(R.color.red3));
                my_assets_radio.setTextColor(getResources().getColor(
                        R.color.white));
                more_r.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.radio_button2:
                mTabHost.setCurrentTabByTag(TAB_TAG_ASSETS);
                main_r.setTextColor(getResources().getColor(R.color.white));
                pro_all_radio.setTextColor(getResources().getColor(R.color.white));
                my_assets_radio.setTextColor(getResources().getColor(
                        R.color.red3));
                more_r.setTextColor(getResources().getColor(R.color.white));
                break;

            case R.id.radio_button4:
                mTabHost.setCurrentTabByTag(TAB_TAG_MORE);
                main_r.setTextColor(getResources().getColor(R.color.white));
                pro_all_radio.setTextColor(getResources().getColor(R.color.white));
                my_assets_radio.setTextColor(getResources().getColor(
                        R.color.white));
                more_r.setTextColor(getResources().getColor(R.color.red3));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting instead of calling directly runs the badge refresh on a later pass of the main
        // looper, after onResume has returned.
        handler.sendEmptyMessage(0);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity, the main thread, and may touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 刷新未读消息数目
                    unReading = messageDao.selectUnreading();
                    // The badge shows the sum of unread messages and updateVersion, so 3 unread
                    // and updateVersion 1 give "4"; a sum of 0 hides it.
                    if (unReading + updateVersion == 0) {
                        text_message_num.setVisibility(View.GONE);
                    } else {
                        text_message_num.setVisibility(View.VISIBLE);
                        text_message_num
                                .setText(String.valueOf(unReading + updateVersion));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 启动定时器
     */
    private void setAlarm() {
        // 设置触发时间(单位：毫秒)
        final int TRIGGER_TIME = 3 * 3600 * 1000; // 每3小时触发一次
        Intent intent = new Intent(this, AutoBootReceiver.class);
        // 指明Action
        intent.setAction("action_alert_start");
        // Request code 999 together with the action "action_alert_start" identifies this pending
        // broadcast to AutoBootReceiver.
        PendingIntent sender = PendingIntent.getBroadcast(this,
                999, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 设置第一次执行时间
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                TRIGGER_TIME, sender);
    }

}
