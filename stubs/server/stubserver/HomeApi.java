package stubserver;

import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Home and browsing: home page data, categories, flash sale, search, topics, messages, collections. */
class HomeApi {

	static void register(StubServer s) {
		State st = s.state;
		s.on("/rest/service/tv_app/index_data/get_app_index_data", r -> {
			JSONObject h = st.data.getJSONObject("home");
			JSONObject b = new JSONObject(true);
			b.put("appIndexActivityVos1", vos(h.getJSONArray("banners"), 1));
			b.put("appIndexActivityVos2", vos(h.getJSONArray("promos"), 2));
			for (int i = 0; i < 3; i++) {
				b.put("appIndexActivityVos" + (i + 3), vos(h.getJSONArray("blocks").getJSONArray(i), i + 3));
				b.put("appIndexProductVo" + (i + 1), strip(st, h.getJSONArray("strips").getString(i)));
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
			for (JSONObject m : st.all("messages", "memberNo", r.memberNo())) {
				if ("0".equals(m.getString("status"))) {
					out.add(m);
				}
			}
			return Req.ok(out);
		});
		// later: get_all_operating_category_list, get_prod_tag_oprt, tag_backgroup_image_url,
		// search_queryword_commoditys, page_commodity_collects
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
