/*
 * Robolectric tests of the account, profile and settings screens, run against a local test server
 * whose state the tests read and change. Each test opens a screen, types into fields and clicks
 * views by id, and follows to the activity that opens next. It then checks toasts, whether screens
 * finish, the stored preferences and the server's records. Private helpers pick a home tab, read
 * badges and list rows, fetch raw bytes from the server, and feed a QR picture to the scanner as a
 * camera frame.
 */
package com.dorvalix.tgou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.dorvalix.tgou.activity.DataActivity;
import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.LoginActivity;
import com.dorvalix.tgou.activity.MipcaActivityCapture;
import com.dorvalix.tgou.activity.ModifyPhoneActivity;
import com.dorvalix.tgou.activity.MySettingsActivity;
import com.dorvalix.tgou.activity.PhoneBackActivity;
import com.dorvalix.tgou.activity.PhoneRegisteActivity;
import com.dorvalix.tgou.activity.ResetActivity;
import com.dorvalix.tgou.activity.utils.AutoSharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;
import com.dorvalix.tgou.updateservices.DownloadServices;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jauker.widget.BadgeView;

/** Account, profile and settings (JOBS.md A3–A14). */
public class AccountTest extends AppTestCase {

	/**
	 * MyApplication.isLogin is static, so without this step a login in one test would carry into
	 * the next; tests that need a member log in themselves.
	 */
	@Before
	public void loggedOut() {
		MyApplication.isLogin = false;
	}

