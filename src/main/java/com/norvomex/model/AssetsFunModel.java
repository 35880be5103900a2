/*
 * Holds one fund purchase as plain fields with getters and setters. Nothing is checked or
 * converted on set.
 */
package com.norvomex.model;

/**
 * One fund purchase the user holds, a row of ivy_assets_fun. Every value except fun_self_id is
 * kept as a String.
 */
public class AssetsFunModel {
	/**
	 * Every String field reads null until set. Callers that parse buy_value or profitcount_value
	 * must handle null first.
	 */
	private String fun_id;
	private String fun_name;
	private String buy_value;
	/**
	 * The dates are text. They sort correctly as Strings only when all of them share one
	 * zero-padded format.
	 */
	private String buy_date;
	private String end_date;
	private String mark;
	private String profitcount_value;
	private String profitcount_date;
	/**
	 * An int, so an unset value reads 0, not null, and cannot be told apart from a stored 0.
	 */
	private int fun_self_id;
	private String type;

	public String getFun_id() {
		return fun_id;
	}

	public void setFun_id(String fun_id) {
		this.fun_id = fun_id;
	}

	public String getFun_name() {
		return fun_name;
	}

	public void setFun_name(String fun_name) {
		this.fun_name = fun_name;
	}

	public String getBuy_value() {
		return buy_value;
	}

	public void setBuy_value(String buy_value) {
		this.buy_value = buy_value;
	}

	public String getBuy_date() {
		return buy_date;
	}

	public void setBuy_date(String buy_date) {
		this.buy_date = buy_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getProfitcount_value() {
		return profitcount_value;
	}

	public void setProfitcount_value(String profitcount_value) {
		this.profitcount_value = profitcount_value;
	}

	public String getProfitcount_date() {
		return profitcount_date;
	}

	public void setProfitcount_date(String profitcount_date) {
		this.profitcount_date = profitcount_date;
	}

	public int getFun_self_id() {
		return fun_self_id;
	}

	public void setFun_self_id(int fun_self_id) {
		this.fun_self_id = fun_self_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
