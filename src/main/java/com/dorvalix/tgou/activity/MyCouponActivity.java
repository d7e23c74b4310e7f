/*
 * Lists the coupons the user can use and checks a chosen one against the products in the order.
 * The caller must put a serializable list under "list" inside "mBundle", because onCreate reads it
 * with no null check. onCreate starts the coupon fetch, and mHandler fills the list when the reply
 * arrives. Tapping a coupon sends a check request whose reply reaches mHandler with the row
 * position attached. An accepted coupon is returned to the caller with result code 291.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.AvailableCouponsAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.AvailableCouponsBean;
import com.dorvalix.tgou.bean.ObjectProdNoandamountBean;
import com.dorvalix.tgou.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>Description:使用优惠券 </p>
 *
 */

public class MyCouponActivity extends BaseActivity implements View.OnClickListener  {
 
	private RelativeLayout Rela_back;
	private ListView available_coupons_lv;
	private AvailableCouponsAdapter couponsAdapter;
	/**
	 * Replaced each time the coupon list arrives. Tapped positions are looked up in this list,
	 * both when the check is sent and when its reply comes back.
	 */
	private List<AvailableCouponsBean> availableCouponsBeans=new ArrayList<AvailableCouponsBean>();
	/**
	 * Sent with each check request so the server can judge the coupon against these products.
	 */
	private List<ObjectProdNoandamountBean> objectProdNoandamountBeans;
	private ImageView bind_me;
	private TextView bindtv_tv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_coupon_layout);
		Bundle mBundle=getIntent().getBundleExtra("mBundle");
		objectProdNoandamountBeans=(List<ObjectProdNoandamountBean>) mBundle.getSerializable("list");
		Rela_back=(RelativeLayout)findViewById(R.id.back);
		bind_me=(ImageView)findViewById(R.id.bind_me);
		bindtv_tv=(TextView)findViewById(R.id.bindtv_tv);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setText("我的购物券");
		Rela_back.setOnClickListener(this);
		available_coupons_lv=(ListView)findViewById(R.id.available_coupons_lv);
		available_coupons_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position picks the coupon's scheme and number from
				// availableCouponsBeans.
				judageAvailableCouponsSchemes(position);		
			}
		});
		getAvailableCoupons();
	}

	@Override
	protected void initData() {
 
		
		
	}

	@Override
	protected void initCompant() {
 
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
		
	} 
	/**
	 * Only passes through to the base class; no result is read here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
	} 
	
	/**
	 * 查询可用优惠券方案
	 */
	public void getAvailableCoupons() { 
		new Thread(new HttpPostThread(Constants.GET_AVAILABLE_COUPONS_URL,
				RequestFactory.getAvailableCoupons(1, 3),mHandler)).start();
	}
	/**
	 * 判断优惠券是否可用
	 */
	public void judageAvailableCouponsSchemes(final int position) {
		// Passing 1017 lets the handler tell this reply apart from the coupon-list reply. The reply
		// goes on to mHandler with this position in arg1.
		new Thread(new HttpPostThread(Constants.JUDAGE_AVAILABLE_COUPONS_URL,
				RequestFactory.judageAvailableCouponsSchemes(objectProdNoandamountBeans,availableCouponsBeans.get(position).getSchemeNo(),availableCouponsBeans.get(position).getCouponsNo()),new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Sends the same what and obj on to mHandler, with the tapped position in
						// arg1 so the reply handler knows which coupon was checked.
						mHandler.sendMessage(mHandler.obtainMessage(msg.what, position, 0, msg.obj));
					}
				},Constants.ISCOUPON)).start();
	}

	private Handler mHandler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject;
			switch (msg.what) {
			case Constants.REQUEST_OK:				 
				jsonObject = JSON.parseObject(msg.obj.toString());
				// If body has no "rows" array, the current list and adapter stay as they were.
				JSONArray array = jsonObject.getJSONObject("body").getJSONArray("rows");
				if(array!=null){
					availableCouponsBeans=JSON.parseArray(array.toString(),AvailableCouponsBean.class);
					// The adapter is only built on the first reply that has rows; later replies
					// replace availableCouponsBeans without building a new adapter.
					if(couponsAdapter==null){
					couponsAdapter=new AvailableCouponsAdapter(MyCouponActivity.this, availableCouponsBeans);
					available_coupons_lv.setAdapter(couponsAdapter);
				}
				}
				break;
			case Constants.ISCOUPON:
				jsonObject = JSON.parseObject(msg.obj.toString());
				boolean result = jsonObject.getBoolean("result");
				// A rejected coupon only shows a toast and leaves the screen open, so the user can
				// pick another.
				if(!result){
					MyApplication.showToast(MyCouponActivity.this, "该优惠券不能使用");
				}else{
					MyApplication.showToast(MyCouponActivity.this, "该优惠券可以使用");
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					// The coupon that this reply checked is returned with result code 291, as
					// "couponsNo" and "faceValue".
					bundle.putString("couponsNo", availableCouponsBeans.get(msg.arg1).getCouponsNo());
					bundle.putDouble("faceValue", availableCouponsBeans.get(msg.arg1).getFaceValue());
					// setResult keeps this Intent object, so the extras added on the next line are
					// still sent back when finish runs.
					setResult(291, intent);
					intent.putExtras(bundle);
					finish();
				}
				break;
			}
		}
	};
}
