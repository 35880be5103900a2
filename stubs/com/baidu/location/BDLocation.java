/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): a fix that holds only the
 * city, the one field the app reads.
 */
package com.baidu.location;

public class BDLocation {
	private String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
