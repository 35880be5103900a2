/*
 * Holds one record as an int id plus ten String fields, read and written through plain getters and
 * setters with no checks, so null or any text passes through unchanged.
 */
package com.norvomex.model;

public class AssetsFinModel {
	/**
	 * fin_self_id is the only int field and is separate from the String fin_id; a new instance
	 * reads 0 here but null for every String field.
	 */
	private int fin_self_id;
	private String fin_id;
	private String fin_name;
	/**
	 * buy_value, interest and the date fields are text, so callers must parse them before
	 * arithmetic or ordering; compareTo on Strings orders by character, so "9" sorts after "10"
	 * unless the text is zero-padded.
	 */
	private String buy_value;
	private String interest;
	private String intereststartdate;
	private String interestenddate;
	private String mark;
	private String buy_date;
	private String type;
	private String aboutregularprofit;

	public int getFin_self_id() {
		return fin_self_id;
	}

	public void setFin_self_id(int rowid) {
		this.fin_self_id = rowid;
	}

	public String getFin_id() {
		return fin_id;
	}

	public void setFin_id(String fin_id) {
		this.fin_id = fin_id;
	}

	public String getFin_name() {
		return fin_name;
	}

	public void setFin_name(String fin_name) {
		this.fin_name = fin_name;
	}

	public String getBuy_value() {
		return buy_value;
	}

	public void setBuy_value(String buy_value) {
		this.buy_value = buy_value;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getIntereststartdate() {
		return intereststartdate;
	}

	public void setIntereststartdate(String intereststartdate) {
		this.intereststartdate = intereststartdate;
	}

	public String getInterestenddate() {
		return interestenddate;
	}

	public void setInterestenddate(String interestenddate) {
		this.interestenddate = interestenddate;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getBuy_date() {
		return buy_date;
	}

	public void setBuy_date(String buy_date) {
		this.buy_date = buy_date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAboutregularprofit() {
		return aboutregularprofit;
	}

	public void setAboutregularprofit(String aboutregularprofit) {
		this.aboutregularprofit = aboutregularprofit;
	}

}
