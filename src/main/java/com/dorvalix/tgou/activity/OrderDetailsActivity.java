/*
 * Shows one order passed in through the intent's "mBundle" bundle, fills its number, fee, date and
 * status views at once, and fetches the address and item lines in the background. Each server call
 * runs HttpPostThread on a new thread with mHandler and a message code, and mHandler's matching
 * case parses the JSON reply on the main thread to update views or close the screen. The order
 * status string is mapped once in onCreate to the status field, which later decides what the two
 * action buttons do.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.OrderDetailsAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.TextFormatUtils;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.bean.OrderAddressVo;
import com.dorvalix.tgou.bean.OrderItemVos;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {

	private RelativeLayout return_iv;

	/**
	 * Replaced by the order read from the intent; if the bundle or the extra is missing, nothing
	 * is set and the views keep their layout defaults.
	 */
	private GoPayBean order = new GoPayBean();

	private TextView yunfei, yunfei1, address, date, sum_amount_tv, orderNo, tradingsuccess, tv_name, tv_phone;
	private Button delete_order, go_pingjia, buy_agin;
	private LinearLayout lin_return_iv;
	private CustomListView customList;
	private OrderDetailsAdapter adapter;

	private List<OrderAddressVo> mListBeans = new ArrayList<OrderAddressVo>();

	/**
	 * Stays empty until the order-details reply is parsed in mHandler, so a buy-again click before
	 * that reply does nothing.
	 */
	private List<OrderItemVos> itemList = new ArrayList<OrderItemVos>();
	/**
	 * Numeric copy of the order status code, 1 to 7; it stays -1 for any other code, and then
	 * go_pingjia and delete_order clicks do nothing.
	 */
	private int status = -1;

	private ImageView home, bind_me;
	private TextView bindtv_tv;

	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);

		return_iv = (RelativeLayout) findViewById(R.id.back);
		customList = (CustomListView) findViewById(R.id.list_confirm);
		yunfei = (TextView) findViewById(R.id.yunfei);
		yunfei1 = (TextView) findViewById(R.id.yunfei1);
		delete_order = (Button) findViewById(R.id.delete_order);
		date = (TextView) findViewById(R.id.date);
		sum_amount_tv = (TextView) findViewById(R.id.sum_amount_tv);
		go_pingjia = (Button) findViewById(R.id.go_pingjia);
		buy_agin = (Button) findViewById(R.id.buy_agin);

		orderNo = (TextView) findViewById(R.id.orderNo);
		tradingsuccess = (TextView) findViewById(R.id.tradingsuccess);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		address = (TextView) findViewById(R.id.address);

		home = (ImageView) findViewById(R.id.home);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);

		home.setVisibility(View.GONE);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("订单详情");
		buy_agin.setOnClickListener(mListener);
		go_pingjia.setOnClickListener(mListener);
		return_iv.setOnClickListener(mListener);
		delete_order.setOnClickListener(mListener);
		Bundle bundle = getIntent().getBundleExtra("mBundle");// 获取Bundle
		if (bundle != null) {
			order = (GoPayBean) bundle.getSerializable("mList");
			if (order != null) {

				// The adapter is built from the order itself, and the details request starts
				// before the list is attached.
				adapter = new OrderDetailsAdapter(this, order);
				getAddressRecevice();
				customList.setAdapter(adapter);
				orderNo.setText(order.getOrderNo());

				yunfei.setText("￥ " + order.getFeeTotal());

				yunfei1.setText(order.getDeliveryFee()+"元");
				date.setText(getResources().getString(R.string.order_get, order.getCreateTime()));
				sum_amount_tv.setText(getResources().getString(R.string.commodity_price,
						TextFormatUtils.doubleOFormat(order.getFeeTotal())));

				// Status is compared with equals on the getter's result, so a null status throws
				// here. Each branch sets the status field and hides or relabels the two buttons;
				// for example "4" hides delete_order and relabels go_pingjia, which the click
				// handler then maps to confirmreceive.
				if (order.getOrderStatus().equals("1")) {
					status = 1;
					tradingsuccess.setText("交易状态：待付款");
					delete_order.setText("取消订单");
					go_pingjia.setText("付款");
				} else if (order.getOrderStatus().equals("2")) {
					status = 2;
					tradingsuccess.setText("交易状态：待审核");
					delete_order.setVisibility(View.GONE);
					go_pingjia.setVisibility(View.GONE);
				} else if (order.getOrderStatus().equals("3")) {

					status = 3;
					tradingsuccess.setText("交易状态：待发货");
					delete_order.setVisibility(View.GONE);
					go_pingjia.setVisibility(View.GONE);
				} else if (order.getOrderStatus().equals("4")) {
					status = 4;
					tradingsuccess.setText("交易状态：已发货");
					delete_order.setVisibility(View.GONE);
					go_pingjia.setText("确认收货");
				} else if (order.getOrderStatus().equals("5")) {
					status = 5;
					tradingsuccess.setText("交易状态：已收货");
					delete_order.setVisibility(View.GONE);
					go_pingjia.setText("申请退货");
				} else if (order.getOrderStatus().equals("6")) {
					// Status 6 leaves both buttons with their layout text and visibility;
					// go_pingjia then opens the evaluation screen and delete_order deletes the
					// order.
					status = 6;
					tradingsuccess.setText("交易状态：已完成");
					
				} else if (order.getOrderStatus().equals("7")) {
					status = 7;
					tradingsuccess.setText("交易状态：已取消");
					go_pingjia.setVisibility(View.GONE);
				} else {

					// Any code outside "1" to "7" leaves status at -1 and hides both buttons.
					tradingsuccess.setText("交易状态：售后中");
					delete_order.setVisibility(View.GONE);
					go_pingjia.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initCompant() {

	}

	/**
	 * One listener serves back, buy-again, go_pingjia and delete_order; the last two branch on
	 * status, so the same button starts different actions for different orders.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.buy_agin:

               // Opens the product page of the first item only, and only after the details reply
               // has filled itemList with an item that has a product number.
               if(itemList!=null && !itemList.isEmpty()){
               	if(itemList.get(0).getProdNo()!=null){
               		 Intent mIntent = new Intent(OrderDetailsActivity.this,
                             DetailsActivity.class);
                     mIntent.putExtra("prodNo", itemList.get(0).getProdNo());
                     startActivity(mIntent);
               	}
               }
              
				break;
			case R.id.go_pingjia:
				// Passes the whole order to PayActivity inside a bundle under the extra key
				// "bundle", with the "isture" flag set to true.
				if (status == 1) {// 去付款
					Intent mIntent = new Intent(OrderDetailsActivity.this, PayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mList", order);
					mBundle.putBoolean("isture", true);
					mIntent.putExtra("bundle", mBundle);
					startActivity(mIntent);

				} else if (status == 4) {// 已发货 去确认收货
					confirmreceive();

				}else if (status == 5) {// 已收货 申请退货
					returnback();
				} else if (status == 6) {
					btn_pinajia();
				}
				break;
			case R.id.delete_order:
				// Status 1 cancels on the server, statuses 6 and 7 delete the order, and every
				// other state ignores the click.
				if (status == 1) {// 取消订单

					cancle();

				} else if (status == 6 || status == 7) {
					deleteOrder();
				}
				break;
			}
		}

	};

	/**
	 * Each request method posts the order number on a fresh thread; the reply reaches mHandler
	 * under the message code given here, so that code must match a case there or the reply is
	 * ignored.
	 */
	public void cancle() {
		new Thread(new HttpPostThread(Constants.ORDER_CANCLE,
				RequestFactory.cancle_order(order.getOrderNo()), mHandler, Constants.CANCLE_ORDER)).start();
	}

	public void deleteOrder() {
		new Thread(new HttpPostThread(Constants.DELETE_ORDER,
				RequestFactory.deleteOrder(order.getOrderNo()), mHandler, Constants.DELETE_MYORDER)).start();
	}

	public void confirmreceive() {
		new Thread(new HttpPostThread(Constants.CONFIMRECEIVE,
				RequestFactory.confirmreceive(order.getOrderNo()), mHandler, Constants.CONFIMR_ECEIVE)).start();
	}

	public void returnback() {
		new Thread(new HttpPostThread(Constants.RETURN_BACK, RequestFactory.returnBack(order.getOrderNo()), mHandler,
				Constants.RETURN)).start();
	}

	/**
	 * Opens the evaluation screen with the order stored under "list" inside an extra named
	 * "mBundle".
	 */
	public void btn_pinajia() {

		Intent mIntent = new Intent(OrderDetailsActivity.this, EvaluatedActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("list", order);
		mIntent.putExtra("mBundle", mBundle);

		startActivity(mIntent);

	}

	/**
	 * Asks for the order's address and item lines; the reply is handled under GET_ORDER_DETAILS_.
	 */
	public void getAddressRecevice() {
		new Thread(new HttpPostThread(Constants.GET_ORDER_DETAILS, RequestFactory.deleteOrder(order.getOrderNo()),
				mHandler, Constants.GET_ORDER_DETAILS_)).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.CANCLE_ORDER:
				JSONObject cancle_order_jsonObj = JSON.parseObject(msg.obj.toString());
				boolean ispassCancle = cancle_order_jsonObj.getBoolean("result"); // 能否取消订单(true:通过；false:不通过)
				// Only a true result shows a toast, returns RESULT_OK so the caller can refresh,
				// and closes; a false result leaves the screen unchanged with no message.
				if (ispassCancle) {

					MyApplication.showToast(OrderDetailsActivity.this, "已取消!");
					setResult(Activity.RESULT_OK, new Intent(OrderDetailsActivity.this, MyOrderActivity.class));
					finish();
				}
				break;

			case Constants.GET_ORDER_DETAILS_:
				JSONObject detailsReply = JSON.parseObject(msg.obj.toString());

				JSONObject detailsBody = detailsReply.getJSONObject("body");
				// The address comes from body.orderAddressVo and the items from body.orderItemVos;
				// replacing itemList here is what lets buy-again work.
				JSONObject addressObject = detailsBody.getJSONObject("orderAddressVo");

				OrderAddressVo addressVo = new OrderAddressVo();
				itemList = JSON.parseArray(detailsBody.getString("orderItemVos"), OrderItemVos.class);
				addressVo.setId(addressObject.getString("id"));
				addressVo.setOrderNo(addressObject.getString("orderNo"));
				// The full address is province, city, district and street joined with no
				// separator, so parts "A", "B", "C" and "D" give "ABCD".
				addressVo.setAddress(addressObject.getString("province") + addressObject.getString("city")
						+ addressObject.getString("district") + addressObject.getString("address"));
				addressVo.setAddressNo(addressObject.getString("addressNo"));
				addressVo.setBuyerNo(addressObject.getString("buyerNo"));
				addressVo.setCellphone(addressObject.getString("telephone"));
				addressVo.setCreateTime(addressObject.getString("createTime"));
				addressVo.setRealName(addressObject.getString("realName"));
				tv_name.setText("收货人:" + addressObject.getString("realName"));
				tv_phone.setText("电话:" + addressObject.getString("telephone"));
				address.setText(addressObject.getString("province") + addressObject.getString("city")
						+ addressObject.getString("district") + addressObject.getString("address"));
				break;
			case Constants.DELETE_MYORDER:
				JSONObject deleteReply = JSON.parseObject(msg.obj.toString());
				boolean isDeleted = deleteReply.getBoolean("result");
				// Same pattern as the cancel reply: true shows a toast, sets RESULT_OK and closes.
				if (isDeleted) {
					MyApplication.showToast(OrderDetailsActivity.this, "已删除!");
					setResult(Activity.RESULT_OK, new Intent(OrderDetailsActivity.this, MyOrderActivity.class));
					finish();
				}
				break;

			case Constants.CONFIMR_ECEIVE:
				// Confirm-receipt reply: on true it reports RESULT_OK and closes, like cancel and
				// delete.
				if (JSON.parseObject(msg.obj.toString()).getBoolean("result")) {
					MyApplication.showToast(OrderDetailsActivity.this, "已确认");
					setResult(Activity.RESULT_OK, new Intent(OrderDetailsActivity.this, MyOrderActivity.class));
					finish();
				}
				break;

			case Constants.RETURN:
				JSONObject returnObj = JSON.parseObject(msg.obj.toString());
				boolean returnback = returnObj.getBoolean("result");
				// A successful return request opens ReceiptActivity but keeps this screen open and
				// sets no result.
				if (returnback) {

					startActivity(new Intent(OrderDetailsActivity.this, ReceiptActivity.class));
				}
				break;

			}
		}
	};

}
