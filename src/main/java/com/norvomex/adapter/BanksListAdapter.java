/*
 * Shows each bank's name beside a check box, one BankModel per row, and reuses row views through a
 * ViewHolder kept in the view's tag. Every getView reads the tick from the position-keyed map, so
 * a recycled row never carries the tick of the row it held before.
 */
package com.norvomex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvomex.model.BankModel;
import com.norvomex.view.R;

import java.util.HashMap;
import java.util.List;

/**
 * Bank list with one check box per row. The checked state lives in the static isSelected map,
 * keyed by list position; the activities write into it and read it back on save.
 */
public class BanksListAdapter extends BaseAdapter {
	private Context myContext;
	private List<BankModel> list;
	public static HashMap<Integer, Boolean> isSelected;

	public BanksListAdapter(Context c, List<BankModel> list) {
		myContext = c;
		this.list = list;
		// 每次新建都清空选择，每一行都有一个 false
		isSelected = new HashMap<Integer, Boolean>();
		// getView unboxes the map value for each position it shows, so every index from 0 to size
		// - 1 needs an entry. An empty list leaves the map empty.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Returns the live map, not a copy. A change shows when the list next redraws that row.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.list_banks_item, parent, false);
			holder = new ViewHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.tv = (TextView) convertView.findViewById(R.id.text_bank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position).getbName());
		// This is set on every bind because a reused view may still show the tick of its previous
		// row.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb;
		public TextView tv;
	}
}
