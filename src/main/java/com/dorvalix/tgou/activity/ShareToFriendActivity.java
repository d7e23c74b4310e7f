/*
 * Shows a list fetched for the signed-in member and one friend, and lets the user share or unshare
 * each row's TV with that friend. Each request runs an HttpPostThread on a new thread and delivers
 * its reply to mHandler, which parses the JSON on the main thread and updates mList and the
 * adapter. The friend's member number is read once in onCreate and reused by every request.
 * shareReq and cancle_shareReq store the tapped row in currentPosition before starting. The
 * handler then sets that row's shareFlag to "1" or "0", and the adapter redraws its button to
 * match.
 */
package com.dorvalix.tgou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.ShareToFriend;
import com.dorvalix.tgou.constants.Constants;

import java.util.List;

public class ShareToFriendActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView; // 好友列表

	/**
	 * Rows from the latest list reply; the adapter holds this same list object, so flag changes
	 * made here appear after notifyDataSetChanged.
	 */
	private List<ShareToFriend> mList;

	private ShareToFriendAdapter mAdapter;

	private RelativeLayout return_iv;

	private ImageView bind_me;

	private ImageView mImage;

	private TextView bindtv_tv;

	private String friendMemberNo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_tv);
		
		// The friend's member number comes only from the "mBundle" extra. Without that extra, friendMemberNo
		// stays null and is sent unchanged in every request below.
		Bundle mBundle = getIntent().getBundleExtra("mBundle");
		if (mBundle!=null) {
			friendMemberNo = mBundle.getString("friendMemberNo");
		}
		
		// The list request starts as soon as the layout is set, and its reply arrives later on
		// mHandler.
		shareBindFriend();
	}

	@Override
	protected void initData() {
		mImage = (ImageView) findViewById(R.id.home); // 首页图标
		return_iv = (RelativeLayout) findViewById(R.id.back);
		mListView = (ListView) findViewById(R.id.sharetofriend);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		// The title area hides the icon and shows a fixed text label instead.
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("为他展示你所绑定的机顶盒");

		mImage.setOnClickListener(this);
		return_iv.setOnClickListener(this);
	}

	@Override
	protected void initCompant() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.home:// 首页按钮
			// Finishing after starting the home screen means Back from there does not return to
			// this list.
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created with no Looper argument in a field initializer, so it is bound to the main thread's
	 * looper; the worker threads only deliver results, and all list and view changes happen here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 我分享TV的好友列表
			 */
			case Constants.REQUEST_OK:
				// Every list reply replaces mList and builds a new adapter over it, dropping the
				// earlier list.
				JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
				mList = JSONObject.parseArray(jsonObject.getString("body"),
						ShareToFriend.class);
				mAdapter = new ShareToFriendAdapter(ShareToFriendActivity.this, mList);
				mListView.setAdapter(mAdapter);
				break;
			case Constants.SHARE_REQ:
				JSONObject jsonObject_share = JSON.parseObject(msg.obj.toString());
				// A false result leaves the row and its flag unchanged and shows no message.
				if (jsonObject_share.getBoolean("result")) {
					MyApplication.showToast(ShareToFriendActivity.this, "已分享");
					// currentPosition was set just before the request started, so this marks the tapped
					// row as shared. On the next bind that row shows 取消分享.
					mList.get(currentPosition).setShareFlag("1");
					mAdapter.notifyDataSetChanged();
				}
				break;
			case Constants.CANCLE_SHARE_REQ:
				JSONObject jsonObject_cancel = JSON.parseObject(msg.obj.toString());
				if (jsonObject_cancel.getBoolean("result")) {
					MyApplication.showToast(ShareToFriendActivity.this, "取消分享");
					// Mirrors the share case, returning the row to "0" so its button reads 分享
					// again.
					mList.get(currentPosition).setShareFlag("0");
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}

		}
	};

	// 当前操作的列表位置
	private int currentPosition = -1;

	/**
	 * 我分享TV的好友列表(获取网络数据)
	 */
	public void shareTVtoMe() {
		new Thread(new HttpPostThread(Constants.SHARETVLIST,
				RequestFactory.getMyShareTVList(new SharePreferenceUtil(
						ShareToFriendActivity.this).getMemberNo()), mHandler))
				.start();
	}
	
	// 分享TV给好友(个人中心-分享tv给好友)
	public void shareBindFriend() {
		Log.d("ShareTvDebug", "friendMemberNo == ================"+friendMemberNo);
		// 根据自己的会员号和好友的会员号获取好友分享绑定的TV列表
		new Thread(new HttpPostThread(Constants.ShareToFriendTV,
				RequestFactory.shareBindFriend(new SharePreferenceUtil(
						ShareToFriendActivity.this).getMemberNo(),friendMemberNo), mHandler))
				.start();
	}

	/**
	 * 分享按钮请求
	 */
	// 分享请求(自己的会员号，为哪个好友分享，分享的TV号)
	public void shareReq(int position) {
		// The log builds the same request body a second time only to print it.
		Log.d("ShareTvDebug", "mList.get(position).getTvMemberNo()============="+RequestFactory.shareReq(
				new SharePreferenceUtil(ShareToFriendActivity.this)
						.getMemberNo(),friendMemberNo, mList.get(position).getTvMemberNo()));
		
		// Stored before the thread starts so the handler can find the row once the reply arrives.
		currentPosition = position;
		new Thread(new HttpPostThread(
				Constants.SHARERREQ,
				RequestFactory.shareReq(
						new SharePreferenceUtil(
								ShareToFriendActivity.this)
								.getMemberNo(),
						friendMemberNo,
						mList.get(position).getTvMemberNo()),
				mHandler, Constants.SHARE_REQ)).start();
	}

	/**
	 * 取消分享
	 */
	// 取消分享请求(自己的会员号)
	public void cancle_shareReq(int position) {
		// Same order as shareReq: the row is recorded first, then the request starts, with the
		// extra argument matching the handler case that reads the reply.
		currentPosition = position;
		new Thread(
				new HttpPostThread(Constants.CANCLE_SHARERREQ,
						RequestFactory.cancle_shareReq(
								new SharePreferenceUtil(
										ShareToFriendActivity.this)
										.getMemberNo(), friendMemberNo,mList.get(position).getTvMemberNo()),
						mHandler, Constants.CANCLE_SHARE_REQ)).start();
	}

	/**
	 * Draws one row per entry with a name line and a button whose text, background and action
	 * follow that row's shareFlag.
	 */
	class ShareToFriendAdapter extends BaseAdapter {

		private List<ShareToFriend> mList = null;

		private LayoutInflater mLayoutInflater = null;

		private Context mContext;

		class ViewHolder {
			private TextView name; // 好友姓名
			private TextView myNews; // 消息提示
		}

		public ShareToFriendAdapter(Context context, List<ShareToFriend> list) {
			mLayoutInflater = LayoutInflater.from(context);
			this.mList = list;
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows instead of failing.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Views are recycled: a row view is inflated and its two TextViews cached in the tag
			// only once, and later binds reuse them through getTag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_sharetofriend, null);
				mViewHolder = new ViewHolder();

				mViewHolder.name = (TextView) convertView
						.findViewById(R.id.myNews_tv);
				mViewHolder.myNews = (TextView) convertView
						.findViewById(R.id.myNews);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// The friend's real name is passed as the format argument of the home1 string
			// resource.
			mViewHolder.name.setText(mContext.getResources().getString(
					R.string.home1, mList.get(position).getRealName()));

			// Only "0" and "1" are handled; any other flag leaves the background and text that the
			// recycled view already had.
			if (mList.get(position).getShareFlag().equals("0")) {
				mViewHolder.myNews
						.setBackgroundResource(R.drawable.yellow_sm_bg);
				mViewHolder.myNews.setText("分享");
			} else if (mList.get(position).getShareFlag().equals("1")) {
				mViewHolder.myNews.setBackgroundResource(R.drawable.gray_bg);
				mViewHolder.myNews.setText("取消分享");
			}

			// A new listener is set on every bind and reads the flag at tap time, not bind time,
			// so it follows the handler's latest change even before a redraw.
			mViewHolder.myNews.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mList.get(position).getShareFlag().equals("0")) {
						shareReq(position);
					} else if (mList.get(position).getShareFlag().equals("1")) {
						cancle_shareReq(position);
					}
				}
			});

			return convertView;
		}

	}
}
