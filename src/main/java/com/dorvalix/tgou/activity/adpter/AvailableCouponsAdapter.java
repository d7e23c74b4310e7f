/*
 * Binds a list of AvailableCouponsBean to rows of available_coupons_list_item, each showing the
 * coupon name, its face value and a validity range from start time to end time. Rows are recycled
 * through a ViewHolder kept in the view tag, so the three TextViews are looked up once per
 * inflated row and rebound on every call.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.bean.AvailableCouponsBean;

import java.util.List;

/**
 * Filename:	AvailableCouponsAdapter.java
 * Description: 同一商品可用优惠券适配器类
 */
public class AvailableCouponsAdapter extends BaseAdapter {
	
	private Context context;
	private List<AvailableCouponsBean> availableCouponsBeans;
	private LayoutInflater inflater;
	
	public AvailableCouponsAdapter(Context context, List<AvailableCouponsBean> availableCouponsBeans) {
		this.context = context;
		this.availableCouponsBeans = availableCouponsBeans;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return availableCouponsBeans == null ? 0 : availableCouponsBeans.size();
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
			// Inflated with no parent, so layout params on the item's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.available_coupons_list_item, null);
			viewHolder.date_and_commo_name_tv = (TextView) convertView.findViewById(R.id.date_and_commo_name_tv);
			viewHolder.coupons_face_value_tv = (TextView) convertView.findViewById(R.id.coupons_face_value_tv);
			viewHolder.date_limit_tv = (TextView) convertView.findViewById(R.id.date_limit_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.date_and_commo_name_tv.setText(availableCouponsBeans.get(position).getCouponsName());
		// Appending "" makes the face value a String, so setText receives text rather than a
		// number.
		viewHolder.coupons_face_value_tv.setText(availableCouponsBeans.get(position).getFaceValue() + "");
		
		// With start S and end E the row shows the "使用期限：" label, a line break, then "S-E".
		viewHolder.date_limit_tv.setText("使用期限：\n" + availableCouponsBeans.get(position).getStartTime() + "-"
				+ availableCouponsBeans.get(position).getEndTime());
		
		return convertView;
	}
	
	private class ViewHolder {
		private TextView date_and_commo_name_tv;
		private TextView coupons_face_value_tv;
		private TextView date_limit_tv;
	}

}
