package stubserver;

import com.alibaba.fastjson.JSONObject;

/** Account: login, logout, register, SMS code, password, profile, points, update check, QR. */
class AccountApi {

	static void register(StubServer s) {
		State st = s.state;
		s.on("/rest/service/user/login", r -> {
			JSONObject m = st.memberByLogin(r.str("mobile"));
			if (m == null || !"1".equals(m.getString("memberType")) || !m.getString("passWord").equals(r.str("passWord"))) {
				return Req.fail("用户名或密码错误");
			}
			r.login(m.getString("memberNo"));
			JSONObject b = new JSONObject(true);
			for (String k : new String[] { "memberNo", "realName", "loginName", "mobile", "memberType", "sex", "lockStatus",
					"nickName", "email", "logo", "qrCode" }) {
				b.put(k, m.get(k));
			}
			b.put("integral", st.points(m.getString("memberNo")));
			return Req.ok(b);
		});
		s.on("/rest/service/integral/getUserIntegral", r -> {
			JSONObject b = new JSONObject();
			b.put("integralSum", st.points(r.memberNo()));
			return Req.ok(b);
		});
		// The app asks with "TGou_v<its version>.apk"; a newer seed version answers with the file's URL.
		s.on("/rest/updateFileCheck/checkUpdateFile", r -> {
			JSONObject u = st.data.getJSONObject("update");
			String have = String.valueOf(r.str("fileName")).replaceAll("^TGou_v|\\.apk$", "");
			if (newer(u.getString("version"), have)) {
				return Req.reply(true, "http://" + r.host + u.getString("path"), null);
			}
			return Req.reply(false, null, "当前已是最新版本");
		});
		// later: logout, register, getIdentifyCode, valiMobileCode, resetPasswordByMob, resetPassword,
		// updateUserInfo, uploadPicture, getUserInfoByQRcode, getUserIntegralList, addInviteCodeBind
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
