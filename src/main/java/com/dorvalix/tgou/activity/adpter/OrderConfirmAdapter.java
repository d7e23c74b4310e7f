/*
 * Lists cart entries on an order confirmation screen, each row showing product name, activity
 * price, quantity and picture. It returns real items and uses positions as ids. The price is first
 * set from the raw value, then replaced by a formatted value when one is present.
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
import com.dorvalix.tgou.activity.utils.TextFormatUtils;
import com.dorvalix.tgou.bean.CartBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderConfirmAdapter extends BaseAdapter {

	private List<CartBean> mList = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext;

	public OrderConfirmAdapter(Context context, List<CartBean> list)
	{
		mLayoutInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext=context;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the CartBean at the position. Ids equal positions, so they change when the list
		// is reordered.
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
			convertView = mLayoutInflater.inflate(R.layout.list_confirm, null);
			mViewHolder = new OrderConfirmAdapter.ViewHolder();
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

		mViewHolder.name.setText(mList.get(position).getProdName());
		// Setting the raw price first means the view never keeps text from a recycled row, even
		// when the price is null.
		mViewHolder.price.setText(mContext.getResources().getString(R.string.commodity_price,mList.get(position).getProdActivityPrice()));
		if(mList.get(position).getProdActivityPrice()!=null){
			// Parses the price string as a double, which throws NumberFormatException on
			// non-numeric text. The shared utility then formats it, and the result replaces the
			// raw text.
			String feeTotal=TextFormatUtils.doubleOFormat(Double.valueOf(mList.get(position).getProdActivityPrice()));
			mViewHolder.price.setText(mContext.getResources().getString(R.string.commodity_price,feeTotal));
		}

		// The quantity is inserted into the number string resource for this row.
		mViewHolder.num.setText(mContext.getResources().getString(R.string.number,mList.get(position).getQuantity()));
		// The picture path is joined to the image base with a slash before loading.
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/"+mList.get(position).getProdPic(), mViewHolder.pic_iv);
		return convertView;
	}

	static class ViewHolder {
		private TextView name;
		private TextView price;
		private ImageView pic_iv;
		private TextView num;
	}
}
