// Part of the replacement backend (stubs/server, see StubServer): a small stand-in for the app's server, for tests and the start.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Home and browsing: home page data, categories, flash sale, search, topics, messages, collections. */
class HomeApi {

	static void register(StubServer s) {
		s.on("/rest/service/tv_app/index_data/get_app_index_data", r -> {
			State st = r.state;
			JSONObject h = st.data.getJSONObject("home");
			JSONObject b = new JSONObject(true);
			b.put("appIndexActivityVos1", vos(h.getJSONArray("banners"), 1));
			b.put("appIndexActivityVos2", vos(h.getJSONArray("promos"), 2));
			for (int i = 0; i < 3; i++) {
				b.put("appIndexActivityVos" + (i + 3), vos(h.getJSONArray("blocks").getJSONArray(i), i + 3));
				if (h.getJSONArray("strips").getString(i) != null) { // a group without a strip is left out
					b.put("appIndexProductVo" + (i + 1), strip(st, h.getJSONArray("strips").getString(i)));
				}
			}
			b.put("appIndexProductVo4", strip(st, h.getString("guess")));
			JSONObject a = st.find("activities", "activityNo", h.getString("activityNo"));
			b.put("oneActivityNo", a.getString("activityNo"));
			JSONObject p = new JSONObject(true);
			long now = System.currentTimeMillis();
			p.put("isValid", a.getIntValue("isValid") == 0 ? 0 : now > a.getLongValue("endTime") ? 2 : 1);
			p.put("beginTime", a.getLongValue("beginTime"));
			p.put("endTime", a.getLongValue("endTime"));
			p.put("promotionName", a.getString("promotionName"));
			b.put("appIndexPromotionVo", p);
			return Req.ok(b);
		});
		// Without oprtCatNo: the top categories; with it: that category's sub-categories.
		s.on("/rest/service/commodity/operating_category/get_sub_operating_category_list", r -> {
			State st = r.state;
			String parent = r.str("oprtCatNo");
			JSONArray out = new JSONArray();
			for (JSONObject c : st.all("categories", "parent", parent == null ? "" : parent)) {
				JSONObject o = new JSONObject(true);
				o.put("oprtCatNo", c.getString("oprtCatNo"));
				o.put("oprtCatName", c.getString("oprtCatName"));
				out.add(o);
			}
			return Req.ok(out);
		});
		s.on("/rest/service/activity/getActivityProductList", r -> {
			State st = r.state;
			JSONObject a = st.find("activities", "activityNo", r.str("activityNo"));
			if (a == null) {
				return Req.fail("活动不存在");
			}
			JSONArray list = new JSONArray();
			for (Object o : a.getJSONArray("products")) {
				JSONObject e = (JSONObject) o, p = st.product(e.getString("productNo"));
				JSONObject row = new JSONObject(true);
				row.put("productNo", p.getString("prodNo"));
				row.put("productName", p.getString("prodName"));
				row.put("promotionPrice", e.getDoubleValue("promotionPrice"));
				row.put("defaultPic", p.getString("defaultPic"));
				list.add(row);
			}
			JSONObject b = new JSONObject(true);
			b.put("activityNo", a.getString("activityNo"));
			b.put("activityName", a.getString("activityName"));
			b.put("productList", list);
			return Req.ok(b);
		});
		// The member's messages still waiting for an answer (status "0").
		s.on("/rest/service/mesg/getMyMesgList", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject m : r.state.all("messages", "memberNo", r.memberNo())) {
				if ("0".equals(m.getString("status"))) {
					out.add(m);
				}
			}
			return Req.ok(out);
		});
		// The products of a tag (topic page), or of a category and its sub-categories, one row per
		// variant on sale; sorted by sortName (a row field) and sortBy, paged.
		s.on("/rest/service/commodity/product/get_prod_tag_oprt", r -> {
			State st = r.state;
			List<JSONObject> rows = new ArrayList<JSONObject>();
			String tagNo = r.str("tagNo"), cat = r.str("oprtCatNo");
			if (tagNo != null) {
				JSONObject t = st.find("tags", "tagNo", tagNo);
				if (t == null) {
					return Req.fail("专题不存在");
				}
				for (Object no : t.getJSONArray("prodNos")) {
					rows.add(item(st, (String) no));
				}
			} else {
				for (Object o : st.list("commodities")) {
					JSONObject c = (JSONObject) o, own = st.find("categories", "oprtCatNo", c.getString("oprtCatNo"));
					if (own == null || cat == null || !cat.equals(own.getString("oprtCatNo")) && !cat.equals(own.getString("parent"))) {
						continue;
					}
					for (Object p : c.getJSONArray("products")) {
						if (((JSONObject) p).getIntValue("prodStatus") == 0) {
							rows.add(item(st, ((JSONObject) p).getString("prodNo")));
						}
					}
				}
			}
			sort(rows, r.str("sortName"), !"asc".equals(r.str("sortBy")));
			return Req.ok(Req.page(rows, r.num("pageNo", 1), r.num("pageSize", 6)));
		});
		s.on("/rest/service/commodity/operating_category/tag_backgroup_image_url", r -> {
			JSONObject t = r.state.find("tags", "tagNo", r.str("tagNo"));
			if (t == null) {
				return Req.fail("专题不存在");
			}
			JSONObject b = new JSONObject(true);
			b.put("specificName", t.getString("specificName"));
			b.put("imageUrl", t.getString("imageUrl"));
			return Req.ok(b);
		});
		// Commodities whose name or title holds the keyword, one row each (its first variant on sale).
		s.on("/rest/service/commodity/product/search_queryword_commoditys", r -> {
			State st = r.state;
			String word = r.str("queryWord") == null ? "" : r.str("queryWord").trim().toLowerCase();
			if (word.isEmpty()) {
				return Req.fail("请输入搜索关键字");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : st.list("commodities")) {
				JSONObject c = (JSONObject) o;
				if (!(c.getString("commoName") + " " + c.getString("commoTitle")).toLowerCase().contains(word)) {
					continue;
				}
				for (Object p : c.getJSONArray("products")) {
					if (((JSONObject) p).getIntValue("prodStatus") == 0) {
						String no = ((JSONObject) p).getString("prodNo");
						JSONObject row = new JSONObject(true);
						row.put("defProdNo", no);
						row.put("title", c.getString("commoName"));
						row.put("salesVolume", c.getIntValue("salesVolume"));
						row.put("price", st.price(no));
						row.put("prodPicUrl", c.getString("defaultPic"));
						rows.add(row);
						break;
					}
				}
			}
			String f = r.str("sortField");
			sort(rows, "PRICE".equals(f) ? "price" : "SALESVOLUME".equals(f) ? "salesVolume" : null,
					!Boolean.FALSE.equals(r.body.getBoolean("descOrder")));
			return Req.ok(Req.page(rows, r.num("pageNo", 1), r.num("recsPerPage", 6)));
		});
		// The session member's collections, newest first.
		s.on("/rest/service/commodity/product/page_commodity_collects", r -> {
			State st = r.state;
			String no = r.memberNo();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : st.all("collections", "memberNo", no)) {
				JSONObject p = st.product(c.getString("prodNo")), row = new JSONObject(true);
				row.put("prodNo", p.getString("prodNo"));
				row.put("commodityId", c.getString("commodityId"));
				row.put("commodityName", p.getString("commoName"));
				row.put("prodPrice", st.price(p.getString("prodNo")));
				row.put("commodityPic", p.getString("defaultPic"));
				rows.add(0, row);
			}
			return Req.ok(Req.page(rows, r.num("pageNo", 1), r.num("pageSize", 10)));
		});
	}

	/** Sorts rows by a number field, high to low when desc; no field, no sorting. */
	static void sort(List<JSONObject> rows, String key, boolean desc) {
		if (key != null) {
			Comparator<JSONObject> c = Comparator.comparingDouble(o -> o.getDoubleValue(key));
			Collections.sort(rows, desc ? c.reversed() : c);
		}
	}

	/** Home pictures with the fields of HomeAppIndexActivityVosBean. */
	static JSONArray vos(JSONArray list, int group) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = new JSONObject(true);
			o.putAll(list.getJSONObject(i));
			o.put("positionNo", i + 1);
			o.put("appIndexId", "IDX" + group);
			o.put("id", group + "0" + (i + 1));
			out.add(o);
		}
		return out;
	}

	/** A tag's products as {tagName, productQueryResult[]} (HomeProductQueryResults). */
	static JSONObject strip(State st, String tagNo) {
		JSONObject t = st.find("tags", "tagNo", tagNo);
		JSONArray rows = new JSONArray();
		for (Object no : t.getJSONArray("prodNos")) {
			rows.add(item(st, (String) no));
		}
		JSONObject o = new JSONObject(true);
		o.put("tagNo", tagNo);
		o.put("tagName", t.getString("tagName"));
		o.put("productQueryResult", rows);
		return o;
	}

	/** One product tile: prodNo, prodName, commoName, defaultPic, sellPrice, marketPrice, salesVolume. */
	static JSONObject item(State st, String prodNo) {
		JSONObject p = st.product(prodNo), o = new JSONObject(true);
		for (String k : new String[] { "prodNo", "prodName", "commoName", "defaultPic", "marketPrice", "salesVolume" }) {
			o.put(k, p.get(k));
		}
		o.put("sellPrice", st.price(prodNo));
		return o;
	}
}
