/*
 * Drives the app once from start to home. After setting the service address it builds Welcome,
 * advances the looper clock in 50 ms steps until Welcome starts another activity, then builds that
 * activity from the captured Intent and idles again so its replies arrive. show prints the text of
 * every visible view depth-first, then measures, lays out and draws the whole window into a 480 by
 * 800 bitmap saved as PNG. The service is stopped only after the home screen has been shown.
 */
package com.evtelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtelio.activity.main.Welcome;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import webservice.WebService;

/**
 * The start command's host (Robolectric stands for the Android device): starts the web service
 * replacement, launches Welcome, follows it to the home screen, prints each screen's visible texts
 * and saves a picture of each under target/screens. Not a test: the test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The port comes from the system property port, defaulting to 8321, and the address must
		// be set before Welcome is built so its requests reach this service.
		WebService service = WebService.start(Integer.getInteger("port", 8321));
		System.setProperty("evtelio.webservice", "http://127.0.0.1:" + service.getPort());
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		show(welcome, "welcome");
		Intent next = null;
		// Up to 500 rounds, each advancing the looper clock 50 ms (25 seconds of looper time in
		// all), so delayed work such as Welcome's transition can fire.
		for (int i = 0; i < 500 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
			next = shadowOf(welcome).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("Welcome did not open the home screen");
		}
		// The class is loaded by name from the Intent, so whichever activity Welcome started is
		// the one built, with that Intent's extras.
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// About one second of idling lets home's requests come back before it is drawn.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		show(home, "home");
		service.stop();
	}

	private void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(root);
		// Measuring and laying out at exactly 480 by 800 makes the tree match the bitmap, so the
		// drawing fills it.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// Creates target/screens on first use; an existing folder is left as it is.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   picture: " + file.getAbsolutePath());
	}

	private void printTexts(View view) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only TextViews with non-empty text print; buttons are TextViews, so their labels print
		// too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
