/*
 * Supplies the rows of a share menu. Each position pairs an icon from myImageId with a label from
 * myStringId at the same index, and every row is inflated fresh from the share_menu layout.
 */
package com.norvomex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.view.R;

public class ShareMenuAdapter extends BaseAdapter {
	private Context myContext;
	private LayoutInflater inflater;
	
	private Integer [] myImageId={
		R.drawable.sina,
		R.drawable.tencent,
		R.drawable.weixin,
		R.drawable.email,
		R.drawable.message
	};
	
	/**
	 * Must keep the same length and order as myImageId, because getCount uses only that array's
	 * length and getView indexes both arrays by position.
	 */
	private Integer [] myStringId={
			R.string.sina,
			R.string.tencent,
			R.string.weixin,
			R.string.share_email,
			R.string.message		
		};
	
	public ShareMenuAdapter(Context c){
		myContext=c;
		inflater=LayoutInflater.from(myContext);
	}

	
	public int getCount() {
		return myImageId.length;
	}


	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.share_menu, null);
		
		ImageView iv = (ImageView) v.findViewById(R.id.imageView);
		iv.setImageResource(myImageId[position]);
		
		TextView tv = (TextView) v.findViewById(R.id.textView);
		tv.setText(myContext.getResources().getString(myStringId[position]));
		
		return v;
	}

	

}
