/*
 * Success screen after a rating is submitted. It shows an amount derived from the "feeTotal" extra
 * and a grid of suggested products. onCreate starts a background HttpPostThread to
 * Constants.GET_COMMODITYS_CONDITION_URL for products related to "commoNo". mHandler parses the
 * reply into likeBeans and binds it to the grid, or hides the grid's title when the list is empty
 * or the result is false. Tapping a grid item opens DetailsActivity with that item's prodNo.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.CustomGridViewAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.GuessYouLikeBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 评分成功
 * 
 */
public class EvaluateCompleteActivity extends Activity {
	private TextView gettdou;
	/**
	 * Falls back to 0 when the extra is missing, which makes the shown amount "0".
	 */
	private Double feeTotal;
	private RelativeLayout return_iv;
	private ImageView home, bind_me;
	private TextView bindtv_tv;
	private ScrollView scrollView;
	private CustomGridView commoditys_by_condition_like_gv;
	/**
	 * The click listener indexes into this list by grid position, and the handler replaces it with
	 * the parsed reply.
	 */
	private List<GuessYouLikeBean> likeBeans = new ArrayList<GuessYouLikeBean>();
	private String commoNo = "";
	private RelativeLayout mRlEvluatendLikeTitle;
	private CustomGridViewAdapter gridViewAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.evaluated_success);
		Intent intent = this.getIntent();
		feeTotal = intent.getDoubleExtra("feeTotal", 0);
		commoNo = intent.getStringExtra("commoNo");
		mRlEvluatendLikeTitle = (RelativeLayout) findViewById(R.id.rl_evluatend_like_title);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		commoditys_by_condition_like_gv = (CustomGridView) findViewById(R.id.commoditys_by_condition_like_gv);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		gettdou = (TextView) findViewById(R.id.gettdou);
		home = (ImageView) findViewById(R.id.home);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText(getResources()
				.getString(R.string.evluatend_sucess));
		// The pattern has no decimal places, and DecimalFormat rounds half-even by default:
		// feeTotal 25 gives 12.5, shown as "12", while 27 gives 13.5, shown as "14".
		DecimalFormat df = new DecimalFormat("######0");
		gettdou.setText(getResources().getString(R.string.getttou,
				df.format(feeTotal / 2.00)));
		// Puts the view at the top so the amount is visible first.
		scrollView.scrollTo(0, 0);
		return_iv.setOnClickListener(mListener);
		home.setOnClickListener(mListener);

		getCommoditysByConditionLike();
		commoditys_by_condition_like_gv
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Guards taps made before any list has arrived.
						if (likeBeans != null && likeBeans.size() > 0) {
							Intent iIntent = new Intent();
							iIntent.setClass(EvaluateCompleteActivity.this,
									DetailsActivity.class);
							Bundle iBundle = new Bundle();
							iBundle.putString("prodNo", likeBeans
									.get(position).getProdNo());
							iIntent.putExtras(iBundle);
							startActivity(iIntent);
						}
					}
				});
	}

	/**
	 * 加载猜你喜欢
	 */
	private void getCommoditysByConditionLike() {
		// 猜你喜欢
		HttpPostThread getCThread = new HttpPostThread(
				Constants.GET_COMMODITYS_CONDITION_URL,
				RequestFactory.getCommoditysByConditionLike(null, commoNo, 6),
				mHandler);
		Thread gThread = new Thread(getCThread);
		gThread.start();
	}

	private OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.back:
				finish();
				break;
			case R.id.home:
				Intent mIntent0 = new Intent(EvaluateCompleteActivity.this,
						HomeActivity.class);
				Bundle bundle2 = new Bundle();
				// FragNo 1 inside "bundle2" tells HomeActivity which fragment to show.
				bundle2.putInt("FragNo", 1);
				mIntent0.putExtra("bundle2", bundle2);
				// This screen is not finished, so back from home returns here.
				startActivity(mIntent0);
				break;
			}
		}

	};
	/**
	 * 接受服务器返回来的结果
	 */
	@SuppressLint("NewApi")
	private Handler mHandler = new Handler() {

		// Runs on the main thread because the Handler was created there, which allows the view
		// changes below.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case Constants.REQUEST_OUT_TIME:
				// On timeout the grid stays empty and its title stays visible.
				MyApplication.showToast(EvaluateCompleteActivity.this,
						getResources().getString(R.string.time_out));
				break;
			case Constants.REQUEST_OK: // 猜你喜欢加载成功
				JSONObject jsonObject = JSONObject
						.fromObject(msg.obj.toString());
				Boolean isSuccess = jsonObject.getBoolean("result");
				if (isSuccess) {
					JSONArray bodyArray = jsonObject.getJSONArray("body");
					// fastjson turns the body array into beans, which replaces the initial empty
					// list.
					likeBeans = JSON.parseArray(bodyArray.toString(),
							GuessYouLikeBean.class);
					if (likeBeans.size() == 0) {
						mRlEvluatendLikeTitle.setVisibility(View.GONE);
					} else {
						// The adapter is created only on the first non-empty reply and is given
						// the list as it was at that moment.
						if(gridViewAdapter==null){
							gridViewAdapter = new CustomGridViewAdapter(EvaluateCompleteActivity.this,likeBeans);
							commoditys_by_condition_like_gv.setAdapter(gridViewAdapter);
						}
					}
				} else {
					mRlEvluatendLikeTitle.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
}
