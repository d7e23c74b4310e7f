/*
 * Shows a grid of suggested goods after a review has been saved. onCreate sets up the window and
 * views, then fires one request for commodities of a fixed brand. mHandler turns a successful JSON
 * reply into GuessYouLikeBean objects and binds them to the grid, while a timeout only shows a
 * toast.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.CustomGridViewAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.GuessYouLikeBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/******
 * 评价成功后跳转的页面
 *
 ********/
public class EvluatendActivity extends Activity {
	private RelativeLayout return_iv;
	private CustomGridView commoditys_by_condition_like_gv;
	private CustomGridViewAdapter gridViewAdapter;
	private List<GuessYouLikeBean> likeBeans = new ArrayList<GuessYouLikeBean>();
	private ScrollView scrollView;
	/**
	 * Fixed brand number sent with the suggestion request.
	 */
	private String brandNo = "00000036";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluated_success);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		commoditys_by_condition_like_gv = (CustomGridView) findViewById(R.id.commoditys_by_condition_like_gv);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// Puts the scroll view at its top so the page opens at its beginning.
		scrollView.smoothScrollTo(0, 0);
		return_iv.setOnClickListener(mListener);
		getCommoditysByConditionLike();
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			finish();			
		}
	};
	
	/******
	 * 获取猜你喜欢的商品
	 * 
	 *******/
	private void getCommoditysByConditionLike() {
		// Sent once, from onCreate, on a separate thread; the reply comes back through mHandler.
		new Thread(new HttpPostThread(Constants.GET_COMMODITYS_CONDITION_URL, RequestFactory.getCommoditysByConditionLike(brandNo, null, 10), mHandler)).start();
	}
	
	@SuppressLint("NewApi")
	private Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
				// Only a successful reply carries "body" as a JSON array; a failure fills nothing.
				if (jsonObject.getBoolean("result")) {
					JSONArray bodyArray = jsonObject.getJSONArray("body");
					// fastjson maps each element of the body array to a GuessYouLikeBean.
					likeBeans = JSON.parseArray(bodyArray.toString(), GuessYouLikeBean.class);
					// The adapter is built on the first successful reply. Since only one request
					// is sent per screen, this branch normally runs once.
					if (gridViewAdapter == null) {
						gridViewAdapter = new CustomGridViewAdapter(EvluatendActivity.this, likeBeans);
						commoditys_by_condition_like_gv.setAdapter(gridViewAdapter);
					}
				}
				break;
			case Constants.REQUEST_OUT_TIME:
				MyApplication.showToast(EvluatendActivity.this, getResources().getString(R.string.time_out));
				break;
			}
		}
	};
}
