/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi). There are no map tiles here: the
 * view lists the items of its overlays, one row each (marker and title), and tapping a row calls
 * that overlay's onTap with the item's index.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MapView extends LinearLayout {
	private List<ItemizedOverlay> overlays = new ArrayList<ItemizedOverlay>();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public List<ItemizedOverlay> getOverlays() {
		return overlays;
	}

	/** Shows the overlays' items again after they changed. */
	public void refresh() {
		removeAllViews();
		for (final ItemizedOverlay overlay : overlays) {
			for (int i = 0; i < overlay.size(); i++) {
				final int index = i;
				TextView row = new TextView(getContext());
				row.setText(overlay.getItem(i).getTitle());
				row.setCompoundDrawablesWithIntrinsicBounds(overlay.getMarker(), null, null, null);
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						overlay.onTap(index);
					}
				});
				addView(row);
			}
		}
	}
}
