/*
 * Shows the signed-in member's message list. getMyAllMsg posts a request on a background thread
 * with the member number taken from SharePreferenceUtil, and mHandler turns the JSON reply into
 * NewsBean entries in mList and binds a NewsAdapter over that list. Tapping an entry opens one of
 * three screens, chosen by its message type, and passes its id, formatted date and name in a
 * bundle under "mBundle" with request code 5. When that screen finishes with RESULT_OK,
 * onActivityResult removes the tapped entry, whose position is kept in index between the two
 * calls.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.BindActivity;
import com.dorvalix.tgou.activity.ConfirmationActivity;
import com.dorvalix.tgou.activity.HelpPayActivity;
import com.dorvalix.tgou.activity.HomeActivity;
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

public class NewsFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView mImage, bind_me;
	private ListView new_list;
	private LinearLayout mLiLayout;
	private NewsAdapter adapter;
	/**
	 * The same list object is handed to each NewsAdapter, so a removal from it shows once
	 * notifyDataSetChanged is called.
	 */
	private List<NewsBean> mList=new ArrayList<NewsBean>();
	private View newsLayout;
	private RelativeLayout back,mymsg,none_msg;
	private TextView bindtv_tv;
	/**
	 * Position of the entry last tapped, or -1 before any tap; onActivityResult removes the entry
	 * at this position.
	 */
	private int index=-1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		newsLayout = inflater.inflate(R.layout.news_layout_remind, container,
				false);
		// The request goes out as soon as the view is inflated; the reply arrives later on
		// mHandler, which fills the list.
		getMyAllMsg();
		return newsLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// adapter stays null until the first successful reply, so a resume before then has nothing
		// to refresh.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles the reply to getMyAllMsg; what 1002 carries the response JSON text in msg.obj.
	 * Each reply replaces the entries in mList, so a view made again does not show them twice.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				// Only REQUEST_OK is handled and any other what value is ignored; a reply whose
				// result is false leaves the list and adapter as they were.
				JSONObject mObject=JSONObject.fromObject(msg.obj.toString());
				if(mObject.getBoolean("result")){
					JSONArray mJsonArr=mObject.getJSONArray("body");
					mList.clear();
					// An empty body shows the none_msg placeholder; the loop below then adds
					// nothing and an empty adapter is still bound.
					if(mJsonArr.size()==0){
						none_msg.setVisibility(View.VISIBLE);
					}
					LogUtils.d(mJsonArr.toString());
					for(int i=0;i<mJsonArr.size();i++){
						JSONObject json=JSONObject.fromObject(mJsonArr.getString(i));
						NewsBean mBean=new NewsBean();
						mBean.setId(json.getString("id"));
						// createTime is read as epoch milliseconds and reduced to a day-level
						// string by gettime.
						mBean.setDate(gettime(json.getLong("createTime")));
						// mesgType is read as an int for the stored type and as a string for the
						// text choice below; a value other than 1, 2 or 3 gets a type but no
						// message or name text, and tapping it opens nothing.
						mBean.setType(json.getInt("mesgType"));
						mBean.setRealName(json.getString("name"));
						if(json.getString("mesgType").equals("1")){
							mBean.setMsg(context.getResources().getString(R.string.bind_msg));
							mBean.setName(context.getResources().getString(R.string.and_you,json.getString("name")));
						}
						if(json.getString("mesgType").equals("2")){
							mBean.setMsg(context.getResources().getString(R.string.topay_msg));
							mBean.setName(context.getResources().getString(R.string.topay_order,json.getString("name")));
						}	
						if(json.getString("mesgType").equals("3")){
							mBean.setMsg(context.getResources().getString(R.string.friend_msg));
							mBean.setName(context.getResources().getString(R.string.add_friend1,json.getString("name")));
						}	
						mList.add(mBean);
					}

					// A new adapter is built on each reply rather than refreshing the old one.
					adapter=new NewsAdapter(context, mList);
					new_list.setAdapter(adapter);
				}
							

					break;
				}
			};
	};

	@Override
	protected void initData() {
		mImage = (ImageView) newsLayout.findViewById(R.id.home);
		back = (RelativeLayout) newsLayout.findViewById(R.id.back);
		mymsg= (RelativeLayout) newsLayout.findViewById(R.id.mymsg);
		bind_me = (ImageView) newsLayout.findViewById(R.id.bind_me);
		bindtv_tv = (TextView) newsLayout.findViewById(R.id.bindtv_tv);
		none_msg= (RelativeLayout) newsLayout.findViewById(R.id.none_msg);
		// The back, mymsg and bind_me views, and the home image below, are hidden, so this screen
		// shows only the title and the list.
		back.setVisibility(View.GONE);
		mymsg.setVisibility(View.GONE);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setText("消息");
		new_list = (ListView) newsLayout.findViewById(R.id.new_list);
		new_list.setOnItemClickListener(this);
		mImage.setOnClickListener(this);
		mImage.setVisibility(View.GONE);
		Log.d("newsdev", "size = " + mList.size());
		
	}

	@Override
	protected void initCompant() {
		Log.d("newsdev", "time = " + gettime(1442741730289l));
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			setIntentTo(context, HomeActivity.class, false, context);
			break;
		case R.id.bing_msg:
			context.startActivityForResult(new  Intent(context,BindActivity.class),5);
			break;
		default:
			break;
		}
	}

	/**
	 * The calendar round trip returns the same instant, so the output depends only on time and the
	 * default time zone, at day precision with no time of day.
	 */
	public String gettime(long time) {
		Date dat = new Date(time);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		return format.format(gc.getTime());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList directly, which holds because the adapter is built over this same
		// list.
		int type = mList.get(position).getType();
		// Remembered so onActivityResult knows which entry to drop when the opened screen reports
		// success.
		index=position;
		Bundle mBundle=new Bundle();
		// Type 1 opens BindActivity, 2 HelpPayActivity and 3 ConfirmationActivity; all three get
		// the same bundle keys and request code 5, which onActivityResult matches.
		switch (type) {
		case 1:
			Intent mIntent = new Intent(context, BindActivity.class);
			mBundle.putString("id", mList.get(position).getId());
			mBundle.putString("date", mList.get(position).getDate());
			mBundle.putString("name", mList.get(position).getRealName());
			mIntent.putExtra("mBundle", mBundle);
			startActivityForResult(mIntent, 5);
			break;
		case 2:
			Intent intent = new Intent(context, HelpPayActivity.class);
			mBundle.putString("id", mList.get(position).getId());
			mBundle.putString("date", mList.get(position).getDate());
			mBundle.putString("name", mList.get(position).getRealName());
			intent.putExtra("mBundle", mBundle);
			startActivityForResult(intent, 5);
			break;
		case 3:
			Intent intentm = new Intent(context, ConfirmationActivity.class);
			mBundle.putString("id", mList.get(position).getId());
			mBundle.putString("date", mList.get(position).getDate());
			mBundle.putString("name", mList.get(position).getRealName());
			intentm.putExtra("mBundle", mBundle);
			startActivityForResult(intentm, 5);
			break;
		default:
			break;
		}

	}

	public void getMyAllMsg(){
		// HttpPostThread is given mHandler so its reply is delivered as a message there rather
		// than on the worker thread.
		new Thread(new HttpPostThread(
				Constants.BINDTV_MSG_URL, RequestFactory.getMyBindTVMesg(new SharePreferenceUtil(context).getMemberNo()), mHandler)).start();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, or a request code other than 5, leaves the list as it is.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case 5:
				if(index!=-1){			
					mList.remove(index);
					adapter.notifyDataSetChanged();
				}
				break;
				}
			
		}
	}

}
