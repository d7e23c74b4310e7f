/*
 * Shows the member's friend list and the actions around it: adding friends, scanning codes,
 * linking TVs, editing remarks and deleting friends. Network calls run on HttpPostThread and
 * report back through mHandler, whose message code picks which JSON reply is parsed and how mList
 * and the adapter change. A long click stores the row in longClickPosition and opens MyDialog. Its
 * left button leads through request 34 and onActivityResult to a remark update, and its right
 * button leads to a confirmed delete. Both later read that stored position.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.AddFriendActivity;
import com.dorvalix.tgou.activity.BindedTVActivity;
import com.dorvalix.tgou.activity.InputCodeActivity;
import com.dorvalix.tgou.activity.MipcaActivityCapture;
import com.dorvalix.tgou.activity.ModifyRemarksActivity;
import com.dorvalix.tgou.activity.QCodeActivity;
import com.dorvalix.tgou.activity.ShareToFriendActivity;
import com.dorvalix.tgou.activity.ShowToMeActivity;
import com.dorvalix.tgou.activity.adpter.MyFriendAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.bean.MyFriendBean;
import com.dorvalix.tgou.bean.QcodeResult;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.MyDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 显示联系人的Fragment
 */
public class MailFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,MyDialog.IDialogOnclickInterface {
	/**
	 * Replaced whole when a friend list arrives, so its indices match ListView positions;
	 * longClickPosition indexes into it.
	 */
	private List<MyFriendBean> mList= new ArrayList<MyFriendBean>();
	private PopupWindow popupWindow;
	private MyDialog myDialog;
	private ImageView iv;
	private ListView mListView;
	private MyFriendAdapter mMyAdapter;
	private LinearLayout layout_add;
	private RelativeLayout rtl_bind,rtl_my_tv;
	private TextView myfriend_tv;
	private RelativeLayout header_rtl;
	private LinkedList<String> mlist = new LinkedList<String>();
	private int delID = 0;
	/**
	 * Stays -1 until a long click; deleteFriend, onActivityResult and the handler's remark and
	 * delete cases all read it.
	 */
	private int longClickPosition = -1;
	/**
	 * Holds the text returned by ModifyRemarksActivity so the MODIFY_REMARK case can apply it to
	 * the row once the server confirms.
	 */
	private String remark;
 	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
           Bundle savedInstanceState) {
		// The request runs on a background thread, and its reply reaches mHandler, which uses the
		// views bound in onViewCreated.
		getAllMyFriendList();
		return inflater.inflate(R.layout.add_layout,
                container, false);
	}
 	@Override
	public void onResume() {
		super.onResume();
		
	}
	@SuppressLint("CutPasteId")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		iv = (ImageView) view.findViewById(R.id.add_boy);
		layout_add = (LinearLayout)view.findViewById(R.id.linear);
		
		rtl_bind = (RelativeLayout)view.findViewById(R.id.rtl_binding);
		rtl_my_tv = (RelativeLayout)view.findViewById(R.id.rtl_my_tv);
		
		mListView = (ListView)view.findViewById(R.id.myfriend_list);
		myfriend_tv = (TextView)view.findViewById(R.id.myfriend_tv);
		header_rtl = (RelativeLayout)view.findViewById(R.id.header_rtl);
		iv.setOnClickListener(this);
		layout_add.setOnClickListener(this);
		rtl_bind.setOnClickListener(this);
		rtl_my_tv.setOnClickListener(this);		
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}
	
	@Override
	protected void initData() {
		
	}
	
	/**
	 * msg.what picks the case, and each case parses msg.obj as JSON and acts only when its boolean
	 * "result" is true.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jsonObject = null;
			switch (msg.what){
			case Constants.REQUEST_OK:
				jsonObject = JSON.parseObject(msg.obj.toString());
				if(jsonObject.getBoolean("result")){
					// The "body" array becomes a fresh bean list, and a new adapter is built
					// around it each time.
					mList = JSONObject.parseArray(jsonObject.getString("body"), MyFriendBean.class);
					mMyAdapter = new MyFriendAdapter(context, mList);
					mListView.setAdapter(mMyAdapter);
				}
				// Runs even when "result" is false, when it checks the previous list; the label is
				// shown for a non-empty list and is not hidden again here.
				if(mList.size()>0)
					myfriend_tv.setVisibility(View.VISIBLE);
				break;
			case Constants.MODIFY_REMARK:
				jsonObject = JSON.parseObject(msg.obj.toString());
				if(jsonObject.getBoolean("result")){
					// Uses the position stored at the long click, so it needs the list order
					// unchanged between request and reply.
					mList.get(longClickPosition).setRemark(remark);
					mMyAdapter.notifyDataSetChanged();
				}
				break;
			case Constants.DELETE_BOY_CODE:
				jsonObject = JSON.parseObject(msg.obj.toString());
				if(jsonObject.getBoolean("result")){
					// Removal shifts later rows down: removing index 2 of 5 leaves 4 rows, with
					// the former index 3 now at 2.
					mList.remove(longClickPosition);
					mMyAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	//获取我的所有朋友列表
	public void getAllMyFriendList(){
		// Unlike the remark and delete requests, no message code is passed here; the handler reads
		// a friend list only in its REQUEST_OK case.
		new Thread(new HttpPostThread(Constants.SELECTFRIEND, RequestFactory.selectFriend(new SharePreferenceUtil(context).getMemberNo()), mHandler)).start();
	}
	
	@Override
	protected void initCompant() {
		// Loads the friend list again whenever the base class calls this hook.
		getAllMyFriendList();
		Log.d("devuser", "MailFragment..........initCompant.............");
	}

	@Override
	public void onClick(View view) {
		// The popup's own views get separate listeners in initPopWindow; the matching cases here
		// also hide layout_add.
		switch (view.getId()) {
		case R.id.add_boy:
			showPopupWindow(header_rtl);
			break;
		case R.id.input_code:
			context.startActivityForResult(new Intent(context, InputCodeActivity.class), 1);
			layout_add.setVisibility(View.GONE);
			break;
		case R.id.add_mail:
			context.startActivityForResult(new Intent(context, AddFriendActivity.class), 1);
			layout_add.setVisibility(View.GONE);
			break;
		case R.id.zxing_mail:
			layout_add.setVisibility(View.GONE);
			break;
		case R.id.rtl_binding://关联电视
			context.startActivityForResult(new Intent(context, BindedTVActivity.class), 1);
			break;
		case R.id.rtl_my_tv://共享我的电视
			context.startActivityForResult(new Intent(context, ShowToMeActivity.class), 1);
			break;
		}
		
	}
	/**
	 * A new popup is built on each call. Being focusable and outside-touchable with a background
	 * set lets an outside touch or the back key dismiss it.
	 */
	public void initPopWindow(){
		//初始化popupwindow布局列表
		View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow, null);
		//创建popupwindow
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		
		TextView  input_code=(TextView) contentView.findViewById(R.id.input_code);
		TextView add_mail=(TextView) contentView.findViewById(R.id.add_mail);
		TextView zxing_mail=(TextView) contentView.findViewById(R.id.zxing_mail);
		
        //添加点击事件
       
        input_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivityForResult(new Intent(context, InputCodeActivity.class), 1);
				popupWindow.dismiss();
			}
		});
        
        add_mail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivityForResult(new Intent(context, AddFriendActivity.class), 1);
				popupWindow.dismiss();
			}
		});
        zxing_mail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,MipcaActivityCapture.class);
				// The callback is set on MipcaActivityCapture before that activity starts, and the
				// scanned text comes back through sweepListResult.
				MipcaActivityCapture.setCallback(new MipcaActivityCapture.SweepCallBack() {

					@Override
					public void sweepListResult(final String qcode) {
						// Codes that contain "type" carry their fields as a query, as the home scan reads them.
						// Types 1 (member) and 0 (TV) open QCodeActivity; type 3 does nothing here. Any other
						// content is opened as a link in a browsable activity.
						if (qcode.contains("type")) {
							net.sf.json.JSONObject object=new net.sf.json.JSONObject();
							// Parses the text after the first '?', as in "x?type=1&nickName=Al",
							// which gives type=1 and nickName=Al. With no '?', indexOf gives -1,
							// so the whole string is parsed. A pair without '=' maps to "".
							for (String param : qcode.substring(qcode.indexOf('?') + 1).split("&")) {
								String[] pair = param.split("=");
								object.put(pair[0], pair.length > 1 ? pair[1] : "");
							}
							
							String type=object.optString("type");
							
								/** 判断类型获取二维码信息类型 **/
							
							if (type.equals("1")||type.equals("0")) {
								// Copies the parsed fields into a QcodeResult; fields absent from
								// the code become empty strings through optString.
								QcodeResult result=new QcodeResult();
								result.setNickName(object.optString("nickName"));
								result.setRealName(object.optString("realName"));
								result.setType(object.getString("type"));
								result.setLogo(object.optString("logo"));
								result.setDetailAddress(object.optString("detailAddress"));
								result.setLoginName(object.optString("loginName"));
								result.setMemberNo(object.optString("memberNo"));
								
								Intent mIntent=new Intent(context,QCodeActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("result", result);
								// QCodeActivity reads the serialized result from the bundle stored
								// under "bundle".
								mIntent.putExtra("bundle", bundle);
								startActivity(mIntent);
							}else if (type.equals("3")) {
								
								
								
							}else{
								// A type other than 0, 1 or 3 opens the raw scanned text as a URI,
								// in a new task.
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qcode)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}else{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qcode)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
							startActivity(intent);
						}
					}
				});
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Anchors below header_rtl, shifted right by the anchor's own width and not shifted
	 * vertically.
	 */
	public void showPopupWindow(View parent) {
		initPopWindow();
    	if (!popupWindow.isShowing()) {
	         popupWindow.showAsDropDown(parent, parent.getWidth(), 0);
    	} else {
    		popupWindow.dismiss();
    	}
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent(context, ShareToFriendActivity.class);
		Bundle b = new Bundle();
		// The next screen gets the tapped friend's member number inside a bundle under "mBundle".
		b.putString("friendMemberNo", mList.get(position).getFriendMemberNo());
		mIntent.putExtra("mBundle", b);
		context.startActivityForResult(mIntent, 1);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		deleteDialog(view, position);
		return true;
	}
	public void deleteDialog(View view,int position){	
		myDialog = new MyDialog(context, this, R.style.MyDialogStyle);
		 int[] location = new int[2];
	     view.getLocationOnScreen(location);
	     // Stored for the later dialog callbacks and the network replies, which all act on this
	     // row.
	     longClickPosition = position;

         DisplayMetrics displayMetrics = new DisplayMetrics();
         Display display = context.getWindowManager().getDefaultDisplay();
         display.getMetrics(displayMetrics);

         // With BOTTOM gravity, y is measured up from the screen bottom. For a 1920 px display and
         // a row top at 1200, y is 720, so the dialog's bottom edge meets the row's top.
         WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
         params.gravity = Gravity.BOTTOM;
		 params.y = display.getHeight() - location[1];
		 myDialog.getWindow().setAttributes(params);
		 myDialog.setCanceledOnTouchOutside(true);
		 myDialog.show();
	}
	@Override
	public void leftOnclick() {
		// Called by the dialog's left button; the istrue flag goes in "mBundle" to the remark
		// editor.
		Intent mIntent=new Intent(context, ModifyRemarksActivity.class);
		
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("istrue", true);
		mIntent.putExtra("mBundle",mBundle);
		// Started from the fragment, not the activity, so request 34 returns to this fragment's
		// onActivityResult.
		startActivityForResult(mIntent,34);
		
		myDialog.dismiss();
	}
	@Override
	public void rightOnclick() {
		// Called by the dialog's right button, and the delete runs only after the confirmation's
		// positive button; the negative button just closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("确定删除好友吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteFriend();
			}
		});
		builder.show();
		
		// The action dialog closes at once while the confirmation stays open.
		myDialog.dismiss();
	}
	public void deleteFriend() {
		// Sends this member's number and the stored row's friend member number; DELETE_BOY_CODE
		// sends the reply to the handler's removal case.
		new Thread(new HttpPostThread(Constants.DELETE_BOY,RequestFactory.delMyFriend(new SharePreferenceUtil(context).getMemberNo(), mList.get(longClickPosition).getFriendMemberNo()), mHandler,Constants.DELETE_BOY_CODE)).start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and the returned intent must carry a "mBundle" bundle with
		// "remark".
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 34:
				Bundle mBundle = data.getBundleExtra("mBundle");
				remark = mBundle.getString("remark");
				// The update uses the friend record's id, not its member number; the handler
				// applies the remark only after a true result.
				new Thread(new HttpPostThread(Constants.UPDATE_FEIEND_REMARK,RequestFactory.updateFriendRemark(mList.get(longClickPosition).getId(), mBundle.getString("remark")), mHandler,Constants.MODIFY_REMARK)).start();
				break;
	
			default:
				break;
			}
		}
	}
}
