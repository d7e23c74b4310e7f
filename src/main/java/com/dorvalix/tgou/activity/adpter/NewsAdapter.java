/*
 * ListView adapter for the message list. Each row inflates list_news once, keeps its three
 * TextViews in a ViewHolder stored as the view's tag, and on reuse only rebinds msg, name and date
 * from the NewsBean at that position.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.bean.NewsBean;

import java.util.List;

/**
 * 消息列表：每行显示消息内容、名称和日期。
 */
public class NewsAdapter extends BaseAdapter {

	private List<NewsBean> mList;
	private LayoutInflater mLayoutInflater;

	public NewsAdapter(Context context, List<NewsBean> list) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows an empty list. getItem and getView still assume a non-null list
		// whenever the count is positive.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A recycled row already carries its ViewHolder tag, so the findViewById lookups run only
		// once per row view.
		if (convertView == null) {
			// Inflated without a parent, so the root layout's own layout parameters are not
			// applied.
			convertView = mLayoutInflater.inflate(R.layout.list_news, null);
			mViewHolder = new ViewHolder();
			mViewHolder.msg = (TextView) convertView.findViewById(R.id.msg);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		NewsBean bean = mList.get(position);
		mViewHolder.msg.setText(bean.getMsg());
		mViewHolder.name.setText(bean.getName());
		mViewHolder.date.setText(bean.getDate());
		return convertView;
	}

	private static class ViewHolder {
		TextView msg;
		TextView name;
		TextView date;
	}
}
