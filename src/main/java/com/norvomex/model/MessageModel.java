/*
 * Plain holder for one message. MessageCenterAdapter reads name, time and reading to draw its row;
 * the other fields are only carried as set.
 */
package com.norvomex.model;

/**
 * One message-centre entry, a row of ivy_message. pro_id is public; getProId/setProId read and
 * write that same field. title and messageInfo are not stored in the database.
 */
public class MessageModel {
	private int id;
	private int type;
	/**
	 * MessageCenterAdapter shows the unread icon only for 0. A model that was never set reads 0
	 * and so shows as unread.
	 */
	private int reading;
	/**
	 * Milliseconds since the epoch: MessageCenterAdapter passes it to new Date and formats it as
	 * yyyy-MM-dd HH:mm. An unset 0 shows as the epoch in the device's time zone.
	 */
	private long time;
	private String name;
	public int pro_id;
	private String proDuring;
	private String proStartTime;
	private String bank;
	private String currency;
	/**
	 * value1y, value7d and value3m, like code and income, are text and must be parsed before any
	 * arithmetic.
	 */
	private String value1y;
	private String value7d;
	private String value3m;
	private String code;
	private String income;
	private int size;
	/**
	 * MessageCenterAdapter does not read this field; the row shows name instead.
	 */
	private String title;
	private String messageInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getReading() {
		return reading;
	}

	public void setReading(int reading) {
		this.reading = reading;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getProId() {
		return pro_id;
	}

	public void setProId(int pro_id) {
		this.pro_id = pro_id;
	}

	public String getProDuring() {
		return proDuring;
	}

	public void setProDuring(String proDuring) {
		this.proDuring = proDuring;
	}

	public String getProStartTime() {
		return proStartTime;
	}

	public void setProStartTime(String proStartTime) {
		this.proStartTime = proStartTime;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getValue1y() {
		return value1y;
	}

	public void setValue1y(String value1y) {
		this.value1y = value1y;
	}

	public String getValue7d() {
		return value7d;
	}

	public void setValue7d(String value7d) {
		this.value7d = value7d;
	}

	public String getValue3m() {
		return value3m;
	}

	public void setValue3m(String value3m) {
		this.value3m = value3m;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(String messageInfo) {
		this.messageInfo = messageInfo;
	}

}
