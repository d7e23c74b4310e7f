/*
 * Builds the single row of a payment success list from a GoPayBean order. The row holds a success
 * message with the first item's product name, an HTML-styled amount line and that item's picture.
 * Only position 0 is ever requested, because the count is one for any non-null order whatever its
 * item count.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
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

import java.text.DecimalFormat;

public class PaySuccessAdapter extends BaseAdapter {

	private GoPayBean order = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext;

	public PaySuccessAdapter(Context context, GoPayBean order)
	{
		mLayoutInflater = LayoutInflater.from(context);
		this.order = order;
		this.mContext=context;
	}

	@Override
	public int getCount() {
		// One row for a non-null order and zero otherwise, so items after the first are never
		// shown.
		return order != null ?1:0;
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
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_custom, null);
			mViewHolder = new PaySuccessAdapter.ViewHolder();
			mViewHolder.pro_name = (TextView) convertView
					.findViewById(R.id.pro_name);
			mViewHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			mViewHolder.r_pic = (ImageView) convertView
					.findViewById(R.id.r_pic);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.pro_name.setText(mContext.getResources().getString(R.string.buy_success_msg,order.getOrderItemVos().getJSONObject(position).getString("prodName")));
		// No decimals. The half price is rounded in DecimalFormat's default half-even mode, so
		// price "25" gives 12.5 and shows "12", while "99" gives 49.5 and shows "50".
		DecimalFormat format=new DecimalFormat("######0");
		String strPrice= order.getOrderItemVos().getJSONObject(position).getString("price");
		// The resource receives the raw price string and the formatted half. Its result is parsed
		// as HTML, so markup in the resource styles the amount.
		String redFormStr=mContext.getResources().getString(R.string.tatol_all,strPrice,format.format((Double.valueOf(strPrice)/2)));
		mViewHolder.tv_money.setText(Html.fromHtml(redFormStr));

		// This URL is only written to the debug log; the load below builds the same string again.
		String picUrl=Constants.IMAGE_URL + "/"+order.getOrderItemVos().getJSONObject(position).getString("prodPic");
		Log.d("devuser", "s "+picUrl);
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/"+order.getOrderItemVos().getJSONObject(position).getString("prodPic"), mViewHolder.r_pic);

		return convertView;
	}

	class ViewHolder {
		private TextView pro_name;
		private TextView tv_money;
		private ImageView r_pic;
	}
}
