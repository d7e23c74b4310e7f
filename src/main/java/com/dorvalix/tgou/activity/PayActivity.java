/*
 * Runs the payment screen for one order. onCreate takes a GoPayBean from the intent, saves it
 * through OrderSharePUtils and asks the server for the order's current total. Every server reply
 * and SDK result comes back to mHandler on the UI thread, which branches on msg.what. Code 3 fills
 * orderNo, feeTotal and the discount. Code 1019 starts an Alipay PayTask whose result returns as
 * SDK_PAY_FLAG, and code 1029 builds a WeChat PayReq. The pay buttons do nothing until the code 3
 * reply has set orderNo and feeTotal.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.OrderSharePUtils;
import com.dorvalix.tgou.activity.utils.TextFormatUtils;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.AlibabaPayBean;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.pay.PayResult;
import com.dorvalix.tgou.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Collections;
import java.util.List;

/**
 * 支付的界面
 * 
 */
public class PayActivity extends BaseActivity{

	private ImageView home;
	private RelativeLayout return_iv;

	private ImageView bind_me;
	private TextView bindtv_tv;
	private LinearLayout zhifuBaoPay, weixPay;

	private GoPayBean orderDetails = new GoPayBean();
	private TextView pay_total, pay_f_tv;
	private TextView receiver_phone_tv;
	private TextView adress_tv;
	private TextView default_adress_tv;
	private TextView total_price_tv, youhui;
	private LinearLayout pay_f;
	private LinearLayout pay_s;
	private AlibabaPayBean aBean = new AlibabaPayBean();
	/**
	 * Created once per activity with a null app id; the real id is registered in case 1029 from
	 * the server reply, just before sendReq.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Message code that the Alipay worker thread uses to post the raw PayTask result back to
	 * mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Equals the code getTotlePrice passes to HttpPostThread, so the order-detail reply lands in
	 * this case.
	 */
	private static final int ORDER_DETAIL = 3;
	/**
	 * These three stay null until the ORDER_DETAIL reply arrives; both pay buttons check orderNo
	 * and feeTotal for null so that no payment request is sent before then.
	 */
	private String orderNo = null;
	private Double feeTotal = null;
	private Double paymentDiscountAmount = null;
	// 接口调用的回调接口，以后支付调用要实现这个接口，在回调方法中实现相应操作
	public static interface PayResultListener {
		public void payResult(GoPayBean bean);
	}

	// 接口实现类,本地存储接口
	private static PayResultListener pay_result;

