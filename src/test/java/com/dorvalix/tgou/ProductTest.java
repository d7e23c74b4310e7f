/*
 * Drives the product page and the screens it opens under Robolectric, and checks both the views
 * and the rows that server.state holds. Each test opens DetailsActivity through details() with a
 * product number. It then taps through the screens with the helpers inherited from AppTestCase and
 * reads back tables such as carts, collections and comments. Most tests log in first, because
 * collecting, adding to the cart and buying all need a member. stockAndLogin clears
 * MyApplication.isLogin instead, to check the logged-out path. cartQuantity, choose and drag are
 * small helpers: they sum cart rows, pick a labelled option and fake a vertical drag.
 */
package com.dorvalix.tgou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.activity.CommoCommentsActivity;
import com.dorvalix.tgou.activity.ConfirmDetailsActivity;
import com.dorvalix.tgou.activity.DetailsActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.ImageTextDetailsActivity;
import com.dorvalix.tgou.activity.LoginActivity;
import com.dorvalix.tgou.activity.SelectTasteActivity;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.bean.CartBean;

/** Area C: the product page and the screens it leads to (jobs C1-C10), against the replacement server. */
public class ProductTest extends AppTestCase {

	static DetailsActivity details(String prodNo) {
		// The launch intent carries only the product number, under the prodNo key that the product
		// screen reads.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
		i.putExtra("prodNo", prodNo);
		return open(DetailsActivity.class, i);
	}

	/** Picks the option with this label on the variant screen. */
	static void choose(SelectTasteActivity s, int group, String label) {
		// The group id must name a RadioGroup whose children are all RadioButtons, or the casts
		// throw.
		RadioGroup g = (RadioGroup) s.findViewById(group);
		// The loop does not stop at the first match, so every button with that label is clicked.
		// If no label matches, nothing is clicked and the caller's later assertions are what catch
		// it.
		for (int i = 0; i < g.getChildCount(); i++) {
			if (((RadioButton) g.getChildAt(i)).getText().toString().equals(label)) {
				((RadioButton) g.getChildAt(i)).performClick();
			}
		}
		settle();
	}

	static int cartQuantity(String prodNo) {
		// Sums the quantity over every cart row of member 10000001 for this product, so one row of
		// 2 and two rows of 1 both give 2. A product with no rows gives 0, the sum of an empty
		// stream; c3 checks the row count on its own.
		List<JSONObject> l = server.state.all("carts", "memberNo", "10000001");
		return l.stream().filter(c -> c.getString("prodNo").equals(prodNo)).mapToInt(c -> c.getIntValue("quantity")).sum();
	}

	static void drag(View v, float fromY, float toY) {
		// Every event shares the down time t. The ten moves come 10 ms apart, and each covers a
		// tenth of the distance: from 100 to 600 they land at 150, 200 and so on up to 600. The up
		// event at t+200 ends at toY, and x stays at 50 throughout.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
		settle();
	}

