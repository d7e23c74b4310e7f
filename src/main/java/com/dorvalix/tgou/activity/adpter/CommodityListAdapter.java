package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.bean.CommodityListBean;
import com.dorvalix.tgou.bean.CommodityListBySearchBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Backs one list from either of two sources. Field listType selects the source: 0 reads commodityList,
 * and any other value reads commodityBySearchList.
 */
public class CommodityListAdapter extends BaseAdapter {
	private List<CommodityListBean> commodityList;
	private List<CommodityListBySearchBean> commodityBySearchList;
	private LayoutInflater inflater;
	private Context context;
	private int listType = 0;

	public CommodityListAdapter(Context context,
			List<CommodityListBean> commodityList) {
		super();
		this.context = context;
		this.commodityList = commodityList;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * This constructor leaves commodityList null, so passing 0 as listType makes getCount report zero
	 * rows. Callers of this form must pass a non-zero listType.
	 */
	public CommodityListAdapter(Context context,
			List<CommodityListBySearchBean> commodityBySearchList, int listType) {
		super();
		this.context = context;
		this.commodityBySearchList = commodityBySearchList;
		this.listType = listType;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int count = 0;
		// Only the list chosen by listType is counted. If that list is null, the count is 0.
		if (listType == 0) {
			if (commodityList != null) {
				count = commodityList.size();
			}
		} else {
			if (commodityBySearchList != null) {
				count = commodityBySearchList.size();
			}
		}
		return count;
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
			// With a null root, the layout's own width and height attributes are not applied when
			// inflating.
			convertView = inflater.inflate(R.layout.commodity_fragment_list_item, null);
			viewHolder.commodityImage = (ImageView) convertView.findViewById(R.id.commodity_pic);
			viewHolder.commodityName = (TextView) convertView.findViewById(R.id.commodity_name_tv);
			viewHolder.salesVolume = (TextView) convertView.findViewById(R.id.sales_volume_tv);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// This pattern always prints at least one integer digit and exactly two decimals, e.g. 5
		// becomes "5.00" and 12.3 becomes "12.30".
		DecimalFormat df = new DecimalFormat("######0.00");
		if (listType == 0) {
			viewHolder.commodityName.setText(commodityList.get(position).getCommoName());
			viewHolder.salesVolume.setText(context.getResources().getString(R.string.month_sales_volume,commodityList.get(position).getSalesVolume(),"件"));
			viewHolder.price.setText(context.getResources().getString(R.string.commodity_price_backup,df.format(commodityList.get(position).getSellPrice())));
			String defaultPic = commodityList.get(position).getDefaultPic();
			// When there is no picture name, the image load is skipped and the row is cleared, so a
			// recycled row drops the image it showed before.
			if (defaultPic!=null) {
				ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/" + commodityList.get(position).getDefaultPic(),
						viewHolder.commodityImage,ImageLoadUtil.getOptions());
			} else {
				ImageLoader.getInstance().displayImage(null, viewHolder.commodityImage, ImageLoadUtil.getOptions());
			}
		} else {
			viewHolder.commodityName.setText(commodityBySearchList.get(position).getTitle());
			viewHolder.salesVolume.setText(context.getResources().getString(R.string.month_sales_volume,commodityBySearchList.get(position).getSalesVolume(),"件"));
			viewHolder.price.setText(context.getResources().getString(R.string.commodity_price_backup,
							df.format(commodityBySearchList.get(position).getPrice())));
			ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/"+ commodityBySearchList.get(position).getProdPicUrl(),
					viewHolder.commodityImage,ImageLoadUtil.getOptions());
		}
		return convertView;
	}
	private class ViewHolder {
		private ImageView commodityImage;
		private TextView commodityName;
		private TextView salesVolume;
		private TextView price;
	}
}
