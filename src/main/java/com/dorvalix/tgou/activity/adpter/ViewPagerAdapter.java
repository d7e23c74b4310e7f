/*
 * Feeds a ViewPager of banner images, one per HomeAppIndexActivityVosBean. Each image is loaded
 * from the image server, and a tap opens a screen chosen by the banner's link type. The ImageViews
 * are created once in the constructor and reused: instantiateItem adds the cached view for a
 * position and destroyItem removes it again.
 */
package com.dorvalix.tgou.activity.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.SpecialTitleActivity;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.bean.HomeAppIndexActivityVosBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter
{
	private List<ImageView> mViews;
	private List<Integer> mDatas;
	private Context mContext;
	/**
	 * Holds the view last handled by instantiateItem or destroyItem, and each of them sets it
	 * before use.
	 */
	private ImageView mImageView;
	private Intent mIntent=new Intent();

	private Bundle mBundle=new Bundle();
	private List<HomeAppIndexActivityVosBean> appIndexActivityVosBeans;

	public ViewPagerAdapter(Context context, 
			List<HomeAppIndexActivityVosBean> appIndexActivityVosBeans)
	{
		this.mContext = context;
		mViews = new ArrayList<ImageView>();
		this.appIndexActivityVosBeans=appIndexActivityVosBeans;
		// The page count is fixed here because one view is created per bean. The bean list must
		// keep this size for positions to stay within mViews.
		int size = getCount();
		for (int i = 0; i < size; i++)
		{
			ImageView iv = new ImageView(context);

			mViews.add(iv);
		}
	}

	@Override
	public int getCount()
	{
		return appIndexActivityVosBeans == null ? 0 : appIndexActivityVosBeans.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Pages are the ImageViews themselves, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container,final int position)
	{
		mImageView = mViews.get(position);
		mImageView.setAdjustViewBounds(true);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The image URL joins the base directly to the bean's path with no slash added, and the
		// options come from ImageLoadUtil.
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL+appIndexActivityVosBeans.get(position).getImageUrl(),
				mImageView,ImageLoadUtil.getOptions());
		// A new listener is set on each instantiation, replacing the one from an earlier visit to
		// this position.
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				// hrefType 1 opens the product details, 4 opens the special topic page
				int type=appIndexActivityVosBeans.get(position).getHrefType();
				// A fresh intent and bundle are built per tap. The href goes under key prodNo for
				// the details screen and imageHref for the topic screen, while types 2 and 3 and
				// any other value do nothing.
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				if(type==1){
					intent.setClass(mContext, DetailsActivity.class);
					bundle.putString("prodNo", appIndexActivityVosBeans.get(position).getImageHref());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else if(type==2||type==3){

				}else if(type==4){
					intent.setClass(mContext, SpecialTitleActivity.class);
					bundle.putString("imageHref", appIndexActivityVosBeans.get(position).getImageHref());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}

			}
		});
		((ViewPager) container).addView(mImageView, 0);
		// Returned as the page key that isViewFromObject compares against, after the view was
		// inserted at index 0 of the pager.
		return mImageView;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		// Removes the cached view for the position without discarding it, so it can be added again
		// when the page returns.
		mImageView = mViews.get(position);
		((ViewPager) container).removeView(mImageView);
	}


}