	/**
	 * The server records each SMS code it issues in smsCodes, so the test types the code that was
	 * sent. It then logs in with the new account and compares the stored member number with the
	 * server's.
	 */
	@Test
	public void a3_register() {
		Activity login = open(LoginActivity.class);
		click(login, R.id.register);
		Activity reg = follow();
		type(reg, R.id.phonenumber, "13511112222");
		click(reg, R.id.getMsg);
		type(reg, R.id.code, server.state.smsCodes.get("13511112222"));
		type(reg, R.id.password, "abc123");
		type(reg, R.id.confim_pwd, "abc123");
		click(reg, R.id.phone_register);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());
		login("13511112222", "abc123");
		assertEquals(server.state.memberByLogin("13511112222").getString("memberNo"), prefs().getMemberNo());
	}

	/**
	 * Mismatched passwords give a toast. A wrong code creates no member and keeps the screen open.
	 * A number that already has a member gets its own refusal toast.
	 */
	@Test
	public void registerChecks() {
		Activity reg = open(PhoneRegisteActivity.class);
		type(reg, R.id.phonenumber, "13511113333");
		click(reg, R.id.getMsg);
		type(reg, R.id.password, "abc123");
		type(reg, R.id.confim_pwd, "abc124");
		type(reg, R.id.code, server.state.smsCodes.get("13511113333"));
		click(reg, R.id.phone_register);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.confim_pwd, "abc123");
		// Picks a code sure to differ from the one sent: 111111 if the server sent 000000,
		// otherwise 000000.
		type(reg, R.id.code, "000000".equals(server.state.smsCodes.get("13511113333")) ? "111111" : "000000");
		click(reg, R.id.phone_register);
		assertNull(server.state.memberByLogin("13511113333"));
		assertFalse(reg.isFinishing());
		type(reg, R.id.phonenumber, "13800138000");
		click(reg, R.id.phone_register);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A correct code leads to the reset screen. After the reset, the login screen is started with
	 * isStartActivity true, and the new password logs in to the member that owns the phone.
	 */
	@Test
	public void a4_resetByPhone() {
		Activity login = open(LoginActivity.class);
		click(login, R.id.get_password);
		Activity back = follow();
		type(back, R.id.username, "13900139000");
		click(back, R.id.phoneback_msg);
		type(back, R.id.code, server.state.smsCodes.get("13900139000"));
		click(back, R.id.phoneback_next);
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		Activity reset = follow();
		type(reset, R.id.username, "newpass1");
		type(reset, R.id.pwd, "newpass1");
		click(reset, R.id.reset);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isStartActivity", false));
		login("13900139000", "newpass1");
		assertEquals("10000002", prefs().getMemberNo());
	}

	/**
	 * A wrong code shows an error and starts no screen. Then the reset screen is opened directly,
	 * with the phone in its bundle extra.
	 */
	@Test
	public void resetNeedsTheCode() {
		Activity back = open(PhoneBackActivity.class);
		type(back, R.id.username, "13900139000");
		click(back, R.id.phoneback_msg);
		type(back, R.id.code, "000000".equals(server.state.smsCodes.get("13900139000")) ? "111111" : "000000");
		click(back, R.id.phoneback_next);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the reset screen for a phone that passed no code check changes nothing
		android.os.Bundle b = new android.os.Bundle();
		b.putString("phone", "13900139000");
		Activity reset = open(ResetActivity.class, new Intent(RuntimeEnvironment.getApplication(), ResetActivity.class).putExtra("bundle", b));
		type(reset, R.id.username, "newpass1");
		type(reset, R.id.pwd, "newpass1");
		click(reset, R.id.reset);
		assertEquals("123456", server.state.memberByLogin("13900139000").getString("passWord"));
		assertFalse(reset.isFinishing());
	}

	/**
	 * Nickname, phone and e-mail are each edited on a child screen and brought back to the data
	 * screen. The server values are checked only after save.
	 */
	@Test
	public void a5_profile() throws Exception {
		login("13800138000", "123456");
		HomeActivity home = open(HomeActivity.class);
		View mine = tab(home, R.id.rtb_mine);
		click(mine, R.id.rlt_data);
		Activity data = follow();
		String shown = texts(data.getWindow().getDecorView());
		assertTrue(shown, shown.contains("阿伟\n") && shown.contains("男\n") && shown.contains("13800138000\n") && shown.contains("zhangwei@example.com\n"));
		click(data, R.id.rtl_myname);
		Activity nick = follow();
		type(nick, R.id.edtxt, "小 伟");
		click(nick, R.id.save);
		back(data, nick);
		click(data, R.id.rtl_bind_phone);
		Activity phone = follow();
		type(phone, R.id.username, "13811112222");
		click(phone, R.id.next);
		back(data, phone);
		click(data, R.id.rtl_email);
		Activity email = follow();
		type(email, R.id.username, "wei@example.com");
		click(email, R.id.next);
		back(data, email);
		// The nickname was typed with a space and is expected back without it.
		assertEquals("小伟", text(data, R.id.nicheng));
		// the picture: the system picker answers with a picture's address, which the screen uploads
		click(data, R.id.rtl_head);
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/1");
		// The shadow content resolver serves the server's test picture under the picked address,
		// and receiveResult delivers the picker's answer; settle lets the upload finish before
		// save.
		shadowOf(data.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(get("/imgService/any.png")));
		shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		settle();
		click(data, R.id.save);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(data.isFinishing());
		JSONObject m = server.state.member("10000001");
		assertEquals("小伟 13811112222 wei@example.com", m.getString("nickName") + " " + m.getString("mobile") + " " + m.getString("email"));
		// The uploaded path starts with the member's number, and the same path is stored locally.
		// Bytes 1 to 3 of the stored file spell PNG, as in the PNG signature.
		assertTrue(m.getString("logo").startsWith("/head/10000001_"));
		assertEquals(m.getString("logo"), prefs().getLogo());
		assertEquals("PNG", new String(get("/imgService" + m.getString("logo")), 1, 3, "ISO-8859-1"));
		// A fresh home screen shows the saved nickname, so the change outlives the data screen.
		View mineAgain = tab(open(HomeActivity.class), R.id.rtb_mine);
		assertEquals("小伟", text(mineAgain, R.id.username));
	}

	/**
	 * ModifyPhoneActivity opened on its own is also checked for setting no result. The refused
	 * save must leave both the server record and the preferences with the old number.
	 */
	@Test
	public void profileChecks() {
		login("13800138000", "123456");
		Activity data = open(DataActivity.class);
		// Back on the phone and e-mail screens leaves without a value
		click(data, R.id.rtl_bind_phone);
		Activity phone = follow();
		type(phone, R.id.username, "13811112222");
		click(phone, R.id.back);
		assertNull(shadowOf(phone).getResultIntent());
		click(data, R.id.rtl_email);
		Activity email = follow();
		type(email, R.id.username, "x@example.com");
		click(email, R.id.back);
		assertNull(shadowOf(email).getResultIntent());
		Activity modifyPhone = open(ModifyPhoneActivity.class);
		type(modifyPhone, R.id.username, "13811112222");
		click(modifyPhone, R.id.back);
		assertNull(shadowOf(modifyPhone).getResultIntent());
		// a phone that another member has is refused
		click(data, R.id.rtl_bind_phone);
		phone = follow();
		type(phone, R.id.username, "13900139000");
		click(phone, R.id.next);
		back(data, phone);
		click(data, R.id.save);
		assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
		assertEquals("13800138000", server.state.member("10000001").getString("mobile"));
		assertEquals("13800138000", prefs().getMobile());
	}

	/**
	 * A password change starts the login screen and stores the new password on the server, and
	 * that password then logs in.
	 */
	@Test
	public void a6_changePassword() {
		login("13800138000", "123456");
		Activity data = open(DataActivity.class);
		click(data, R.id.modify_password);
		Activity pw = follow();
		assertEquals("修改密码", text(pw, R.id.tile_bar));
		type(pw, R.id.old_password, "123456");
		type(pw, R.id.username, "654321");
		type(pw, R.id.pwd, "654321");
		click(pw, R.id.reset);
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("654321", server.state.member("10000001").getString("passWord"));
		login("13800138000", "654321");
		assertEquals("10000001", prefs().getMemberNo());
	}

	/**
	 * Validation order: first an empty new password, then an empty confirmation, then a wrong old
	 * password. Each has its own toast, and none changes the server.
	 */
	@Test
	public void passwordChecks() {
		login("13800138000", "123456");
		Activity pw = open(com.dorvalix.tgou.activity.ModifyPasswordActivity.class);
		type(pw, R.id.old_password, "123456");
		click(pw, R.id.reset);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(pw, R.id.username, "654321");
		click(pw, R.id.reset);
		assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
		type(pw, R.id.old_password, "111111");
		type(pw, R.id.pwd, "654321");
		click(pw, R.id.reset);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", server.state.member("10000001").getString("passWord"));
	}

	/**
	 * The QR picture path comes from preferences. The picture is fetched from the server and
	 * decoded with ZXing, and its text must carry this member's number, login name and nickname as
	 * query parameters.
	 */
	@Test
	public void a7_myQrCode() throws Exception {
		login("13800138000", "123456");
		View mine = tab(open(HomeActivity.class), R.id.rtb_mine);
		click(mine, R.id.qrcode);
		Activity code = follow();
		assertEquals("13800138000", text(code, R.id.myname));
		String path = prefs().getQrCode();
		assertEquals("/qrcode/10000001.png", path);
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(get("/imgService" + path)));
		// getRGB gives packed ARGB pixels row by row, the layout RGBLuminanceSource takes.
		int[] rgb = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(img.getWidth(), img.getHeight(), rgb)))).getText();
		assertTrue(text, text.matches(".*\\?type=1&memberNo=10000001&loginName=13800138000&nickName=阿伟&.*"));
		// the server refuses the request: the stored code stays
		server.state.list("members").remove(server.state.member("10000001"));
		open(com.dorvalix.tgou.activity.CodeActivity.class);
		assertEquals(path, prefs().getQrCode());
	}

	/**
	 * Another member's code shows their profile, caches their logo, and sending adds a friend
	 * message. A TV code relabels the button and sends a binding message that carries the TV
	 * number.
	 */
	@Test
	public void a8_actOnScannedCode() throws Exception {
		login("13800138000", "123456");
		HomeActivity home = open(HomeActivity.class);
		Activity q = scan(home, "/qrcode/10000003.png");
		String shown = texts(q.getWindow().getDecorView());
		assertTrue(shown, shown.contains("昵称 :芳芳\n地址：北京市北京市海淀区中关村大街27号\n手机号：13700137000\n添加好友"));
		String logo = com.dorvalix.tgou.constants.Constants.IMAGE_URL + "/head/10000003.png";
		// The logo loads asynchronously, so the test polls until it reaches the image loader's
		// disk cache.
		waitFor(() -> com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(logo,
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()) != null);
		assertNotNull(com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(logo,
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()));
		click(q, R.id.send_msg);
		assertEquals("已发送添加好友消息", ShadowToast.getTextOfLatestToast());
		assertTrue(q.isFinishing());
		JSONObject m = last("messages");
		// The fields are joined with spaces so one assertion shows them all; the middle value is
		// the message type the server stored.
		assertEquals("10000003 3 10000001", m.getString("memberNo") + " " + m.get("mesgType") + " " + m.getString("fromMemberNo"));
		q = scan(home, "/qrcode/20000002.png");
		assertEquals("发送绑定请求", text(q, R.id.send_msg));
		click(q, R.id.send_msg);
		assertEquals("已发送绑定消息", ShadowToast.getTextOfLatestToast());
		m = last("messages");
		assertEquals("20000002 1 10000001 20000002", m.getString("memberNo") + " " + m.get("mesgType") + " "
				+ m.getString("fromMemberNo") + " " + m.getString("tvMemberNo"));
		// a TV he has already bound is refused
		q = scan(home, "/qrcode/20000001.png");
		click(q, R.id.send_msg);
		assertEquals("您已绑定该电视", ShadowToast.getTextOfLatestToast());
		assertFalse(q.isFinishing());
	}

	/**
	 * The mine tab shows the point total and the nickname from the server, plus badge counts on
	 * three icons in the order img1, img, img2.
	 */
	@Test
	public void a9_mineTab() {
		login("13800138000", "123456");
		View mine = tab(open(HomeActivity.class), R.id.rtb_mine);
		assertEquals("496", text(mine, R.id.sum));
		assertEquals("阿伟", text(mine, R.id.username));
		assertEquals("2 1 2", badge(mine, R.id.rtl_img1) + " " + badge(mine, R.id.rtl_img) + " " + badge(mine, R.id.rtl_img2));
	}

	/**
	 * Rows read as the description and the signed amount, in list order. Income keeps only the
	 * positive rows, expenditure only the negative ones, and all brings back all six.
	 */
	@Test
	public void a10_pointsHistory() {
		login("13800138000", "123456");
		View mine = tab(open(HomeActivity.class), R.id.rtb_mine);
		click(mine, R.id.rtl_mytdou);
		Activity t = follow();
		assertEquals("496", text(t, R.id.totle_tdou));
		assertEquals("[签到奖励 +10, 订单201800000008评价奖励 +16, 兑换优惠券 -100, 订单201800000007抵扣 -50, 购物返T豆 +120, 注册赠送T豆 +500]", rows(t).toString());
		click(t, R.id.income);
		assertEquals("[签到奖励 +10, 订单201800000008评价奖励 +16, 购物返T豆 +120, 注册赠送T豆 +500]", rows(t).toString());
		click(t, R.id.expenditure);
		assertEquals("[兑换优惠券 -100, 订单201800000007抵扣 -50]", rows(t).toString());
		click(t, R.id.all_dou);
		assertEquals(6, rows(t).size());
	}

	/**
	 * Logout ends the single server session, clears the login flag and the saved auto-login data,
	 * and starts the login screen.
	 */
	@Test
	public void a11_logout() {
		login("13800138000", "123456");
		assertEquals(1, server.state.sessions.size());
		View mine = tab(open(HomeActivity.class), R.id.rtb_mine);
		click(mine, R.id.img_settings);
		Activity settings = follow();
		click(settings, R.id.exit);
		assertTrue(server.state.sessions.isEmpty());
		assertFalse(MyApplication.isLogin);
		AutoSharePreferenceUtil saved = new AutoSharePreferenceUtil(settings);
		// The cleared values read as false and two empty strings, so the joined text is false
		// followed by two spaces.
		assertEquals("false  ", saved.getLogin() + " " + saved.getUserName() + " " + saved.getPassWord());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isStartActivity", false));
		assertTrue(settings.isFinishing());
		// the server no longer answers for that member: home shows no cart count
		HomeActivity home = open(HomeActivity.class);
		assertEquals("", texts((View) home.findViewById(R.id.cart_bt).getParent()));
	}

	/**
	 * With the same version, a toast says the app is current. After the server version is raised
	 * to 1.1, a dialog appears, and its confirm button starts DownloadServices with the package
	 * address.
	 */
	@Test
	public void a12_update() throws Exception {
		Activity settings = open(MySettingsActivity.class);
		click(settings, R.id.rtl_update);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		server.state.data.getJSONObject("update").put("version", "1.1");
		click(settings, R.id.rtl_update);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		assertEquals("http://127.0.0.1:" + server.port() + "/download/TGou_v1.1.apk", got[0].getStringExtra("url"));
		// Robolectric records started services without running them, so the test builds and starts
		// the service itself from the recorded intent.
		Robolectric.buildService(DownloadServices.class, got[0]).create().startCommand(0, 1);
		got[0] = null;
		// The download runs on its own thread, so the test waits for the installer activity and
		// then checks that the saved file holds the server's package bytes.
		waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, got[0].getAction());
		assertEquals("application/vnd.android.package-archive", got[0].getType());
		assertEquals("PK\3\4 tgou update", new String(Files.readAllBytes(new File(got[0].getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void a13_about() {
		Activity settings = open(MySettingsActivity.class);
		click(settings, R.id.rtl_about);
		assertEquals("当前版本：1.0", text(follow(), R.id.version));
	}

	/**
	 * The invite code option sits in a popup window opened from the add button. A wrong code is
	 * refused, and a right one adds a bind record with status 1 and finishes the screen.
	 */
	@Test
	public void a14_bindTvByCode() {
		login("13800138000", "123456");
		View mail = tab(open(HomeActivity.class), R.id.rtb_addf);
		click(mail, R.id.add_boy);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.input_code).performClick();
		Activity input = follow();
		type(input, R.id.username, "123456");
		click(input, R.id.send);
		assertEquals("邀请码不正确", ShadowToast.getTextOfLatestToast());
		type(input, R.id.username, "886612");
		click(input, R.id.send);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(input.isFinishing());
		JSONObject b = last("binds");
		assertEquals("10000001 20000003 1", b.getString("memberNo") + " " + b.getString("tvMemberNo") + " " + b.getString("status"));
	}

	// ---- helpers

	private static SharePreferenceUtil prefs() {
		// A new SharePreferenceUtil on the test application reads what the app has stored for the
		// member.
		return new SharePreferenceUtil(RuntimeEnvironment.getApplication());
	}

	/** Selects a tab of the home screen and gives its fragment's view. */
	private static View tab(HomeActivity home, int id) {
		// Clicking the tab button and settling lets the fragment switch run; the first visible
		// fragment that has a view counts as the shown tab.
		home.findViewById(id).performClick();
		settle();
		for (Fragment f : home.getFragmentManager().getFragments()) {
			if (f.isVisible() && f.getView() != null) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab shown");
	}

	/** The text of the badge over a view, or "-" when none shows. */
	private static String badge(View root, int id) {
		// Badges sit beside the view under the same parent, so the search looks among its
		// siblings, and the first visible BadgeView wins.
		ViewGroup parent = (ViewGroup) root.findViewById(id).getParent();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof BadgeView && parent.getChildAt(i).getVisibility() == View.VISIBLE) {
				return ((TextView) parent.getChildAt(i)).getText().toString();
			}
		}
		return "-";
	}

	private static List<String> rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.custom_tdou);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter with no recycled view, so every entry is read
			// whatever is on screen; each entry is the description, a space, then the signed
			// count.
			View row = list.getAdapter().getView(i, null, list);
			out.add(text(row, R.id.date_and_commo_name_tv) + " " + text(row, R.id.count));
		}
		return out;
	}

	private static JSONObject last(String list) {
		// The last element is the record the server appended most recently.
		return server.state.list(list).getJSONObject(server.state.list(list).size() - 1);
	}

	private static byte[] get(String path) throws Exception {
		// The stream closes even when reading fails.
		try (java.io.InputStream in = new URL("http://127.0.0.1:" + server.port() + path).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * The home scan: opens the scanner from the home screen, hands it a camera preview frame (NV21) made
	 * from the server's QR picture at this path, and opens the screen the scan leads to.
	 */
	private static Activity scan(HomeActivity home, String qrPath) throws Exception {
		// The scan entry on the home screen opens the scanner activity.
		click(home, R.id.drawer_rtl);
		MipcaActivityCapture capture = (MipcaActivityCapture) follow();
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(get("/imgService" + qrPath)));
		// NV21 needs even sizes because each chroma pair covers a 2×2 block, so an odd size drops
		// one pixel: 291 wide becomes 290.
		int w = img.getWidth() & ~1, h = img.getHeight() & ~1;
		// A full-size brightness plane plus a half-size interleaved chroma plane; for 290×290 that
		// is 84100 + 42050 = 126150 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		// Chroma 128 is neutral, so the frame is grey and only the brightness plane carries the
		// code.
		java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = img.getRGB(x, y);
				// Brightness is a weighted sum of red, green and blue with weights out of 1000; a
				// white pixel gives 255 and a black one 0.
				nv21[y * w + x] = (byte) (((p >> 16 & 0xFF) * 299 + (p >> 8 & 0xFF) * 587 + (p & 0xFF) * 114) / 1000);
			}
		}
		// decode returns whether the frame held a readable code; settle then lets the screen it
		// starts open.
		assertTrue(capture.decode(nv21, w, h));
		settle();
		return follow();
	}
}
