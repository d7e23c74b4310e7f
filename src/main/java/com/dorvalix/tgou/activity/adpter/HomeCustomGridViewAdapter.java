/*
 * Binds HomeProductQueryResults entries to grid cells built from the same item layout as the
 * guess-you-like grid, and caches view lookups in a holder stored as each cell's tag. Each bind
 * loads the picture and fills in the struck-through market price, name, monthly sales and sell
 * price. It then records the cell's ImageView in imageViews, which getImageViews hands to callers.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.activity.utils.TextFormatUtils;
import com.dorvalix.tgou.bean.HomeProductQueryResults;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeCustomGridViewAdapter extends BaseAdapter {
	private List<HomeProductQueryResults> homeProductQueryResults;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Grows by one entry on every getView call and is not cleared in this class. A recycled cell
	 * adds the same ImageView again, so the list can hold duplicates and outgrow the number of
	 * rows.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	public HomeCustomGridViewAdapter(Context context,
			List<HomeProductQueryResults> homeProductQueryResults) {
		super();
		this.context = context;
		this.homeProductQueryResults = homeProductQueryResults;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return homeProductQueryResults == null ? 0 : homeProductQueryResults.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing parent with attachToRoot false applies the item root's layout_ attributes
			// against the grid without adding the view to it; the adapter view attaches it itself.
			convertView = inflater.inflate(R.layout.guess_you_like_item_new,parent,false);
			viewHolder.commodityImage = (ImageView) convertView.findViewById(R.id.product_pic_iv);
			viewHolder.commodityName = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.salesVolume = (TextView) convertView.findViewById(R.id.sales_tv);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price_tv);
			viewHolder.marketPrice = (TextView) convertView.findViewById(R.id.old_price_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/"+ homeProductQueryResults.get(position).getDefaultPic(),
				viewHolder.commodityImage,ImageLoadUtil.getOptions());
		viewHolder.marketPrice.setText(context.getResources().getString(R.string.commodity_price_backup,
											TextFormatUtils.doubleOFormat(homeProductQueryResults.get(position).getMarketPrice())));
		// setFlags replaces all flags on this Paint, so strike-through is left as the only flag
		// set, with no anti-alias flag.
		viewHolder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.commodityName.setText(homeProductQueryResults.get(position).getCommoName());
		viewHolder.salesVolume.setText(context.getResources().getString(R.string.month_sales_volume_unit,
						homeProductQueryResults.get(position).getSalesVolume()));
		viewHolder.price.setText(context.getResources().getString(R.string.commodity_price_backup,
						TextFormatUtils.doubleOFormat(homeProductQueryResults.get(position).getSellPrice())));
		// Added after binding, so a caller reading getImageViews sees views whose image load has
		// already been requested.
		imageViews.add(viewHolder.commodityImage);
		return convertView;
	}
	/**
	 * 获取已加载过的商品图片控件
	 */
	public List<ImageView> getImageViews() {
		// Returns the live field rather than a copy, so later binds keep appending to the list the
		// caller holds.
		return imageViews;
	}

	private static class ViewHolder {
		private ImageView commodityImage;
		private TextView commodityName;
		private TextView salesVolume;
		private TextView price;
		private TextView marketPrice;// 市场价
	}
}