	@Test
	public void c1_productPage() {
		DetailsActivity a = details("P0061");
		// The expected name, prices, sales volume, three banner pages and three llayout children
		// all come from the seeded product P0061.
		assertEquals("靖江猪肉脯", text(a, R.id.commo_name_tv));
		assertEquals("￥25.80", text(a, R.id.product_price_tv));
		assertEquals("￥35.00", text(a, R.id.old_price_tv));
		assertEquals("720", text(a, R.id.volume_tv));
		assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_ad)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.llayout)).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.activity_btn).getVisibility());
		// Two comments of the commodity (5 and 4 stars); the newest one is shown.
		assertEquals("4.5", text(a, R.id.prod_avg_score_tv));
		assertEquals("评价（2）", text(a, R.id.prod_total_times_tv));
		assertEquals("肉脯很香，不太甜，孩子很喜欢。", text(a, R.id.comment_content_tv));
		// Similar: the other snack of the same top category, at its flash-sale price.
		String like = texts(a.findViewById(R.id.guess_you));
		assertTrue(like, like.contains("老北京桃酥 原味") && like.contains("￥15.90"));
		// A variant in the running flash sale shows the sale price and the sale's name.
		DetailsActivity b = details("P0071");
		assertEquals("￥29.90", text(b, R.id.product_price_tv));
		assertEquals("限时抢购", text(b, R.id.activity_btn));
	}

	@Test
	public void c2_collect() {
		login("13800138000", "123456");
		DetailsActivity a = details("P0011");
		assertEquals("收藏", text(a, R.id.collect_btn));
		click(a, R.id.collect_btn);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The collection row is keyed by commodityId 1, which P0011 and P0012 share. That is why
		// the P0012 page already offers to cancel the collection.
		assertNotNull(server.state.find("collections", "commodityId", "1"));
		assertEquals("取消收藏", text(details("P0012"), R.id.collect_btn));
		click(a, R.id.collect_btn);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertNull(server.state.find("collections", "commodityId", "1"));
		assertEquals("收藏", text(a, R.id.collect_btn));
	}

	@Test
	public void c3_addToCart() {
		login("13800138000", "123456");
		DetailsActivity a = details("P0031");
		click(a, R.id.cart_btn);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The first add from the product page creates a cart line of quantity 1.
		assertEquals(1, cartQuantity("P0031"));
		click(a, R.id.image_details_iv);
		Activity it = follow();
		assertTrue(it instanceof ImageTextDetailsActivity);
		click(it, R.id.cart_btn);
		// The add from the image-and-text screen raises the same line to 2 rather than adding a
		// second line, as the next check confirms.
		assertEquals(2, cartQuantity("P0031"));
		assertEquals(1, server.state.all("carts", "prodNo", "P0031").size());
		// A refused add is not reported as added.
		server.state.variant("P0031").put("stock", 2);
		click(it, R.id.cart_btn);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void c4_buyNow() {
		login("13800138000", "123456");
		click(details("P0031"), R.id.buy_btn);
		Activity c = follow();
		assertTrue(c instanceof ConfirmDetailsActivity);
		// The order screen receives the bought lines as a Serializable list inside the mBundle
		// extra; the cast to List<CartBean> is unchecked.
		List<CartBean> l = (List<CartBean>) c.getIntent().getBundleExtra("mBundle").getSerializable("mList");
		assertEquals("P0031", l.get(0).getProdNo());
		assertEquals("1", l.get(0).getQuantity());
		// One unit at 55.00 gives a line total and page sum of 55.00.
		assertEquals("55.00", l.get(0).getFeeTotal());
		assertEquals("55.00", text(c, R.id.sum_txt));
		// rtl_kuajin is the ID-card row, which stays hidden for this ordinary product.
		assertEquals(View.GONE, c.findViewById(R.id.rtl_kuajin).getVisibility());
		// Cross-border goods ask for the ID card, from the image-and-text screen too.
		DetailsActivity a = details("P0011");
		click(a, R.id.image_details_iv);
		Activity it = follow();
		click(it, R.id.buy_btn);
		Activity c2 = follow();
		assertEquals(View.VISIBLE, c2.findViewById(R.id.rtl_kuajin).getVisibility());
	}

	@Test
	public void c5_chooseVariantAndQuantity() {
		login("13800138000", "123456");
		DetailsActivity a = details("P0061");
		click(a, R.id.select_taste);
		SelectTasteActivity s = (SelectTasteActivity) follow();
		assertEquals("口味", text(s, R.id.attribute_name0));
		assertEquals("规格", text(s, R.id.attribute_name1));
		assertEquals("1", text(s, R.id.number_txt));
		// 0xFF000000 is opaque black in ARGB form; this is the first option's text colour before
		// anything is chosen.
		assertEquals(0xFF000000, ((TextView) ((ViewGroup) s.findViewById(R.id.radio_group_0)).getChildAt(0)).getCurrentTextColor());
		choose(s, R.id.radio_group_0, "原味");
		choose(s, R.id.radio_group_1, "200g");
		// Once both options are chosen, the screen resolves to variant P0063 (the one later added
		// to the cart), with stock 40 at 48.80.
		assertEquals("库存40件", text(s, R.id.prod_quantity_tv));
		assertEquals("￥48.80", text(s, R.id.price_tv));
		// The count starts at 1, so three adds and one reduce give 1 + 3 - 1 = 3.
		click(s, R.id.add_btn);
		click(s, R.id.add_btn);
		click(s, R.id.add_btn);
		click(s, R.id.reduce_btn);
		assertEquals("3", text(s, R.id.number_txt));
		click(s, R.id.comfirm_btn);
		assertTrue(s.isFinishing());
		// back() hands the variant screen's result to the product page, which then shows the
		// chosen variant's price.
		back(a, s);
		assertEquals("￥48.80", text(a, R.id.product_price_tv));
		click(a, R.id.cart_btn);
		assertEquals(3, cartQuantity("P0063"));
		// The chosen quantity comes back to the variant screen.
		click(a, R.id.select_taste);
		assertEquals("3", text(follow(), R.id.number_txt));
		// An option number that begins another one (8010, 80101) picks its own variant.
		JSONObject c8 = server.state.find("commodities", "commoNo", "C008");
		// Seeded commodity C008 is rewritten so that its second option number, 8010, is a prefix
		// of another option number. The second product's spec string becomes #8010. Choosing 1000g
		// must then resolve to exactly that product and show 59.00.
		c8.getJSONArray("propVos").getJSONObject(0).getJSONArray("propValues").getJSONObject(1).put("optionNo", "8010");
		c8.getJSONArray("products").getJSONObject(1).put("specPropValueString", "#8010");
		click(details("P0081"), R.id.select_taste);
		SelectTasteActivity s8 = (SelectTasteActivity) follow();
		choose(s8, R.id.radio_group_0, "1000g");
		assertEquals("￥59.00", text(s8, R.id.price_tv));
	}

	@Test
	public void c6_cartLineQuantity() {
		login("13800138000", "123456");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
		android.os.Bundle b = new android.os.Bundle();
		// FragNo 4 inside the bundle2 extra selects the home tab that holds commodity_lv, the list
		// read below.
		b.putInt("FragNo", 4);
		i.putExtra("bundle2", b);
		HomeActivity h = open(HomeActivity.class, i);
		ListView lv = (ListView) h.findViewById(R.id.commodity_lv);
		shadowOf(lv).performItemClick(0);
		settle();
		View row = lv.getChildAt(0);
		assertTrue(texts(row), texts(row).contains("x2"));
		// rtl_edit in the row opens the variant screen, prefilled with the line's quantity of 2
		// and a stock of 100.
		row.findViewById(R.id.rtl_edit).performClick();
		settle();
		SelectTasteActivity s = (SelectTasteActivity) follow();
		assertEquals("2", text(s, R.id.number_txt));
		assertEquals("库存100件", text(s, R.id.prod_quantity_tv));
		// One add takes the quantity from 2 to 3, and confirming writes it back to the cart line.
		click(s, R.id.add_btn);
		click(s, R.id.comfirm_btn);
		back(h, s);
		assertTrue(texts(lv.getChildAt(0)), texts(lv.getChildAt(0)).contains("x3"));
	}

	@Test
	public void c7_allComments() {
		// Adds six copies of comment CM2 with new ids, texts and dates a day apart. Scores
		// alternate: 5 for odd n and 2 for even n. With the product's two own comments that makes
		// 8.
		for (int n = 1; n <= 6; n++) {
			JSONObject c = (JSONObject) server.state.find("comments", "id", "CM2").clone();
			c.put("id", "X" + n);
			c.put("commentContent", "第" + n + "条评价");
			c.put("commodityScore", n % 2 == 0 ? 2 : 5);
			c.put("createTime", "2020-01-0" + n + " 10:00:00");
			server.state.list("comments").add(c);
		}
		DetailsActivity a = details("P0062");
		assertEquals("评价（8）", text(a, R.id.prod_total_times_tv));
		click(a, R.id.see_comment_rl);
		CommoCommentsActivity c = (CommoCommentsActivity) follow();
		assertEquals("8", text(c, R.id.prod_total_times_tv));
		ListView lv = (ListView) c.findViewById(R.id.comment_list_lv);
		// The adapter count includes one footer row, so subtracting 1 gives the first page's 5
		// comments.
		assertEquals(5, lv.getAdapter().getCount() - 1);
		// Reaching the footer loads page 2 below page 1.
		lv.setSelection(lv.getCount() - 1);
		settle();
		// mOnScrollListener is the list's private listener, read by reflection. With the footer
		// selected, it is told directly that scrolling went idle, and the second page appends the
		// remaining 3 comments: 5 + 3 = 8.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
		assertEquals(8, lv.getAdapter().getCount() - 1);
		lv.setSelection(0);
		settle();
		assertTrue(texts(lv).contains("肉脯很香"));
		// Pulling down reloads page 1 alone.
		drag(lv, 100, 600);
		assertEquals(5, lv.getAdapter().getCount() - 1);
		// A product that is gone: the failure reply leaves the screen open and empty.
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), CommoCommentsActivity.class).putExtra("prodNo", "P9999");
		// P9999 is not in the data, so the failed reply never gives the list an adapter.
		assertNull(((ListView) open(CommoCommentsActivity.class, gone).findViewById(R.id.comment_list_lv)).getAdapter());
	}

	@Test
	public void c8_imageTextTabs() {
		click(details("P0011"), R.id.image_details_iv);
		ImageTextDetailsActivity it = (ImageTextDetailsActivity) follow();
		ViewGroup pics = (ViewGroup) it.findViewById(R.id.image_text_ll);
		assertEquals(2, pics.getChildCount());
		// each picture is sized on its own, after its own ratio
		assertTrue(pics.getChildAt(0).getLayoutParams() != pics.getChildAt(1).getLayoutParams());
		click(it, R.id.rbtn_three);
		assertEquals(1, ((ViewGroup) it.findViewById(R.id.image_text_ll)).getChildCount());
		assertEquals("包装售后", text(it, R.id.rbtn_three));
		click(it, R.id.rbtn_four);
		assertEquals("规格参数", text(it, R.id.rbtn_four));
		assertEquals(1, ((ViewGroup) it.findViewById(R.id.image_text_ll)).getChildCount());
	}

	@Test
	public void c9_share() {
		DetailsActivity a = details("P0061");
		click(a, R.id.share);
		// lastShown is a static field on OnekeyShare that holds the last instance shown, which
		// lets the test read what the share would send.
		OnekeyShare s = OnekeyShare.lastShown;
		assertEquals("靖江猪肉脯", s.title);
		assertEquals(a.getString(R.string.share_text), s.text);
		// The image must be the product's first picture, served by the local test server.
		assertTrue(s.imageUrl, s.imageUrl.endsWith("/imgService/pic/c006_1.jpg") && s.imageUrl.contains("127.0.0.1"));
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.dorvalix.tgou", s.url);
		// The share reports success at once, so its toast is already the latest.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void c10_similarProduct() {
		DetailsActivity a = details("P0011");
		GridView g = (GridView) a.findViewById(R.id.commoditys_by_condition_like_gv);
		// The first item of the similar-products grid must open its own product page for P0021.
		shadowOf(g).performItemClick(0);
		Activity b = follow();
		assertEquals("P0021", b.getIntent().getStringExtra("prodNo"));
		assertEquals("法国波尔多红葡萄酒", text(b, R.id.commo_name_tv));
	}

	/** Sold-out variants cannot be bought; the cart refuses more than the stock; logged out goes to login. */
	@Test
	public void stockAndLogin() {
		// Clearing the flag directly logs the app out without any server request.
		MyApplication.isLogin = false;
		DetailsActivity a = details("P0082");
		// The sold-out variant P0082 warns as soon as the page opens and disables both buying
		// buttons.
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertFalse(a.findViewById(R.id.buy_btn).isEnabled());
		assertFalse(a.findViewById(R.id.cart_btn).isEnabled());
		DetailsActivity b = details("P0063");
		// Collecting while logged out leads to the login screen instead of the server.
		click(b, R.id.collect_btn);
		assertTrue(follow() instanceof LoginActivity);
		login("13800138000", "123456");
		click(b, R.id.select_taste);
		SelectTasteActivity s = (SelectTasteActivity) follow();
		choose(s, R.id.radio_group_0, "原味");
		choose(s, R.id.radio_group_1, "200g");
		((TextView) s.findViewById(R.id.number_txt)).setText("40");
		click(s, R.id.add_btn);
		assertEquals("没有库存", ShadowToast.getTextOfLatestToast());
		((TextView) s.findViewById(R.id.number_txt)).setText("41");
		click(s, R.id.comfirm_btn);
		assertEquals("超出库存数量", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		((TextView) s.findViewById(R.id.number_txt)).setText("30");
		click(s, R.id.comfirm_btn);
		back(b, s);
		// Each cart click adds 30. The first makes 30, and the second would make 60, which is over
		// the stock of 40, so the total stays 30.
		click(b, R.id.cart_btn);
		click(b, R.id.cart_btn);
		assertEquals(30, cartQuantity("P0063"));
	}
}
