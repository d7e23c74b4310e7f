/*
 * Binds a list of GuessYouLikeBean entries to grid cells, one cell per entry. Each inflated cell
 * keeps a holder in its tag, so recycled cells skip the view lookups. getView loads the picture
 * through the shared ImageLoader, fills the name, monthly sales and price from resource format
 * strings, and sets strike-through on the old-price view.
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
import com.dorvalix.tgou.bean.GuessYouLikeBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CustomGridViewAdapter extends BaseAdapter {
	private List<GuessYouLikeBean> likeBeans;
	private LayoutInflater inflater;
	private Context context;

	public CustomGridViewAdapter(Context context,
			List<GuessYouLikeBean> likeBeans) {
		super();
		this.context = context;
		this.likeBeans = likeBeans;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero cells, so getView is not asked for any position in it.
		return likeBeans == null ? 0 : likeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// No row object is exposed here; code that needs the bean must index the list it passed to
		// the constructor.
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
			// Inflating with a null root means the layout root's own layout_ attributes are not
			// turned into layout params.
			convertView = inflater.inflate(R.layout.guess_you_like_item_new,null);
			viewHolder.commodityImage = (ImageView) convertView.findViewById(R.id.product_pic_iv);
			viewHolder.commodityName = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.salesVolume = (TextView) convertView.findViewById(R.id.sales_tv);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price_tv);
			viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.old_price_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/"+ likeBeans.get(position).getDefaultPic(),
			viewHolder.commodityImage,ImageLoadUtil.getOptions());
		viewHolder.commodityName.setText(likeBeans.get(position).getProdName());
		viewHolder.salesVolume.setText(context.getResources().getString(R.string.month_sales_volume_unit,likeBeans.get(position).getVolume()));
		viewHolder.price.setText(context.getResources().getString(R.string.commodity_price_backup,
						TextFormatUtils.doubleOFormat(likeBeans.get(position).getProdPrice())));
		// setFlags replaces this Paint's whole flag set with strike-through plus anti-alias, so
		// any other paint flags are cleared. It runs on every bind, so recycled cells get the same
		// flags.
		viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加删除线
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView commodityImage;
		private TextView commodityName;
		private TextView salesVolume;
		private TextView price;
		private TextView oldPrice;//市场价
	}
}
