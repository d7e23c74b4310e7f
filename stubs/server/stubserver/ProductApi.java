package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Product page: details, activity info, sales volume, comments, similar products, stock, collect. */
class ProductApi {

	static void register(StubServer s) {
		// Minimal, written for area D's screens (recommendations on the order lists and the payment success
		// page): the owner of this class may replace it. On-sale variants, one per commodity, other than
		// commoNo's commodity, within oprtCatNo when it is given.
		s.on("/rest/service/commodity/product/get_commoditys_condition", r -> {
			JSONArray out = new JSONArray();
			String cat = r.str("oprtCatNo");
			for (Object x : r.state.list("commodities")) {
				JSONObject c = (JSONObject) x;
				if (c.getString("commoNo").equals(r.str("commoNo")) || cat != null && !c.getString("oprtCatNo").startsWith(cat)) {
					continue;
				}
				for (Object y : c.getJSONArray("products")) {
					JSONObject p = (JSONObject) y;
					if (p.getIntValue("prodStatus") == 0 && out.size() < r.num("pageSize", 10)) {
						JSONObject o = r.state.product(p.getString("prodNo"));
						o.put("prodPrice", r.state.price(p.getString("prodNo")));
						out.add(o);
						break;
					}
				}
			}
			return Req.ok(out);
		});
		// later: get_activity_info, get_commodity_detail, get_prod_sales_volume, get_prod_comment_num_avg,
		// get_commo_comments_page, get_commoditys_condition, get_prod_quantity_storage, is_collect,
		// commodity_collect, cancel_commodity_collect, member_publish_comment
	}
}
