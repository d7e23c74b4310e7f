// Part of the replacement backend (stubs/server, see StubServer): a small stand-in for the app's server, for tests and the start.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Product page: details, activity info, sales volume, comments, similar products, stock, collect. */
class ProductApi {

	static void register(StubServer s) {
		// The running flash sale's price of the variant; result false when it is in none.
		s.on("/rest/service/commodity/product/get_activity_info", r -> {
			JSONObject sale = r.state.sale(r.str("prodNo"));
			if (sale == null) {
				return Req.fail("该商品没有参加活动");
			}
			JSONObject b = new JSONObject(true);
			b.put("activityNo", sale.getString("activityNo"));
			b.put("activityName", sale.getString("activityName"));
			b.put("proudPrice", sale.getDoubleValue("promotionPrice"));
			return Req.ok(b);
		});
		s.on("/rest/service/commodity/product/get_commodity_detail", r -> {
			JSONObject c = r.state.commodityOf(r.str("prodNo"));
			if (c == null) {
				return Req.fail("商品不存在");
			}
			JSONObject b = new JSONObject(true);
			for (String k : new String[] { "id", "commoNo", "commoName", "commoTitle", "brandNo", "unit", "marketPrice",
					"commoType", "productionPlace", "defaultPic", "description", "warrantyInfo", "packageInfo", "propVos" }) {
				b.put(k, c.get(k));
			}
			b.put("catNo", c.getString("oprtCatNo"));
			JSONArray products = new JSONArray(), pics = new JSONArray();
			for (Object o : c.getJSONArray("products")) {
				JSONObject p = new JSONObject(true);
				p.putAll((JSONObject) o);
				// A variant with nothing left in stock is off sale.
				p.put("prodStatus", p.getIntValue("stock") > 0 ? p.getIntValue("prodStatus") : 1);
				p.remove("stock");
				p.put("commoNo", c.getString("commoNo"));
				products.add(p);
			}
			JSONArray urls = c.getJSONArray("pics");
			for (int i = 0; i < urls.size(); i++) {
				JSONObject p = new JSONObject(true);
				p.put("picUrl", urls.getString(i));
				p.put("sortNo", i + 1);
				p.put("isDefault", urls.getString(i).equals(c.getString("defaultPic")) ? 1 : 0);
				p.put("commoNo", c.getString("commoNo"));
				pics.add(p);
			}
			b.put("products", products);
			b.put("commoPics", pics);
			return Req.ok(b);
		});
		s.on("/rest/service/commodity/product/get_prod_sales_volume", r -> {
			JSONObject v = r.state.variant(r.str("prodNo")), b = new JSONObject();
			b.put("prodSalesVolume", v == null ? 0 : v.getIntValue("volume"));
			return Req.reply(v != null, b, v == null ? "商品不存在" : null);
		});
		s.on("/rest/service/commodity/product/get_prod_quantity_storage", r -> {
			JSONObject v = r.state.variant(r.str("prodNo")), b = new JSONObject();
			b.put("prodQuantity", v == null ? 0 : v.getIntValue("stock"));
			return Req.reply(v != null, b, v == null ? "商品不存在" : null);
		});
		// Comments are the commodity's (all its variants); the count and average take them all.
		s.on("/rest/service/commodity/comment/get_prod_comment_num_avg", r -> {
			List<JSONObject> list = comments(r.state, r.str("prodNo"));
			double sum = 0;
			for (JSONObject c : list) {
				sum += c.getIntValue("commodityScore");
			}
			JSONObject b = new JSONObject(true);
			b.put("prodTotalTimes", list.size());
			b.put("prodAvgScore", list.isEmpty() ? 0 : sum / list.size());
			return Req.ok(b);
		});
		// One page of the comments that the count counts, newest first; result false for a product that is gone.
		s.on("/rest/service/commodity/comment/get_commo_comments_page", r -> {
			if (r.state.commodityOf(r.str("prodNo")) == null) {
				return Req.fail("商品不存在");
			}
			List<JSONObject> list = comments(r.state, r.str("prodNo"));
			list.sort(Comparator.comparing((JSONObject c) -> c.getString("createTime")).reversed());
			return Req.ok(Req.page(list, r.num("pageNo", 1), r.num("pageSize", 10)));
		});
		// Other commodities of the same brand first, then of the same top category, best sellers first;
		// with oprtCatNo instead: the commodities under that category; with neither (the daily picks): all.
		s.on("/rest/service/commodity/product/get_commoditys_condition", r -> {
			State st = r.state;
			JSONObject self = st.find("commodities", "commoNo", r.str("commoNo"));
			String brand = r.str("brandNo") != null ? r.str("brandNo") : self == null ? null : self.getString("brandNo");
			String cat = r.str("oprtCatNo") != null ? r.str("oprtCatNo") : self == null ? null : top(st, self.getString("oprtCatNo"));
			List<JSONObject> like = new ArrayList<JSONObject>();
			for (Object o : st.list("commodities")) {
				JSONObject c = (JSONObject) o;
				if (c != self && (brand == null && cat == null || c.getString("brandNo").equals(brand) || top(st, c.getString("oprtCatNo")).equals(cat)
						|| c.getString("oprtCatNo").equals(cat))) {
					like.add(c);
				}
			}
			like.sort(Comparator.comparing((JSONObject c) -> !c.getString("brandNo").equals(brand))
					.thenComparing(c -> -c.getIntValue("salesVolume")));
			JSONArray out = new JSONArray();
			for (JSONObject c : like.subList(0, Math.min(like.size(), r.num("pageSize", 10)))) {
				JSONObject v = c.getJSONArray("products").getJSONObject(0), o = new JSONObject(true);
				for (String k : new String[] { "commoNo", "brandNo", "oprtCatNo", "defaultPic" }) {
					o.put(k, c.get(k));
				}
				o.put("prodNo", v.getString("prodNo"));
				o.put("prodName", v.getString("prodName"));
				o.put("prodPrice", st.price(v.getString("prodNo")));
				o.put("prodStatus", String.valueOf(v.getIntValue("prodStatus")));
				o.put("volume", c.getIntValue("salesVolume"));
				out.add(o);
			}
			return Req.ok(out);
		});
		// Whether the member has collected the commodity: result is the answer.
		s.on("/rest/service/commodity/product/is_collect", r -> {
			boolean has = collection(r) != null;
			return Req.reply(has, null, has ? "已收藏" : "未收藏");
		});
		s.on("/rest/service/commodity/product/commodity_collect", r -> {
			String id = r.str("commodityId");
			if (r.state.find("commodities", "id", id) == null) {
				return Req.fail("商品不存在");
			}
			if (collection(r) != null) {
				return Req.fail("您已收藏过该商品");
			}
			JSONObject c = new JSONObject(true);
			c.put("memberNo", r.memberNo());
			c.put("commodityId", id);
			c.put("prodNo", r.str("prodNo"));
			r.state.list("collections").add(c);
			return Req.reply(true, null, "收藏成功");
		});
		s.on("/rest/service/commodity/product/cancel_commodity_collect", r -> {
			JSONObject c = collection(r);
			if (c == null) {
				return Req.fail("您没有收藏该商品");
			}
			r.state.list("collections").remove(c);
			return Req.reply(true, null, "已取消收藏");
		});
	}

	/** The comments of the commodity that holds this variant, scored at least min. */
	static List<JSONObject> comments(State st, String prodNo) {
		JSONObject c = st.commodityOf(prodNo);
		return st.all("comments", "commoNo", c == null ? null : c.getString("commoNo"));
	}

	/** The top category above this one (itself when it is a top one). */
	static String top(State st, String oprtCatNo) {
		JSONObject c = st.find("categories", "oprtCatNo", oprtCatNo);
		return c == null || c.getString("parent").isEmpty() ? oprtCatNo : c.getString("parent");
	}

	/** The session member's collection of body.commodityId, or null. */
	static JSONObject collection(Req r) {
		for (JSONObject c : r.state.all("collections", "memberNo", r.memberNo())) {
			if (c.getString("commodityId").equals(r.str("commodityId"))) {
				return c;
			}
		}
		return null;
	}
}
