/*
 * Shows the point records of the stored member, with three labels that filter them into all,
 * income and expenditure. onCreate binds the views, shows the total from the "totalCount" extra
 * and starts the request. mHandler replaces mList with the parsed reply and shows it. Each filter
 * tap rebuilds a list from mList and sets a new adapter, so filters show nothing until the reply
 * has arrived.
 */
package com.dorvalix.tgou.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.MyCanUserTdouAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.bean.TdouMesgBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class MyTgouActivity extends BaseActivity {

	private RelativeLayout return_iv;
	private TextView all_dou,income,expenditure,totle_tdou;
	private ImageView mImage;
	private CustomListView mListview;
	/**
	 * Holds every record from the last reply; mHandler replaces it wholesale rather than appending
	 * to it.
	 */
	private List<TdouMesgBean> mList = new ArrayList<TdouMesgBean>();
	private List<TdouMesgBean> incomeList = new ArrayList<TdouMesgBean>();
	private List<TdouMesgBean> expenditureList = new ArrayList<TdouMesgBean>();
	private MyCanUserTdouAdapter adapter;
	private SharePreferenceUtil util;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.GET_CANUSER_TDOU:
				// Expects "body" to be a JSON array of records. The result is shown unfiltered,
				// whichever label is currently highlighted.
				JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
				mList = JSONObject.parseArray(jsonObject.getString("body"),TdouMesgBean.class);
				
				adapter = new MyCanUserTdouAdapter(MyTgouActivity.this, mList);
				mListview.setAdapter(adapter);

				break;
			default:
				break;
			}
		};
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tdou);
		String totalCount = getIntent().getStringExtra("totalCount");

		return_iv = (RelativeLayout) findViewById(R.id.back);
		mImage = (ImageView) findViewById(R.id.home);
		all_dou = (TextView)findViewById(R.id.all_dou);
		income = (TextView)findViewById(R.id.income);
		totle_tdou = (TextView)findViewById(R.id.totle_tdou);
		expenditure = (TextView) findViewById(R.id.expenditure);

		util = new SharePreferenceUtil(MyTgouActivity.this);
		
		return_iv.setOnClickListener(mListener);
		all_dou.setOnClickListener(mListener);
		income.setOnClickListener(mListener);
		expenditure.setOnClickListener(mListener);

		mListview = (CustomListView) findViewById(R.id.tdou);
		mImage.setVisibility(View.GONE);
		
		totle_tdou.setText(totalCount);
		
		// Overwrites the tdou lookup above, so the handler and the filters both use custom_tdou.
		mListview = (CustomListView) findViewById(R.id.custom_tdou);
		
		getCanUserIntegral();

	}
	
	private OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
				
			case R.id.all_dou:
				// The selected label turns red (#d75654) and the other two grey (#808080); the
				// same pattern repeats in each filter case.
				all_dou.setTextColor(Color.parseColor("#d75654"));
				income.setTextColor(Color.parseColor("#808080"));
				expenditure.setTextColor(Color.parseColor("#808080"));
				adapter = new MyCanUserTdouAdapter(MyTgouActivity.this, mList);
				mListview.setAdapter(adapter);
				break;
			case R.id.income:
				// Cleared first so repeated taps rebuild the list instead of appending duplicates
				// of the same records.
				incomeList.clear();
				all_dou.setTextColor(Color.parseColor("#808080"));
				income.setTextColor(Color.parseColor("#d75654"));
				expenditure.setTextColor(Color.parseColor("#808080"));
				for (int i = 0; i < mList.size(); i++) {
					// Inclusive bounds: type 15 counts as income, 20 falls to expenditure, and 30
					// or 5 appear only under all.
					if (Integer.valueOf(mList.get(i).getIntegralType()) >= 10 
							&& Integer.valueOf(mList.get(i).getIntegralType()) <=19) {
						incomeList.add(mList.get(i));
					}
				}
				
				adapter = new MyCanUserTdouAdapter(MyTgouActivity.this, incomeList);
				mListview.setAdapter(adapter);
				
				break;
			case R.id.expenditure:
				// Cleared for the same reason as incomeList.
				expenditureList.clear();
				all_dou.setTextColor(Color.parseColor("#808080"));
				income.setTextColor(Color.parseColor("#808080"));
				expenditure.setTextColor(Color.parseColor("#d75654"));
				for (int i = 0; i < mList.size(); i++) {
					// Types 20 to 29 inclusive count as expenditure.
					if (Integer.valueOf(mList.get(i).getIntegralType()) >= 20
							&& Integer.valueOf(mList.get(i).getIntegralType()) <= 29) {
						expenditureList.add(mList.get(i));
					}
				}
				
				adapter = new MyCanUserTdouAdapter(MyTgouActivity.this, expenditureList);
				mListview.setAdapter(adapter);
				
				break;

			default:
				break;
			}
		}
	};
	
	

	@Override
	protected void initCompant() {

	}

	@Override
	protected void initData() {
	}
	
	/**
	 * Requests records for the member number held by SharePreferenceUtil; the reply is handled in
	 * mHandler under GET_CANUSER_TDOU.
	 */
	public void getCanUserIntegral(){
		new Thread(new HttpPostThread(Constants.CAN_USER_TDOU, 
				RequestFactory.getUserIntegral(util.getMemberNo(), ""), 
				mHandler, 
				Constants.GET_CANUSER_TDOU)).start();
	}
}
