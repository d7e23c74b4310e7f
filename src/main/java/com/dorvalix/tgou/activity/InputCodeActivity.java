/*
 * Lets a logged-in member enter an invitation code and binds it to their member number through a
 * background POST request. onCreate sets the layout and prepares the preference helper; initData
 * then looks up the views, sets the "绑定TV" title and wires the click handler. The send button
 * rejects an empty code with a toast; otherwise codeBind starts the request, and mHander on the
 * main thread reports success and closes the screen, or reports a mismatch.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.constants.Constants;

import net.sf.json.JSONObject;

/**
 * 输入邀请码
 */
public class InputCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImage;
    private RelativeLayout return_iv;
    private Button send;
    private EditText username;
    private SharePreferenceUtil mUtil;
    private TextView bindtv_tv;
    private ImageView bind_me;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_code);
        // mUtil supplies the member number for the bind request, so it must exist before send can
        // be pressed.
        mUtil = new SharePreferenceUtil(this);
    }

    @Override
    protected void initData() {
        // The findViewById calls here need the layout already set by setContentView in onCreate.
        mImage = (ImageView) findViewById(R.id.home);
        return_iv = (RelativeLayout) findViewById(R.id.back);
        send = (Button) findViewById(R.id.send);
        username = (EditText) findViewById(R.id.username);
        bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
        bind_me=(ImageView)findViewById(R.id.bind_me);
        bindtv_tv.setVisibility(View.VISIBLE);
        bindtv_tv.setText("绑定TV");
        // The bind icon and the home icon are hidden, so the home case in onClick cannot be
        // reached from this layout while the icon stays hidden.
        bind_me.setVisibility(View.GONE);
        mImage.setVisibility(View.GONE);
        mImage.setOnClickListener(this);
        return_iv.setOnClickListener(this);
        send.setOnClickListener(this);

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
            case R.id.send:
                // Empty input only shows a toast; whitespace is not trimmed, so a code of "  " is
                // still sent.
                if(username.getText().toString()==null||username.getText().toString().equals("")){
                    MyApplication.showToast(InputCodeActivity.this,getResources().getString(R.string.please_input_code));
                }else{
                    codeBind();
                }
                break;
            case R.id.home:
                startActivity(new Intent(InputCodeActivity.this, HomeActivity.class));
                break;
        }
    }

    public void codeBind(){
        // The code is sent exactly as typed, together with the stored member number, on a new
        // thread.
        new Thread(new HttpPostThread(Constants.CODEBIND, RequestFactory.codeBind(username.getText().toString(),mUtil.getMemberNo()), mHander)).start();
    }
    /**
     * Only REQUEST_OK is handled; a message with any other what is ignored without feedback.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.REQUEST_OK:
                    JSONObject jsonObject = JSONObject.fromObject(msg.obj.toString());
                    boolean isSuccess=jsonObject.getBoolean("result");
                    // On success the toast is shown and the screen closes; on failure the screen
                    // stays open so the user can edit the code.
                    if(isSuccess){
                        MyApplication.showToast(InputCodeActivity.this,getResources().getString(R.string.bind_success));
                        finish();
                    }else{
                        MyApplication.showToast(InputCodeActivity.this,getResources().getString(R.string.code_not_at_same));
                    }

                    break;
            }

        }
    };
}
