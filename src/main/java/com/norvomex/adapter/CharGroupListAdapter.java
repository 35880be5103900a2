/*
 * Binds fund rows into a reused list_item view: the fund name, an optional letter header, and a
 * click handler that opens ProductDetailsActivity for that fund. A header shows only when a row's
 * first initial differs from the row above. The list therefore needs to be ordered by initial, or
 * a letter heads more than one group.
 */
package com.norvomex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvomex.model.FundModel;
import com.norvomex.view.ProductDetailsActivity;
import com.norvomex.view.R;

import java.util.List;
import java.util.Map;

/**
 * Fund rows grouped by the first pinyin initial: map holds name -> upper-case initials, and a
 * letter header shows only where the initial differs from the previous row's. A row opens the
 * fund's details (flags 1, extra code), as the other fund rows do.
 */
public class CharGroupListAdapter extends BaseAdapter {
	private Context myContext;
	private List<FundModel> list;
	private Activity activity;
	/**
	 * Every fund name in list must be a key here with a non-empty value. getView reads charAt(0)
	 * from both this row's entry and the previous row's entry.
	 */
	private Map<String, String> map;

	public CharGroupListAdapter(Context c, List<FundModel> list, Activity activity, Map<String, String> map) {
		myContext = c;
		this.list = list;
		this.activity = activity;
		this.map = map;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.list_item, parent, false);
		}
		final FundModel fundModel = list.get(position);
		TextView text_website_name = (TextView) convertView.findViewById(R.id.text_website_name);
		text_website_name.setText(fundModel.getName());
		TextView text_first_char_hint = (TextView) convertView.findViewById(R.id.text_first_char_hint);
		char c = map.get(fundModel.getName()).charAt(0);
		// 首字母与上一行不同时才显示
		if (position == 0 || map.get(list.get(position - 1).getName()).charAt(0) != c) {
			// Example: initials A, A, B give headers at rows 0 and 2 and none at row 1.
			text_first_char_hint.setText(String.valueOf(c));
			text_first_char_hint.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than left as it is, because a recycled view may still show a header from
			// another row.
			text_first_char_hint.setVisibility(View.GONE);
		}
		// The listener is set again on every bind, so a reused view opens the fund of the row it
		// now shows, captured through the final fundModel.
		convertView.findViewById(R.id.text_website_name).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductDetailsActivity.class);
				intent.setFlags(1);
				intent.putExtra("code", fundModel.getCode());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
