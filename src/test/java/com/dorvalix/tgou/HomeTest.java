/*
 * Drives the home, category, search, topic, scanner, message and favourites screens under
 * Robolectric against the local test server. Each test edits `server.state` before or between
 * screen loads to steer what the screens fetch. Tests build activities, call `settle()` so pending
 * replies land, then read the views and the intents the application started. The private helpers
 * below open home in a chosen login state, pop and check the next started intent, run a search,
 * find badges and category grids in the view tree, count banner-switcher threads from live stack
 * traces, and hand the scanner a QR camera frame.
 */
package com.dorvalix.tgou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.activity.ActivityCommoListActivity;
import com.dorvalix.tgou.activity.BindActivity;
import com.dorvalix.tgou.activity.ClassifyCommoActivity;
import com.dorvalix.tgou.activity.ConfirmationActivity;
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.HelpPayActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.MipcaActivityCapture;
import com.dorvalix.tgou.activity.MyCollectionsActivity;
import com.dorvalix.tgou.activity.NewsActivity;
import com.dorvalix.tgou.activity.PayActivity;
import com.dorvalix.tgou.activity.QCodeActivity;
import com.dorvalix.tgou.activity.SearchActivity;
import com.dorvalix.tgou.activity.SpecialTitleActivity;
import com.dorvalix.tgou.activity.utils.DateFormatUtils;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.GoPayBean;
import com.dorvalix.tgou.bean.QcodeResult;
import com.dorvalix.tgou.custom.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jauker.widget.BadgeView;

/** Home and browsing, JOBS.md B2–B10, through the real screens against the replacement server. */
public class HomeTest extends AppTestCase {

