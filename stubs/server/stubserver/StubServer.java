/*
 * A small replacement of the app's backend, for the tests and for the start (the real one can't be had).
 * It listens on 127.0.0.1 with the JDK's com.sun.net.httpserver, keeps its state in memory (State, loaded
 * from seed.json) and answers the paths of Constants: the app posts {"body":{...}} and gets
 * {"result":...,"body":...,"message":...}. The routes are registered per area by AccountApi, HomeApi,
 * ProductApi, CartApi, OrderApi and SocialApi. /imgService/... serves one plain placeholder picture, unless a
 * route on the picture's folder gives it (a member's QR code, an uploaded picture).
 * All handlers run on one thread, so the state needs no locks.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** One route: gets the request, gives the reply object (written out as JSON). */
	public interface Api {
		Object handle(Req r) throws Exception;
	}

	public final State state = new State();

	/** Back to the seed, as at start. */
	public void reset() {
		State seed = new State();
		state.data.clear();
		state.data.putAll(seed.data);
		state.sessions.clear();
		state.smsCodes.clear();
	}
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final AtomicInteger busy = new AtomicInteger();
	private HttpServer server;
	private ExecutorService pool;
	private byte[] png;

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		AccountApi.register(s);
		HomeApi.register(s);
		ProductApi.register(s);
		CartApi.register(s);
		OrderApi.register(s);
		SocialApi.register(s);
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.pool = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.pool);
		s.server.createContext("/", s::serve);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Requests being handled now; tests wait for 0. */
	public int busy() {
		return busy.get();
	}

	public void on(String path, Api handler) {
		routes.put(path, handler);
	}

	public static void log(String s) {
		System.out.println("[stub] " + s);
	}

	private void serve(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath();
			byte[] in = readAll(ex.getRequestBody());
			if (path.startsWith("/imgService")) {
				// A route on the picture's folder ("/imgService/qrcode/") may give its bytes; else the placeholder.
				Api pic = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
				Object b = null;
				try {
					b = pic == null ? null : pic.handle(new Req(this, ex, path, ""));
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}
				send(ex, 200, "image/png", b instanceof byte[] ? (byte[]) b : png());
				return;
			}
			if (path.equals(state.data.getJSONObject("update").getString("path"))) {
				log(path);
				send(ex, 200, "application/vnd.android.package-archive", "PK\3\4 tgou update".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Api api = routes.get(path);
			String text = new String(in, StandardCharsets.UTF_8);
			log(path + " " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
			if (api == null) {
				log("404 no route for " + path);
				send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req r = new Req(this, ex, path, text);
			Object reply;
			int code = 200;
			try {
				reply = api.handle(r);
			} catch (Req.NotLoggedIn e) {
				log("401 no session for " + path);
				send(ex, 401, "text/plain", "not logged in".getBytes(StandardCharsets.UTF_8));
				return;
			} catch (Exception e) {
				e.printStackTrace(System.out);
				code = 500;
				reply = Req.fail(String.valueOf(e));
			}
			if (r.cookie != null) {
				ex.getResponseHeaders().add("Set-Cookie", r.cookie);
			}
			String out = reply instanceof String ? (String) reply : JSON.toJSONString(reply,
					SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
			send(ex, code, "application/json;charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
			busy.decrementAndGet();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	/** The placeholder picture: a small light-grey square. */
	private byte[] png() throws IOException {
		if (png == null) {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(new java.awt.Color(0xDDDDDD));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", bo);
			png = bo.toByteArray();
		}
		return png;
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on 127.0.0.1:" + s.port());
	}
}
