package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Addresses, regions, TVs, binds, friends, shares and the answers to messages. */
class SocialApi {

	static void register(StubServer s) {
		// Minimal, written for area D's screens (ConfirmDetailsActivity, HelpPayActivity, ModifyRemarksActivity's
		// callers): the owner of this class may replace them.
		s.on("/rest/service/address/getUserAddressList", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject a : r.state.all("addresses", "memberNo", r.memberNo())) {
				JSONObject o = new JSONObject(true);
				o.putAll(a);
				o.put("fullAddress", r.state.regionName(a.getString("province")) + r.state.regionName(a.getString("city"))
						+ r.state.regionName(a.getString("district")));
				out.add(o);
			}
			return Req.ok(out);
		});
		// The member's answer to a pay-for-me message (type 2) still open: 1 accepts, 2 refuses.
		s.on("/rest/service/mesg/setMyPayMesg", r -> {
			JSONObject m = r.state.find("messages", "id", r.str("id"));
			int answer = r.num("reqPayState", 0);
			if (m == null || !m.getString("memberNo").equals(r.memberNo()) || m.getIntValue("mesgType") != 2
					|| !"0".equals(m.getString("status")) || answer < 1 || answer > 2) {
				return Req.fail("消息已处理");
			}
			m.put("status", String.valueOf(answer));
			return Req.ok(null);
		});
		s.on("/rest/service/bind/updateBindRemark", r -> {
			JSONObject b = r.state.find("binds", "bindId", r.str("id"));
			if (b == null || !b.getString("memberNo").equals(r.memberNo())) {
				return Req.fail("修改失败");
			}
			b.put("bindRemark", r.str("remark"));
			return Req.ok(null);
		});
		s.on("/rest/service/myFriend/updateMyFriendRemark", r -> {
			JSONObject f = r.state.find("friends", "id", r.str("id"));
			if (f == null || !f.getString("memberNo").equals(r.memberNo())) {
				return Req.fail("修改失败");
			}
			f.put("remark", r.str("remark"));
			return Req.ok(null);
		});
		// later: address/*, get_regions, bind/*, myFriend/*, mesg/setMyBindTVMesg, setMyFriendMesg,
		// setMyPayMesg, getMyFriendMesg
	}
}
