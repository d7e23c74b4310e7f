/*
 * Shows an order's items and its shipping tracking history. The order arrives as a serialized
 * GoPayBean in the mBundle extra; its items are listed at once, and if it is present a background
 * request for its logistics data is started. mHandler parses the reply, takes the first logistics
 * record's messages, copies each into a DateSortBean, sorts them by DateSortBean's own ordering
 * and shows them in list_location.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.LocationMsgAdapter;
import com.dorvalix.tgou.activity.adpter.OrderDetailsAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.bean.DateSortBean;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.bean.LocationBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 物流信息页面
 */
public class LocationActivity extends Activity{
	private CustomListView list_location;
	private LocationMsgAdapter adapter;
	private TextView bindtv_tv;
	private ImageView bind_me,home;
	private RelativeLayout return_iv;
	private List<LocationBean> mListlocation = new ArrayList<LocationBean>();
	private GoPayBean mList = new GoPayBean();
	private String orderNo;
	private List<DateSortBean> sortBeans = new ArrayList<DateSortBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.locations);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		// The order list needs no field because its adapter is set only once, here in onCreate.
		CustomListView list_custom = (CustomListView) findViewById(R.id.list_custom);
		list_location = (CustomListView) findViewById(R.id.list_location);
		// A divider height of 0 removes the lines between tracking entries.
		list_location.setDividerHeight(0);
		return_iv.setOnClickListener(mListener);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		home = (ImageView) findViewById(R.id.home);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("物流详情");
		home.setVisibility(View.GONE);

		// Without the mBundle extra the screen shows only its title bar and empty lists, and no
		// request is made.
		Bundle mBundle = getIntent().getBundleExtra("mBundle");
		if(mBundle != null){
			mList = (GoPayBean) mBundle.getSerializable("mList");
			OrderDetailsAdapter orderAdapter = new OrderDetailsAdapter(
					this,mList);
			list_custom.setAdapter(orderAdapter);
			// The tracking request needs the order number, so it is started only when a GoPayBean
			// was found in the bundle.
			if(mList != null)
				getLocation(mList.getOrderNo());
		}
	}

	/**
	 * 获取物流信息
	 * @param order_no 订单号
	 */
	public void getLocation(String order_no){
		// The reply reaches mHandler on the main thread and is handled when its what is
		// REQUEST_OK.
		new Thread(new HttpPostThread(Constants.LOCATION_MSG, RequestFactory.getLocation(order_no), mHandler)).start();
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					finish();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Built as a field, so it runs on the main thread and can set the adapter directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Constants.REQUEST_OK:
					JSONObject mObject = JSON.parseObject(msg.obj.toString());
					// body is read before result is checked, so a reply without body still reaches
					// the check with a null body.
					JSONObject body = mObject.getJSONObject("body");
					if(mObject.getBoolean("result")){
						// items is parsed as a JSON array into LocationBean objects; only the
						// first one is used below.
						mListlocation = JSONObject.parseArray(body.getString("items"),LocationBean.class);

						// With no items the list stays empty and no adapter is set.
						if(mListlocation.size() != 0){
							// Each message object must supply all six keys; a missing key gives
							// null in that DateSortBean field.
							for(int i=0;i<mListlocation.get(0).getMessages().size();i++){
								DateSortBean dateSortBean = new DateSortBean();
								dateSortBean.setContract_name(mListlocation.get(0).getMessages().getJSONObject(i).getString("contract_name"));
								dateSortBean.setContract_phone(mListlocation.get(0).getMessages().getJSONObject(i).getString("contract_phone"));
								dateSortBean.setCreated_date(mListlocation.get(0).getMessages().getJSONObject(i).getString("created_date"));
								dateSortBean.setExpress_name(mListlocation.get(0).getMessages().getJSONObject(i).getString("express_name"));
								dateSortBean.setNote(mListlocation.get(0).getMessages().getJSONObject(i).getString("note"));
								dateSortBean.setStatus_name(mListlocation.get(0).getMessages().getJSONObject(i).getString("status_name"));
								sortBeans.add(dateSortBean);
							}
							// Collections.sort uses DateSortBean's compareTo, so the display order
							// is whatever that method defines, not the order the server sent.
							Collections.sort(sortBeans);
							adapter = new LocationMsgAdapter(LocationActivity.this,sortBeans);
							list_location.setAdapter(adapter);
						}
					}

					break;
			}
		}
	};
}
