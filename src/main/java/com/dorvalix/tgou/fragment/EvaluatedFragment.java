/*
 * Shows the signed-in member's evaluated orders as a paged list, with a recommendation grid when
 * the list is empty. onCreateView wires the views and calls evaluated(), which starts a background
 * HttpPostThread. Replies come back as messages to mHandler: the order branch builds or extends
 * the list, and the recommendation branch fills the grid. Scrolling to the footer asks for the
 * next page while the server says more exist. Deleting an order, whether through the dialog or
 * after returning from order details, removes the entry from mList by a stored position and
 * refreshes the adapter.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.EvaluatedActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.OrderDetailsActivity;
import com.dorvalix.tgou.activity.adpter.CustomGridViewAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.TextFormatUtils;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.bean.GuessYouLikeBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomDialog;
import com.dorvalix.tgou.custom.CustomGridView;
import com.dorvalix.tgou.custom.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EvaluatedFragment extends BaseFragment implements View.OnClickListener {

	private View newsLayout;
	private ListView evaluted_list;
	private EvaluatedAdpter mAdpter;
	private CustomDialog mCustomDialog = null;
	private ImageView mImage;
	private LinearLayout mLiLayout;
	private RelativeLayout rtl_cart_tv;
	private Button btn_none;
	private LinearLayout ll_cart_tv;
	private SharePreferenceUtil mUtil;
	/**
	 * Backs the order list; after the first page the adapter holds this same list object, so rows
	 * appended here show up on notifyDataSetChanged.
	 */
	private List<GoPayBean> mList = new ArrayList<GoPayBean>();
	private List<GoPayBean> mListMore = new ArrayList<GoPayBean>();
	/**
	 * Page to ask for next; each order reply overwrites it with the pageNo the server returns.
	 */
	private int pageNo = 1;
	/**
	 * Set from each order reply and checked when the footer comes into view, to decide whether to
	 * load another page.
	 */
	private boolean hasNext;
	private CustomGridView like_gv;
	private static final int EVERYDAY_RECOMMAND = 0x0001;
	private List<GuessYouLikeBean> likeBeans = new ArrayList<GuessYouLikeBean>();
	private CustomGridViewAdapter gridViewAdapter;
	/**
	 * Index of the order whose item list was last tapped; onActivityResult removes this entry when
	 * order details returns RESULT_OK. It stays -1 until a tap.
	 */
	private int deletePosition = -1;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * replies from the request threads update views on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				// Both order paging fields and the rows are read from the "body" object of the
				// reply.
				JSONObject body = JSON.parseObject(msg.obj.toString())
						.getJSONObject("body");
				hasNext = body.getBooleanValue("hasNext");
				// 该页的页码id
				pageNo = body.getIntValue("pageNo");
				// The first reply creates the adapter over the parsed list. Later replies append
				// to that same list, so earlier pages stay.
				if (mAdpter == null) {
					mList = JSONObject.parseArray(
							body.getString("rows"), GoPayBean.class);
					mAdpter = new EvaluatedAdpter(context, mList);
					evaluted_list.setAdapter(mAdpter);
				} else {
					mListMore = JSONObject.parseArray(
							body.getString("rows"), GoPayBean.class);
					mList.addAll(mListMore);
					mAdpter.notifyDataSetChanged();
				}
				// With no orders at all, the empty-state views are shown and recommendations are
				// requested, so getCommoditysByCondition runs only from here.
				if (mList.size() == 0) {
					rtl_cart_tv.setVisibility(View.VISIBLE);
					ll_cart_tv.setVisibility(View.VISIBLE);
					getCommoditysByCondition();
				}
				break;

			case EVERYDAY_RECOMMAND:
				JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
				if (jsonObject.getBoolean("result")) {
					JSONArray bodyArray = jsonObject.getJSONArray("body");
					likeBeans = JSON.parseArray(bodyArray.toString(),
							GuessYouLikeBean.class);
					// The grid adapter is created once; later recommendation replies replace
					// likeBeans but leave the grid's adapter as it was.
					if (likeBeans.size() != 0 && gridViewAdapter == null) {
						gridViewAdapter = new CustomGridViewAdapter(context,
								likeBeans);
						like_gv.setAdapter(gridViewAdapter);
					} 
				}

				break;
			case Constants.DELETE_MYORDER:
				JSONObject deleteObject = JSON.parseObject(msg.obj.toString());
				// CurrtPosition was set by detele_order before the request started, so the removed
				// row is the one the user confirmed.
				if (deleteObject.getBoolean("result")) {
					mCustomDialog = new CustomDialog(context);
					mCustomDialog.show();
					mCustomDialog.cancleOrder(context.getResources().getString(
							R.string.delete_order));
					mList.remove(CurrtPosition);
					mAdpter.notifyDataSetChanged();
				}

				break;
			default:
				break;
			}
		}
	};
	private View listFootView;
	private TextView loadMsg;
	private int mVisibleItemCount;
	private int mVisibleLastIndex;

	/**
	 * Index of the order being deleted through the server call; it is -1 until detele_order sets
	 * it.
	 */
	private int CurrtPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		newsLayout = inflater.inflate(R.layout.pay_fragment, container, false);
		Log.d("devuser", "onCreateView......................EV");
		mUtil = new SharePreferenceUtil(context);
		evaluted_list = (ListView) newsLayout.findViewById(R.id.wait);
		rtl_cart_tv = (RelativeLayout) newsLayout
				.findViewById(R.id.rtl_cart_tv);
		btn_none = (Button) newsLayout.findViewById(R.id.btn_none);
		ll_cart_tv = (LinearLayout) newsLayout.findViewById(R.id.ll_cart_tv);
		like_gv = (CustomGridView) newsLayout
				.findViewById(R.id.commoditys_by_condition_like_gv);

		btn_none.setOnClickListener(this);
		listFootView = context.getLayoutInflater().inflate(
				R.layout.commodity_fragment_list_foot_view, null);
		loadMsg = (TextView) listFootView.findViewById(R.id.load_msg_tv);
		// The footer is added before any adapter is set, which older ListView versions require.
		// Its index equals the order count, and the scroll listener uses that to detect the
		// bottom.
		evaluted_list.addFooterView(listFootView);
		evaluted_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mVisibleItemCount = visibleItemCount;
				// Index of the last visible row, counting the footer. For example, first visible 2
				// with 4 visible gives 5.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = mAdpter.getCount() - 1;
				// This equals the footer's index. With 5 orders the footer sits at 5, so a resting
				// scroll whose last visible index is 5 means the footer is on screen.
				int lastIndex = itemsLastIndex + 1;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mVisibleLastIndex == lastIndex) {
					if (hasNext) {
						// The page number is raised before the request so that evaluated() asks
						// for the following page.
						pageNo++;
						evaluated();
						loadMsg.setText("正在加载......");
					} else {
						loadMsg.setVisibility(View.GONE);
					}
				}

			}
		});
		like_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent iIntent = new Intent();
				iIntent.setClass(context, DetailsActivity.class);
				Bundle iBundle = new Bundle();
				// likeBeans is the same list the grid adapter was built from, so the tapped
				// position maps to the product shown.
				iBundle.putString("prodNo", likeBeans.get(position).getProdNo());
				iIntent.putExtras(iBundle);
				startActivity(iIntent);
				// The host activity is finished after the details screen starts, so Back does not
				// return here.
				context.finish();
			}
		});
		initData();
		// Loads page 1 as soon as the view exists; the reply fills the list through mHandler.
		evaluated();

		return newsLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initCompant() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detele_order:
			mCustomDialog = new CustomDialog(context);
			mCustomDialog.show();
			mCustomDialog.cancleOrder("已删除订单");
		case R.id.btn_none:
			Intent mIntent = new Intent(context, HomeActivity.class);
			Bundle bundle2 = new Bundle();
			// HomeActivity receives FragNo 1 inside a nested bundle named "bundle2", not as a
			// direct extra.
			bundle2.putInt("FragNo", 1);
			mIntent.putExtra("bundle2", bundle2);
			startActivity(mIntent);
			context.finish();
			break;

		}
	}

	/**
	 * 商城推荐
	 */
	public void getCommoditysByCondition() {
		// Asks for 10 recommended products with no condition. The reply arrives as an
		// EVERYDAY_RECOMMAND message.
		new Thread(new HttpPostThread(
				Constants.GET_COMMODITYS_CONDITION_URL,
				RequestFactory.getCommoditysByCondition(null, 10), mHandler,
				EVERYDAY_RECOMMAND)).start();
	}

	/**
	 * 已评价
	 * 
	 */
	public void evaluated() {
		// Fetches the member's orders for a fixed status code, page pageNo, 5 per page. mUtil must
		// already be created, which onCreateView does before the first call.
		new Thread(new HttpPostThread(Constants.ALL_ORDER,
				RequestFactory.getMyOrder(mUtil.getMemberNo(), "3", pageNo, 5),
				mHandler)).start();
	}

	/**
	 * 删除订单
	 * 
	 */
	public void detele_order(int position) {
		// The position is stored before the request so the delete reply knows which row to remove.
		// It is read again only when the server's result is true.
		CurrtPosition = position;
		new Thread(new HttpPostThread(Constants.DELETE_ORDER,
				RequestFactory.deleteOrder(mList.get(position).getOrderNo()),
				mHandler, Constants.DELETE_MYORDER)).start();

	}

	/**
	 * Adapter for one row per order. Each row holds a nested list of that order's items, built by
	 * its own adapter.
	 */
	class EvaluatedAdpter extends BaseAdapter {
		private List<GoPayBean> mList = null;
		private LayoutInflater mLayoutInflater = null;
		private Context mContext;

		public EvaluatedAdpter(Context mContext, List<GoPayBean> mList) {
			mLayoutInflater = LayoutInflater.from(mContext);
			this.mList = mList;
			this.mContext = mContext;
		}

		/**
		 * Shared holder for both the order rows and the nested item rows. Each kind of row fills
		 * only its own fields.
		 */
		class ViewHolder {
			private TextView tv_amount2;
			private TextView tv_amount;
			private TextView total_pro;
			private TextView order_get;
			private CustomListView custom_list;
			private ImageView img;
			private TextView rela_req;
			private Button detele_order, btn_pinajia;
			private TextView pro_name, tv_money, numbers;
			private ImageView r_pic;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder;
			// Rows are recycled: a new view is inflated and its holder stored in the tag only when
			// no old view is passed in.
			if (convertView == null) {
				convertView = mLayoutInflater
						.inflate(R.layout.list_evated, null);
				mViewHolder = new ViewHolder();
				mViewHolder.tv_amount2 = (TextView) convertView
						.findViewById(R.id.tv_amount2);
				mViewHolder.tv_amount = (TextView) convertView
						.findViewById(R.id.tv_amount);
				mViewHolder.total_pro = (TextView) convertView
						.findViewById(R.id.total_pro);
				mViewHolder.custom_list = (CustomListView) convertView
						.findViewById(R.id.custom_list);
				mViewHolder.order_get = (TextView) convertView
						.findViewById(R.id.order_get);
				mViewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				mViewHolder.rela_req = (TextView) convertView
						.findViewById(R.id.bangbang);
				mViewHolder.detele_order = (Button) convertView
						.findViewById(R.id.detele_order);
				mViewHolder.btn_pinajia = (Button) convertView
						.findViewById(R.id.btn_pinajia);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			mViewHolder.total_pro.setText(mContext.getResources().getString(
					R.string.total_pro, mList.get(position).getProdCount()));
			mViewHolder.tv_amount2.setText(mContext.getResources().getString(
					R.string.tiotal_price, mList.get(position).getDeliveryFee()));
			mViewHolder.tv_amount.setText(mContext.getResources().getString(
					R.string.tiotal_price1,
					TextFormatUtils.doubleOFormat(mList.get(position)
							.getFeeTotal().doubleValue())));
			mViewHolder.order_get.setText(mContext.getResources().getString(
					R.string.order_get, mList.get(position).getCreateTime()));
			// Orders of type "2" show the help picture and the sender line. The else branch hides
			// that line again, because a recycled row may still show it from another order.
			if (mList.get(position).getOrderType().equals("2")) {
				mViewHolder.img.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.help_pic));
				mViewHolder.rela_req.setVisibility(View.VISIBLE);
				mViewHolder.rela_req.setText(mContext.getResources().getString(
						R.string.from_merber, mList.get(position).getFromMemberName()));
			} else {
				mViewHolder.img.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.my_pic));
				mViewHolder.rela_req.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind, so a recycled row's buttons act on the order
			// now at this position.
			mViewHolder.detele_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("确定删除订单吗？");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the confirm button starts the delete request; cancel
									// just closes the dialog.
									detele_order(position);

								}
							});
					builder.show();
				}
			});
			mViewHolder.btn_pinajia.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {

					Intent mIntent = new Intent(context, EvaluatedActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("list", mList.get(position));
					mIntent.putExtra("mBundle", mBundle);
					// FLAG_ACTIVITY_NO_HISTORY keeps the evaluation screen off the back stack once
					// the user leaves it.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(mIntent);

				}
			});
			mViewHolder.custom_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position2, long id) {
							// The outer order's position is stored, not the tapped item's
							// position2, because a result from order details removes the whole
							// order.
							deletePosition = position;
							Intent mIntent = new Intent(context,
									OrderDetailsActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("mList",
									mList.get(position));
							mIntent.putExtra("mBundle", mBundle);
							// Request code 32 is what onActivityResult matches when order details
							// returns.
							startActivityForResult(mIntent, 32);
						}
					});

			// A new nested adapter is made on each bind. itemPosition indexes the order's item
			// JSON array, while position still names the outer order.
			mViewHolder.custom_list.setAdapter(new BaseAdapter() {

				@Override
				public View getView(int itemPosition, View convertView,
						ViewGroup parent) {
					ViewHolder mViewHolder;
					if (convertView == null) {
						convertView = mLayoutInflater.inflate(
								R.layout.list_custom, null);
						mViewHolder = new ViewHolder();
						mViewHolder.pro_name = (TextView) convertView
								.findViewById(R.id.pro_name);
						mViewHolder.tv_money = (TextView) convertView
								.findViewById(R.id.tv_money);
						mViewHolder.numbers = (TextView) convertView
								.findViewById(R.id.numbers);
						mViewHolder.r_pic = (ImageView) convertView
								.findViewById(R.id.r_pic);
						convertView.setTag(mViewHolder);
					} else {
						mViewHolder = (ViewHolder) convertView.getTag();
					}
					mViewHolder.pro_name.setText(mContext.getResources().getString(
							R.string.commodity_name, mList.get(position)
									.getOrderItemVos().getJSONObject(itemPosition)
									.getString("prodName")));
					mViewHolder.tv_money.setText("￥"
							+ mList.get(position).getOrderItemVos().getJSONObject(itemPosition)
									.getString("price"));
					mViewHolder.numbers.setText("x"
							+ mList.get(position).getOrderItemVos().getJSONObject(itemPosition)
									.getString("quantity"));

					// The picture URL is the base image URL, a slash, then the item's prodPic
					// value.
					ImageLoader.getInstance().displayImage(
							Constants.IMAGE_URL + "/"
									+ mList.get(position).getOrderItemVos()
											.getJSONObject(itemPosition)
											.getString("prodPic"),
							mViewHolder.r_pic);
					return convertView;
				}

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
					// The nested list shows exactly as many rows as the order has items.
					return mList.get(position).getOrderItemVos().size();

				}
			});

			return convertView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 32:
				// Only RESULT_OK with request code 32 removes an order; any other result leaves
				// the list unchanged.
				mList.remove(deletePosition);
				mAdpter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

}
