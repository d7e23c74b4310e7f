// Part of the replacement backend (stubs/server, see StubServer): a small stand-in for the app's server, for tests and the start.
package stubserver;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * The server's data, in memory: seed.json as loaded (its lists are changed in place) plus the sessions
 * and the SMS codes. Times in the seed are offsets from now: "x_min": n sets x to now+n minutes in ms,
 * "x_days": d sets x to the text "yyyy-MM-dd HH:mm:ss" of now+d days.
 */
public class State {
	public final JSONObject data;
	/** session id → memberNo */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** mobile → the last SMS code sent to it */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	private int seq = 1000;

	public State() {
		try {
			InputStream in = State.class.getResourceAsStream("/seed.json");
			byte[] b = in != null ? StubServer.readAll(in)
					: Files.readAllBytes(new File(System.getProperty("tgou.seed", "stubs/server/seed.json")).toPath());
			data = JSON.parseObject(new String(b, StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (Exception e) {
			throw new IllegalStateException("seed.json not found", e);
		}
		times(data, System.currentTimeMillis());
	}

	private static void times(Object o, long now) {
		if (o instanceof JSONArray) {
			for (Object e : (JSONArray) o) {
				times(e, now);
			}
		} else if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			for (String k : new ArrayList<String>(j.keySet())) {
				Object v = j.get(k);
				if (k.endsWith("_min") || k.endsWith("_days")) {
					j.remove(k);
				}
				if (k.endsWith("_min")) {
					j.put(k.substring(0, k.length() - 4), now + (long) (((Number) v).doubleValue() * 60000));
				} else if (k.endsWith("_days")) {
					j.put(k.substring(0, k.length() - 5), time(now + (long) (((Number) v).doubleValue() * 86400000L)));
				} else {
					times(v, now);
				}
			}
		}
	}

	public static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** A top-level list of the seed, made empty when absent. */
	public JSONArray list(String name) {
		JSONArray a = data.getJSONArray(name);
		if (a == null) {
			data.put(name, a = new JSONArray());
		}
		return a;
	}

	/** Rows of a list whose key equals value (compared as text). */
	public List<JSONObject> all(String list, String key, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : list(list)) {
			JSONObject j = (JSONObject) o;
			if (String.valueOf(j.get(key)).equals(String.valueOf(value))) {
				out.add(j);
			}
		}
		return out;
	}

	public JSONObject find(String list, String key, Object value) {
		List<JSONObject> l = all(list, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** A new unique id with this prefix. */
	public String nextId(String prefix) {
		return prefix + (++seq);
	}

	public JSONObject member(String memberNo) {
		return memberNo == null ? null : find("members", "memberNo", memberNo);
	}

	/** An app member by login name or mobile. */
	public JSONObject memberByLogin(String name) {
		JSONObject m = find("members", "loginName", name);
		return m != null ? m : find("members", "mobile", name);
	}

	/** The commodity that holds this variant. */
	public JSONObject commodityOf(String prodNo) {
		for (Object o : list("commodities")) {
			for (Object p : ((JSONObject) o).getJSONArray("products")) {
				if (prodNo != null && prodNo.equals(((JSONObject) p).getString("prodNo"))) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	/** The seed's variant object itself (changing it changes the state), or null. */
	public JSONObject variant(String prodNo) {
		JSONObject c = commodityOf(prodNo);
		return c == null ? null : (JSONObject) c.getJSONArray("products").stream()
				.filter(p -> prodNo.equals(((JSONObject) p).getString("prodNo"))).findFirst().get();
	}

	/**
	 * A variant seen with its commodity: a new object holding the commodity's plain fields (commoNo,
	 * commoName, brandNo, marketPrice, defaultPic, salesVolume, ...) and the variant's (prodNo, prodName,
	 * prodPrice, stock, prodStatus, volume, specPropValueString).
	 */
	public JSONObject product(String prodNo) {
		JSONObject c = commodityOf(prodNo);
		if (c == null) {
			return null;
		}
		JSONObject o = new JSONObject(true);
		for (Map.Entry<String, Object> e : c.entrySet()) {
			if (!(e.getValue() instanceof JSONArray)) {
				o.put(e.getKey(), e.getValue());
			}
		}
		o.putAll(variant(prodNo));
		return o;
	}

	/** The running flash sale's entry for this variant ({productNo, promotionPrice, activityNo, activityName}), or null. */
	public JSONObject sale(String prodNo) {
		long now = System.currentTimeMillis();
		for (Object o : list("activities")) {
			JSONObject a = (JSONObject) o;
			if (a.getIntValue("isValid") != 1 || now < a.getLongValue("beginTime") || now > a.getLongValue("endTime")) {
				continue;
			}
			for (Object p : a.getJSONArray("products")) {
				if (((JSONObject) p).getString("productNo").equals(prodNo)) {
					JSONObject s = new JSONObject(true);
					s.putAll((JSONObject) p);
					s.put("activityNo", a.getString("activityNo"));
					s.put("activityName", a.getString("activityName"));
					return s;
				}
			}
		}
		return null;
	}

	/** The price a variant sells at now: the flash-sale price while it runs, else prodPrice. */
	public double price(String prodNo) {
		JSONObject s = sale(prodNo);
		return s != null ? s.getDoubleValue("promotionPrice") : variant(prodNo).getDoubleValue("prodPrice");
	}

	/** A member's T-dou: the sum of gainPoints less the sum of consumedIntegral of his points records. */
	public int points(String memberNo) {
		int sum = 0;
		for (JSONObject p : all("points", "memberNo", memberNo)) {
			sum += p.getIntValue("gainPoints") - p.getIntValue("consumedIntegral");
		}
		return sum;
	}

	/** The region's name by its code tNo. */
	public String regionName(String tNo) {
		JSONObject r = find("regions", "tNo", tNo);
		return r == null ? "" : r.getString("name");
	}
}
