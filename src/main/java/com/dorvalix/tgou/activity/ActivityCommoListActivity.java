/*
 * Shows the products of one promotion, chosen by the activityNo extra. onCreate wires the views
 * and starts a background HTTP post whose reply comes back to mHandler. The handler sets the page
 * title from the activity name. On the first successful reply only, it also parses productList
 * into commodityList and binds it through the inner adapter. Tapping a row opens DetailsActivity
 * with that row's product number.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.bean.ActivityCommodityListBean;
import com.dorvalix.tgou.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 活动商品列表页面
 *
 */
public class ActivityCommoListActivity extends BaseActivity {
	private RelativeLayout back;
	private ImageView home;
	private ListView mSpecialListView;
	private ActivityCommodityListAdapter commodityListAdapter;
	/**
	 * Promotion id taken from the launching intent; it is null if the extra is absent, and it is
	 * passed to RequestFactory to build the request.
	 */
	private String mActivityNo;
	private TextView title_tv; // 页面标题
	/**
	 * Starts empty and is replaced by the parsed list on the first successful reply. The
	 * item-click handler and the adapter index this same list, so a row position maps directly to
	 * an entry.
	 */
	private List<ActivityCommodityListBean> commodityList = new ArrayList<ActivityCommodityListBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.special_title_layout);
		mActivityNo = getIntent().getStringExtra("activityNo");
		home = (ImageView) findViewById(R.id.home);
		back = (RelativeLayout) findViewById(R.id.back);
		title_tv = (TextView) findViewById(R.id.title_tv);
		home.setVisibility(View.GONE); // 将home设置为不显示
		mSpecialListView = (ListView) findViewById(R.id.special_title_list_lv);
		mSpecialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against clicks before any data is bound; a row whose product has no
				// number opens nothing.
				if (commodityList != null && commodityList.size() > 0) {
					String prodNo = commodityList.get(position).getProductNo();
					if (prodNo != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(ActivityCommoListActivity.this,
								DetailsActivity.class);
						bundle.putString("prodNo", prodNo);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityCommoListActivity.this,
						HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		//开始子线程，获取活动列表数据
		getActivityProductList();
	}

	/**
	 * 方法名称：getActivityProductList
	 * 作用: 获取活动商品列表
	 * @exception:
	 * @return: void
	 */
	private void getActivityProductList() {
		// mHandler is set by a field initializer, so it already exists when this runs from
		// onCreate, even though it is declared below.
		new Thread(new HttpPostThread(Constants.GET_ACTIVITY_PRODUCT_LIST_URL,
				RequestFactory.getActivityProductList(mActivityNo), mHandler))
				.start();
	}

	/**
	 * Created on the main thread with the no-argument constructor, so handleMessage runs on the UI
	 * thread and may touch views. Message codes other than REQUEST_OK are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.REQUEST_OK:
				// msg.obj is expected to hold the JSON reply text. net.sf.json reads the envelope
				// here, and fastjson below maps the product array to beans.
				JSONObject mJsonObject = JSONObject
						.fromObject(msg.obj.toString());
				boolean result = mJsonObject.getBoolean("result");
				if (result) {
					JSONObject bodyObject = mJsonObject
							.getJSONObject("body");
					String activityName = bodyObject
							.getString("activityName");
					title_tv.setText(activityName);
					 JSONArray jsonArray = bodyObject.getJSONArray("productList");
					// Only the first successful reply builds the list and the adapter. A later
					// reply still updates the title but leaves the bound rows as they are.
					if (commodityListAdapter == null) {
						//解析数据
						commodityList = JSON.parseArray(jsonArray.toString(), ActivityCommodityListBean.class);
						commodityListAdapter = new ActivityCommodityListAdapter(
								commodityList);
						mSpecialListView.setAdapter(commodityListAdapter);
					}
					
				} else {
					// When result is false, the page falls back to the generic activity title
					// string.
					title_tv.setText(getResources().getString(R.string.activity_title));
				}
				break;
			}
		}
	};

	
	/**
	 * 活动商品列表适配器
	 *
	 */
	class ActivityCommodityListAdapter extends BaseAdapter {
		private List<ActivityCommodityListBean> commodityList;
		private LayoutInflater inflater;
		/**
		 * Always prints two decimals and at least one integer digit, e.g. 12.5 becomes 12.50 and
		 * 0.5 becomes 0.50.
		 */
		private DecimalFormat df = new DecimalFormat("######0.00");

		public ActivityCommodityListAdapter(
				List<ActivityCommodityListBean> commodityList) {
			this.commodityList = commodityList;
			this.inflater = LayoutInflater.from(ActivityCommoListActivity.this);
		}

		@Override
		public int getCount() {
			// A null list is reported as zero rows, so the ListView shows nothing instead of
			// failing.
			return (commodityList == null) ? 0 : commodityList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Row views are reused; the ViewHolder stored in the tag saves repeated findViewById
			// calls for a recycled row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.commodity_fragment_list_item, null);
				viewHolder.commodityImage = (ImageView) convertView
						.findViewById(R.id.commodity_pic);
				viewHolder.commodityName = (TextView) convertView
						.findViewById(R.id.commodity_name_tv);
				viewHolder.salesVolume = (TextView) convertView
						.findViewById(R.id.sales_volume_tv);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.price_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.commodityName.setText(commodityList.get(position)
					.getProductName());
			// 活动商品列表不需要销量
			viewHolder.salesVolume.setVisibility(View.GONE);
			// 活动商品列表显示价格这里显示商品promotionPrice
			viewHolder.price.setText(String.valueOf(getResources().getString(
					R.string.commodity_price_backup,
					df.format(commodityList.get(position).getPromotionPrice()))));
			// Products without a default picture skip the image load. Otherwise the URL is
			// IMAGE_URL plus a slash plus the picture path, e.g. a.jpg gives IMAGE_URL/a.jpg.
			String defaultPic = commodityList.get(position).getDefaultPic();
			if (defaultPic != null) {
				ImageLoader.getInstance()
						.displayImage(
								Constants.IMAGE_URL + "/"
										+ commodityList.get(position)
												.getDefaultPic(),
								viewHolder.commodityImage,
								ImageLoadUtil.getOptions());
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView commodityImage;
			private TextView commodityName;
			private TextView salesVolume;
			private TextView price;
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initCompant() {
		
	}
}
