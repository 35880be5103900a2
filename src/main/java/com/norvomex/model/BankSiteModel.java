/*
 * Plain holder of one outlet's fields, with getters and setters and no checks.
 */
package com.norvomex.model;

/**
 * One bank outlet as the server sends it. All values, the coordinates too, are Strings.
 */
public class BankSiteModel {
	private String id;
	private String name;
	private String addr;
	private String type;
	private String phone;
	/**
	 * lat and lng must be parsed, for example with Double.parseDouble, before use as coordinates.
	 * A null or non-numeric value throws at that point.
	 */
	private String lat;
	private String lng;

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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

}
