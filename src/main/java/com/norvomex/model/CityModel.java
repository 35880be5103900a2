/*
 * Plain holder for one city, filled and read through its getters and setters.
 */
package com.norvomex.model;

/**
 * One row of ivy_city.
 */
public class CityModel {
	/**
	 * IssuesAreaListAdapter matches this id against its currentIndex to pick the highlighted city.
	 * Both city adapters show cName.
	 */
	private int cId;
	private int pId;
	private String cName;
	private String cChar;
	private int cStatus;

	public int getcId() {
		return cId;
	}

	public void setcId(int cId) {
		this.cId = cId;
	}

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcChar() {
		return cChar;
	}

	public void setcChar(String cChar) {
		this.cChar = cChar;
	}

	public int getcStatus() {
		return cStatus;
	}

	public void setcStatus(int cStatus) {
		this.cStatus = cStatus;
	}

}
