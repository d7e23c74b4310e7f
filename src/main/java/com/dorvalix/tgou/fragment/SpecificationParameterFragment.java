/*
 * Builds a column of product images from the "warrantyInfo" argument, a '#'-separated list of
 * image paths. Each path is joined to Constants.IMAGE_URL and gets its own ImageView in
 * image_text_ll. Universal Image Loader then fetches the bitmap, and the view is sized to the
 * screen width with its height set from the image's aspect ratio. When the argument is null or
 * empty, the commo_pic_lv text is shown instead.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class SpecificationParameterFragment extends BaseFragment implements View.OnClickListener{
		
	private View contactsLayout;
	private List<String> picListUrl;
	private TextView commo_pic_lv;
	private String warrantyInfo;
	/**
	 * Replaced by the split result before any read, so its initial size of 50 puts no limit on the
	 * number of images.
	 */
	private String [] warrantyInfos = new String[50];

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contactsLayout = inflater.inflate(R.layout.specification_parameter_fragment, container, false);
		return contactsLayout;
	}
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
		warrantyInfo = getArguments().getString("warrantyInfo");
		
		commo_pic_lv=(TextView) contactsLayout.findViewById(R.id.commo_pic_lv);
		if(warrantyInfo != null && !warrantyInfo.isEmpty()){
			// String.split drops trailing empty strings: "a.jpg#b.jpg" gives two paths, and
			// "a.jpg#" gives one.
			warrantyInfos = warrantyInfo.split("#");
			LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.image_text_ll);
			
			 // 屏幕宽度，图片按此宽度等比缩放
	        DisplayMetrics displaysMetrics = new DisplayMetrics();
	        context.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
	        // Final so the load listeners can read it; each loaded image takes this full pixel
	        // width.
	        final int width = displaysMetrics.widthPixels;
	        
	        final LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.MATCH_PARENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT
	        );
	        
			for(int i=0; i<warrantyInfos.length; i++){
				String url = Constants.IMAGE_URL + "/" + warrantyInfos[i];
				final ImageView imageView = new ImageView(context);
				// The copy constructor gives each ImageView its own params, so resizing one view
				// later leaves the others unchanged.
				imageView.setLayoutParams(new LinearLayout.LayoutParams(params_ll));
				// Views are added before loading starts, so images keep the order of the string
				// even when their loads finish out of order.
				linearLayout.addView(imageView);
				ImageLoader.getInstance().loadImage(url, ImageLoadUtil.getRawOptions(), new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) imageView.getLayoutParams();
		                params.width = width;
		                int w = loadedImage.getWidth();
		                int h = loadedImage.getHeight();
		                // Keeps the image's aspect ratio with integer division: on a 1080-pixel
		                // screen a 750×1500 image gets a height of 1080 * 1500 / 750 = 2160.
		                params.height = params.width * h / w;
		                
		                // The view already matches the bitmap's ratio, so CENTER_CROP fills it and
		                // cuts off at most a rounding pixel.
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

	@Override
	protected void initData() {
	}

	@SuppressLint("NewApi")
	@Override
	protected void initCompant() {
	}
	
	/**
	 * REQUEST_OK replies are parsed as JSON and logged under the tag "devuser"; REQUEST_OUT_TIME
	 * shows the time_out string as a toast.
	 */
	@SuppressLint("NewApi")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
				Log.d("devuser", "jsonObject = " + jsonObject);
				Boolean isSuccess = jsonObject.getBoolean("result");
				JSONObject bodyObject = jsonObject.getJSONObject("body");
				
				if (bodyObject != null) {
					if(isSuccess){
						
					}
				}
			break;
			case Constants.REQUEST_OUT_TIME:
				//超时处理分支
				MyApplication.showToast(getActivity(),getResources().getString(R.string.time_out));
			break;
			default:
				break;
			}
		}	
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rtl_salas:
			// Opens DetailsActivity without a product number bundle.
			setIntentTo(context, DetailsActivity.class, false, context);
			break;
		}
	}

}
