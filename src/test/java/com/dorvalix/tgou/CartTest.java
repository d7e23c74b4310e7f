/*
 * Tests for the cart, checkout, payment, order lists, pay-for-me and remark screens, run against
 * the seeded stub server. Each test logs the seeded member in, opens a screen with the extras its
 * real caller would give, drives it with clicks, and checks both the screen's text and the
 * server's data. Screens the tests do not drive are stood in for by hand-built bundles or results
 * passed to receiveResult(). The static payment switches, PayTask.resultStatus and
 * WXAPIFactory.payErrCode, are set only inside try blocks and restored in finally, so other tests
 * see the default answer.
 */
package com.dorvalix.tgou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dorvalix.tgou.activity.ConfirmDetailsActivity;
import com.dorvalix.tgou.activity.HelpPayActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.ModifyRemarksActivity;
import com.dorvalix.tgou.activity.MyOrderActivity;
import com.dorvalix.tgou.activity.PayActivity;
import com.dorvalix.tgou.activity.factory.RequestFactory;
import com.dorvalix.tgou.activity.utils.HttpPostThread;
import com.dorvalix.tgou.bean.CartBean;
import com.dorvalix.tgou.constants.Constants;
import com.dorvalix.tgou.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Area D: cart, checkout and payment (JOBS.md D1–D12), through the real screens against the replacement server. */
public class CartTest extends AppTestCase {
	/**
	 * The member number of the seeded login below, used to query that member's carts and points on
	 * the server.
	 */
	private static final String ME = "10000001";

	private static void me() {
		login("13800138000", "123456");
		// Clears whatever login queued, so the next follow() returns the activity the test itself
		// caused to start.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The cart tab, opened as the product page opens it (HomeActivity FragNo 4). */
	private static ActivityController<HomeActivity> cart() {
		// The controller is returned rather than the activity, so a test can drive lifecycle steps
		// on it, as cartPanelAndRefill does.
		me();
		Bundle b = new Bundle();
		b.putInt("FragNo", 4);
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("bundle2", b)).setup();
		settle();
		return c;
	}

	/** Row i of a list, laid out as on a screen. */
	private static View row(View a, int list, int i) {
		// An AbsListView creates no child rows until it is measured and laid out. A 1080-wide, up
		// to 6000-tall pass fits every row of these short lists. getChildAt then returns the row
		// at that visible position, or null if there are fewer rows.
		AbsListView l = (AbsListView) a.findViewById(list);
		l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
		l.layout(0, 0, 1080, 6000);
		return l.getChildAt(i);
	}

	private static View row(Activity a, int list, int i) {
		return row(a.getWindow().getDecorView(), list, i);
	}

	private static void assertToast(String s) {
		assertEquals(s, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Relies on the server appending new orders at the end. It throws if no orders exist.
	 */
	private static JSONObject lastOrder() {
		List<Object> l = server.state.list("orders");
		return (JSONObject) l.get(l.size() - 1);
	}

	/** Sends one of the app's requests as its screens do and gives the reply. */
	private static JSONObject post(String url, net.sf.json.JSONObject json) {
		// A one-element array is used because the anonymous handler can only capture effectively
		// final locals.
		Object[] got = new Object[1];
		// run() is called directly rather than through a new thread, so the request runs on the
		// test thread. The reply is posted to the main looper, and settle() delivers it into
		// got[0] before parsing.
		new HttpPostThread(url, json, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				got[0] = m.obj;
			}
		}).run();
		settle();
		return JSON.parseObject((String) got[0]);
	}

	/** From the cart with every line ticked to the order confirmation (D2). */
	private static ConfirmDetailsActivity checkout(HomeActivity a) {
		// The footer bar that holds the checkout button also has a choose_cb. Searching from that
		// bar picks its select-all box rather than a row's box with the same id.
		click((View) a.findViewById(R.id.acount_btn).getParent(), R.id.choose_cb); // select all
		click(a.getWindow().getDecorView(), R.id.acount_btn);
		return (ConfirmDetailsActivity) follow();
	}

