/*
 * Shows and edits the delivery addresses of a TV-bound member number, which arrives as the
 * "tvMemberNo" intent extra. onCreate hides the home and bind icons, wires the back button, the
 * add button and the list, and starts a background HttpPostThread. Its reply reaches mHander as a
 * TV_ADDRESS_LIST message, whose JSON "body" array becomes mList and a new SelectReceviceAdapter.
 * Tapping a row the current member created opens ModifyReceviceActivity with request 14, and the
 * add button opens TvEditReceivceActivity with request 16. onActivityResult then patches mList in
 * place by result code: 15 removes a row, 17 appends one and 19 updates the row at editPosition.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import java.util.List;

/**
 *  TV绑定进来的收货地址管理
 */
public class TvReceivceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String tvMemberNo;// tv端当前设备号码

	/**
	 * Each list reply replaces this list outright, so the handler builds a new adapter on it; the
	 * result branches change this same list in place.
	 */
	private List<ReceviceBean> mList = new ArrayList<ReceviceBean>();
	private ListView mListView;// 地址列表
	private Button add_address;// 添加地址
	private RelativeLayout return_iv;// 返回按钮

	private SelectReceviceAdapter mAdapter = null;
	private SharePreferenceUtil util;
	/**
	 * Index of the row last opened for editing; it stays -1 until a row is tapped and is read by
	 * the delete and update result branches.
	 */
	private int editPosition = -1;
	private String updateId;// 当前修改的ID

	/**
	 * TV端UI新增
	 */
	private ImageView home, bind_me;
	private TextView bindtv_tv;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_revice_address);

		// 获取绑定的手机号码
		tvMemberNo = getIntent().getStringExtra("tvMemberNo");

		return_iv = (RelativeLayout) findViewById(R.id.back);
		add_address = (Button) findViewById(R.id.add_address);
		mListView = (ListView) findViewById(R.id.recevice_list);

		home = (ImageView) findViewById(R.id.home);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);

		/**
		 * 隐藏绑定按钮 隐藏首页按钮
		 */
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		home.setVisibility(View.GONE);

		bindtv_tv.setText("TV收货地址管理");

		/**
		 * 添加事件
		 */
		return_iv.setOnClickListener(mListener);
		add_address.setOnClickListener(mListener);
		mListView.setOnItemClickListener(this);

		// 获取地址
		getTvAddressThread();

		// The request thread starts before util is set, but util is read only in onItemClick and
		// onActivityResult, and both need user action first.
		util = new SharePreferenceUtil(this);


	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initCompant() {

	}

	/**
	 * 获取地址列表
	 */
	public void getTvAddressThread() {
		// The request runs off the main thread; HttpPostThread gets mHander and the
		// TV_ADDRESS_LIST code, so the reply is handled by the switch below.
		new Thread(new HttpPostThread(Constants.SELECTADDRESS_URL,
				RequestFactory.selectAddressList(tvMemberNo), mHander,
				Constants.TV_ADDRESS_LIST)).start();

	}

	/**
	 * This Handler is built during field initialisation on the main thread and binds to that
	 * thread's Looper, so handleMessage may touch mListView directly.
	 */
	private Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case Constants.TV_ADDRESS_LIST:
				JSONObject tvJsonObject = JSON
						.parseObject(msg.obj.toString());

				// The "body" field has to hold a JSON array of address objects; parseArray maps
				// each object onto a ReceviceBean by property name.
				mList = JSONObject.parseArray(
						tvJsonObject.getString("body"), ReceviceBean.class);
				mAdapter = new SelectReceviceAdapter(TvReceivceActivity.this,
						mList);
				mListView.setAdapter(mAdapter);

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
				TvReceivceActivity.this.finish();
				break;
			case R.id.add_address:
				Intent intent = new Intent(TvReceivceActivity.this,
						TvEditReceivceActivity.class);
				intent.putExtra("tvMemberNo", tvMemberNo);
				// Request code 16 marks the add flow; onActivityResult ignores request codes and
				// tests only the result codes 15, 17 and 19.
				startActivityForResult(intent, 16);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 每一个item点击时执行,进入详情列表
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only addresses whose creator equals the logged-in member number from SharePreferenceUtil
		// can be edited, and taps on other rows do nothing. The null check comes first so that
		// equals is never called on a null creator.
		if (mList.get(position).getCreater() != null
				&& mList.get(position).getCreater()
						.equals(util.getMemberNo())) {

			editPosition = position;
			updateId = mList.get(position).getId();

			Bundle mBundle = new Bundle();
			mBundle.putBoolean("isfalse", true);
			// Province, city and district travel as one three-element array in that order; every
			// other field has its own key.
			String[] strAddsress = { mList.get(position).getProvince(),
					mList.get(position).getCity(),
					mList.get(position).getDistrict() };
			mBundle.putStringArray("strAddsress", strAddsress);
			mBundle.putString("fullAddress", mList.get(position)
					.getFullAddress());

			mBundle.putString("addresss", mList.get(position).getAddress());
			mBundle.putString("name", mList.get(position).getRealName());
			mBundle.putString("phone", mList.get(position).getTelephone());
			mBundle.putString("default", mList.get(position).getIsdefault());
			mBundle.putString("id", mList.get(position).getId());
			mBundle.putString("zipcode", mList.get(position).getZipcode());

			Intent mIntent = new Intent(this, ModifyReceviceActivity.class);
			mIntent.putExtra("mBundle", mBundle);
			// Request code 14 marks the edit flow; a later delete or update finds its row through
			// editPosition, not through any returned data.
			startActivityForResult(mIntent, 14);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter stays null until the first list reply or an added address arrives.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 删除之后执行
		if (resultCode == 15) {
			// Removes by index, so this depends on editPosition still pointing at the row that was
			// tapped before the edit screen opened.
			mList.remove(editPosition);
			mAdapter.notifyDataSetChanged();
		}

		// 添加之后执行
		if (resultCode == 17 && data != null) {
			Bundle mBundle = data.getBundleExtra("mBundle");

			// Builds the new row from the returned bundle; setting the creator to the current
			// member number lets the row pass the edit check in onItemClick at once.
			ReceviceBean bean = new ReceviceBean();
			bean.setId(mBundle.getString("id"));
			bean.setAddress(mBundle.getString("address"));
			bean.setFullAddress(mBundle.getString("mAddress"));
			bean.setZipcode(mBundle.getString("zipcode"));
			bean.setIsdefault(mBundle.getString("isdefault"));
			bean.setCreater(util.getMemberNo());
			bean.setTelephone(mBundle.getString("number"));
			bean.setRealName(mBundle.getString("name"));
			bean.setProvince(mBundle.getString("strProvince"));
			bean.setCity(mBundle.getString("strCity"));
			bean.setDistrict(mBundle.getString("strCounty"));

			// "0" marks the default address. When the new address is the default, every existing
			// "0" row becomes "1", so only the new one stays default. Example: A="0", B="1" plus a
			// new default C gives A="1", B="1", C="0".
			if (mBundle.getString("isdefault").equals("0")) {

				for (int i = 0; i < mList.size(); i++) {

					if (mList.get(i).getIsdefault().equals("0")) {
						mList.get(i).setIsdefault("1");
					}

				}

			}
			// The bean is appended only after the loop, so the loop never demotes it.
			mList.add(bean);
			// The adapter is made here when the list reply has not come or has failed.
			if (mAdapter == null) {
				mAdapter = new SelectReceviceAdapter(this, mList);
				mListView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
		}

		// 修改之后执行
		if (resultCode == 19 && data != null) {
			Bundle mBundle = data.getBundleExtra("mBundle");

			// updateId was captured together with editPosition when the row was tapped.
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

			// Same one-default rule as for adds, but the edited row is already in the list with
			// "0", so the loop demotes it too and the next step restores it. Example: making B the
			// default while A="0" sets A and B to "1", then sets B back to "0".
			if (mBundle.getString("isdefault").equals("0")) {
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).getIsdefault().equals("0")) {
						mList.get(i).setIsdefault("1");
					}
				}

				mList.get(editPosition).setIsdefault("0");
			}
			mAdapter.notifyDataSetChanged();
		}
	}

}
