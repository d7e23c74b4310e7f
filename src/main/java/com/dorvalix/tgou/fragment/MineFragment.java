/*
 * Builds the account page: it inflates the layout, attaches onClick to the rows and icons, and
 * starts two background requests. onClick opens the matching screen, always with request code 3.
 * Order counts come back to mHandler as TAB_COUNT messages and become up to three badges over the
 * order icons. The integral total comes back as Constants.REQUEST_OK and fills the sum text and
 * totalCount, which the integral screen later receives. The nickname and avatar come from
 * SharePreferenceUtil, and onStop lets go of the avatar's drawable.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.CodeActivity;
import com.dorvalix.tgou.activity.DataActivity;
import com.dorvalix.tgou.activity.MyCollectionsActivity;
import com.dorvalix.tgou.activity.MyOrderActivity;
import com.dorvalix.tgou.activity.MySettingsActivity;
import com.dorvalix.tgou.activity.MyTgouActivity;
import com.dorvalix.tgou.activity.ReceivceActivity;
import com.dorvalix.tgou.activity.RefundActivity;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.bean.OrderCountBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CircleImageView;
import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	private RelativeLayout mLayoutSettings, mLayoutOrder,mLayoutAddress,rlt_mycollections,mLayoutData;
	private SharePreferenceUtil mPreferenceUtil;
	private RelativeLayout rtl_nopay,rtl_img3,rtl_img2,rtl_img1,rtl_daishouhuo,daipingjia,tuihuo,rtl_mytdou,rtl_img;
	private ImageView mImageView,qrcode;
	private BadgeView badgeView,badgeView2,badgeView3;
	private TextView tdou,realName;
	/**
	 * Static, so every instance of this fragment shares one avatar view, and the one found by the
	 * latest onCreateView replaces the earlier one.
	 */
	private static CircleImageView tg_img;
	private View newsLayout;
	/**
	 * -1 until an order row is tapped; after that it holds the last value sent to MyOrderActivity
	 * under the flag_frg key.
	 */
	private int FLAG_ID = -1;
	/**
	 * Null until the integral reply has been handled, and it is set nowhere else.
	 */
	private String totalCount;
	private String flag_FRG = "flag_frg";
	private List<OrderCountBean>  list;
	/**
	 * Message code given to the order-count request, so mHandler can tell its reply apart from the
	 * integral reply.
	 */
	private static final int TAB_COUNT = 1003;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The badges exist from the start but are attached to their target views only when counts
		// arrive.
		badgeView = new BadgeView(context);
		badgeView2 = new BadgeView(context);
		badgeView3 = new BadgeView(context);
		newsLayout = inflater.inflate(R.layout.mine_layout, container, false);
		mPreferenceUtil = new SharePreferenceUtil(context);
		tg_img=(CircleImageView) newsLayout.findViewById(R.id.tg_img);
		qrcode=(ImageView) newsLayout.findViewById(R.id.qrcode);
		mLayoutSettings = (RelativeLayout) newsLayout
				.findViewById(R.id.rlt_mysettings);
		mLayoutOrder = (RelativeLayout) newsLayout
				.findViewById(R.id.rlt_all_order);
		mLayoutAddress = (RelativeLayout)newsLayout
				.findViewById(R.id.rlt_address);
		mLayoutData = (RelativeLayout)newsLayout
				.findViewById(R.id.rlt_data);
		mImageView = (ImageView) newsLayout.findViewById(R.id.img_settings);
		rtl_nopay=(RelativeLayout) newsLayout.findViewById(R.id.rtl_nopay);
		rtl_daishouhuo=(RelativeLayout) newsLayout.findViewById(R.id.rtl_daishouhuo);
		rtl_img3=(RelativeLayout) newsLayout.findViewById(R.id.rtl_img3);
		rtl_img2=(RelativeLayout) newsLayout.findViewById(R.id.rtl_img2);
		rtl_img1=(RelativeLayout) newsLayout.findViewById(R.id.rtl_img1);
		rtl_img=(RelativeLayout) newsLayout.findViewById(R.id.rtl_img);
		daipingjia=(RelativeLayout) newsLayout.findViewById(R.id.daipingjia);
		tuihuo=(RelativeLayout) newsLayout.findViewById(R.id.tuihuo);
		rtl_mytdou=(RelativeLayout)newsLayout.findViewById(R.id.rtl_mytdou);
		rlt_mycollections=(RelativeLayout)newsLayout.findViewById(R.id.rlt_mycollections);
		tdou=(TextView) newsLayout.findViewById(R.id.sum);
		realName=(TextView) newsLayout.findViewById(R.id.username);
		
		rlt_mycollections.setOnClickListener(this);
		tuihuo.setOnClickListener(this);
		rtl_mytdou.setOnClickListener(this);
		rtl_nopay.setOnClickListener(this);
		daipingjia.setOnClickListener(this);
		rtl_daishouhuo.setOnClickListener(this);
		mLayoutSettings.setOnClickListener(this);
		mLayoutOrder.setOnClickListener(this);
		mLayoutData.setOnClickListener(this);
		mLayoutAddress.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		tdou.setOnClickListener(this);
		qrcode.setOnClickListener(this);
		tg_img.setOnClickListener(this);
		
		// The request starts only after every view is found, because the reply writes badges onto
		// rtl_img1, rtl_img and rtl_img2.
		getPayCount();
		return newsLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void initData() {
		getUserIntegral();
	}
	@Override
	protected void initCompant() {
		// Counts are fetched again here, and the avatar URL is Constants.IMAGE_URL followed by the
		// stored logo value.
		getPayCount();
		realName.setText(mPreferenceUtil.getNickname());
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL+mPreferenceUtil.getLogo(), tg_img,
				ImageLoadUtil.getOptions());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d("mine","onStop..........tg_img");
		// Clearing the callback means the drawable no longer refers back to the view, and all
		// image and background slots are then emptied; nothing is done when no drawable is set.
		Drawable d = tg_img.getDrawable();
		if(d != null){
			d.setCallback(null);
			tg_img.setImageDrawable(null);
			tg_img.setBackgroundDrawable(null);
			tg_img.setImageBitmap(null);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// One bundle is shared by all branches but filled only for the order rows.
		Bundle mBundle = new Bundle();
		switch (v.getId()) {
		case R.id.img_settings:
		case R.id.rlt_mysettings:
			Intent settingsIntent = new Intent(context, MySettingsActivity.class);
			startActivityForResult(settingsIntent, 3);
			break;
		case R.id.qrcode:
			Intent codeIntent = new Intent(context, CodeActivity.class);
			startActivityForResult(codeIntent, 3);
			break;
		case R.id.tg_img:
		case R.id.rlt_data:
			Intent dataIntent = new Intent(context, DataActivity.class);
			startActivityForResult(dataIntent, 3);
			break;
		// rtl_nopay sends 2, rtl_daishouhuo 3, daipingjia 4 and rlt_all_order 5; MyOrderActivity
		// reads the value under flag_frg.
		case R.id.rtl_nopay:
			FLAG_ID = 2;
			mBundle.putInt(flag_FRG, FLAG_ID);
			Intent notPaidIntent = new Intent(context, MyOrderActivity.class);
			notPaidIntent.putExtras(mBundle);
			startActivityForResult(notPaidIntent, 3);
			break;
		case R.id.rtl_daishouhuo:
			FLAG_ID = 3;
			mBundle.putInt(flag_FRG, FLAG_ID);
			Intent toReceiveIntent = new Intent(context, MyOrderActivity.class);
			toReceiveIntent.putExtras(mBundle);
			startActivityForResult(toReceiveIntent, 3);
			break;
		case R.id.daipingjia:
			FLAG_ID = 4;
			mBundle.putInt(flag_FRG, FLAG_ID);
			Intent toReviewIntent = new Intent(context, MyOrderActivity.class);
			toReviewIntent.putExtras(mBundle);
			startActivityForResult(toReviewIntent, 3);
			break;
		case R.id.tuihuo:
			Intent refundIntent = new Intent(context, RefundActivity.class);
			startActivityForResult(refundIntent, 3);
			break;
		case R.id.rlt_all_order:
			FLAG_ID = 5;
			mBundle.putInt(flag_FRG, FLAG_ID);
			Intent allOrderIntent = new Intent(context, MyOrderActivity.class);
			allOrderIntent.putExtras(mBundle);
			context.startActivityForResult(allOrderIntent, 3);
			break;
		case R.id.rtl_mytdou:
			Intent tdouIntent = new Intent(context, MyTgouActivity.class);
			// May pass null if this tap comes before the integral reply.
			tdouIntent.putExtra("totalCount", totalCount);
			startActivityForResult(tdouIntent, 3);
			break;
		case R.id.rlt_address:
			Intent addressIntent = new Intent(context, ReceivceActivity.class);
			startActivityForResult(addressIntent, 3);
			break;
		case R.id.rlt_mycollections:
			Intent collectionsIntent= new Intent(context, MyCollectionsActivity.class);
			startActivityForResult(collectionsIntent, 3);
			break;
		}
	}
	
	
	/**
	 * The body is built from the stored member number, and the request runs on a new thread so the
	 * UI thread does not wait; the reply reaches mHandler tagged TAB_COUNT.
	 */
	public void getPayCount() {
		new Thread(new HttpPostThread(Constants.ORDER_COUNT, RequestFactory
				.getOrderCount(mPreferenceUtil.getMemberNo()), mHandler,TAB_COUNT))
				.start();
	}
	
	/**
	 * No message code is given here; mHandler reads the integral total from a REQUEST_OK message.
	 */
	public void getUserIntegral() {
		new Thread(new HttpPostThread(Constants.USERINTERGRAL, RequestFactory
				.getUserIntegralAll(mPreferenceUtil.getMemberNo()), mHandler))
				.start();
	}

	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * badge and text updates below run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TAB_COUNT:
				JSONObject object = JSON.parseObject(msg.obj.toString());
				list= JSONObject.parseArray(object.getString("body"), OrderCountBean.class);
				// Each counter starts at -1 and grows by one for each matching entry, so -1
				// afterwards means the reply had no entry of that state. Count adds up the order
				// counts of states 5 and 6.
				int Count_badgeView = -1,Count_badgeView2 = -1,Count_badgeView3=-1,Count=0;
				for (int i = 0; i < list.size(); i++) {
					// If two entries share a state, the later count overwrites the badge.
					if(list.get(i).getOrderState()==1){
						Count_badgeView++;
						badgeView.setTargetView(rtl_img1);
						badgeView.setGravity(Gravity.CENTER_HORIZONTAL);
						badgeView.setBadgeMargin(20, 0, 0, 20);
						badgeView.setBadgeCount(list.get(i).getOrderCount());
					}else if(list.get(i).getOrderState()==4){
						Count_badgeView2++;
						badgeView2.setTargetView(rtl_img);
						badgeView2.setGravity(Gravity.CENTER_HORIZONTAL);
						badgeView2.setBadgeMargin(20, 0, 0, 20);
						badgeView2.setBadgeCount(list.get(i).getOrderCount());
					}else if(list.get(i).getOrderState()==6||list.get(i).getOrderState()==5){
						Count= Count+list.get(i).getOrderCount();
						Count_badgeView3++;
					}
				}
				// Example: entries (state 5, count 2) and (state 6, count 3) give Count 5 and a
				// badge of 5 over rtl_img2. A lone state 5 entry with count 0 attaches no badge,
				// but it does not hide one either, because its counter became 0.
				if(Count!=0){
					badgeView3.setTargetView(rtl_img2);
					badgeView3.setGravity(Gravity.CENTER_HORIZONTAL);
					badgeView3.setBadgeMargin(20, 0, 0, 20);
					badgeView3.setBadgeCount(Count);
				}
				// A badge is hidden only when its state was absent from the reply; badgeView is
				// hidden only if it is currently visible.
				if (Count_badgeView==-1&&badgeView.getVisibility() == View.VISIBLE) {
					badgeView.setVisibility(View.GONE);
				}
				if (Count_badgeView2==-1) {
					badgeView2.setVisibility(View.GONE);
				}
				if (Count_badgeView3==-1) {
					badgeView3.setVisibility(View.GONE);
				}
				break;
			case Constants.REQUEST_OK:
				JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
				// integralSum is read as a string from body and kept for the rtl_mytdou tap.
				totalCount=jsonObject.getJSONObject("body").getString("integralSum");
				tdou.setText(totalCount);
				break;
			}
		};
	};
}
