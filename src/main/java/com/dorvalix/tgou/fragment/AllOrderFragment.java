/*
 * Shows the member's orders as a paged list, one row per order with its items in a nested list and
 * buttons chosen by the order status. Each request runs on its own thread through HttpPostThread
 * and replies to mHandler, which parses the JSON and changes mList and the adapter. The first page
 * builds the adapter and later pages are appended to the same list. Scrolling so the footer is
 * last while idle asks for the next page, and an empty result shows an empty-state panel and a
 * recommendation grid. Cancel, delete and confirm replies pass through replyFor, so each acts on
 * its order's current row.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dorvalix.tgou.activity.EvaluatedActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.LocationActivity;
import com.dorvalix.tgou.activity.OrderDetailsActivity;
import com.dorvalix.tgou.activity.PayActivity;
import com.dorvalix.tgou.activity.ReceiptActivity;
import com.dorvalix.tgou.activity.adpter.CustomGridViewAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.TextFormatUtils;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.bean.GuessYouLikeBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomDialog;
import com.dorvalix.tgou.custom.CustomGridView;
import com.dorvalix.tgou.custom.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the order rows in mList, which after the first page is the same object the adapter reads.
 * Paging, cancel, confirm, delete and the details result all change that one list and then call
 * notifyDataSetChanged.
 */
public class AllOrderFragment extends BaseFragment implements OnClickListener {

	private ListView all_list;
	private View newsLayout = null;
	private TextView loadMsg;
	private Button btn_none;
	/**
	 * Rows on screen. Once the adapter exists it must be changed in place, never reassigned, or
	 * the adapter would keep showing the old list.
	 */
	private List<GoPayBean> mList = new ArrayList<GoPayBean>();
	/**
	 * The rows of the latest extra page, kept only until they are appended to mList.
	 */
	private List<GoPayBean> mListMore = new ArrayList<GoPayBean>();
	/**
	 * Taken from the last successful order reply. It decides whether reaching the footer asks for
	 * another page or hides the footer text.
	 */
	private boolean hasNext;
	private int mVisibleItemCount;
	/**
	 * Adapter position of the last visible row, footer included. onScroll updates it and
	 * onScrollStateChanged reads it.
	 */
	private int mVisibleLastIndex;
	private RelativeLayout rtl_cart_tv;
	private LinearLayout ll_cart_tv;
	/**
	 * The row last opened in OrderDetailsActivity. It is removed if that activity returns
	 * RESULT_OK for request 29.
	 */
	private int deletePosition = -1;
	private AllOrderAdapter mAdpter;
	private SharePreferenceUtil mUtil;
	private View listFootView;
	/**
	 * Page sent by the next getAllorder. It starts at 1 and is replaced by the server's pageNo
	 * after each successful reply.
	 */
	private int pageNo = 1;
	/** True while a further page is being asked for, so another scroll to the footer waits for it. */
	private boolean loading;
	private CustomGridView like_gv;
	/**
	 * Message code for recommendation replies, so mHandler can tell them from order replies.
	 */
	private static final int EVERYDAY_RECOMMAND = 1;
	/**
	 * Items behind the recommendation grid. A grid click reads prodNo from here by position.
	 */
	private List<GuessYouLikeBean> likeBeans = new ArrayList<GuessYouLikeBean>();

