/*
 * Loads the signed-in member's messages from the server and lists them, then opens a handling
 * screen for whichever message is tapped. getMyAllMsg posts the request on a background thread,
 * and the reply reaches mHandler. mHandler parses the JSON into NewsBean entries in mList and
 * attaches a NewsAdapter. A tap records its position in index and starts a screen chosen by
 * message type, always with request code 5. When that screen returns RESULT_OK, onActivityResult
 * removes the recorded entry from mList and refreshes the adapter.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.NewsAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.LogUtils;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.bean.NewsBean;
import com.dorvalix.tgou.constants.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 消息列表
 *
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout back;// 返回
	private ListView new_list;

	/**
	 * Shared list: the handler fills it, onItemClick reads it by position, and onActivityResult
	 * removes from it, so positions must stay in step with the adapter.
	 */
	private List<NewsBean> mList = new ArrayList<>();
	private NewsAdapter adapter;

	private RelativeLayout none_msg;
	private RelativeLayout return_iv;
	private LinearLayout mLiLayout;
	private ImageView mImage;
	private RelativeLayout mymsg;
	private ImageView bind_me;
	private TextView bindtv_tv;
	
	/**
	 * Position of the last tapped row, or -1 before any tap; onActivityResult uses it to know
	 * which entry to drop.
	 */
	private int index = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout_remind);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		mImage = (ImageView) findViewById(R.id.home);
		mymsg = (RelativeLayout) findViewById(R.id.mymsg);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
        none_msg = (RelativeLayout) findViewById(R.id.none_msg);
		// Header widgets this screen does not use are hidden, and the title is set to the messages
		// label.
		mymsg.setVisibility(View.GONE);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setText("消息");
		new_list = (ListView) findViewById(R.id.new_list);
		new_list.setOnItemClickListener(this);
		mImage.setOnClickListener(this);
		mImage.setVisibility(View.GONE);
		return_iv.setOnClickListener(this);
		// The fetch starts as soon as the views exist; the reply arrives later in mHandler.
		getMyAllMsg();
	}

	/**
	 * handler 用于接收网络传回的信息
	 */
	private Handler mHandler = new Handler() {
		// The Handler is built with no looper argument during construction on the main thread, so
		// this runs there and may touch views.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				// The reply text must be a JSON object with a boolean "result" and, when true, a
				// "body" array of message objects.
				JSONObject mObject = JSONObject.fromObject(msg.obj.toString());
				if (mObject.getBoolean("result")) {
					JSONArray mJsonArr = mObject.getJSONArray("body");
					// An empty body shows the none_msg placeholder, and an empty adapter is still
					// attached below.
					if(mJsonArr.size()==0){
						none_msg.setVisibility(View.VISIBLE);
					}
					LogUtils.d(mJsonArr.toString());
					for (int i = 0; i < mJsonArr.size(); i++) {
						JSONObject json = JSONObject.fromObject(mJsonArr
								.getString(i));
						NewsBean mBean = new NewsBean();
						mBean.setId(json.getString("id"));
						// createTime is an epoch value in milliseconds, turned into a date string
						// by gettime.
						mBean.setDate(gettime(json.getLong("createTime")));
						// mesgType is read as an int for dispatch in onItemClick and as a string
						// below to pick texts: "1", "2" and "3" each set msg and name, and any
						// other type leaves them unset.
						mBean.setType(json.getInt("mesgType"));
						// orderNo is optional and is set only when the key is present; only type-2
						// taps pass it on.
						if(json.containsKey("orderNo")){
							mBean.setOrderNo(json.getString("orderNo"));
						}
						mBean.setRealName(json.getString("name"));
						if (json.getString("mesgType").equals("1")) {
							mBean.setMsg(getResources().getString(R.string.bind_msg));
							mBean.setName(getResources().getString(R.string.and_you,json.getString("name")));
							
						}
						if (json.getString("mesgType").equals("2")) {
							mBean.setMsg(getResources().getString(R.string.topay_msg));
							mBean.setName(getResources().getString(R.string.topay_order,"TV"));
						}
						if (json.getString("mesgType").equals("3")) {
							mBean.setMsg(getResources().getString(R.string.friend_msg));
							mBean.setName(getResources().getString(R.string.add_friend1,json.getString("name")));
						}
						mList.add(mBean);
					}
					// Each reply builds a new adapter over the same mList.
					adapter = new NewsAdapter(NewsActivity.this, mList);
					new_list.setAdapter(adapter);
				}
				
			default:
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Types 1, 2 and 3 open BindActivity, HelpPayActivity and ConfirmationActivity; any other
		// type only updates index.
		int type = mList.get(position).getType();
		// Recorded before launching so the result can find the row.
		index = position;
		Bundle mBundle= new Bundle();
		switch (type) {
		case 1:
			Intent mIntent = new Intent(this,BindActivity.class);
			mBundle.putString("id",mList.get(position).getId());
			mBundle.putString("date",mList.get(position).getDate());
			mBundle.putString("name",mList.get(position).getRealName());
			mIntent.putExtra("mBundle", mBundle);
			startActivityForResult(mIntent,5);
			break;
		case 2:
			Intent intent = new Intent(this,HelpPayActivity.class);
			mBundle.putString("id",mList.get(position).getId());
			mBundle.putString("order",mList.get(position).getOrderNo());
			mBundle.putString("date",mList.get(position).getDate());
			mBundle.putString("name",mList.get(position).getRealName());
			intent.putExtra("mBundle", mBundle);
			startActivityForResult(intent,5);
			break;
		case 3:
			Intent intentm = new Intent(this,ConfirmationActivity.class);
			mBundle.putString("id",mList.get(position).getId());
			mBundle.putString("date",mList.get(position).getDate());
			mBundle.putString("name",mList.get(position).getRealName());
			intentm.putExtra("mBundle", mBundle);
			startActivityForResult(intentm, 5);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.back:
				finish();
				break;
			case R.id.bing_msg:
				startActivityForResult(new Intent(this,BindActivity.class),5);
				break;
		}
	}

	/**
	 * 获取消息
	 */
	public void getMyAllMsg() {

		// The member number from shared preferences builds the request body; HttpPostThread posts
		// it to BINDTV_MSG_URL and reports back through mHandler.
		SharePreferenceUtil tUtil = new SharePreferenceUtil(this);
		new Thread(new HttpPostThread(Constants.BINDTV_MSG_URL,
				RequestFactory.getMyBindTVMesg(tUtil.getMemberNo()), mHandler))
				.start();
	}
	public void onResume(){
		super.onResume();
		// adapter stays null until the first successful reply.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other result codes leave the list untouched.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode) {
			
			case 5:
				// 已处理的消息从列表中移除
				if(index!=-1){
					// For example, tapping position 2 of four rows and getting RESULT_OK leaves
					// three rows, with the old position 3 moved to 2.
					mList.remove(index);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	/**
	 * 时间戳改日期
	 * */
	public String gettime(long time){
		 // Formats in the device's default time zone as year, month and day with the Chinese unit
		 // characters; for example, 0 in UTC gives 1970年01月01日.
		 Date dat=new Date(time);
		 GregorianCalendar gc=new GregorianCalendar(); 
		 gc.setTime(dat);
		 SimpleDateFormat format =  new SimpleDateFormat("yyyy年MM月dd日");
		 return format.format(gc.getTime());
		
	}
}
