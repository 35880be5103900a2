/*
 * Feeds an ExpandableListView with provinces as group rows and their cities as child rows, reusing
 * child views through a ViewHolder. The constructor builds a false-filled check store with the
 * same shape as childList, and setIsSelected then changes one cell at a time. Group and child ids
 * are only positions, and hasStableIds reports false, so ids are not taken as lasting across data
 * changes.
 */
package com.norvomex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvomex.model.CityModel;
import com.norvomex.model.ProvinceModel;
import com.norvomex.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Provinces as groups, their cities as children (childList is index-aligned with the provinces).
 * type 1 highlights the city whose id is currentIndex; type 2 shows a check box per city, read
 * from the static isSelected store.
 */
public class IssuesAreaListAdapter extends BaseExpandableListAdapter {
	private Context myContext;
	private List<ProvinceModel> groupList;
	private List<List<CityModel>> childList;
	private int type;
	private int currentIndex = -1;// 选中城市的 id，不是位置
	/**
	 * Static and replaced by each constructor. isSelected.get(g).get(c) must exist for every child
	 * the view asks for, which is why its shape is copied from childList.
	 */
	private static List<List<Boolean>> isSelected;

	public IssuesAreaListAdapter(Context c, List<ProvinceModel> groupList,
			List<List<CityModel>> childList, int type) {
		myContext = c;
		this.groupList = groupList;
		this.childList = childList;
		this.type = type;
		isSelected = new ArrayList<List<Boolean>>();
		for (int i = 0; i < childList.size(); i++) {
			List<Boolean> group = new ArrayList<Boolean>();
			for (int j = 0; j < childList.get(i).size(); j++) {
				group.add(false);
			}
			isSelected.add(group);
		}
	}

	/**
	 * Both indices must be in range of the store built by the last constructor, or List.get/set
	 * throws. It only records the state; the row shows it when it is next bound.
	 */
	public static void setIsSelected(int groupPosition, int childPosition, boolean checked) {
		isSelected.get(groupPosition).set(childPosition, checked);
	}

	/**
	 * Example: setCurrentIndex(12) highlights every child whose getcId() is 12, in whatever group
	 * it sits.
	 */
	public void setCurrentIndex(int cityId) {
		currentIndex = cityId;
	}

	public int getGroupCount() {
		return groupList.size();
	}

	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Unique only within a group: child 0 of every province gets id 0.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows keep no holder, so text_province is looked up again on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.list_area_new_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.text_province);
		tv.setText(groupList.get(groupPosition).getIpName());
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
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
		CityModel city = childList.get(groupPosition).get(childPosition);
		holder.tv.setText(city.getcName());
		if (type == 2) {
			holder.cb.setVisibility(View.VISIBLE);
			holder.cb.setChecked(isSelected.get(groupPosition).get(childPosition));
		} else {
			// 单选：高亮当前城市
			holder.cb.setVisibility(View.GONE);
			// Compares the city's id, not its position, so one id can highlight in any group. Both
			// colours are set so that a recycled view drops an old highlight.
			if (city.getcId() == currentIndex) {
				holder.tv.setTextColor(myContext.getResources().getColor(R.color.red3));
			} else {
				holder.tv.setTextColor(myContext.getResources().getColor(R.color.font_big));
			}
		}
		return convertView;
	}

	// 否则 OnChildClickListener 收不到点击
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public static class ViewHolder {
		public CheckBox cb;
		public TextView tv;
	}
}
