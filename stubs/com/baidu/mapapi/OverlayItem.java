/*
 * Stand-in for the Baidu map SDK's OverlayItem (com.baidu.mapapi): a point with a title and a
 * snippet.
 */
package com.baidu.mapapi;

public class OverlayItem {
	private GeoPoint point;
	private String title;
	private String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
