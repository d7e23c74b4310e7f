package com.dorvalix.tgou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dorvalix.tgou.activity.HomeActivity;
import com.dorvalix.tgou.activity.LoadingActivity;
import com.dorvalix.tgou.activity.LoginActivity;
import com.dorvalix.tgou.activity.utils.AutoSharePreferenceUtil;
import com.dorvalix.tgou.activity.utils.SharePreferenceUtil;
import com.dorvalix.tgou.application.MyApplication;

/** A1, A2, B1, B3: the start, logging in, and the home screen. */
public class StartTest extends AppTestCase {

	private static Activity start() {
		open(LoadingActivity.class);
		return follow();
	}

	@Test
	public void a1_startLogsInWithSavedCredentials() {
		AutoSharePreferenceUtil saved = new AutoSharePreferenceUtil(RuntimeEnvironment.getApplication());
		saved.setUserName("13800138000");
		saved.setPassWord("123456");
		saved.setLogin(true);
		assertTrue(start() instanceof HomeActivity);
		assertTrue(MyApplication.isLogin);
		assertEquals("10000001", new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getMemberNo());
	}

	@Test
	public void a1_startWithoutSavedLoginStaysLoggedOut() {
		assertTrue(start() instanceof HomeActivity);
		assertFalse(MyApplication.isLogin);
	}

	@Test
	public void a2_loginWithGoodAndWrongPassword() {
		login("13800138000", "654321");
		assertFalse(MyApplication.isLogin);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertFalse(new AutoSharePreferenceUtil(RuntimeEnvironment.getApplication()).getLogin());

		login("13800138000", "123456");
		assertTrue(MyApplication.isLogin);
		assertEquals("阿伟", new SharePreferenceUtil(RuntimeEnvironment.getApplication()).getNickname());
		assertEquals("13800138000", new AutoSharePreferenceUtil(RuntimeEnvironment.getApplication()).getUserName());
	}

	@Test
	public void b3_homeShowsFeedFromServer() {
		Activity home = start();
		String shown = texts(home.getWindow().getDecorView());
		assertTrue(shown, shown.contains("地方特产"));
		assertTrue(shown, shown.contains("猜你喜欢"));
		assertTrue(shown, shown.contains("东北野生榛蘑"));
		assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_ad)).getAdapter().getCount());
	}

	@Test
	public void b1_tabsAskForLoginAndBackTwiceLeaves() {
		Activity home = start();
		home.findViewById(R.id.rtb_mine).performClick();
		settle();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// other keys, such as volume, are left to the system
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
