/*
 * Shows the line items of one GoPayBean order using the confirmation row layout. Each row reads
 * name, price, quantity and picture path by key from the JSON object at its position in the
 * order's item collection. The row count is that collection's size, and a null order gives no
 * rows.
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
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderDetailsAdapter extends BaseAdapter {

	private GoPayBean order = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext;

	public OrderDetailsAdapter(Context context, GoPayBean order)
	{
		mLayoutInflater = LayoutInflater.from(context);
		this.order = order;
		this.mContext=context;
	}

	@Override
	public int getCount() {
		return order != null ? order.getOrderItemVos().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the whole order, not its line item.
		return order;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_confirm, null);
			mViewHolder = new OrderDetailsAdapter.ViewHolder();
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.name_tv);
			mViewHolder.price = (TextView) convertView
					.findViewById(R.id.price_tv);
			mViewHolder.num = (TextView) convertView
					.findViewById(R.id.tv_sum);
			mViewHolder.pic_iv = (ImageView) convertView
					.findViewById(R.id.pic_iv);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Keys read per row are prodName, price, quantity and prodPic, and the JSON object is
		// fetched again for each field.
		mViewHolder.name.setText(order.getOrderItemVos().getJSONObject(position).getString("prodName"));
		// The price string is shown unchanged after a fixed prefix character, with no number
		// formatting.
		mViewHolder.price.setText("\uffe5"+order.getOrderItemVos().getJSONObject(position).getString("price"));
		// A quantity of "3" shows as "x3".
		mViewHolder.num.setText("x"+order.getOrderItemVos().getJSONObject(position).getString("quantity"));
		// The picture path is joined to the image base with a slash.
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/"+order.getOrderItemVos().getJSONObject(position).getString("prodPic"), mViewHolder.pic_iv);		
		return convertView;
	}

	static class ViewHolder {
		private TextView name;
		private TextView price;
		private ImageView pic_iv;
		private TextView num;
	}
}
