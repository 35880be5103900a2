package com.norvomex.model;

/**
 * The fields have no access modifier, so any class in com.norvomex.model can change them without going
 * through the setters. The limits and rate are Strings and must be parsed before any range check.
 */
public class BankRateModel {
	String bankId;
	String limitLow;
	String limitHight;
	String rateClass;
	String rateValue;

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getLimitLow() {
		return limitLow;
	}

	public void setLimitLow(String limitLow) {
		this.limitLow = limitLow;
	}

	public String getLimitHight() {
		return limitHight;
	}

	public void setLimitHight(String limitHight) {
		this.limitHight = limitHight;
	}

	public String getRateClass() {
		return rateClass;
	}

	public void setRateClass(String rateClass) {
		this.rateClass = rateClass;
	}

	public String getRateValue() {
		return rateValue;
	}

	public void setRateValue(String rateValue) {
		this.rateValue = rateValue;
	}

}
