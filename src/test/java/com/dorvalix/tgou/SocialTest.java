/*
 * Drives the address, bound-TV and friend screens under Robolectric as member 10000001, and checks
 * both what the screens show and the rows server.state keeps. The private helpers build on
 * AppTestCase's navigation. home() logs in and picks a home tab, and show() lays a screen out so
 * that list rows exist before tap() and inRow() reach them. region() walks the three-level region
 * picker, and addAddress() fills and saves the address editor. tvEditor() leaves the bound-TV list
 * in the static tvList, so that f10_tvUser can check what its picture upload did to that list.
 * Tests that call server.reset() log in again after opening a screen, so the first list request of
 * that screen runs without a session.
 */
package com.dorvalix.tgou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.activity.AddFriendActivity;
import com.dorvalix.tgou.activity.BindActivity;
import com.dorvalix.tgou.activity.ConfirmationActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.MipcaActivityCapture;
import com.dorvalix.tgou.activity.QCodeActivity;
import com.dorvalix.tgou.activity.ReceivceActivity;
import com.dorvalix.tgou.activity.TvReceivceActivity;
import com.dorvalix.tgou.bean.BindMyTVBean;
import com.dorvalix.tgou.bean.MyFriendBean;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Addresses, TVs and friends (JOBS.md section F). Member 10000001 is logged in unless said. */
public class SocialTest extends AppTestCase {

	// ---- helpers ----

	private static Activity home(int tab) {
		// Every test that starts from home() is logged in as member 10000001 before the home
		// screen opens; tab is the id of the tab button to click.
		login("13800138000", "123456");
		Activity h = open(HomeActivity.class);
		h.findViewById(tab).performClick();
		settle();
		return h;
	}

