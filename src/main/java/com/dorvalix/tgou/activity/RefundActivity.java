/*
 * Shows a member's orders, fetched from the ALL_ORDER endpoint, as a list of refund entries, each
 * with its own nested list of ordered items. onCreate looks up the list and empty-state views,
 * then starts a background HttpPostThread that is given the member number from SharePreferenceUtil
 * and mHandler. mHandler parses the reply into GoPayBean objects and either reveals the
 * empty-state text or installs a RefundAdpter. RefundAdpter binds one row per order and, in each
 * row, a fresh inner adapter over that order's items; the back control only finishes the activity.
 */
package com.dorvalix.tgou.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RefundActivity extends BaseActivity{

	private ImageView bind_me, home;
	private RelativeLayout return_iv;
	private TextView bindtv_tv, cart_tv;
	private ListView list_refund;
	
	private RefundAdpter mAdpter;
	/**
	 * Replaced wholesale by the parsed response, and the adapter is handed this same list
	 * reference.
	 */
	private List<GoPayBean> mList = new ArrayList<GoPayBean>();
	
	private SharePreferenceUtil mUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_refund);
		
		// Both views are looked up before the request starts, because mHandler touches them when
		// the reply arrives.
		list_refund = (ListView) findViewById(R.id.list_refund);
		cart_tv = (TextView) findViewById(R.id.cart_tv);
		
		// Must be assigned before returnBack, which reads the member number from it; swapping
		// these two lines would throw a NullPointerException.
		mUtil = new SharePreferenceUtil(this);
		returnBack();
	}
	
	@Override
	protected void initData() {
		return_iv = (RelativeLayout) findViewById(R.id.back);
		bind_me = (ImageView) findViewById(R.id.bind_me);
		home = (ImageView) findViewById(R.id.home);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);

		home.setVisibility(View.GONE);
		bindtv_tv.setText("修改昵称");
		return_iv.setOnClickListener(mListener);
		bind_me.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("退货/退款");
		
	}

	@Override
	protected void initCompant() {

	}
	
	public void returnBack(){
		// Networking runs on a new thread so the UI thread is not blocked; mHandler is handed over
		// with the request.
		new Thread(new HttpPostThread(Constants.ALL_ORDER, RequestFactory.getMyOrder(mUtil.getMemberNo(), "4", 1, 20), mHandler)).start();
	}
	
	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs there and
	 * may touch views. Only REQUEST_OK is handled; every other code is ignored without telling the
	 * user.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject response;
			switch (msg.what) {
			case Constants.REQUEST_OK:
				response = JSON.parseObject(msg.obj.toString());
				// Expects a body object whose rows field holds a JSON array string; for rows []
				// the list is empty, so only cart_tv is shown and the list gets no adapter.
				JSONObject body = response.getJSONObject("body");
				mList = JSONObject.parseArray(body.getString("rows"), GoPayBean.class);
				if (mList.size() == 0) {
					cart_tv.setVisibility(View.VISIBLE);
				} else {
					mAdpter = new RefundAdpter(RefundActivity.this,mList);
					list_refund.setAdapter(mAdpter);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 中间填充的适配器
	 */
	class RefundAdpter extends BaseAdapter {
		/**
		 * Holds the list that was passed in, not a copy; a null list gives a count of zero.
		 */
		private List<GoPayBean> mList = null;
		private LayoutInflater mLayoutInflater = null;
		private Context mContext;

		public RefundAdpter(Context context, List<GoPayBean> list) {
			mLayoutInflater = LayoutInflater.from(context);
			mList = list;
			mContext = context;
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View view, ViewGroup arg2) {
			// Rows are recycled: a view is inflated and its holder stored as a tag only when view
			// is null, otherwise the tagged holder is reused, so every field below must be
			// rewritten for the current position.
			ViewHolder mViewHolder;
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.list_refund, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tv_amount2= (TextView) view.findViewById(R.id.amount2);
				mViewHolder.tv_amount=(TextView) view.findViewById(R.id.amount);
				mViewHolder.custom_list=(CustomListView) view.findViewById(R.id.custom_refund);
				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}
			 // Both amount fields show the same total with a 元 suffix, for example a feeTotal of
			 // 12.5 gives 12.5元.
			 mViewHolder.tv_amount2.setText(mList.get(position).getFeeTotal()+"元");
			 mViewHolder.tv_amount.setText(mList.get(position).getFeeTotal()+"元");
			 // A new inner adapter is built on every bind; it captures position, so it always
			 // reads the items of this row's order.
			 mViewHolder.custom_list.setAdapter(new BaseAdapter() {
				
				@Override
				public long getItemId(int itemPosition) {
					return itemPosition;
				}
				
				@Override
				public Object getItem(int itemPosition) {
					return mList.get(itemPosition);
				}
				
				@Override
				public int getCount() {
					// The inner count is the size of this order's item collection, so an order
					// with three items yields three inner rows.
					return mList.get(position).getOrderItemVos().size();
				}
				
				@Override
				public View getView(int itemPosition, View view1, ViewGroup arg2) {
					ViewHolder mViewHolder;
					if (view1 == null) {
						view1 = mLayoutInflater.inflate(R.layout.list_custom,null);
						mViewHolder = new ViewHolder();
						mViewHolder.pro_name = (TextView) view1.findViewById(R.id.pro_name);
						mViewHolder.tv_money = (TextView) view1.findViewById(R.id.tv_money);
						mViewHolder.imageView = (ImageView) view1.findViewById(R.id.r_pic);
						mViewHolder.numbers = (TextView) view1.findViewById(R.id.numbers);
						view1.setTag(mViewHolder);
					}else{
						mViewHolder = (ViewHolder) view1.getTag();
					}
					// Each item row reads prodName, price and prodPic from the JSON object at
					// itemPosition; the name is formatted through the commodity_name string
					// resource and the price gets a ￥ prefix.
					mViewHolder.pro_name.setText(mContext.getResources().getString(R.string.commodity_name,mList.get(position).getOrderItemVos().getJSONObject(itemPosition).getString("prodName")));
					mViewHolder.tv_money.setText("￥" +mList.get(position).getOrderItemVos().getJSONObject(itemPosition).getString("price"));
					// The image address is IMAGE_URL, a slash, then prodPic, loaded asynchronously
					// into the recycled ImageView.
					ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/" + mList .get(position).getOrderItemVos().getJSONObject(itemPosition).getString("prodPic"), mViewHolder.imageView, ImageLoadUtil.getOptions());
					return view1;
				}
			});
			return view;
		}
		/**
		 * Shared by both adapter levels: the order row fills only the amount fields and
		 * custom_list, and the item row fills only the picture and text fields.
		 */
		class ViewHolder {
			private TextView tv_amount2,tv_amount;
			private CustomListView custom_list;
			private ImageView imageView;
			private TextView pro_name, tv_money, numbers;
		}
	}
	
	
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
