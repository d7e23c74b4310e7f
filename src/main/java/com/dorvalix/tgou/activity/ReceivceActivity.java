/*
 * Lists the member's delivery addresses and either picks one for order confirmation or opens
 * screens to add or edit entries. The list is fetched once on a worker thread and rendered by
 * mHander. After that, results from the add and edit screens patch mList in place rather than
 * reloading. The Check extra chooses picking mode, where a tap returns the address with result
 * code 28, or managing mode, where a tap opens ModifyReceviceActivity. editPosition and updateId
 * remember the edited row so its result can be written back.
 */
package com.dorvalix.tgou.activity;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.SelectReceviceAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.bean.ReceviceBean;
import com.dorvalix.tgou.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceivceActivity extends BaseActivity implements OnItemClickListener {

	private List<ReceviceBean> mList = new ArrayList<ReceviceBean>();
	private Button add_address;
	private RelativeLayout return_iv;
	private ListView mListView;
	private SelectReceviceAdapter mAdapter = null;
	private String choise;// 判断是否从确认详情跳转并传递默认地址
	private SharePreferenceUtil mPreferenceUtil;
	/**
	 * Index of the row sent to the edit screen; -1 until a row is tapped, and used by result codes
	 * 15 and 19.
	 */
	private int editPosition = -1;
	private ImageView home, bind_me;
	private TextView bindtv_tv;
	private static Map<String,String> cityMap=new HashMap<String,String>();
	/**
	 * Id of the row being edited, written back onto that row when the edit result arrives.
	 */
	private String updateId;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_revice_address);
		mPreferenceUtil = new SharePreferenceUtil(this);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		add_address = (Button) findViewById(R.id.add_address);
		mListView = (ListView) findViewById(R.id.recevice_list);
		home=(ImageView) this.findViewById(R.id.home);
		bind_me=(ImageView) this.findViewById(R.id.bind_me);
		bindtv_tv=(TextView) this.findViewById(R.id.bindtv_tv);
		// The shared title bar is reused: the home and bind icons are hidden and the text title is
		// shown.
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		home.setVisibility(View.GONE);
		bindtv_tv.setText("收货地址管理");
		return_iv.setOnClickListener(mListener);
		add_address.setOnClickListener(mListener);
		mListView.setOnItemClickListener(this);
		// 初始化数据
		if (mList.size() == 0)
			getAddressThread();
		else {
			// Reached only if mList already holds rows; a new instance starts with an empty list,
			// so onCreate normally starts the fetch instead.
			mAdapter = new SelectReceviceAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		}
		// 判断是否选择地址
		choise = getIntent().getStringExtra("Check");
		// Only the exact string "true" turns on picking mode; null or any other value keeps
		// managing mode.
		if (choise != null && choise.equals("true")) {
			bindtv_tv.setText("选择收货地址");
			add_address.setText("收货地址管理");
		}
	}

	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				Log.d("tgou", "REQUEST_OK............");
				JSONObject mJsonObject = JSON.parseObject(msg.obj.toString());
				// Replaces mList with the parsed body array and builds a new adapter, because the
				// old adapter holds the old list object.
				mList = JSONObject.parseArray(mJsonObject.getString("body"),ReceviceBean.class);
				mAdapter = new SelectReceviceAdapter(ReceivceActivity.this, mList);
				mListView.setAdapter(mAdapter);
				break;
			
			}
		}
	};

	private OnClickListener mListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			// In managing mode this opens the add screen with request 16; in picking mode it
			// switches this screen to managing mode without leaving it.
			case R.id.add_address:
				// 跳转添加收货地址界面
				if (choise == null || !choise.equals("true")) {
					Intent intent=new Intent(ReceivceActivity.this,EditReceivceActivity.class);
					intent.putExtra("choise", choise);
					startActivityForResult(intent, 16);
				} else {
					choise = "false";
					bindtv_tv.setText("收货地址管理");
					add_address.setText("新增收货地址");
				}
				break;
			}
		}

	};

	@Override
	protected void initData() {

	}

	@Override
	protected void initCompant() {

	}

	/** 先接服务器数据 **/
	public void getAddressThread() {
		new Thread(new HttpPostThread(Constants.SELECTADDRESS_URL, RequestFactory.selectAddressList(mPreferenceUtil
				.getMemberNo()), mHander)).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
		// Picking mode: the tapped address goes back in a bundle under result code 28, and the
		// screen closes.
		if (choise != null && !choise.equals("") && choise.equals("true")) {
			Intent intent = new Intent(ReceivceActivity.this, ConfirmDetailsActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("fullAddress", mList.get(position).getFullAddress());
			mBundle.putString("addresss", mList.get(position).getAddress());
			mBundle.putString("name", mList.get(position).getRealName());
			mBundle.putString("phone", mList.get(position).getTelephone());
			mBundle.putString("default", mList.get(position).getIsdefault());
			mBundle.putString("id", mList.get(position).getId());
			intent.putExtra("mBundle", mBundle);
			setResult(28, intent);
			finish();
		} else {
			// 跳转修改地址界面
			editPosition = position;
			updateId=mList.get(position).getId();
			Bundle mBundle = new Bundle();
			// Province, city and district travel as one array, in that order.
			String[] strAddsress={mList.get(position).getProvince(),mList.get(position).getCity(),mList.get(position).getDistrict()};
			
			
			mBundle.putStringArray("strAddsress", strAddsress);
			mBundle.putString("choise", choise);
			mBundle.putString("fullAddress", mList.get(position).getFullAddress());
			mBundle.putString("addresss", mList.get(position).getAddress());
			mBundle.putString("name", mList.get(position).getRealName());
			mBundle.putString("phone", mList.get(position).getTelephone());
			mBundle.putString("default", mList.get(position).getIsdefault());
			mBundle.putString("id", mList.get(position).getId());
			mBundle.putString("zipcode", mList.get(position).getZipcode());
			Intent mIntent = new Intent(ReceivceActivity.this, ModifyReceviceActivity.class);
			mIntent.putExtra("mBundle", mBundle);
			// When the edit screen returns, result code 15 removes this row and 19 overwrites it.
			startActivityForResult(mIntent, 14);

		}
	}

	protected void onResume() {
		super.onResume();
		// Redraws the rows on return, since entries may have changed while the screen was hidden.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes are checked regardless of the request code; 15 deletes the row at
		// editPosition.
		if (resultCode == 15) {
			mList.remove(editPosition);
			mAdapter.notifyDataSetChanged();
		}
		//添加回传地址数据
		if (resultCode == 17) {
			if(data!=null){
				Bundle mBundle=data.getBundleExtra("mBundle");
				// A modifyed flag puts the screen back into picking mode, so the next tap returns
				// an address.
				if(mBundle.getBoolean("modifyed")){
					choise="true";
					add_address.setText("管理收货地址");
				}
				// Bundle keys differ from the bean fields, for example number becomes telephone
				// and strCounty becomes district.
				ReceviceBean bean=new ReceviceBean();
				bean.setId(mBundle.getString("id"));
				bean.setAddress(mBundle.getString("address"));
				bean.setFullAddress(mBundle.getString("mAddress"));
				bean.setIsdefault(mBundle.getString("isdefault"));
				bean.setZipcode(mBundle.getString("zipcode"));
				bean.setTelephone(mBundle.getString("number"));
				bean.setRealName(mBundle.getString("name"));
				bean.setProvince(mBundle.getString("strProvince"));
				bean.setCity(mBundle.getString("strCity"));
				bean.setDistrict(mBundle.getString("strCounty"));
				
				//更改默认地址
				if(mBundle.getString("isdefault").equals("0")){
					// "0" marks the default and "1" a regular address. When the new row is the
					// default, every existing "0" is reset before it is appended, so one default
					// remains. Example: [0,1] plus a new default gives [1,1,0].
					for(int i=0;i<mList.size();i++){
						if(mList.get(i).getIsdefault().equals("0"))
							mList.get(i).setIsdefault("1");
					}
				}
				mList.add(bean);
				// 地址列表未返回或请求失败时在此建立适配器
				if (mAdapter == null) {
					mAdapter = new SelectReceviceAdapter(this, mList);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
		//修改地址回传数据
		if (resultCode == 19&&data!=null) {
				Bundle mBundle=data.getBundleExtra("mBundle");
				if(mBundle.getBoolean("modifyed")){
					choise="true";
					add_address.setText("管理收货地址");
				}
				// The row keeps updateId, captured on tap; the bundle's id is not read.
				mList.get(editPosition).setId(updateId);
				mList.get(editPosition).setAddress(mBundle.getString("address"));
				mList.get(editPosition).setZipcode(mBundle.getString("zipcode"));
				mList.get(editPosition).setFullAddress(mBundle.getString("mAddress"));
				mList.get(editPosition).setIsdefault(mBundle.getString("isdefault"));
				mList.get(editPosition).setTelephone(mBundle.getString("number"));
				mList.get(editPosition).setRealName(mBundle.getString("name"));
				mList.get(editPosition).setProvince(mBundle.getString("strProvince"));
				mList.get(editPosition).setCity(mBundle.getString("strCity"));
				mList.get(editPosition).setDistrict(mBundle.getString("strCounty"));
				//更改默认地址
				if(mBundle.getString("isdefault").equals("0")){
					// The same single-default rule applies here: the loop also resets the edited
					// row, so it is set back to "0" afterwards. Example: [1,0,1] with index 0 made
					// the default gives [0,1,1].
					for(int i=0;i<mList.size();i++){
						if(mList.get(i).getIsdefault().equals("0"))
							mList.get(i).setIsdefault("1");
					}
					mList.get(editPosition).setIsdefault("0");
				}
				mAdapter.notifyDataSetChanged();
		}
		
	}

}
