/*
 * Shows a scanned account passed in as a serialized QcodeResult and sends one of two requests from
 * the bottom button. For type "1" it shows nickname, address and phone, and the button sends a
 * friend request; for type "0" it shows nickname and address, and the button sends a TV bind
 * request. Both requests run on their own thread and answer mHandler. The bind request passes
 * APP_REQUEST_BIND so its reply is handled apart from REQUEST_OK replies. On success the screen
 * closes; on failure the server's body.mesg is toasted.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.QcodeResult;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sf.json.JSONObject;

public class QCodeActivity extends Activity {

	private RelativeLayout return_iv;
	private Button btn_bottom;
	private TextView name_code, address_code, phone_code;
	private Bundle mBundle;
	private QcodeResult result;
	private ImageView image;
	private SharePreferenceUtil mPreferenceUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qcode_add);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		btn_bottom = (Button) findViewById(R.id.send_msg);
		name_code = (TextView) findViewById(R.id.name_code);
		address_code = (TextView) findViewById(R.id.address_code);
		phone_code = (TextView) findViewById(R.id.phone_code);
		image=(ImageView) findViewById(R.id.image);
		mPreferenceUtil = new SharePreferenceUtil(this);
		btn_bottom.setOnClickListener(mListener);
		return_iv.setOnClickListener(mListener);
		// Without the bundle, no text is filled in and no logo is loaded.
		mBundle = getIntent().getBundleExtra("bundle");
		if(mBundle!=null) {
			result = (QcodeResult) mBundle.getSerializable("result");
			if (result.getType().equals("1")) {
				btn_bottom.setText("添加好友");
				name_code.setText("昵称 :" + result.getNickName());
				// The real address is shown only when non-null and non-empty; otherwise the
				// placeholder text follows the label.
				if (result.getDetailAddress() != null && !result.getDetailAddress().equals("") && !result.getDetailAddress().isEmpty())
					address_code.setText("地址：" + result.getDetailAddress());
				else
					address_code.setText("地址：" + "暂无");
				phone_code.setText("手机号：" + result.getLoginName());
			} else if (result.getType().equals("0")) {
				name_code.setText("昵称 :" + result.getNickName());
				if (result.getDetailAddress() != null && !result.getDetailAddress().equals("") && !result.getDetailAddress().isEmpty())
					address_code.setText("地址：" + result.getDetailAddress());
				else
					address_code.setText("地址：" + "暂无");
				// Any type other than "1" or "0" sets no text and keeps the button's layout label,
				// but the logo below still loads.
				btn_bottom.setText("发送绑定请求");
			}
			// The logo path is appended to Constants.IMAGE_URL and loaded asynchronously by the
			// shared ImageLoader.
			ImageLoader.getInstance().displayImage(Constants.IMAGE_URL+result.getLogo(),
					image, ImageLoadUtil.getOptions());
		}
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.send_msg:
				// Dispatches on the same type string as onCreate, so the request sent matches the
				// button label.
				if (result.getType().equals("1"))
					sendBindRequest();
				else if (result.getType().equals("0"))
					sendBindTvRequest();
				break;
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				JSONObject friendReply = JSONObject.fromObject(msg.obj.toString());
				// The top-level result flag decides the outcome; body.mesg is read only on
				// failure.
				Boolean isSuccess = friendReply.getBoolean("result");
				if (isSuccess) {
					MyApplication.showToast(QCodeActivity.this, "已发送添加好友消息");
					finish();
				} else {
					JSONObject body = friendReply.getJSONObject("body");
					MyApplication.showToast(QCodeActivity.this, body.getString("mesg"));
				}

				break;
			case Constants.APP_REQUEST_BIND:
				JSONObject bindReply = JSONObject.fromObject(msg.obj.toString());
				Boolean bindSuccess = bindReply.getBoolean("result");
				if (bindSuccess) {
					MyApplication.showToast(QCodeActivity.this, "已发送绑定消息");
					finish();
				} else {
					JSONObject body = bindReply.getJSONObject("body");
					MyApplication.showToast(QCodeActivity.this, body.getString("mesg"));
				}

				break;
			}
		}
	};

	public void sendBindRequest() {
		// Sends the own member number from preferences and the scanned account's login name, with
		// an empty third argument.
		new Thread(new HttpPostThread(Constants.ADDBIND_REQUEST_URL, RequestFactory.addMyFriend(mPreferenceUtil.getMemberNo(),
				result.getLoginName(), ""), mHandler)).start();
	}

	public void sendBindTvRequest() {
		// The scanned member number is passed in the first and third positions, with the own
		// member number between them.
		new Thread(new HttpPostThread(Constants.BINDTV_REQUEST, RequestFactory.addAppBindTV(result.getMemberNo(),
				new SharePreferenceUtil(this).getMemberNo(), result.getMemberNo()), mHandler, Constants.APP_REQUEST_BIND))
				.start();
	}
}
