/*
 * ListView adapter for the region picker. Each row shows only the name of the ProvinceMeg at its
 * position, reusing the recycled row view.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.bean.ProvinceMeg;

import java.util.List;

/**
 * 省/市/区选择列表：每行一个地区名称。
 */
public class ProvinceFirstAdapter extends BaseAdapter {

	private List<ProvinceMeg> mList;
	private LayoutInflater mLayoutInflater;

	public ProvinceFirstAdapter(Context context, List<ProvinceMeg> list) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows an empty list.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated without a parent, so the layout's root parameters are ignored.
			convertView = mLayoutInflater.inflate(R.layout.list_province_first, null);
		}
		((TextView) convertView.findViewById(R.id.provice)).setText(mList.get(position).getName());
		return convertView;
	}
}
