/*
 * Binds CityModel names into reused list_area_child_item rows through a ViewHolder. The
 * constructor resets the shared check map to false for every position. setCurrentIndex only stores
 * a position, and the highlight changes when the list redraws its rows.
 */
package com.norvomex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvomex.model.CityModel;
import com.norvomex.view.R;

import java.util.HashMap;
import java.util.List;

/**
 * Popular-city list. type 1 is single choice: the currentIndex row is highlighted and no check
 * box shows. type 2 is multi choice: each row shows a check box read from the static
 * isSelected map, keyed by position.
 */
public class CityListOtherAdapter extends BaseAdapter {
	private Context myContext;
	private List<CityModel> list;
	private int type;
	private int currentIndex = -1;// 选中的热门城市，-1 没有
	/**
	 * Static, so it belongs to the class. Each new adapter replaces it, and getIsSelected always
	 * returns the map of the latest one.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public CityListOtherAdapter(Context c, List<CityModel> list, int type) {
		myContext = c;
		this.list = list;
		this.type = type;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Takes a list position. -1, or any value outside the list, highlights no row.
	 */
	public void setCurrentIndex(int position) {
		currentIndex = position;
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
			convertView = LayoutInflater.from(myContext).inflate(R.layout.list_area_child_item, parent, false);
			holder = new ViewHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.tv = (TextView) convertView.findViewById(R.id.text_province);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position).getcName());
		// Any type other than 2 takes the single-choice branch, so type 1 is simply the default
		// case here.
		if (type == 2) {
			holder.cb.setVisibility(View.VISIBLE);
			holder.cb.setChecked(isSelected.get(position));
		} else {
			// 单选：高亮当前城市
			holder.cb.setVisibility(View.GONE);
			// Both branches set a colour because a recycled view may keep the red of the row it
			// showed before. With currentIndex 3, only row 3 turns red3.
			if (position == currentIndex) {
				holder.tv.setTextColor(myContext.getResources().getColor(R.color.red3));
			} else {
				holder.tv.setTextColor(myContext.getResources().getColor(R.color.font_big));
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb;
		public TextView tv;
	}
}
