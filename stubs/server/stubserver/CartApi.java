package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Cart, stock check, order confirmation and creation, coupons, payment. */
class CartApi {

	static void register(StubServer s) {
		State st = s.state;
		// Always carries body.cartItems (empty for no member): HomeActivity reads its size without a check.
		s.on("/rest/service/cart/query", r -> {
			JSONArray items = new JSONArray();
			for (JSONObject c : st.all("carts", "memberNo", r.memberNo())) {
				items.add(row(st, c));
			}
			JSONObject b = new JSONObject();
			b.put("cartItems", items);
			return Req.ok(b);
		});
		// later: cart/add, cart/update, cart/delete, get_prod_list_quantity_storage, order/confirm, order/create,
		// get_available_coupons, judage_available_coupons, order/payDiscount, save_payInfo_record
	}

	/** A cart line with the CartBean fields; the prices are text as CartFragment parses them. */
	static JSONObject row(State st, JSONObject c) {
		String no = c.getString("prodNo");
		JSONObject p = st.product(no), o = new JSONObject(true);
		int q = c.getIntValue("quantity");
		double price = st.price(no);
		o.put("itemNo", c.getString("itemNo"));
		o.put("prodNo", no);
		o.put("prodName", p.getString("prodName"));
		o.put("prodPic", p.getString("defaultPic"));
		o.put("prodPrice", money(p.getDoubleValue("prodPrice")));
		o.put("prodActivityPrice", money(price));
		o.put("quantity", String.valueOf(q));
		o.put("priceTotal", money(price * q));
		o.put("commoType", p.getString("commoType"));
		o.put("occupyQuantity", q);
		return o;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}
}
