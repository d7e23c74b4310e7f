/*
 * Shows a product description as a column of images. The description argument is a '#'-separated
 * list of image paths, and each path becomes an ImageView under image_text_ll that is stretched to
 * the screen width once its picture loads. A missing or empty description shows the commo_pic_lv
 * text instead. A click on rtl_salas opens DetailsActivity, and mHandler shows a toast on a
 * request timeout.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
 * 产品详情
 */
public class ProductsIntroductionFragment extends BaseFragment implements View.OnClickListener {

	private View contactsLayout;
	private TextView commo_pic_lv;
	private List<String> picListUrl;

	private String description;
	private String[] descriptions = new String[50];

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contactsLayout = inflater.inflate(
				R.layout.products_introduction_fragment, container, false);

		return contactsLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		description = getArguments().getString("description");

		commo_pic_lv = (TextView) contactsLayout
				.findViewById(R.id.commo_pic_lv);
		if (description != null && !description.isEmpty()) {
			// Example: "a.jpg#b.jpg" gives two entries, and so two images in that order, each
			// fetched from IMAGE_URL plus "/" plus the entry.
			descriptions = description.split("#");
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.image_text_ll);
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Screen width in pixels, used as the display width of every image.
			int width = dm.widthPixels;

			// A single wrap-content template. Each ImageView gets its own copy, so resizing one
			// view after its picture loads leaves the others unchanged.
			android.widget.LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			for (int i = 0; i < descriptions.length; i++) {

				String imageUrl = Constants.IMAGE_URL + "/"
						+ descriptions[i];

				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(linearParams));
				// Each view is added before its picture loads, so the images keep the
				// description's order whatever order the downloads finish in.
				layout.addView(imageView);
				ImageLoader
						.getInstance()
						.loadImage(
								imageUrl,
								ImageLoadUtil.getRawOptions(),
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										// This changes the view's own params object in place.
										android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) imageView
												.getLayoutParams();
										lp.width = width;
										int w = loadedImage.getWidth();
										int h = loadedImage.getHeight();
										// The height keeps the picture's aspect ratio at the new
										// width, using integer division: a 600 by 400 picture on a
										// 1080-pixel screen gets 1080 * 400 / 600 = 720.
										lp.height = lp.width * h / w;
										// 设置ScaleType
										imageView
												.setScaleType(ImageView.ScaleType.CENTER_CROP);
										// 在imageView中显示图片
										imageView.setImageBitmap(loadedImage);
									}
								});
			}

		} else {
			// With no description there are no images, so the text view in the layout is shown in
			// their place.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rtl_salas:
			// Opens DetailsActivity without a bundle.
			setIntentTo(context, DetailsActivity.class, false, context);
			break;
		default:
			break;
		}
	}
	@SuppressLint("NewApi")
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求超时
			case Constants.REQUEST_OUT_TIME:
				// A timeout only shows the time_out toast.
				MyApplication.showToast(getActivity(), getResources()
						.getString(R.string.time_out));
				break;
			case Constants.REQUEST_OK:
				JSONObject jsonObject = JSONObject
						.fromObject(msg.obj.toString());
				Boolean isSuccess = jsonObject.getBoolean("result");
				JSONObject bodyObject = jsonObject.getJSONObject("body");
				if (bodyObject != null) {
					if (isSuccess) {

					}
				}

				break;
			default:
				break;
			}
		}
	};
}
