/*
 * ViewPager adapter for the product-detail image gallery. Each page is a new ImageView filled by
 * ImageLoader from one CommodityDetailPicBean. Pages are created and removed as the pager asks,
 * with no recycling, and the page view itself serves as the key object.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.bean.CommodityDetailPicBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品详情页顶部图片，每张图片一页。
 */
public class DetailViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<CommodityDetailPicBean> mList;

	public DetailViewPagerAdapter(Context context, List<CommodityDetailPicBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		// FIT_XY stretches each image to the page and does not keep its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Here a "/" is inserted between IMAGE_URL and picUrl, unlike the profile screens, which
		// join the two directly.
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/" + mList.get(position).getPicUrl(),
				imageView, ImageLoadUtil.getOptions());
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object is the ImageView that instantiateItem added, so it can be removed
		// directly.
		container.removeView((View) object);
	}
}
