/*
 * Form for adding a TV delivery address. Tapping the region row opens ChoiceAddressActivity, and
 * its result fills the region text and strAddress (province, city, county). Save checks the
 * fields, then posts them with the TV member number and the user's member number. On a successful
 * reply it returns the new address to the caller with result code 0x11 and closes.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;

import net.sf.json.JSONObject;

//新增 tv 收货地址 界面
public class TvEditReceivceActivity extends BaseActivity{
	
	private EditText myname,number,address,zipcode;

	private RelativeLayout return_iv,rtl_default,mReceivceLayout;
	
	private LinearLayout mLin_layout;
	
	private Button btn_save;
	
	 
	private TextView bindtv_tv,detail_address;
	private ImageView home,bind_me;
	
	private CheckBox choose_cb;
	/**
	 * mAddress is the region text returned by the picker. tvMemberNo comes from the launching
	 * intent and is sent with the save request.
	 */
	private String mAddress,tvMemberNo;
	private SharePreferenceUtil mPreferenceUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_revice_address);
		tvMemberNo = getIntent().getStringExtra("tvMemberNo");
		mPreferenceUtil = new SharePreferenceUtil(this);
		home = (ImageView) findViewById(R.id.home);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		// The region row is the only way to set detail_address and strAddress in this screen.
		reciver_rtl = (RelativeLayout) findViewById(R.id.reciver_rtl);
		detail_address = (TextView) findViewById(R.id.detail_address);
		rtl_default = (RelativeLayout) findViewById(R.id.rtl_default);
		
		reciver_rtl.setOnClickListener(mListener);
		
		bind_me.setVisibility(View.GONE);
		rtl_default.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		home.setVisibility(View.GONE);
		bindtv_tv.setText("新增TV收货地址");
	}

	@Override
	protected void initData() {
		// Binds the input fields and attaches mListener to the save and back controls. The region
		// row is wired in onCreate instead.
		return_iv = (RelativeLayout) findViewById(R.id.back);
		choose_cb = (CheckBox) findViewById(R.id.choose_cb);
		myname = (EditText) findViewById(R.id.name);
		address = (EditText) findViewById(R.id.address);
		zipcode = (EditText) findViewById(R.id.zipcode);
		number = (EditText) findViewById(R.id.number);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(mListener);
		return_iv.setOnClickListener(mListener);
		
		
	}

	@Override
	protected void initCompant() {
		
	}
	/**
	 * One listener is shared by back, the region row and save, and it dispatches on the view id.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			
			case R.id.reciver_rtl:
				Intent mIntent = new Intent(TvEditReceivceActivity.this,ChoiceAddressActivity.class);
				// 0x2b is the request code. onActivityResult accepts the picker's answer only when
				// it returns result code 0x33.
				startActivityForResult(mIntent, 0x2b);
				break;
				
			case R.id.btn_save:
				// compare requires detail_address to be filled, and that happens together with
				// setting strAddress, so indices 0 to 2 are in place when a region has been
				// picked. The default flag is sent as an int parsed from isDefult's "0" or "1".
				if(compare()){
					new Thread(new HttpPostThread(Constants.ADDRESS_URL,RequestFactory.AddressList(tvMemberNo,strAddress[0],strAddress[1],strAddress[2],
							mPreferenceUtil.getMemberNo(),address.getText().toString(),Integer.valueOf(isDefult()).intValue() , myname.getText()
							.toString(),number.getText().toString() ), mHander)).start();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Province, city and county from the picker, in that order. Read by index when saving and
	 * again when building the result.
	 */
	private String[] strAddress;//地址
	 
	private RelativeLayout reciver_rtl;
	private String myAddress = "";
	private Handler mHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK://新增TV绑定收货人地址
				// The reply must hold a boolean "result"; on success, body.id is the
				// server-assigned id of the new address. A false result leaves the form open with
				// no message.
				JSONObject mJsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean isSuccess = mJsonObject.getBoolean("result");
				if(isSuccess){
					MyApplication.showToast(TvEditReceivceActivity.this, getResources().getString(R.string.receive_addsuccess));
					Intent mIntent = new Intent(TvEditReceivceActivity.this,TvReceivceActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("id", mJsonObject.getJSONObject("body").getString("id"));
					mBundle.putString("name", myname.getText().toString());
					mBundle.putString("number", number.getText().toString());
					mBundle.putString("tvMemberNo", tvMemberNo);
					mBundle.putString("mAddress", mAddress);
					mBundle.putString("address", address.getText().toString());
					mBundle.putString("isdefault", isDefult());
					mBundle.putString("strProvince", strAddress[0]);
					mBundle.putString("strCity", strAddress[1]);
					mBundle.putString("strCounty", strAddress[2]);
					mIntent.putExtra("mBundle", mBundle);
					// Hands the saved address back to the caller under "mBundle", with the same
					// "0"/"1" default flag that was sent.
					setResult(0x11, mIntent);
					finish();
				}
				break;

			default:
				break;
			}
			
		}
	};
	
	/*
	 * 比较界面输入框是否有输入的内容
	 */
	public  boolean  compare(){
		// Checks name, phone, street address and picked region in that order. The first empty one
		// shows its toast and stops the checks; only when all four are non-empty does it return
		// true.
		boolean flag = false;
		if(myname.getText().toString().equals("") || myname.getText().toString() == null){
			MyApplication.showToast(this, getResources().getString(R.string.receive_name));
		}else{
			if(number.getText().toString().equals("") || number.getText().toString() == null){
				MyApplication.showToast(this, getResources().getString(R.string.receive_phoone));
			}else{
				if(address.getText().toString().equals("") || address.getText().toString() == null){
					MyApplication.showToast(this, getResources().getString(R.string.receive_address));
				}else{
					if(detail_address.getText().toString().equals("") || detail_address.getText().toString() == null){
						MyApplication.showToast(this, getResources().getString(R.string.receive_address));
					}else{
						flag = true;
					}
				}
			}
		}
		return flag;
		
	}
	/**
	 * A checked box gives "0" and an unchecked box gives "1".
	 */
	public String isDefult(){
		String isdafult = "";
		if(choose_cb.isChecked()){
			isdafult = "0";
		}else{
			isdafult = "1";
		}
		return isdafult;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, such as backing out of the picker, leave the current region
		// unchanged.
		if(resultCode == 0x33){
			Bundle bundle =  data.getBundleExtra("mBundle");
			if(bundle!=null){
				mAddress = bundle.getString("address");
				detail_address.setText(mAddress);
				strAddress = bundle.getStringArray("strAddress");
			}
		}
	}
}
