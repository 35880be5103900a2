/*
 * Binds each MessageModel into a reused list_message_center_item row: its name, its time as date
 * and minutes, and one of two read-state icons. Views are looked up again on every bind, since no
 * holder is kept.
 */
package com.norvomex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.model.MessageModel;
import com.norvomex.view.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Message rows: text, time and a read/unread icon. The list is kept as given (no copy), because
 * MessageCentreActivity changes it in place and then calls notifyDataSetChanged.
 */
public class MessageCenterAdapter extends BaseAdapter {
	private Context myContext;
	private List<MessageModel> list;
	/**
	 * One formatter per adapter, reused for every row. The pattern drops seconds and uses the
	 * device's default time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public MessageCenterAdapter(Context c, List<MessageModel> list) {
		myContext = c;
		this.list = list;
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
			convertView = LayoutInflater.from(myContext).inflate(R.layout.list_message_center_item, parent, false);
		}
		MessageModel messageModel = list.get(position);
		TextView text_name = (TextView) convertView.findViewById(R.id.text_name);
		text_name.setText(messageModel.getName());
		TextView text_time = (TextView) convertView.findViewById(R.id.text_time);
		// getTime() is taken as milliseconds since the epoch, as new Date(long) expects.
		text_time.setText(sdf.format(new Date(messageModel.getTime())));
		// 0 未读，1 已读
		ImageView image_readType = (ImageView) convertView.findViewById(R.id.image_readType);
		// Only 0 shows the unread icon. Every other value, not just 1, shows as read.
		if (messageModel.getReading() == 0) {
			image_readType.setImageResource(R.drawable.messge_unread);
		} else {
			image_readType.setImageResource(R.drawable.messge_read);
		}
		return convertView;
	}
}
