/*
 * Plain holder for one fund's profit figures, all kept as the strings the server sent; callers
 * fill it through the setters and read it back through the getters, with no conversion or checking
 * in between.
 */
package com.norvomex.model;

/**
 * The server's profit result for one fund. sellValueList is public; it stays null when the
 * server sends no sell values.
 */
public class ProfitComputeMode {
	private String code;
	private String value;
	private String add_value;
	private String rate_value;
	public String[] sellValueList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAdd_value() {
		return add_value;
	}

	public void setAdd_value(String add_value) {
		this.add_value = add_value;
	}

	public String getRate_value() {
		return rate_value;
	}

	public void setRate_value(String rate_value) {
		this.rate_value = rate_value;
	}

	public String[] getSellValueList() {
		return sellValueList;
	}

	/**
	 * The array is stored as passed, not copied, so later changes the caller makes to it show
	 * through getSellValueList.
	 */
	public void setSellValueList(String[] sellValueList) {
		this.sellValueList = sellValueList;
	}

}
