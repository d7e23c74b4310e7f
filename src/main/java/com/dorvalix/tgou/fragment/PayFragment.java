/*
 * Shows a member's orders in a paged list, fetching each page on a background HttpPostThread whose
 * replies come back to the shared mHandler. The first reply builds WaitAdpter on mList, and later
 * replies append to that same list. A scroll listener asks for the next page once the footer row
 * is reached at rest. Each row lists its order items in a nested list and offers cancel, pay and
 * details actions; cancel replies and details results remove the row by an index kept in a field.
 * An empty list shows placeholder views and loads recommended products into a grid.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.BindActivity;
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.OrderDetailsActivity;
import com.dorvalix.tgou.activity.PayActivity;
import com.dorvalix.tgou.activity.adpter.CustomGridViewAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.TextFormatUtils;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.bean.GuessYouLikeBean;
import com.dorvalix.tgou.bean.OrderNumBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomDialog;
import com.dorvalix.tgou.custom.CustomGridView;
import com.dorvalix.tgou.custom.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待付款fragment
 */
public class PayFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * A new dialog is created on each successful cancel reply.
	 */
	private CustomDialog mCustomDialog = null;

	private View newsLayout;
	/**
	 * Adapter position of the last row on screen, updated on every scroll and compared with the
	 * footer position to decide when to load more.
	 */
	private int mVisibleLastIndex;
	private int mVisibleItemCount;
	/**
	 * After the first reply, this is the same list object that WaitAdpter holds, so rows are
	 * appended and removed in place rather than reassigned.
	 */
	private List<GoPayBean> mList = new ArrayList<GoPayBean>();
	private List<GoPayBean> mListMore = new ArrayList<GoPayBean>();
	private List<OrderNumBean> orderList = new ArrayList<OrderNumBean>();
	/**
	 * Set from each order reply; when false, reaching the footer hides its message instead of
	 * loading.
	 */
	private boolean hasNext;
	/**
	 * Page asked for by get_not_pay. It starts at 1, goes up by one per further page and goes back
	 * on a timeout.
	 */
	private int pageNo = 1;
	/** True while a further page is being asked for, so another scroll to the footer waits for it. */
	private boolean loading;
	private ListView waitl_list;
	private WaitAdpter mAdpter;
	private View listFootView;
	private TextView loadMsg;
	private RelativeLayout rtl_cart_tv;
	private Button btn_none;
	private LinearLayout ll_cart_tv;
	private CustomGridView like_gv;
	private CustomGridViewAdapter gridViewAdapter;
	/**
	 * Replaced by each recommendation reply and read by position when a grid cell is tapped.
	 */
	private List<GuessYouLikeBean> likeBeans = new ArrayList<GuessYouLikeBean>();
	private SharePreferenceUtil mUtil;
	/**
	 * Message code for recommendation replies, so it has to differ from the Constants codes that
	 * mHandler also switches on.
	 */
	private static final int EVERYDAY_RECOMMAND = 1;
	private static Map<String, Object> map =  new HashMap<String, Object>();
	private ImageView mImage;
	private LinearLayout mLiLayout;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		newsLayout = inflater.inflate(R.layout.pay_fragment, container, false);
		// mUtil must exist before the get_not_pay call below, which reads the member number from
		// it.
		mUtil = new SharePreferenceUtil(context);
		

		waitl_list = (ListView) newsLayout.findViewById(R.id.wait);

		
		
		rtl_cart_tv = (RelativeLayout) newsLayout.findViewById(R.id.rtl_cart_tv);
		btn_none = (Button) newsLayout.findViewById(R.id.btn_none);
		btn_none.setOnClickListener(this);
		
		waitl_list.setOnItemClickListener(this);
		
		ll_cart_tv = (LinearLayout) newsLayout.findViewById(R.id.ll_cart_tv);
		like_gv = (CustomGridView) newsLayout.findViewById(R.id.commoditys_by_condition_like_gv);
		listFootView = context.getLayoutInflater().inflate(R.layout.commodity_fragment_list_foot_view, null);
		loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);
		// The footer sits after every data row, at adapter position getCount(), which the scroll
		// check relies on.
		waitl_list.addFooterView(listFootView);
		waitl_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				mVisibleItemCount = visibleItemCount;
				// 可见的最后一个Item的位置，比如第30个Item，可见的为26-36项，其中第36项不完全可见（是加载Item的时候添加的）
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = mAdpter.getCount() - 1; // 数据集最后一项的索引
				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
				// Example: with 5 orders the footer is at position 5. Once scrolling stops with it
				// visible, mVisibleLastIndex is 5, and if no page is loading the next one is asked
				// for.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& mVisibleLastIndex == lastIndex && !loading) {
					if(hasNext){
						// The page number is raised before the call, and get_not_pay reads it when
						// building the request, so the next page is asked for. A timeout steps it
						// back.
						pageNo++;
						loading = true;
						get_not_pay();
						loadMsg.setText("正在加载......");
					} else {
						// With no further page, the footer text is hidden instead.
						loadMsg.setVisibility(View.GONE);
					}
				}
			}
		});
		like_gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

					// Opens product details for the tapped recommendation, passing its prodNo.
					Intent iIntent = new Intent();
					iIntent.setClass(context, DetailsActivity.class);
					Bundle iBundle = new Bundle();
					iBundle.putString("prodNo", likeBeans.get(position).getProdNo());
					iIntent.putExtras(iBundle);
					startActivity(iIntent);
			
			}
		});

		// Initial request for page 1; its reply creates the adapter.
		get_not_pay();
		return newsLayout;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void initData() {
		// Looks the list up in the host activity's layout and attaches the item click listener
		// there.
		waitl_list = (ListView) context.findViewById(R.id.wait);
		waitl_list.setOnItemClickListener(this);

	}

	@Override
	protected void initCompant() {
		
		
	}

	@Override
	public void onClick(View view) {
		
		// Only btn_none is given this listener in this fragment; the home and bing_msg cases serve
		// any other view registered with it.
		switch (view.getId()) {
		case R.id.home:
			setIntentTo(context, HomeActivity.class, false, context);
			break;
		case R.id.btn_none:
			// Returns to HomeActivity with FragNo 1 in a bundle under the key bundle2, then closes
			// the host activity.
			Intent mIntent = new Intent(context,HomeActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("FragNo", 1);
			mIntent.putExtra("bundle2", bundle2);
			startActivity(mIntent);
			context.finish();
			break;
		case R.id.bing_msg://绑定电话
			setIntentTo(context, BindActivity.class, false, context);
			break;

		}
	}
	/**
	 * 选购页感兴趣数据接口
	 */
	public void getCommoditysByCondition(){
		// Tagged with EVERYDAY_RECOMMAND, so mHandler routes the reply to the grid branch.
		new Thread(new HttpPostThread(Constants.GET_COMMODITYS_CONDITION_URL, RequestFactory.getCommoditysByCondition(null, 10), mHandler,EVERYDAY_RECOMMAND)).start();
	}
	
	
	/**
	 * Created with the default constructor during fragment construction, so replies from the
	 * worker threads are handled on the main thread, where views and lists may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			
			case Constants.REQUEST_OK: // 订单列表返回
				// Reads hasNext and rows from the reply's body object; loading is cleared so the
				// next scroll can ask again.
				JSONObject body = JSON.parseObject(msg.obj.toString()).getJSONObject("body");
				hasNext = body.getBooleanValue("hasNext");
				loading = false;
				// A null adapter marks the first reply: the parsed rows become mList and the
				// adapter is bound to them. Later pages are added to that same list, and the
				// adapter sees them after notifyDataSetChanged.
				if (mAdpter == null) {
					mList = JSONObject.parseArray(body.getString("rows"),GoPayBean.class);
					mAdpter = new WaitAdpter(context, mList);
					waitl_list.setAdapter(mAdpter);
				} else {
					mListMore = JSONObject.parseArray(body.getString("rows"),GoPayBean.class);
					mList.addAll(mListMore);
					mAdpter.notifyDataSetChanged();
				}
				
			// An empty result shows the placeholder views and fetches recommendations; nothing in
			// this class hides the placeholders again.
			if (mList.size() == 0) {
				rtl_cart_tv.setVisibility(View.VISIBLE);
				ll_cart_tv.setVisibility(View.VISIBLE);
				getCommoditysByCondition();
			}

			break;
			
			case Constants.REQUEST_OUT_TIME: // 请求超时
				// Only a timeout on a further page steps pageNo back, so the next scroll asks for
				// the same page again; a timeout on the first load leaves pageNo at 1.
				if (loading) {
					pageNo--;
					loading = false;
				}
				break;
			case Constants.CANCLE_ORDER: // 取消订单返回
				JSONObject cancelObject = JSON.parseObject(msg.obj.toString());
				// On success, shows the cancelled message in a new dialog and drops the row.
				if (cancelObject.getBoolean("result")) {
					mCustomDialog = new CustomDialog(context);
					mCustomDialog.show();
					mCustomDialog.cancleOrder(context.getResources().getString(R.string.cancle));
					// This removes by index using the position that cancle()'s handler found for
					// its order when this response arrived.
					mList.remove(CurrtPosition);
					mAdpter.notifyDataSetChanged();
					
					
				}
				break;
			case EVERYDAY_RECOMMAND:
				JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
				// Only the first non-empty reply builds the grid adapter; later replies replace
				// likeBeans without rebinding the grid.
				if (jsonObject.getBoolean("result")) 
				{
				JSONArray bodyArray = jsonObject.getJSONArray("body");
				likeBeans = JSON.parseArray(bodyArray.toString(),GuessYouLikeBean.class);

				if (likeBeans.size() != 0) {
					if (gridViewAdapter == null) {
						gridViewAdapter = new CustomGridViewAdapter(context,likeBeans);
						like_gv.setAdapter(gridViewAdapter);
					}

				}
				
			}

			}

		};
	};
	
	/**
	 * 我的订单接口
	 */
	public void get_not_pay() {
		// Each call starts a new worker thread that sends the current pageNo and the member
		// number; mHandler handles the reply.
		new Thread(new HttpPostThread(Constants.ALL_ORDER, RequestFactory.getMyOrder(mUtil.getMemberNo(),"1", pageNo, 5), mHandler)).start();
	}

	/**
	 * 取消订单接口
	 */
	private int CurrtPosition = -1;
	public void cancle(int position) {
		// The order is kept so that the 1010 reply finds its row again where it stands then.
		final GoPayBean order = mList.get(position);
		new Thread(new HttpPostThread(Constants.ORDER_CANCLE, RequestFactory.cancle_order(order.getOrderNo()), new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Example: if row 3 is cancelled and row 1 is removed before the reply arrives,
				// indexOf finds the order at 2.
				CurrtPosition = mList.indexOf(order);
				mHandler.handleMessage(msg);
			}
		},Constants.CANCLE_ORDER)).start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other results leave the list unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request 30 is the details screen started from a row's item list; deletePosition
			// holds that row's index.
			case 30: // 取消订单订单刷新列表
					mList.remove(deletePosition);
					mAdpter.notifyDataSetChanged();
				
				break;
			
			}

		}
	}
	/**
	 * Outer row index of the last order opened for details; -1 until a row's items are tapped.
	 */
	private int deletePosition = -1;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on the outer rows are only logged; row actions come from the buttons and the nested
		// list.
		Log.d("PayFragment", "position .... = "+position);
		
		
	}
	/**
	 * 小票myAdapter
	 * 
	 */
	class WaitAdpter extends BaseAdapter {

		/**
		 * Holds the list reference passed in, which is the fragment's mList, so changes made
		 * through the fragment show after notifyDataSetChanged.
		 */
		private List<GoPayBean> mList = null;
		private LayoutInflater mLayoutInflater = null;
		private Context mContext;


		public WaitAdpter(Context context, List<GoPayBean> list) {
			this.mLayoutInflater = LayoutInflater.from(context);
			this.mList = list;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// The conditional yields the list size in every case, including 0 for an empty list.
			// The footer is added by the ListView and is not counted here.
			return 	mList.size()!=0?mList.size():0;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			
			// Rows are recycled: a view is inflated only when none is passed in, and its
			// ViewHolder is kept as the view's tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.waitpay, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tv_amount2 = (TextView) convertView.findViewById(R.id.tv_amount2);//运费
				mViewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);//合计总额
				mViewHolder.total_pro = (TextView) convertView.findViewById(R.id.total_pro);//商品数量
				mViewHolder.custom_list = (CustomListView) convertView.findViewById(R.id.custom_list);
				mViewHolder.order_get = (TextView) convertView.findViewById(R.id.order_get);
				mViewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				mViewHolder.rela_req = (TextView) convertView.findViewById(R.id.bangbang);
				mViewHolder.cancle_btn = (Button) convertView.findViewById(R.id.btn_speed);//取消订单
				mViewHolder.pay_btn = (Button) convertView.findViewById(R.id.btn_pinajia);//去付款
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The count, delivery fee, total and creation time fill string resources; the total is
			// passed through TextFormatUtils.doubleOFormat first.
			mViewHolder.total_pro.setText(mContext.getResources().getString(R.string.total_pro, mList.get(position).getProdCount()));
			mViewHolder.tv_amount2.setText(mContext.getResources().getString(R.string.tiotal_price, mList.get(position).getDeliveryFee()));
			mViewHolder.tv_amount.setText(mContext.getResources().getString(R.string.tiotal_price1, TextFormatUtils.doubleOFormat(mList.get(position).getFeeTotal().doubleValue())));
			mViewHolder.order_get.setText(mContext.getResources().getString(R.string.order_get, mList.get(position).getCreateTime()));
			// Order type 2 shows the help picture and the from-member line; any other type shows
			// the own picture and hides that line.
			if (mList.get(position).getOrderType().equals("2")) {
				mViewHolder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.help_pic));
				mViewHolder.rela_req.setVisibility(View.VISIBLE);
				mViewHolder.rela_req.setText(mContext.getResources().getString(R.string.from_merber, mList.get(position).getFromMemberName()));
			} else {
				mViewHolder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.my_pic));
				mViewHolder.rela_req.setVisibility(View.GONE);
			}

			// Listeners are set again on each bind, so they carry this bind's position rather than
			// that of a recycled view.
			mViewHolder.cancle_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancle(position);
				}
			});

			// Sends the whole order as a Serializable under mList, inside a bundle named bundle,
			// to PayActivity.
			mViewHolder.pay_btn.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context, PayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mList", mList.get(position));
					mIntent.putExtra("bundle",mBundle);
					startActivity(mIntent);
				}
			});

			mViewHolder.custom_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position2, long id) {
					// 记录订单位置，返回时从列表中移除
					deletePosition = position;
					Intent mIntent = new Intent(context, OrderDetailsActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mList", mList.get(position));
					mIntent.putExtra("mBundle", mBundle);
					// Started for a result with code 30, so onActivityResult can remove the row.
					startActivityForResult(mIntent, 30);
					

				}
				
			});
				// A fresh inner adapter is built for each outer row. It reads that row's order
				// through the captured outer position, and itemPosition indexes into its order
				// items.
				mViewHolder.custom_list.setAdapter(new BaseAdapter() {

					@Override
					public View getView(int itemPosition, View convertView, ViewGroup parent) {

						// Reuses the outer ViewHolder class and fills only its item fields.
						ViewHolder mViewHolder = null;
						if (convertView == null) {
							convertView = mLayoutInflater.inflate(R.layout.list_custom, null);
							mViewHolder = new ViewHolder();
							mViewHolder.pro_name = (TextView) convertView.findViewById(R.id.pro_name);
							mViewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
							mViewHolder.numbers = (TextView) convertView.findViewById(R.id.numbers);
							mViewHolder.r_pic = (ImageView) convertView.findViewById(R.id.r_pic);

							convertView.setTag(mViewHolder);
						} else {
							mViewHolder = (ViewHolder) convertView.getTag();
						}

						// Each item object's prodName, price and quantity fill the row. For
						// example, price 12.5 and quantity 2 show as ￥12.5 and x2.
						mViewHolder.pro_name.setText(mContext.getResources().getString(R.string.commodity_name, mList.get(position).getOrderItemVos().getJSONObject(itemPosition).getString("prodName")));
						mViewHolder.tv_money.setText("￥" + mList.get(position).getOrderItemVos().getJSONObject(itemPosition).getString("price"));
						mViewHolder.numbers.setText("x" + mList.get(position).getOrderItemVos().getJSONObject(itemPosition).getString("quantity"));
						
						// The picture URL is IMAGE_URL, then a slash, then the item's prodPic.
						ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/"+mList.get(position).getOrderItemVos().getJSONObject(itemPosition).getString("prodPic"), mViewHolder.r_pic);
						return convertView;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public Object getItem(int position) {
						return mList.get(position);
					}

					@Override
					public int getCount() {
						// getCount has no parameter, so position here is the outer row's, giving
						// that order's item count.
						return mList.get(position).getOrderItemVos().size();
						

					}
				});

			return convertView;
		}

		/**
		 * Shared by both row levels: outer rows use the order fields, and item rows use pro_name,
		 * tv_money, numbers and r_pic.
		 */
		class ViewHolder {
			private TextView total_pro;
			private TextView order_get;
			private ImageView img;
			private CustomListView custom_list;
			private Button cancle_btn, pay_btn;
			private TextView rela_req;
			private TextView tv_amount2, tv_amount;
			private TextView pro_name, tv_money, numbers;
			private ImageView r_pic;
		}
	}

	
}
