/*
 * Holds table names as String constants; every value is distinct and starts with ivy_, so each
 * constant names its own table.
 */
package com.norvomex.model;

/**
 * As compile-time constants these values are copied into each class that uses them, so a renamed
 * table reaches only classes recompiled against this one.
 */
public class TableName {
	// 银行理财
	public static final String TB_FINA = "ivy_fina";
	// 基金
	public static final String TB_FUND = "ivy_fund";
	// 基金投资金额
	public static final String TB_FUND_TRANS = "ivy_fund_trans";
	// 银行
	public static final String TB_BANK = "ivy_bank";
	// 银行利率
	public static final String TB_BANKRATE = "ivy_bank_rate";
	// 城市
	public static final String TB_CITY = "ivy_city";
	// 省份
	public static final String TB_PROVINCIAL = "ivy_provincial";
	// 消息保存
	public static final String TB_MESSAGE = "ivy_message";
	// 存款一周利率
	public static final String TB_DEPOSIT = "ivy_deposit";
	// 资产
	public static final String TB_ASSETS = "ivy_assets";
	// 已经收购的基金
	public static final String TB_ASSETS_FUN = "ivy_assets_fun";
	// 已经收购的银行理财
	public static final String TB_ASSETS_FIN = "ivy_assets_fin";

}
