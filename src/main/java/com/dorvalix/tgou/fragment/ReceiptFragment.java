/*
 * Shows the member's orders awaiting receipt as a paged ListView, and offers recommended goods
 * when that list comes back empty. Each network request runs an HttpPostThread on a new thread and
 * reports to mHandler, which parses the JSON reply by message code and updates mList, the adapter
 * or the grid. mList is the same list object that ReceiptAdapter holds, so rows added to or
 * removed from it appear after notifyDataSetChanged. Paging is driven by the list footer:
 * scrolling to it raises pageNo and calls receipt() again while the last reply said hasNext. Row
 * buttons call returnback and confirmreceive with the row position, and tapping a line item opens
 * order details, whose OK result removes that order.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.BindActivity;
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.LocationActivity;
import com.dorvalix.tgou.activity.OrderDetailsActivity;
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
 * 待收货
 * 
 */
@SuppressLint("NewApi")
public class ReceiptFragment extends BaseFragment implements OnClickListener {
	private ListView receipt_list;
	private Button btn_none;// 去逛逛
	private View newsLayout;
	/**
	 * Orders shown in the list; after the first page it is the same list object that
	 * ReceiptAdapter holds, so later pages are appended to it rather than replacing it.
	 */
	private List<GoPayBean> mList = new ArrayList<GoPayBean>();
	/**
	 * Rows parsed from the latest page reply, held until they are appended to mList.
	 */
	private List<GoPayBean> mListMore = new ArrayList<GoPayBean>();
	private ReceiptAdapter mAdpter;
	private CustomDialog mCustomDialog = null;
	/**
	 * Page to request next; raised before each footer-triggered request and then overwritten by
	 * the pageNo the server returns.
	 */
	private int pageNo = 1;
	private SharePreferenceUtil mUtil;
	private View listFootView;
	/**
	 * Set from each page reply; when false, reaching the footer hides its message instead of
	 * loading another page.
	 */
	private boolean hasNext;
	private TextView loadMsg;
	private LinearLayout ll_cart_tv;// 购物车为空时的提示
	/**
	 * Message code for the recommendation reply; the other codes are declared at the end of the
	 * class.
	 */
	private static final int EVERYDAY_RECOMMAND = 1;// 每日推荐
	private List<GuessYouLikeBean> likeBeans = new ArrayList<GuessYouLikeBean>();
	private CustomGridViewAdapter gridViewAdapter;
	private CustomGridView like_gv;// 喜欢商品

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		newsLayout = inflater
				.inflate(R.layout.pay_fragment, container, false);
		mUtil = new SharePreferenceUtil(context);
		receipt_list = (ListView) newsLayout.findViewById(R.id.wait);
		btn_none = (Button) newsLayout.findViewById(R.id.btn_none);
		btn_none.setOnClickListener(this);
		listFootView = context.getLayoutInflater().inflate(
				R.layout.commodity_fragment_list_foot_view, null);
		loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);
		ll_cart_tv = (LinearLayout) newsLayout.findViewById(R.id.ll_cart_tv);
		like_gv = (CustomGridView) newsLayout
				.findViewById(R.id.commoditys_by_condition_like_gv);
		// The footer is added after the data rows, so its position equals the adapter count, which
		// is what onScrollStateChanged compares against.
		receipt_list.addFooterView(listFootView);
		receipt_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mVisibleItemCount = visibleItemCount;
				// Index of the last visible position, footer included: with firstVisibleItem 3 and
				// 5 items visible it is 7.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = mAdpter.getCount() - 1; // 数据集最后一项的索引
				// lastIndex is the footer's position: with 5 orders the rows are 0 to 4 and the
				// footer is 5, so paging starts only when the list comes to rest with the footer
				// visible.
				int lastIndex = itemsLastIndex + 1;
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& mVisibleLastIndex == lastIndex) {
					if (hasNext) {
						// pageNo is raised before the request so that receipt() asks for the
						// following page.
						pageNo++;
						receipt();
						loadMsg.setText("正在加载......");
					} else {
						loadMsg.setVisibility(View.GONE);
					}
				}
			}
		});

		like_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent iIntent = new Intent();
				iIntent.setClass(context, DetailsActivity.class);
				Bundle iBundle = new Bundle();
				// Position indexes likeBeans, the list from the latest recommendation reply.
				iBundle.putString("prodNo", likeBeans.get(position)
						.getProdNo());
				iIntent.putExtras(iBundle);
				startActivity(iIntent);
				context.finish();

			}
		});
		// First page load; its reply creates the adapter.
		receipt();
		return newsLayout;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void initData() {
		// Looks the list up in the hosting activity's layout rather than in newsLayout.
		receipt_list = (ListView) context.findViewById(R.id.wait);
	}

	@Override
	protected void initCompant() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			setIntentTo(context, HomeActivity.class, false, context);
			break;
		case R.id.btn_none:
			Intent mIntent = new Intent(context, HomeActivity.class);
			Bundle bundle2 = new Bundle();
			// btn_none opens HomeActivity with a nested bundle under "bundle2" whose FragNo is 1.
			bundle2.putInt("FragNo", 1);
			mIntent.putExtra("bundle2", bundle2);
			startActivity(mIntent);
			break;
		case R.id.bing_msg:
			setIntentTo(context, BindActivity.class, false, context);
			break;
		case R.id.receipt:
			setIntentTo(context, ReceiptActivity.class, false,
					context);
			break;
		}
	}

	/**
	 * 每日推荐
	 */
	public void getCommoditysByCondition() {
		// Asks for recommended goods, passing null and 10 to the request builder; the reply is
		// handled under EVERYDAY_RECOMMAND.
		new Thread(new HttpPostThread(Constants.GET_COMMODITYS_CONDITION_URL,
				RequestFactory.getCommoditysByCondition(null, 10), mHandler,
				EVERYDAY_RECOMMAND)).start();
	}

	/**
	 * 待收货
	 */
	public void receipt() {
		// Requests the current pageNo of orders for the member number read from
		// SharePreferenceUtil; unlike the other requests it passes no message code to
		// HttpPostThread.
		new Thread(new HttpPostThread(Constants.ALL_ORDER, RequestFactory
				.getMyOrder(mUtil.getMemberNo(), "2", pageNo, 5), mHandler))
				.start();
	}

	/**
	 * 申请退货
	 */
	public void returnback(int position) {
		// The reply comes back under APPLY_RETURN_BACK; position indexes the fragment's mList at
		// the time of the click.
		new Thread(new HttpPostThread(Constants.RETURN_BACK, RequestFactory
				.returnBack(mList.get(position).getOrderNo()), mHandler,
				APPLY_RETURN_BACK)).start();
	}

	// 确认收货
	public void confirmreceive(int position) {
		// The CONFIRM_RECEIVE reply removes this order once the server reports success. Its row is
		// looked up when that reply arrives, as other replies may have moved it meanwhile.
		final GoPayBean order = mList.get(position);
		// The wrapping Handler is bound to the looper of the thread calling confirmreceive. It
		// sets CurrtPosition and then calls mHandler.handleMessage directly instead of posting the
		// message again.
		new Thread(new HttpPostThread(Constants.CONFIMRECEIVE, RequestFactory
				.confirmreceive(order.getOrderNo()), new Handler() {
					@Override
					public void handleMessage(Message msg) {
						CurrtPosition = mList.indexOf(order);
						mHandler.handleMessage(msg);
					}
				}, CONFIRM_RECEIVE)).start();
	}

	/**
	 * Row of the order whose details were opened with request code 31; stays -1 until a line item
	 * is tapped.
	 */
	private int deletePosition = -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 31 matches the startActivityForResult call in the line-item click, and only
			// RESULT_OK removes the row recorded in deletePosition.
			case 31:

				mList.remove(deletePosition);
				mAdpter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Each case parses msg.obj as a JSON string and checks its "result" flag or reads its "body".
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVERYDAY_RECOMMAND:
				JSONObject recommendObject = JSON.parseObject(msg.obj.toString());
				boolean recommendResult = recommendObject.getBoolean("result");
				if (recommendResult) {
					JSONArray bodyArray = recommendObject.getJSONArray("body");
					// likeBeans is replaced on each reply, but the grid adapter is created only on
					// the first non-empty one.
					likeBeans = JSON.parseArray(bodyArray.toString(),
							GuessYouLikeBean.class);
					if (likeBeans.size() != 0) {
						if (gridViewAdapter == null) {
							gridViewAdapter = new CustomGridViewAdapter(
									context, likeBeans);
							like_gv.setAdapter(gridViewAdapter);
						}
					}

				}
				break;
			case CONFIRM_RECEIVE:
				JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
				boolean isSuccess = jsonObject.getBoolean("result");
				if (isSuccess) {
					MyApplication.showToast(context, "已确认");
					// Removes the row of the order that this reply answers.
					mList.remove(CurrtPosition);
					mAdpter.notifyDataSetChanged();
				}
				break;
			case APPLY_RETURN_BACK:
				JSONObject returnObject = JSON.parseObject(msg.obj.toString());
				boolean returned = returnObject.getBoolean("result");
				if (returned) {
					startActivity(new Intent(context, ReceiptActivity.class));
				}
				break;
			case PULL_TO_REFRESH_WAIT:
				JSONObject body = JSON.parseObject(msg.obj.toString())
						.getJSONObject("body");
				// hasNext and pageNo come from the reply body, so the server's page number
				// overrides the locally raised one.
				hasNext = body.getBooleanValue("hasNext");
				pageNo = body.getIntValue("pageNo");
				// The first page creates the adapter over the parsed list, which becomes mList;
				// later pages are appended to that same list.
				if (mAdpter == null) {
					mList = JSONObject.parseArray(body.getString("rows"),
							GoPayBean.class);
					mAdpter = new ReceiptAdapter(context, mList);
					receipt_list.setAdapter(mAdpter);
				} else {
					mListMore = JSONObject.parseArray(
							body.getString("rows"), GoPayBean.class);
					mList.addAll(mListMore);
					mAdpter.notifyDataSetChanged();
				}
				// If the list is still empty after any page, the empty-state layout is shown and
				// recommendations are fetched to fill the grid.
				if (mList.size() == 0) {
					ll_cart_tv.setVisibility(View.VISIBLE);
					getCommoditysByCondition();
				}
				break;
			}
		}
	};

	/**
	 * Builds one row per order, each with a nested list of its line items, and binds the row's
	 * buttons to the fragment's request methods by row position.
	 */
	class ReceiptAdapter extends BaseAdapter {
		/**
		 * Shadows the fragment's mList; it is the list passed to the constructor.
		 */
		private List<GoPayBean> mList = null;
		private LayoutInflater mLayoutInflater = null;
		private Context mContext;

		class ViewHolder {
			private CustomListView custom_list;
			private Button receipt, btn_speed, btn_pinajia;
			private TextView pro_name, tv_money, numbers, tv_amount2,
					tv_amount, total_pro, order_get, rela_req;
			private ImageView r_pic, img;
		}

		public ReceiptAdapter(Context context, List<GoPayBean> list) {
			mLayoutInflater = LayoutInflater.from(context);
			mList = list;
			mContext = context;
		}

		@Override
		public int getCount() {
			return (mList != null) ? mList.size() : 0;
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
		public View getView(final int position, View v, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// Inflates a view and looks up its children only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (v == null) {
				v = mLayoutInflater.inflate(R.layout.list_receipt, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tv_amount2 = (TextView) v
						.findViewById(R.id.tv_amount2);
				mViewHolder.tv_amount = (TextView) v
						.findViewById(R.id.tv_amount);
				mViewHolder.total_pro = (TextView) v
						.findViewById(R.id.total_pro);
				mViewHolder.custom_list = (CustomListView) v
						.findViewById(R.id.custom_list);
				mViewHolder.order_get = (TextView) v
						.findViewById(R.id.order_get);
				mViewHolder.img = (ImageView) v.findViewById(R.id.img);
				mViewHolder.rela_req = (TextView) v.findViewById(R.id.bangbang);
				mViewHolder.receipt = (Button) v.findViewById(R.id.receipt);
				mViewHolder.btn_speed = (Button) v.findViewById(R.id.btn_speed);
				mViewHolder.btn_pinajia = (Button) v
						.findViewById(R.id.btn_pinajia);

				v.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) v.getTag();
			}
			// All fields are set on every bind because a recycled row may have shown another
			// order.
			mViewHolder.total_pro.setText(mContext.getResources().getString(
					R.string.total_pro, mList.get(position).getProdCount()));// 总商品数量
			mViewHolder.tv_amount2.setText(mContext.getResources().getString(
					R.string.tiotal_price, mList.get(position)
							.getDeliveryFee()));// 配送费用
			mViewHolder.tv_amount.setText(mContext.getResources().getString(
					R.string.tiotal_price1, TextFormatUtils
							.doubleOFormat(mList.get(position).getFeeTotal()
									.doubleValue())));// 总费用
			mViewHolder.order_get.setText(mContext.getResources().getString(
					R.string.order_get, mList.get(position).getCreateTime()));// 下单时间
			// Rows whose orderType is "2" show help_pic and the sending member's name; all other
			// types show my_pic and hide that text.
			if (mList.get(position).getOrderType().equals("2")) {
				mViewHolder.img.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.help_pic));
				mViewHolder.rela_req.setVisibility(View.VISIBLE);
				mViewHolder.rela_req.setText(mContext.getResources().getString(
						R.string.from_merber, mList.get(position)
								.getFromMemberName()));
			} else {
				mViewHolder.img.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.my_pic));
				mViewHolder.rela_req.setVisibility(View.GONE);
			}
			// Listeners are set again on each bind so that a recycled row's buttons act on its new
			// position.
			mViewHolder.btn_speed.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context,
							LocationActivity.class);
					Bundle mBundle = new Bundle();
					// The order is passed as a Serializable under "mList" inside the "mBundle"
					// extra.
					mBundle.putSerializable("mList", mList.get(position));
					mIntent.putExtra("mBundle", mBundle);
					startActivity(mIntent);
				}
			});
			mViewHolder.receipt.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					returnback(position);
				}
			});
			mViewHolder.btn_pinajia
					.setOnClickListener(new OnClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							// Receipt is confirmed only when orderStatus equals "4"; otherwise a
							// toast is shown and no request is sent.
							if (mList.get(position).getOrderStatus()
									.equals("4")) {
								confirmreceive(position);
							} else {
								MyApplication.showToast(context, "还未发货");
							}
						}
					});
			mViewHolder.custom_list
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View views, int index, long id) {
							// the order, not the clicked line item, is removed on return
							deletePosition = position;
							Intent mIntent = new Intent(context,
									OrderDetailsActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("mList", mList.get(position));
							mIntent.putExtra("mBundle", mBundle);
							startActivityForResult(mIntent, 31);
						}
					});
			// A fresh adapter is set on each bind, so the nested list shows this order's items
			// even when the row view is recycled.
			mViewHolder.custom_list.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int i, View v, ViewGroup parent) {
					// Inner rows reuse the same ViewHolder class but fill only pro_name, tv_money,
					// numbers and r_pic.
					ViewHolder mViewHolder = null;
					if (v == null) {

						v = mLayoutInflater.inflate(R.layout.list_custom,
								null);
						mViewHolder = new ViewHolder();
						mViewHolder.pro_name = (TextView) v
								.findViewById(R.id.pro_name);
						mViewHolder.tv_money = (TextView) v
								.findViewById(R.id.tv_money);
						mViewHolder.numbers = (TextView) v
								.findViewById(R.id.numbers);
						mViewHolder.r_pic = (ImageView) v
								.findViewById(R.id.r_pic);
						v.setTag(mViewHolder);
					} else {
						mViewHolder = (ViewHolder) v.getTag();
					}
					// i indexes the order's orderItemVos JSON array, and each field is read as a
					// string by its key.
					mViewHolder.pro_name.setText(mContext.getResources()
							.getString(
									R.string.commodity_name,
									mList.get(position).getOrderItemVos()
											.getJSONObject(i)
											.getString("prodName")));
					mViewHolder.tv_money.setText("￥"
							+ mList.get(position).getOrderItemVos()
									.getJSONObject(i).getString("price"));
					mViewHolder.numbers
							.setText("x"
									+ mList.get(position).getOrderItemVos()
											.getJSONObject(i)
											.getString("quantity"));

					// The image address is IMAGE_URL, a slash, then the item's prodPic value.
					ImageLoader.getInstance().displayImage(
							Constants.IMAGE_URL + "/"
									+ mList.get(position).getOrderItemVos()
											.getJSONObject(i)
											.getString("prodPic"),
							mViewHolder.r_pic);
					return v;
				}

				@Override
				public long getItemId(int index) {
					return index;
				}

				@Override
				public Object getItem(int index) {
					return mList.get(index);
				}

				@Override
				public int getCount() {
					// One inner row for each entry in this order's orderItemVos.
					return mList.get(position).getOrderItemVos().size();
				}
			});
			return v;
		}
	}

	/**
	 * Last visible position recorded by onScroll, compared with the footer position when scrolling
	 * stops.
	 */
	private int mVisibleLastIndex;
	private int mVisibleItemCount;
	/**
	 * Row index used by the CONFIRM_RECEIVE case; confirmreceive's wrapping handler sets it just
	 * before that reply is handled.
	 */
	private int CurrtPosition = -1;
	/**
	 * Message codes dispatched in mHandler, alongside EVERYDAY_RECOMMAND.
	 */
	private static final int PULL_TO_REFRESH_WAIT = 1002;
	private static final int APPLY_RETURN_BACK = 1011;
	private static final int CONFIRM_RECEIVE = 1013;
}