	/** Lays the screen out at its window's size (lists make their rows) and gives its texts. */
	private static String show(Activity a) {
		View d = a.getWindow().getDecorView();
		// An unlaid decor view has zero size, so 480 by 800 is used instead. EXACTLY measure specs
		// force that size, which makes list views create their row children.
		int w = d.getWidth() > 0 ? d.getWidth() : 480, h = d.getHeight() > 0 ? d.getHeight() : 800;
		d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, w, h);
		return texts(d);
	}

	private static void tap(Activity a, int list, int row) {
		// Laying out first makes getChildAt(row) a real row rather than null; laying out again
		// after the tap lets the caller see what the tap changed. The position and the id passed
		// are both the row index.
		show(a);
		ListView lv = (ListView) a.findViewById(list);
		lv.performItemClick(lv.getChildAt(row), row, row);
		settle();
		show(a);
	}

	/** A view shown inside a list row. */
	private static View inRow(Activity a, int list, int row, int id) {
		show(a);
		// getChildAt counts from the first visible row, so row indexes match adapter positions
		// only while the list is at its top. isShown fails if the view or any parent is hidden,
		// such as a row panel that is still closed.
		View v = ((ListView) a.findViewById(list)).getChildAt(row).findViewById(id);
		assertTrue(v.isShown());
		return v;
	}

	private static void yes() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Picks province, city and district by name in the region screen, then hands its result back. */
	private static void region(Activity parent, String... names) {
		Activity c = follow();
		for (String n : names) {
			ListView lv = (ListView) c.findViewById(R.id.address_lv);
			// The layout is redone for each level, because every pick replaces the list with the
			// next level's names.
			show(c);
			int i = 0;
			// This is a linear search over the rows that are laid out. A name that is not among
			// them runs getChildAt past the end and fails with a NullPointerException.
			while (!n.equals(((TextView) lv.getChildAt(i)).getText().toString())) {
				i++;
			}
			lv.performItemClick(lv.getChildAt(i), i, i);
			settle();
		}
		// back() delivers the picker's result to the screen that opened it, which then shows the
		// chosen region.
		back(parent, c);
	}

	/** Adds an address from an address list screen through its editor, and hands the editor's result back. */
	private static void addAddress(Activity list, String name, String number, String address, String... region) {
		// Order matters: the three text fields, then the region, then save, and only then the
		// result is handed back to the list.
		click(list, R.id.add_address);
		Activity e = follow();
		type(e, R.id.name, name);
		type(e, R.id.number, number);
		type(e, R.id.address, address);
		click(e, R.id.reciver_rtl);
		region(e, region);
		click(e, R.id.btn_save);
		back(list, e);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static JSONObject row(String list, String key, Object value) {
		return server.state.find(list, key, value);
	}

	private static List<JSONObject> rows(String list, String key, Object value) {
		return server.state.all(list, key, value);
	}

	private static Activity addresses() {
		// The Mine tab holds rlt_address, which leads to the member's own address list.
		Activity h = home(R.id.rtb_mine);
		h.findViewById(R.id.rlt_address).performClick();
		return follow();
	}

	// ---- jobs ----

	@Test
	public void f1_myAddresses() {
		Activity r = addresses();
		String s = show(r);
		assertTrue(s, s.contains("收货地址管理") && s.contains("广东省广州市天河区体育西路101号") && s.contains("浙江省杭州市西湖区文三路88号"));
		// The split with limit -1 keeps trailing empty parts, so the number of parts minus 1
		// counts the markers: one default marker anywhere gives 2 parts, which counts as 1.
		assertEquals(1, s.split("默认", -1).length - 1);
		// An address owned by a bound TV member does not appear in the member's own list.
		assertFalse(s.contains("北京路22号"));
	}

	/** F1: a row reused for an address with no creator drops the marker and the disabled state of the row before. */
	@Test
	public void f1_addressWithNoCreator() {
		// Removing the creater field gives AD2 no creator at all.
		row("addresses", "id", "AD2").remove("creater");
		ListView lv = addresses().findViewById(R.id.recevice_list);
		// Position 0 drawn into a fresh view comes out disabled. Drawing position 1 into that same
		// view must enable it again and hide iv_right.
		View v = lv.getAdapter().getView(0, null, lv);
		assertFalse(v.isEnabled());
		lv.getAdapter().getView(1, v, lv);
		assertTrue(v.isEnabled());
		assertEquals(View.GONE, v.findViewById(R.id.iv_right).getVisibility());
	}

	@Test
	public void f2_pickForOrder() {
		login("13800138000", "123456");
		// The Check extra set to true opens the list in picking mode, where tapping a row returns
		// it to the caller.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ReceivceActivity.class).putExtra("Check", "true");
		Activity r = open(ReceivceActivity.class, i);
		assertTrue(show(r).contains("选择收货地址"));
		tap(r, R.id.recevice_list, 1);
		// Picking returns result code 28, with the region text and the street in separate bundle
		// fields.
		assertEquals(28, shadowOf(r).getResultCode());
		Bundle b = shadowOf(r).getResultIntent().getBundleExtra("mBundle");
		assertEquals("AD2", b.getString("id"));
		assertEquals("浙江省杭州市西湖区", b.getString("fullAddress"));
		assertEquals("文三路88号", b.getString("addresss"));
		// the button switches to managing, where rows open the editor
		r = open(ReceivceActivity.class, i);
		click(r, R.id.add_address);
		assertEquals("新增收货地址", text(r, R.id.add_address));
		tap(r, R.id.recevice_list, 0);
		assertEquals("ModifyReceviceActivity", follow().getClass().getSimpleName());
	}

	@Test
	public void f3_addAddress() {
		Activity r = addresses();
		click(r, R.id.add_address);
		Activity e = follow();
		// The space and the exclamation mark in the typed name are dropped when saved, as the
		// later check on realName shows.
		type(e, R.id.name, "张 伟!");
		type(e, R.id.number, "13800138001");
		type(e, R.id.address, "江南大道1号");
		type(e, R.id.zipcode, "310051");
		click(e, R.id.reciver_rtl);
		region(e, "浙江省", "杭州市", "滨江区");
		assertEquals("浙江省杭州市滨江区", text(e, R.id.detail_address));
		((CheckBox) e.findViewById(R.id.choose_cb)).setChecked(true);
		click(e, R.id.btn_save);
		assertEquals("地址添加成功", toast());
		back(r, e);
		// Index 2 is the member's third address, right after the two seeded ones.
		JSONObject a = rows("addresses", "memberNo", "10000001").get(2);
		assertEquals("张伟", a.getString("realName"));
		assertEquals("330108", a.getString("district"));
		// Ticking the box on a new address leaves it at 0, and AD1 keeps the only default marker.
		assertEquals("0", a.getString("isdefault"));
		assertEquals("1", row("addresses", "id", "AD1").getString("isdefault"));
		String s = show(r);
		assertTrue(s, s.contains("浙江省杭州市滨江区江南大道1号"));
		assertEquals(1, s.split("默认", -1).length - 1);
		// the new row keeps its region: edited at once, it saves
		tap(r, R.id.recevice_list, 2);
		Activity m = follow();
		type(m, R.id.name_edtxt, "张小伟");
		click(m, R.id.save);
		assertEquals("修改成功", toast());
		assertEquals("张小伟", a.getString("realName"));
		assertEquals("330108", a.getString("district"));
		// the list request failed (no session then): an address added afterwards still shows
		server.reset();
		r = open(ReceivceActivity.class);
		login("13800138000", "123456");
		addAddress(r, "李四", "13800138002", "天河路1号", "广东省", "广州市", "天河区");
		assertTrue(show(r).contains("广东省广州市天河区天河路1号"));
	}

	@Test
	public void f4_editOrDelete() {
		Activity r = addresses();
		tap(r, R.id.recevice_list, 1);
		Activity m = follow();
		assertEquals("文三路88号", text(m, R.id.add_edtxt));
		assertEquals("310012", text(m, R.id.code_edtxt));
		type(m, R.id.add_edtxt, "文三路99号");
		((CheckBox) m.findViewById(R.id.choose_cb)).setChecked(true);
		click(m, R.id.save);
		assertEquals("修改成功", toast());
		back(r, m);
		assertEquals("文三路99号", row("addresses", "id", "AD2").getString("address"));
		// Ticking the box while editing also leaves AD2 at 0 and AD1 at 1.
		assertEquals("0", row("addresses", "id", "AD2").getString("isdefault"));
		assertEquals("1", row("addresses", "id", "AD1").getString("isdefault"));
		assertTrue(show(r).contains("浙江省杭州市西湖区文三路99号"));
		tap(r, R.id.recevice_list, 0);
		m = follow();
		// Deleting asks for confirmation first, so yes() is needed before the toast; the list then
		// shrinks to one row.
		click(m, R.id.rtl_delete);
		yes();
		assertEquals("删除成功", toast());
		back(r, m);
		assertNull(row("addresses", "id", "AD1"));
		assertEquals(1, ((ListView) r.findViewById(R.id.recevice_list)).getAdapter().getCount());
	}

	@Test
	public void f5_regionsWhenEditing() {
		Activity r = addresses();
		tap(r, R.id.recevice_list, 0);
		Activity m = follow();
		click(m, R.id.reciver_rtl);
		Activity c = follow();
		// The picker opens on the top level, with three entries.
		assertEquals(3, ((ListView) c.findViewById(R.id.address_lv)).getAdapter().getCount());
		assertTrue(show(c).contains("广东省"));
		// Leaving the picker with its own back button returns to the editor, which can open the
		// picker again.
		click(c, R.id.back);
		back(m, c);
		click(m, R.id.reciver_rtl);
		region(m, "广东省", "深圳市", "南山区");
		assertEquals("广东省深圳市南山区", text(m, R.id.detail_address));
		click(m, R.id.save);
		JSONObject a = row("addresses", "id", "AD1");
		// Saving stores the codes of the chosen city and district, not their names.
		assertEquals("440300", a.getString("city"));
		assertEquals("440305", a.getString("district"));
		back(r, m);
		assertTrue(show(r).contains("广东省深圳市南山区体育西路101号"));
		// edited again, the row keeps its new region
		tap(r, R.id.recevice_list, 0);
		m = follow();
		type(m, R.id.phone_edtxt, "13800138009");
		click(m, R.id.save);
		assertEquals("13800138009", a.getString("telephone"));
		assertEquals("440305", a.getString("district"));
	}

	/** The bound-TV list that tvEditor() went through. */
	private static Activity tvList;

	/** Contacts tab → bound TVs → the first TV's user editor. */
	private static Activity tvEditor() {
		Activity h = home(R.id.rtb_addf);
		click(h, R.id.rtl_binding);
		Activity b = tvList = follow();
		// Tapping row 0 opens its panel, so that rtl_modifytv_msg inside the row is shown and can
		// be clicked.
		tap(b, R.id.bindme_list, 0);
		inRow(b, R.id.bindme_list, 0, R.id.rtl_modifytv_msg).performClick();
		return follow();
	}

	@Test
	public void f6_tvAddresses() {
		Activity i = tvEditor();
		click(i, R.id.rtl_receivce);
		Activity t = follow();
		String s = show(t);
		assertTrue(s, s.contains("TV收货地址管理") && s.contains("广东省广州市越秀区北京路22号") && s.contains("广东省深圳市南山区科技园路9号"));
		tap(t, R.id.recevice_list, 0); // made by the TV itself: not mine to edit
		// null means the tap started no screen.
		assertNull(follow());
		tap(t, R.id.recevice_list, 1);
		Activity m = follow();
		// default_rtl is hidden when editing a TV member's address.
		assertEquals(View.GONE, m.findViewById(R.id.default_rtl).getVisibility());
		type(m, R.id.phone_edtxt, "13500135009");
		click(m, R.id.save);
		back(t, m);
		assertEquals("13500135009", row("addresses", "id", "AD4").getString("telephone"));
		// Editing changes the phone but leaves the address owned by TV member 20000001.
		assertEquals("20000001", row("addresses", "id", "AD4").getString("memberNo"));
	}

	@Test
	public void f7_addTvAddress() {
		Activity i = tvEditor();
		click(i, R.id.rtl_receivce);
		Activity t = follow();
		click(t, R.id.add_address);
		Activity e = follow();
		assertEquals(View.GONE, e.findViewById(R.id.rtl_default).getVisibility());
		type(e, R.id.name, "张建国");
		type(e, R.id.number, "13500135001");
		type(e, R.id.address, "中关村大街1号");
		click(e, R.id.reciver_rtl);
		region(e, "北京市", "北京市", "海淀区");
		click(e, R.id.btn_save);
		back(t, e);
		// The TV member now has three addresses. The new one records the logged-in member as its
		// creator and becomes the TV's default.
		List<JSONObject> l = rows("addresses", "memberNo", "20000001");
		assertEquals(3, l.size());
		assertEquals("10000001", l.get(2).getString("creater"));
		assertEquals("1", l.get(2).getString("isdefault"));
		assertTrue(show(t).contains("北京市北京市海淀区中关村大街1号"));
		// the new row can be edited at once
		tap(t, R.id.recevice_list, 2);
		Activity m = follow();
		type(m, R.id.phone_edtxt, "13500135002");
		click(m, R.id.save);
		assertEquals("13500135002", l.get(2).getString("telephone"));
		assertEquals("110108", l.get(2).getString("district"));
		// the list request failed (no session then): an address added afterwards still shows
		server.reset();
		t = open(TvReceivceActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvReceivceActivity.class).putExtra("tvMemberNo", "20000001"));
		login("13800138000", "123456");
		addAddress(t, "张建国", "13500135001", "中关村大街2号", "北京市", "北京市", "海淀区");
		assertTrue(show(t).contains("北京市北京市海淀区中关村大街2号"));
	}

	@Test
	public void f8_answerBindRequest() {
		login("13800138000", "123456");
		// M1 is a seeded bind request; message() builds the extras that this screen expects.
		Activity b = open(BindActivity.class, message("M1", "王秀英"));
		assertTrue(show(b).contains("王秀英 请求绑定"));
		click(b, R.id.btn_erquest);
		assertEquals("消息已处理", toast());
		// Accepting marks the message with status 1 and adds a second bind row for TV 20000003,
		// with tvAuthorize set to 1.
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		assertEquals("1", row("messages", "id", "M1").getString("status"));
		JSONObject bind = rows("binds", "memberNo", "10000001").get(1);
		assertEquals("20000003", bind.getString("tvMemberNo"));
		assertEquals("1", bind.getString("tvAuthorize"));
	}

	/** The extra that the message list gives a message's screen. */
	private static Intent message(String id, String name) {
		// All three values travel inside one Bundle under the mBundle key.
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("date", "2026年01月01日");
		b.putString("name", name);
		return new Intent().putExtra("mBundle", b);
	}

	@Test
	public void f9_answerFriendRequest() {
		login("13800138000", "123456");
		Activity c = open(ConfirmationActivity.class, message("M3", "王芳"));
		// refuse gives the message status 2 and leaves the member with his two existing friend
		// rows.
		click(c, R.id.refuse);
		assertEquals("已通过", toast());
		assertEquals("2", row("messages", "id", "M3").getString("status"));
		assertEquals(2, rows("friends", "memberNo", "10000001").size());
		// The reset brings M3 back unanswered, so it can be accepted this time. That adds a third
		// friend row and a matching row on the requester's side.
		server.reset();
		login("13800138000", "123456");
		c = open(ConfirmationActivity.class, message("M3", "王芳"));
		click(c, R.id.btn_erquest);
		assertEquals(3, rows("friends", "memberNo", "10000001").size());
		assertEquals("10000001", rows("friends", "memberNo", "10000003").get(0).getString("friendMemberNo"));
	}

	@Test
	public void f10_boundTvs() {
		Activity h = home(R.id.rtb_addf);
		click(h, R.id.rtl_binding);
		Activity b = follow();
		String s = show(b);
		assertTrue(s, s.contains("爸妈家电视的家") && s.contains("TV20000001") && s.contains("广东省广州市越秀区北京路22号"));
		// no row selected: the screen's own unbind and remark buttons do nothing
		Object dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(b, R.id.rtl_unbinded);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// With no row selected, the screen-level remark button starts no screen.
		click(b, R.id.rtl_modify);
		assertNull(follow());
		tap(b, R.id.bindme_list, 0);
		// The remark button inside the opened row is the one that works.
		inRow(b, R.id.bindme_list, 0, R.id.rtl_modify).performClick();
		Activity m = follow();
		type(m, R.id.username, "老家电视");
		click(m, R.id.send);
		back(b, m);
		assertEquals("修改备注成功", toast());
		assertEquals("老家电视", row("binds", "bindId", "B1").getString("bindRemark"));
		// The list shows the TV under its new remark.
		assertTrue(show(b).contains("老家电视的家"));
		tap(b, R.id.bindme_list, 0);
		// Unbinding from inside the row asks for confirmation. Afterwards both the bind row and
		// the list row are gone.
		inRow(b, R.id.bindme_list, 0, R.id.rtl_unbinded).performClick();
		yes();
		assertEquals("解绑成功", toast());
		assertNull(row("binds", "bindId", "B1"));
		assertEquals(0, ((ListView) b.findViewById(R.id.bindme_list)).getAdapter().getCount());
		// the unbound row is no longer selected
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(b, R.id.rtl_unbinded);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void f10_tvUser() throws Exception {
		Activity i = tvEditor();
		String s = show(i);
		assertTrue(s, s.contains("张建国") && s.contains("13500135001") && s.contains("广东省广州市越秀区北京路22号"));
		// The phone screen accepts "135"; only committing the TV user rejects it, and the editor
		// stays open.
		click(i, R.id.rtl_bind_phone);
		Activity p = follow();
		type(p, R.id.username, "135");
		click(p, R.id.next);
		back(i, p);
		click(i, R.id.btn_commit);
		assertEquals("手机号格式不正确", toast());
		assertFalse(i.isFinishing());
		click(i, R.id.rtl_bind_phone);
		p = follow();
		type(p, R.id.username, "13500135009");
		click(p, R.id.next);
		back(i, p);
		assertEquals("13500135009", text(i, R.id.mybind_number));
		// region, then the street; Back on the street screen keeps the old address
		click(i, R.id.rtl_address_tv);
		// After the region, follow() yields the street screen. Its back button keeps the old
		// address, while next applies the new region and street.
		region(i, "广东省", "广州市", "天河区");
		Activity t = follow();
		type(t, R.id.username, "天河路1号");
		click(t, R.id.back);
		back(i, t);
		assertEquals("广东省广州市越秀区北京路22号", text(i, R.id.tvaddress));
		click(i, R.id.rtl_address_tv);
		region(i, "广东省", "广州市", "天河区");
		t = follow();
		type(t, R.id.username, "天河路1号");
		click(t, R.id.next);
		back(i, t);
		assertEquals("广东省广州市天河区天河路1号", text(i, R.id.tvaddress));
		click(i, R.id.rtl_head);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// the picked picture is uploaded; its path reaches the bound-TV list through LogoListener
		Uri pic = Uri.parse("content://media/external/images/2");
		// An 8 by 8 PNG is registered under a content Uri, then delivered as the OK result of that
		// pick intent.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(i.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(i).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pic));
		settle();
		// The first row of tvList must now carry the uploaded path, which begins with
		// /head/20000001_ and names a row in pictures.
		String logo = ((BindMyTVBean) ((ListView) tvList.findViewById(R.id.bindme_list)).getAdapter().getItem(0)).getLogo();
		assertTrue(logo, logo.startsWith("/head/20000001_") && row("pictures", "path", logo) != null);
		inRow(tvList, R.id.bindme_list, 0, R.id.rtl_modifytv_msg); // the redrawn row keeps its panel open
		click(i, R.id.btn_commit);
		assertTrue(i.isFinishing());
		// Committing writes the new logo path, phone and full address to the TV member's record.
		JSONObject tv = server.state.member("20000001");
		assertEquals(logo, tv.getString("logo"));
		assertEquals("13500135009", tv.getString("mobile"));
		assertEquals("广东省广州市天河区天河路1号", tv.getString("detailAddress"));
	}

	@Test
	public void f11_friendRequest() {
		Activity h = home(R.id.rtb_addf);
		click(h, R.id.add_boy);
		// add_boy opens a popup window; add_mail inside its content view opens the friend-request
		// form.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.add_mail).performClick();
		Activity a = follow();
		// Sending checks the account first and the remark second, each with its own toast.
		type(a, R.id.remark, "芳芳");
		click(a, R.id.send);
		assertEquals("请输入对方账号", toast());
		type(a, R.id.username, "13700137000");
		type(a, R.id.remark, "");
		click(a, R.id.send);
		assertEquals("请输入备注", toast());
		type(a, R.id.remark, "芳芳");
		click(a, R.id.send);
		assertEquals("发送成功", toast());
		assertTrue(a.isFinishing());
		// The addressee receives a message of type 3 that carries the sender's name and the
		// remark.
		JSONObject m = rows("messages", "memberNo", "10000003").get(0);
		assertEquals(3, m.getIntValue("mesgType"));
		assertEquals("张伟", m.getString("name"));
		assertEquals("芳芳", m.getString("remark"));
	}

	@Test
	public void f12_contacts() throws Exception {
		Activity h = home(R.id.rtb_addf);
		String s = show(h);
		assertTrue(s, s.contains("娜娜") && s.contains("刘洋") && s.contains("浙江省杭州市西湖区文三路88号"));
		ListView lv = (ListView) h.findViewById(R.id.myfriend_list);
		// The long-click listener is called directly. textview_one in its dialog renames the
		// friend, and textview_two deletes them after confirmation.
		AdapterView.OnItemLongClickListener l = lv.getOnItemLongClickListener();
		l.onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_one).performClick();
		Activity m = follow();
		type(m, R.id.username, "小娜");
		click(m, R.id.send);
		back(h, m);
		assertEquals("小娜", row("friends", "id", "F1").getString("remark"));
		assertTrue(show(h).contains("小娜"));
		l.onItemLongClick(lv, lv.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.textview_two).performClick();
		yes();
		// Deleting removes both F3 and F4, the rows on both sides of the friendship.
		assertNull(row("friends", "id", "F3"));
		assertNull(row("friends", "id", "F4"));
		assertEquals(1, lv.getAdapter().getCount());
		// scan a member's code, then a TV's, in the form the server's QR pictures carry
		for (String code : new String[] { "tgou://member?type=1&memberNo=10000003&loginName=13700137000&nickName=芳芳",
				"tgou://member?type=0&memberNo=20000003&loginName=TV20000003&nickName=卧室电视" }) {
			click(h, R.id.add_boy);
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.zxing_mail).performClick();
			MipcaActivityCapture cam = (MipcaActivityCapture) follow();
			assertTrue(cam.decode(qrFrame(code, 240), 240, 240));
			assertTrue(cam.isFinishing());
			Activity q = follow();
			assertTrue(q instanceof QCodeActivity);
			assertTrue(show(q), show(q).contains("昵称 :" + code.substring(code.lastIndexOf('=') + 1)));
		}
		// an ordinary link whose query holds a type opens as a link
		click(h, R.id.add_boy);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.zxing_mail).performClick();
		// A plain web link whose query contains type is not taken for a member code; the next
		// started intent carries the link as its data.
		assertTrue(((MipcaActivityCapture) follow()).decode(qrFrame("http://www.example.com/list?type=book&page=2", 240), 240, 240));
		assertEquals("http://www.example.com/list?type=book&page=2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	/** F12: a friend's avatar that loads after the row was reused for another friend stays off that row. */
	@Test
	public void f12_reusedRowAvatar() throws Exception {
		Activity h = home(R.id.rtb_addf);
		ListView lv = (ListView) h.findViewById(R.id.myfriend_list);
		// mList is the adapter's private list of friends, read by reflection so the test can take
		// the first friend's logo path.
		List<MyFriendBean> friends = ReflectionHelpers.getField(lv.getAdapter(), "mList");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 7 by 5 picture is used so that its width of 7 can identify it later; it is stored
		// Base64-encoded under the first friend's logo path.
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		JSONObject pic = new JSONObject();
		pic.put("path", friends.get(0).getLogo());
		pic.put("data", Base64.getEncoder().encodeToString(png.toByteArray()));
		server.state.list("pictures").add(pic);
		// The sleep gives any avatar loads already in progress time to finish, so the check below
		// only concerns the new load.
		Thread.sleep(500);
		settle();
		// A fresh view bound to position 0 starts loading the first friend's avatar into header.
		View v = lv.getAdapter().getView(0, null, lv);
		ImageView header = v.findViewById(R.id.header);
		// the first friend's picture is loaded and waits to be shown, then the row is reused
		for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		lv.getAdapter().getView(1, v, lv);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the post has run, header must not hold the 7-pixel-wide bitmap of the first friend.
		assertFalse(header.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 7);
	}

	@Test
	public void f13_shareTv() {
		Activity h = home(R.id.rtb_addf);
		tap(h, R.id.myfriend_list, 0);
		Activity s = follow();
		assertTrue(show(s).contains("张建国的家"));
		// myNews in the first row toggles the share on and off, and a share row is added or
		// removed each time.
		TextView b = (TextView) inRow(s, R.id.sharetofriend, 0, R.id.myNews);
		assertEquals("分享", b.getText().toString());
		b.performClick();
		settle();
		assertEquals("已分享", toast());
		assertEquals("取消分享", ((TextView) inRow(s, R.id.sharetofriend, 0, R.id.myNews)).getText().toString());
		assertEquals(1, rows("shares", "friendMemberNo", "10000002").size());
		inRow(s, R.id.sharetofriend, 0, R.id.myNews).performClick();
		settle();
		assertEquals("分享", ((TextView) inRow(s, R.id.sharetofriend, 0, R.id.myNews)).getText().toString());
		assertEquals(0, rows("shares", "friendMemberNo", "10000002").size());
	}

	@Test
	public void f14_sharedWithMe() {
		Activity h = home(R.id.rtb_addf);
		click(h, R.id.rtl_my_tv);
		Activity s = follow();
		String t = show(s);
		assertTrue(t, t.contains("李桂兰") && t.contains("13500135002"));
		// the first row starts selected, its panel open
		inRow(s, R.id.share_list, 0, R.id.rtl_modify).performClick();
		// Sending the request stores a message for the sharer, 10000002, naming TV 20000002.
		settle();
		assertEquals("绑定请求已发送", toast());
		JSONObject m = rows("messages", "memberNo", "10000002").get(0);
		assertEquals("20000002", m.getString("tvMemberNo"));
		// A second request for the same TV is refused.
		click(s, R.id.bind_tv);
		assertEquals("已发送过绑定请求", toast());
		// Ignoring the share removes it from the server and from the list.
		inRow(s, R.id.share_list, 0, R.id.rtl_hul).performClick();
		settle();
		assertEquals("已忽略", toast());
		assertTrue(server.state.list("shares").isEmpty());
		assertEquals(0, ((ListView) s.findViewById(R.id.share_list)).getAdapter().getCount());
		click(s, R.id.bind_tv); // nothing left to bind
		assertEquals(1, rows("messages", "memberNo", "10000002").size());
		// nothing shared: the empty panel stands in place of the list and its 绑定 button
		click(h, R.id.rtl_my_tv);
		s = follow();
		show(s);
		assertTrue(s.findViewById(R.id.none_sharetv).isShown());
		assertFalse(s.findViewById(R.id.bind_tv).getGlobalVisibleRect(new android.graphics.Rect()));
		// the sharer agrees: the TV is bound, but its user's data is not mine to edit
		login("13900139000", "123456");
		open(BindActivity.class, message(m.getString("id"), "张伟")).findViewById(R.id.btn_erquest).performClick();
		settle();
		JSONObject bind = rows("binds", "memberNo", "10000001").get(1);
		assertEquals("20000002", bind.getString("tvMemberNo"));
		assertEquals("0", bind.getString("tvAuthorize"));
	}

	/** F14: after ignoring the first of two shared TVs, the next takes its place, selected with its panel open. */
	@Test
	public void f14_nextAfterIgnore() {
		// Adds a second TV shared by the same member, so ignoring the first leaves one row.
		server.state.list("shares").add(JSONObject.parseObject("{\"memberNo\":\"10000002\",\"friendMemberNo\":\"10000001\",\"tvMemberNo\":\"20000003\"}"));
		Activity h = home(R.id.rtb_addf);
		click(h, R.id.rtl_my_tv);
		Activity s = follow();
		inRow(s, R.id.share_list, 0, R.id.rtl_hul).performClick();
		settle();
		assertEquals("已忽略", toast());
		assertTrue(show(s).contains("王秀英"));
		// inRow asserts that the panel of the row that moved up is shown.
		inRow(s, R.id.share_list, 0, R.id.rtl_modify);
	}

	// ---- rules ----

	@Test
	public void addressFormChecksInOrder() {
		Activity r = addresses();
		click(r, R.id.add_address);
		Activity e = follow();
		// Each save reports only the first missing field: name, then phone, then region.
		click(e, R.id.btn_save);
		assertEquals("请输入收货人姓名", toast());
		type(e, R.id.name, "张伟");
		click(e, R.id.btn_save);
		assertEquals("请输入收货人手机号", toast());
		type(e, R.id.number, "13800138000");
		// A street made of punctuation alone is cleared, and the save still stops at the missing
		// region.
		type(e, R.id.address, "!!");
		click(e, R.id.btn_save);
		assertEquals("", text(e, R.id.address));
		assertEquals("请选择收货地址", toast());
		type(e, R.id.address, "路1号");
		click(e, R.id.btn_save);
		assertEquals("请选择收货地址", toast());
		assertFalse(e.isFinishing());
		// Nothing was saved, so the member still has his two addresses.
		assertEquals(2, rows("addresses", "memberNo", "10000001").size());
	}

	@Test
	public void friendRequestRefusals() {
		login("13800138000", "123456");
		// Each case pairs an account with the refusal expected for it. A TV login name counts as
		// no user.
		String[][] cases = { { "13999999999", "该用户不存在" }, { "TV20000001", "该用户不存在" },
				{ "13800138000", "不能添加自己为好友" }, { "13900139000", "对方已是您的好友" } };
		for (String[] c : cases) {
			// Each case opens a fresh form, which must stay open after the refusal.
			Activity a = open(AddFriendActivity.class);
			type(a, R.id.username, c[0]);
			type(a, R.id.remark, "x");
			click(a, R.id.send);
			assertEquals(c[1], toast());
			assertFalse(a.isFinishing());
		}
		// The first request to the same account succeeds, and the repeat is refused as already
		// sent.
		for (String want : new String[] { "发送成功", "已发送过好友请求" }) {
			Activity a = open(AddFriendActivity.class);
			type(a, R.id.username, "13700137000");
			type(a, R.id.remark, "芳芳");
			click(a, R.id.send);
			assertEquals(want, toast());
		}
		// 王芳 agrees: both see each other, the requester under his remark
		login("13700137000", "123456");
		JSONObject m = rows("messages", "memberNo", "10000003").get(0);
		open(ConfirmationActivity.class, message(m.getString("id"), "张伟")).findViewById(R.id.btn_erquest).performClick();
		settle();
		// The requester's new third friend row carries the remark he typed, and the addressee gets
		// a row back to him.
		assertEquals("芳芳", rows("friends", "memberNo", "10000001").get(2).getString("remark"));
		assertEquals("10000001", rows("friends", "memberNo", "10000003").get(0).getString("friendMemberNo"));
		assertEquals("1", m.getString("status"));
	}

	@Test
	public void unbindWithdrawsMyShares() {
		Activity h = home(R.id.rtb_addf);
		tap(h, R.id.myfriend_list, 0);
		Activity s = follow();
		// Sharing the first TV with the first friend leaves one share row made by member 10000001.
		inRow(s, R.id.sharetofriend, 0, R.id.myNews).performClick();
		settle();
		assertEquals(1, rows("shares", "memberNo", "10000001").size());
		click(h, R.id.rtl_binding);
		Activity b = follow();
		tap(b, R.id.bindme_list, 0);
		// Unbinding that TV removes the member's own shares, while the share made by 10000002
		// stays.
		inRow(b, R.id.bindme_list, 0, R.id.rtl_unbinded).performClick();
		yes();
		assertEquals(0, rows("shares", "memberNo", "10000001").size());
		assertEquals(1, rows("shares", "memberNo", "10000002").size());
	}
}
