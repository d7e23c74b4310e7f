// Part of the replacement backend (stubs/server, see StubServer): a small stand-in for the app's server, for tests and the start.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Account: login, logout, register, SMS code, password, profile, picture upload, points, update check, QR,
 * invitation-code bind.
 * Handlers read r.state: the state that a reset puts in place.
 */
class AccountApi {

	static void register(StubServer s) {
		s.on("/rest/service/user/login", r -> {
			JSONObject m = r.state.memberByLogin(r.str("mobile"));
			if (m == null || !"1".equals(m.getString("memberType")) || !m.getString("passWord").equals(r.str("passWord"))) {
				return Req.fail("用户名或密码错误");
			}
			r.login(m.getString("memberNo"));
			JSONObject b = new JSONObject(true);
			for (String k : new String[] { "memberNo", "realName", "loginName", "mobile", "memberType", "sex", "lockStatus",
					"nickName", "email", "logo", "qrCode" }) {
				b.put(k, m.get(k));
			}
			b.put("integral", r.state.points(m.getString("memberNo")));
			return Req.ok(b);
		});
		s.on("/rest/service/user/logout", r -> {
			r.logout();
			return Req.ok(mesg("已退出登录"));
		});
		// The code "sent" by SMS is logged and kept per mobile in state.smsCodes.
		s.on("/rest/service/user/getIdentifyCode", r -> {
			String mobile = r.str("mobile");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return Req.fail("手机号格式不正确");
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			r.state.smsCodes.put(mobile, code);
			StubServer.log("SMS to " + mobile + ": " + code);
			return Req.ok(mesg("验证码已发送"));
		});
		// The texts "注册成功" and "该手机号已注册" are the app's R.string.regiest and R.string.haved.
		s.on("/rest/service/user/register", r -> {
			State st = r.state;
			String mobile = r.str("mobile"), pw = r.str("passWord");
			if (st.memberByLogin(mobile) != null) {
				return Req.fail("该手机号已注册");
			}
			if (!codeOk(r)) {
				return Req.fail("验证码错误");
			}
			if (pw == null || pw.length() < 6 || pw.length() > 24) {
				return Req.fail("密码长度应为6到24位");
			}
			long no = 0;
			for (JSONObject o : st.all("members", "memberType", "1")) {
				no = Math.max(no, o.getLongValue("memberNo"));
			}
			JSONObject m = new JSONObject(true);
			m.put("memberNo", String.valueOf(no + 1));
			m.put("loginName", mobile);
			m.put("mobile", mobile);
			m.put("passWord", pw);
			m.put("realName", "");
			m.put("nickName", mobile);
			m.put("sex", 1);
			m.put("email", "");
			m.put("memberType", "1");
			m.put("lockStatus", "0");
			m.put("logo", "");
			m.put("qrCode", "/qrcode/" + (no + 1) + ".png");
			m.put("detailAddress", "");
			st.list("members").add(m);
			st.smsCodes.remove(mobile);
			return Req.ok(mesg("注册成功"));
		});
		// "验证成功" is R.string.checksuccess; the mobile may then set a new password once.
		s.on("/rest/service/user/valiMobileCode", r -> {
			if (r.state.memberByLogin(r.str("mobile")) == null) {
				return Req.fail("该手机号未注册");
			}
			if (!codeOk(r)) {
				return Req.fail("验证码错误");
			}
			r.state.smsCodes.remove(r.str("mobile"));
			r.state.list("verifiedMobiles").add(r.str("mobile"));
			return Req.ok(mesg("验证成功"));
		});
		s.on("/rest/service/user/resetPasswordByMob", r -> {
			JSONObject m = r.state.memberByLogin(r.str("mobile"));
			String pw = r.str("passWord");
			if (m == null || !r.state.list("verifiedMobiles").contains(r.str("mobile"))) {
				return Req.fail("请先验证手机号");
			}
			if (pw == null || pw.length() < 6 || pw.length() > 24) {
				return Req.fail("密码长度应为6到24位");
			}
			r.state.list("verifiedMobiles").remove(r.str("mobile"));
			m.put("passWord", pw);
			return Req.ok(mesg("密码重置成功"));
		});
		s.on("/rest/service/user/resetPassword", r -> {
			JSONObject m = r.member();
			String pw = r.str("newPassWord");
			if (!m.getString("passWord").equals(r.str("passWord"))) {
				return Req.fail("原密码错误");
			}
			if (pw == null || pw.length() < 6 || pw.length() > 24) {
				return Req.fail("密码长度应为6到24位");
			}
			m.put("passWord", pw);
			return Req.ok(mesg("密码修改成功"));
		});
		s.on("/rest/service/user/updateUserInfo", r -> {
			JSONObject m = r.member();
			String nick = r.str("nickName"), mobile = r.str("mobile"), email = r.str("email"), logo = r.str("logo");
			if (nick == null || nick.trim().isEmpty()) {
				return Req.fail("请输入昵称");
			}
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return Req.fail("手机号格式不正确");
			}
			JSONObject other = r.state.memberByLogin(mobile);
			if (other != null && other != m) {
				return Req.fail("该手机号已被使用");
			}
			if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return Req.fail("邮箱格式不正确");
			}
			m.put("nickName", nick);
			m.put("mobile", mobile);
			m.put("email", email == null ? "" : email);
			m.put("sex", r.num("sex", m.getIntValue("sex")));
			if (logo != null && !logo.isEmpty()) {
				m.put("logo", logo);
			}
			return Req.ok(mesg("修改成功"));
		});
		// A picture (Base64) for the member himself or a TV he may edit; kept in state "pictures" and
		// served under its path. Saving it as the logo is left to updateUserInfo / updateTVUserInfo.
		s.on("/rest/service/user/uploadPicture", r -> {
			JSONObject me = r.member();
			String no = String.valueOf(r.str("tvMemberNo"));
			if (!no.equals(me.getString("memberNo")) && bind(r.state, me.getString("memberNo"), no, "1") == null) {
				return Req.fail("无权修改该头像");
			}
			try {
				if (ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(r.str("picture")))) == null) {
					return Req.fail("图片格式不正确");
				}
			} catch (Exception e) {
				return Req.fail("图片格式不正确");
			}
			JSONObject p = new JSONObject(true), b = new JSONObject();
			p.put("path", "/head/" + no + "_" + r.state.nextId("") + ".png");
			p.put("data", r.str("picture"));
			r.state.list("pictures").add(p);
			b.put("logo", p.getString("path"));
			return Req.ok(b);
		});
		s.on("/imgService/head/", r -> {
			JSONObject p = r.state.find("pictures", "path", r.path.substring("/imgService".length()));
			return p == null ? null : Base64.getDecoder().decode(p.getString("data"));
		});
		s.on("/rest/service/user/getUserInfoByQRcode", r -> {
			JSONObject m = r.state.member(r.str("memberNo"));
			if (m == null) {
				return Req.fail("用户不存在");
			}
			JSONObject b = new JSONObject();
			b.put("path", m.getString("qrCode"));
			return Req.ok(b);
		});
		// A member's QR picture: a QR code of the text that the home scan reads (HomeFragment).
		s.on("/imgService/qrcode/", r -> {
			JSONObject m = r.state.find("members", "qrCode", r.path.substring("/imgService".length()));
			return m == null ? null : qrPng(qrText(m));
		});
		s.on("/rest/service/integral/getUserIntegral", r -> {
			JSONObject b = new JSONObject();
			b.put("integralSum", r.state.points(r.memberNo()));
			return Req.ok(b);
		});
		// The member's points records, newest first; a type "1" or "2" keeps the types 1x or 2x.
		s.on("/rest/service/integral/getUserIntegralList", r -> {
			String type = r.str("type") == null ? "" : r.str("type");
			List<JSONObject> rows = r.state.all("points", "memberNo", r.memberNo());
			rows.removeIf(p -> !p.getString("integralType").startsWith(type));
			rows.sort((a, b) -> b.getString("createDate").compareTo(a.getString("createDate")));
			return Req.ok(new JSONArray(new java.util.ArrayList<Object>(rows)));
		});
		// The app asks with "TGou_v<its version>.apk"; a newer seed version answers with the file's URL.
		s.on("/rest/updateFileCheck/checkUpdateFile", r -> {
			JSONObject u = r.state.data.getJSONObject("update");
			String have = String.valueOf(r.str("fileName")).replaceAll("^TGou_v|\\.apk$", "");
			if (newer(u.getString("version"), have)) {
				return Req.reply(true, "http://" + r.host + u.getString("path"), null);
			}
			return Req.reply(false, null, "当前已是最新版本");
		});
		s.on("/rest/service/bind/addInviteCodeBind", r -> {
			JSONObject me = r.member(), c = r.state.find("inviteCodes", "code", r.str("code"));
			if (c == null) {
				return Req.fail("邀请码不正确");
			}
			String tv = c.getString("tvMemberNo");
			if (bind(r.state, me.getString("memberNo"), tv, null) != null) {
				return Req.fail("已绑定该电视");
			}
			JSONObject b = new JSONObject(true);
			b.put("bindId", r.state.nextId("B"));
			b.put("memberNo", me.getString("memberNo"));
			b.put("tvMemberNo", tv);
			b.put("status", "1");
			b.put("bindRemark", "");
			b.put("tvAuthorize", "1");
			b.put("initiatorNo", tv);
			r.state.list("binds").add(b);
			return Req.ok(mesg("绑定成功"));
		});
	}

	static JSONObject mesg(String text) {
		JSONObject b = new JSONObject();
		b.put("mesg", text);
		return b;
	}

	/** Whether body.code is the last SMS code sent to body.mobile. */
	private static boolean codeOk(Req r) {
		String c = r.state.smsCodes.get(r.str("mobile"));
		return c != null && c.equals(r.str("code"));
	}

	/** The member's active bind of this TV (with tvAuthorize "1" when authorize is "1"), or null. */
	private static JSONObject bind(State st, String memberNo, String tv, String authorize) {
		for (JSONObject b : st.all("binds", "memberNo", memberNo)) {
			if (tv.equals(b.getString("tvMemberNo")) && "1".equals(b.getString("status"))
					&& (authorize == null || authorize.equals(b.getString("tvAuthorize")))) {
				return b;
			}
		}
		return null;
	}

	/** What the home scan parses: "...?type=1|0&memberNo=..&loginName=..", empty fields left out. */
	static String qrText(JSONObject m) {
		StringBuilder t = new StringBuilder("tgou://member?type=" + ("1".equals(m.getString("memberType")) ? "1" : "0"));
		for (String k : new String[] { "memberNo", "loginName", "nickName", "detailAddress", "logo" }) {
			String v = m.getString(k) == null ? "" : m.getString(k).replaceAll("[&=?~]", "");
			if (!v.isEmpty()) {
				t.append('&').append(k).append('=').append(v);
			}
		}
		return t.toString();
	}

	static byte[] qrPng(String text) throws Exception {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 2);
		BitMatrix q = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
		BufferedImage img = new BufferedImage(q.getWidth(), q.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < q.getHeight(); y++) {
			for (int x = 0; x < q.getWidth(); x++) {
				img.setRGB(x, y, q.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		return bo.toByteArray();
	}

	/** Whether version a is above version b ("1.1" > "1.0"); text that is not a number counts as 0. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(x, i) - num(y, i);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private static int num(String[] v, int i) {
		return i < v.length && v[i].matches("\\d+") ? Integer.parseInt(v[i]) : 0;
	}
}
