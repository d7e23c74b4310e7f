/*
 * Exercises the order screens under Robolectric against the seeded test server. Each test checks
 * both the views and the orders stored in `server.state`. Helpers open My Orders on a tab through
 * the `flag_frg` extra and read the list at `R.id.wait`. They page that list by driving its scroll
 * listener, find an order's row by calling `getOrderNo` on adapter items, and judge a button shown
 * only if it and its ancestors are visible. `post()` calls the server over HTTP with a session
 * cookie, to check rules that the screens never put to the test.
 */
package com.dorvalix.tgou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.EvaluateCompleteActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.LocationActivity;
import com.dorvalix.tgou.activity.MyOrderActivity;
import com.dorvalix.tgou.activity.OrderDetailsActivity;
import com.dorvalix.tgou.activity.ReceiptActivity;
import com.dorvalix.tgou.activity.RefundActivity;

/** Orders after checkout (JOBS.md section E), through the order screens against the replacement server. */
public class OrderTest extends AppTestCase {

	/** Logs the main member in and opens the "mine" tab of the home screen. */
	private static Activity mine() {
		// Logs in first, so home's start and the "mine" tab load this member's data.
		login("13800138000", "123456");
		Activity home = open(HomeActivity.class);
		// Drains launches queued while home started, so the caller's `follow()` sees only what its
		// own tap starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		home.findViewById(R.id.rtb_mine).performClick();
		settle();
		return home;
	}

