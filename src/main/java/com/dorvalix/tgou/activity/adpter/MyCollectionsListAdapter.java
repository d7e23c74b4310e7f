/*
 * Binds a list of MyCollectionsBean items to rows of the commodity list layout, showing each
 * item's name, a price formatted to two decimals inside a string resource, and a picture loaded by
 * URL. Rows are recycled through a ViewHolder kept in the row's tag. The sales and freight fields
 * of the shared layout are hidden in every row.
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
import com.dorvalix.tgou.bean.MyCollectionsBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class MyCollectionsListAdapter extends BaseAdapter {

	private List<MyCollectionsBean> collectionsBean;
	private LayoutInflater inflater;
	private Context context;

	public MyCollectionsListAdapter(Context context, List<MyCollectionsBean> collectionsBean) {
		super();
		this.context = context;
		this.collectionsBean = collectionsBean;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position in that case.
		return collectionsBean == null ? 0 : collectionsBean.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers get no item or stable id back; row data is read only inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with no parent means the layout's root layout_ attributes are not applied
			// from the list.
			convertView = inflater.inflate(R.layout.commodity_fragment_list_item, null);
			viewHolder.commodityImage = (ImageView) convertView.findViewById(R.id.commodity_pic);
			viewHolder.commodityName = (TextView) convertView.findViewById(R.id.commodity_name_tv);
			viewHolder.salesVolume = (TextView) convertView.findViewById(R.id.sales_volume_tv);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price_tv);
			viewHolder.Freight_tv = (TextView) convertView.findViewById(R.id.Freight_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Hidden on every bind, new or recycled, because this list uses only the name, price and
		// picture from the shared layout.
		viewHolder.Freight_tv.setVisibility(View.GONE);
		viewHolder.salesVolume.setVisibility(View.GONE);

		// Always two decimals and at least one integer digit, with DecimalFormat's default
		// half-even rounding: 12.5 becomes "12.50", 0.3 becomes "0.30" and 3.456 becomes "3.46".
		DecimalFormat df = new DecimalFormat("######0.00");

		viewHolder.commodityName.setText(collectionsBean.get(position).getCommodityName());
		viewHolder.price.setText(context.getResources().getString(R.string.commodity_price_backup, df.format(collectionsBean.get(position).getProdPrice())));
		// The picture path is joined to the image base with a slash, and the loader fills the
		// holder's image view asynchronously, replacing any earlier request for that view.
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/" + collectionsBean.get(position).getCommodityPic(), viewHolder.commodityImage);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		private ImageView commodityImage;
		private TextView commodityName;
		private TextView salesVolume;
		private TextView price;
		private TextView Freight_tv;
	}

}
