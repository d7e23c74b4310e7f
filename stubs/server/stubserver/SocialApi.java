// Part of the replacement backend (stubs/server, see StubServer): a small stand-in for the app's server, for tests and the start.
package stubserver;

import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Addresses, regions, TVs, binds, friends, shares and the answers to messages. */
class SocialApi {

	static void register(StubServer s) {
		// 收货地址: 会员自己的, 或他绑定的TV的; 每个所有者至多一个默认地址 (isdefault "0")
		s.on("/rest/service/address/getUserAddressList", r -> {
			JSONArray out = new JSONArray();
			if (mayUse(r, r.str("memberNo"))) {
				for (JSONObject a : r.state.all("addresses", "memberNo", r.str("memberNo"))) {
					out.add(address(r.state, a));
				}
			}
			return Req.ok(out);
		});
		s.on("/rest/service/address/addUserAddress", r -> {
			String owner = r.str("memberNo");
			if (!mayUse(r, owner)) {
				return Req.fail("无权操作");
			}
			JSONObject a = new JSONObject(true);
			a.put("id", r.state.nextId("AD"));
			a.put("memberNo", owner);
			a.put("creater", r.str("creater") != null ? r.str("creater") : r.memberNo());
			String err = fill(r, a);
			if (err != null) {
				return Req.fail(err);
			}
			r.state.list("addresses").add(a);
			JSONObject b = new JSONObject();
			b.put("id", a.getString("id"));
			return Req.ok(b);
		});
		// 按id修改, 不改所有者 (修改TV的地址时memberNo仍是手机会员)
		s.on("/rest/service/address/updateUserAddress", r -> {
			JSONObject a = r.state.find("addresses", "id", r.str("id"));
			if (a == null || !mayEdit(r, a)) {
				return Req.fail("地址不存在");
			}
			JSONObject copy = (JSONObject) a.clone();
			String err = fill(r, copy);
			if (err != null) {
				return Req.fail(err);
			}
			a.putAll(copy);
			return mesg("修改成功");
		});
		s.on("/rest/service/address/deleteUserAddress", r -> {
			JSONObject a = r.state.find("addresses", "id", r.str("id"));
			if (a == null || !mayEdit(r, a)) {
				return Req.fail("地址不存在");
			}
			r.state.list("addresses").remove(a);
			List<JSONObject> rest = r.state.all("addresses", "memberNo", a.getString("memberNo"));
			if ("0".equals(a.getString("isdefault")) && !rest.isEmpty()) {
				rest.get(0).put("isdefault", "0");
			}
			return mesg("删除成功");
		});
		// tLevel 1 与 tNo "" 为全部省; 没有下一级时 result 为 false
		s.on("/rest/service/user/get_regions", r -> {
			JSONArray out = new JSONArray();
			String parent = r.num("tLevel", 1) == 1 ? "" : r.str("tNo");
			for (JSONObject g : r.state.all("regions", "parent", parent)) {
				if (g.getIntValue("tLevel") == r.num("tLevel", 1)) {
					JSONObject o = new JSONObject(true);
					o.put("tNo", g.getString("tNo"));
					o.put("tLevel", g.getIntValue("tLevel"));
					o.put("name", g.getString("name"));
					out.add(o);
				}
			}
			return Req.reply(!out.isEmpty(), out, out.isEmpty() ? "没有下级地区" : null);
		});

		// 绑定的TV
		s.on("/rest/service/bind/getMyBindList", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject b : r.state.all("binds", "memberNo", r.memberNo())) {
				if (b.getString("status").equals(r.str("status"))) {
					JSONObject tv = r.state.member(b.getString("tvMemberNo")), o = new JSONObject(true);
					for (String k : new String[] { "bindId", "memberNo", "tvMemberNo", "bindRemark", "tvAuthorize" }) {
						o.put(k, b.getString(k));
					}
					for (String k : new String[] { "realName", "loginName", "mobile", "detailAddress", "logo" }) {
						o.put(k, tv.getString(k));
					}
					out.add(o);
				}
			}
			return Req.ok(out);
		});
		s.on("/rest/service/bind/updateBindRemark", r -> {
			JSONObject b = myBind(r);
			if (b == null) {
				return Req.fail("绑定不存在");
			}
			b.put("bindRemark", r.str("remark"));
			return Req.ok(null);
		});
		// 解绑, 同时收回我对这台TV的分享
		s.on("/rest/service/bind/cancelMyBind", r -> {
			JSONObject b = myBind(r);
			if (b == null) {
				return Req.fail("绑定不存在");
			}
			r.state.list("binds").remove(b);
			r.state.list("shares").removeIf(x -> ((JSONObject) x).getString("memberNo").equals(b.getString("memberNo"))
					&& ((JSONObject) x).getString("tvMemberNo").equals(b.getString("tvMemberNo")));
			return Req.ok(null);
		});
		// 修改TV用户资料: 只有 tvAuthorize 为 "1" 的绑定可以
		s.on("/rest/service/bind/updateTVUserInfo", r -> {
			JSONObject b = bind(r.state, r.memberNo(), r.str("memberNo"));
			if (b == null || !"1".equals(b.getString("tvAuthorize"))) {
				return Req.fail("无权修改该电视的资料");
			}
			if (r.str("mobile") == null || !r.str("mobile").matches("1\\d{10}")) {
				return Req.fail("手机号格式不正确");
			}
			JSONObject tv = r.state.member(r.str("memberNo"));
			tv.put("mobile", r.str("mobile"));
			tv.put("detailAddress", r.str("detailAddress"));
			tv.put("logo", r.str("logo"));
			return Req.ok(null);
		});
		// 请求绑定一台TV: 发消息给发起人(扫TV的码时是TV自己, 分享的TV是分享人), 由他同意
		s.on("/rest/service/bind/addAppBindTV", r -> {
			String me = r.memberNo(), tv = r.str("tvMemberNo"), from = r.str("initiatorNo");
			JSONObject t = r.state.member(tv);
			if (t == null || !"0".equals(t.getString("memberType"))) {
				return Req.fail("电视不存在");
			}
			if (bind(r.state, me, tv) != null) {
				return Req.fail("您已绑定该电视");
			}
			if (!tv.equals(from) && bind(r.state, from, tv) == null) {
				return Req.fail("对方未绑定该电视");
			}
			for (JSONObject m : r.state.all("messages", "memberNo", from)) {
				if (m.getIntValue("mesgType") == 1 && me.equals(m.getString("fromMemberNo")) && tv.equals(m.getString("tvMemberNo"))
						&& "0".equals(m.getString("status"))) {
					return Req.fail("已发送过绑定请求");
				}
			}
			JSONObject m = message(r, from, 1);
			m.put("tvMemberNo", tv);
			return mesg("绑定请求已发送");
		});
		// 分享我绑定的TV给好友
		s.on("/rest/service/bind/getMyBindShareToFriendTV", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject b : r.state.all("binds", "memberNo", r.memberNo())) {
				if ("1".equals(b.getString("status"))) {
					JSONObject o = new JSONObject(true);
					o.put("tvMemberNo", b.getString("tvMemberNo"));
					o.put("realName", r.state.member(b.getString("tvMemberNo")).getString("realName"));
					o.put("shareFlag", share(r.state, r.memberNo(), r.str("friendMemberNo"), b.getString("tvMemberNo")) != null ? "1" : "0");
					out.add(o);
				}
			}
			return Req.ok(out);
		});
		s.on("/rest/service/bind/addShareReq", r -> {
			String me = r.memberNo();
			JSONArray friends = r.body.getJSONArray("friendMemberNo"), tvs = r.body.getJSONArray("tvMemberNo");
			for (Object f : friends) {
				if (friend(r.state, me, (String) f) == null) {
					return Req.fail("对方不是您的好友");
				}
				for (Object tv : tvs) {
					if (bind(r.state, me, (String) tv) == null) {
						return Req.fail("您未绑定该电视");
					}
				}
			}
			for (Object f : friends) {
				for (Object tv : tvs) {
					if (share(r.state, me, (String) f, (String) tv) == null) {
						JSONObject x = new JSONObject(true);
						x.put("memberNo", me);
						x.put("friendMemberNo", f);
						x.put("tvMemberNo", tv);
						r.state.list("shares").add(x);
					}
				}
			}
			return Req.ok(null);
		});
		// 分享者收回, 或接受者忽略
		s.on("/rest/service/bind/cancelShareTV", r -> {
			JSONObject x = share(r.state, r.str("memberNo"), r.str("friendMemberNo"), r.str("tvMemberNo"));
			String me = r.memberNo();
			if (x == null || !me.equals(x.getString("memberNo")) && !me.equals(x.getString("friendMemberNo"))) {
				return Req.fail("分享不存在");
			}
			r.state.list("shares").remove(x);
			return Req.ok(null);
		});
		s.on("/rest/service/bind/getShareToMyTVList", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject x : r.state.all("shares", "friendMemberNo", r.memberNo())) {
				JSONObject tv = r.state.member(x.getString("tvMemberNo")), o = new JSONObject(true);
				o.put("memberNo", x.getString("tvMemberNo"));
				o.put("friendMemberNo", x.getString("memberNo"));
				for (String k : new String[] { "realName", "mobile", "detailAddress" }) {
					o.put(k, tv.getString(k));
				}
				out.add(o);
			}
			return Req.ok(out);
		});

		// 好友
		s.on("/rest/service/myFriend/getMyFriendList", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject f : r.state.all("friends", "memberNo", r.memberNo())) {
				JSONObject m = r.state.member(f.getString("friendMemberNo")), o = new JSONObject(true);
				o.put("id", f.getString("id"));
				o.put("friendMemberNo", f.getString("friendMemberNo"));
				o.put("remark", f.getString("remark"));
				for (String k : new String[] { "realName", "detailAddress", "logo" }) {
					o.put(k, m.getString(k));
				}
				out.add(o);
			}
			return Req.ok(out);
		});
		// 按账号找人, 发好友请求消息给他; remark 是请求人给对方的备注
		s.on("/rest/service/myFriend/addMyFriend", r -> {
			String me = r.memberNo();
			JSONObject to = r.state.memberByLogin(r.str("friendLoginName"));
			if (to == null || !"1".equals(to.getString("memberType"))) {
				return Req.fail("该用户不存在");
			}
			String no = to.getString("memberNo");
			if (no.equals(me)) {
				return Req.fail("不能添加自己为好友");
			}
			if (friend(r.state, me, no) != null) {
				return Req.fail("对方已是您的好友");
			}
			for (JSONObject m : r.state.all("messages", "memberNo", no)) {
				if (m.getIntValue("mesgType") == 3 && me.equals(m.getString("fromMemberNo")) && "0".equals(m.getString("status"))) {
					return Req.fail("已发送过好友请求");
				}
			}
			message(r, no, 3).put("remark", r.str("remark"));
			return Req.ok(null);
		});
		s.on("/rest/service/myFriend/updateMyFriendRemark", r -> {
			JSONObject f = r.state.find("friends", "id", r.str("id"));
			if (f == null || !f.getString("memberNo").equals(r.memberNo())) {
				return Req.fail("好友不存在");
			}
			f.put("remark", r.str("remark"));
			return Req.ok(null);
		});
		// 双方都删除, 并收回彼此的分享
		s.on("/rest/service/myFriend/delMyFriend", r -> {
			String me = r.memberNo(), other = r.str("friendMemberNo");
			if (friend(r.state, me, other) == null) {
				return Req.fail("好友不存在");
			}
			r.state.list("friends").removeIf(x -> pair((JSONObject) x, me, other));
			r.state.list("shares").removeIf(x -> pair((JSONObject) x, me, other));
			return Req.ok(null);
		});

		// 回答消息: status 1 同意, 2 拒绝
		s.on("/rest/service/mesg/setMyBindTVMesg", r -> {
			JSONObject m = pending(r, r.str("id"), 1);
			if (m == null) {
				return Req.fail("消息不存在或已处理");
			}
			int status = r.num("status", 0);
			if (status == 1) {
				// TV发起的请求绑定收消息的人, 会员发起的(分享的TV)绑定发起人
				String tv = m.getString("tvMemberNo"), from = m.getString("fromMemberNo");
				String phone = tv.equals(from) ? m.getString("memberNo") : from;
				if (bind(r.state, phone, tv) == null) {
					addBind(r.state, phone, tv, tv.equals(from) ? tv : m.getString("memberNo"));
				}
			}
			m.put("status", String.valueOf(status));
			return Req.ok(null);
		});
		s.on("/rest/service/mesg/setMyFriendMesg", r -> {
			JSONObject m = pending(r, r.str("id"), 3);
			if (m == null) {
				return Req.fail("消息不存在或已处理");
			}
			int status = r.num("status", 0);
			String me = m.getString("memberNo"), from = m.getString("fromMemberNo");
			if (status == 1 && friend(r.state, me, from) == null) {
				addFriend(r.state, from, me, m.getString("remark"));
				addFriend(r.state, me, from, "");
			}
			m.put("status", String.valueOf(status));
			return Req.ok(null);
		});
		s.on("/rest/service/mesg/setMyPayMesg", r -> {
			JSONObject m = pending(r, r.str("id"), 2);
			if (m == null || !m.getString("memberNo").equals(r.str("toMemberNo"))) {
				return Req.fail("消息不存在或已处理");
			}
			m.put("status", String.valueOf(r.num("reqPayState", 0)));
			return Req.ok(null);
		});
	}

	/** The session member himself, or a TV he has bound. */
	static boolean mayUse(Req r, String owner) {
		return owner != null && (owner.equals(r.memberNo()) || bind(r.state, r.memberNo(), owner) != null);
	}

	/** His own addresses, and those he made for a TV he has bound. */
	static boolean mayEdit(Req r, JSONObject a) {
		return a.getString("memberNo").equals(r.memberNo())
				|| r.memberNo().equals(a.getString("creater")) && mayUse(r, a.getString("memberNo"));
	}

	/** Checks the request's address fields and sets them on a; an error text, or null. */
	static String fill(Req r, JSONObject a) {
		for (String k : new String[] { "realName", "telephone", "address" }) {
			if (r.str(k) == null || r.str(k).trim().isEmpty()) {
				return "请填写完整的收货信息";
			}
			a.put(k, r.str(k));
		}
		JSONObject d = r.state.find("regions", "tNo", r.str("district")), c = r.state.find("regions", "tNo", r.str("city"));
		if (d == null || c == null || !c.getString("tNo").equals(d.getString("parent"))
				|| !c.getString("parent").equals(r.str("province"))) {
			return "请选择正确的省市区";
		}
		for (String k : new String[] { "province", "city", "district", "zipcode" }) {
			a.put(k, r.str(k));
		}
		a.put("isdefault", "0".equals(r.str("isdefault")) ? "0" : "1");
		if ("0".equals(a.getString("isdefault"))) {
			for (JSONObject o : r.state.all("addresses", "memberNo", a.getString("memberNo"))) {
				o.put("isdefault", "1");
			}
		}
		return null;
	}

	/** An address row as the app reads it, with fullAddress made of the region names. */
	static JSONObject address(State st, JSONObject a) {
		JSONObject o = new JSONObject(true);
		o.putAll(a);
		o.put("fullAddress", st.regionName(a.getString("province")) + st.regionName(a.getString("city"))
				+ st.regionName(a.getString("district")));
		return o;
	}

	static JSONObject mesg(String text) {
		JSONObject b = new JSONObject();
		b.put("mesg", text);
		return Req.ok(b);
	}

	/** The active bind of this member to this TV, or null. */
	static JSONObject bind(State st, String memberNo, String tvMemberNo) {
		for (JSONObject b : st.all("binds", "memberNo", memberNo)) {
			if (b.getString("tvMemberNo").equals(tvMemberNo) && "1".equals(b.getString("status"))) {
				return b;
			}
		}
		return null;
	}

	/** The bind named by body.id, if it is the session member's. */
	static JSONObject myBind(Req r) {
		JSONObject b = r.state.find("binds", "bindId", r.str("id"));
		return b != null && b.getString("memberNo").equals(r.memberNo()) ? b : null;
	}

	/** A TV that asked for itself may be edited by the member; one bound through a share may not. */
	static void addBind(State st, String memberNo, String tv, String initiatorNo) {
		JSONObject b = new JSONObject(true);
		b.put("bindId", st.nextId("B"));
		b.put("memberNo", memberNo);
		b.put("tvMemberNo", tv);
		b.put("status", "1");
		b.put("bindRemark", "");
		b.put("tvAuthorize", tv.equals(initiatorNo) ? "1" : "0");
		b.put("initiatorNo", initiatorNo);
		st.list("binds").add(b);
	}

	static JSONObject share(State st, String memberNo, String friendMemberNo, String tv) {
		for (JSONObject x : st.all("shares", "memberNo", memberNo)) {
			if (x.getString("friendMemberNo").equals(friendMemberNo) && x.getString("tvMemberNo").equals(tv)) {
				return x;
			}
		}
		return null;
	}

	static JSONObject friend(State st, String memberNo, String friendMemberNo) {
		for (JSONObject f : st.all("friends", "memberNo", memberNo)) {
			if (f.getString("friendMemberNo").equals(friendMemberNo)) {
				return f;
			}
		}
		return null;
	}

	static void addFriend(State st, String memberNo, String friendMemberNo, String remark) {
		JSONObject f = new JSONObject(true);
		f.put("id", st.nextId("F"));
		f.put("memberNo", memberNo);
		f.put("friendMemberNo", friendMemberNo);
		f.put("remark", remark);
		st.list("friends").add(f);
	}

	/** A row (friend or share) between these two members, either way round. */
	static boolean pair(JSONObject x, String a, String b) {
		String m = x.getString("memberNo"), f = x.getString("friendMemberNo");
		return m.equals(a) && f.equals(b) || m.equals(b) && f.equals(a);
	}

	/** A new waiting message from the session member to memberNo. */
	static JSONObject message(Req r, String memberNo, int type) {
		JSONObject m = new JSONObject(true);
		m.put("id", r.state.nextId("M"));
		m.put("memberNo", memberNo);
		m.put("mesgType", type);
		m.put("name", r.member().getString("realName"));
		m.put("fromMemberNo", r.memberNo());
		m.put("status", "0");
		m.put("createTime", System.currentTimeMillis());
		r.state.list("messages").add(m);
		return m;
	}

	/** The session member's waiting message of this type, or null. */
	static JSONObject pending(Req r, String id, int type) {
		JSONObject m = r.state.find("messages", "id", id);
		return m != null && m.getIntValue("mesgType") == type && "0".equals(m.getString("status"))
				&& m.getString("memberNo").equals(r.memberNo()) ? m : null;
	}
}
