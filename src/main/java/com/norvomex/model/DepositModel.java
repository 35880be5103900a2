/*
 * Plain holder for one deposit. Fields are set and read as given, with no conversion.
 */
package com.norvomex.model;

/**
 * One time deposit the user holds, a row of ivy_deposit. All values are Strings.
 */
public class DepositModel {
	private String deposit_id;
	/**
	 * A String, unlike BankModel's int bId, so it can be passed as it is to
	 * BankDao.queryBankNameById, which takes a String id.
	 */
	private String bank_id;
	private String duration;
	private String enddate;
	/**
	 * amount and interest must be parsed before any arithmetic. Null, their unset value, makes the
	 * parse methods throw.
	 */
	private String amount;
	private String interest;

	public String getDeposit_id() {
		return deposit_id;
	}

	public void setDeposit_id(String deposit_id) {
		this.deposit_id = deposit_id;
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

}
