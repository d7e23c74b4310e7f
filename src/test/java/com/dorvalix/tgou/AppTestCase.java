/*
 * Base class for the Robolectric tests that drive the app's screens against one in-process stub
 * server. A static block starts the server on a free port before any test runs and publishes that
 * port in the tgou.host system property. Before each test, the server's data and the app's static
 * login flag are reset. Every helper that causes work runs settle() afterwards, so requests and
 * their replies finish first. The helpers open activities, follow started intents, click, read
 * text and pass results back.
 */
package com.dorvalix.tgou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Runs the app under Robolectric against the replacement server, started once in this process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * One server is shared by every test in the process, so its data persists between tests unless
	 * resetServer() clears it.
	 */
	protected static final StubServer server;
	static {
		// A static initializer cannot throw a checked exception, so a failed start is wrapped.
		// Class initialization then fails, and every subclass test errors.
		try {
			// Port 0 lets the system choose a free port. port() gives back the one actually bound.
			server = StubServer.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Set once here, before any test body runs, so every screen opened later sees the same
		// host and port.
		System.setProperty("tgou.host", "127.0.0.1:" + server.port());
	}

	/**
	 * Needed because both the server and MyApplication.isLogin are static and outlive a single
	 * test. Without it, one test's orders, carts or login would leak into the next.
	 */
	@Before
	public void resetServer() throws Exception {
		server.reset();
		com.dorvalix.tgou.application.MyApplication.isLogin = false;
	}

	/** Lets the app's requests finish and their replies reach the main thread. */
	protected static void settle() {
		// Hard cap of 15 seconds, so a server that never goes quiet cannot hang the suite.
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 6 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The count of quiet rounds restarts whenever the server reports work in progress. The
			// loop ends only after 6 consecutive idle rounds, which takes at least about 6 × 40 ms
			// = 240 ms.
			quiet = server.busy() == 0 ? quiet + 1 : 0;
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final idle delivers anything posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls the condition, running settle() between checks, for up to 15 seconds. Each settle()
	 * has its own 15-second cap, so the worst case is longer. The method returns silently on
	 * timeout, and the caller's following assertions report the failure.
	 */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			settle();
		}
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start and resume until it is visible.
		// settle() then lets the requests it made on opening complete.
		T a = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return a;
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The activity that the app asked to start next, opened as the system would. */
	protected static Activity follow() {
		// Robolectric removes the intent from its queue, so each call returns the next started
		// activity only once. It returns null when nothing was started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			// The class is resolved from the intent's explicit component name. The same intent is
			// passed on, so the opened activity sees the caller's extras.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			return open(type, next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks the id up under the given root, so a row view can be targeted even when other rows
	 * share the id.
	 */
	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		settle();
	}

	protected static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	/**
	 * Only sets the text. Unlike click(), it does not settle, because no request is expected.
	 */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The server's order of this number. */
	protected static com.alibaba.fastjson.JSONObject order(String orderNo) {
		// Reads the server's live record, so changes made by the app's requests are visible here
		// without a refetch.
		return server.state.find("orders", "orderNo", orderNo);
	}

	/** Hands the finished callee's result back to the caller that started it, as the system does. */
	protected static void back(Activity caller, Activity callee) {
		// The callee must already have called finish(). Otherwise no result has been set yet.
		assertTrue(callee.isFinishing());
		// Passing the callee's own launch intent lets Robolectric match it to the request code
		// recorded when the caller started it. The caller's onActivityResult then receives the
		// callee's result code and data.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		settle();
	}

	/** Logs the seeded member in, as LoginActivity does. */
	protected static void login(String name, String password) {
		// This does not clear the started-activity queue. Anything the login screen starts stays
		// there for a later follow().
		com.dorvalix.tgou.activity.LoginActivity a = open(com.dorvalix.tgou.activity.LoginActivity.class);
		((TextView) a.findViewById(R.id.username)).setText(name);
		((TextView) a.findViewById(R.id.pwd)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		settle();
	}

	/** A camera preview frame (NV21, size x size) showing a QR code of text, as the scanner gets it. */
	protected static byte[] qrFrame(String text, int size) throws Exception {
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
				com.google.zxing.BarcodeFormat.QR_CODE, size, size,
				java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
		// NV21 is a full-resolution luma plane followed by a half-size interleaved chroma plane.
		// For size 200, that is 40000 + 20000 = 60000 bytes.
		byte[] nv21 = new byte[size * size * 3 / 2];
		for (int i = 0; i < nv21.length; i++) {
			// Index i in the luma plane is pixel x = i % size, y = i / size. A set module becomes
			// 0 (dark) and a clear one 255. All chroma bytes are 128, which makes the frame
			// neutral grey.
			nv21[i] = i < size * size ? (byte) (m.get(i % size, i / size) ? 0 : 255) : (byte) 128;
		}
		return nv21;
	}

	/** All texts shown in a view tree. */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// A hidden or gone view is skipped together with its whole subtree. Only views visible at
		// every level contribute.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add nothing. Each non-empty text ends with a newline, so tests can match
		// neighbouring views in tree order as "a\nb".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}
}
