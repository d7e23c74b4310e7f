/*
 * Shows the order items of one GoPayBean in a confirmation list. Name, price, quantity and picture
 * are read by key from the JSON object at the row's index in the bean's order item array.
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

public class MsgPayAdapter extends BaseAdapter{
	private GoPayBean order = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext;
	
	public MsgPayAdapter(Context context,GoPayBean order){
		mLayoutInflater = LayoutInflater.from(context);
		this.order = order;
		mContext = context;
	}

	@Override
	public int getCount() {
		// Fixed at one row however many items the order holds, so getView only ever reads index 0
		// of that array.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.list_confirm, null);
			mViewHolder = new ViewHolder();
			mViewHolder.name= (TextView) convertView.findViewById(R.id.name_tv);
			mViewHolder.price = (TextView) convertView.findViewById(R.id.price_tv);
			mViewHolder.num = (TextView) convertView.findViewById(R.id.tv_sum);
			mViewHolder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Each line looks the entry up again through getOrderItemVos and getJSONObject and reads
		// one string key: prodName here, then price, quantity and prodPic.
		mViewHolder.name.setText(order.getOrderItemVos().getJSONObject(position).getString("prodName"));
		mViewHolder.price.setText(mContext.getResources().getString(R.string.commodity_price,order.getOrderItemVos().getJSONObject(position).getString("price")));
		mViewHolder.num.setText(mContext.getResources().getString(R.string.number,order.getOrderItemVos().getJSONObject(position).getString("quantity")));
		// This call passes no display options, so the loader's configured defaults apply instead
		// of the ImageLoadUtil options used by the other adapters.
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/"+order.getOrderItemVos().getJSONObject(position).getString("prodPic"), mViewHolder.pic_iv);
		
		return convertView;
	}
	static class ViewHolder{
		private TextView name,num,price;
		private ImageView pic_iv;
	}

}
