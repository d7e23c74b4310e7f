/*
 * Fills grid cells from CommodityListBean items. Each cell shows a picture loaded through
 * Universal Image Loader, the product name, monthly sales, and the selling and market prices
 * formatted by TextFormatUtils. Cells are inflated from guess_you_like_item_new once and then
 * reused through a ViewHolder stored as the view tag. Every field is rebound on each call, so a
 * recycled cell never keeps the previous product's data.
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
import com.dorvalix.tgou.bean.CommodityListBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Filename:	ClassifyGridviewAdapter.java
 * Description: 分类GridView适配器
 */
public class ClassifyGridviewAdapter extends BaseAdapter {
	
	private boolean footerViewEnable = true;
	private TextView footerView;
	private Context context;
	private List<CommodityListBean> commodityList;
	private LayoutInflater inflater;
	
	public ClassifyGridviewAdapter(Context context, List<CommodityListBean> commodityList) {
		this.context = context;
		this.commodityList = commodityList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return commodityList == null ? 0 : commodityList.size();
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
			convertView = inflater.inflate(R.layout.guess_you_like_item_new, null);
			viewHolder.commodityImage = (ImageView) convertView.findViewById(R.id.product_pic_iv);
			viewHolder.commodityName = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.salesVolume = (TextView) convertView.findViewById(R.id.sales_tv);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price_tv);
			viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.old_price_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image URL is IMAGE_URL, a slash, then the bean's default picture path; display
		// options come from ImageLoadUtil.
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/" + commodityList.get(position).getDefaultPic(), viewHolder.commodityImage, ImageLoadUtil.getOptions());
		viewHolder.commodityName.setText(commodityList.get(position).getProdName());
		// month_sales_unit is a format string whose placeholder takes the sales volume.
		viewHolder.salesVolume.setText(context.getResources().getString(R.string.month_sales_unit, commodityList.get(position).getSalesVolume()));
		// Selling and market prices use the same commodity_price_backup format after doubleOFormat
		// turns each number into text.
		viewHolder.price.setText(context.getResources().getString(R.string.commodity_price_backup, TextFormatUtils.doubleOFormat(commodityList.get(position).getSellPrice())));
		// setFlags replaces the paint's existing flags with strike-through plus anti-aliasing,
		// drawing the market price as a crossed-out old price. It runs on every bind, so recycled
		// cells get it as well.
		viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		viewHolder.oldPrice.setText(context.getResources().getString(R.string.commodity_price_backup, TextFormatUtils.doubleOFormat(commodityList.get(position).getMarketPrice())));
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView commodityImage;
		private TextView commodityName;
		private TextView salesVolume;
		private TextView price;
		private TextView oldPrice;
	}

}
