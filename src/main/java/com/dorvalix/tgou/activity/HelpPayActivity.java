/*
 * Shows a request from another member to pay for their order, and lets the user agree or refuse.
 * onCreate reads the requester name, date, message id and order number from the "mBundle" extra,
 * then requests the order details; mHandler fills the item list and totals from that reply.
 * Agreeing and refusing send the same request to the same URL, with status 1 or 2, and differ only
 * in the message code the reply arrives under. An accepted agreement opens PayActivity; an
 * accepted refusal returns RESULT_OK and closes the screen.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.MsgPayAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomListView;

/************
 * 拒绝 ,帮助他人 ,付款界面
 *
 ***************/
public class HelpPayActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_erquest, refuse;
	private ImageView bind_me, mImage;
	private TextView name_tv, date_tv, msg, bindtv_tv, sum_tv, tatols_tv;
	private RelativeLayout return_iv;
	private SharePreferenceUtil mUtil;
	private CustomListView listView;
	/**
	 * Starts as an empty bean and is replaced when the details reply arrives; PayActivity receives
	 * whichever bean is held at the moment of agreement.
	 */
	private GoPayBean goPayBean = new GoPayBean();
	private String name, date, id, order;
	/**
	 * Set by onClick just before the request methods read it: 1 agrees, 2 refuses.
	 */
	private int status;
	/**
	 * Message code for refusal replies, so the handler can tell them apart from agreement replies,
	 * which are handled under REQUEST_OK.
	 */
	private static final int REFUES = 1004;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_pay_bind);
		mUtil = new SharePreferenceUtil(this);
		Bundle mBundle = getIntent().getBundleExtra("mBundle");
		name = mBundle.getString("name");
		date = mBundle.getString("date");
		id = mBundle.getString("id");
		order = mBundle.getString("order");
		getOrderDetails();
	}

	@Override
	protected void initData() {
		mImage = (ImageView) findViewById(R.id.home);
		date_tv = (TextView) findViewById(R.id.date);
		name_tv = (TextView) findViewById(R.id.mine_request);
		sum_tv = (TextView) findViewById(R.id.sum_tv);
		tatols_tv = (TextView) findViewById(R.id.tatols_tv);
		msg = (TextView) findViewById(R.id.msg);
		listView = (CustomListView) findViewById(R.id.pay_listview);
		btn_erquest = (Button) findViewById(R.id.btn_erquest);
		refuse = (Button) findViewById(R.id.refuse);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("消息详情");
		mImage.setVisibility(View.GONE);
		btn_erquest.setOnClickListener(this);
		refuse.setOnClickListener(this);
		mImage.setOnClickListener(this);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		return_iv.setOnClickListener(this);
		date_tv.setText(date);
		msg.setText(getResources().getString(R.string.request_msg, "TV"));
	}

	@Override
	protected void initCompant() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back returns result code 6 to the caller, distinct from the RESULT_OK a successful
			// refusal sends.
			setResult(6);
			finish();
			break;
		case R.id.home:
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			break;
		case R.id.btn_erquest://同意代付
			status = 1;
			payMesg();
			break;
		case R.id.refuse://拒绝代付
			status = 2;
			refusePayMesg();
			break;
		default:
			break;
		}
	}

	public void getOrderDetails() {
		// Tags the reply with GET_ORDER_DETAILES so the handler fills the list and totals from it.
		new Thread(new HttpPostThread(Constants.GET_ORDER_DETAILS, RequestFactory.get_order_details(order), mHandler, Constants.GET_ORDER_DETAILES)).start();
	}

	public void payMesg() {
		// Carries the member number from preferences, the message id and the status; unlike
		// refusePayMesg, it passes no message code of its own.
		new Thread(new HttpPostThread(Constants.REFUSE, RequestFactory.payrMsg(mUtil.getMemberNo(), id, status), mHandler)).start();
	}

	public void refusePayMesg() {
		new Thread(new HttpPostThread(Constants.REFUSE, RequestFactory.payrMsg(mUtil.getMemberNo(), id, status), mHandler, REFUES)).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFUES:
				JSONObject mJson = JSON.parseObject(msg.obj.toString());
				// Only a successful refusal closes the screen, returning RESULT_OK with an intent
				// that carries no extras.
				if (mJson.getBoolean("result")) {
					Intent intent = new Intent(HelpPayActivity.this, HomeActivity.class);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case Constants.GET_ORDER_DETAILES:
				JSONObject orderObject = JSON.parseObject(msg.obj.toString());
				// The order itself sits in the reply's "body" string, which fastjson maps to
				// GoPayBean.
				goPayBean = JSONObject.parseObject(orderObject.getString("body"), GoPayBean.class);
				MsgPayAdapter payAdapter = new MsgPayAdapter(HelpPayActivity.this, goPayBean);
				listView.setAdapter(payAdapter);
				// The item count, the price total and the requester name are formatted into string
				// resources that hold placeholders.
				sum_tv.setText(getResources().getString(R.string.total_commo_count, goPayBean.getProdQuantity()));
				tatols_tv.setText(getResources().getString(R.string.all_amount, goPayBean.getPriceTotal()));
				name_tv.setText(getResources().getString(R.string.request_bind, name));
				break;
			case Constants.REQUEST_OK:
				JSONObject mObject = JSON.parseObject(msg.obj.toString());
				if (mObject.getBoolean("result")) {
					MyApplication.showToast(HelpPayActivity.this, getResources().getString(R.string.msg_handled));
					Intent mIntent = new Intent(HelpPayActivity.this, PayActivity.class);
					// The extra named "orderNo" holds the whole GoPayBean from the details reply,
					// not just an order number.
					mIntent.putExtra("orderNo", goPayBean);
					startActivity(mIntent);
				}
			}
		};
	};

}
