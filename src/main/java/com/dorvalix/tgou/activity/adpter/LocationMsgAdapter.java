/*
 * Shows a list of DateSortBean records. Each row gives the creation date and one line of text
 * built from the record's express, status and contact fields.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.bean.DateSortBean;

import java.util.List;

public class LocationMsgAdapter extends BaseAdapter {
	private List<DateSortBean> mList = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext;

	public LocationMsgAdapter(Context context, List<DateSortBean> mlist) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = mlist;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself, so a caller can read the record behind a row directly.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.listview_item, null);

			mViewHolder = new ViewHolder();

			mViewHolder.show_time = (TextView) convertView
					.findViewById(R.id.show_time);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
			mViewHolder.image = (ImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.show_time.setText(mList.get(position).getCreated_date());
		// Each part is added only when its field is non-null and non-empty, and ends in a space,
		// so missing parts leave no gap. For example, express X, an empty status and contact Z
		// with phone 555 give "X 联系人 :Z 555".
		String messages = "";

		if (mList.get(position).getExpress_name() != null
				&& !mList.get(position).getExpress_name().equals("")) {
			messages = mList.get(position).getExpress_name() + " ";
		}
		if (mList.get(position).getStatus_name() != null
				&& !mList.get(position).getStatus_name().equals("")) {
			messages += mList.get(position).getStatus_name() + " ";
		}
		if (mList.get(position).getContract_name() != null
				&& !mList.get(position).getContract_name().equals("")) {
			// The phone is appended only under the contact-name check, so a phone with no name is
			// not shown.
			messages += "联系人 :" + mList.get(position).getContract_name() + " "
					+ mList.get(position).getContract_phone();
		}
		mViewHolder.title.setText(messages);
		return convertView;
	}

	private class ViewHolder {
		private TextView show_time;
		private TextView title;
		private ImageView image;
	}

}
