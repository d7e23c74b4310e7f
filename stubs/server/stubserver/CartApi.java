// Part of the replacement backend (stubs/server, see StubServer): a small stand-in for the app's server, for tests and the start.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Cart, stock check, order confirmation and creation, coupons, payment. The handlers read r.state (the
 * state after the last reset). Money: goods at the price of now, the delivery fee is the highest
 * freightage of the lines, 100 T-dou pay 1 yuan (at most the goods' price), and paying online takes
 * payDiscount.amount off orders from payDiscount.minFee.
 */
class CartApi {

	static void register(StubServer s) {
		// Always carries body.cartItems (empty for no member): HomeActivity reads its size without a check.
		s.on("/rest/service/cart/query", r -> {
			JSONArray items = new JSONArray();
			for (JSONObject c : r.state.all("carts", "memberNo", r.memberNo())) {
				items.add(row(r.state, c));
			}
			JSONObject b = new JSONObject();
			b.put("cartItems", items);
			return Req.ok(b);
		});
		// {prodNo, quantity}: adds to the member's line of that variant, or makes one; the line may not go above the stock.
		s.on("/rest/service/cart/add", r -> {
			State st = r.state;
			JSONObject v = st.variant(r.str("prodNo"));
			int q = r.num("quantity", 0);
			if (v == null || v.getIntValue("prodStatus") != 0 || q < 1) {
				return Req.fail("商品不能加入购物车");
			}
			JSONObject c = line(r, r.str("prodNo"));
			if (q + (c == null ? 0 : c.getIntValue("quantity")) > v.getIntValue("stock")) {
				return Req.fail("库存不足");
			}
			if (c == null) {
				c = new JSONObject(true);
				c.put("itemNo", st.nextId("CI"));
				c.put("memberNo", r.memberNo());
				c.put("prodNo", r.str("prodNo"));
				st.list("carts").add(c);
			}
			c.put("quantity", c.getIntValue("quantity") + q);
			return Req.ok(row(st, c));
		});
		s.on("/rest/service/cart/update", r -> {
			JSONObject c = line(r, r.str("prodNo"));
			int q = r.num("quantity", 0);
			if (c == null || q < 1) {
				return Req.fail("更新失败");
			}
			c.put("quantity", q);
			return Req.ok(row(r.state, c));
		});
		// [{prodNo}, ...]: removes the member's lines of these variants.
		s.on("/rest/service/cart/delete", r -> {
			int n = 0;
			for (Object o : r.array == null ? new JSONArray() : r.array) {
				n += r.state.list("carts").remove(line(r, ((JSONObject) o).getString("prodNo"))) ? 1 : 0;
			}
			return n > 0 ? Req.ok(null) : Req.fail("删除失败");
		});
		// [CartBean, ...]: each wanted quantity against the stock; result true when all pass.
		s.on("/rest/service/commodity/product/get_prod_list_quantity_storage", r -> {
			JSONArray out = new JSONArray();
			boolean all = true;
			for (Object o : r.array == null ? new JSONArray() : r.array) {
				JSONObject c = (JSONObject) o, p = r.state.product(c.getString("prodNo")), q = new JSONObject(true);
				int want = c.getIntValue("occupyQuantity"), short_ = want - p.getIntValue("stock");
				q.put("prodNo", p.getString("prodNo"));
				q.put("prodName", p.getString("prodName"));
				q.put("occupyQuantity", want);
				q.put("outStockQuantity", String.valueOf(Math.max(0, short_)));
				q.put("pass", short_ <= 0 && p.getIntValue("prodStatus") == 0);
				all &= q.getBooleanValue("pass");
				out.add(q);
			}
			return Req.reply(all, out, all ? null : "库存不足");
		});
		// From the cart [{cartItemNo}] or "buy now" [{prodNo, quantity}]: the lines priced, with fees and points.
		s.on("/rest/service/order/confirm", r -> {
			List<JSONObject> lines = new ArrayList<JSONObject>();
			for (Object o : r.array == null ? new JSONArray() : r.array) {
				JSONObject j = (JSONObject) o;
				JSONObject c = j.containsKey("cartItemNo") ? cartItem(r, j.getString("cartItemNo")) : j;
				if (c == null || r.state.variant(c.getString("prodNo")) == null) {
					return Req.fail("商品不存在");
				}
				lines.add(row(r.state, c));
			}
			if (lines.isEmpty()) {
				return Req.fail("没有商品");
			}
			JSONObject b = totals(r, lines);
			if (((JSONObject) r.array.get(0)).containsKey("cartItemNo")) {
				b.put("cartItems", lines);
			} else {
				JSONObject p = lines.get(0), vo = new JSONObject(true);
				for (String k : new String[] { "prodNo", "prodName", "prodPic", "prodPrice", "quantity" }) {
					vo.put(k, p.get(k));
				}
				vo.put("activityPrice", p.get("prodActivityPrice"));
				b.put("productVo", vo);
			}
			return Req.ok(b);
		});
		// create_order sends cartItems, couponsNo, cardId; buy_now_ sends productVo, promotionNo, id_card.
		s.on("/rest/service/order/create", r -> create(r));
		s.on("/rest/service/coupons/coupons/get_available_coupons", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : r.state.all("coupons", "memberNo", r.memberNo())) {
				if (couponOpen(c)) {
					rows.add(c);
				}
			}
			return Req.ok(Req.page(rows, r.num("pageNo", 1), r.num("pageSize", 10)));
		});
		// Whether the member's coupon of this scheme fits the goods' amount.
		s.on("/rest/service/coupons/coupons/judage_available_coupons", r -> {
			double amount = 0;
			for (Object o : r.body.getJSONArray("orderItemInfoForCouponsVos")) {
				amount += ((JSONObject) o).getDoubleValue("amount");
			}
			JSONObject c = coupon(r, r.str("couponsNo"));
			if (c == null || !c.getString("schemeNo").equals(r.str("couponsSchemeNo"))) {
				return Req.fail("该优惠券不能使用");
			}
			return amount < c.getDoubleValue("minAmount") ? Req.fail("未满" + c.get("minAmount") + "元") : Req.ok(c);
		});
		// What an unpaid order costs when paid online now.
		s.on("/rest/service/order/payDiscount", r -> {
			JSONObject o = unpaid(r, r.str("orderNo"));
			if (o == null) {
				return Req.fail("订单不能支付");
			}
			JSONObject b = new JSONObject(true);
			b.put("orderNo", o.getString("orderNo"));
			b.put("feeTotal", round(o.getDoubleValue("feeTotal") - payDiscount(r.state, o)));
			b.put("paymentDiscountAmount", payDiscount(r.state, o));
			b.put("prodQuantity", String.valueOf(order(r.state, o).getIntValue("prodQuantity")));
			return Req.ok(b);
		});
		// Records the payment attempt and answers with what the SDK gets in "data": Alipay's signed order
		// text or WeChat's PayReq fields. The order stays unpaid: only the provider's notice would pay it.
		s.on("/rest/pay_common/payInfo_record/save_payInfo_record", r -> {
			JSONObject o = unpaid(r, r.str("orderNo"));
			String style = r.str("onlinePayStyleNo");
			if (o == null || !("alipay".equals(style) || "wechat".equals(style))) {
				return Req.fail("订单不能支付");
			}
			double fee = round(o.getDoubleValue("feeTotal") - payDiscount(r.state, o));
			if (Math.abs(fee - r.body.getDoubleValue("orderAmount")) > 0.001) {
				return Req.fail("支付金额不符");
			}
			JSONObject rec = new JSONObject(true);
			rec.put("payNo", r.state.nextId("PAY"));
			rec.put("orderNo", o.getString("orderNo"));
			rec.put("style", style);
			rec.put("amount", fee);
			r.state.list("payRecords").add(rec);
			// The sign is only the hex form of Java's String.hashCode of payNo joined with the
			// fee, unlike Alipay and WeChat Pay, whose signatures are computed over the order
			// fields with the merchant's key and checked before any payment.
			String sign = Integer.toHexString((rec.getString("payNo") + fee).hashCode());
			JSONObject reply = Req.ok(rec);
			if ("alipay".equals(style)) {
				reply.put("data", "out_trade_no=\"" + rec.get("payNo") + "\"&subject=\"" + r.str("subject") + "\"&total_fee=\""
						+ money(fee) + "\"&sign=\"" + sign + "\"");
			} else {
				JSONObject d = new JSONObject(true);
				d.put("appid", "wx-tgou");
				d.put("partnerid", "tgou");
				d.put("prepayid", rec.getString("payNo"));
				d.put("package", "Sign=WXPay");
				d.put("noncestr", sign);
				d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				d.put("sign", sign);
				reply.put("data", d);
			}
			return reply;
		});
	}

	/** A cart line (or a {prodNo, quantity} line) with the CartBean fields; the prices are text as CartFragment parses them. */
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

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static JSONObject line(Req r, String prodNo) {
		for (JSONObject c : r.state.all("carts", "memberNo", r.memberNo())) {
			if (c.getString("prodNo").equals(prodNo)) {
				return c;
			}
		}
		return null;
	}

	private static JSONObject cartItem(Req r, String itemNo) {
		JSONObject c = r.state.find("carts", "itemNo", itemNo);
		return c != null && c.getString("memberNo").equals(r.memberNo()) ? c : null;
	}

	/** Goods, delivery fee, points and type of these priced lines (rows of row()). */
	private static JSONObject totals(Req r, List<JSONObject> lines) {
		double goods = 0, fee = 0;
		String type = "1";
		for (JSONObject l : lines) {
			goods += Double.parseDouble(l.getString("priceTotal"));
			fee = Math.max(fee, r.state.variant(l.getString("prodNo")).getDoubleValue("freightage"));
			type = "2".equals(l.getString("commoType")) ? "2" : type;
		}
		int points = r.state.points(r.memberNo());
		JSONObject b = new JSONObject(true);
		b.put("commoType", type);
		b.put("priceTotal", money(goods));
		b.put("deliveryFee", money(fee));
		b.put("feeTotal", money(goods + fee));
		b.put("point", String.valueOf(points));
		b.put("useablePoint", Math.min(points, (int) Math.round(goods * 100)));
		return b;
	}

	private static String text(JSONObject o, String... keys) {
		for (String k : keys) {
			String v = o.getString(k);
			if (v != null && !v.trim().isEmpty() && !"null".equals(v)) {
				return v.trim();
			}
		}
		return null;
	}

	private static JSONObject create(Req r) {
		State st = r.state;
		JSONObject b = r.body, a = b.getJSONObject("orderAddress");
		JSONObject addr = a == null ? null : st.find("addresses", "id", a.getString("addressNo"));
		if (addr == null || !addr.getString("memberNo").equals(r.memberNo())) {
			return Req.fail("请填写收货地址");
		}
		List<JSONObject> carts = new ArrayList<JSONObject>(), lines = new ArrayList<JSONObject>();
		if (b.containsKey("productVo")) {
			if (st.variant(b.getJSONObject("productVo").getString("prodNo")) == null) {
				return Req.fail("商品不存在");
			}
			lines.add(row(st, b.getJSONObject("productVo")));
		}
		for (Object o : b.getJSONArray("cartItems") == null ? new JSONArray() : b.getJSONArray("cartItems")) {
			JSONObject c = cartItem(r, ((JSONObject) o).getString("itemNo"));
			if (c == null) {
				return Req.fail("购物车中没有该商品");
			}
			carts.add(c);
			lines.add(row(st, c));
		}
		if (lines.isEmpty()) {
			return Req.fail("没有商品");
		}
		for (JSONObject l : lines) {
			JSONObject v = st.variant(l.getString("prodNo"));
			if (l.getIntValue("occupyQuantity") < 1 || v.getIntValue("stock") < l.getIntValue("occupyQuantity")) {
				return Req.fail(l.getString("prodName") + "库存不足");
			}
		}
		JSONObject t = totals(r, lines);
		String card = text(b, "cardId", "id_card"), couponNo = text(b, "couponsNo", "promotionNo");
		if ("2".equals(t.getString("commoType")) && (card == null || !card.matches("\\d{17}[\\dXx]"))) {
			return Req.fail("请输入正确的身份证号码");
		}
		double goods = t.getDoubleValue("priceTotal"), couponFee = 0;
		JSONObject coupon = couponNo == null ? null : coupon(r, couponNo);
		if (couponNo != null) {
			if (coupon == null || goods < coupon.getDoubleValue("minAmount")) {
				return Req.fail("该优惠券不能使用");
			}
			couponFee = coupon.getDoubleValue("faceValue");
		}
		int score = b.getBooleanValue("isScore") ? t.getIntValue("useablePoint") : 0;
		JSONObject o = new JSONObject(true);
		o.put("orderNo", "2018" + st.nextId("0000"));
		o.put("memberNo", r.memberNo());
		o.put("orderStatus", "1");
		o.put("orderType", "1");
		o.put("fromMemberName", "");
		o.put("createTime", State.time(System.currentTimeMillis()));
		o.put("deliveryFee", t.getDoubleValue("deliveryFee"));
		o.put("couponsFee", couponFee);
		o.put("usedScore", score);
		o.put("priceTotal", goods);
		o.put("feeTotal", round(Math.max(0, goods + t.getDoubleValue("deliveryFee") - couponFee - score / 100.0)));
		o.put("evaluated", false);
		o.put("deleteFlag", "0");
		JSONObject ad = new JSONObject(true);
		ad.put("addressNo", addr.getString("id"));
		ad.put("realName", text(a, "realName"));
		ad.put("telephone", text(a, "cellphone"));
		ad.put("province", st.regionName(addr.getString("province")));
		ad.put("city", st.regionName(addr.getString("city")));
		ad.put("district", st.regionName(addr.getString("district")));
		ad.put("address", addr.getString("address"));
		o.put("address", ad);
		JSONArray items = new JSONArray();
		for (JSONObject l : lines) {
			JSONObject i = new JSONObject(true), v = st.variant(l.getString("prodNo"));
			i.put("prodNo", l.getString("prodNo"));
			i.put("quantity", l.getIntValue("occupyQuantity"));
			i.put("price", l.getDoubleValue("prodActivityPrice"));
			items.add(i);
			v.put("stock", v.getIntValue("stock") - i.getIntValue("quantity"));
		}
		o.put("items", items);
		JSONObject inv = b.getJSONObject("orderInvoiceVo");
		o.put("invoiceTitle", inv == null ? null : text(inv, "invoiceTitle"));
		o.put("cardId", card);
		o.put("couponsNo", couponFee > 0 ? couponNo : null);
		st.list("orders").add(o);
		st.list("carts").removeAll(carts);
		if (coupon != null) {
			coupon.put("used", true);
		}
		if (score > 0) {
			JSONObject p = new JSONObject(true);
			p.put("memberNo", r.memberNo());
			p.put("integralType", "20");
			p.put("integralContent", "订单" + o.getString("orderNo") + "抵扣");
			p.put("gainPoints", 0);
			p.put("consumedIntegral", score);
			p.put("createDate", o.getString("createTime"));
			st.list("points").add(p);
		}
		return Req.ok(order(st, o));
	}

	/** The member's coupon while it is unused and in its time. */
	private static JSONObject coupon(Req r, String couponsNo) {
		JSONObject c = r.state.find("coupons", "couponsNo", couponsNo);
		return c != null && c.getString("memberNo").equals(r.memberNo()) && couponOpen(c) ? c : null;
	}

	private static boolean couponOpen(JSONObject c) {
		String now = State.time(System.currentTimeMillis());
		return !c.getBooleanValue("used") && c.getString("startTime").compareTo(now) <= 0 && c.getString("endTime").compareTo(now) >= 0;
	}

	private static JSONObject unpaid(Req r, String orderNo) {
		JSONObject o = r.state.find("orders", "orderNo", orderNo);
		return o != null && o.getString("memberNo").equals(r.memberNo()) && "1".equals(o.getString("orderStatus")) ? o : null;
	}

	private static double payDiscount(State st, JSONObject o) {
		JSONObject d = st.data.getJSONObject("payDiscount");
		return d != null && o.getDoubleValue("feeTotal") >= d.getDoubleValue("minFee") ? d.getDoubleValue("amount") : 0;
	}

	/** An order as GoPayBean reads it: totals, counts, and orderItemVos with names and pictures. */
	static JSONObject order(State st, JSONObject o) {
		JSONObject g = new JSONObject(true);
		for (String k : new String[] { "orderNo", "orderStatus", "orderType", "fromMemberName", "createTime", "deleteFlag",
				"couponsFee", "usedScore", "priceTotal", "feeTotal" }) {
			g.put(k, o.get(k));
		}
		g.put("deliveryFee", money(o.getDoubleValue("deliveryFee")));
		JSONArray vos = new JSONArray();
		int n = 0;
		for (Object x : o.getJSONArray("items")) {
			JSONObject i = (JSONObject) x, p = st.product(i.getString("prodNo")), v = new JSONObject(true);
			v.put("prodNo", i.getString("prodNo"));
			v.put("prodName", p.getString("prodName"));
			v.put("prodPic", p.getString("defaultPic"));
			v.put("commodityNo", p.getString("commoNo"));
			v.put("price", money(i.getDoubleValue("price")));
			v.put("quantity", i.getIntValue("quantity"));
			n += i.getIntValue("quantity");
			vos.add(v);
		}
		g.put("prodCount", String.valueOf(n));
		g.put("prodQuantity", n);
		g.put("orderItemVos", vos);
		return g;
	}
}