	/** B2: the cart tab's badge counts the logged-in member's cart lines on the server, each time the screen shows. */
	@Test
	public void b2_cartBadge() {
		// Logging in before the screen is built lets its first show fetch this member's cart.
		login();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		settle();
		// The badge is not the button itself but a `BadgeView` sibling in the button's parent,
		// found by `badge()`.
		BadgeView badge = badge(c.get().findViewById(R.id.cart_bt));
		// Expects the server's seed to hold two cart lines for this member.
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Pausing and stopping before switching members means the following start and resume are
		// what refresh the badge, so the count is shown to be fetched on each show and not only at
		// creation.
		c.pause().stop();
		// The second member has no cart lines, so after resume the badge is hidden (`GONE`) rather
		// than showing a zero.
		login("13900139000", "123456");
		c.start().resume();
		settle();
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** B3: pulling the home feed down reloads it from the server. */
	@Test
	public void b3_pullToRefresh() {
		// Baseline of switcher threads before this screen exists, so threads left by other tests
		// in the same process do not skew the later count.
		int switchers = switchers();
		HomeActivity a = home(false);
		TextView guess = a.findViewById(R.id.buttom_tag_name_tv);
		assertEquals("猜你喜欢", guess.getText().toString());
		// Server data is changed only after the first load, so the screen can show these changes
		// only by reloading. Tag T04 is renamed and loses P0081.
		JSONObject tag = server.state.find("tags", "tagNo", "T04");
		tag.put("tagName", "为你推荐");
		tag.getJSONArray("prodNos").remove("P0081");
		((android.support.v4.view.ViewPager) a.findViewById(R.id.vp_ad)).setCurrentItem(2);
		// The pager was just put on the third banner, and the data now drops that banner. The
		// reload must therefore place a selection beyond the new banner count; the dot checks
		// below show where it lands.
		server.state.data.getJSONObject("home").getJSONArray("banners").remove(2);
		PullToRefreshScrollView ptr = a.findViewById(R.id.pullToRefreshScrollView);
		// The three events all sit at x=100 and go from y=50 to 300 to 500. That is a 450-pixel
		// downward drag on the scroll view, which is enough for the release to start a refresh.
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 500, 0));
		// Refreshing is true straight after the up event, before `settle()` lets the reply arrive;
		// afterwards it must be cleared.
		assertTrue(ptr.isRefreshing());
		settle();
		assertFalse(ptr.isRefreshing());
		assertEquals("为你推荐", guess.getText().toString());
		// Seven cells remain once P0081 has left the tag, and its product name is gone from the
		// grid.
		assertEquals(7, ((AdapterView<?>) a.findViewById(R.id.product_query_results_gv)).getAdapter().getCount());
		assertFalse(texts(a.findViewById(R.id.product_query_results_gv)).contains("新疆纸皮核桃"));
		ViewGroup dots = a.findViewById(R.id.llayout);
		// One dot per remaining banner: two after one of the three was removed.
		assertEquals(2, dots.getChildCount());
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		// the reload's banner switcher replaces the first one
		waitFor(() -> switchers() == switchers + 1);
		assertEquals(switchers + 1, switchers());
	}

	/** B3, B4, B5 (mend): a third promo, no first strip, a sale without products and three categories. */
	@Test
	public void b3_unevenHomeData() {
		// All edits come before the screen opens, so the first load meets four changes: a third
		// promo, a null first strip, a sale with an empty product list, and category 40 removed.
		JSONObject home = server.state.data.getJSONObject("home");
		home.getJSONArray("promos").add(JSON.parseObject("{\"imageUrl\":\"/promo/p3.jpg\",\"hrefType\":1,\"imageHref\":\"P0051\"}"));
		home.getJSONArray("strips").set(0, null);
		server.state.find("activities", "activityNo", "A001").getJSONArray("products").clear();
		server.state.list("categories").remove(server.state.find("categories", "oprtCatNo", "40"));
		HomeActivity a = home(false);
		// The whole collected text is passed as the assertion message, so a failure shows what the
		// scroll content held.
		String s = texts(a.findViewById(R.id.ll_scroll));
		assertTrue(s, s.contains("地方特产") && s.contains("精选推荐") && !s.contains("发现好货"));
		a.findViewById(R.id.one_tag_iv).performClick();
		assertEquals("T02", next(SpecialTitleActivity.class).getStringExtra("imageHref"));
		// This entry belonged to the removed category, so tapping it must start no activity at
		// all.
		a.findViewById(R.id.tv_homefragment_nuts).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		a.findViewById(R.id.tv_homefragment_global).performClick();
		// The categories still present keep routing by their own number, here 10.
		assertEquals("10", next(ClassifyCommoActivity.class).getStringExtra("oprtCatNo"));
	}

	/** B4: the running sale counts down to its end; its button lists the sale's products. */
	@Test
	public void b4_flashSale() {
		HomeActivity a = home(false);
		JSONObject sale = server.state.find("activities", "activityNo", "A001");
		TextView buy = a.findViewById(R.id.purchase_btn);
		// The expected end label is built with the app's own `DateFormatUtils` from the server's
		// `endTime`, so it follows whatever end the seed gives.
		assertEquals(DateFormatUtils.millis2Str(sale.getLongValue("endTime")) + "结束", text(a, R.id.begin_time_tv));
		assertEquals("即时抢购", buy.getText().toString());
		assertTrue(buy.isEnabled());
		assertEquals("坚果零食限时抢购", text(a, R.id.commo_name_tv));
		// Hours 04 and minutes 59 mean the seeded sale ends just under five hours after the load.
		assertEquals("04", text(a, R.id.count_down_hour_tv));
		assertEquals("59", text(a, R.id.count_down_min_tv));
		assertEquals("￥29.90", text(a, R.id.commo_price_tv));
		buy.performClick();
		// `follow()` turns the intent started by the tap into the running list activity.
		Activity list = follow();
		assertTrue(list instanceof ActivityCommoListActivity);
		assertEquals("限时抢购", text(list, R.id.title_tv));
		ListView lv = list.findViewById(R.id.special_title_list_lv);
		// Three sale products. Position 1 is the second of them, which opens P0081.
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(texts(lv).startsWith("每日坚果混合装 7袋装\n￥29.90\n"));
		lv.performItemClick(null, 1, 0);
		assertEquals("P0081", next(DetailsActivity.class).getStringExtra("prodNo"));
	}

	/** B4 (mend): a sale that starts during the countdown opens its button; ended and unpublished sales keep it shut. */
	@Test
	public void b4_saleStates() {
		JSONObject sale = server.state.find("activities", "activityNo", "A001");
		// The begin time is five seconds ahead, so the button starts shut and must open on its own
		// while the countdown runs.
		sale.put("beginTime", System.currentTimeMillis() + 5000);
		HomeActivity a = home(false);
		TextView buy = a.findViewById(R.id.purchase_btn);
		assertEquals("未开始", buy.getText().toString());
		assertFalse(buy.isEnabled());
		// Polls in real time until the countdown passes the begin time, about five seconds.
		waitFor(() -> buy.isEnabled());
		assertEquals("即时抢购", buy.getText().toString());
		assertTrue(a.findViewById(R.id.activity_image_iv).isEnabled());
		// The sale state is read at load, so each changed state is checked on a freshly opened
		// home screen.
		sale.put("endTime", System.currentTimeMillis() - 1000);
		assertEquals("已结束", home(false).<TextView>findViewById(R.id.purchase_btn).getText().toString());
		// `isValid` 0 outweighs the dates: the button shows the invalid label, the time line shows
		// the unpublished text, and the button stays disabled.
		sale.put("isValid", 0);
		HomeActivity b = home(false);
		assertEquals("活动无效", text(b, R.id.purchase_btn));
		assertEquals("活动未发布", text(b, R.id.begin_time_tv));
		assertFalse(b.findViewById(R.id.purchase_btn).isEnabled());
	}

	/** B3, B4 (mend): leaving home stops the sale countdown and the banner switcher. */
	@Test
	public void b4_stoppedAtDestroy() throws Exception {
		// Baseline thread count, as in the refresh test.
		int switchers = switchers();
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		settle();
		TextView sec = c.get().findViewById(R.id.count_down_sec_tv);
		// Setting up the screen starts exactly one switcher.
		assertEquals(switchers + 1, switchers());
		c.pause().stop().destroy();
		settle();
		// The seconds text is recorded after destroy, then left for longer than a second. An
		// unchanged text means the countdown no longer ticks.
		String shown = sec.getText().toString();
		Thread.sleep(1500);
		settle();
		assertEquals(shown, sec.getText().toString());
		// The switcher thread must also end, bringing the count back to the baseline.
		waitFor(() -> switchers() == switchers);
		assertEquals(switchers, switchers());
	}

	/** B5: a category's tabs are its sub-categories; each grid holds that sub-category's products and loads more at its end. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void b5_category() {
		// Commodity C009, with six products in sub-category 3001, gives the biscuit tab more
		// products than one page, so paging can be seen. The tall h2000dp screen lets the whole
		// grid lay out.
		JSONObject c = JSON.parseObject("{id:'9',commoNo:'C009',commoName:'椒盐薄饼',oprtCatNo:'3001',marketPrice:20,salesVolume:100,defaultPic:'pic/c009.jpg',products:[]}");
		for (int i = 1; i <= 6; i++) {
			c.getJSONArray("products").add(JSON.parseObject("{prodNo:'P009" + i + "',prodName:'椒盐薄饼 " + i + "号',prodPrice:9.9,stock:50,prodStatus:0}"));
		}
		server.state.list("commodities").add(c);
		HomeActivity a = home(false);
		// The snack entry on home opens the category screen for that category.
		a.findViewById(R.id.tv_homefragment_snake).performClick();
		Activity cat = follow();
		assertTrue(cat instanceof ClassifyCommoActivity);
		assertEquals(cat.getString(R.string.homefragment_snack), text(cat, R.id.bindtv_tv));
		// One tab per sub-category, in this order.
		assertEquals("饼干糕点\n肉脯卤味\n", texts(cat.findViewById(R.id.tabs)));
		// Grids are picked by a product each one shows, so the order of the pager's children does
		// not matter.
		GridViewWithHeaderAndFooter biscuits = grid(cat, "老北京桃酥"), meat = grid(cat, "靖江猪肉脯");
		// `(?s)` lets `.*` span lines. The meat grid lists its three products in order, then the
		// footer's finished text; the fourth product is absent.
		assertTrue(texts(meat).matches("(?s)靖江猪肉脯 原味 100g\n.*香辣 100g\n.*原味 200g\n.*加载完成\n"));
		assertFalse(texts(meat).contains("香辣 200g"));
		// a first page of 6, then the footer row (2 cells); the end of the grid asks for the next page
		assertEquals(6 + 2, biscuits.getAdapter().getCount());
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(biscuits, "mOnScrollListener"))
				.onScrollStateChanged(biscuits, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Lets the second page's reply land: eight products plus the two footer cells.
		settle();
		assertEquals(8 + 2, biscuits.getAdapter().getCount());
		assertTrue(texts(biscuits).contains("椒盐薄饼 6号"));
		assertTrue(texts(biscuits).contains("加载完成"));
		// Position 0 is the first biscuit product, P0051.
		biscuits.performItemClick(null, 0, 0);
		assertEquals("P0051", next(DetailsActivity.class).getStringExtra("prodNo"));
		// the tab's view made again for the kept fragment (as the pager drops and restores it): page 1 in the new grid
		android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) cat).getSupportFragmentManager();
		// `android:switcher:<pager id>:<position>` is the tag the support `FragmentPagerAdapter`
		// gives its page fragments, so this is the first tab's fragment.
		android.support.v4.app.Fragment tab = fm.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// Detaching and then attaching drops and rebuilds the fragment's view while keeping the
		// instance, as the pager does off-screen.
		fm.beginTransaction().detach(tab).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(tab).commit();
		fm.executePendingTransactions();
		settle();
		// The rebuilt grid starts again from page 1 (6 + 2), not from the eight products loaded
		// before.
		assertEquals(6 + 2, grid(cat, "老北京桃酥").getAdapter().getCount());
		// No loading dialog may be left showing after the rebuilt view's load.
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/** B6: a keyword's results by sales, the keyword kept in the history and searched again from it. */
	@Test
	public void b6_search() {
		HomeActivity a = home(false);
		// Tapping the search box launches the search screen. `start()` builds it from that very
		// intent.
		a.findViewById(R.id.et_search).performClick();
		ActivityController<SearchActivity> c = start(SearchActivity.class);
		search(c.get(), "野生");
		ListView lv = c.get().findViewById(R.id.lv_commodity_list);
		// The history panel hides once results are shown.
		assertEquals(View.GONE, c.get().findViewById(R.id.ll_search_history).getVisibility());
		// Results are ordered by sales, highest first: 742 before 415. The footer ends the list.
		assertTrue(texts(lv).matches("(?s)东北野生榛蘑\n月销量742件\n.*舟山淡干虾仁\n月销量415件\n.*加载完成\n"));
		lv.performItemClick(null, 1, 0);
		assertEquals("P0041", next(DetailsActivity.class).getStringExtra("prodNo"));
		// The search screen is destroyed before reopening, and the new screen must list the
		// keyword in its history.
		c.pause().stop().destroy();
		a.findViewById(R.id.et_search).performClick();
		SearchActivity s = start(SearchActivity.class).get();
		ListView history = s.findViewById(R.id.lv_search_history_list);
		// The keyword appears once.
		assertEquals("野生\n", texts(history));
		history.performItemClick(null, 0, 0);
		settle();
		assertEquals("野生", text(s, R.id.et_search));
		// Minus one for the footer: the same two results come back when searching from the
		// history.
		assertEquals(2, ((ListView) s.findViewById(R.id.lv_commodity_list)).getAdapter().getCount() - 1);
	}

	/** B6 (mend): an empty keyword is refused and not kept; a keyword without results clears the previous products. */
	@Test
	public void b6_emptyKeywordAndNoResult() {
		// Built directly, without going through home, since only the search screen's own handling
		// is checked.
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity s = c.get();
		// An empty keyword leaves the history panel showing and the result list hidden.
		search(s, "");
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_search_history).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.lv_commodity_list).getVisibility());
		search(s, "坚果");
		ListView lv = s.findViewById(R.id.lv_commodity_list);
		assertTrue(texts(lv).contains("每日坚果混合装"));
		search(s, "榴莲");
		assertEquals(View.VISIBLE, s.findViewById(R.id.tv_no_result_msg).getVisibility());
		// A count of 1 is the footer alone, so the earlier results were cleared.
		assertEquals(1, lv.getAdapter().getCount());
		assertFalse(texts(lv).contains("每日坚果混合装"));
		c.pause().stop().destroy();
		// History is stored in the `historySearch` preferences under `historyList`, newest first,
		// each keyword followed by `;`. The refused empty keyword is not in it.
		assertEquals("榴莲;坚果;", s.getSharedPreferences("historySearch", 0).getString("historyList", null));
	}

	/** B7: a topic picture opens the topic: its name, header picture and products by sales. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void b7_topic() {
		HomeActivity a = home(false);
		a.findViewById(R.id.one_tag_iv).performClick();
		Activity t = follow();
		assertTrue(t instanceof SpecialTitleActivity);
		assertEquals("地方特产专场", text(t, R.id.title_tv));
		ListView lv = t.findViewById(R.id.special_title_list_lv);
		// Adapter position 0 is the header picture. Its drawable arrives asynchronously, hence the
		// poll.
		ImageView header = (ImageView) lv.getAdapter().getView(0, null, lv);
		waitFor(() -> header.getDrawable() != null);
		assertTrue(header.getDrawable() != null);
		// One header, four products and one footer.
		assertEquals(1 + 4 + 1, lv.getAdapter().getCount());
		assertTrue(texts(lv).matches("(?s)老北京桃酥\n.*靖江猪肉脯\n.*东北野生榛蘑\n.*舟山淡干虾仁\n.*"));
		// Position 2 is the second product after the header, P0061.
		lv.performItemClick(null, 2, 0);
		assertEquals("P0061", next(DetailsActivity.class).getStringExtra("prodNo"));
	}

	/** B7: a product with no picture, bound to a row that showed another product's picture, shows none. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void b7_productWithNoPicture() {
		// P0061's commodity loses its picture field, so its row has no image to load.
		server.state.commodityOf("P0061").remove("defaultPic");
		HomeActivity a = home(false);
		a.findViewById(R.id.one_tag_iv).performClick();
		ListView lv = follow().findViewById(R.id.special_title_list_lv);
		// Position 1 is bound first and its picture is allowed to load. The same row view is then
		// reused for P0061, which must clear the old drawable rather than keep it.
		View row = lv.getAdapter().getView(1, null, lv);
		ImageView pic = row.findViewById(R.id.commodity_pic);
		waitFor(() -> pic.getDrawable() != null);
		lv.getAdapter().getView(2, row, lv);
		assertNull(pic.getDrawable());
	}

	/** B8: scanning from home: a member card, an order code (the order from the server) and other text. */
	@Test
	public void b8_scan() throws Exception {
		HomeActivity a = home(true);
		// Type 1 is a member card: it opens the card screen with a `QcodeResult` carrying the
		// fields from the query.
		scan(a, "http://tgou.example/card?type=1&nickName=nana&realName=lina&loginName=13900139000&memberNo=10000002");
		QcodeResult card = (QcodeResult) next(QCodeActivity.class).getBundleExtra("bundle").getSerializable("result");
		assertEquals("10000002", card.getMemberNo());
		assertEquals("nana", card.getNickName());
		// Type 3 is an order: the payment screen gets a `GoPayBean` filled from the server's
		// order, with 78.0 as its total.
		scan(a, "http://tgou.example/pay?type=3&order=201800000002");
		GoPayBean order = (GoPayBean) next(PayActivity.class).getBundleExtra("bundle").getSerializable("mList");
		assertEquals("201800000002", order.getOrderNo());
		assertEquals(78.0, order.getFeeTotal(), 0.001);
		// Text that is neither a card nor an order is opened as a link with `ACTION_VIEW`.
		scan(a, "http://www.example.com/promo");
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/promo", web.getDataString());
		// ordinary links with a query or with the word type, and a card with an empty field
		for (String link : new String[] { "http://www.example.com/list?page=2&sort=new", "http://www.example.com/prototype" }) {
			// A query string or the letters "type" inside the path alone must not make a link
			// count as a card or order.
			scan(a, link);
			assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		}
		// An empty `nickName` parameter must not stop the card from parsing.
		scan(a, "http://tgou.example/card?type=1&nickName=&memberNo=10000002");
		assertEquals("10000002", ((QcodeResult) next(QCodeActivity.class).getBundleExtra("bundle").getSerializable("result")).getMemberNo());
	}

	/** B8 (mend): after a scan started from the contacts tab, a scan from home goes to home's handler. */
	@Test
	public void b8_scanAfterContactsScan() throws Exception {
		HomeActivity a = home(true);
		// The contacts tab's add button opens a popup. Its scan entry starts the scanner, which is
		// then closed without scanning.
		a.findViewById(R.id.rtb_addf).performClick();
		settle();
		a.findViewById(R.id.add_boy).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.zxing_mail).performClick();
		follow().finish();
		// Back on the home tab, the scan result must reach home's handler, not the contacts one
		// started before.
		a.findViewById(R.id.rtb_index).performClick();
		settle();
		scan(a, "http://tgou.example/card?type=0&nickName=tv&loginName=TV20000001&memberNo=20000001");
		QcodeResult card = (QcodeResult) next(QCodeActivity.class).getBundleExtra("bundle").getSerializable("result");
		assertEquals("20000001", card.getMemberNo());
	}

	/** B9: the message badge, the list, and each message type opening its screen; a handled message leaves the list. */
	@Test
	public void b9_messages() {
		HomeActivity a = home(true);
		// Three messages are waiting, shown on the message badge.
		assertEquals("3", badge(a.findViewById(R.id.rtl_msg)).getText().toString());
		a.findViewById(R.id.rtl_new).performClick();
		Activity news = follow();
		assertTrue(news instanceof NewsActivity);
		ListView lv = news.findViewById(R.id.new_list);
		// Each row shows the message type's title, the day from `day()`, and the message text.
		assertEquals("绑定消息\n" + day("M1") + "\n王秀英 请求与你绑定\n代付消息\n" + day("M2") + "\nTV 请你代付订单\n好友消息\n"
				+ day("M3") + "\n王芳 请求添加你为好友\n", texts(lv));
		// The screen each message type opens, in list order: bind, help pay, friend.
		Class<?>[] screens = { BindActivity.class, HelpPayActivity.class, ConfirmationActivity.class };
		List<Intent> opened = new ArrayList<Intent>();
		// The intents are kept so one can be answered below as a finished result.
		for (int i = 0; i < 3; i++) {
			lv.performItemClick(null, i, 0);
			Intent in = next(screens[i]);
			Bundle b = in.getBundleExtra("mBundle");
			assertEquals("M" + (i + 1), b.getString("id"));
			assertEquals(day("M" + (i + 1)), b.getString("date"));
			opened.add(in);
		}
		// The help-pay message passes on the order number and the paying member's name.
		assertEquals("201800000002", opened.get(1).getBundleExtra("mBundle").getString("order"));
		assertEquals("张建国", opened.get(1).getBundleExtra("mBundle").getString("name"));
		// Returning `RESULT_OK` for the friend message's screen makes the list drop that message,
		// leaving two.
		shadowOf(news).receiveResult(opened.get(2), Activity.RESULT_OK, new Intent());
		settle();
		assertEquals(2, lv.getAdapter().getCount());
		// the message list fragment, its view made again, shows each message once
		com.dorvalix.tgou.fragment.NewsFragment nf = new com.dorvalix.tgou.fragment.NewsFragment();
		// A plain host activity with the framework `FragmentManager`; `commitNow()` runs each
		// transaction at once.
		android.app.FragmentManager nfm = Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager();
		nfm.beginTransaction().add(android.R.id.content, nf).commitNow();
		settle();
		// Detaching and attaching rebuilds the fragment's view. The count must stay at 3, so rows
		// are not added a second time.
		nfm.beginTransaction().detach(nf).commitNow();
		nfm.beginTransaction().attach(nf).commitNow();
		settle();
		assertEquals(3, ((ListView) nf.getView().findViewById(R.id.new_list)).getAdapter().getCount());
		assertFalse(texts(lv).contains("王芳"));
	}

	/** B10: the member's favourites from the mine tab, newest first, ten a page, the next page at the list's end. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void b10_favourites() {
		// Ten more favourites for the main member, added after the seeded ones, make twelve.
		String[] more = { "P0011", "P0012", "P0021", "P0022", "P0031", "P0032", "P0041", "P0051", "P0052", "P0081" };
		for (String no : more) {
			server.state.list("collections").add(JSON.parseObject("{memberNo:'10000001',commodityId:'0',prodNo:'" + no + "'}"));
		}
		HomeActivity a = home(true);
		a.findViewById(R.id.rtb_mine).performClick();
		settle();
		a.findViewById(R.id.rlt_mycollections).performClick();
		Activity m = follow();
		assertTrue(m instanceof MyCollectionsActivity);
		ListView lv = m.findViewById(R.id.my_collections_list_lv);
		// The first page holds ten rows plus the footer.
		assertEquals(10 + 1, lv.getAdapter().getCount());
		// Newest first: P0081 was added last, so its product heads the list.
		assertTrue(texts(lv).startsWith("新疆纸皮核桃\n￥25.90\n老北京桃酥\n"));
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(lv, "mOnScrollListener"))
				.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The idle scroll at the list's end loads the last two favourites, twelve plus the footer.
		settle();
		assertEquals(12 + 1, lv.getAdapter().getCount());
		assertTrue(texts(lv).endsWith("每日坚果混合装\n￥29.90\n靖江猪肉脯\n￥25.80\n加载完成\n"));
		// Position 11 is the last and oldest favourite, P0061.
		lv.performItemClick(null, 11, 0);
		assertEquals("P0061", next(DetailsActivity.class).getStringExtra("prodNo"));
	}

	/** B10 (mend): without favourites the empty panel shows; once the member collects one, the list comes back. */
	@Test
	public void b10_emptyThenCollected() {
		// The second member has no favourites in the seed.
		login("13900139000", "123456");
		ActivityController<MyCollectionsActivity> c = Robolectric.buildActivity(MyCollectionsActivity.class).setup();
		settle();
		assertEquals(View.GONE, c.get().findViewById(R.id.my_collections_list_lv).getVisibility());
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.rtl_no_collection_tv).getVisibility());
		c.get().findViewById(R.id.btn_none).performClick();
		// The empty panel's button goes to home with `FragNo` 1 in the `bundle2` extra.
		assertEquals(1, next(HomeActivity.class).getBundleExtra("bundle2").getInt("FragNo"));
		server.state.list("collections").add(JSON.parseObject("{memberNo:'10000002',commodityId:'3',prodNo:'P0031'}"));
		// Pausing and resuming makes the screen query again and pick up the new favourite.
		c.pause().resume();
		settle();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.my_collections_list_lv).getVisibility());
		assertEquals(View.GONE, c.get().findViewById(R.id.rtl_no_collection_tv).getVisibility());
		assertTrue(texts(c.get().findViewById(R.id.my_collections_list_lv)).startsWith("东北野生榛蘑\n"));
	}

	private static void login() {
		login("13800138000", "123456");
	}

	/** The main screen on its home tab, with or without the main member logged in. */
	private static HomeActivity home(boolean loggedIn) {
		// Resetting the login flag keeps a previous test's login from leaking in.
		MyApplication.isLogin = false;
		if (loggedIn) {
			login();
		}
		// Clears queued launches so `next()` only sees what this home screen starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return open(HomeActivity.class);
	}

	/** The next activity the app started, checked to be of this type. */
	private static Intent next(Class<?> type) {
		// Pops the oldest started intent; the class-name comparison fails the test if a different
		// screen was launched.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> type) {
		// The activity is built from the intent the app itself launched, so it receives the app's
		// own extras.
		ActivityController<T> c = Robolectric.buildActivity(type, next(type)).setup();
		settle();
		return c;
	}

	/** A message's day as the list shows it. */
	private static String day(String id) {
		// Formats the message's `createTime` in the same pattern as the list. This uses the JVM's
		// default time zone, as the app's formatting would.
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(server.state.find("messages", "id", id).getLongValue("createTime")));
	}

	private static void search(SearchActivity s, String word) {
		((TextView) s.findViewById(R.id.et_search)).setText(word);
		// Clicking search after setting the text, then `settle()`, lets the search reply land
		// before the caller reads the list.
		s.findViewById(R.id.search_btn).performClick();
		settle();
	}

	/**
	 * Returns the first `BadgeView` among the target's siblings, or null when the parent holds
	 * none.
	 */
	private static BadgeView badge(View target) {
		ViewGroup p = (ViewGroup) target.getParent();
		for (int i = 0; i < p.getChildCount(); i++) {
			if (p.getChildAt(i) instanceof BadgeView) {
				return (BadgeView) p.getChildAt(i);
			}
		}
		return null;
	}

	/** The home banner switchers running in this process. */
	private static int switchers() {
		int n = 0;
		// Takes a snapshot of every live thread. A thread counts once (`break`) if any of its
		// frames belongs to `HomeFragment$SwitchPictureThread`.
		for (StackTraceElement[] t : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : t) {
				if (e.getClassName().endsWith("HomeFragment$SwitchPictureThread")) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/** The category page whose grid shows this text. */
	private static GridViewWithHeaderAndFooter grid(Activity a, String shows) {
		// Searches each pager child for its grid. Only pages the pager currently holds as children
		// can be found.
		ViewGroup pager = a.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View g = pager.getChildAt(i).findViewById(R.id.classify_grid_view);
			if (texts(g).contains(shows)) {
				return (GridViewWithHeaderAndFooter) g;
			}
		}
		// `shows` is non-null here, so this fails with the message. The return is reached only if
		// `shows` was null and nothing matched.
		assertNull("no grid shows " + shows, shows);
		return null;
	}

	/** Taps scan on home and hands the scanner a camera frame (NV21) of a QR code holding text. */
	private static void scan(HomeActivity a, String text) throws Exception {
		// The scan entry on home opens the capture screen. `decode()` is then given a 240×240 NV21
		// frame and must report success and finish the capture screen.
		a.findViewById(R.id.drawer_rtl).performClick();
		MipcaActivityCapture capture = (MipcaActivityCapture) follow();
		assertTrue(capture.decode(qrFrame(text, 240), 240, 240));
		assertTrue(capture.isFinishing());
		settle();
	}
}
