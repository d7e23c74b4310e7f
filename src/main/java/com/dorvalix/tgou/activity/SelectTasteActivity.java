/*
 * Lets the user pick one option per product attribute and a quantity, then returns the choice to
 * the screen that started it. The whoAmI launch extra decides the mode. With "DetailsActivity" it
 * builds up to three radio groups from the propVos list, and each change searches the products
 * list for the variant whose spec string holds every chosen option number. A match starts two
 * background requests, one for stock and one for price, whose replies reach mHandler and set the
 * two flags the confirm button waits on. With "CartFragment" only the quantity is edited and sent
 * back together with chooseItem.
 */
package com.dorvalix.tgou.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvalix.tgou.R;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.activity.utils.ImageLoadUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CommodityDetailProductsBean;
import com.dorvalix.tgou.bean.CommodityDetailPropVosBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.custom.CustomRadioGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class SelectTasteActivity extends BaseActivity {
	
	private Button comfirm_btn;    
	private Button reduce_btn;
	private Button add_btn;
	
	private EditText number_txt;             //点Item传递过来的Number
	private TextView prod_quantity_tv;       //显示商品库存
	
	private TextView name_tv;
	private TextView price_tv;
	private ImageView pic_iv;
	private LinearLayout attribute_ll0;
	private LinearLayout attribute_ll1;
	private LinearLayout attribute_ll2;
	
	private TextView attribute_name0;
	private TextView attribute_name1;
	private TextView attribute_name2;
	
	/**
	 * The three groups stand for attribute positions 0, 1 and 2, and the child index of the
	 * checked button is the column read from optionNo.
	 */
	private CustomRadioGroup atrribute_rg0,atrribute_rg1,atrribute_rg2;
	@SuppressLint("NewApi")
	private Handler mHandler;
	/**
	 * Message code under which mHandler handles the price reply to getActivityInfo_2.
	 */
	private static final int GET_ACTIVITY_INFO = 4112;
	
	
	private RelativeLayout rtl_shanpingxinx;
	private RelativeLayout lin_rl;
	private int chooseItem; 		//从Item跳过来的啥参数
	private String chooseAtti0; 	//每次点击选中的各类属性值,单选按钮非空
	private String chooseAtti1;
	private String chooseAtti2;
	private String chooseProdNo;  	//最后要提交给购物车的参数,没有找到指定商品就为空
	
	private double prodPrice;       //商品价格
	/**
	 * Zero lets confirm go on; any other value shows the out-of-stock toast.
	 */
	private int prodStatus;         //商品状态
	/**
	 * Stays 0 until the first stock reply arrives in mHandler.
	 */
	private int prodQuantity;       //商品大概库存数
	
	private String chooseQuantity; 	//接收商品详情传递过来的购物车数量
	private int numberTextValue = 0;///计算number的值
	
	private String commoName;
	private String defaultPic; 		//默认图片Url
	//DecimalFormat是一个使用用户自己设置的模式来对十进制格式进行格式化数字的类。 
	private DecimalFormat df;
	//商品编号
	private String prodNo;
	
	//其他属性应该填充多行，所以采用数组
	private List<CommodityDetailProductsBean> detailProductsBeans = new ArrayList<CommodityDetailProductsBean>();
	/**
	 * Each entry gives an attribute name and a JSON array of options carrying optionName and
	 * optionNo; outside Details mode both lists stay empty, so findThisProduct returns false.
	 */
	private List<CommodityDetailPropVosBean> detailPropVosBeans =new ArrayList<CommodityDetailPropVosBean>();
	

	// 属性名数组
	private String[] attri_name = new String[10];
	// 属性值数组
	private String[][] attri = new String[3][10];
	/**
	 * Parallel to attri: optionNo[k][j] is the number behind the label at row k, column j, with
	 * room for three attributes of up to ten options each.
	 */
	private String[][] optionNo = new String[3][10];
	
	private boolean isHasThisProduct=false; //是否找到所选规格对应的商品
	/**
	 * Set false by findProductSuccess and true by the stock reply; confirm refuses while it is
	 * false.
	 */
	private boolean allowChooseQuantity = false; //是否允许用户选择批量商品
	/**
	 * Set false by findProductSuccess and true by the price reply, whatever that reply's result.
	 */
	private boolean allowPriceUpdate = false;   //快速点击选项更新价格根据商品编号再次请求
	
	
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_taste);
		
		// 初始化控件
		comfirm_btn = (Button) findViewById(R.id.comfirm_btn);
		add_btn = (Button) findViewById(R.id.add_btn);
		reduce_btn = (Button) findViewById(R.id.reduce_btn);
		number_txt = (EditText) findViewById(R.id.number_txt);
		prod_quantity_tv = (TextView)findViewById(R.id.prod_quantity_tv);
		
		name_tv = (TextView) findViewById(R.id.name_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		pic_iv = (ImageView) findViewById(R.id.pic_iv);
		lin_rl=(RelativeLayout) findViewById(R.id.lin_rl);
		rtl_shanpingxinx=(RelativeLayout) findViewById(R.id.rtl_shanpingxinx);
		attribute_ll0=(LinearLayout) findViewById(R.id.attribute_ll0);
		attribute_ll1=(LinearLayout) findViewById(R.id.attribute_ll1);
		attribute_ll2=(LinearLayout) findViewById(R.id.attribute_ll2);
		
		attribute_name0 = (TextView) findViewById(R.id.attribute_name0);
		attribute_name1 = (TextView) findViewById(R.id.attribute_name1);
		attribute_name2 = (TextView) findViewById(R.id.attribute_name2);
		
		atrribute_rg0 = (CustomRadioGroup) findViewById(R.id.radio_group_0);
		atrribute_rg1 = (CustomRadioGroup) findViewById(R.id.radio_group_1);
		atrribute_rg2 = (CustomRadioGroup) findViewById(R.id.radio_group_2);
		
		rtl_shanpingxinx.setBackgroundResource(R.color.taste);
		
		// Tapping lin_rl closes the screen without calling setResult.
		lin_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// 具体每一个属性选项的监听事件
		// 属性选项1的监听事件(单选按钮)
		atrribute_rg0.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Children are scanned by position because the buttons are added at runtime: child
				// i stands for optionNo[0][i]. If none is checked, chooseAtti0 keeps its earlier
				// value.
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton rb = (RadioButton) group.getChildAt(i);
					if (rb.isChecked()) 
					{
						chooseAtti0 = optionNo[0][i];
					}
				}
				//当选择该商品时立即查询是否还有对应属性并更新价格
				isHasThisProduct = findThisProduct();
				// Only a full match turns confirm yellow and clickable; otherwise it is greyed
				// out, so a partial choice cannot be confirmed.
				if(isHasThisProduct){
					comfirm_btn.setBackground(getResources().getDrawable(R.drawable.yellow_bg));
					comfirm_btn.setClickable(true);
				}else{
					comfirm_btn.setBackgroundColor(getResources().getColor(R.color.grey));
					comfirm_btn.setClickable(false);
				}
			}
		});
		
		// 属性选项2的监听事件
		atrribute_rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressLint({ "ResourceAsColor", "NewApi" })
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Same position mapping as group 0, read from row 1 of optionNo.
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton rb = (RadioButton) group.getChildAt(i);
					if (rb.isChecked()) {
						chooseAtti1 = optionNo[1][i];
					}
				}
				//当选择该商品时立即查询是否还有对应属性并更新价格
				isHasThisProduct = findThisProduct();
				if(isHasThisProduct){
					comfirm_btn.setBackground(getResources().getDrawable(R.drawable.yellow_bg));
					comfirm_btn.setClickable(true);
				}else{
					comfirm_btn.setBackgroundColor(getResources().getColor(R.color.grey));
					comfirm_btn.setClickable(false);
				}
			}
		});
		
		
		// 属性选项3的监听事件
		atrribute_rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressLint({ "ResourceAsColor", "NewApi" })
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Same position mapping as group 0, read from row 2 of optionNo.
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton rb = (RadioButton) group.getChildAt(i);
					if (rb.isChecked()) {
						chooseAtti2 = optionNo[2][i];
					}
				}
				//当选择该商品时立即查询是否还有对应属性并更新价格
				isHasThisProduct = findThisProduct();
				if(isHasThisProduct){
					comfirm_btn.setBackground(getResources().getDrawable(R.drawable.yellow_bg));
					comfirm_btn.setClickable(true);
				}else{
					comfirm_btn.setBackgroundColor(getResources().getColor(R.color.grey));
					comfirm_btn.setClickable(false);
				}
			}
		});
		
		reduce_btn.setOnClickListener(mListener);
		add_btn.setOnClickListener(mListener);
		comfirm_btn.setOnClickListener(mListener);
		
		// prodPrice falls back to 0.00 when the extra is absent and is shown until a variant's
		// price arrives.
		prodNo=getIntent().getStringExtra("prodNo");
		commoName=getIntent().getStringExtra("commoName");
		defaultPic=getIntent().getStringExtra("defaultPic");
		prodPrice=getIntent().getDoubleExtra("prodPrice", 0.00);
		
		//重新选择商品时初值
		chooseQuantity=getIntent().getStringExtra("quantity");
		//如果是在商品详情页选择商品配置，设置布局和适配内容
		if("DetailsActivity".equals(getIntent().getStringExtra("whoAmI"))){
			detailProductsBeans = (List<CommodityDetailProductsBean>) getIntent().getSerializableExtra("products");
			detailPropVosBeans = (List<CommodityDetailPropVosBean>) getIntent().getSerializableExtra("propVos");
			LinearLayout.LayoutParams  layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);	//规格radio动态添加的参数
			// One pass per attribute: the first three reveal their row and label, and each option
			// becomes a RadioButton whose position in its group equals j, which keeps the index
			// mapping the listeners rely on.
			for(int i=0;i<detailPropVosBeans.size();i++){
				attri_name[i]=detailPropVosBeans.get(i).getPropName();
				
				if(i==0){
					attribute_ll0.setVisibility(View.VISIBLE);
					attribute_name0.setText(attri_name[0]);
				}else if (i==1){
					attribute_ll1.setVisibility(View.VISIBLE);
					attribute_name1.setText(attri_name[1]);
				}else if (i==2){
					attribute_ll2.setVisibility(View.VISIBLE);
					attribute_name2.setText(attri_name[2]);
				}
				// propValues is parsed as a JSON array whose elements carry optionName and
				// optionNo strings.
				JSONArray jsonArray = JSONArray.fromObject(detailPropVosBeans.get(i).getPropValues());
				for (int j = 0; j < jsonArray.size(); j++) {
					attri[i][j] = jsonArray.getJSONObject(j).getString("optionName");
					optionNo[i][j] = jsonArray.getJSONObject(j).getString("optionNo");
							
					RadioButton child = new RadioButton(this);
					child.setBackground(getResources().getDrawable(R.drawable.products_attibutes_selector));
					// With the radio circle removed, the selector background is the only sign of
					// the checked state.
					child.setButtonDrawable(null);
					child.setLayoutParams(layoutParams);
					child.setPadding(5, 2, 5, 2);
					child.setTextColor(getResources().getColor(R.color.black));
					child.setText(attri[i][j]);
					child.setGravity(Gravity.CENTER);
					if(i==0){
						
						atrribute_rg0.addView(child,j);
					}else if (i==1){
						atrribute_rg1.addView(child);
					}else{
						atrribute_rg2.addView(child);
					}
				}
			}
			// Confirm starts disabled until a choice matches a product.
			comfirm_btn.setBackgroundColor(getResources().getColor(R.color.grey));
			comfirm_btn.setClickable(false);
		}else if("CartFragment".equals(getIntent().getStringExtra("whoAmI"))){
			//如果是在购物车页面接受传递过来的数量
			chooseItem=getIntent().getIntExtra("chooseItem", 0);
			
		}
		//如果从商品详情传递过来值则显示商品购买数量，否则设置初始值为1
		if(chooseQuantity!=null){
			number_txt.setText(chooseQuantity);
		}else{
			number_txt.setText("1");
		}
		
		
		//将价格以保留两位小数方式显示
		df = new DecimalFormat("######0.00");
		price_tv.setText(getResources().getString(R.string.commodity_price_backup, df.format(prodPrice)));
		
		name_tv.setText(commoName);
		ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + "/"+defaultPic, pic_iv,ImageLoadUtil.getOptions());
	}
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	protected void initData() {

	}
	
	/**
	 * Stores and returns true for the first product whose spec string contains every chosen option
	 * number; returns false when none matches.
	 */
	private boolean findThisProduct(){
		for(int i=0;i<detailProductsBeans.size();i++){
			//#表示分隔符; a '#' is added at the end so that each option number is matched whole
			String specPropValueString = detailProductsBeans.get(i).getSpecPropValueString() + "#";
			
			// How many attribute names are set picks the branch, so one, two or three options must
			// match; with no attributes no branch runs and the result is false. Example: spec
			// "#12#34" becomes "#12#34#", so choosing 12 and 34 matches both, while choosing 3
			// looks for "#3#" and fails. While an attribute is still unchosen its field is null
			// and the search looks for "#null#".
			if(attri_name[0]!=null&&attri_name[1]==null&&attri_name[2]==null){
				// A match means each chosen option number appears between two '#' somewhere in
				// specPropValueString.
				if(specPropValueString.contains("#"+chooseAtti0+"#")){
					findProductSuccess(i);
					return true;
				}
			}else if(attri_name[0]!=null&&attri_name[1]!=null&&attri_name[2]==null){
				if((specPropValueString.contains("#"+chooseAtti0+"#"))&&specPropValueString.contains("#"+chooseAtti1+"#")){
					findProductSuccess(i);
					return true;
				}
			}else if(attri_name[0]!=null&&attri_name[1]!=null&&attri_name[2]!=null){
				if((specPropValueString.contains("#"+chooseAtti0+"#"))&&specPropValueString.contains("#"+chooseAtti1+"#")&&specPropValueString.contains("#"+chooseAtti2+"#")){
					findProductSuccess(i);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 查到指定产品后的状态保护
	 * */
	private void findProductSuccess(int i){
		// Copies the number, price and status of the matched product, and points prodNo at it so
		// both requests below ask about this variant.
		chooseProdNo=detailProductsBeans.get(i).getProdNo();
		prodPrice=detailProductsBeans.get(i).getProdPrice();
		prodStatus=detailProductsBeans.get(i).getProdStatus();
		prodNo = chooseProdNo;
		getActivityInfo_2();
		//重新读取商品的库存信息
		getProdQuantityByStorage();
		// Both gates close until new stock and price replies reopen them, so confirm cannot act on
		// numbers from the previous variant.
		allowChooseQuantity =false;  				//禁止选择商品数量
		allowPriceUpdate = false;
	}

	@Override
	protected void initCompant() {
		// Asks for stock using whatever prodNo holds at call time.
		getProdQuantityByStorage();
	}
	
	/**
	 * 获取商品批量库存情况
	 */
	private void getProdQuantityByStorage(){
		// The reply is read by the REQUEST_OK case of mHandler.
		new Thread(new HttpPostThread(Constants.GET_PROD_QUANTITY_STORAGE_URL,
				RequestFactory.getProdQuantityByStorage(prodNo),
				mHandler)).start();
	}
	
	/**
	 * 点击事件监听
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int numberTextValue;
			switch (v.getId()) {
			case R.id.reduce_btn:// 减号点击事件
				if(number_txt.getText().toString().equals("")) number_txt.setText("1");
				numberTextValue = Integer.valueOf(number_txt.getText().toString());
				// Keeps the count at 1 or above: "3" becomes "2", "1" stays, and "0" is left
				// unchanged.
				if (numberTextValue != 0 && !number_txt.getText().toString().equals("1") ) {
					number_txt.setText(Integer.valueOf(number_txt.getText().toString())-1 + "");

				}
				break;
			case R.id.add_btn:// 加号点击事件
				if(number_txt.getText().toString().equals("")) number_txt.setText("1");
				int tatolCount = Integer.valueOf(number_txt.getText().toString());
				// Only an exact match with prodQuantity blocks the increase: with stock 5, "4"
				// becomes "5", while "5" shows the no-stock toast.
				if(tatolCount==prodQuantity){
					number_txt.setText(tatolCount + "");
					MyApplication.showToast(SelectTasteActivity.this, "没有库存");
					
				}else{
					number_txt.setText(++tatolCount + "");
				}
				break;
				
			case R.id.comfirm_btn:// 确定点击事件
				// An empty or zero quantity is rejected in both modes.
				if(number_txt.getText().toString().equals(""))
				{
					MyApplication.showToast(SelectTasteActivity.this, "输入购买数量");
				}else if (Integer.valueOf(number_txt.getText().toString())==0) 
				{
					MyApplication.showToast(SelectTasteActivity.this, "输入购买数量");
				}else if("DetailsActivity".equals(getIntent().getStringExtra("whoAmI")))
				{
					//先看库存
					if(prodStatus!=0){
						MyApplication.showToast(SelectTasteActivity.this, getResources().getString(R.string.out_of_stock));
					}else if(allowChooseQuantity==false){//判断是否允许选择商品数量
						MyApplication.showToast(SelectTasteActivity.this, getResources().getString(R.string.wait_quantity_update));
					}else if(allowPriceUpdate==false){//判断价格是否已更新
						MyApplication.showToast(SelectTasteActivity.this, "等待价格更新！");
					}else if(Integer.valueOf(number_txt.getText().toString())>prodQuantity){
						MyApplication.showToast(SelectTasteActivity.this, getResources().getString(R.string.over_prod_quantity));
					}else if(isHasThisProduct){
						Intent intent =new Intent();
						Bundle bundle =new Bundle();
						bundle.putString("str1", "很好");
						bundle.putString("chooseAtti2", chooseAtti2);
						bundle.putString("chooseAtti1", chooseAtti1);
						bundle.putString("chooseProdNo", chooseProdNo);
						bundle.putDouble("prodPrice", prodPrice);
						bundle.putString("quantity", number_txt.getText().toString());
						setResult(0,intent);
						intent.putExtras(bundle);
						finish();
					}
					
				}else if("CartFragment".equals(getIntent().getStringExtra("whoAmI"))){
					// Cart mode returns result code 1 with the quantity and the item position it
					// was given.
					Intent intent =new Intent();
					Bundle bundle =new Bundle();
					bundle.putString("quantity", number_txt.getText().toString());
					bundle.putInt("chooseItem", chooseItem);
					setResult(1,intent);
					intent.putExtras(bundle);
					finish();
				}
				
				break;
			}
		}
	};
	
	private void getActivityInfo_2(){
		
		// Sends the variant's prodNo to the activity-info endpoint; the GET_ACTIVITY_INFO case of
		// mHandler takes the price from the reply.
		new Thread(new HttpPostThread(Constants.GET_ACTIVITY_INFO,
				RequestFactory.getCommodityDetail(prodNo),
				mHandler, GET_ACTIVITY_INFO)).start();
	}
	
	
	{
		// Built in an instance initializer so it exists before onCreate; the no-argument
		// constructor binds it to the thread that creates the activity, so replies from the
		// request threads are handled there and can update views.
		mHandler = new Handler() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case Constants.REQUEST_OUT_TIME:
					MyApplication.showToast(SelectTasteActivity.this, getResources().getString(R.string.time_out));
					break;
					
				case Constants.REQUEST_OK:
					// Reads body.prodQuantity from the stock reply, shows it and opens the
					// quantity gate.
					JSONObject quantityReply = JSONObject.fromObject(msg.obj.toString());
					Boolean quantityResult = quantityReply.getBoolean("result");
					JSONObject quantityBody = quantityReply.getJSONObject("body");
					prodQuantity = quantityBody.getInt("prodQuantity");
					prod_quantity_tv.setText(getResources().getString(R.string.prod_quantity,prodQuantity));
					allowChooseQuantity = true;
					break;
				case GET_ACTIVITY_INFO:
					JSONObject activityReply = JSONObject.fromObject(msg.obj.toString());
					Boolean activityResult = activityReply.getBoolean("result");
					// When result is false the current price is shown again; in both cases the
					// price gate opens afterwards.
					if(activityResult){
						JSONObject activityBody = activityReply.getJSONObject("body");
						prodPrice=activityBody.getDouble("proudPrice");  //更改成服务器返回的价格
						price_tv.setText(getResources().getString(R.string.commodity_price_backup, df.format(prodPrice)));
					}else{
						price_tv.setText(getResources().getString(R.string.commodity_price_backup, df.format(prodPrice)));
					}
					allowPriceUpdate = true;
					break;
				
				}
			}

		};
	}

}
