// Part of the replacement backend (stubs/server, see StubServer): a small stand-in for the app's server, for tests and the start.
package stubserver;

import java.util.List;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * One request as a handler sees it: the request's "body" (an object, an array, or a JSON text that is
 * parsed), the member of the session, and the reply helpers ok / fail / page.
 */
public class Req {
	public final String path;
	public final State state;
	/** The value of "body" as sent: a JSONObject, a JSONArray, or null. */
	public final Object raw;
	/** "body" when it is an object, else an empty object. */
	public final JSONObject body;
	/** "body" when it is an array, else null. */
	public final JSONArray array;
	/** Host header as the app sent it ("127.0.0.1:PORT"). */
	public final String host;
	private final String sid;
	String cookie;

	Req(StubServer s, HttpExchange ex, String path, String text) {
		this.path = path;
		this.state = s.state;
		this.host = ex.getRequestHeaders().getFirst("Host");
		Object b = null;
		if (text.trim().startsWith("{")) {
			b = JSON.parseObject(text).get("body");
		}
		if (b instanceof String && ((String) b).trim().matches("(?s)[\\[{].*")) {
			b = JSON.parse((String) b);
		}
		raw = b;
		body = b instanceof JSONObject ? (JSONObject) b : new JSONObject();
		array = b instanceof JSONArray ? (JSONArray) b : null;
		String id = null;
		String c = ex.getRequestHeaders().getFirst("Cookie");
		if (c != null) {
			for (String p : c.split(";")) {
				if (p.trim().startsWith("SID=")) {
					id = p.trim().substring(4);
				}
			}
		}
		sid = id;
	}

	public String str(String key) {
		return body.getString(key);
	}

	public int num(String key, int def) {
		Integer v = body.getInteger(key);
		return v == null ? def : v;
	}

	/** The member of this session (set by login); without a session the route answers 401 (NotLoggedIn). */
	public JSONObject member() {
		String no = sid == null ? null : state.sessions.get(sid);
		if (no == null) {
			throw new NotLoggedIn();
		}
		return state.member(no);
	}

	/** Thrown by member() when the request has no session; StubServer answers 401. */
	public static class NotLoggedIn extends RuntimeException {
	}

	public String memberNo() {
		return member().getString("memberNo");
	}

	/** Starts a session for this member and sets its cookie on the reply. */
	public void login(String memberNo) {
		String id = UUID.randomUUID().toString().replace("-", "");
		state.sessions.put(id, memberNo);
		cookie = "SID=" + id + "; Path=/";
	}

	public void logout() {
		if (sid != null) {
			state.sessions.remove(sid);
		}
		cookie = "SID=; Path=/; Max-Age=0";
	}

	public static JSONObject reply(boolean result, Object body, String message) {
		JSONObject o = new JSONObject(true);
		o.put("result", result);
		o.put("body", body);
		if (message != null) {
			o.put("message", message);
		}
		return o;
	}

	public static JSONObject ok(Object body) {
		return reply(true, body, null);
	}

	/** A failure: the text goes both to body.mesg and to message (screens read one or the other). */
	public static JSONObject fail(String mesg) {
		JSONObject b = new JSONObject();
		b.put("mesg", mesg);
		return reply(false, b, mesg);
	}

	/** One page of rows (pageNo from 1): {"hasNext","pageNo","rows"}. */
	public static JSONObject page(List<?> rows, int pageNo, int pageSize) {
		int from = Math.min(rows.size(), Math.max(0, (pageNo - 1) * pageSize));
		int to = Math.min(rows.size(), from + Math.max(1, pageSize));
		JSONObject o = new JSONObject(true);
		o.put("hasNext", to < rows.size());
		o.put("pageNo", pageNo);
		o.put("rows", new JSONArray(new java.util.ArrayList<Object>(rows.subList(from, to))));
		return o;
	}
}
