package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Orders: lists by state, counts, details, cancel, receipt, return, delete, logistics, evaluate. */
class OrderApi {

	static void register(StubServer s) {
		State st = s.state;
		// One {orderState, orderCount} per state that has orders; evaluated orders leave states 5 and 6.
		s.on("/rest/service/order/count", r -> {
			Map<Integer, Integer> n = new TreeMap<Integer, Integer>();
			for (JSONObject o : st.all("orders", "memberNo", r.memberNo())) {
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
		// Minimal, written for area D's screens (PayFragment, ReceiptFragment, HelpPayActivity): the owner of
		// this class may replace them. basicState "1" unpaid, "2" paid and not received, "3" to evaluate,
		// "4" returns, "" all; newest first.
		s.on("/rest/service/order/pagedorder", r -> {
			String b = r.str("basicState");
			String states = b == null || b.isEmpty() ? "123456789" : new String[] { "1", "234", "56", "89" }[Integer.parseInt(b) - 1];
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : r.state.all("orders", "memberNo", r.memberNo())) {
				if (states.contains(o.getString("orderStatus")) && !"1".equals(o.getString("deleteFlag"))
						&& !("3".equals(r.str("basicState")) && o.getBooleanValue("evaluated"))) {
					rows.add(CartApi.order(r.state, o));
				}
			}
			rows.sort((x, y) -> y.getString("createTime").compareTo(x.getString("createTime")));
			return Req.ok(Req.page(rows, r.num("pageNo", 1), r.num("pageSize", 5)));
		});
		s.on("/rest/service/order/detail", r -> {
			JSONObject o = mine(r);
			return o == null ? Req.fail("订单不存在") : Req.ok(CartApi.order(r.state, o));
		});
		s.on("/rest/service/order/cancel", r -> move(r, "1", "7"));
		s.on("/rest/service/order/confirmreceive", r -> move(r, "4", "5"));
		s.on("/rest/service/order/applyreturn", r -> move(r, "2345", "8"));
		// later: order/pagedorder, order/detail, order/cancel, order/confirmreceive, order/applyreturn,
		// order/delete, order/logistics
	}

	/** The member's order named by body.orderNo. */
	static JSONObject mine(Req r) {
		JSONObject o = r.state.find("orders", "orderNo", r.str("orderNo"));
		return o != null && o.getString("memberNo").equals(r.memberNo()) ? o : null;
	}

	/** Moves the member's order to status to when its status is one of from. */
	static JSONObject move(Req r, String from, String to) {
		JSONObject o = mine(r);
		if (o == null || !from.contains(o.getString("orderStatus"))) {
			return Req.fail("订单状态已改变");
		}
		o.put("orderStatus", to);
		return Req.ok(null);
	}
}
