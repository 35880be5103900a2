/*
 * Plain holder filled by BankDao. queryAllBank and queryBank set only the id and name;
 * getBankReateValues also sets the rate and both limits.
 */
package com.norvomex.model;

/**
 * One bank, with one of its rate rows when it comes from ivy_bank_rate. highLimit is public and
 * is the same value getHighLimit() returns.
 */
public class BankModel {
	private int bId;
	private String bName;
	/**
	 * Stays 0 unless the model came from a rate row, where it is read from ibr_rate with getFloat.
	 */
	private float reateValues;
	private int lowLimit;
	public int highLimit;

	public int getbId() {
		return bId;
	}

	public void setbId(int bId) {
		this.bId = bId;
	}

	public String getbName() {
		return bName;
	}

	public void setbName(String bName) {
		this.bName = bName;
	}

	public float getReateValues() {
		return reateValues;
	}

	public void setReateValues(float reateValues) {
		this.reateValues = reateValues;
	}

	public int getLowLimit() {
		return lowLimit;
	}

	public void setLowLimit(int lowLimit) {
		this.lowLimit = lowLimit;
	}

	public int getHighLimit() {
		return highLimit;
	}

	public void setHighLimit(int highLimit) {
		this.highLimit = highLimit;
	}

}
