/*
 * Shared base for the Robolectric tests. A static initializer starts one web service for the whole
 * run and hands its address to the app through a system property before any test class builds a
 * screen. Helpers act as a user would, and every helper that can trigger a request ends in settle,
 * which pumps the main looper until the app's HTTP client pool is idle. After every test the
 * member is cleared, so each test starts logged out, while the service and its data live on across
 * tests.
 */
package com.evtelio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evtelio.activity.common.BaseFragmentActivity;
import com.evtelio.activity.login.LoginActivity;
import com.evtelio.application.EvtelioApplication;

import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import webservice.WebService;

/**
 * Base of the tests: one web service replacement for the run, the app pointed at it, and the steps
 * a user takes (open a screen, type, tap, wait for the replies, follow the screen it opens).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Seed credentials: the tests expect the service to accept them, and login uses them.
	 */
	protected static final String ACCOUNT = "13800000000";
	protected static final String PASSWORD = "123456";
	private static WebService sService;

	static {
		// The address is set in the static initializer so it exists before any activity reads it;
		// the port is taken from the running service instead of the 0 passed in.
		sService = WebService.start(0);
		System.setProperty("evtelio.webservice", "http://127.0.0.1:" + sService.getPort());
	}

	@After
	public void logout() {
		// The application instance holds the member, so clearing it here keeps one test's login
		// from leaking into the next.
		EvtelioApplication.getInstance().setMember(null);
	}

	/** Runs the main looper until the condition holds (replies come from other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Up to 400 rounds of 20 ms, about 8 seconds, then it stops without failing; callers
		// assert afterwards.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs whatever the final round posted, even when the condition held at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the pending replies arrive. */
	protected static void settle() {
		// At least 25 rounds, about half a second, give replies not yet queued a chance to start,
		// then it keeps going while the client is busy, up to 500 rounds, about 10 seconds.
		for (int i = 0; i < 25 || (busy() && i < 500); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Whether a request of the app's HTTP client is still under way. */
	private static boolean busy() {
		try {
			// Reads the private static mClient of BaseFragmentActivity by reflection; get(null)
			// works because the field is static.
			Field field = BaseFragmentActivity.class.getDeclaredField("mClient");
			field.setAccessible(true);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) field.get(null)).getThreadPool();
			// Busy while a pool thread runs a request or a request still waits in the queue.
			return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent());
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Naming the component sets it on the Intent, as it would be for a screen launched by the
		// app.
		intent.setClassName("com.evtelio", cls.getName());
		// setup drives the activity through create, start and resume until it is visible, and
		// settle then lets its first requests finish.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Opens the screen the activity started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent[] next = new Intent[1];
		// The one-element array carries the Intent out of the lambda; getNextStartedActivity
		// removes what it returns, so the Intent is fetched once and kept.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("no screen opened from " + from.getClass().getSimpleName(), next[0]);
		org.junit.Assert.assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return open(expected, next[0]);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Types the text and sends it with the keyboard's search key. */
	protected static void search(Activity activity, int id, String text) {
		type(activity, id, text);
		((EditText) activity.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	/** Comes back to the screen, as Android does when the one above it closes. */
	protected static void back(Activity activity) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Pausing and then resuming makes the screen's onResume run again, so anything it reloads
		// there is refreshed.
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		settle();
	}

	protected static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		settle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs the seed member in through LoginActivity. */
	protected static void login() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_username, ACCOUNT);
		type(login, R.id.et_password, PASSWORD);
		tap(login, R.id.bt_login);
		// The login reply arrives from another thread, so the test waits for the member to appear
		// instead of relying on settle alone.
		waitFor(() -> EvtelioApplication.getInstance().getMember() != null);
		assertNotNull(EvtelioApplication.getInstance().getMember());
	}
}
