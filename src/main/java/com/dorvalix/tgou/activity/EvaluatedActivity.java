/*
 * Lets the user rate and review a purchased order, then submits the review and moves on once the
 * server accepts it. onCreate takes the order from the "mBundle" extra, shows its items, and keeps
 * the order's identifiers and its first item's identifiers in fields. A tap on the release button
 * reads the text, the three star ratings and the anonymity box, and hands them to submitComment.
 * That method posts the request on a new thread, and mHandler receives the reply on the main
 * thread: it opens the completion screen on success and shows a toast otherwise.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.CommentAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomListView;

import net.sf.json.JSONObject;

public class EvaluatedActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout return_iv;
	private ImageView home;
	private CustomListView customListView;
	private Button mButton, mCommentButton;
	private RatingBar answer_a_description_rb, wuliu_service_rb, delivery_speed_rb;
	private CheckBox mCheckBox;
	private EditText comment_et;
	/**
	 * Filled in onCreate from the passed order. They stay null when no "mBundle" extra arrives,
	 * and are read again when building the request and the follow-up screen.
	 */
	private String memberNo, orderNo, prodNo, prodName, buyTimeString, commoNo;
	private Double feeTotal;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		SharePreferenceUtil util = new SharePreferenceUtil(this);
		customListView = (CustomListView) findViewById(R.id.list_pic);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		home = (ImageView) findViewById(R.id.home);
		mCommentButton = (Button) findViewById(R.id.release_comment_btn);
		comment_et = (EditText) findViewById(R.id.comment_et);
		answer_a_description_rb = (RatingBar) findViewById(R.id.answer_a_description_rb);
		wuliu_service_rb = (RatingBar) findViewById(R.id.wuliu_service_rb);
		delivery_speed_rb = (RatingBar) findViewById(R.id.delivery_speed_rb);
		mCheckBox = (CheckBox) findViewById(R.id.choose_cb);
		return_iv.setOnClickListener(this);
		mCommentButton.setOnClickListener(this);
		return_iv.setOnClickListener(this);
		home.setVisibility(View.GONE);
		    Bundle mBundle = getIntent().getBundleExtra("mBundle");
		    if (mBundle != null) {
		    	GoPayBean goPayBean = (GoPayBean) mBundle.getSerializable("list");
		   		CommentAdapter adapter = new CommentAdapter(EvaluatedActivity.this, goPayBean);
		   		customListView.setAdapter(adapter);
		   		memberNo = util.getMemberNo();
		   		orderNo = goPayBean.getOrderNo();
		   		feeTotal = goPayBean.getFeeTotal();
		   		buyTimeString = goPayBean.getCreateTime();
		   		// Only the first order item supplies the commodity and product fields, so an order
		   		// with several items is reviewed under its first item's identifiers.
		   		JSONArray jsonArray = goPayBean.getOrderItemVos();
		   		commoNo = jsonArray.getJSONObject(0).getString("commodityNo");
				prodNo = jsonArray.getJSONObject(0).getString("prodNo");
				prodName = jsonArray.getJSONObject(0).getString("prodName");
		    }
	}
	
	private void init() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.release_comment_btn:
			if (comment_et.getText() != null) {
				String commentContent = comment_et.getText().toString();
				// The cast drops any fraction, so a rating of 3.5 stars is sent as 3.
				int descriptionStars = (int) answer_a_description_rb.getRating();
				int serviceStars = (int) wuliu_service_rb.getRating();
				int deliverySpeedStars = (int) delivery_speed_rb.getRating();
				int anonymously;
				// The server receives anonymity as a number: 1 when the box is ticked, 0
				// otherwise.
				if (mCheckBox.isChecked()) {
					anonymously = 1;
				} else {
					anonymously = 0;
				}
				
				// An empty review is never sent; the user gets a toast asking for text instead.
				if (commentContent != null && !commentContent.equals("")) {
					submitComment(commentContent, descriptionStars, serviceStars, deliverySpeedStars, anonymously);
				} else {
				    MyApplication.showToast(this, "您还没有评价哟");
				}
			}
		default:
			break;
		}
	}
	
	/******
	 * 提交评论
	 ******/
	private void submitComment(String commentContent, int descriptionStars, int serviceStars, int deliverySpeedStars, int anonymously) {
		// The network call runs off the main thread, and HttpPostThread reports back through
		// mHandler, whose message code picks the branch there.
		new Thread(new HttpPostThread(Constants.GET_COMMO_PAGE_URL, RequestFactory.getCommoSingleCommentsByPage(prodName, orderNo, prodNo, buyTimeString, commentContent, prodName, memberNo, commoNo, deliverySpeedStars, descriptionStars, serviceStars, anonymously), mHandler)).start();
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and start activities.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean isSuccess = jsonObject.getBoolean("result");
				// The server's boolean "result" decides the outcome; when it is false, the
				// server's "message" text is shown as is.
				if (isSuccess) {
					Intent intent = new Intent(EvaluatedActivity.this, EvaluateCompleteActivity.class);
				    // Passes the order total and the first item's commodity number on to the
				    // completion screen.
				    intent.putExtra("feeTotal", feeTotal);
				    intent.putExtra("commoNo", commoNo);
				    startActivity(intent);
				} else {
				    MyApplication.showToast(EvaluatedActivity.this, jsonObject.getString("message"));
				}
				break;
			case Constants.REQUEST_OUT_TIME:
				MyApplication.showToast(EvaluatedActivity.this, getResources().getString(R.string.time_out));
				break;
			}
		};
	};

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initCompant() {
		
	}
}
