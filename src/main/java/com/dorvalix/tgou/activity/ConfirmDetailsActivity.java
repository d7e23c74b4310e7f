/*
 * Shows an order confirmation screen for the cart items passed in the intent's "mBundle", and
 * submits the order. onCreate fills in the item count, delivery fee, totals and points discount
 * from those items and starts a background address lookup. If the bundle's "confirm" flag is set,
 * it also posts the cart item numbers to the pay endpoint. Network replies arrive on mHandler,
 * keyed by message code, and either refresh the totals, fill in the default address or open
 * PayActivity once an order exists. Address, coupon and invoice choices come back through
 * onActivityResult and set the fields that to_pay and buy_now later send.
 */
package com.dorvalix.tgou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.adpter.OrderConfirmAdapter;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.TextFormatUtils;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CartBean;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.bean.ObjectProdNoandamountBean;
import com.dorvalix.tgou.bean.ReceviceBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

public class ConfirmDetailsActivity extends BaseActivity implements View.OnClickListener {
	private TextView bindtv_tv;
	private ImageView home;
	private EditText id_card;
	private RelativeLayout rtl_kuajin;
	private RelativeLayout first_rtl;
	private TextView quan;
	private TextView amount_t;
	private TextView sum_txt;
	private TextView wuliu;
	private TextView sum_amount;
	private Bundle mBundle;
	private JSONArray array;
	private OrderConfirmAdapter mAdapter;
	private Button add_recevice;
	private RelativeLayout return_iv;
	private LinearLayout recevice_address;
	private TextView receiver_phone_tv;// 收货人
	private CustomListView mListView;
	private TextView invoices;
	private TextView default_adress_tv;
	private TextView adress_tv;
	private TextView total_count_tv;
	private Button comfirg;
	/**
	 * Both maps are static, so every instance of this screen shares them; maps is cleared before
	 * each use, while mapOrder only ever holds the single "itemNo" key.
	 */
	private static Map<String, Object> maps = new HashMap<String, Object>();
	private static Map<String, Object> mapOrder = new HashMap<String, Object>();
	private RelativeLayout use_coupon_rl;
	private String distrct;
	private String provice;
	private String city;
	private String phone;
	private String addresss;
	private String name;
	private String fullAddress;
	private SharePreferenceUtil mUtil;
	private String couponsNo;
	/**
	 * Face value of the coupon applied last; it stays 0.0 until a coupon result arrives, so the
	 * first coupon result adds nothing back to sum_Count.
	 */
	private double faceValue;
	private ImageView bind_me;
	/**
	 * Running payable total: it starts at feeTotal, drops by discountPoint while the points box is
	 * ticked, and drops by the chosen coupon's face value.
	 */
	private Double sum_Count;
	private JSONObject goPayBody;
	/**
	 * Id of the selected receiving address; to_pay and buy_now refuse to submit while it is still
	 * null.
	 */
	private String id;
	private SharePreferenceUtil mPreferenceUtil;
	private CheckBox mBox;
	/**
	 * Points discount in money units, useablePoint / 100; for example 1500 usable points give
	 * 15.0.
	 */
	private Double discountPoint;
	private Boolean detail;
	private String invoiceTitle;
	private String myName;
	private String myPhone;
	private String isdefault;
	private String schemeNo;
	private List<CartBean> mList = new ArrayList<CartBean>();
	private GoPayBean goPayBean = new GoPayBean();
	private List<String> prodNoList = new ArrayList<String>();
	private List<String> priceTotaloList = new ArrayList<String>();
	private List<ObjectProdNoandamountBean> objectProdNoandamountBeans = new ArrayList<ObjectProdNoandamountBean>();
	private List<ReceviceBean> list = new ArrayList<ReceviceBean>();
	private JSONArray arrayOrder;
	private RelativeLayout rtl_myinvoice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order);

		initview();
		mPreferenceUtil = new SharePreferenceUtil(this);
		getReceviceAddress();
		
		
		// Without this bundle nothing below runs, so totals, count and adapter stay unset.
		mBundle = getIntent().getBundleExtra("mBundle");
		array = new JSONArray();
		arrayOrder = new JSONArray();
		if (mBundle != null) {
			mList = (List<CartBean>) mBundle.getSerializable("mList");
			// Integer.valueOf on each quantity string means a non-numeric quantity throws here;
			// quantities "2" and "3" give 5.
			int commoQuantity = computerQuantity(mList);
			total_count_tv.setText(getResources().getString(R.string.total_commo_count, commoQuantity));
			// Each pass records the item for the coupon screen and appends to array and
			// arrayOrder, which are sent later. The fee, total and points views are overwritten on
			// every pass, so the last item with a non-null value decides what is shown.
			if(mList.size() > 0){
				for (int i = 0; i < mList.size(); i++) {
					maps.clear();
					maps.put("cartItemNo", mList.get(i).getItemNo());
					mapOrder.put("itemNo" , mList.get(i).getItemNo());
					ObjectProdNoandamountBean bean = new ObjectProdNoandamountBean(mList.get(i).getProdNo(), mList.get(i).getPriceTotal());
					objectProdNoandamountBeans.add(bean);
					prodNoList.add(mList.get(i).getProdNo());
					priceTotaloList.add(mList.get(i).getPriceTotal());
					arrayOrder.add(mapOrder);
					array.add(maps);
					// to_pay and buy_now parse this text with Double.valueOf, so the delivery fee
					// must be numeric.
					wuliu.setText(mList.get(i).getDeliveryFee());
					//在给商品数量复制最上面判断是不是跨境商品
					if(mList.get(i).getCommoType()!=null){
						// Type "2" reveals the ID-card row; once it is visible, the confirm button
						// requires a non-empty id_card.
						if (mList.get(i).getCommoType().equals("2")) {
							rtl_kuajin.setVisibility(View.VISIBLE);
						}
					}
					if(mList.get(i).getFeeTotal()!=null){
						// sum_Count is the base that the points checkbox and the coupon result
						// later adjust.
						sum_Count=Double.valueOf(mList.get(i).getFeeTotal());
						sum_amount.setText(getResources().getString(R.string.commodity_price_backup, TextFormatUtils.doubleOFormat(Double
								.valueOf(mList.get(i).getFeeTotal()))));
						sum_txt.setText(TextFormatUtils.doubleOFormat(Double
								.valueOf(mList.get(i).getFeeTotal())));
					}
					if(mList.get(i).getUseablePoint()!=null){  
						
						Double useablePoint=Double.valueOf(mList.get(i).getUseablePoint());
						discountPoint = useablePoint/100;
						amount_t.setText(getResources().getString(R.string.tgou, mList.get(i).getPoint(),discountPoint));
					}
				}
			}
			// With the flag set, server-side totals are requested; the reply lands in the GOTO_PAY
			// case of mHandler.
			if(mBundle.getBoolean("confirm")){
				comfirm();
			}
			if (mList != null) {
				// The adapter is created here but attached to mListView in initData.
				mAdapter = new OrderConfirmAdapter(this, mList);
			}
		}
	}

	/**
	 * 获取待立即购买产品的数据
	 */
	public net.sf.json.JSONObject get_buy_now() {
		// Only the first cart item is sent. Its product number and quantity go into the shared
		// maps, which are cleared first so that no key from an earlier use remains.
		maps.clear();
		maps.put("prodNo", mList.get(0).getProdNo());
		maps.put("quantity",mList.get(0).getQuantity());
		return net.sf.json.JSONObject.fromObject(maps);
	}

	/**
	 * Sums the parsed quantity strings; an empty list gives 0.
	 */
	private int computerQuantity(List<CartBean> mList) {
		int commoQuantity = 0;
		for (CartBean cartBean : mList) {
			commoQuantity += Integer.valueOf(cartBean.getQuantity());
		}
		return commoQuantity;
	}

	/**
	 * Binds the views that onCreate fills, sets the title bar to its confirm-order state and hooks
	 * up the invoice row.
	 */
	public void initview() {
		wuliu = (TextView) findViewById(R.id.wuliu);
		sum_amount = (TextView) findViewById(R.id.sum_amount);
		sum_txt = (TextView) findViewById(R.id.sum_txt);
		amount_t = (TextView) findViewById(R.id.amount_t);
		quan = (TextView) findViewById(R.id.quan);
		total_count_tv = (TextView) findViewById(R.id.total_count_tv);
		rtl_myinvoice = (RelativeLayout) findViewById(R.id.rtl_myinvoice);
		rtl_kuajin = (RelativeLayout)findViewById(R.id.rtl_kuajin);
		invoices = (TextView) findViewById(R.id.invoices);
		
		id_card=(EditText)findViewById(R.id.id_card);
		//设置顶部的头内容
		bind_me = (ImageView) findViewById(R.id.bind_me);
		home = (ImageView) findViewById(R.id.home);
		bindtv_tv = (TextView) findViewById(R.id.bindtv_tv);
		bind_me.setVisibility(View.GONE);
		home.setVisibility(View.GONE);
		bindtv_tv.setVisibility(View.VISIBLE);
		bindtv_tv.setText("确认订单");
		rtl_myinvoice.setOnClickListener(this);
		
		// 选择会员钻石
		mBox = (CheckBox) findViewById(R.id.choose_cb);
		DecimalFormat df = new DecimalFormat("######0.00"); 
		// Checking subtracts discountPoint from the running total and unchecking adds it back, so
		// a toggle pair returns to the same value. Example: 120.00 with discountPoint 15.0 shows
		// 105.00. Both values are set only when feeTotal and useablePoint were present; until then
		// the box cannot be ticked.
		mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isFlag) {
				// Until a total and a discount are both known the box is forced back to unchecked,
				// so sum_Count is never changed from a null value.
				if(sum_Count==null || discountPoint==null){
					mBox.setChecked(false);
				}else if(isFlag){
					// Example: a running total of 120.00 with discountPoint 15.0 becomes 105.00;
					// unchecking adds the 15.0 back.
					sum_Count=sum_Count-discountPoint;
					String sum=TextFormatUtils.doubleOFormat(sum_Count);
					sum_txt.setText(sum);
				}else{
					sum_Count=sum_Count+discountPoint;
					String sum=TextFormatUtils.doubleOFormat(sum_Count);
					sum_txt.setText(sum);
				}
			}
		});
	}

	/**
	 * Binds the address, coupon and confirm controls and routes their clicks to onClick.
	 */
	@Override
	protected void initData() {
		mUtil = new SharePreferenceUtil(this);
		return_iv = (RelativeLayout) findViewById(R.id.back);
		mListView = (CustomListView) findViewById(R.id.list_confirm);
		receiver_phone_tv = (TextView) findViewById(R.id.receiver_phone_tv);
		adress_tv = (TextView) findViewById(R.id.adress_tv);
		default_adress_tv = (TextView) findViewById(R.id.default_adress_tv);
		use_coupon_rl = (RelativeLayout) findViewById(R.id.use_coupon_rl);
		first_rtl = (RelativeLayout)findViewById(R.id.first_rtl);
		add_recevice = (Button) findViewById(R.id.add_recevice);
		mListView.setAdapter(mAdapter);
		comfirg = (Button) findViewById(R.id.comfirg);
		recevice_address = (LinearLayout) findViewById(R.id.recevice_address);
		recevice_address.setOnClickListener(this);
		return_iv.setOnClickListener(this);
		comfirg.setOnClickListener(this);
		use_coupon_rl.setOnClickListener(this);
		add_recevice.setOnClickListener(this);
		first_rtl.setOnClickListener(this);
		
		// position indexes mList, so each row opens the detail screen for the product at the same
		// index.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(ConfirmDetailsActivity.this, DetailsActivity.class);
				mIntent.putExtra("prodNo", mList.get(position).getProdNo());
				startActivity(mIntent);
				
			}
		});
	}

	@Override
	protected void initCompant() {
	}

	/**
	 * Posts the member number from preferences on a new thread; the address list comes back under
	 * SELECT_RECEVICE.
	 */
	public void getReceviceAddress() {

		new Thread(new HttpPostThread(Constants.SELECTADDRESS_URL, RequestFactory
				.selectAddressList(mPreferenceUtil.getMemberNo()), mHandler,
				Constants.SELECT_RECEVICE)).start();

	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the activity, so the
	 * replies it handles can update views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case Constants.GOTO_PAY:
				JSONObject goPayReply = JSON.parseObject(msg.obj.toString());
				goPayBody = goPayReply.getJSONObject("body");
				// The server's cart items replace mList, and the item count below is recomputed
				// from them.
				mList = JSONObject.parseArray(goPayBody.getString("cartItems"), CartBean.class);
				//在给商品数量复制最上面判断是不是跨境商品
				if (goPayBody.getString("commoType").equals("2")) {
					rtl_kuajin.setVisibility(View.VISIBLE);
				}
				sum_amount.setText("");
				sum_Count = Double.valueOf(goPayBody.getString("feeTotal"));
				sum_amount.setText(getResources().getString(R.string.commodity_price_backup, TextFormatUtils.doubleOFormat(Double.valueOf(goPayBody.getString("feeTotal")))));
				sum_txt.setText(TextFormatUtils.doubleOFormat(Double.valueOf(goPayBody.getString("feeTotal"))));
				wuliu.setText(goPayBody.getString("deliveryFee").toString());
				// The discount is recomputed from the server's useablePoint, while the points
				// shown come from the stored integral in preferences.
				Double useablePoint = goPayBody.getDouble("useablePoint");
				discountPoint = useablePoint/100;
				amount_t.setText(getResources().getString(R.string.tgou, mUtil.getIntegral(),discountPoint));
				int commoQuantity = computerQuantity(mList);
				total_count_tv.setText(getResources().getString(R.string.total_commo_count, commoQuantity));
				break;
			case Constants.ORDER__CREATE:
				JSONObject orderReply = JSON.parseObject(msg.obj.toString());
				// Only a true "result" opens payment; any other reply leaves the screen unchanged.
				if(orderReply.getBoolean("result")){
					goPayBean = JSONObject.parseObject(orderReply.getString("body"), GoPayBean.class);
					Intent mIntent = new Intent(ConfirmDetailsActivity.this, PayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("name", receiver_phone_tv.getText().toString()+"");
					bundle.putString("address", adress_tv.getText().toString()+"");
					// isDault is true when the default-address marker is hidden.
					bundle.putBoolean("isDault", default_adress_tv.getVisibility()==View.GONE);
					bundle.putSerializable("mList", goPayBean);
					mIntent.putExtra("bundle", bundle);
					startActivity(mIntent);
					// Finishing means Back from the payment screen does not return to this already
					// submitted order.
					finish();
				}
				break;
			case Constants.SELECT_RECEVICE:

				JSONObject addressReply = JSON.parseObject(msg.obj.toString());
				list = JSONObject.parseArray(addressReply.getString("body"),
						ReceviceBean.class);
				// An empty list hides the address block and shows the add-address row instead.
				if(list.size() ==0){
					recevice_address.setVisibility(View.GONE);
					first_rtl.setVisibility(View.VISIBLE);
				}else {
					
					recevice_address.setVisibility(View.VISIBLE);
					first_rtl.setVisibility(View.GONE);
					// The loop does not stop at a match, so the last address marked "0" wins. If
					// none is marked, the first address is shown and the default marker stays
					// hidden.
					int j = -1;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getIsdefault().equals("0")) {
							j = i;
							receiver_phone_tv.setText(getResources().getString(R.string.receiver_and_phone, list.get(i)
									.getRealName(), list.get(i).getTelephone()));
							adress_tv.setText("收货地址："+list.get(i).getFullAddress() + list.get(i).getAddress());
							default_adress_tv.setVisibility(View.VISIBLE);
							myName = list.get(i).getRealName();
							myPhone = list.get(i).getTelephone();
							id = list.get(i).getId();
						}
					}
					if (j == -1) {
						receiver_phone_tv.setText(getResources().getString(R.string.receiver_and_phone, list.get(0)
								.getRealName(), list.get(0).getTelephone()));
						adress_tv.setText("收货地址："+list.get(0).getFullAddress()
								+ list.get(0).getAddress());
						default_adress_tv.setVisibility(View.GONE);
						myName = list.get(0).getRealName();
						myPhone = list.get(0).getTelephone();
						id = list.get(0).getId();
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.send_email:
			Intent mRegisterIntent = new Intent(this, ResetActivity.class);
			startActivity(mRegisterIntent);

			break;

		case R.id.home:
			Intent resedIntent = new Intent(this, ResetActivity.class);
			startActivity(resedIntent);

			break;
		// With "confirm" set, to_pay sends the cart item numbers in arrayOrder; otherwise buy_now
		// sends only the first product and its quantity. In both paths a visible ID-card row
		// blocks submission until an ID number is typed.
		case R.id.comfirg:
			
			//判断点击的是不是立即购买
			if(mBundle.getBoolean("confirm")){
				
				//再确定是不是跨境商品，跨境商品身份证号码不能为空
				if (rtl_kuajin.getVisibility()==View.VISIBLE) {
					if(id_card.getText().toString()!=null && !id_card.getText().toString().equals("")){
						to_pay();
					}else{
						MyApplication.showToast(ConfirmDetailsActivity.this, "请输入身份证号码");
					}
				}else if(rtl_kuajin.getVisibility()==View.GONE){
					//不是跨境商品
					to_pay();
				}
				
			}else{
				
				//再确定是不是跨境商品，跨境商品身份证号码不能为空
				if (rtl_kuajin.getVisibility()==View.VISIBLE) {
					if(id_card.getText().toString()!=null && !id_card.getText().toString().equals("")){
						buy_now();
					}else{
						MyApplication.showToast(ConfirmDetailsActivity.this, "请输入身份证号码");
					}
				}else if(rtl_kuajin.getVisibility()==View.GONE){
					//不是跨境商品
					buy_now();
				}
				
			}
			

			break;
		// Request codes 27, 33, 35 and 291 are passed here, but onActivityResult branches on the
		// result code only.
		case R.id.recevice_address:
			Intent mIntent = new Intent(ConfirmDetailsActivity.this,
					ReceivceActivity.class);
			mIntent.putExtra("Check", "true");
			startActivityForResult(mIntent, 27);
			break;

		case R.id.add_recevice:
			Intent addIntent = new Intent(ConfirmDetailsActivity.this,
					EditReceivceActivity.class);
			addIntent.putExtra("Check", "true");
			startActivityForResult(addIntent, 33);
			break;
		case R.id.rtl_myinvoice:
			Intent invoiceIntent = new Intent(ConfirmDetailsActivity.this,
					InvoiceActivity.class);
			startActivityForResult(invoiceIntent, 35);
			break;
		case R.id.use_coupon_rl:
			Intent intent = new Intent(ConfirmDetailsActivity.this,
					MyCouponActivity.class);
			// This local bundle shadows the mBundle field; it carries the product number and price
			// pairs collected in onCreate to the coupon screen.
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("list",
					(Serializable) objectProdNoandamountBeans);
			intent.putExtra("mBundle", mBundle);
			startActivityForResult(intent, 291);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is read without a null check in every branch below, so each of these result codes
		// must come back with its extras.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("chenyuhui", "requestCode = " + requestCode
				+ " resultCode =" + resultCode);
		// Result 28 carries an address chosen from the list, including its default flag.
		if (resultCode == 28) {
			Bundle mBundle = data.getBundleExtra("mBundle");
			fullAddress = mBundle.getString("fullAddress");
			addresss = mBundle.getString("addresss");
			name = mBundle.getString("name");
			phone = mBundle.getString("phone");
			isdefault=mBundle.getString("default");
			id = mBundle.getString("id");
			myName = name;
			myPhone = phone;
			String format=getResources().getString(R.string.receiver_and_phone);
			receiver_phone_tv.setText(String.format(format, name,phone));
			adress_tv.setText(fullAddress+addresss);
			// A default flag of "0" marks the default address and shows the marker, matching the
			// rule used for the server list.
			if(isdefault.equals("0")){
				default_adress_tv.setVisibility(View.VISIBLE);
			}else{
				default_adress_tv.setVisibility(View.GONE);
			}
		}else if(resultCode == 291){
			Bundle bundle = data.getExtras();
			couponsNo = bundle.getString("couponsNo");
			// The coupon chosen before (if any) no longer applies.
			sum_Count = sum_Count + faceValue;
			// Example: a running total of 105.00 with coupon 10 shows 95.00 and keeps 95.00.
			// Choosing a 20 coupon next first restores 105.00, then shows 85.00.
			faceValue = bundle.getDouble("faceValue");
			quan.setText(getResources().getString(R.string.quan,faceValue));
			double m;
			// goPayBody is set only after a 1008 reply. Before that the first cart item's
			// feeTotal is the base.
			if(goPayBody!=null){
				m = Double.valueOf(goPayBody.getString("feeTotal"));
			}else{
				m = Double.valueOf(mList.get(0).getFeeTotal());
			}
			DecimalFormat df = new DecimalFormat("######0.00");
			// The goods amount line subtracts only the coupon from the base fee; the points
			// discount appears only in sum_txt.
			sum_amount.setText(getResources().getString(R.string.commodity_price_backup, df.format(m-faceValue)));
			sum_txt.setText(df.format(sum_Count-faceValue));
			sum_Count=sum_Count-faceValue;
		} else if (resultCode == 17) {
			Bundle mBundle = data.getBundleExtra("mBundle");
			id = mBundle.getString("id");
			name = mBundle.getString("name");
			phone = mBundle.getString("number");
			myName = name;
			myPhone = phone;
			String mAddress = mBundle.getString("mAddress");
			addresss = mBundle.getString("address");
			isdefault=mBundle.getString("isdefault");
			receiver_phone_tv.setText(getResources().getString(R.string.receiver_and_phone, name, phone));
			adress_tv.setText(mAddress + addresss);
			if(isdefault.equals("0")){
				default_adress_tv.setVisibility(View.VISIBLE);
			}else{
				default_adress_tv.setVisibility(View.GONE);
			}
		} else if(resultCode == 34){
			// Result 34 comes from adding an address, so the address block replaces the
			// placeholder row that an empty list showed.
			recevice_address.setVisibility(View.VISIBLE);
			first_rtl.setVisibility(View.GONE);
			Bundle mBundle = data.getBundleExtra("mBundle");
			id = mBundle.getString("id");
			String name = mBundle.getString("name");
			String number = mBundle.getString("number");
			myName = name;
			myPhone = number;
			String strCounty = mBundle.getString("mAddress");
			String address = mBundle.getString("address");
			String isdefault =mBundle.getString("isdefault");
			receiver_phone_tv.setText(getResources().getString(R.string.receiver_and_phone, name, number));
			adress_tv.setText(strCounty + address);
			if(isdefault.equals("0")){
				default_adress_tv.setVisibility(View.VISIBLE);
			}else{
				default_adress_tv.setVisibility(View.GONE);
			}
		} else if(resultCode == 36){
			Bundle mBundle = data.getBundleExtra("mBundle");
			invoiceTitle = mBundle.getString("invoice");
			detail = mBundle.getBoolean("detail");
			invoices.setText(getResources().getString(
					R.string.invoice, invoiceTitle));
		}
	}

	/**
	 * Posts the cart item numbers gathered in onCreate; the reply refreshes the totals through the
	 * GOTO_PAY case.
	 */
	public void comfirm() {

		Log.d("chen", "comfirm.........");
		new Thread(new HttpPostThread(Constants.GO_PAY, RequestFactory.go_pay(array),
				mHandler, Constants.GOTO_PAY)).start();
	}
	/**
	 * Submits the order with the chosen address, ID number, coupon, invoice title, delivery fee
	 * and points choice; the reply is handled under ORDER__CREATE.
	 */
	public void to_pay() {
		
		if(id == null){
			MyApplication.showToast(ConfirmDetailsActivity.this, "请填写收货地址");
		}else {
			new Thread(new HttpPostThread(Constants.ORDER_CREATE, RequestFactory.create_order("1",invoiceTitle,id_card.getText().toString(),couponsNo,id,myPhone,myName,Double.valueOf(wuliu.getText().toString()),isChecked(),arrayOrder),
					mHandler, Constants.ORDER__CREATE)).start();
		}
		
	}
	/**
	 * Same submission as to_pay, but the goods are the single product that get_buy_now builds
	 * instead of the cart item list.
	 */
	public void buy_now() {
		if(id == null){
			MyApplication.showToast(ConfirmDetailsActivity.this, "请填写收货地址");
		}else {
			new Thread(new HttpPostThread(Constants.ORDER_CREATE, RequestFactory.buy_now_("1",invoiceTitle,id_card.getText().toString(),couponsNo,id,myPhone,myName,Double.valueOf(wuliu.getText().toString()),isChecked(),get_buy_now()),
					mHandler, Constants.ORDER__CREATE)).start();
		}
	}
	/**
	 * Tells the order request whether the points discount was applied.
	 */
	public boolean isChecked(){
		return mBox.isChecked();
	}
}
