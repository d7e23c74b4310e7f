/*
 * Lists the TVs that friends have shared with the signed-in member and lets the user bind a
 * selected one or ignore it. initCompant starts the list request, and replies from the worker
 * threads reach mHandler on the main thread. The handler fills mList, shows the empty-state view
 * for an empty list, and reports bind and ignore results. currentPosition and panelOpen hold the
 * selected row and whether its action panel shows; onItemClick updates them and the adapter reads
 * them to show the bind and ignore controls only under that row. The adapter shares the activity's
 * list object, so a row removed in the handler also disappears from the display.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.dorvalix.tgou.bean.ShareToMeBean;
import com.dorvalix.tgou.constants.Constants;

import java.util.List;

/*
 * 个人中心-好友向我分享(mList:好友向我分享的TV列表)
 */
public class ShowToMeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private RelativeLayout return_iv;

	private ImageView mImage;

	private ListView mListView; // 分享给我的好友列表

	private List<ShareToMeBean> mList;

	private ShareToMedapter mAdapter;

	private Button btn_bind; // 绑定按钮

	private ImageView bind_me; // 一级标题 --图标显示和隐藏

	private TextView bindtv_tv; // 一级标题 --标题的显示和隐藏

	/**
	 * Shown when a list reply holds no entries; nothing in this class hides it again.
	 */
	private RelativeLayout none_sharetv; // 没有tv

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_tv_to_your);
	}

	@Override
	protected void initData() {
		mImage = (ImageView) findViewById(R.id.home); // 首页窗口
		return_iv = (RelativeLayout) findViewById(R.id.back); // 返回画面
		mListView = (ListView) findViewById(R.id.share_list);
		btn_bind = (Button) findViewById(R.id.bind_tv); // 绑定按钮
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		none_sharetv=(RelativeLayout) findViewById(R.id.none_sharetv);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("好友向我分享的TV");
		mImage.setVisibility(View.GONE); // 隐藏首页按钮

		mListView.setOnItemClickListener(this);
		mImage.setOnClickListener(this);
		return_iv.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
	}

	@Override
	protected void initCompant() {
		// The list is requested here rather than in onCreate, and the reply fills the list through
		// mHandler.
		shareTVtoMe();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.home:
			startActivity(new Intent(ShowToMeActivity.this, HomeActivity.class));
			finish();
			break;
		case R.id.bind_tv: // 绑定按钮
			bindShareTV();
			break;
		default:
			break;
		}
	}

	/**
	 * Bound to the main looper because it is created in a field initializer with no Looper
	 * argument, so the view updates below run on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				/**
				 * 好友分享TV给我的列表
				 */
				JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
				Log.d("ShareTvDebug", jsonObject.toString()+"-------------------");
				// Each reply replaces mList and the adapter but keeps currentPosition and
				// panelOpen, so the same index stays selected in the new list.
				mList = JSONObject.parseArray(jsonObject.getString("body"),
						ShareToMeBean.class);
				
				// Even with an empty body the adapter is still set, with zero rows.
				if (mList.size()==0) {
					none_sharetv.setVisibility(View.VISIBLE);
				}

				mAdapter = new ShareToMedapter(ShowToMeActivity.this, mList);
				mListView.setAdapter(mAdapter);
				break;
			case Constants.APP_REQUEST_BIND: {
				/**
				 * 绑定按钮
				 */
				// 返回成功或者失败画面 mesg
				JSONObject json = JSON.parseObject(msg.obj.toString());
				// Both branches show the server's body.mesg text, so success and failure differ
				// only in that text.
				if (json.getBoolean("result")) {
					MyApplication.showToast(ShowToMeActivity.this, json
							.getJSONObject("body").getString("mesg"));
				} else {
					MyApplication.showToast(ShowToMeActivity.this, json
							.getJSONObject("body").getString("mesg"));
				}
			}
				break;
			case Constants.CANCLE_SHARE_REQ:
				/**
				 * 忽略按钮
				 */
				JSONObject jsonObject_cancel = JSON.parseObject(msg.obj
						.toString());
				// The ignore control is set only under the selected row, so currentPosition names
				// the ignored row; removing it from the shared list and notifying redraws the list
				// without it, while a false result keeps the row.
				if (jsonObject_cancel.getBoolean("result")) {
					MyApplication.showToast(ShowToMeActivity.this, "已忽略");
					mList.remove(currentPosition);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/* 好友分享TV给我的列表 */
	public void shareTVtoMe() {
		// The list request carries only the member's own number.
		new Thread(new HttpPostThread(
				Constants.SHARE_TV_TO_ME, RequestFactory.shareTV_To_me(new SharePreferenceUtil(ShowToMeActivity.this).getMemberNo()), mHandler)).start();
	}

	/* 接口:绑定按钮 */
	// 给好友绑定tv机顶盒
	public void bindShareTV() {
		// Nothing to bind before the list arrives, nor when ignoring left no row at currentPosition.
		if (mList == null || currentPosition >= mList.size()) {
			return;
		}
		Log.d("ShareTvDebug", "..... = "+mList.get(0).getMemberNo());
		// Sends the selected row's friend member number, the member's own number and the row's
		// member number, with the reply handled under APP_REQUEST_BIND.
		new Thread(new HttpPostThread(
				Constants.BINDTV_REQUEST, RequestFactory.addAppBindTV(mList.get(currentPosition).getFriendMemberNo(), new SharePreferenceUtil(
								ShowToMeActivity.this).getMemberNo(), mList.get(currentPosition).getMemberNo()), mHandler, Constants.APP_REQUEST_BIND)).start();
	}

	/* 取消分享 */
	public void ignore(int position) {
		// Unlike bindShareTV, this takes the position from the row's listener and leaves
		// currentPosition as it is.
		new Thread(new HttpPostThread(
				Constants.CANCLE_SHARERREQ, RequestFactory.cancle_shareRe(new SharePreferenceUtil(
										ShowToMeActivity.this).getMemberNo(),
										mList.get(position).getFriendMemberNo(), mList.get(position).getMemberNo()), mHandler, Constants.CANCLE_SHARE_REQ)).start();
	}

	/**
	 * Starts at 0, so together with panelOpen being true the first row shows its panel on the
	 * first draw; bindShareTV and the handler read it as the selected row.
	 */
	private int currentPosition; // 点击的Item的index值
	/**
	 * Whether the selected row's action panel is open; the first row starts open. Only onItemClick
	 * changes it, so a redraw of the row keeps the panel as it was.
	 */
	private boolean panelOpen = true;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicking the selected row again closes or reopens its panel; another row opens its own.
		panelOpen = position != currentPosition || !panelOpen;
		// For example, with row 2 selected and open, tapping row 2 sets panelOpen to false, while
		// tapping row 5 sets it to true and selects row 5.
		currentPosition = position;
		// A full redraw is needed because both the previously selected row and the new one change.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Draws each shared TV's owner name, phone and address, plus the bind and ignore panel for the
	 * selected row only.
	 */
	class ShareToMedapter extends BaseAdapter {

		private List<ShareToMeBean> mList = null;

		private LayoutInflater mLayoutInflater = null;

		class ViewHolder {
			private TextView herhome; // 她的机顶盒
			private TextView phonenumber; // 电话号码
			private TextView address; // 地址
			private RelativeLayout rtl_remark; // 备注和修改的选项
			private RelativeLayout rtl_modify; // 修改
			private RelativeLayout rtl_hul; // 忽略
		}

		public ShareToMedapter(Context context, List<ShareToMeBean> list) {
			mLayoutInflater = LayoutInflater.from(context);
			this.mList = list;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder;
			// A row view is inflated and its six views cached in the tag only once; recycled views
			// reuse the holder.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(
						R.layout.list_share_to_me, null);
				mViewHolder = new ViewHolder();

				mViewHolder.herhome = (TextView) convertView
						.findViewById(R.id.herhome);
				mViewHolder.phonenumber = (TextView) convertView
						.findViewById(R.id.phonenumber);
				mViewHolder.address = (TextView) convertView
						.findViewById(R.id.address);
				mViewHolder.rtl_remark = (RelativeLayout) convertView
						.findViewById(R.id.rtl_remark);
				mViewHolder.rtl_modify = (RelativeLayout) convertView
						.findViewById(R.id.rtl_modify);
				mViewHolder.rtl_hul = (RelativeLayout) convertView
						.findViewById(R.id.rtl_hul);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// 设置显示内容

			mViewHolder.herhome.setText(mList.get(position).getRealName());
			mViewHolder.phonenumber.setText(mList.get(position).getMobile());
			mViewHolder.address
					.setText(mList.get(position).getDetailAddress());
			Log.d("ShareTvDebug", "position = "+position +"  , currentPosition = "+currentPosition);
			// The panel state is kept in panelOpen, not read from the recycled view, so any redraw
			// of the selected row, such as scrolling it back into view, shows the same panel.
			if (position == currentPosition) {
				if (!panelOpen) {
					mViewHolder.rtl_remark.setVisibility(View.GONE);
				} else {
					mViewHolder.rtl_remark.setVisibility(View.VISIBLE);
					// The listeners are attached only while the panel is open; the bind action
					// works on currentPosition, which equals this row here.
					mViewHolder.rtl_modify
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									bindShareTV();
								}
							});
					// position is captured as final, so this listener ignores the row it was bound
					// for, even if the view is later recycled for another row.
					mViewHolder.rtl_hul.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ignore(position);
						}
					});
				}
			} else {
				// Every other row hides its panel, which also clears a panel left visible on a
				// recycled view.
				mViewHolder.rtl_remark.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

}
