/*
 * Shows a paid order and a "guess you like" grid. onCreate reads the order from the
 * "mBundle"/"list" extra and lists its items with PaySuccessAdapter. It then sends the first
 * item's commodityNo to the server. The reply reaches mHandler, which fills likeBeans and the
 * grid; tapping a grid item opens DetailsActivity with that item's prodNo.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.CustomGridViewAdapter;
import com.dorvalix.tgou.activity.adpter.PaySuccessAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.bean.GuessYouLikeBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomGridView;
import com.dorvalix.tgou.custom.CustomListView;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 支付成功界面
 */
public class PaySuccessActivity extends BaseActivity{

	private ImageView home;
	private RelativeLayout return_iv;

	private ImageView bind_me;
	private TextView bindtv_tv;
	private LinearLayout zhifuBaoPay, weixPay;
	private CustomListView list_;
	private CustomGridView commoditys_by_condition_like_gv;

	private List<GuessYouLikeBean> likeBeans = new ArrayList<GuessYouLikeBean>();
	private GoPayBean orderDetails = new GoPayBean();
	private CustomGridViewAdapter gridViewAdapter;
	private ScrollView scrollView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must stay before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.pay_order_layout_success);

		/*************************************/
		/************* 初始化控件 **************/
		/*************************************/
		commoditys_by_condition_like_gv = (CustomGridView) findViewById(R.id.commoditys_by_condition_like_gv);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		return_iv = (RelativeLayout) findViewById(R.id.back);
		home = (ImageView) findViewById(R.id.home);
		list_ = (CustomListView) findViewById(R.id.list_);
		home.setOnClickListener(mListener);
		return_iv.setOnClickListener(mListener);

		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText(getResources().getString(R.string.title_pay_sucess));

		/*************************************/
		/********** 获取通过意图传递过来的值 ***********/
		/*************************************/
		Bundle bundle = getIntent().getBundleExtra("mBundle");
		// When the extra is absent, the list and the recommendations are skipped and the default
		// empty GoPayBean remains.
		if(bundle != null) {
			orderDetails = (GoPayBean) bundle.getSerializable("list");
			// Reads index 0, so the order must contain at least one item.
			String commodityName =  orderDetails.getOrderItemVos().getJSONObject(0).getString("prodName");
			list_.setAdapter(new PaySuccessAdapter(PaySuccessActivity.this , orderDetails));

			/***** 获取得到商品猜你喜欢 所需参数 *****/
			com.alibaba.fastjson.JSONArray array = orderDetails.getOrderItemVos();
			String commoNo = array.getJSONObject(0).getString("commodityNo");
			getCommoditysByConditionLike(commoNo);
		}

		// Resets the scroll position to the top after the order list adapter has been set.
		scrollView.scrollTo(0, 0);


		/*
		 *猜你喜欢商品点击监听
		 */
		commoditys_by_condition_like_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A tap before the recommendations arrive, or when the server returned an empty
				// list, does nothing; position indexes likeBeans.
				if(likeBeans != null && likeBeans.size() > 0) {

					Intent iIntent = new Intent();
					iIntent.setClass(PaySuccessActivity.this, DetailsActivity.class);
					Bundle iBundle = new Bundle();
					iBundle.putString("prodNo", likeBeans.get(position).getProdNo());
					iIntent.putExtras(iBundle);
					startActivity(iIntent);
				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initCompant() {

	}

	@SuppressLint("NewApi")
	private  Handler mHandler = new Handler() {
		@Override
		@SuppressLint("ResourceAsColor") 
		public void handleMessage(Message msg) {
			Boolean isSuccess;
			switch (msg.what) {
			case Constants.REQUEST_OK:
				// 获取猜你喜欢
				JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
				JSONArray bodyArray = jsonObject.getJSONArray("body");
				isSuccess = jsonObject.getBoolean("result");
				// likeBeans is replaced before the "result" flag is checked, so it holds the body
				// even when result is false.
				likeBeans = JSON.parseArray(bodyArray.toString(), GuessYouLikeBean.class);
				if (isSuccess) {
					// The adapter is created only on the first successful reply and is given the
					// likeBeans list of that moment.
					if (gridViewAdapter == null) {
						gridViewAdapter = new CustomGridViewAdapter(
								PaySuccessActivity.this, likeBeans);
						commoditys_by_condition_like_gv.setAdapter(gridViewAdapter);
					}
				}
				break;

			case Constants.REQUEST_OUT_TIME:
				MyApplication.showToast(PaySuccessActivity.this, getResources().getString(R.string.time_out));
				break;

			}
		}
	};

	private  View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();//返回
				break;
			case R.id.home:
				startActivity(new Intent(PaySuccessActivity.this, HomeActivity.class));
				//返回首页
				break;
			}
		}
	};


	/**
	 * 获取得到商品猜你喜欢
	 */
	private void getCommoditysByConditionLike(String commoNo) {
		// The first item's commodity number and the value 10 go to
		// RequestFactory.getCommoditysByConditionLike. The three-argument HttpPostThread passes no
		// explicit code.
		new Thread(new HttpPostThread(Constants.GET_COMMODITYS_CONDITION_URL,
				RequestFactory.getCommoditysByConditionLike(commoNo, 10), mHandler)).start();
	}

}