	/**
	 * 创建这个回调接口实例的方法
	 * 
	 * @param pay_result
	 *            接口实现对象
	 */
	public static void setCallback(PayResultListener pay_result) {
		// Static, so one listener is shared by all instances and outlives this activity; each call
		// replaces the previous one.
		PayActivity.pay_result = pay_result;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_layout);
		initview();
		// The "orderNo" extra holds a whole GoPayBean, not a string. If a "bundle" extra is
		// present, its "mList" value replaces it.
		orderDetails = (GoPayBean) getIntent().getSerializableExtra("orderNo");
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			orderDetails = (GoPayBean) bundle.getSerializable("mList");
		}
		// Must run after orderDetails is assigned, because the request is built from
		// orderDetails.getOrderNo().
		getTotlePrice();
		OrderSharePUtils pUtils = new OrderSharePUtils(PayActivity.this);  
		pUtils.saveObject(orderDetails);
	}

	/**
	 * 调用支付宝支付
	 */
	@SuppressWarnings("static-access")
	public void alibaba_pay() {
		// Sends the order number, method "alipay", the fee and a subject/body built from the order
		// number. The reply is handled by case 1019, which holds the string PayTask needs.
		new Thread(new HttpPostThread(Constants.ALIBABA_PAY, RequestFactory.order_details(orderNo , "alipay" , feeTotal ,  "TGO订单" +  orderNo , "TGO订单" +  orderNo), mHandler, 1019)).start();
	}

	/**
	 * 调用微信支付
	 */
	@SuppressWarnings("static-access")
	public void weixin_pay() {
		// Uses the same endpoint as alibaba_pay but with method "wechat". The reply arrives as
		// code 1029 with the fields needed for a PayReq.
		new Thread(new HttpPostThread(Constants.ALIBABA_PAY, RequestFactory.order_details(orderNo , "wechat" , feeTotal,  "TGO订单" +  orderNo  , "TGO订单" +  orderNo), mHandler, 1029)).start();
	}

	/**
	 * Binds the summary views that the ORDER_DETAIL case writes and the failure views that the
	 * SDK_PAY_FLAG case toggles.
	 */
	public void initview() {
		pay_f = (LinearLayout) findViewById(R.id.pay_f);
		pay_s = (LinearLayout) findViewById(R.id.pay_s);
		pay_total = (TextView) findViewById(R.id.total_tv);
		pay_f_tv = (TextView) findViewById(R.id.pay_f_tv);
		youhui = (TextView)findViewById(R.id.youhui);
		total_price_tv = (TextView) findViewById(R.id.total_price_tv);
		receiver_phone_tv = (TextView) findViewById(R.id.receiver_phone_tv);
		adress_tv = (TextView) findViewById(R.id.adress_tv);
		default_adress_tv = (TextView) findViewById(R.id.default_adress_tv);
	}

	@Override
	protected void initData() {
		return_iv = (RelativeLayout) findViewById(R.id.back);
		zhifuBaoPay = (LinearLayout) findViewById(R.id.zhifubaoPay);
		weixPay = (LinearLayout) findViewById(R.id.weixPay);
		home = (ImageView) findViewById(R.id.home);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		// The title slot shows the text "支付订单" instead of the bind_me image.
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("支付订单");

		home.setOnClickListener(mListener);
		return_iv.setOnClickListener(mListener);
		weixPay.setOnClickListener(mListener);
		zhifuBaoPay.setOnClickListener(mListener);
	}

	@Override
	protected void initCompant() {

	}

	/**
	 * Created during construction on the main thread, so handleMessage always runs on the UI
	 * thread; both HTTP replies and SDK results are posted here from worker threads.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// On success the screen closes and WXPayEntryActivity opens with the order
					// under "mBundle"/"list", the same keys PaySuccessActivity reads.
					finish();
					Intent intent = new Intent(PayActivity.this,
							WXPayEntryActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("list", orderDetails);
					intent.putExtra("mBundle", mBundle);
					startActivity(intent);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// For "8000" the screen stays open and only a toast is shown.
					Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
							.show();

				} else if (TextUtils.equals(resultStatus, "6001")) {
					// 用户取消支付，不做处理
				} else {
					// Any other status swaps pay_f for pay_s and shows the fee formatted through
					// R.string.pay_f.
					pay_s.setVisibility(View.VISIBLE);
					pay_f.setVisibility(View.GONE);
					pay_f_tv.setText(getResources().getString(R.string.pay_f, TextFormatUtils.doubleOFormat(feeTotal)));

				}
				break;
			}
			case SDK_CHECK_FLAG: {
				finish();
				break;
			}
			/**
			 * 支付宝支付
			 */
			case 1019: {
				JSONObject jsonObject1 = JSON.parseObject(msg.obj.toString());
				// The "data" field is passed unchanged as the order string to PayTask.pay.
				String strr = jsonObject1.getString("data");
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {

						PayTask alipay = new PayTask(PayActivity.this);
						alipay.checkAccountIfExist();
						// PayTask.pay blocks until the user leaves the Alipay flow. Its result
						// string is then posted back as SDK_PAY_FLAG.
						String result = alipay.pay(strr);  
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				break;
			}
			/**
			 * 微信付款
			 */
			case 1029: {
				JSONObject jsonObj = JSON.parseObject(msg.obj.toString());
				// Each PayReq field is copied from the matching lowercase key of the "data"
				// object, for example prepayid to prepayId.
				JSONObject jsonObj2 = jsonObj.getJSONObject("data");
		        final PayReq req = new PayReq();
		        req.appId = jsonObj2.getString("appid");
		        req.partnerId = jsonObj2.getString("partnerid");
		        req.prepayId =  jsonObj2.getString("prepayid");
		        req.packageValue = jsonObj2.getString("package");
		        req.nonceStr = jsonObj2.getString("noncestr");
		        req.timeStamp = jsonObj2.getString("timestamp");
		        req.sign = jsonObj2.getString("sign");
				// Registers the app id from the reply, so the same msgApi works with whatever id
				// the server returns.
				msgApi.registerApp(req.appId);
				Runnable weChat  = new Runnable() {

					@Override
					public void run() {
						// The WeChat outcome does not come back to this handler. The OrderListener
						// set in the click handler finishes this screen when WXPayEntryActivity
						// calls it.
						msgApi.sendReq(req);
					}
				};
				Thread thread = new Thread(weChat);
				thread.start();
				break;
			}

			case ORDER_DETAIL:
				Log.d("aa" , "msg.obj.toString() = " + msg.obj.toString());
				JSONObject orderObject = JSON.parseObject(msg.obj.toString());
				// Reads orderNo, feeTotal and paymentDiscountAmount from "body". prodQuantity is
				// used as a string in the R.string.pay_total format; the fee and the discount go
				// through TextFormatUtils.doubleOFormat.
				JSONObject bodyObject = orderObject.getJSONObject("body");
				orderNo = bodyObject.getString("orderNo");
				feeTotal = bodyObject.getDouble("feeTotal");
				paymentDiscountAmount = bodyObject.getDouble("paymentDiscountAmount");
				pay_total.setText(getResources().getString(R.string.pay_total,bodyObject.getString("prodQuantity")));
				total_price_tv.setText(getResources().getString(R.string.price_total, TextFormatUtils.doubleOFormat(feeTotal.doubleValue())));
				youhui.setText(getResources().getString(R.string.youhui, TextFormatUtils.doubleOFormat(paymentDiscountAmount.doubleValue())));
				break;
				
			default:
				break;
			}
		}
	};
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// 返回
				finish();
				break;
			case R.id.home:
				// 返回首页
				startActivity(new Intent(PayActivity.this, HomeActivity.class));
				break;
			case R.id.zhifubaoPay:
				// 支付宝支付
				// 判断是否下载安装支付宝
				boolean flag = getAppInfo();
				if (flag) {
					// A tap before the order-detail reply arrives is silently ignored.
					if(feeTotal != null && orderNo != null) {
						alibaba_pay();
					}

				} else {
					MyApplication.showToast(PayActivity.this, "请下载安装支付宝");
				}

				break;
			case R.id.weixPay:
				// 微信支付

				if(feeTotal != null && orderNo != null) {
					weixin_pay();
				}

				// The callback is registered on every tap, whether or not weixin_pay ran. When
				// WXPayEntryActivity calls it, this screen finishes.
				WXPayEntryActivity.setOrderCallback(new WXPayEntryActivity.OrderListener() {
					
					@Override
					public void payOrderResult() {
						finish();
					}
				});
				
				break;
			}
		}
	};

	/*
	 * 判断手机是否安装了支付宝
	 */
	private boolean getAppInfo() {
		boolean isInstall = false;
		PackageManager pm = getPackageManager();
		// Queries every activity that resolves ACTION_MAIN with CATEGORY_DEFAULT, sorts the list
		// by display label, then scans it.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		Collections.sort(resolveInfos,
				new ResolveInfo.DisplayNameComparator(pm));
		// 判断手机是否安装了支付宝
		for (ResolveInfo resolveInfo : resolveInfos) {
			String activityLabel = resolveInfo.loadLabel(pm).toString();
			// Despite their names, activityName holds the package name and pkgName holds the
			// activity class name; only the package name is compared.
			String activityName = resolveInfo.activityInfo.packageName;
			String pkgName = resolveInfo.activityInfo.name;
			if (activityName == "com.eg.android.AlipayGphone"
					|| activityName.equals("com.eg.android.AlipayGphone")) {
				isInstall = true;
				break;
			}
		}
		return isInstall;
	}

	/**
	 * 获取订单最新总价和商品个数
	 */
	public void getTotlePrice() {
		// Posts the bean's order number to ORDER_PAY with code 3, so the reply is handled by the
		// ORDER_DETAIL case.
		new Thread(new HttpPostThread(Constants.ORDER_PAY, RequestFactory
				.gettotlePrice(orderDetails.getOrderNo()), mHandler, 3)).start();
	}

}