	/** My orders opened on one tab, as the "mine" tab's rows open it (flag_frg 2..5). */
	private static MyOrderActivity orders(int flag) {
		login("13800138000", "123456");
		Bundle b = new Bundle();
		b.putInt("flag_frg", flag);
		// The tab is chosen by the `flag_frg` int inside the intent's extras.
		return open(MyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtras(b));
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.wait);
	}

	/** Order rows shown (the footer left out). */
	private static int rows(Activity a) {
		// The list's last adapter entry is the footer.
		return list(a).getAdapter().getCount() - 1;
	}

	/** Scrolls the list to its footer, which loads the next page. */
	private static void more(Activity a) {
		ListView l = list(a);
		// The listener lives in `AbsListView`'s private `mOnScrollListener` field, hence
		// reflection.
		AbsListView.OnScrollListener s = ReflectionHelpers.getField(l, "mOnScrollListener");
		int n = rows(a);
		// Reports the footer as the last visible row: first n-4, five visible, n+1 in total. With
		// n=5 that is first 1, visible 5, total 6. The idle state that follows starts the next
		// page.
		s.onScroll(l, n - 4, 5, n + 1);
		s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	/** The row of the order with this number, as the list binds it (loading pages until it shows). */
	private static View row(Activity a, String orderNo) {
		return row(a, orderNo, null);
	}

	/** The same, bound into a row view the list reuses. */
	private static View row(Activity a, String orderNo, View reuse) {
		ListView l = list(a);
		// Looks through up to three pages. The `more(a)` in the for-update loads one more page
		// after each page in which the order was missing.
		for (int page = 0; page < 3; page++, more(a)) {
			for (int i = 0; i < rows(a); i++) {
				// The adapter's item type is not referenced here, so `getOrderNo` is called by
				// reflection.
				if (orderNo.equals(ReflectionHelpers.callInstanceMethod(l.getAdapter().getItem(i), "getOrderNo"))) {
					// Passing `reuse` binds the order into an existing row view, as the list does
					// when recycling rows.
					return l.getAdapter().getView(i, reuse, l);
				}
			}
		}
		throw new AssertionError("no row " + orderNo);
	}

	private static boolean shown(View v, int id) {
		// Walks from the view with this id up to, but not including, `v`, and fails on any
		// invisible step. The id must exist inside `v`.
		for (View p = v.findViewById(id); p != v; p = (View) p.getParent()) {
			if (p.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** Opens an order's details by tapping its items, as the list does. */
	private static OrderDetailsActivity details(Activity a, String orderNo) {
		// The row's inner item list opens the details screen when an item is tapped.
		ListView items = (ListView) row(a, orderNo).findViewById(R.id.custom_list);
		items.performItemClick(null, 0, 0);
		return (OrderDetailsActivity) follow();
	}

	/** Posts a request to the server in the session of memberNo (null: no session); null when it answers 401. */
	private static JSONObject post(String path, String memberNo, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		if (memberNo != null) {
			// Puts the session token straight into the server's session map and sends it as the
			// `SID` cookie, so no login request is needed.
			server.state.sessions.put("T" + memberNo, memberNo);
			c.setRequestProperty("Cookie", "SID=T" + memberNo);
		}
		try (OutputStream o = c.getOutputStream()) {
			// Requests carry their payload inside a `body` field.
			o.write(("{\"body\":" + body + "}").getBytes(StandardCharsets.UTF_8));
		}
		if (c.getResponseCode() == 401) {
			return null;
		}
		// Any other error status makes `getInputStream()` throw, which fails the test.
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void e1_myOrderTabs() {
		Activity home = mine();
		home.findViewById(R.id.rlt_all_order).performClick();
		Activity a = follow();
		assertTrue(a instanceof MyOrderActivity);
		// The all-orders tab shows the first page of five.
		assertEquals(5, rows(a));
		int[] tabs = { R.id.rbtn_two, R.id.rbtn_three, R.id.rbtn_four };
		// Row counts expected on the second, third and fourth tabs.
		int[] counts = { 2, 3, 2 };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			settle();
			assertEquals(counts[i], rows(a));
		}
		// opened with no extras at all: the first tab
		assertEquals(5, rows(open(MyOrderActivity.class)));
	}

	@Test
	public void e2_allOrdersPagedWithActions() {
		Activity a = orders(5);
		// The page size is five, so the rows go 5, 10, 11 for eleven orders.
		more(a);
		assertEquals(10, rows(a));
		more(a);
		assertEquals(11, rows(a));
		// status → the buttons its row offers
		String[][] want = { { "201800000001", "付款 取消订单" }, { "201800000003", "" }, { "201800000004", "" },
				{ "201800000005", "确认收货" }, { "201800000006", "申请退货" }, { "201800000007", "评价 删除订单" },
				{ "201800000009", "删除订单" }, { "201800000010", "" }, { "201800000011", "" } };
		int[] buttons = { R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8 };
		for (String[] w : want) {
			View r = row(a, w[0]);
			StringBuilder b = new StringBuilder();
			for (int id : buttons) {
				if (shown(r, id)) {
					b.append(b.length() > 0 ? " " : "").append(text(r, id));
				}
			}
			// The order number is the failure message, naming the row that differs.
			assertEquals(w[0], w[1], b.toString());
		}
		// a completed order shown in a row that held a cancelled one
		assertTrue(shown(row(a, "201800000007", row(a, "201800000009")), R.id.btn_6));
		// The help-pay order shows who it comes from, its status, and a total that includes
		// freight.
		View help = row(a, "201800000002");
		assertEquals("来自：张建国", text(help, R.id.bangbang));
		assertEquals("交易状态：待付款", text(help, R.id.trans_status));
		assertEquals("合计：￥78.00", text(help, R.id.tv_amount));
		assertEquals("（含运费￥10.00）", text(help, R.id.tv_amount2));
	}

	@Test
	public void e3_awaitingEvaluation() {
		Activity a = orders(4);
		assertEquals(2, rows(a));
		String t = texts(list(a));
		// The awaiting-evaluation tab shows two orders with the item count and total.
		assertTrue(t, t.contains("共2件商品") && t.contains("合计：￥119.00"));
	}

	@Test
	public void e4_returnsAndRefunds() {
		mine().findViewById(R.id.tuihuo).performClick();
		Activity a = follow();
		assertTrue(a instanceof RefundActivity);
		ListView l = (ListView) a.findViewById(R.id.list_refund);
		assertEquals(2, l.getAdapter().getCount());
		// The first return row shows its amount.
		assertTrue(texts(l.getAdapter().getView(0, null, l)).contains("239.0元"));
	}

	@Test
	public void e5_orderDetails() {
		OrderDetailsActivity d = details(orders(5), "201800000005");
		// Reads from the decor view, since the fields lie in the window's whole layout.
		View v = d.getWindow().getDecorView();
		assertEquals("交易状态：已发货", text(v, R.id.tradingsuccess));
		assertEquals("收货人:张伟", text(v, R.id.tv_name));
		assertEquals("广东省广州市天河区体育西路101号", text(v, R.id.address));
		assertEquals("确认收货", text(v, R.id.go_pingjia));
		assertEquals(2, ((ListView) v.findViewById(R.id.list_confirm)).getAdapter().getCount());
	}

	@Test
	public void e6_cancel() {
		Activity a = orders(5);
		row(a, "201800000001").findViewById(R.id.btn_2).performClick();
		settle();
		// Cancelling sets status "7", and the rebound row then offers delete.
		assertEquals("7", order("201800000001").getString("orderStatus"));
		View r = row(a, "201800000001");
		assertEquals("交易状态：已取消", text(r, R.id.trans_status));
		assertTrue(shown(r, R.id.btn_8));
	}

	@Test
	public void e7_confirmReceipt() {
		Activity a = orders(5);
		row(a, "201800000005").findViewById(R.id.btn_3).performClick();
		settle();
		// Confirming receipt sets status "5" and shows a toast. The row then offers a return.
		assertEquals("5", order("201800000005").getString("orderStatus"));
		assertEquals("已确认", ShadowToast.getTextOfLatestToast());
		View r = row(a, "201800000005");
		assertEquals("交易状态：已收货", text(r, R.id.trans_status));
		assertTrue(shown(r, R.id.btn_5));
		// from the receipt tab's details screen: confirmed, the screen closes with OK
		order("201800000005").put("orderStatus", "4");
		OrderDetailsActivity d = details(orders(3), "201800000005");
		d.findViewById(R.id.go_pingjia).performClick();
		settle();
		assertEquals("5", order("201800000005").getString("orderStatus"));
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}

	@Test
	public void e8_applyForReturn() {
		Activity a = orders(5);
		row(a, "201800000006").findViewById(R.id.btn_5).performClick();
		settle();
		// Applying for a return sets status "8" and opens the receipt screen.
		assertEquals("8", order("201800000006").getString("orderStatus"));
		assertTrue(follow() instanceof ReceiptActivity);
	}

	@Test
	public void e9_delete() {
		Activity a = orders(5);
		row(a, "201800000009").findViewById(R.id.btn_8).performClick();
		// Deleting asks for confirmation first, and only the positive button deletes.
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("1", order("201800000009").getString("deleteFlag"));
		// Finding order 009 loaded ten rows. Deleting it leaves nine, and the server keeps the
		// order with `deleteFlag` "1".
		assertEquals(9, rows(a));
	}

	@Test
	public void e10_trackShipment() {
		Activity a = orders(3);
		row(a, "201800000005").findViewById(R.id.btn_speed).performClick();
		Activity loc = follow();
		assertTrue(loc instanceof LocationActivity);
		ListView l = (ListView) loc.findViewById(R.id.list_location);
		assertEquals(3, l.getAdapter().getCount());
		// The first tracking row joins carrier, status and courier contact.
		assertEquals("顺丰速运 派送中 联系人 :赵师傅 13687654321", text(l.getAdapter().getView(0, null, l), R.id.title));
	}

	@Test
	public void e11_evaluate() {
		// Points are read before evaluating, so the gain can be measured exactly.
		int before = server.state.points("10000001");
		Activity a = orders(4);
		row(a, "201800000007").findViewById(R.id.btn_pinajia).performClick();
		Activity e = follow();
		((TextView) e.findViewById(R.id.comment_et)).setText("坚果很新鲜");
		((RatingBar) e.findViewById(R.id.answer_a_description_rb)).setRating(4);
		((RatingBar) e.findViewById(R.id.wuliu_service_rb)).setRating(3);
		((RatingBar) e.findViewById(R.id.delivery_speed_rb)).setRating(2);
		// The ratings 4, 3 and 2 become the commodity, service and delivery scores stored with the
		// comment.
		e.findViewById(R.id.release_comment_btn).performClick();
		settle();
		Activity done = follow();
		assertTrue(done instanceof EvaluateCompleteActivity);
		// The evaluation earns 60 points, shown on the completion screen and added to the member's
		// balance.
		assertEquals("获得60个T豆", text(done.getWindow().getDecorView(), R.id.gettdou));
		assertEquals(before + 60, server.state.points("10000001"));
		JSONObject c = server.state.find("comments", "orderNo", "201800000007");
		assertEquals("P0072", c.getString("prodNo"));
		assertEquals("坚果很新鲜", c.getString("commentContent"));
		assertEquals(4, c.getIntValue("commodityScore"));
		assertEquals(3, c.getIntValue("serviceScore"));
		assertEquals(2, c.getIntValue("deliveryScore"));
		// The evaluated order leaves the awaiting-evaluation tab, leaving 1 of 2.
		assertEquals(1, rows(orders(4)));
	}

	@Test
	public void e12_buyAgain() {
		OrderDetailsActivity d = details(orders(5), "201800000007");
		d.findViewById(R.id.buy_agin).performClick();
		// Buy-again on the details screen opens the product screen for the order's product.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("P0072", next.getStringExtra("prodNo"));
	}

	/** A second comment on one order is refused on the form, and earns nothing. */
	@Test
	public void evaluateOnceOnly() {
		Activity a = orders(5);
		// Order 008 already has a comment, since afterwards there must still be exactly one.
		row(a, "201800000008").findViewById(R.id.btn_6).performClick();
		Activity e = follow();
		((TextView) e.findViewById(R.id.comment_et)).setText("再评一次");
		int before = server.state.points("10000001");
		e.findViewById(R.id.release_comment_btn).performClick();
		settle();
		assertEquals("该订单已评价", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.state.points("10000001"));
		assertEquals(1, server.state.all("comments", "orderNo", "201800000008").size());
	}

	/** Moves only from their own state, only on the member's own orders; filters and counts follow. */
	@Test
	public void orderRules() throws Exception {
		// Each action is applied to an order in a state it cannot move from, and each must be
		// refused.
		String[][] refused = { { "cancel", "201800000005" }, { "confirmreceive", "201800000001" },
				{ "applyreturn", "201800000001" }, { "delete", "201800000001" }, { "logistics", "201800000004" } };
		for (String[] r : refused) {
			JSONObject rep = post("/rest/service/order/" + r[0], "10000001", "{\"orderNo\":\"" + r[1] + "\"}");
			assertFalse(r[0], rep.getBooleanValue("result"));
		}
		// The second member cannot cancel the main member's order.
		assertFalse(post("/rest/service/order/cancel", "10000002", "{\"orderNo\":\"201800000001\"}").getBooleanValue("result"));
		// Without a session the server answers 401, so `post()` returns null.
		assertNull(post("/rest/service/order/detail", null, "{\"orderNo\":\"201800000001\"}"));
		// None of the refused calls changed order 001.
		assertEquals("1", order("201800000001").getString("orderStatus"));
		// A delivery score of 0 is refused, with a message mentioning the score.
		assertTrue(post("/rest/service/commodity/comment/member_publish_comment", "10000001",
				"{\"orderNo\":\"201800000006\",\"prodNo\":\"P0081\",\"commentContent\":\"好\",\"commodityScore\":5,\"serviceScore\":5,\"deliveryScore\":0}")
				.getString("message").contains("评分"));
		assertTrue(post("/rest/service/order/delete", "10000001", "{\"orderNo\":\"201800000006\"}").getBooleanValue("result"));
		// After deleting order 006, state 3 has one order and no next page.
		JSONObject page = post("/rest/service/order/pagedorder", "10000001", "{\"basicState\":\"3\",\"pageNo\":1,\"pageSize\":5}").getJSONObject("body");
		assertEquals(1, page.getJSONArray("rows").size());
		assertFalse(page.getBooleanValue("hasNext"));
		String counts = post("/rest/service/order/count", "10000001", "{}").getString("body");
		// The count summary no longer lists state 5.
		assertFalse(counts, counts.contains("\"orderState\":5"));
	}
}
