// Part of the replacement backend (stubs/server, see StubServer): a small stand-in for the app's server, for tests and the start.
package stubserver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Orders: lists by state, counts, details, cancel, receipt, return, delete, logistics, evaluate. */
class OrderApi {

	static void register(StubServer s) {
		// One {orderState, orderCount} per state that has orders; evaluated orders leave states 5 and 6.
		s.on("/rest/service/order/count", r -> {
			Map<Integer, Integer> n = new TreeMap<Integer, Integer>();
			for (JSONObject o : r.state.all("orders", "memberNo", r.memberNo())) {
				int state = o.getIntValue("orderStatus");
				if ("1".equals(o.getString("deleteFlag")) || (state == 5 || state == 6) && o.getBooleanValue("evaluated")) {
					continue;
				}
				n.merge(state, 1, Integer::sum);
			}
			JSONArray out = new JSONArray();
			for (Map.Entry<Integer, Integer> e : n.entrySet()) {
				JSONObject c = new JSONObject(true);
				c.put("orderState", e.getKey());
				c.put("orderCount", e.getValue());
				out.add(c);
			}
			return Req.ok(out);
		});
		// basicState "" all, "1" unpaid, "2" paid but not received (2-4), "3" to evaluate (5-6 not
		// evaluated), "4" returns (8-9); newest first, deleted orders left out.
		s.on("/rest/service/order/pagedorder", r -> {
			String f = r.str("basicState") == null ? "" : r.str("basicState");
			List<String> want = Arrays.asList(new String[][] { {}, { "1" }, { "2", "3", "4" }, { "5", "6" }, { "8", "9" } }[f.isEmpty() ? 0 : Integer.parseInt(f)]);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : r.state.all("orders", "memberNo", r.memberNo())) {
				String st = o.getString("orderStatus");
				if (!"1".equals(o.getString("deleteFlag")) && (want.isEmpty() || want.contains(st) && !("3".equals(f) && o.getBooleanValue("evaluated")))) {
					rows.add(row(r.state, o));
				}
			}
			rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
			return Req.ok(Req.page(rows, r.num("pageNo", 1), r.num("pageSize", 10)));
		});
		s.on("/rest/service/order/detail", r -> {
			JSONObject o = mine(r);
			if (o == null) {
				return Req.fail("订单不存在");
			}
			JSONObject b = row(r.state, o), a = new JSONObject(true);
			a.putAll(o.getJSONObject("address"));
			a.put("id", o.getString("orderNo"));
			a.put("orderNo", o.getString("orderNo"));
			a.put("buyerNo", o.getString("memberNo"));
			a.put("createTime", o.getString("createTime"));
			b.put("orderAddressVo", a);
			return Req.ok(b);
		});
		move(s, "/rest/service/order/cancel", "1", "7", "只有待付款的订单可以取消");
		move(s, "/rest/service/order/confirmreceive", "4", "5", "订单还未发货");
		// Offered on received orders and, by the awaiting-receipt tab, on paid ones not yet received.
		move(s, "/rest/service/order/applyreturn", "2345", "8", "该订单不能申请退货");
		// Offered for received orders not yet evaluated (the to-evaluate tab), completed and cancelled ones.
		s.on("/rest/service/order/delete", r -> {
			JSONObject o = mine(r);
			if (o == null || !"567".contains(o.getString("orderStatus"))) {
				return Req.fail("该订单不能删除");
			}
			o.put("deleteFlag", "1");
			return Req.ok(null);
		});
		// The courier's record of a shipped order; each message carries the courier's name.
		s.on("/rest/service/order/logistics", r -> {
			JSONObject o = mine(r), l = o == null ? null : r.state.find("logistics", "orderNo", o.getString("orderNo"));
			if (l == null || "123".contains(o.getString("orderStatus"))) {
				return Req.fail("暂无物流信息");
			}
			JSONObject item = new JSONObject(true);
			item.putAll(l);
			item.remove("orderNo");
			item.put("order_no", l.getString("orderNo"));
			JSONArray msgs = new JSONArray();
			for (Object m : l.getJSONArray("messages")) {
				JSONObject c = new JSONObject(true);
				c.putAll((JSONObject) m);
				c.put("express_name", l.getString("express_name"));
				msgs.add(c);
			}
			item.put("messages", msgs);
			JSONObject b = new JSONObject();
			b.put("items", new JSONArray(Arrays.asList((Object) item)));
			return Req.ok(b);
		});
		// One comment per order, on a product of it, once received; it goes to the product's comments
		// and earns feeTotal/2 T-dou (rounded as the completion page shows it).
		s.on("/rest/service/commodity/comment/member_publish_comment", r -> {
			JSONObject o = mine(r), m = r.member();
			String text = r.str("commentContent");
			if (o == null || !"56".contains(o.getString("orderStatus"))) {
				return Req.fail("该订单不能评价");
			}
			if (o.getBooleanValue("evaluated")) {
				return Req.fail("该订单已评价");
			}
			if (o.getJSONArray("items").stream().noneMatch(i -> ((JSONObject) i).getString("prodNo").equals(r.str("prodNo")))) {
				return Req.fail("订单中没有该商品");
			}
			if (text == null || text.trim().isEmpty()) {
				return Req.fail("您还没有评价哟");
			}
			for (String k : new String[] { "commodityScore", "serviceScore", "deliveryScore" }) {
				if (r.num(k, 0) < 1 || r.num(k, 0) > 5) {
					return Req.fail("请给出1到5星的评分");
				}
			}
			JSONObject p = r.state.product(r.str("prodNo")), c = new JSONObject(true);
			String now = State.time(System.currentTimeMillis());
			boolean anon = r.num("anonymously", 0) == 1;
			c.put("id", r.state.nextId("CM"));
			c.put("prodNo", p.getString("prodNo"));
			c.put("commoNo", p.getString("commoNo"));
			c.put("commoName", p.getString("commoName"));
			c.put("orderNo", o.getString("orderNo"));
			c.put("memberNo", m.getString("memberNo"));
			c.put("memberName", anon ? "匿名用户" : m.getString("realName").substring(0, 1) + "**");
			c.put("memberHeadLogo", anon ? "" : m.getString("logo").replaceFirst("^/", ""));
			for (String k : new String[] { "commodityScore", "serviceScore", "deliveryScore" }) {
				c.put(k, r.num(k, 0));
			}
			c.put("commentTitle", "");
			c.put("commentContent", text);
			c.put("createTime", now);
			c.put("buyTime", o.getString("createTime"));
			c.put("isReturn", "0");
			r.state.list("comments").add(c);
			o.put("evaluated", true);
			JSONObject pt = new JSONObject(true);
			pt.put("memberNo", m.getString("memberNo"));
			pt.put("integralType", "11");
			pt.put("integralContent", "订单" + o.getString("orderNo") + "评价奖励");
			pt.put("gainPoints", Integer.parseInt(new DecimalFormat("0").format(o.getDoubleValue("feeTotal") / 2)));
			pt.put("consumedIntegral", 0);
			pt.put("createDate", now);
			r.state.list("points").add(pt);
			return Req.ok(null);
		});
	}

	/** The session member's order named by body.orderNo (not deleted), or null. */
	static JSONObject mine(Req r) {
		JSONObject o = r.state.find("orders", "orderNo", r.str("orderNo"));
		return o == null || !r.memberNo().equals(o.getString("memberNo"))
				|| "1".equals(o.getString("deleteFlag")) ? null : o;
	}

	/** A status move from one of the states in from to the next, refused for orders in another state. */
	static void move(StubServer s, String path, String from, String to, String refusal) {
		s.on(path, r -> {
			JSONObject o = mine(r);
			if (o == null || !from.contains(o.getString("orderStatus"))) {
				return Req.fail(o == null ? "订单不存在" : refusal);
			}
			o.put("orderStatus", to);
			return Req.ok(null);
		});
	}

	/** An order as the lists show it (GoPayBean), with its items (orderItemVos). */
	static JSONObject row(State st, JSONObject o) {
		JSONObject b = new JSONObject(true);
		for (String k : new String[] { "orderNo", "orderStatus", "orderType", "fromMemberName", "createTime", "couponsFee", "usedScore", "priceTotal", "deleteFlag" }) {
			b.put(k, o.get(k));
		}
		b.put("buyerNo", o.getString("memberNo"));
		b.put("deliveryFee", CartApi.money(o.getDoubleValue("deliveryFee")));
		b.put("feeTotal", o.getDoubleValue("feeTotal"));
		JSONArray items = new JSONArray();
		int count = 0;
		for (Object e : o.getJSONArray("items")) {
			JSONObject i = (JSONObject) e, p = st.product(i.getString("prodNo")), v = new JSONObject(true);
			v.put("prodNo", i.getString("prodNo"));
			v.put("commodityNo", p.getString("commoNo"));
			v.put("prodName", p.getString("prodName"));
			v.put("prodPic", p.getString("defaultPic"));
			v.put("price", CartApi.money(i.getDoubleValue("price")));
			v.put("quantity", i.getString("quantity"));
			count += i.getIntValue("quantity");
			items.add(v);
		}
		b.put("prodCount", String.valueOf(count));
		b.put("prodQuantity", count);
		b.put("orderItemVos", items);
		return b;
	}
}
