/*
 * Form for adding a delivery address. It collects a name, detail address, postcode, phone number,
 * a default checkbox, and a region picked in ChoiceAddressActivity. The region comes back through
 * onActivityResult with result code 51, as display text plus a province/city/county array. On
 * save, compare validates the fields, and the click handler then posts everything to
 * Constants.ADDRESS_URL on a background thread. mHander parses the reply and, on success, returns
 * all fields and the server id to the caller: result 34 when the "Check" extra is "true",
 * otherwise 17.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.sf.json.JSONObject;

public class EditReceivceActivity extends BaseActivity {
	/**
	 * Checked means this address becomes the default; isDefult maps that to "0".
	 */
	private CheckBox choose_cb;
	private Button btn_save;
	private RelativeLayout reciver_rtl; //收货地址
	private TextView detail_address;
	private RelativeLayout return_iv,mReceivceLayout;
	private EditText myname,address, zipcode,number;
	/**
	 * Region display text, set only from a result-code-51 reply.
	 */
	private String mAddress;
	private SharePreferenceUtil mPreferenceUtil;
	/**
	 * When this extra is "false", the success result bundle also carries modifyed=true.
	 */
	private String choise ;
	private ImageView bind_me , home ;
	private TextView bindtv_tv ;
	/**
	 * The "Check" extra; "true" picks ConfirmDetailsActivity as the result intent and result code
	 * 34.
	 */
	private String check = "";
	/**
	 * Province, city and county in that order, as returned by the region picker; null until that
	 * reply arrives.
	 */
	private String[] strAddress ;
	private LinearLayout mLin_layout ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_revice_address);
		home = (ImageView) findViewById(R.id.home) ;
		bind_me = (ImageView) findViewById(R.id.bind_me) ;
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv) ;
		reciver_rtl = (RelativeLayout) findViewById(R.id.reciver_rtl) ;
		detail_address = (TextView) findViewById(R.id.detail_address) ;
		reciver_rtl.setOnClickListener(mListener);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		home.setVisibility(View.GONE);
		bindtv_tv.setText("新增收货地址") ;
		mPreferenceUtil = new SharePreferenceUtil(this);
		Intent intent = getIntent() ;
		check = intent.getStringExtra("Check") ;
		choise = intent.getStringExtra("choise") ;
		// A missing extra becomes "", so check.equals in the handler cannot throw.
		if(check == null){
			check = "" ;
		}
		return_iv = (RelativeLayout) findViewById(R.id.back);
		choose_cb = (CheckBox) findViewById(R.id.choose_cb);
		myname = (EditText) findViewById(R.id.name);
		address = (EditText) findViewById(R.id.address);
		zipcode = (EditText) findViewById(R.id.zipcode);
		number = (EditText) findViewById(R.id.number);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(mListener);
		return_iv.setOnClickListener(mListener);
		
		myname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text = myname.getText().toString();  
				      
				       String filtered = stringFilter(text);  
				         
				       // setText fires afterTextChanged again, but on that pass the text already
				       // equals its filtered form, so the recursion stops after one extra call.
				       if(!text.equals(filtered)){  
				           
				           myname.setText(filtered);  
				                
				           //设置新的光标所在位置  
				           myname.setSelection(filtered.length());  
				      }  
				
			}
		});
		
		address.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				String text = address.getText().toString();  
				      
				       // Same filtering as the name field, for example "Road 5#" becomes "Road5".
				       String filtered = stringFilter(text);  
				         
				       if(!text.equals(filtered)){  
				           
				           address.setText(filtered);  
				                
				           //设置新的光标所在位置  
				           address.setSelection(filtered.length());  
				      }  
			}
		});
	}
	  /**
	   * Deletes every character that is not an ASCII letter, digit, tilde or CJK ideograph in
	   * U+4E00–U+9FA5, spaces included, then trims. For example, "Li Ming 12#" becomes "LiMing12".
	   */
	  public static String stringFilter(String str)throws PatternSyntaxException{      
		  String regEx  = "[^a-zA-Z0-9\u4E00-\u9FA5~]";                     //清除掉所有特殊字符  
		        Pattern p = Pattern.compile(regEx);   
		        Matcher m = p.matcher(str);   
		        return m.replaceAll("").trim(); 
	  }
	@Override
	protected void initData() {

	}

	@Override
	protected void initCompant() {

	}
	
	private OnClickListener mListener = new OnClickListener() {

		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//返回
			case R.id.back:
				finish();
				break;
			case R.id.reciver_rtl:
				Intent mIntent = new Intent(EditReceivceActivity.this,ChoiceAddressActivity.class) ;
				// Request code 43 is never checked; onActivityResult switches only on the result
				// code.
				startActivityForResult(mIntent, 43) ;
				break;
			case R.id.btn_save:
				// compare requires detail_address to be non-empty, and this class sets that text
				// only in the same branch that fills strAddress.
				if(compare()){
					new Thread(new HttpPostThread(Constants.ADDRESS_URL, RequestFactory.AddressList(mPreferenceUtil.getMemberNo(),
							strAddress[0], strAddress[1], strAddress[2],
							address.getText().toString(), Integer.valueOf(isDefult()), myname.getText()
							.toString(), number.getText().toString(),zipcode.getText().toString()),mHander)).start();
				}
				break;
			}
		}
	};

	private Handler mHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				// The reply is a JSON string whose "result" boolean gates success and whose body
				// carries the new address id.
				JSONObject mJsonObject = JSONObject.fromObject(msg.obj.toString());
				Boolean isSuccess = mJsonObject.getBoolean("result");
				if (isSuccess) {
					MyApplication.showToast(EditReceivceActivity.this, getResources().getString(R.string.receive_addsuccess));
					Log.d("devuser", "check  = "+ check);
					Intent mIntent ;
					// check is never null here because onCreate replaced a missing extra with "".
					if(check.equals("true")){
						 mIntent = new Intent(EditReceivceActivity.this , ConfirmDetailsActivity.class) ;
					}else{
						 mIntent = new Intent(EditReceivceActivity.this , ReceivceActivity.class) ;
					}
					Bundle mBundle = new Bundle() ;
					// choise may be absent from the intent, hence the null check before equals.
					if(choise != null){
					if(choise.equals("false")){
						mBundle.putBoolean("modifyed", true) ;
					}
					}
					// Every form value goes back to the caller alongside the server-assigned id,
					// so it can show the address without reloading it.
					mBundle.putString("id", mJsonObject.getJSONObject("body").getString("id")) ;
					mBundle.putString("name", myname.getText().toString()) ;
					mBundle.putString("number", number.getText().toString()) ;
					mBundle.putString("zipcode", zipcode.getText().toString()) ;
					mBundle.putString("mAddress", mAddress) ;
					mBundle.putString("address", address.getText().toString()) ;
					mBundle.putString("isdefault", isDefult()) ;
					mBundle.putString("strProvince", strAddress[0]) ;
					mBundle.putString("strCity", strAddress[1]) ;
					mBundle.putString("strCounty", strAddress[2]) ;
					mIntent.putExtra("mBundle", mBundle) ;
					// Result codes 34 and 17 let the two possible callers tell which flow
					// completed.
					if(check.equals("true")){
						setResult(34 , mIntent) ;
					}else{
						setResult(17, mIntent);
					}
					finish();
				}
				break;
			}
		};
	};
	/**
	 * Checks name, phone, address and chosen region in that order, toasting for the first empty
	 * one; the address and region share the same message.
	 */
	public boolean compare(){
		if(myname.getText().toString().equals("") || myname.getText().toString() == null){
			MyApplication.showToast(this, getResources().getString(R.string.receive_name));
			return false ;
		}
		if(number.getText().toString().equals("") || number.getText().toString() == null){
			MyApplication.showToast(this, getResources().getString(R.string.receive_phoone));
			return false ;
		}
		if(address.getText().toString().equals("") || address.getText().toString() == null){
			MyApplication.showToast(this, getResources().getString(R.string.receive_address));
			return false ;
		}
		if(detail_address.getText().toString().equals("") || detail_address.getText().toString() == null){
			MyApplication.showToast(this, getResources().getString(R.string.receive_address));
			return false ;
		}
		return true ;
	}
	/**
	 * Returns "0" when the box is checked and "1" otherwise; the same string is sent as an int and
	 * stored under "isdefault".
	 */
	public String isDefult(){
		if(choose_cb.isChecked()){
			return "0" ;
		}
		return "1" ;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 51 comes from the region picker, and data is read from it directly without a
		// null check.
		switch(resultCode){
		case 51 :
			Bundle bundle = data.getBundleExtra("mBundle") ;
			if(bundle != null){
				mAddress = bundle.getString("address") ;
				detail_address.setText(mAddress);
				strAddress = bundle.getStringArray("strAddress") ;
			}
			break ;
		}
	}
}
