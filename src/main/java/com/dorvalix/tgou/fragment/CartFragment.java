/*
 * Shows the member's cart as a list, lets the user tick lines and keeps a running total of the
 * ticked lines' prices. Server calls run on worker threads through HttpPostThread and answer on
 * mHandler, which switches on the message code: cart query, delete, quantity update and the stock
 * check before checkout. Ticks live in the isSelected map keyed by list position; the adapter
 * recreates it on each load and a delete shifts it so the keys stay equal to mList indices.
 * currentPosition marks both the row whose action panel is open and the row a delete removes.
 * Quantity edits return through onActivityResult and are then sent to the server.
 */
package com.dorvalix.tgou.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.ConfirmDetailsActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.SelectTasteActivity;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.TextFormatUtils;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CartBean;
import com.dorvalix.tgou.bean.OccupyQuantityBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车
 * 
 */
public class CartFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View settingLayout;
	private CartAdapter mAdapter;
	private ListView mListView;
	private Button acount_btn; // 跳转确认订单
	private Button btn_none; // 立即购买
	private TextView total_tv; // 合计金额
	private CheckBox checkAll; // 全选
	/**
	 * Replaced by each query reply; its indices are the keys of isSelected.
	 */
	private List<CartBean> mList = new ArrayList<CartBean>();
	/**
	 * Filled by getChoicePro, which appends, so each caller clears it first.
	 */
	private List<CartBean> choiceList = new ArrayList<CartBean>();
	/**
	 * Per-product stock results from the last TATOL_COUNT reply.
	 */
	private List<OccupyQuantityBean> mQuantityBeans = new ArrayList<OccupyQuantityBean>();
	private SharePreferenceUtil mUtil;
	private RelativeLayout rtl_cart_tv, cart_rtl;
	/**
	 * -1 means no row's panel is open; delete_pro also sets it to the row its DELETE_PRO reply
	 * will remove.
	 */
	private int currentPosition = -1; // 当前点击ITEM
	/**
	 * Row whose quantity edit is pending, read by onActivityResult and update_pro.
	 */
	private int chooseItem = 0; // 修改项目
	private String chooseQuantity; // 修改数量
	/**
	 * Created by CartAdapter's constructor, so it stays null until a non-empty cart has loaded.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private double allPrice = 0; // 总价
	/**
	 * Sum of priceTotal over ticked lines; tick callbacks change it one line at a time, while
	 * clickCheck and onActivityResult re-sum it.
	 */
	private double reMainPrice = 0;
	private boolean isRefresh = false; // 判断是否需要刷新

	public List<CartBean> getChoicePro() {
		for (int i = 0; i < mList.size(); i++) {
			if (getIsSelected().get(i)) {
				mList.get(i).setOccupyQuantity(
						Integer.valueOf(mList.get(i).getQuantity()));
				choiceList.add(mList.get(i));
			}
		}
		return choiceList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		settingLayout = inflater.inflate(R.layout.cart_layout, container,
				false);
		// Supplies the member number sent with every cart request.
		mUtil = new SharePreferenceUtil(context);

		// 显示购物车信息
		new Thread(new HttpPostThread(Constants.QUERY_PRO, RequestFactory
				.query_pro(mUtil.getMemberNo()), mHandler)).start();

		acount_btn = (Button) settingLayout.findViewById(R.id.acount_btn);
		mListView = (ListView) settingLayout.findViewById(R.id.commodity_lv);
		total_tv = (TextView) settingLayout.findViewById(R.id.total_tv);
		checkAll = (CheckBox) settingLayout.findViewById(R.id.choose_cb);
		rtl_cart_tv = (RelativeLayout) settingLayout
				.findViewById(R.id.rtl_cart_tv);
		btn_none = (Button) settingLayout.findViewById(R.id.btn_none);
		cart_rtl = (RelativeLayout) settingLayout.findViewById(R.id.cart_rtl);

		// The fragment handles clicks on the checkout button, the select-all box and btn_none,
		// told apart by view id in onClick.
		acount_btn.setOnClickListener(this);
		checkAll.setOnClickListener(this);
		btn_none.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		return settingLayout;
	}

	// 确定选中商品
	public boolean isChecked() {
		return checkAll.isChecked();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initCompant() {
		// Ticks and total are reset on each start because the query reply builds a new adapter
		// with every line unticked.
		checkAll.setChecked(false);
		reMainPrice = 0;
		total_tv.setText(context.getResources().getString(R.string.zero_total));
		new Thread(new HttpPostThread(Constants.QUERY_PRO, RequestFactory
				.query_pro(mUtil.getMemberNo()), mHandler)).start();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Created without a looper argument, it binds to the looper of the thread constructing the
	 * fragment; the worker threads' replies are handled there, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 查询项目
			case Constants.REQUEST_OK:
				// msg.obj carries the reply text; result tells whether the server accepted the
				// query.
				JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
				boolean result = jsonObject.getBoolean("result");
				if (result) {
					if (jsonObject.containsKey("body")) {
						JSONObject body = jsonObject
								.getJSONObject("body");
						// cartItems is parsed as a JSON array of CartBean; an empty array shows
						// the empty-cart view instead of the list.
						mList = JSONObject.parseArray(body
								.getString("cartItems"), CartBean.class);
						if (mList.size() == 0) {
							rtl_cart_tv.setVisibility(View.VISIBLE);
							cart_rtl.setVisibility(View.GONE);
						} else {
							rtl_cart_tv.setVisibility(View.GONE);
							cart_rtl.setVisibility(View.VISIBLE);
							// A new adapter recreates isSelected with every position unticked, so
							// ticks made before the reload are lost.
							mAdapter = new CartAdapter(context, mList);
							mListView.setAdapter(mAdapter);
							mAdapter.setSelectedCallback(new SelectedCallback() {
								@Override
								public void hasSelected(int position,
										boolean isSelected) {
									// 判断全选是否已经全部选中
									boolean cbAllSelsect = true;
									// ANDs all ticks, so select-all ends checked only when no line
									// is unticked.
									for (int i = 0; i < mList.size(); i++) {
										cbAllSelsect &= getIsSelected().get(i);
									}
									if (cbAllSelsect) {
										checkAll.setChecked(true);
									} else {
										checkAll.setChecked(false);
									}
									// Adjusts the total by this line alone instead of re-summing:
									// ticking lines of 12.50 and 7.50 gives 20.00, and unticking
									// the first leaves 7.50.
									if (isSelected) {
										reMainPrice += Double.valueOf(mList
												.get(position).getPriceTotal());
									} else {
										if (reMainPrice >= 0) {
											reMainPrice -= Double
													.valueOf(mList.get(position)
															.getPriceTotal());
										}
									}
									total_tv.setText(context.getResources()
											.getString(
													R.string.total,
													TextFormatUtils
															.doubleOFormat(reMainPrice)
															+ ""));
								}
							});
						}
					} else {
						// A reply without a body is shown as an empty cart.
						rtl_cart_tv.setVisibility(View.VISIBLE);
						cart_rtl.setVisibility(View.GONE);
					}
				}
				break;
			// 删除
			case Constants.DELETE_PRO:
				JSONObject deleteObject = JSON.parseObject(msg.obj.toString());
				boolean deleted = deleteObject.getBoolean("result");
				if (deleted) {
					MyApplication.showToast(context, "已删除");
					// currentPosition was set by delete_pro before the request. mClickListener
					// must already be set through setOnCartTabClickListener. The line's price leaves
					// the total, and the ticks of the lines below move up with them.
					if (getIsSelected().get(currentPosition)) {
						reMainPrice -= Double.valueOf(mList.get(currentPosition).getPriceTotal());
						total_tv.setText(context.getResources().getString(R.string.total,
								TextFormatUtils.doubleOFormat(reMainPrice)));
					}
					// Example: removing row 1 from ticks [true, false, true] copies key 2 into key
					// 1, giving [true, true, true], and the next step drops key 2.
					for (int i = currentPosition; i < mList.size() - 1; i++) {
						getIsSelected().put(i, getIsSelected().get(i + 1));
					}
					// Uses the size before mList shrinks, so it must run before mList.remove to
					// drop the now-unused last key.
					getIsSelected().remove(mList.size() - 1);
					mList.remove(currentPosition);
					// No row is current after the removal, so every panel closes on the redraw.
					currentPosition = -1;
					mAdapter.notifyDataSetChanged();
					mClickListener.onCartTabCount(mList.size());
					if (mList.size() == 0) {
						rtl_cart_tv.setVisibility(View.VISIBLE);
						cart_rtl.setVisibility(View.GONE);
					}
				}
				break;
			// 更新
			case Constants.UPDATE_PRO:
				JSONObject updateObject = JSON.parseObject(msg.obj.toString());
				boolean updated = updateObject.getBoolean("result");
				if (updated) {
					MyApplication.showToast(context, "已更新");
					// The row was already changed locally in onActivityResult; this only redraws.
					mAdapter.notifyDataSetChanged();
				}
				break;
			// 查询出多个总价格
			case Constants.TATOL_COUNT:
				JSONObject countObject = JSON.parseObject(msg.obj.toString());
				// body is parsed before result is checked; it holds one stock outcome per product.
				mQuantityBeans = JSONObject.parseArray(
						countObject.getString("body"), OccupyQuantityBean.class);
				boolean passed = countObject.getBoolean("result");
				if (passed) {
					Intent mIntent = new Intent(context,
							ConfirmDetailsActivity.class);
					Bundle mBundle = new Bundle();
					// Cleared again because getTatolCount already filled choiceList for the
					// request, and getChoicePro appends.
					choiceList.clear();
					mBundle.putSerializable("mList",
							(Serializable) getChoicePro());
					mBundle.putBoolean("confirm", true);
					mIntent.putExtra("mBundle", mBundle);
					// Request code 7 makes onActivityResult set isRefresh when the confirm screen
					// returns.
					startActivityForResult(mIntent, 7);
				} else {
					// Only the first product that failed the stock check is reported.
					for (int i = 0; i < mQuantityBeans.size(); i++) {
						if (!mQuantityBeans.get(i).isPass()) {
							MyApplication.showToast(context,
									mQuantityBeans.get(i).getProdName()
											+ "缺货"
											+ mQuantityBeans.get(i)
													.getOutStockQuantity());
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_none:
			((HomeActivity) context).setRbtnCheckedTrue(1);
			break;
		case R.id.choose_cb:
			clickCheck();
			break;
		case R.id.acount_btn:
			// A zero total is read as nothing ticked, so the stock check runs only when the ticked
			// lines sum to a nonzero price.
			if (reMainPrice == 0) {
				MyApplication.showToast(context, "未选择购买商品");
			} else {
				getTatolCount();
			}
			break;
		default:
			break;
		}
	}

	// 计算一共下的单的总金额
	public void getTatolCount() {
		// 查询缺货
		choiceList.clear();
		// The ticked lines, with occupyQuantity set from their quantities, go to the stock check,
		// and the reply arrives as TATOL_COUNT.
		new Thread(new HttpPostThread(Constants.GET_ALL_COUNT, RequestFactory
				.getAlltatol(getChoicePro()), mHandler, Constants.TATOL_COUNT)).start();
	}

	// 购物车修改项目
	public void update_pro() {
		// Sends quantity chooseQuantity for row chooseItem, both set in onActivityResult before
		// this call; the reply arrives as UPDATE_PRO.
		RequestFactory.delete_pro(mList.get(0).getProdNo());
		// 更新新的
		new Thread(new HttpPostThread(Constants.UPDATE_CART, RequestFactory
				.update_pro(mList.get(chooseItem).getProdNo(), chooseQuantity),
				mHandler, Constants.UPDATE_PRO)).start();
	}

	/**
	 * Runs after the select-all box has toggled, so its new state decides: checked ticks every
	 * line and re-sums the total from zero, unchecked unticks all and shows the zero total. The
	 * text is rewritten on each pass, so the last write shows the full sum; with an empty list
	 * only reMainPrice is reset.
	 */
	public void clickCheck() {
		reMainPrice = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (isChecked()) {
				getIsSelected().put(i, true);
				reMainPrice += Double.valueOf(mList.get(i).getPriceTotal());
				total_tv.setText(context.getResources().getString(
						R.string.total,
						TextFormatUtils.doubleOFormat(reMainPrice) + ""));
			} else {
				getIsSelected().put(i, false);
				total_tv.setText(context.getResources().getString(
						R.string.zero_total));
			}
		}
		// mAdapter stays null until a non-empty cart has loaded.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void delete_pro(int position) {
		// The DELETE_PRO reply reads this index to know which row to remove.
		currentPosition = position;
		new Thread(new HttpPostThread(Constants.DELETE_CART, RequestFactory
				.delete_pro(mList.get(position).getProdNo()), mHandler, Constants.DELETE_PRO))
				.start();
	}

	/**
	 * Adapter for the cart rows; building one replaces the fragment's isSelected with a fresh map
	 * of unticked positions, so both share tick state through that field.
	 */
	@SuppressLint("UseSparseArrays")
	class CartAdapter extends BaseAdapter {

		private List<CartBean> mList = null;
		private LayoutInflater mLayoutInflater = null;
		private Context mContext;
		private int Number; // 点击事件位置
		private SelectedCallback callback;

		public CartAdapter(Context context, List<CartBean> list) {
			mLayoutInflater = LayoutInflater.from(context);
			mList = list;
			mContext = context;
			isSelected = new HashMap<Integer, Boolean>();
			initDate();
		}

		public void setSelectedCallback(SelectedCallback c) {
			callback = c;
		}

		private void initDate() {
			for (int i = 0; i < mList.size(); i++) {
				getIsSelected().put(i, false);
			}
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

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mViewHolder;
			// Rows are inflated once and their child views cached in the tag, so recycled views
			// skip findViewById.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.list_cart, null);
				mViewHolder = new ViewHolder();
				mViewHolder.name_tv = (TextView) convertView
						.findViewById(R.id.name_tv);
				mViewHolder.taste_tv = (TextView) convertView
						.findViewById(R.id.taste_tv);
				mViewHolder.price_tv = (TextView) convertView
						.findViewById(R.id.price_tv);
				mViewHolder.choose_cb = (CheckBox) convertView
						.findViewById(R.id.choose_cb);
				mViewHolder.rtl_layout = (RelativeLayout) convertView
						.findViewById(R.id.rtl_remark);
				mViewHolder.rtl_modify = (RelativeLayout) convertView
						.findViewById(R.id.rtl_modify);
				mViewHolder.rtl_item = (RelativeLayout) convertView
						.findViewById(R.id.rtl_item);
				mViewHolder.edit = (RelativeLayout) convertView
						.findViewById(R.id.rtl_edit);
				mViewHolder.number = (TextView) convertView
						.findViewById(R.id.number2);
				mViewHolder.yuanjia_tv = (TextView) convertView
						.findViewById(R.id.yuanjia_tv);
				mViewHolder.pic_iv = (ImageView) convertView
						.findViewById(R.id.pic_iv);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			mViewHolder.name_tv.setText(mContext.getResources().getString(
					R.string.commodity_name, mList.get(position).getProdName()));
			// taste_tv shows the line's priceTotal text.
			mViewHolder.taste_tv.setText(mList.get(position).getPriceTotal());
			mViewHolder.price_tv.setText(mContext.getResources().getString(
					R.string.commodity_price,
					TextFormatUtils
							.doubleOFormat(Double.valueOf(mList.get(position)
									.getProdActivityPrice()).doubleValue())));
			mViewHolder.number.setText("x" + mList.get(position).getQuantity());
			mViewHolder.yuanjia_tv.setText(mContext.getResources().getString(
					R.string.commodity_price, mList.get(position).getProdPrice()));
			mViewHolder.choose_cb
					.setChecked(getIsSelected().get(position) ? true : false);
			// yuanjia_tv shows prodPrice struck through, next to the activity price in price_tv.
			mViewHolder.yuanjia_tv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			// 加载商品图片
			ImageLoader.getInstance().displayImage(
					Constants.IMAGE_URL + "/"
							+ mList.get(position).getProdPic(),
					mViewHolder.pic_iv);

			// A listener is set on each bind because recycled views would otherwise keep an
			// earlier row's position; the tick flips in isSelected, then the callback updates the
			// total, then the list redraws.
			mViewHolder.choose_cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSelected.get(position)) {
						isSelected.put(position, false);
						callback.hasSelected(position, false);
					} else {
						isSelected.put(position, true);
						callback.hasSelected(position, true);
					}
					notifyDataSetChanged();
				}
			});

			// The panel is open on the row currentPosition only; onItemClick opens and closes it.
			mViewHolder.rtl_layout.setVisibility(position == currentPosition ? View.VISIBLE : View.GONE);
			// Delete and edit listeners are bound only for the row whose panel is visible.
			if (position == currentPosition) {
					// 删除项目
					mViewHolder.rtl_modify
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The row is removed locally only after the server confirms,
									// in the DELETE_PRO case.
									delete_pro(position);
								}
							});

					// 修改项目
					mViewHolder.edit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Opens the quantity editor with request code 1; onActivityResult
							// applies its reply when the result code is 1 and carries a quantity
							// extra.
							Intent intent = new Intent(context,
									SelectTasteActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("quantity", mList.get(position)
									.getQuantity());
							bundle.putString("commoName", mList.get(position)
									.getProdName());
							bundle.putString("defaultPic", mList.get(position)
									.getProdPic());
							bundle.putString("prodNo", mList.get(position)
									.getProdNo());
							bundle.putString("whoAmI", "CartFragment");
							bundle.putDouble("prodPrice", Double
									.valueOf(mList.get(position)
											.getProdActivityPrice()));
							bundle.putInt("chooseItem", position);
							// Tells onActivityResult which row the returned quantity belongs to.
							chooseItem = position;
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						}
					});
			}
			return convertView;
		}

		class ViewHolder {

			private TextView number;
			private CheckBox choose_cb;
			private TextView name_tv;
			private TextView taste_tv;
			private TextView price_tv;
			private TextView yuanjia_tv;
			private RelativeLayout rtl_layout;
			private RelativeLayout rtl_modify;
			private RelativeLayout rtl_item;
			private RelativeLayout edit;
			private ImageView pic_iv;

		}

	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap opens the tapped row's action panel, or closes it when it is open.
		currentPosition = currentPosition == position ? -1 : position;
		// The redraw shows or hides each row's panel by comparing its position with
		// currentPosition.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断是否需要刷新
		if (requestCode == 7) {
			isRefresh = true;
		}
		// Branches on the result code, not the request code, so any screen returning result 1 with
		// a quantity edits row chooseItem.
		switch (resultCode) {
		case 1:
			if (data != null) {
				// The quantity comes back as a string; Integer.valueOf below throws if it is not a
				// whole number.
				chooseQuantity = data.getExtras().getString("quantity");
				mList.get(chooseItem).setQuantity(chooseQuantity);
				// The quantity times the shown (activity) price, with cents.
				double totalPrice = Integer.valueOf(chooseQuantity)
						* Double.valueOf(mList.get(chooseItem).getProdActivityPrice());
				// For example, quantity 3 at activity price 4.5 gives 13.5, stored as this row's
				// priceTotal text after doubleOFormat.
				mList.get(chooseItem).setPriceTotal(TextFormatUtils.doubleOFormat(totalPrice));
				// The total is the sum of the ticked rows.
				reMainPrice = 0;
				// Re-summed from zero because the row's old priceTotal was overwritten above and
				// can no longer be subtracted.
				for (int i = 0; i < mList.size(); i++) {
					if (getIsSelected().get(i)) {
						reMainPrice += Double.valueOf(mList.get(i)
								.getPriceTotal());
					}
				}
				total_tv.setText(context.getResources().getString(
						R.string.total,
						TextFormatUtils.doubleOFormat(reMainPrice)));
				mAdapter.notifyDataSetChanged();
				// 更新服务器
				update_pro();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called by a row's tick box after isSelected is updated, with the row's position and its new
	 * tick state.
	 */
	public interface SelectedCallback {
		void hasSelected(int position, boolean isSelected);
	}

}