	/**
	 * The first request starts before ll_cart_tv and like_gv are found. Its reply is handled by
	 * mHandler after this method has returned, so those views are set by then.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		newsLayout = inflater.inflate(R.layout.pay_fragment, container, false);
		mUtil = new SharePreferenceUtil(context);
		all_list = (ListView) newsLayout.findViewById(R.id.wait);
		rtl_cart_tv = (RelativeLayout) newsLayout.findViewById(R.id.rtl_cart_tv);
		btn_none = (Button) newsLayout.findViewById(R.id.btn_none);
		btn_none.setOnClickListener(this);
		getAllorder();
		ll_cart_tv = (LinearLayout) newsLayout.findViewById(R.id.ll_cart_tv);
		like_gv = (CustomGridView) newsLayout.findViewById(R.id.commoditys_by_condition_like_gv);
		// The footer is added here, before the adapter is set in mHandler. Older ListViews require
		// footers to be added before setAdapter.
		listFootView = context.getLayoutInflater().inflate(R.layout.commodity_fragment_list_foot_view, null);
		loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);
		all_list.addFooterView(listFootView);
		all_list.setOnScrollListener(new OnScrollListener() {

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				AllOrderFragment.this.mVisibleItemCount = visibleItemCount;
				// Example: firstVisibleItem 3 and visibleItemCount 4 give 6 as the last visible
				// position.
				AllOrderFragment.this.mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With 5 orders, itemsLastIndex is 4 and lastIndex is 5, the footer's position, so
				// the check is true only when the footer is the last visible row.
				int itemsLastIndex = AllOrderFragment.this.mAdpter.getCount() - 1;
				int lastIndex = itemsLastIndex + 1;
				// the footer is visible once scrolling stops: load the next page if there is one
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && AllOrderFragment.this.mVisibleLastIndex == lastIndex && !loading) {
					if (hasNext) {
						// The counter is bumped before the request, which sends pageNo as it
						// stands. A timeout steps it back.
						pageNo++;
						loading = true;
						getAllorder();
						loadMsg.setText("正在加载......");
					} else {
						// Once there are no more pages, the footer text is hidden.
						loadMsg.setVisibility(View.GONE);
					}
				}
			}
		});
		return newsLayout;
	}

	/**
	 * Runs each reply on the thread the fragment was built on, choosing the action by msg.what. It
	 * parses msg.obj's text as JSON, and every branch that touches rows uses mList and
	 * CurrtPosition.
	 */
	private Handler mHandler = new Handler() {

		@SuppressLint("NewApi") @Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case EVERYDAY_RECOMMAND:
					JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
					if (jsonObject.getBoolean("result")) {
						JSONArray bodyArray = jsonObject.getJSONArray("body");
						likeBeans = JSON.parseArray(bodyArray.toString(), GuessYouLikeBean.class);
						// The grid adapter is built once, from the first non-empty reply.
						if (likeBeans.size() != 0 && gridViewAdapter == null) {
							gridViewAdapter = new CustomGridViewAdapter(context, likeBeans);
							like_gv.setAdapter(gridViewAdapter);
						}
					}
					break;
				case Constants.REQUEST_OK:
					JSONObject body = JSON.parseObject(msg.obj.toString()).getJSONObject("body");
					hasNext = body.getBooleanValue("hasNext");
					// Clearing loading here lets the next scroll to the footer ask for another
					// page.
					loading = false;
					// The server's page number overrides the local counter. Example: pageNo is
					// bumped to 3 and the reply says 3, so the next bump asks for 4.
					pageNo = body.getIntValue("pageNo");
					// The first reply creates the adapter around mList. Later replies append to
					// that same list so the adapter sees the new rows.
					if (mAdpter == null) {
						mList = JSONObject.parseArray(body.getString("rows"), GoPayBean.class);
						mAdpter = new AllOrderAdapter(context, mList);
						all_list.setAdapter(mAdpter);
					} else {
						mListMore = JSONObject.parseArray(body.getString("rows"), GoPayBean.class);
						mList.addAll(mListMore);
						mAdpter.notifyDataSetChanged();
					}
					// An empty list after a reply shows both empty-state views and asks for
					// recommendations to fill like_gv.
					if (mList.size() == 0) {
						rtl_cart_tv.setVisibility(View.VISIBLE);
						ll_cart_tv.setVisibility(View.VISIBLE);
						getCommoditysByCondition();
					}
					break;
				case Constants.REQUEST_OUT_TIME:
					// Only a next-page request sets loading, so a timeout on the first page leaves
					// pageNo at 1. Example: pageNo goes 2 to 3 on scroll, the timeout returns it
					// to 2, and the next scroll asks for 3 again.
					if (loading) {
						pageNo--;
						loading = false;
					}
					break;
				case Constants.CANCLE_ORDER:
					if (JSON.parseObject(msg.obj.toString()).getBoolean("result")) {
						mCustomDialog = new CustomDialog(context);
						mCustomDialog.show();
						mCustomDialog.cancleOrder(context.getResources().getString(R.string.cancle));
						// Status 7 makes getView show rtl_order with btn_8, the delete button, for
						// this row.
						mList.get(CurrtPosition).setOrderStatus("7");
						mAdpter.notifyDataSetChanged();
					}
					break;
				case Constants.DELETE_MYORDER:
					if (JSON.parseObject(msg.obj.toString()).getBoolean("result")) {
						mCustomDialog = new CustomDialog(context);
						mCustomDialog.show();
						mCustomDialog.cancleOrder(context.getResources().getString(R.string.delete_order));
						// Removing shifts later rows up by one; replies still out find their
						// order's row anew.
						mList.remove(CurrtPosition);
						mAdpter.notifyDataSetChanged();
					}
					break;
				case Constants.RETURN:
					// The list is not changed here. It only opens ReceiptActivity when the result
					// is true.
					if (JSON.parseObject(msg.obj.toString()).getBoolean("result")) startActivity(new Intent(context, ReceiptActivity.class));
					break;
				case Constants.CONFIMR_ECEIVE:
					if (JSON.parseObject(msg.obj.toString()).getBoolean("result")) {
						MyApplication.showToast(context, "已确认");
						// Status 5 makes getView show rtl_receipt with only btn_5 visible.
						mList.get(CurrtPosition).setOrderStatus("5");
						mAdpter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override public void onResume() {
		super.onResume();
	}

	private CustomDialog mCustomDialog = null;
	private CustomGridViewAdapter gridViewAdapter;

	@Override protected void initData() {}

	/**
	 * like_gv is found in onCreateView, which runs before this. A grid click opens DetailsActivity
	 * for that item's prodNo and finishes the host activity.
	 */
	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		like_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, DetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("prodNo", likeBeans.get(position).getProdNo());
				intent.putExtras(bundle);
				startActivity(intent);
				context.finish();
			}
		});
	}

	/**
	 * Walks every ImageView that getView recorded. For each one holding a drawable, it detaches
	 * the drawable's callback and clears the view's image and background.
	 */
	@Override public void onStop() {
		super.onStop();
		if (mAdpter != null) {
			List<ImageView> imageViews = mAdpter.getImageViews();
			for (int i = 0; i < imageViews.size(); i++) {
				Drawable d = imageViews.get(i).getDrawable();
				if (d != null) {
					d.setCallback(null);
					imageViews.get(i).setImageDrawable(null);
					imageViews.get(i).setBackgroundDrawable(null);
					imageViews.get(i).setImageBitmap(null);
				}
			}
		}
	}

	@Override protected void initCompant() {}

	/**
	 * btn_none, registered in onCreateView, opens HomeActivity with FragNo 1 in a bundle stored
	 * under the key bundle2.
	 */
	@Override public void onClick(View v) {

		switch (v.getId()) {
			case R.id.home:
				setIntentTo(context, HomeActivity.class, false, context);
				break;
			case R.id.btn_none:
				Intent mIntent = new Intent(context, HomeActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("FragNo", 1);
				mIntent.putExtra("bundle2", bundle2);
				startActivity(mIntent);
				break;
			case R.id.bing_msg:
				setIntentTo(context, BindActivity.class, false, context);
				break;
			default:
				break;
		}
	}

	/**
	 * The reply comes back to mHandler as EVERYDAY_RECOMMAND.
	 */
	public void getCommoditysByCondition() {
		new Thread(new HttpPostThread(Constants.GET_COMMODITYS_CONDITION_URL, RequestFactory.getCommoditysByCondition(null, 10), mHandler, EVERYDAY_RECOMMAND)).start();
	}

	/**
	 * Sends pageNo as it stands, so the scroll listener bumps it before calling. The reply comes
	 * to mHandler with no explicit code.
	 */
	public void getAllorder() {
		new Thread(new HttpPostThread(Constants.ALL_ORDER, RequestFactory.getMyOrder(mUtil.getMemberNo(), "", pageNo, 5), mHandler)).start();
	}

	/**
	 * Takes the order out of mList before the request, so its reply is tied to that GoPayBean and
	 * not to the position clicked.
	 */
	public void cancle(int position) {
		// The 1010, 1012 and 1013 replies act on CurrtPosition, which each request's own handler
		// sets to its order's row when the reply arrives, so a second action started before a
		// reply does not move the first one's target.
		final GoPayBean order = mList.get(position);
		new Thread(new HttpPostThread(Constants.ORDER_CANCLE, RequestFactory.cancle_order(order.getOrderNo()), replyFor(order), Constants.CANCLE_ORDER)).start();
	}

	/**
	 * Replies straight to mHandler, because RETURN only opens an activity and does not touch a
	 * row.
	 */
	public void returnback(int position) {
		new Thread(new HttpPostThread(Constants.RETURN_BACK, RequestFactory.returnBack(mList.get(position).getOrderNo()), mHandler, Constants.RETURN)).start();
	}

	/**
	 * Same pattern as cancle. The reply sets status 5 on the row the order holds when the reply
	 * arrives.
	 */
	public void confirmreceive(int position) {
		final GoPayBean order = mList.get(position);
		new Thread(new HttpPostThread(Constants.CONFIMRECEIVE, RequestFactory.confirmreceive(order.getOrderNo()), replyFor(order), Constants.CONFIMR_ECEIVE)).start();
	}

	/**
	 * Same pattern as cancle. The reply removes the row the order holds when the reply arrives.
	 */
	public void detele_order(int position) {
		final GoPayBean order = mList.get(position);
		new Thread(new HttpPostThread(Constants.DELETE_ORDER, RequestFactory.deleteOrder(order.getOrderNo()), replyFor(order), Constants.DELETE_MYORDER)).start();
	}

	/**
	 * The row of the order whose cancel, delete or confirm reply is being handled, or -1 before any.
	 */
	private int CurrtPosition = -1;

	/** Hands a reply on to mHandler with CurrtPosition set to its order's row as it is then. */
	private Handler replyFor(final GoPayBean order) {
		return new Handler() {

			@Override public void handleMessage(Message msg) {
				// The row is looked up when the reply arrives, so rows added by paging or removed
				// by an earlier delete are taken into account.
				CurrtPosition = mList.indexOf(order);
				// Calls handleMessage directly rather than posting. CurrtPosition is therefore set
				// and used in one step on this thread, and no other reply runs in between.
				mHandler.handleMessage(msg);
			}
		};
	}

	/**
	 * Request 29 comes from a click in an order's nested item list. Only RESULT_OK removes the row
	 * at deletePosition.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
			case 29:
				mList.remove(deletePosition);
				mAdpter.notifyDataSetChanged();
				break;
		}
	}

	/**
	 * Draws one order per row from the list it was given, which is the fragment's mList. It also
	 * records each row's nothing_imageview for onStop.
	 */
	class AllOrderAdapter extends BaseAdapter {

		private List<GoPayBean> mList = null;
		private LayoutInflater mLayoutInflater = null;
		private Context mContext;
		public List<ImageView> list = new ArrayList<ImageView>();

		public AllOrderAdapter(Context context, List<GoPayBean> list) {
			mLayoutInflater = LayoutInflater.from(context);
			this.mList = list;
			mContext = context;
		}

		@Override public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override public Object getItem(int position) {
			return mList.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the ViewHolder of a recycled row and rebinds every text, visibility and listener
		 * for this position. A recycled row's old values are kept only where a branch below does
		 * not set them.
		 */
		@Override public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.list_all_order, parent, false);
				mViewHolder = new ViewHolder();
				mViewHolder.trans_status = (TextView) convertView.findViewById(R.id.trans_status);
				mViewHolder.tv_amount2 = (TextView) convertView.findViewById(R.id.tv_amount2);
				mViewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				mViewHolder.total_pro = (TextView) convertView.findViewById(R.id.total_pro);
				mViewHolder.custom_list = (CustomListView) convertView.findViewById(R.id.custom_list);
				mViewHolder.order_get = (TextView) convertView.findViewById(R.id.order_get);
				mViewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				mViewHolder.nothing_imageview = (ImageView) convertView.findViewById(R.id.nothing_imageview);
				mViewHolder.rela_req = (TextView) convertView.findViewById(R.id.bangbang);
				mViewHolder.rtl_not_pay = (RelativeLayout) convertView.findViewById(R.id.rtl_not_pay);
				mViewHolder.rtl_receipt = (RelativeLayout) convertView.findViewById(R.id.rtl_recipt);
				mViewHolder.rtl_order = (RelativeLayout) convertView.findViewById(R.id.rtl_order);
				mViewHolder.btn_1 = (Button) convertView.findViewById(R.id.btn_1);
				mViewHolder.btn_2 = (Button) convertView.findViewById(R.id.btn_2);
				mViewHolder.btn_3 = (Button) convertView.findViewById(R.id.btn_3);
				mViewHolder.btn_4 = (Button) convertView.findViewById(R.id.btn_4);
				mViewHolder.btn_5 = (Button) convertView.findViewById(R.id.btn_5);
				mViewHolder.btn_6 = (Button) convertView.findViewById(R.id.btn_6);
				mViewHolder.btn_7 = (Button) convertView.findViewById(R.id.btn_7);
				mViewHolder.btn_8 = (Button) convertView.findViewById(R.id.btn_8);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.total_pro.setText(mContext.getResources().getString(R.string.total_pro, mList.get(position).getProdCount()));
			mViewHolder.tv_amount2.setText(mContext.getResources().getString(R.string.tiotal_price, mList.get(position).getDeliveryFee()));
			// The total is passed through TextFormatUtils.doubleOFormat before it is put into the
			// tiotal_price1 string.
			mViewHolder.tv_amount.setText(mContext.getResources().getString(R.string.tiotal_price1, TextFormatUtils.doubleOFormat(mList.get(position).getFeeTotal().doubleValue())));
			mViewHolder.order_get.setText(mContext.getResources().getString(R.string.order_get, mList.get(position).getCreateTime()));
			// Order type 2 shows help_pic and the fromMemberName line. Any other type shows my_pic
			// and hides that line.
			if (mList.get(position).getOrderType().equals("2")) {
				mViewHolder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.help_pic));
				mViewHolder.rela_req.setVisibility(View.VISIBLE);
				mViewHolder.rela_req.setText(mContext.getResources().getString(R.string.from_merber, mList.get(position).getFromMemberName()));
			} else {
				mViewHolder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.my_pic));
				mViewHolder.rela_req.setVisibility(View.GONE);
			}

			// Status picks the action panel. 1 shows rtl_not_pay. 4 shows rtl_receipt with only
			// btn_3. 5 shows rtl_receipt with only btn_5. 6 shows rtl_order with btn_6 and without
			// btn_7. 7 shows rtl_order with btn_8 moved and btn_6 and btn_7 hidden. Statuses 2, 3,
			// 8 and 9 hide all three panels.
			if (mList.get(position).getOrderStatus().equals("1")) {
				mViewHolder.rtl_not_pay.setVisibility(View.VISIBLE);
				mViewHolder.rtl_receipt.setVisibility(View.GONE);
				mViewHolder.rtl_order.setVisibility(View.GONE);
				String strStatus = mContext.getResources().getString(R.string.trans_status, "待付款");
				mViewHolder.trans_status.setText(Html.fromHtml(strStatus));
			} else if (mList.get(position).getOrderStatus().equals("2")) {
				mViewHolder.rtl_not_pay.setVisibility(View.GONE);
				mViewHolder.rtl_receipt.setVisibility(View.GONE);
				mViewHolder.rtl_order.setVisibility(View.GONE);
				String strStatus = mContext.getResources().getString(R.string.trans_status, "待审核");
				mViewHolder.trans_status.setText(Html.fromHtml(strStatus));
			} else if (mList.get(position).getOrderStatus().equals("3")) {
				mViewHolder.rtl_not_pay.setVisibility(View.GONE);
				mViewHolder.rtl_receipt.setVisibility(View.GONE);
				mViewHolder.rtl_order.setVisibility(View.GONE);
				String strStatus = mContext.getResources().getString(R.string.trans_status, "待发货");
				mViewHolder.trans_status.setText(Html.fromHtml(strStatus));
			} else if (mList.get(position).getOrderStatus().equals("4")) {
				String strStatus = mContext.getResources().getString(R.string.trans_status, "已发货");
				mViewHolder.trans_status.setText(Html.fromHtml(strStatus));
				mViewHolder.rtl_receipt.setVisibility(View.VISIBLE);
				mViewHolder.rtl_not_pay.setVisibility(View.GONE);
				mViewHolder.rtl_order.setVisibility(View.GONE);
				mViewHolder.btn_4.setVisibility(View.GONE);
				mViewHolder.btn_5.setVisibility(View.GONE);
				mViewHolder.btn_3.setVisibility(View.VISIBLE);

			} else if (mList.get(position).getOrderStatus().equals("5")) {
				// New RelativeLayout params pin btn_5 to the parent's right edge. The width 230,
				// height 125 and margins are raw pixels, not dp.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(0, 0, 35, 3);
				layoutParams.width = 230;
				layoutParams.height = 125;
				mViewHolder.btn_5.setLayoutParams(layoutParams);
				mViewHolder.rtl_receipt.setVisibility(View.VISIBLE);
				mViewHolder.rtl_not_pay.setVisibility(View.GONE);
				mViewHolder.rtl_order.setVisibility(View.GONE);
				mViewHolder.btn_3.setVisibility(View.GONE);
				mViewHolder.btn_4.setVisibility(View.GONE);
				mViewHolder.btn_5.setVisibility(View.VISIBLE);
				String strStatus = mContext.getResources().getString(R.string.trans_status, "已收货");
				mViewHolder.trans_status.setText(Html.fromHtml(strStatus));

			} else if (mList.get(position).getOrderStatus().equals("6")) {
				String strStatus = mContext.getResources().getString(R.string.trans_status, "已完成");
				mViewHolder.trans_status.setText(Html.fromHtml(strStatus));
				mViewHolder.rtl_order.setVisibility(View.VISIBLE);
				mViewHolder.btn_6.setVisibility(View.VISIBLE);
				mViewHolder.btn_7.setVisibility(View.GONE);
				mViewHolder.rtl_not_pay.setVisibility(View.GONE);
				mViewHolder.rtl_receipt.setVisibility(View.GONE);
			} else if (mList.get(position).getOrderStatus().equals("7")) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(0, 0, 35, 3);
				layoutParams.width = 230;
				layoutParams.height = 125;
				mViewHolder.btn_8.setLayoutParams(layoutParams);
				mViewHolder.rtl_not_pay.setVisibility(View.GONE);
				mViewHolder.rtl_receipt.setVisibility(View.GONE);
				mViewHolder.btn_6.setVisibility(View.GONE);
				mViewHolder.btn_7.setVisibility(View.GONE);
				mViewHolder.rtl_order.setVisibility(View.VISIBLE);
				String strStatus = mContext.getResources().getString(R.string.trans_status, "已取消");
				mViewHolder.trans_status.setText(Html.fromHtml(strStatus));
			} else if (mList.get(position).getOrderStatus().equals("8")) {
				mViewHolder.rtl_not_pay.setVisibility(View.GONE);
				mViewHolder.rtl_receipt.setVisibility(View.GONE);
				mViewHolder.rtl_order.setVisibility(View.GONE);
				String strStatus = mContext.getResources().getString(R.string.trans_status, "售后中");
				mViewHolder.trans_status.setText(Html.fromHtml(strStatus));
			} else if (mList.get(position).getOrderStatus().equals("9")) {
				mViewHolder.rtl_not_pay.setVisibility(View.GONE);
				mViewHolder.rtl_receipt.setVisibility(View.GONE);
				mViewHolder.rtl_order.setVisibility(View.GONE);
				String strStatus = mContext.getResources().getString(R.string.trans_status, "已退款");
				mViewHolder.trans_status.setText(Html.fromHtml(strStatus));
			}
			// Listeners are set again on every bind so they capture this call's position. A
			// recycled row would otherwise act on the order it showed before.
			mViewHolder.btn_1.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi") @Override public void onClick(View v) {
					Intent mIntent = new Intent(context, PayActivity.class);

					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mList", mList.get(position));
					mIntent.putExtra("bundle", mBundle);
					startActivity(mIntent);
				}
			});

			mViewHolder.btn_2.setOnClickListener(new OnClickListener() {

				@Override public void onClick(View v) {
					cancle(position);
				}
			});
			mViewHolder.btn_4.setOnClickListener(new OnClickListener() {

				@Override public void onClick(View v) {
					Intent mIntent = new Intent(context, LocationActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mList", mList.get(position));
					mIntent.putExtra("mBundle", mBundle);
					startActivity(mIntent);
				}
			});

			mViewHolder.btn_5.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi") @Override public void onClick(View v) {
					returnback(position);
				}
			});
			mViewHolder.btn_3.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi") @Override public void onClick(View v) {
					// btn_3 checks the status again and confirms receipt only for status 4. For
					// any other status it shows a toast instead.
					if (mList.get(position).getOrderStatus().equals("4")) {
						confirmreceive(position);
					} else {
						MyApplication.showToast(context, "还未发货");
					}
				}
			});
			// Deletion needs the dialog's positive button. The negative button only closes the
			// dialog.
			mViewHolder.btn_8.setOnClickListener(new OnClickListener() {

				@Override public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("确定删除订单吗？");
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							detele_order(position);
						}
					});
					builder.show();
				}
			});

			mViewHolder.btn_6.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi") @Override public void onClick(View v) {
					Intent mIntent = new Intent(context, EvaluatedActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("list", mList.get(position));
					mIntent.putExtra("mBundle", mBundle);
					startActivity(mIntent);
				}
			});
			// Any item in the nested list opens the whole order. itemPosition is ignored, and
			// deletePosition records the outer row for onActivityResult.
			mViewHolder.custom_list.setOnItemClickListener(new OnItemClickListener() {

				@Override public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
					deletePosition = position;
					Intent mIntent = new Intent(context, OrderDetailsActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mList", mList.get(position));
					mIntent.putExtra("mBundle", mBundle);
					startActivityForResult(mIntent, 29);
				}
			});
			// A new adapter is built on each bind over this order's orderItemVos JSONArray. Its
			// count is that array's size, and each item row reads its fields by key from the
			// element at itemPosition.
			mViewHolder.custom_list.setAdapter(new BaseAdapter() {

				@Override public View getView(int itemPosition, View convertView, ViewGroup parent) {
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
					mViewHolder.pro_name.setText(mContext.getResources().getString(R.string.commodity_name, mList.get(position).getOrderItemVos().getJSONObject(itemPosition).getString("prodName")));
					mViewHolder.tv_money.setText("￥" + mList.get(position).getOrderItemVos().getJSONObject(itemPosition).getString("price"));
					mViewHolder.numbers.setText("x" + mList.get(position).getOrderItemVos().getJSONObject(itemPosition).getString("quantity"));
					// The picture URL is IMAGE_URL, a slash, then the item's prodPic value.
					ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/" + mList.get(position).getOrderItemVos().getJSONObject(itemPosition).getString("prodPic"), mViewHolder.r_pic);
					return convertView;
				}

				@Override public long getItemId(int index) {
					return index;
				}

				@Override public Object getItem(int index) {
					return mList.get(index);
				}

				@Override public int getCount() {
					return mList.get(position).getOrderItemVos().size();
				}
			});
			// Every bind appends this row's nothing_imageview, so onStop can clear the drawables
			// of all rows drawn so far.
			list.add(mViewHolder.nothing_imageview);
			return convertView;
		}

		public List<ImageView> getImageViews() {
			return list;
		}

		/**
		 * Shared by two layouts. Order rows fill trans_status through btn_8, and item rows fill
		 * pro_name, tv_money, numbers and r_pic. Each layout leaves the other's fields null.
		 */
		class ViewHolder {

			private TextView pro_name;
			private TextView tv_money;
			private TextView numbers;
			private ImageView r_pic;
			private TextView trans_status;
			private TextView tv_amount2;
			private TextView tv_amount;
			private TextView total_pro;
			private CustomListView custom_list;
			private TextView order_get;
			private ImageView img;
			private ImageView nothing_imageview;
			private TextView rela_req;
			private RelativeLayout rtl_not_pay;
			private RelativeLayout rtl_receipt;
			private RelativeLayout rtl_order;
			private Button btn_1;
			private Button btn_2;
			private Button btn_3;
			private Button btn_4;
			private Button btn_5;
			private Button btn_6;
			private Button btn_7;
			private Button btn_8;

		}
	}
}
