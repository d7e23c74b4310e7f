/*
 * Shows the TVs the signed-in member has bound and lets the user select one row to change its
 * remark, unbind it or, when the row allows it, edit the TV's details. initCompant starts a
 * background request, and its reply reaches mHandler, which parses the JSON body into mList and
 * attaches a BindMyTVAdapter built on that same list. A row click updates currentPosition and
 * panelOpen and redraws, so the action panel appears only on the selected row. Remark edits go
 * through ModifyRemarksActivity and then an update request. Unbinds go through a confirmation
 * dialog and then a cancel request. On success, either reply changes mList, clears the selection
 * and redraws.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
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
import com.dorvalix.tgou.bean.BindMyTVBean;
import com.dorvalix.tgou.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * @package com.dorvalix.tgou.activity
 * @describe 解绑和修改TV信息
 */
public class BindedTVActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * List of bound TVs; its adapter is replaced each time a BIND_LIST reply arrives.
	 */
	private ListView mView;
	private BindMyTVAdapter mAdapter;
	/**
	 * Message code for the bind-list reply. handleMessage also handles Constants.UNBINDED (unbind)
	 * and Constants.MODIFY_REMARK (remark update).
	 */
	private static final int BIND_LIST = 1005;
	/**
	 * Starts empty and is replaced by the parsed BIND_LIST body; the adapter gets this same list
	 * object, so removals and remark edits made here appear after notifyDataSetChanged.
	 */
	private List<BindMyTVBean> mList = new ArrayList<BindMyTVBean>();
	/**
	 * -1 means no row is selected. onItemClick sets it, the 1003 and 1004 replies reset it, and the
	 * unbind, remark and edit-info actions all index mList with it.
	 */
	private int currentPosition = -1;// 选择列表项
	/**
	 * Whether the selected row's action panel is open. Only onItemClick changes it, so a redraw
	 * of the row keeps the panel as it was.
	 */
	private boolean panelOpen;
	/**
	 * getView overwrites this with the position of every row it draws.
	 */
	private int modifyPosition = -1;
	/**
	 * Held from onActivityResult until the MODIFY_REMARK reply, when the handler writes it into
	 * the selected row.
	 */
	private String remark;// 从修改界面返回的备注
	private RelativeLayout rtl_modify, rtl_unbinded, return_iv;
	private ImageView mImage, bind_me;
	private TextView bindtv_tv;
	private ImageView mView2;// 绑定TV的对号
	private CheckBox choose_cb;
	private RelativeLayout none_bindtv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_tv_to_me);
		// The listener is registered through a static call on ModifyInfoActivity and writes the
		// new logo into mList at currentPosition, so it relies on the selection still naming the
		// row whose edit screen was opened.
		ModifyInfoActivity.setLogoListener(new ModifyInfoActivity.LogoListener() {

			@Override
			public void setLogoPath(String logo) {
				mList.get(currentPosition).setLogo(logo);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {
		// The shared header is reused here: the bind icon and home button are hidden and the title
		// text is shown instead.
		mImage = (ImageView) findViewById(R.id.home);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		mView2 = (ImageView) findViewById(R.id.bind_me);
		choose_cb = (CheckBox) findViewById(R.id.choose_cb);
		none_bindtv = (RelativeLayout) findViewById(R.id.none_bindtv);
		mImage.setOnClickListener(this);

		return_iv = (RelativeLayout) findViewById(R.id.back);
		rtl_modify = (RelativeLayout) findViewById(R.id.rtl_modify);
		rtl_unbinded = (RelativeLayout) findViewById(R.id.rtl_unbinded);
		mView = (ListView) findViewById(R.id.bindme_list);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("我绑定的TV");
		mImage.setVisibility(View.GONE);
		// These rtl_modify and rtl_unbinded views come from the activity layout; the per-row panel
		// views are wired separately in getView.
		mView.setOnItemClickListener(this);
		rtl_unbinded.setOnClickListener(this);
		rtl_modify.setOnClickListener(this);

		return_iv.setOnClickListener(this);
	}

	@Override
	protected void initCompant() {
		// Only starts loading; the list appears once the BIND_LIST reply is handled.
		getBindList();
	}

	/**
	 * 绑定列表
	 */
	public void getBindList() {
		// The request runs on a background thread. Its reply reaches mHandler as BIND_LIST, where
		// mList and the adapter are built.
		Thread mThread = new Thread(
				new HttpPostThread(Constants.BindTV_URL, RequestFactory
						.getMyBindList(new SharePreferenceUtil(this)
								.getMemberNo(), "1"), mHandler, BIND_LIST));
		mThread.start();
	}

	/**
	 * 事件处理
	 * 
	 * @describe 单机事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.home:// 回到首页
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			break;
		// Both actions need a selected row, so with currentPosition at -1 the click does nothing;
		// onActivityResult checks the result code, not the request code 21.
		case R.id.rtl_modify:
			if (currentPosition != -1) {
				startActivityForResult(
						new Intent(this, ModifyRemarksActivity.class), 21);
			}
			break;
		case R.id.rtl_unbinded:
			if (currentPosition != -1) {
				showDialog();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 解绑确认对话框
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定要解绑吗?");
		// The cancel listener is empty, so that button only dismisses the dialog.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		// Only the positive button sends the unbind request.
		builder.setPositiveButton("解绑",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						unbinded();
					}
				});
		builder.show();
	}

	/**
	 * 解绑当前列表
	 */
	public void unbinded() {
		// Sends the selected row's member number and bind id; the row is removed only when the
		// UNBINDED reply reports success.
		Thread mThread = new Thread(new HttpPostThread(Constants.CANCLEMYBIND,
				RequestFactory.cancelMyBind(mList.get(currentPosition)
						.getMemberNo(), mList.get(currentPosition).getBindId()),
				mHandler, Constants.UNBINDED));
		mThread.start();
	}

	/**
	 * 
	 * 修改备注时返回调用
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 22 is handled, and the remark is read from the "mBundle" extra; any
		// other result, such as a cancel, changes nothing.
		if (22 == resultCode) {
			remark = data.getBundleExtra("mBundle").getString("remark");
			Log.d("tvbind", "currentPosition -- = " + currentPosition);
			// The row is taken from currentPosition at the moment the result arrives, so the
			// selection must not have changed while the remark screen was open.
			Thread mThread = new Thread(
					new HttpPostThread(Constants.UPDATEBINDREMARK, RequestFactory
							.updateBindRemark(mList.get(currentPosition)
									.getMemberNo(), mList.get(currentPosition)
									.getBindId(), remark), mHandler, Constants.MODIFY_REMARK));
			mThread.start();

		}
	}

	/**
	 * Item选择事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicking the selected row again closes or reopens its panel; another row opens its own.
		panelOpen = position != currentPosition || !panelOpen;
		currentPosition = position;
		// The redraw lets getView show the panel on the new row and hide it on every other row.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * @describe 列表适配器
	 */
	 class BindMyTVAdapter extends BaseAdapter {
		/**
		 * Shadows the activity's mList and holds the list passed to the constructor.
		 */
		private List<BindMyTVBean> mList = null;
		private LayoutInflater mLayoutInflater = null;
		private Context mContext;

		public BindMyTVAdapter(Context context, List<BindMyTVBean> list) {
			mLayoutInflater = LayoutInflater.from(context);
			mList = list;
			mContext = context;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list.
			return (mList != null ? mList.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder;
			modifyPosition = position;
			// View-holder recycling: list_bindmytv is inflated only when there is no recycled
			// view, and the child lookups are cached in the view's tag.
			if (convertView == null) {
				convertView = mLayoutInflater
						.inflate(R.layout.list_bindmytv, null);
				mViewHolder = new ViewHolder();
				mViewHolder.herhome = (TextView) convertView
						.findViewById(R.id.herhome);
				mViewHolder.phonenumber = (TextView) convertView
						.findViewById(R.id.phonenumber);
				mViewHolder.address = (TextView) convertView
						.findViewById(R.id.address);
				mViewHolder.mBox = (CheckBox) convertView
						.findViewById(R.id.choose_cb);
				mViewHolder.remark = (RelativeLayout) convertView
						.findViewById(R.id.rtl_modify);
				mViewHolder.rtl_unbinded = (RelativeLayout) convertView
						.findViewById(R.id.rtl_unbinded);
				mViewHolder.rtl_remark = (RelativeLayout) convertView
						.findViewById(R.id.rtl_remark);
				mViewHolder.rtl_modifytv_msg = (RelativeLayout) convertView
						.findViewById(R.id.rtl_modifytv_msg);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// The title uses the bind remark when it is non-empty, otherwise the real name,
			// formatted through R.string.home; for example, a remark of "" falls through to
			// getRealName().
			if (mList.get(position).getBindRemark() != null
					&& !mList.get(position).getBindRemark().equals("")) {
				mViewHolder.herhome
						.setText(mContext.getResources().getString(
								R.string.home, mList.get(position).getBindRemark() ));
			} else {
				mViewHolder.herhome.setText(mContext.getResources().getString(
						R.string.home, mList.get(position).getRealName()));
			}
			if (mList.get(position).getLoginName() != null
					&& !mList.get(position).getLoginName().equals("")) {
				mViewHolder.phonenumber.setText(mList.get(position).getLoginName());
			} else {
				// The text is set to "" so a recycled view does not keep the previous row's phone
				// number.
				mViewHolder.phonenumber.setText("");
			}
			mViewHolder.address.setText(mList.get(position).getDetailAddress());
			// The panel state is kept in panelOpen, so clicking the selected row again hides its
			// panel and any other redraw leaves it as it is.
			if (position == currentPosition) {
				if (!panelOpen) {
					mViewHolder.rtl_remark.setVisibility(View.GONE);
				} else {
					mViewHolder.rtl_remark.setVisibility(View.VISIBLE);
					// Listeners are attached again on every draw because a recycled view may have
					// belonged to another row; the actions they trigger read currentPosition, not
					// this position.
					mViewHolder.remark
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									startActivityForResult(
											new Intent(BindedTVActivity.this,
													ModifyRemarksActivity.class),
											21);
								}
							});
					mViewHolder.rtl_unbinded
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									 showDialog();
								}
							});
					
					// Calls equals on the returned value, so each bean needs a non-null
					// tvAuthorize; only "1" enables the edit-info button.
					if(mList.get(position).getTvAuthorize().equals("1")){
						mViewHolder.rtl_modifytv_msg.setEnabled(true);
						mViewHolder.rtl_modifytv_msg.setOnClickListener(new View.OnClickListener() {
								
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(BindedTVActivity.this,
										ModifyInfoActivity.class);
								Bundle mBundle = new Bundle();
								// currentPosition equals position here, because the panel is shown
								// only on the selected row.
								mBundle.putString("logo", mList.get(currentPosition).getLogo());
								mBundle.putString("tvMemberNo", mList.get(currentPosition).getTvMemberNo());
								mBundle.putString("realName", mList.get(currentPosition).getRealName());
								mBundle.putString("phone", mList.get(currentPosition).getMobile());
								mBundle.putString("address", mList.get(currentPosition).getDetailAddress());
								mIntent.putExtra("mBundle", mBundle);
								startActivity(mIntent);
							}
						});
					}else{
						// Otherwise the button gets the gray background and is disabled.
						mViewHolder.rtl_modifytv_msg.setBackground(mContext.getResources().getDrawable(R.drawable.btn_gray));
						mViewHolder.rtl_modifytv_msg.setEnabled(false);
					}
				}
			} else {
				// Any other row always hides its panel, which also clears a panel left open on a
				// recycled view.
				mViewHolder.rtl_remark.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Caches one inflated row's child views so getView skips findViewById on reuse.
		 */
		class ViewHolder {
			private TextView herhome; // 宝贝之家
			private TextView phonenumber;// 手机号
			private TextView address;// 地址
			private CheckBox mBox;// 单选钮
			private RelativeLayout remark; // 修改备注
			private RelativeLayout rtl_unbinded;// 解绑
			private RelativeLayout rtl_remark;// 整个修改备注和解绑
			private RelativeLayout rtl_modifytv_msg; // 修改用户信息
		}

	}

	/**
	 * 消息处理机制
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BIND_LIST:// 显示绑定列表

				// msg.obj holds the reply text, and its "body" field is parsed as an array of
				// BindMyTVBean.
				JSONObject jsonObject = JSON.parseObject(msg.obj.toString());

				mList = JSONObject.parseArray(jsonObject.getString("body"),
						BindMyTVBean.class);
				// An empty list shows the none_bindtv placeholder; this branch never hides it
				// again.
				if (mList.size() == 0) {
					none_bindtv.setVisibility(View.VISIBLE);
				}
				mAdapter = new BindMyTVAdapter(BindedTVActivity.this, mList);
				mView.setAdapter(mAdapter);
				break;
			case Constants.MODIFY_REMARK: // 修改备注
				JSONObject remarkReply = JSON.parseObject(msg.obj.toString());
				// The "result" flag is unboxed, and only true updates the row.
				if (remarkReply.getBoolean("result")) {
					mList.get(currentPosition).setBindRemark(remark);
					MyApplication.showToast(BindedTVActivity.this, "修改备注成功");
					// With currentPosition back at -1, the next row click always opens a panel,
					// whatever panelOpen holds.
					currentPosition = -1;
					mAdapter.notifyDataSetChanged();
				}

				break;
			case Constants.UNBINDED:// 解绑成功后的回调
				JSONObject unbindReply = JSON.parseObject(msg.obj.toString());
				if (unbindReply.getBoolean("result")) {
					MyApplication.showToast(BindedTVActivity.this, "解绑成功");
					// Removes by index, so currentPosition must still point at the row that was
					// unbound. The selection is cleared afterwards, as after a remark.
					mList.remove(currentPosition);
					currentPosition = -1;
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}

	};
}
