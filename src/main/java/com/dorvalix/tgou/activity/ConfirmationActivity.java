/*
 * Shows one incoming bind request, using the name, date and id from the "mBundle" extra, and lets
 * the user accept or refuse it. Accepting sets status to 1 and refusing sets it to 2, then
 * confirmationMesg posts the id and status to Constants.CONFIRMATION on a background
 * HttpPostThread. That thread reports back through mHandler. On REQUEST_OK the handler shows a
 * toast, sets RESULT_OK with a HomeActivity intent and finishes. Back instead returns result code
 * 6 to the caller.
 */
package com.dorvalix.tgou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;

public class ConfirmationActivity extends BaseActivity implements OnClickListener {
	private ImageView mImage ;
	private Button btn_erquest , refuse ;
	private String name , date , id ;
	private TextView date_tv , name_tv , bindtv_tv ;
	private SharePreferenceUtil mUtil ;
	/**
	 * 1 means accept and 2 means refuse; onClick sets it immediately before confirmationMesg reads
	 * it.
	 */
	private int status ;
	private RelativeLayout return_iv ;
	private ImageView bind_me ;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.confirmation_bind) ;
		mUtil = new SharePreferenceUtil(this) ;
		mImage = (ImageView) findViewById(R.id.home) ;
		date_tv = (TextView) findViewById(R.id.date) ;
		name_tv = (TextView) findViewById(R.id.mine_request) ;
		btn_erquest = (Button) findViewById(R.id.btn_erquest) ;
		refuse = (Button) findViewById(R.id.refuse) ;
		// The caller must pass a bundle under "mBundle"; if it is absent, getBundleExtra returns
		// null and the next line throws.
		Bundle mBundle = this.getIntent().getBundleExtra("mBundle") ;
		name = mBundle.getString("name") ;
		date = mBundle.getString("date") ;
		id = mBundle.getString("id") ;
		btn_erquest.setOnClickListener(this) ;
		refuse.setOnClickListener(this) ;
		mImage.setOnClickListener(this);
		return_iv = (RelativeLayout) findViewById(R.id.back) ;
		return_iv.setOnClickListener(this);
		bind_me = (ImageView) findViewById(R.id.bind_me) ;
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv) ;
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("消息详情") ;
		mImage.setVisibility(View.GONE);
		date_tv.setText(date) ;
		// The requester's name is formatted into the R.string.confirmation template.
		name_tv.setText(getResources().getString(R.string.confirmation, name)) ;
	}
	@Override
	protected void initData(){
		
	}
	@Override
	protected void initCompant(){
		
	}
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.back:
			// Result code 6 tells the calling activity that the user left without answering.
			setResult(6) ;
			finish() ;
			break ;
		case R.id.home:
			Intent mIntent = new Intent(ConfirmationActivity.this, HomeActivity.class) ;
			startActivity(mIntent) ;
			finish() ;
			break ;
		case R.id.btn_erquest:
			status = 1 ;
			confirmationMesg() ;
			break ;
		case R.id.refuse:
			status = 2 ;
			confirmationMesg() ;
			break ;
		}
	}
	public void confirmationMesg(){
		// status is read when the request is built, so it is always the value set by the button
		// that was just pressed.
		HttpPostThread poThread = new HttpPostThread(Constants.CONFIRMATION, RequestFactory.setMyFriendMesg(id, status), mHandler) ;
		Thread thread = new Thread(poThread) ;
		thread.start() ;
	}

		/**
		 * A no-argument Handler binds to the looper of the thread that creates it, and field
		 * initialisers run on the main thread here, so UI calls inside handleMessage are allowed.
		 */
		private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what) {
				case Constants.REQUEST_OK:
					MyApplication.showToast(ConfirmationActivity.this , ConfirmationActivity.this.getResources().getString(R.string.tongguo)) ;
					Intent mIntent = new Intent(ConfirmationActivity.this , HomeActivity.class) ;
					ConfirmationActivity.this.setResult(Activity.RESULT_OK , mIntent);
					finish() ;
					break;

				// Any reply other than REQUEST_OK, including a failure, leaves the screen open
				// with no feedback.
				default:
					break;
				}
			}
		} ;
}
