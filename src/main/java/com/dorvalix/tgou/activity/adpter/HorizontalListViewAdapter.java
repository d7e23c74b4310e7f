/*
 * Binds HomeProductQueryResults entries to items of a horizontal list, showing the product name,
 * formatted sell price and picture. View lookups are cached in a holder stored as each item's tag.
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
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.activity.utils.TextFormatUtils;
import com.dorvalix.tgou.bean.HomeProductQueryResults;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<HomeProductQueryResults> homeProductQueryResults;

	public HorizontalListViewAdapter(Context context,
			List<HomeProductQueryResults> homeProductQueryResults) {
		mContext = context;
		this.homeProductQueryResults = homeProductQueryResults;
		// Fetching the inflater service from the context gives the same inflater that
		// LayoutInflater.from would.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return homeProductQueryResults == null ? 0
				: homeProductQueryResults.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the bean. getItemId likewise uses the position as
		// the id, so an id follows the slot rather than the product if the list is reordered.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null root means the item layout root's own layout_ attributes are not applied as
			// layout params.
			convertView = mInflater.inflate(
					R.layout.horizontal_list_view_item, null);
			holder.product_name_tv = (TextView) convertView
					.findViewById(R.id.product_name_tv);
			holder.product_price_tv = (TextView) convertView
					.findViewById(R.id.product_price_tv);
			holder.product_iv = (ImageView) convertView
					.findViewById(R.id.product_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name comes from getProdName, while the home grid adapter reads getCommoName from the
		// same bean type.
		holder.product_name_tv.setText(homeProductQueryResults.get(position)
				.getProdName());
		holder.product_price_tv.setText(mContext.getResources().getString(
				R.string.commodity_price_backup,
				TextFormatUtils.doubleOFormat(homeProductQueryResults.get(
						position).getSellPrice())));
		// The URL is the image base, a slash and the picture name, loaded with the shared display
		// options from ImageLoadUtil.
		ImageLoader.getInstance().displayImage(
				Constants.IMAGE_URL + "/"
						+ homeProductQueryResults.get(position)
								.getDefaultPic(), holder.product_iv,
				ImageLoadUtil.getOptions());
		return convertView;
	}

	private static class ViewHolder {
		private ImageView product_iv;
		private TextView product_name_tv;
		private TextView product_price_tv;
	}
}
