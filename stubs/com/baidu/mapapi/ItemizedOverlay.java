/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay (com.baidu.mapapi): a list of items drawn with
 * one marker; a subclass overrides onTap to answer a tap on an item.
 */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay {
	private Drawable marker;
	private List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable marker) {
		this.marker = marker;
	}

	public Drawable getMarker() {
		return marker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}
}
