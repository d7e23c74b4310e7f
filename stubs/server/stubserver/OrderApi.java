package stubserver;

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
		// later: order/pagedorder, order/detail, order/cancel, order/confirmreceive, order/applyreturn,
		// order/delete, order/logistics
	}
}
