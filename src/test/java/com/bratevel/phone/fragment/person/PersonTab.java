package com.bratevel.phone.fragment.person;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.base.BaseFragment;
import com.bratevel.phone.des.DES;
import com.bratevel.phone.manger.CheckVersionManager;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The person tab (BasePersonFragment) as MainActivity shows it, driven through its pages' views. Not a test. */
final class PersonTab {
	/**
	 * Added to each name so two users made at the same clock reading still differ.
	 */
	private static int users;
	final MainActivity activity;
	final BasePersonFragment base;

	private PersonTab(MainActivity activity, BasePersonFragment base) {
		this.activity = activity;
		this.base = base;
	}

	/** Server stand-in up, storage mounted, the app's singletons let go of the last test's context. */
	static void prepare() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Static singletons are nulled by reflection, so the next getInstance builds them again
		// with this test's application.
		reset(LoadDataManager.class, "Instance");
		reset(DBHanlderDao.class, "dao");
		CheckVersionManager.getManager().onDestroy(); // the next main screen checks for an update again, as at a start
	}

	/**
	 * The one main screen alive; open and finish destroy it so two screens never load at once.
	 */
	private static ActivityController<MainActivity> last;

	/** After a test: the main screen closed (its pages cancel their loading) and its update check let go. */
	static void finish() {
		if (last != null) {
			// pause, stop, destroy in lifecycle order, as the system would close it.
			last.pause().stop().destroy();
			last = null;
		}
		CheckVersionManager.getManager().onDestroy();
	}

	/**
	 * Static fields only: set(null, ...) has no instance to write to.
	 */
	private static void reset(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Starts the main screen and taps the person tab. */
	static PersonTab open() {
		if (last != null) {
			last.pause().stop().destroy(); // the screen before: as the user leaves it
		}
		last = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = last.get();
		main.findViewById(R.id.at_main_persontap).performClick();
		BasePersonFragment base = null;
		// The last BasePersonFragment found wins; with none, base stays null and the check below
		// throws.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof BasePersonFragment) {
				base = (BasePersonFragment) f;
			}
		}
		PersonTab tab = new PersonTab(main, base);
		tab.idle();
		assertTrue(base.isVisible());
		return tab;
	}

	/** A user registered on the server and signed in as LoginFragment leaves one; returns the name. */
	static String signedIn(android.content.Context context) {
		String name = newUser("123456");
		// Signs in with the plain password, while newUser registered it enciphered with DES.
		PreferencesUtil.saveUserBean(context, LoadDataManager.getInstance(context).getUserBean(name, "123456"));
		PreferencesUtil.setNeedLogin(context, false);
		return name;
	}

	/** A user registered on the server (not signed in here). */
	static String newUser(String password) {
		// e.g. "pt12345678_3": at most eight clock digits, then the counter.
		String name = "pt" + (System.nanoTime() % 100000000) + "_" + (++users);
		LoadDataManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
				.getRegisterUserBean(name, DES.encryptDES(password), "");
		return name;
	}

	Fragment page() {
		return base.getCurrFragment();
	}

	<T> T page(Class<T> type) {
		waitFor(() -> type.isInstance(page()) && ((BaseFragment) page()).rootView != null);
		return type.cast(page());
	}

	View view(int id) {
		return ((BaseFragment) page()).findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	void click(int id) {
		view(id).performClick();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work (HTTP to the stand-in) and the main looper run until the condition holds (10 s at most). */
	void waitFor(Callable<Boolean> condition) {
		try {
			// Up to 100 rounds of 100 ms looper time plus 100 ms real sleep, so background threads
			// get real time to answer.
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // frames and scrolling run too
				if (condition.call()) {
					return;
				}
				Thread.sleep(100);
			}
			// One last check, so a timeout fails with this message; exceptions from the condition
			// become AssertionErrors.
			assertTrue("condition not met in 10 s", condition.call());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for a toast with this text. */
	void waitForToast(String text) {
		// Only the latest toast is compared; a matching toast followed by another one is missed.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
