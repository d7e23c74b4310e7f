/*
 * Shows the payment-success screen and receives WeChat pay results. The order items come either
 * from the launching bundle or, after a successful pay response, from OrderSharePUtils, and they
 * fill the list. The first item's commodity number then drives a background request for similar
 * goods. That request's JSON comes back through mHandler, which fills the grid and the likeBeans
 * list that the grid's click listener reads. WeChat responses reach onResp through
 * api.handleIntent in onCreate and onNewIntent. On success, onResp calls the listener kept in a
 * static field by setOrderCallback.
 */
package com.dorvalix.tgou.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.BaseActivity;
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.adpter.CustomGridViewAdapter;
import com.dorvalix.tgou.activity.adpter.PaySuccessAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.OrderSharePUtils;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.bean.GuessYouLikeBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomGridView;
import com.dorvalix.tgou.custom.CustomListView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI api;
	private LinearLayout weixPay,zhifuBaoPay;
	
	private CustomGridView commoditys_by_condition_like_gv;
	private CustomGridViewAdapter gridViewAdapter;
	/**
	 * Replaced on each successful response. The grid click listener indexes this list by grid
	 * position, so it has to match what the grid shows.
	 */
	private List<GuessYouLikeBean> likeBeans = new ArrayList<GuessYouLikeBean>();
	
	private ScrollView scrollView;
	
	private ImageView bind_me;
	
	private ImageView home;
	private RelativeLayout return_iv;
	private TextView bindtv_tv;
	private GoPayBean orderDetails = new GoPayBean();
	
	private RelativeLayout rtl_tuijian;
	
	private CustomListView list_;
	
	//支付结果回调
	private static OrderListener ordeListener;
	
	@SuppressLint("NewApi")
	private Handler mHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OUT_TIME:
				MyApplication.showToast(WXPayEntryActivity.this, getResources().getString(R.string.time_out));
				break;
				
			case Constants.REQUEST_OK:
				// Expects msg.obj to be JSON text with a boolean "result" and, when that is true,
				// a "body" array of GuessYouLikeBean records.
				JSONObject json = JSONObject.fromObject(msg.obj.toString());
				Boolean isSuccess = json.getBoolean("result");
				if(isSuccess){
					JSONArray bodyArray = json.getJSONArray("body");
					likeBeans = JSON.parseArray(bodyArray.toString(), GuessYouLikeBean.class);
					// The adapter is built and attached only on the first successful response.
					if (gridViewAdapter==null) {
						gridViewAdapter = new CustomGridViewAdapter(WXPayEntryActivity.this, likeBeans);
						commoditys_by_condition_like_gv.setAdapter(gridViewAdapter);
					}
				}else{
					// A false result hides the whole recommendation block rather than showing an
					// empty grid.
					rtl_tuijian.setVisibility(View.GONE);
				}
				
				break;
			}
		}
	};
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_order_layout_success);
		Log.d("devlog", "onCreate........");
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		commoditys_by_condition_like_gv = (CustomGridView)findViewById(R.id.commoditys_by_condition_like_gv);
		scrollView = (ScrollView)findViewById(R.id.scroll_view);
		bind_me = (ImageView)findViewById(R.id.bind_me);
		bindtv_tv = (TextView)findViewById(R.id.bindtv_tv);
		rtl_tuijian = (RelativeLayout)findViewById(R.id.rtl_tuijian);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText(getResources().getString(R.string.title_pay_sucess));
		return_iv = (RelativeLayout)findViewById(R.id.back);
		home = (ImageView)findViewById(R.id.home);
		list_ = (CustomListView)findViewById(R.id.list_);
		home.setOnClickListener(mListener);
		return_iv.setOnClickListener(mListener);
		// The order arrives as a GoPayBean under "list" inside the "mBundle" extra. Without that
		// extra, the list and recommendations are filled only by a successful onResp.
		Bundle bundle = getIntent().getBundleExtra("mBundle");
		if(bundle != null){
			orderDetails = (GoPayBean) bundle.getSerializable("list");
			list_.setAdapter(new PaySuccessAdapter(WXPayEntryActivity.this, orderDetails));
			com.alibaba.fastjson.JSONArray array = orderDetails.getOrderItemVos();
			// Recommendations are keyed on the first order item, so an empty item array throws
			// here.
			String commoNo = array.getJSONObject(0).getString("commodityNo");
			getCommoditysByConditionLike(commoNo);
		}
		scrollView.scrollTo(0, 0);
		commoditys_by_condition_like_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(likeBeans!= null && likeBeans.size() > 0){
					Intent iIntent = new Intent();
					iIntent.setClass(WXPayEntryActivity.this, DetailsActivity.class);
					Bundle iBundle = new Bundle();
					iBundle.putString("prodNo", likeBeans.get(position).getProdNo());
					iIntent.putExtras(iBundle);
					startActivity(iIntent);
				}
				
			}
		});
    	// Called last because onResp uses list_ and the other views bound above.
    	api.handleIntent(getIntent(), this);
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it instead of the launching
		// one.
		setIntent(intent);
		list_ = (CustomListView)findViewById(R.id.list_);
        api.handleIntent(intent, this);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initCompant() {
		
	}
	
	private OnClickListener mListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.home:
				startActivity(new Intent(WXPayEntryActivity.this,HomeActivity.class));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Asks for 10 similar commodities on a new thread. The reply reaches mHandler as REQUEST_OK or
	 * REQUEST_OUT_TIME.
	 */
	private void getCommoditysByConditionLike(String commoNo){
		new Thread(new HttpPostThread(Constants.GET_COMMODITYS_CONDITION_URL, RequestFactory.getCommoditysByConditionLike(commoNo, 10), mHandler)).start();
    }

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		OrderSharePUtils sharePUtils = new OrderSharePUtils(this);
		Log.d("devlog", "resp.errCode = "+resp.errCode);
		// 5: WeChat pay response
		if(resp.getType() == 5){
			// 0 is success, -2 is cancellation and -1 is failure. Any other code leaves the screen
			// open with no message.
			if(resp.errCode == 0){
				// No listener when none was registered or the process was restarted during payment
				if(ordeListener != null){
					ordeListener.payOrderResult();
				}
				// The success path reads the order back from OrderSharePUtils, so it depends on a
				// GoPayBean having been saved there earlier. A stored order with no items fails at
				// the getJSONObject(0) below.
				orderDetails = (GoPayBean)sharePUtils.readObject();
				PaySuccessAdapter adapter = new PaySuccessAdapter(WXPayEntryActivity.this, orderDetails);
				list_.setAdapter(adapter);
				String commoNo = orderDetails.getOrderItemVos().getJSONObject(0).getString("commodityNo");
				getCommoditysByConditionLike(commoNo);
			}else if(resp.errCode == -2){
				// finish() only schedules the close, so the toast shown next still appears.
				finish();
				MyApplication.showToast(this, "取消支付");
			}else if(resp.errCode == -1){
				finish();
				MyApplication.showToast(this, "支付失败");
			}
		}
	}
	 /**
     * 注册支付结果回调
     */
    public static void setOrderCallback( OrderListener ordeListener) {
    	// There is a single static slot per process. A new registration replaces the previous one,
    	// and it outlives any instance of this activity.
    	WXPayEntryActivity.ordeListener = ordeListener;
	}
  	/**
  	 * Invoked only when a WeChat pay response reports errCode 0.
  	 */
  	public interface  OrderListener {
  		public void payOrderResult();
  	}
}
