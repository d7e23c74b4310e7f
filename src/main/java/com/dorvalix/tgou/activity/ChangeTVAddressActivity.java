/*
 * Lets the user pick a province, then a city, then a county, loading each level's regions from the
 * server, and returns the choice to the caller. getProvince posts the current level and tNo on a
 * background thread; mHander parses the reply into list and sets a new ProvinceFirstAdapter.
 * onItemClick reads the tapped region's tlevel. Levels 1 and 2 store its tno in strAddress, update
 * the label and load the next level. Level 3 finishes with result code 70, returning the label as
 * "address" and strAddress inside a "mBundle" bundle.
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
 * @package com.dorvalix.tgou.activity
 * @describe 选择省市县的Activitie
 * 
 */
public class ChangeTVAddressActivity extends Activity implements AdapterView.OnItemClickListener{
	private List<ProvinceMeg> list;
	private ListView listView;
	private RelativeLayout return_iv;
	private LinearLayout lin_return_iv;
	private TextView provice_tv;
	/**
	 * Request parameters for getProvince; each pick updates them before the next load.
	 */
	private int level = 1;
	private String tNo = "";
	/**
	 * Index 0 holds the province tno, 1 the city tno and 2 the county tno.
	 */
	private String[] strAddress = new String[3]; // 省,市,县
	@SuppressWarnings("unused")
	private boolean isModify;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choice_address);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.address_lv);
		provice_tv = (TextView) findViewById(R.id.provice_tv);
		return_iv.setOnClickListener(mListener);
		listView.setOnItemClickListener(this);
		isModify = getIntent().getBooleanExtra("isModify", false);
		getProvince();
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking a province or city moves one level down and reloads the list with that
		// region's children. The label keeps adding the chosen names.
		if (list.get(position).getTlevel() == 1) { //省级
			level  = 2;
			tNo = list.get(position).getTno();
			strAddress[0] = tNo;
			// A province pick replaces the label text, while city and county picks append to it.
			provice_tv.setText(list.get(position).getName());
			getProvince();
			
		} else if(list.get(position).getTlevel() == 2){//市级
			level  = 3;
			tNo = list.get(position).getTno();
			strAddress[1] = tNo;
			provice_tv.setText(provice_tv.getText() + list.get(position).getName());
			getProvince();
			
		}else if(list.get(position).getTlevel() == 3){//县级
			provice_tv.setText(provice_tv.getText() + list.get(position).getName());
			tNo = list.get(position).getTno();
			strAddress[2] = tNo;
			Intent intent = new Intent(ChangeTVAddressActivity.this, ModifyInfoActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("address", provice_tv.getText().toString());
			mBundle.putStringArray("strAddress", strAddress);
			intent.putExtra("mBundle", mBundle);
			// The result is delivered to whichever activity started this one for a result; the
			// intent's target class only carries the bundle.
			setResult(70, intent);
			finish();
		}
	}

	/**
	 * @describe 根据状态判断是在在查询哪级
	 */
	public void getProvince() {
		// Each call starts a new thread, and the reply arrives on mHander as GET_REGIONS_LEVEL.
		Thread mThread = new Thread(new HttpPostThread(
				Constants.GET_REGIONS, new RequestFactory().get_regions(level,tNo),
				mHander, Constants.GET_REGIONS_LEVEL));
		mThread.start();
	}

	/**
	 * @describe 消息处理机制
	 */
	private Handler mHander = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.GET_REGIONS_LEVEL:
				// The keys tNo and tLevel are renamed to tno and tlevel so fastjson fills
				// ProvinceMeg's tno and tlevel fields; for example "tNo" becomes "tno".
				String reply = msg.obj.toString();
				if (msg.obj.toString().contains("tNo")) {
					reply = msg.obj.toString().replace("tNo", "tno");
				}
				if (msg.obj.toString().contains("tLevel")) {
					reply = reply.replace("tLevel", "tlevel");
				}

				JSONObject jsonObject = JSON.parseObject(reply);
				// parseArray is a static method called through the instance, which is why the
				// static-access warning is suppressed.
				list = jsonObject.parseArray(jsonObject.getString("body"),
						ProvinceMeg.class);
				adapter = new ProvinceFirstAdapter(ChangeTVAddressActivity.this,
						list);
				listView.setAdapter(adapter);

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Declared after the handler but assigned only inside it, once a reply is parsed.
	 */
	private ProvinceFirstAdapter adapter;
}
