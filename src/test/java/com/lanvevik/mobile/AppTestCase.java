package com.lanvevik.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelsanex.core.BasicApplication;
import cn.pelsanex.core.event.BasicEventDispatcher;

import com.lanvevik.service.UrlMgr;
import com.lanvevik.stub.server.BackendServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Robolectric on the app's real screens, with the backend stand-in running in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startBackend() throws Exception {
		// a new run of the app: the screens of an earlier test are gone and hear no events
		BasicApplication.activityStack.clear();
		resumed.clear();
		stopped.clear();
		Field listeners = BasicEventDispatcher.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((Map<?, ?>) listeners.get(null)).clear();
		// the Android host's own data folder, where LanvevikDBHelper copies its database
		new File("/data/data/com.lanvevik.mobile").mkdirs();
		BackendServer.start();
		BackendServer.reset();
	}

	@After
	public void closeScreens() {
		// the app's end: screens left open stop their threads (HomeActivity's car fix refresh), as Android destroys them
		for (ActivityController<?> c : resumed.values())
			c.pause().stop().destroy();
		for (ActivityController<?> c : stopped.values())
			c.destroy();
	}

	/** Idles the main looper until cond holds (requests run off the main thread), within 10 s. */
	protected static void waitFor(BooleanSupplier cond) {
		// System.currentTimeMillis() is Robolectric's paused clock here: count the 20 ms naps instead
		int naps = 500;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (--naps < 0)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Screens built by next(), in front or covered, with what drives them */
	private static final Map<Activity, ActivityController<?>> resumed = new IdentityHashMap<Activity, ActivityController<?>>(),
			stopped = new IdentityHashMap<Activity, ActivityController<?>>();

	/**
	 * Builds the activity that from started last (it must be of type cls); from, now covered, stops,
	 * and is destroyed once it has finished, as Android does.
	 */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + intent);
		ActivityController<?> covered = resumed.remove(from);
		if (covered != null)
			covered.pause();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		resumed.put(c.get(), c);
		if (covered != null)
			stopped.put(from, covered.stop());
		if (from.isFinishing() && stopped.containsKey(from))
			stopped.remove(from).destroy();
		return c.get();
	}

	/** Runs step while the request at UrlMgr's field urlField gets no answer (a path the stand-in does not know). */
	protected static void unanswered(String urlField, Runnable step) {
		redirected(urlField, UrlMgr.Server + "offline", step);
	}

	/** Runs step while the request at UrlMgr's field urlField goes to url instead. */
	protected static void redirected(String urlField, String to, Runnable step) {
		try {
			Field f = UrlMgr.class.getField(urlField);
			String url = (String) f.get(null);
			f.set(null, to);
			try {
				step.run();
			} finally {
				f.set(null, url);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every text the view tree shows, one a line. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
