/*
 * Lets the user pick a province, then a city, then a county from server lists, and hands the
 * chosen text and region codes back to the caller as an activity result. Each pick of a level 1 or
 * 2 row sets level and tNo and calls getProvince, whose background request replies to mHander. The
 * handler rebuilds the list adapter and re-enables the list. A level 3 pick, or a failed reply,
 * sets the result and finishes.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.ProvinceFirstAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.bean.ProvinceMeg;
import com.dorvalix.tgou.constants.Constants;

import java.util.List;

/**
 * 选择省市县
 */
public class ChoiceAddressActivity extends Activity implements AdapterView.OnItemClickListener{
	private RelativeLayout return_iv;// 返回
	private ListView listView;
	private TextView provice_tv;
	private List<ProvinceMeg> list;
	private ProvinceFirstAdapter adapter;
	private LinearLayout lin_return_iv;
	/**
	 * Chooses the result code: 69 when the caller passed isModify as true, otherwise 51.
	 */
	private boolean isModify;
	private int level = 1;
	private String tNo = "";
	/**
	 * Region codes in pick order: index 0 is the province, 1 the city and 2 the county; slots not
	 * yet picked stay null.
	 */
	private String[] strAddress = new String[3];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.choice_address);
		
		return_iv = (RelativeLayout) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.address_lv);
		provice_tv = (TextView)findViewById(R.id.provice_tv);
		return_iv.setOnClickListener(mListener);
		listView.setOnItemClickListener(this);
		isModify = getIntent().getBooleanExtra("isModify", false);
		getProvince();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's own tlevel picks the branch: 1 and 2 drill down one level, and 3
		// completes the address and closes the screen.
		if(list.get(position).getTlevel() == 1){
			level = 2;
			tNo = list.get(position).getTno();
			strAddress[0] = tNo;
			provice_tv.setText(list.get(position).getName());
			getProvince();
		}else if(list.get(position).getTlevel() == 2){
			level = 3;
			tNo = list.get(position).getTno();
			strAddress[1] = tNo;
			// Names are joined with no separator, so a province followed by a city shows as one
			// string.
			provice_tv.setText(provice_tv.getText() + list.get(position).getName());
			getProvince();
		}else if(list.get(position).getTlevel() == 3){
			provice_tv.setText(provice_tv.getText() + list.get(position).getName());
			tNo = list.get(position).getTno();
			strAddress[2] = tNo;
			if(!isModify){
				Intent intent = new Intent(ChoiceAddressActivity.this, EditReceivceActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("address", provice_tv.getText().toString());
				mBundle.putStringArray("strAddress", strAddress);
				intent.putExtra("mBundle", mBundle);
				setResult(51, intent);
			}else{
				Intent intent = new Intent(ChoiceAddressActivity.this, ModifyReceviceActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("address", provice_tv.getText().toString());
				mBundle.putStringArray("strAddress", strAddress);
				intent.putExtra("mBundle", mBundle);
				setResult(69, intent);
			}
			finish();
		}
		// Blocks further taps while the next level loads; mHander re-enables the list when the
		// reply arrives, so one tap leads to one request at a time.
		listView.setEnabled(false);
	}
	
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.GET_REGIONS_LEVEL:
				String result = msg.obj.toString();
				// Renames the reply keys tNo and tLevel to lowercase before parsing so they match
				// ProvinceMeg's tno and tlevel properties; replace acts on every occurrence in the
				// text.
				if (result.contains("tNo")) {
					result = msg.obj.toString().replace("tNo", "tno");
				}
				if (result.contains("tLevel")) {
					result = result.replace("tLevel", "tlevel");
				}
				JSONObject jsonObject = JSON.parseObject(result);
				boolean isSuccess = jsonObject.getBoolean("result");
				if (isSuccess) {
					list = JSONObject.parseArray(
							jsonObject.getString("body"), ProvinceMeg.class);
					adapter = new ProvinceFirstAdapter(ChoiceAddressActivity.this, list);
					listView.setAdapter(adapter);
				} else {
					if(!isModify){
						Intent intent = new Intent(ChoiceAddressActivity.this, EditReceivceActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("address", provice_tv.getText().toString());
						mBundle.putStringArray("strAddress", strAddress);
						intent.putExtra("mBundle", mBundle);
						setResult(51, intent);
					}else{
						Intent intent = new Intent(ChoiceAddressActivity.this, ModifyReceviceActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("address", provice_tv.getText().toString());
						mBundle.putStringArray("strAddress", strAddress);
						intent.putExtra("mBundle", mBundle);
						setResult(69, intent);
					}
					ChoiceAddressActivity.this.finish();
				}
				listView.setEnabled(true);
				break;
			}
		};
	};

	/**
	 * 获取地区信息
	 */
	public void getProvince(){
		String url = Constants.GET_REGIONS;
		// The request always uses the current level and tNo. On the first call these are 1 and "".
		net.sf.json.JSONObject regionsRequest = new RequestFactory().get_regions(level, tNo);
		HttpPostThread postThread = new HttpPostThread(url, regionsRequest, mHander, Constants.GET_REGIONS_LEVEL);
		Thread thread = new Thread(postThread);
		thread.start();
	}
	/**
	 * 点击监听器
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				ChoiceAddressActivity.this.finish();
				break;
			}
		}
	};
}
