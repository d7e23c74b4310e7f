/*
 * Adapter over an array of product picture URLs that gives one commo_pic_list_item row per array
 * slot. A ViewHolder keeps each row's ImageView in the view tag, so findViewById runs only when a
 * row is first inflated.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvalix.tgou.R;

import java.util.List;

public class CommoPicListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> picListUrl;
	/**
	 * The no-argument constructor keeps this 50-slot array of nulls, so getCount then reports 50.
	 */
	private String[] picListUrls = new String[50];
	
	public CommoPicListAdapter() {}
	public CommoPicListAdapter(Context context, String[] picListUrls) {
		this.context = context;
		this.picListUrls = picListUrls;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Both branches return the array length, so an empty array gives 0 rows.
		return picListUrls.length == 0 ? 0 : picListUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A row is inflated only when the list has none to recycle; reused rows take their
			// holder back from the tag.
			convertView = inflater.inflate(R.layout.commo_pic_list_item, null);
			viewHolder.commo_pic_iv = (ImageView) convertView.findViewById(R.id.commo_pic_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView commo_pic_iv;
	}

}
