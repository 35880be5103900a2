/*
 * Gathers key names as public static final String constants, with no other members. Every value is
 * distinct, so no two constants address the same entry.
 */
package com.norvomex.model;

public class SharedKeyName {
	/**
	 * SN_CODE lacks the SH_ prefix the other constants share, so a search for SH_ keys misses it.
	 */
	public static final String SN_CODE = "sn";
	/*
	 * 共享数据名称
	 */
	public static final String SH_DATA_NAME = "ivy_data";
	/**
	 * 数据库版本
	 */
	public static final String SH_DB_VERSION = "db_version";
	/*
	 * 推荐基金
	 */
	public static final String SH_RECOMMENDATION = "recommendation";
	/**
	 * 自动更新
	 */
	public static final String SH_AUTO_UPDATE = "auto_update";
	/**
	 * 自动更新检查
	 */
	public static final String SH_UPDATE_VERSION = "update_version";
	/*
	 * 我的银行
	 */
	public static final String SH_MY_BANKS = "my_banks";
	/*
	 * 是否首次运行
	 */
	public static final String SH_ISFIRST = "isfirst";
	/*
	 * 选择的城市
	 */
	public static final String SH_MY_CITY = "my_city";
	/**
	 * 银行过滤
	 */
	public static final String SH_FILTER_BANKS = "filter_banks";
	/**
	 * 城市过滤
	 */
	public static final String SH_FILTER_CITYS = "filter_citys";
	/**
	 * The _1 suffix here and on dueTime_1, start_point_1 and income_type_1 is part of the key
	 * text; the same key without it is a separate entry.
	 */
	public static final String SH_ARETURN = "areturn_1";
	public static final String SH_DUETIME = "dueTime_1";
	/*
	 * 最新文章id
	 */
	public static final String SH_LASTID = "lastid";
	/*
	 * 推送文章id
	 */
	public static final String SH_PUSH_ID = "push_id";
	/*
	 * 起点值
	 */
	public static final String SH_START_POINT = "start_point_1";
	/**
	 * 推送间隔
	 */
	public static final String SH_PUSHNUM = "push_num";
	/*
	 * 退出时间
	 */
	public static final String SH_LAST_TIME = "last_time";
	/**
	 * As compile-time constants these values are copied into every class that uses them, so a
	 * changed key reaches only classes recompiled against this one.
	 */
	public static final String SH_UPDATE_TIME = "update_time";
	public static final String SH_MONEY_VALUES = "money_values";
	/**
	 * freeMoney and historySign, like dueTime_1, are camelCase while most keys use underscores;
	 * Java String comparison is case-sensitive, so the exact spelling must be kept.
	 */
	public static final String SH_FREE_MONEY = "freeMoney";
	public static final String SH_UPDATE_OK = "update_ok";
	public static final String SH_HISTORY_SIGN = "historySign";
	public static final String SH_INCOME_TYPE = "income_type_1";
	// 引导状态key
	public static final String SH_GUIDE_STATUES = "guide_status";
	/**
	 * 每日 好消息推送
	 */
	public static final String SH_EVERY_DAY_PUSH = "every_day_good_push";

	/** 夜间推送 */
	public static final String SH_NIGHT_PUSH = "night_push";
	/*
	 * 创建图标状态
	 */
	public static final String SH_CREATE_LOGO = "create_logo";
	/**
	 * 创建快捷方式是否成功
	 */
	public static final String SH_CREATE_SHORTCUT = "create_shortcut";
	/**
	 * 银行利率过滤
	 */
	public static final String SH_BANK_INTEREST_BANK = "bank_interest_banks";
	/**
	 * 银行利率过滤
	 */
	public static final String SH_BANK_INTEREST_FILTER_BANKS = "bank_interest_filter_banks";
	/**
	 * 每周收益提醒
	 */
	public static final String SH_WEEKLY_REMIND = "weekly_income_remind";
	/**
	 * 推送理财到期时间
	 */
	public static final String SH_PUSHFINDATE = "push_fin_date";

	/**
	 * 已收购理财过期提醒
	 */
	public static final String SH_FIN_DUE_REMIND = "have_bought_fin_remind";
	/**
	 * 理财闹钟提醒时间
	 */
	public static final String SH_ALARM_TIME = "alarm_time";

	/**
	 * 银行推送
	 */
	public static final String SH_BANK_PUSH = "bank_push";
}