	private static void installAlipay() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName c = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.AlipayLogin");
		// Registers an activity in the com.eg.android.AlipayGphone package, with a MAIN/DEFAULT
		// filter, so the package manager reports that app as installed.
		pm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(c, f);
	}

	private static PayActivity pay(String orderNo) {
		me();
		Bundle b = new Bundle();
		// Fetches the order through the app's own request and converts the reply body into the
		// GoPayBean that PayActivity expects under "mList".
		b.putSerializable("mList", JSON.parseObject(post(Constants.GET_ORDER_DETAILS, RequestFactory.get_order_details(orderNo))
				.getString("body"), com.dorvalix.tgou.bean.GoPayBean.class));
		return open(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("bundle", b));
	}

	@Test
	public void d1_cart() {
		// The seeded cart has two lines. The first is 2 × 25.80 = 51.60, the second 29.90.
		HomeActivity a = cart().get();
		String t = texts(a.findViewById(R.id.commodity_lv));
		assertTrue(t, t.contains("靖江猪肉脯 香辣 100g\n51.60\n￥25.80\n￥25.80\nx2\n澳洲进口燕麦片 500g\n29.90"));
		// No line is ticked when the cart opens, so the total starts at zero.
		assertEquals("合计：￥0.00", text(a, R.id.total_tv));
	}

	@Test
	public void d2_selectAndCheckOut() {
		HomeActivity a = cart().get();
		click(row(a, R.id.commodity_lv, 1), R.id.choose_cb);
		// Ticking only the second line makes the total its price alone, 29.90.
		assertEquals("合计：￥29.90", text(a, R.id.total_tv));
		click(a.getWindow().getDecorView(), R.id.acount_btn);
		ConfirmDetailsActivity c = (ConfirmDetailsActivity) follow();
		assertEquals("共1件商品", text(c, R.id.total_count_tv));
		assertEquals("29.90", text(c, R.id.sum_txt));
		// more than the stock: refused with the shortfall
		server.state.variant("P0062").put("stock", 1);
		// Stock was set to 1 just before this. Ticking the first line (quantity 2) makes the
		// checkout ask for 2, and the toast reports a shortfall of 2 − 1 = 1.
		click(row(a, R.id.commodity_lv, 0), R.id.choose_cb);
		click(a.getWindow().getDecorView(), R.id.acount_btn);
		assertToast("靖江猪肉脯 香辣 100g缺货1");
		// The earlier confirmation intent was already taken by follow(), so null shows that the
		// refused checkout started nothing.
		assertNull(follow());
	}

	@Test
	public void d3_removeLine() {
		HomeActivity a = cart().get();
		// The second line is ticked first, so the checks below can confirm that the tick stays
		// with it after the first line is deleted.
		click(row(a, R.id.commodity_lv, 1), R.id.choose_cb);
		((AbsListView) a.findViewById(R.id.commodity_lv)).performItemClick(row(a, R.id.commodity_lv, 0), 0, 0);
		// An item click opens that row's action panel, which holds the delete and edit buttons.
		assertEquals(View.VISIBLE, row(a, R.id.commodity_lv, 0).findViewById(R.id.rtl_remark).getVisibility());
		click(row(a, R.id.commodity_lv, 0), R.id.rtl_modify);
		assertToast("已删除");
		// The server now holds one cart line for the member, down from two.
		assertEquals(1, server.state.all("carts", "memberNo", ME).size());
		// the ticked line keeps its tick and the total is its price alone
		assertTrue(((CheckBox) row(a, R.id.commodity_lv, 0).findViewById(R.id.choose_cb)).isChecked());
		// The remaining line has moved up to row 0 and still counts alone toward the total.
		assertEquals("合计：￥29.90", text(a, R.id.total_tv));
		assertEquals(View.GONE, row(a, R.id.commodity_lv, 0).findViewById(R.id.rtl_remark).getVisibility());
		// removing the ticked line takes its price out of the total
		((AbsListView) a.findViewById(R.id.commodity_lv)).performItemClick(row(a, R.id.commodity_lv, 0), 0, 0);
		click(row(a, R.id.commodity_lv, 0), R.id.rtl_modify);
		// Deleting the last ticked line takes its 29.90 out, which leaves 0.00.
		assertEquals("合计：￥0.00", text(a, R.id.total_tv));
	}

	@Test
	public void d4_confirmAndSubmit() {
		ConfirmDetailsActivity c = checkout(cart().get());
		String t = texts(c.getWindow().getDecorView());
		assertTrue(t, t.contains("收货人：张伟 13800138000\n默认地址\n收货地址：广东省广州市天河区体育西路101号"));
		// The ticked lines come to 2 + 1 = 3 items and 51.60 + 29.90 = 81.50. The member's 496
		// points offset 4.96.
		assertTrue(t, t.contains("共3件商品") && t.contains("可用496 T豆，抵扣￥4.96") && t.contains("81.50"));
		// cross-border goods need the ID card
		click(c.getWindow().getDecorView(), R.id.comfirg);
		// The order is refused until an ID card number is entered, and no order is created.
		assertToast("请输入身份证号码");
		((TextView) c.findViewById(R.id.id_card)).setText("44010619900101123X");
		((CheckBox) c.findViewById(R.id.choose_cb)).setChecked(true);
		// Ticking the points box subtracts the offset: 81.50 − 4.96 = 76.54.
		assertEquals("76.54", text(c, R.id.sum_txt));
		click(c.getWindow().getDecorView(), R.id.comfirg);
		// The server records the totals, points used and ID card. It also empties the member's
		// cart, zeroes their points and reduces the variant's stock.
		JSONObject o = lastOrder();
		assertEquals(ME, o.getString("memberNo"));
		assertEquals(76.54, o.getDoubleValue("feeTotal"), 0.001);
		assertEquals(496, o.getIntValue("usedScore"));
		assertEquals("44010619900101123X", o.getString("cardId"));
		assertEquals("张伟", o.getJSONObject("address").getString("realName"));
		assertEquals(0, server.state.all("carts", "memberNo", ME).size());
		assertEquals(0, server.state.points(ME));
		assertEquals(98, server.state.variant("P0062").getIntValue("stock"));
		PayActivity p = (PayActivity) follow();
		assertEquals("合计：￥74.54", text(p, R.id.total_price_tv));
		// a line without a fee total or usable points: the points box cannot be ticked
		CartBean bare = new CartBean();
		// A line with only a product number and quantity has no fee total or usable points. The
		// checks below show the points box refuses to stay ticked for it.
		bare.setProdNo("P0031");
		bare.setQuantity("1");
		ArrayList<CartBean> l = new ArrayList<CartBean>();
		l.add(bare);
		Bundle b = new Bundle();
		b.putSerializable("mList", l);
		ConfirmDetailsActivity c2 = open(ConfirmDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfirmDetailsActivity.class).putExtra("mBundle", b));
		((CheckBox) c2.findViewById(R.id.choose_cb)).setChecked(true);
		assertFalse(((CheckBox) c2.findViewById(R.id.choose_cb)).isChecked());
	}

	@Test
	public void d5_invoiceTitle() {
		ConfirmDetailsActivity c = checkout(cart().get());
		click(c.getWindow().getDecorView(), R.id.rtl_myinvoice);
		Activity i = follow();
		((TextView) i.findViewById(R.id.ed_invoice)).setText("A-1 公司!");
		// Saving with only a title typed is refused until the detail box is ticked.
		click(i.getWindow().getDecorView(), R.id.save);
		assertToast("请填写发票抬头和明细");
		((CheckBox) i.findViewById(R.id.choose_cb)).setChecked(true);
		click(i.getWindow().getDecorView(), R.id.save);
		back(c, i);
		// The saved title keeps letters, digits and the Chinese characters, but drops the hyphen,
		// space and exclamation mark. The order on the server carries the same cleaned title.
		assertEquals("发票抬头：A1公司", text(c, R.id.invoices));
		((TextView) c.findViewById(R.id.id_card)).setText("44010619900101123X");
		click(c.getWindow().getDecorView(), R.id.comfirg);
		assertEquals("A1公司", lastOrder().getString("invoiceTitle"));
	}

	@Test
	public void d6_pickCoupon() {
		ConfirmDetailsActivity c = checkout(cart().get());
		Activity m = null;
		// Picking the same coupon on two visits must deduct its value only once. The final sum
		// below checks this.
		for (int k = 0; k < 2; k++) { // the same coupon twice: deducted once
			click(c.getWindow().getDecorView(), R.id.use_coupon_rl);
			m = follow();
			String t = texts(m.findViewById(R.id.available_coupons_lv));
			assertTrue(t, t.contains("满100减10元券\n") && t.contains("无门槛5元券"));
			((AbsListView) m.findViewById(R.id.available_coupons_lv)).performItemClick(row(m, R.id.available_coupons_lv, 0), 0, 0);
			// Each item click starts a server check, and settle() lets its answer come back as a
			// toast.
			settle();
			// Row 0 has a 100 minimum, which the 81.50 order does not reach.
			assertToast("该优惠券不能使用"); // 81.50 is under 100
			((AbsListView) m.findViewById(R.id.available_coupons_lv)).performItemClick(row(m, R.id.available_coupons_lv, 2), 2, 0);
			settle();
			assertToast("该优惠券可以使用");
			back(c, m);
		}
		// a second tap before the first reply: each reply answers for the coupon that it checked
		click(c.getWindow().getDecorView(), R.id.use_coupon_rl);
		// Both taps below are made with no settle() between them, so both checks are in flight
		// together.
		m = follow();
		((AbsListView) m.findViewById(R.id.available_coupons_lv)).performItemClick(row(m, R.id.available_coupons_lv, 2), 2, 0);
		((AbsListView) m.findViewById(R.id.available_coupons_lv)).performItemClick(row(m, R.id.available_coupons_lv, 0), 0, 0);
		settle();
		// Only the coupon that passed its own check is handed back, whichever reply arrived last.
		assertEquals("CP003", shadowOf(m).getResultIntent().getStringExtra("couponsNo"));
		back(c, m);
		assertEquals("优惠券：-￥5.00", text(c, R.id.quan));
		// 81.50 − 5.00 = 76.50. The coupon, taken on three visits, is deducted once.
		assertEquals("76.50", text(c, R.id.sum_txt));
		((TextView) c.findViewById(R.id.id_card)).setText("44010619900101123X");
		click(c.getWindow().getDecorView(), R.id.comfirg);
		assertEquals(76.5, lastOrder().getDoubleValue("feeTotal"), 0.001);
		// Submitting the order marks the coupon used on the server.
		assertTrue(server.state.find("coupons", "couponsNo", "CP003").getBooleanValue("used"));
	}

	@Test
	public void d7_payUnpaid() {
		PayActivity p = pay("201800000001");
		// The seeded unpaid order shows its total and a 2.00 discount from the details reply.
		assertEquals("合计：￥77.70", text(p, R.id.total_price_tv));
		assertEquals("优惠：-￥2.00", text(p, R.id.youhui));
		// Without the payment app installed, only a toast is shown.
		click(p.getWindow().getDecorView(), R.id.zhifubaoPay);
		assertToast("请下载安装支付宝");
		installAlipay();
		click(p.getWindow().getDecorView(), R.id.zhifubaoPay);
		// The payment result arrives asynchronously, so the test polls until the result view
		// appears rather than checking once.
		waitFor(() -> p.findViewById(R.id.pay_s).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, p.findViewById(R.id.pay_f).getVisibility());
		assertEquals("实付：￥77.70", text(p, R.id.pay_f_tv));
		// WeChat answers unpaid too: its callback screen says so and closes
		click(p.getWindow().getDecorView(), R.id.weixPay);
		Activity w = follow();
		assertTrue(w.isFinishing());
		assertToast("支付失败");
		// Neither attempt changes the order's status, but each one leaves a pay record on the
		// server.
		assertEquals("1", order("201800000001").getString("orderStatus"));
		assertEquals(2, server.state.list("payRecords").size());
	}

	@Test
	public void d8_paidSuccessPage() {
		PayActivity p = pay("201800000001");
		installAlipay();
		// Switches the stubbed payment answer to the paid case for this click only. The finally
		// block puts back 4000, so later tests see the unpaid answer.
		PayTask.resultStatus = "9000";
		try {
			click(p.getWindow().getDecorView(), R.id.zhifubaoPay);
			waitFor(p::isFinishing);
		} finally {
			PayTask.resultStatus = "4000";
		}
		Activity s = follow();
		assertTrue(s instanceof WXPayEntryActivity);
		String t = texts(s.getWindow().getDecorView());
		assertTrue(t, t.contains("支付成功\n每日坚果混合装 7袋装\n商品总价￥39.90，可返T豆20"));
		assertTrue(t, t.contains("为你推荐\n新疆纸皮核桃 500g"));
		// WeChat paid: its callback closes the pay screen and shows the order
		PayActivity q = pay("201800000002");
		// As above, but for the WeChat stub: 0 for this test, restored to −1 in finally.
		WXAPIFactory.payErrCode = 0;
		try {
			click(q.getWindow().getDecorView(), R.id.weixPay);
			Activity w = follow();
			assertTrue(q.isFinishing());
			assertTrue(texts(w.getWindow().getDecorView()).contains("舟山淡干虾仁"));
			// no pay screen waits for the answer (the app restarted during payment): the page still shows the order
			click(pay("201800000002"), R.id.weixPay);
			// Clearing the callback imitates a restarted app with no waiting pay screen. The
			// result page must still load the order by itself.
			WXPayEntryActivity.setOrderCallback(null);
			assertTrue(texts(follow().getWindow().getDecorView()).contains("舟山淡干虾仁"));
		} finally {
			WXAPIFactory.payErrCode = -1;
		}
	}

	private static Activity orders(int tab) {
		me();
		// flag_frg selects which order tab MyOrderActivity opens on.
		return open(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("flag_frg", tab));
	}

	@Test
	public void d9_unpaidOrders() {
		Activity a = orders(2);
		View f = a.findViewById(R.id.fl_tab_menu);
		String t = texts(f);
		// Unpaid orders include one from another member, shown with its requester's name.
		assertTrue(t, t.contains("来自：张建国") && t.contains("舟山淡干虾仁") && t.contains("每日坚果混合装 7袋装"));
		assertEquals(View.GONE, a.findViewById(R.id.rtl_cart_tv).getVisibility());
		// btn_speed on the first row moves order 201800000002 to status "7" on the server and
		// drops it from the list.
		click(row(f, R.id.wait, 0), R.id.btn_speed);
		assertEquals("7", order("201800000002").getString("orderStatus"));
		assertFalse(texts(f).contains("舟山淡干虾仁"));
		// With that order gone, row 0 is 201800000001, so its pay screen shows that order's 77.70.
		click(row(f, R.id.wait, 0), R.id.btn_pinajia);
		PayActivity p = (PayActivity) follow();
		assertEquals("合计：￥77.70", text(p, R.id.total_price_tv));
	}

	@Test
	public void d9_noUnpaidOrders() {
		// A member with no unpaid orders sees the empty placeholder, which lists a product.
		login("13900139000", "123456");
		Activity a = open(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("flag_frg", 2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rtl_cart_tv).getVisibility());
		assertTrue(texts(a.findViewById(R.id.ll_cart_tv)).contains("澳洲进口燕麦片 500g"));
	}

	@Test
	public void d10_awaitingReceipt() {
		Activity a = orders(3);
		View f = a.findViewById(R.id.fl_tab_menu);
		String t = texts(row(f, R.id.wait, 0).getRootView());
		assertTrue(t, t.contains("法国波尔多红葡萄酒") && t.contains("东北野生榛蘑") && t.contains("靖江猪肉脯"));
		// Row 0 is an order at status "2", and confirming its receipt is refused with a toast.
		click(row(f, R.id.wait, 0), R.id.btn_pinajia); // status 2: not shipped
		assertToast("还未发货");
		// Confirming moves 201800000005 to status "5" and removes its lines from the list.
		click(row(f, R.id.wait, 2), R.id.btn_pinajia); // 201800000005, shipped
		assertToast("已确认");
		assertEquals("5", order("201800000005").getString("orderStatus"));
		assertFalse(texts(f).contains("靖江猪肉脯"));
		// receipt on row 1 moves 201800000004 to status "8" and opens a screen that btn_return
		// closes.
		click(row(f, R.id.wait, 1), R.id.receipt);
		assertEquals("8", order("201800000004").getString("orderStatus"));
		Activity r = follow();
		click(r.getWindow().getDecorView(), R.id.btn_return);
		assertTrue(r.isFinishing());
	}

	/** D10: receipt confirmed on two orders before the first reply; each reply removes its own order. */
	@Test
	public void d10_confirmTwoAtOnce() {
		// Makes order 4 confirmable too, so both rows below can be confirmed.
		order("201800000004").put("orderStatus", "4");
		Activity a = orders(3);
		View f = a.findViewById(R.id.fl_tab_menu);
		View first = row(f, R.id.wait, 1), second = row(f, R.id.wait, 2);
		// Both clicks are made before any settle(), so both replies arrive after both requests
		// were sent.
		first.findViewById(R.id.btn_pinajia).performClick();
		second.findViewById(R.id.btn_pinajia).performClick();
		settle();
		assertEquals("5", order("201800000004").getString("orderStatus"));
		assertEquals("5", order("201800000005").getString("orderStatus"));
		android.widget.ListAdapter l = ((AbsListView) f.findViewById(R.id.wait)).getAdapter();
		// The adapter reports one entry more than the orders shown, so one order left means a
		// count of 2. That remaining order is 201800000003.
		assertEquals(1, l.getCount() - 1);
		assertEquals("201800000003", ((com.dorvalix.tgou.bean.GoPayBean) l.getItem(0)).getOrderNo());
	}

	private static HelpPayActivity helpPay() {
		me();
		// Keys and values as given for a type-2 message: message id, order, date and requester
		// name.
		Bundle b = new Bundle(); // as NewsActivity gives it for a type-2 message
		b.putString("id", "M2");
		b.putString("order", "201800000002");
		b.putString("date", "2018-06-01 10:00:00");
		b.putString("name", "张建国");
		return open(HelpPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpPayActivity.class).putExtra("mBundle", b));
	}

	@Test
	public void d11_answerPayForMe() {
		HelpPayActivity h = helpPay();
		String t = texts(h.getWindow().getDecorView());
		assertTrue(t, t.contains("张建国 请求绑定\nTV 请你代付订单\n舟山淡干虾仁 200g\n￥68.00\nx1\n共1件商品\n合计：￥68.00"));
		// Accepting marks message M2 with status "1" and opens the pay screen for the order.
		click(h.getWindow().getDecorView(), R.id.btn_erquest);
		assertToast("消息已处理");
		assertEquals("1", server.state.find("messages", "id", "M2").getString("status"));
		PayActivity p = (PayActivity) follow();
		assertEquals("合计：￥76.00", text(p, R.id.total_price_tv));
		// answered already: a refusal now is turned down and the screen stays
		HelpPayActivity h2 = helpPay();
		// The message is already answered, so the refusal is turned down. The screen stays open
		// and the status stays "1".
		click(h2.getWindow().getDecorView(), R.id.refuse);
		assertFalse(h2.isFinishing());
		assertEquals("1", server.state.find("messages", "id", "M2").getString("status"));
	}

	@Test
	public void d11_refuse() {
		HelpPayActivity h = helpPay();
		click(h.getWindow().getDecorView(), R.id.refuse);
		assertTrue(h.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(h).getResultCode());
		// Refusing an unanswered message sets status "2" and closes with RESULT_OK.
		assertEquals("2", server.state.find("messages", "id", "M2").getString("status"));
	}

	@Test
	public void d12_renameTvAndFriend() {
		me();
		// Opened without extras, as for a TV bind. That path answers with result code 22, but the
		// friend path answers with RESULT_OK.
		ModifyRemarksActivity m = open(ModifyRemarksActivity.class); // BindedTVActivity gives no extras
		((TextView) m.findViewById(R.id.username)).setText("客厅电视");
		click(m.getWindow().getDecorView(), R.id.send);
		assertEquals(22, shadowOf(m).getResultCode());
		String remark = shadowOf(m).getResultIntent().getBundleExtra("mBundle").getString("remark");
		// what BindedTVActivity sends with it
		assertTrue(post(Constants.UPDATEBINDREMARK, RequestFactory.updateBindRemark(ME, "B1", remark)).getBooleanValue("result"));
		// The remark the screen returns, sent as the bind-rename request, is stored on bind B1.
		assertEquals("客厅电视", server.state.find("binds", "bindId", "B1").getString("bindRemark"));
		Bundle b = new Bundle(); // MailFragment's extras
		b.putBoolean("istrue", true);
		m = open(ModifyRemarksActivity.class, new Intent(RuntimeEnvironment.getApplication(), ModifyRemarksActivity.class).putExtra("mBundle", b));
		((TextView) m.findViewById(R.id.username)).setText("娜娜姐");
		click(m.getWindow().getDecorView(), R.id.send);
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		remark = shadowOf(m).getResultIntent().getBundleExtra("mBundle").getString("remark");
		// With istrue set, the same screen serves friend remarks, and the reply updates friend F1
		// on the server.
		assertTrue(post(Constants.UPDATE_FEIEND_REMARK, RequestFactory.updateFriendRemark("F1", remark)).getBooleanValue("result"));
		assertEquals("娜娜姐", server.state.find("friends", "id", "F1").getString("remark"));
		// another member's bind is not his to rename
		assertFalse(post(Constants.UPDATEBINDREMARK, RequestFactory.updateBindRemark(ME, "B2", "x")).getBooleanValue("result"));
	}

	/** The quantity chosen in SelectTasteActivity: line total with cents, total of the ticked lines, server updated. */
	@Test
	public void cartQuantityChange() {
		HomeActivity a = cart().get();
		// Only the first line is ticked, so the total follows its new quantity.
		click(row(a, R.id.commodity_lv, 0), R.id.choose_cb);
		((AbsListView) a.findViewById(R.id.commodity_lv)).performItemClick(row(a, R.id.commodity_lv, 0), 0, 0);
		// rtl_edit, in the opened panel, starts the quantity picker. The intent's whoAmI tells
		// that picker it was called from the cart.
		click(row(a, R.id.commodity_lv, 0), R.id.rtl_edit);
		Intent taste = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("CartFragment", taste.getStringExtra("whoAmI"));
		Intent result = new Intent().putExtra("quantity", "3").putExtra("chooseItem", 0);
		shadowOf(a).receiveResult(taste, 1, result);
		settle();
		// The line total becomes 3 × 25.80 = 77.40, shown with cents.
		assertTrue(texts(row(a, R.id.commodity_lv, 0)).contains("77.40"));
		assertEquals("合计：￥77.40", text(a, R.id.total_tv));
		click(row(a, R.id.commodity_lv, 1), R.id.choose_cb);
		// Ticking the second line adds 29.90: 77.40 + 29.90 = 107.30. The server's cart line CI1
		// now has quantity 3.
		assertEquals("合计：￥107.30", text(a, R.id.total_tv));
		assertEquals(3, server.state.find("carts", "itemNo", "CI1").getIntValue("quantity"));
	}

	/** The action panel opens and closes on a tap only; an emptied cart shows its list again once filled. */
	@Test
	public void cartPanelAndRefill() {
		ActivityController<HomeActivity> c = cart();
		HomeActivity a = c.get();
		AbsListView l = (AbsListView) a.findViewById(R.id.commodity_lv);
		l.performItemClick(row(a, R.id.commodity_lv, 0), 0, 0);
		// Ticking a box redraws the list. The open panel must survive that redraw and close only
		// on another tap.
		click(row(a, R.id.commodity_lv, 1), R.id.choose_cb); // a redraw
		assertEquals(View.VISIBLE, row(a, R.id.commodity_lv, 0).findViewById(R.id.rtl_remark).getVisibility());
		l.performItemClick(row(a, R.id.commodity_lv, 0), 0, 0);
		assertEquals(View.GONE, row(a, R.id.commodity_lv, 0).findViewById(R.id.rtl_remark).getVisibility());
		// Each pass opens the panel on whatever is now row 0 and deletes it, which empties the
		// cart after two passes.
		for (int k = 0; k < 2; k++) {
			l.performItemClick(row(a, R.id.commodity_lv, 0), 0, 0);
			click(row(a, R.id.commodity_lv, 0), R.id.rtl_modify);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.rtl_cart_tv).getVisibility());
		// Adds to the cart through the app's own request, not through the screen, so the screen is
		// unaware until it reloads.
		assertTrue(post(Constants.ADD_CART, RequestFactory.add_pro("P0071", "2")).getBooleanValue("result"));
		// Cycling the activity back to resumed makes the cart reload. The placeholder then hides
		// and the new line appears.
		c.pause().stop().restart().start().resume();
		settle();
		assertEquals(View.GONE, a.findViewById(R.id.rtl_cart_tv).getVisibility());
		assertTrue(texts(a.findViewById(R.id.commodity_lv)).contains("每日坚果混合装 7袋装\n59.80"));
	}

	/** Another address picked, added or edited: the order carries its name and phone. */
	@Test
	public void confirmChosenAddress() {
		ConfirmDetailsActivity c = checkout(cart().get());
		click(c.getWindow().getDecorView(), R.id.recevice_address);
		// The address picker's intent is taken from the queue so its answer can be delivered
		// against it.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Bundle b = new Bundle(); // as ReceivceActivity answers
		b.putString("fullAddress", "浙江省杭州市西湖区");
		b.putString("addresss", "文三路88号");
		b.putString("name", "李四");
		b.putString("phone", "13911112222");
		b.putString("default", "1");
		b.putString("id", "AD2");
		// Request code 28 with an "mBundle" result stands in for the picker's reply. The submitted
		// order then uses AD2's id, name, phone and the province from fullAddress.
		shadowOf(c).receiveResult(pick, 28, new Intent().putExtra("mBundle", b));
		((TextView) c.findViewById(R.id.id_card)).setText("44010619900101123X");
		click(c.getWindow().getDecorView(), R.id.comfirg);
		JSONObject ad = lastOrder().getJSONObject("address");
		assertEquals("AD2 李四 13911112222 浙江省", ad.getString("addressNo") + " " + ad.getString("realName") + " "
				+ ad.getString("telephone") + " " + ad.getString("province"));
	}

	/** "Buy now" sends promotionNo and id_card: the server reads them; wrong ID, short stock and unfit coupons are refused. */
	@Test
	public void buyNowOrderRules() {
		me();
		// A buy-now of 2 units of P0011 returns a fee total of 59.80, commoType 2 and 496 usable
		// points.
		JSONObject now = post(Constants.GO_PAY, RequestFactory.buy_now("P0011", 2)).getJSONObject("body");
		assertEquals("59.80 2 496", now.getString("feeTotal") + " " + now.getString("commoType") + " " + now.getString("useablePoint"));
		CartBean bean = new CartBean(); // as DetailsActivity builds it from this reply
		bean.setPriceTotal(now.getString("priceTotal"));
		bean.setFeeTotal(now.getString("feeTotal"));
		bean.setDeliveryFee(now.getString("deliveryFee"));
		bean.setPoint(now.getString("point"));
		bean.setUseablePoint(now.getString("useablePoint"));
		bean.setCommoType(now.getString("commoType"));
		JSONObject vo = now.getJSONObject("productVo");
		bean.setProdActivityPrice(vo.getString("activityPrice"));
		bean.setProdNo(vo.getString("prodNo"));
		bean.setProdName(vo.getString("prodName"));
		bean.setProdPic(vo.getString("prodPic"));
		bean.setProdPrice(vo.getString("prodPrice"));
		bean.setQuantity(vo.getString("quantity"));
		List<CartBean> l = new ArrayList<CartBean>();
		l.add(bean);
		Bundle b = new Bundle();
		b.putBoolean("confirm", false);
		b.putSerializable("mList", (Serializable) l);
		ConfirmDetailsActivity c = open(ConfirmDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfirmDetailsActivity.class).putExtra("mBundle", b));
		assertEquals("59.80", text(c, R.id.sum_txt));
		// The order count is saved so each refused submit can be shown to add no order.
		int orders = server.state.list("orders").size();
		((TextView) c.findViewById(R.id.id_card)).setText("12345");
		// A malformed ID card number is refused by the server, and no order is added.
		click(c.getWindow().getDecorView(), R.id.comfirg);
		assertEquals(orders, server.state.list("orders").size());
		server.state.find("coupons", "couponsNo", "CP002").put("minAmount", 50);
		// Stands in for the coupon screen's answer: coupon CP002 worth 30.0, delivered with
		// request code 291.
		Intent coupon = new Intent().putExtra("couponsNo", "CP002").putExtra("faceValue", 30.0);
		click(c.getWindow().getDecorView(), R.id.use_coupon_rl);
		shadowOf(c).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 291, coupon);
		((TextView) c.findViewById(R.id.id_card)).setText("44010619900101123X");
		// Stock 1 is below the 2 ordered, so this submit is refused.
		server.state.variant("P0011").put("stock", 1);
		click(c.getWindow().getDecorView(), R.id.comfirg);
		assertEquals(orders, server.state.list("orders").size());
		server.state.variant("P0011").put("stock", 5);
		// A 200 minimum is above 59.80, so the coupon no longer fits and the order is refused.
		server.state.find("coupons", "couponsNo", "CP002").put("minAmount", 200);
		click(c.getWindow().getDecorView(), R.id.comfirg);
		assertEquals(orders, server.state.list("orders").size());
		// With a 50 minimum met by 59.80, the order goes through.
		server.state.find("coupons", "couponsNo", "CP002").put("minAmount", 50);
		click(c.getWindow().getDecorView(), R.id.comfirg);
		JSONObject o = lastOrder();
		// The order records the ID card and a 30.0 coupon fee. Its fee total is 59.80 − 30.0 =
		// 29.8, and stock drops from 5 to 5 − 2 = 3.
		assertEquals("44010619900101123X 30.0 29.8 3", o.getString("cardId") + " " + o.get("couponsFee") + " " + o.get("feeTotal") + " "
				+ server.state.variant("P0011").getIntValue("stock"));
	}
}
