/*
 * Shows a column of images from a "#"-separated string of image paths passed in the fragment
 * arguments under "packageInfo". onViewCreated adds one ImageView per path to image_text_ll and
 * loads each image with Universal Image Loader, sizing the view only once its bitmap arrives. When
 * the string is missing or empty it reveals the commo_pic_lv text instead. A Handler shows a toast
 * on timeout and parses other replies, and a click on rtl_salas opens DetailsActivity.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import net.sf.json.JSONObject;

/**
 * @ClassName: PackagingAfterSaleFragment
 * @Description: <包装后售后界面>
 */
public class PackagingAfterSaleFragment extends BaseFragment implements
		View.OnClickListener {

	private View contactsLayout;
	// 数据
	private List<String> picListUrl;
	/** 商品信息图片 */
	private String packageInfo;
	/** 商品信息图片集合 */
	private String[] packageInfos = new String[50];

	/** 控件 */
	private TextView commo_pic_lv;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.packaging_after_sale_fragment,
				container, false);
		return contactsLayout;
	}


	@Override
	protected void initData() {
	}

	@SuppressLint("NewApi")
	@Override
	protected void initCompant() {
	}

	@Override
	public void  onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		
		// getArguments must return a bundle here, so the fragment has to be created with arguments
		// set; a missing key gives null and takes the else branch.
		packageInfo = getArguments().getString("packageInfo");
		commo_pic_lv=(TextView)contactsLayout.findViewById(R.id.commo_pic_lv);
		if (packageInfo != null && !packageInfo.isEmpty()) {
			// For "a.jpg#b.jpg" this gives two paths; String.split drops trailing empty pieces, so
			// "a.jpg#" also gives one, but a leading "#" yields an empty first piece and a URL
			// ending in "/".
			packageInfos = packageInfo.split("#");
			 LinearLayout imageTextLayout = (LinearLayout) view.findViewById(R.id.image_text_ll);
			 
			// 图片资源
			 DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Final so the load callbacks, which run after this method returns, can size each view
			// to the screen width.
			final int width = dm.widthPixels;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			for(int i = 0 ;i < packageInfos.length ; i++){
				String imageUrl=Constants.IMAGE_URL + "/"+packageInfos[i];
				final ImageView imageView=new ImageView(context);
				// Each view gets its own copy of params, so resizing one in the callback does not
				// change the others.
				imageView.setLayoutParams(new LinearLayout.LayoutParams(params));
				imageTextLayout.addView(imageView);
				 ImageLoader.getInstance().loadImage(imageUrl,ImageLoadUtil.getRawOptions(),new SimpleImageLoadingListener() {
	                    @Override
	                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                        super.onLoadingComplete(imageUri, view, loadedImage);
	                        // Scale the image to the screen width, keeping its aspect ratio
	                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
	                        params.width = width;
	                        int w = loadedImage.getWidth();
	                        int h = loadedImage.getHeight();
	                        // Height keeps the bitmap's aspect ratio with integer division: on a
	                        // 1080-pixel-wide screen a 540x300 image gets 1080 * 300 / 540 = 600.
	                        params.height = params.width * h / w;
	                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	                        imageView.setImageBitmap(loadedImage);
	                    }
	                });		
			}
			
			
		}else{
			 commo_pic_lv.setVisibility(View.VISIBLE);
		}
		
		
	}
	

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
	}
	
	

	@SuppressLint("NewApi")
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// A timeout only shows the time_out toast.
			case Constants.REQUEST_OUT_TIME:
				MyApplication.showToast(getActivity(), getResources().getString(
						R.string.time_out));
				break;
			case Constants.REQUEST_OK:
				// The reply is parsed and logged, and its result flag and body object are read,
				// but neither branch changes the view.
				JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
				Log.d("pkgdev", "jsonObject = " + jsonObject);
				Boolean isSuccess = jsonObject.getBoolean("result");
				JSONObject bodyObject = jsonObject.getJSONObject("body");
				if(bodyObject!=null){
					if (isSuccess) {
					}else {
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// rtl_salas is the only view id with an action; any other click is ignored.
		case R.id.rtl_salas:
		  	setIntentTo(context, DetailsActivity.class, false, context);
			break;
		default:
			break;
		}
	}
}
