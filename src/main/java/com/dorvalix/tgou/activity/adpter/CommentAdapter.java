/*
 * Lists the items of one order for commenting, each row showing the product name, the price with a
 * "￥" prefix and the product picture. These are read by key from the order's item JSON array. The
 * adapter reads that array from the held GoPayBean on every call instead of copying it.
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

public class CommentAdapter extends BaseAdapter {

	private GoPayBean order = null;
	private LayoutInflater mLayoutInflater = null;

	public CommentAdapter(Context context, GoPayBean order) {
		mLayoutInflater = LayoutInflater.from(context);
		this.order = order;
	}

	@Override
	public int getCount() {
		// A null order gives no rows; otherwise the count is the length of the order's item array.
		return order != null ? order.getOrderItemVos().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return order.getOrderItemVos().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_commit, null);
			mViewHolder = new ViewHolder();
			mViewHolder.pro_name=(TextView)convertView.findViewById(R.id.pro_name);
			mViewHolder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);
			mViewHolder.iv_pic=(ImageView)convertView.findViewById(R.id.r_pic);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Each row reads the JSON object at its own position by the keys "prodName", "price" and
		// "prodPic".
		mViewHolder.pro_name.setText(order.getOrderItemVos().getJSONObject(position).getString("prodName"));
		mViewHolder.tv_money.setText("￥"+ order.getOrderItemVos().getJSONObject(position).getString("price"));

		// The picture URL is IMAGE_URL, a slash, then the item's prodPic path.
		String url=Constants.IMAGE_URL + "/"+ order.getOrderItemVos().getJSONObject(position).getString("prodPic");
		ImageLoader.getInstance().displayImage(url, mViewHolder.iv_pic);

		return convertView;
	}

	static class ViewHolder {
		private TextView pro_name,tv_money,name;
		private ImageView iv_pic;
	}
}
