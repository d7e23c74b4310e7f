/*
 * Shows the member's login name and QR code image. onCreate first loads the image from the path
 * already stored in SharePreferenceUtil, then asks the server for the current path. On a
 * successful reply, mHandler stores the new path and loads the image again, so the stored code
 * appears at once and is replaced once the server answers.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 二维码展示界面
 */

public class CodeActivity extends Activity {
	
	private ImageView ivView;
	private TextView myname;
	private ImageView return_iv;
	private SharePreferenceUtil util;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.code_zxing);
		
		// Must be created before getZxingPath and the image load, since both read the member
		// number or the stored path from it.
		util = new SharePreferenceUtil(this);
		return_iv = (ImageView) findViewById(R.id.back);
		myname = (TextView) findViewById(R.id.myname);
		return_iv.setOnClickListener(mListener);
		myname.setText(util.getLoginName());
		ivView = (ImageView) findViewById(R.id.iv_code);
		getZxingPath();
		// The image URL is Constants.IMAGE_URL followed by the stored path, and the bitmap is set
		// in the completion callback rather than bound to the view.
		ImageLoader.getInstance().loadImage(Constants.IMAGE_URL+util.getQrCode(),  ImageLoadUtil.getOptions(), new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				ivView.setImageBitmap(loadedImage);
			}
		});
	}
	/**
	 * 获取二维码下载地址处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.DOWNLOAD_QCODE:
				// A failure reply keeps the code already shown and stored.
				JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
				if (!jsonObject.getBooleanValue("result")) {
					break;
				}
				JSONObject body = jsonObject.getJSONObject("body");
				String path = body.getString("path");
				// Saved so that the next visit shows this code before the server replies.
				util.setQrCode(path);
				ImageLoader.getInstance().loadImage(Constants.IMAGE_URL+util.getQrCode(),  ImageLoadUtil.getOptions(), new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						ivView.setImageBitmap(loadedImage);
					}
				});
				break;
			}
		}
	};
	/**
	 * 点击事件处理
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.home:
				startActivity(new Intent(CodeActivity.this, HomeActivity.class));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Posts the member number to Constants.DOWNLOAD_ZXING on a new thread; the reply arrives at
	 * mHandler as Constants.DOWNLOAD_QCODE.
	 */
	public void getZxingPath(){
		HttpPostThread postThread = new HttpPostThread(Constants.DOWNLOAD_ZXING, RequestFactory.download_qcode(util.getMemberNo()), mHandler, Constants.DOWNLOAD_QCODE);
		Thread downloadThread = new Thread(postThread);
		downloadThread.start();
	}

}
