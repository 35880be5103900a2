/*
 * Plain holder for one product. Each field is copied in through its setter and read back
 * unchanged, with no parsing, checks or defaults beyond Java's.
 */
package com.norvomex.model;

/**
 * One bank wealth-management product, a row of ivy_fina. Every value but capitalsafeclass is a
 * String that reads null until set. bankName is not a column: it comes from the joined ivy_bank.
 */
public class FinancialModel {
	private String id;
	private String name;
	private String bank;
	/**
	 * value, score, startpoint and addpoint are text. A caller that needs numbers parses them, and
	 * a null or non-numeric value throws there.
	 */
	private String value;
	private String during;
	/**
	 * The four date fields are text, so String comparison orders them by date only when they share
	 * one zero-padded format.
	 */
	private String startdate;
	private String enddate;
	private String intereststartdate;
	private String interestenddate;
	private String profitclass;
	private String currency;
	/**
	 * url and phone are stored as given, with no format check.
	 */
	private String url;
	private String score;
	private String comment;
	private String startpoint;
	private String addpoint;
	private String path;
	private String area;
	private String area_class;
	private String phone;
	private String earlyredemption;
	private String capitalclass;
	private String aboutregularprofit;
	/**
	 * The only int field. It reads 0 when never set, so 0 cannot be told apart from unset.
	 */
	private int capitalsafeclass;
	private String investmentclass;
	/**
	 * Stays null when nothing sets it, so code that shows it must handle null.
	 */
	private String bankName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDuring() {
		return during;
	}

	public void setDuring(String during) {
		this.during = during;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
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

	public String getProfitclass() {
		return profitclass;
	}

	public void setProfitclass(String profitclass) {
		this.profitclass = profitclass;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getStartpoint() {
		return startpoint;
	}

	public void setStartpoint(String startpoint) {
		this.startpoint = startpoint;
	}

	public String getAddpoint() {
		return addpoint;
	}

	public void setAddpoint(String addpoint) {
		this.addpoint = addpoint;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea_class() {
		return area_class;
	}

	public void setArea_class(String area_class) {
		this.area_class = area_class;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEarlyredemption() {
		return earlyredemption;
	}

	public void setEarlyredemption(String earlyredemption) {
		this.earlyredemption = earlyredemption;
	}

	public String getCapitalclass() {
		return capitalclass;
	}

	public void setCapitalclass(String capitalclass) {
		this.capitalclass = capitalclass;
	}

	public String getAboutregularprofit() {
		return aboutregularprofit;
	}

	public void setAboutregularprofit(String aboutregularprofit) {
		this.aboutregularprofit = aboutregularprofit;
	}

	public int getCapitalsafeclass() {
		return capitalsafeclass;
	}

	public void setCapitalsafeclass(int capitalsafeclass) {
		this.capitalsafeclass = capitalsafeclass;
	}

	public String getInvestmentclass() {
		return investmentclass;
	}

	public void setInvestmentclass(String investmentclass) {
		this.investmentclass = investmentclass;
	}

	/**
	 * Returns whatever was last set; no lookup happens here.
	 */
	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

}
