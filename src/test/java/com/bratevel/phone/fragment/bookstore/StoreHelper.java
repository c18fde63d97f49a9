package com.bratevel.phone.fragment.bookstore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevel.FreshApp;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.view.PagerSlidingTabStrip;
import com.bratevel.pull.view.PullToRefreshView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Starts the app on its store tab against the server stand-in and finds the pages as the app stacks them. */
final class StoreHelper {
	/**
	 * A condition may throw. Any exception ends the wait as a test failure.
	 */
	interface Cond {
		boolean ok() throws Exception;
	}

	/** Runs the main looper (and its clock) until cond holds; the server answers on real threads. */
	static void waitFor(String what, Cond cond) {
		// The limit is 20 seconds of wall time, not looper time.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!cond.ok()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				// The main looper does not run on its own. Idling runs posted work and moves its
				// clock 20 ms so delayed posts fire. The sleep gives the server threads real time
				// to answer.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// fail() throws an AssertionError, which is not an Exception, so a timeout passes
			// through unwrapped.
			throw new AssertionError(e);
		}
	}

	/** Waits for a list; when the page came up before its first layout and stayed empty, the user pulls it down. */
	static void loaded(String what, PullToRefreshView view, Cond cond) {
		// A 1.5 second grace before pulling, then the full 20 second wait.
		long end = System.currentTimeMillis() + 1500;
		try {
			while (!cond.ok() && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(10);
			}
			if (!cond.ok()) {
				// The list is pulled at most once, and only while still empty.
				pull(view);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		waitFor(what, cond);
	}

	/** The pull-to-refresh gesture: drag the list down past the header and let go. */
	static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10 and drags 300 px to y 310, then lifts there. x stays at
		// 100, and events are 20 ms apart.
		int[] ys = { 10, 110, 310, 310 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		// Half a second of looper time lets the released header start the refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A fresh app per test: the app's singletons keep the context they were first given. */
	static void reset() throws Exception {
		FreshApp.start();
		// The database helper must be made after the new application so it holds that
		// application's context.
		DBHanlderDao.getNewInstance(RuntimeEnvironment.getApplication());
	}

	/** The app's own sign-in call, saved as LoginFragment saves it. */
	static void login(Context context) {
		// This skips the log-in page. The account must exist on the server, and the call runs on
		// the calling thread.
		PreferencesUtil.saveUserBean(context, LoadDataManager.getInstance(context).getUserBean("huajuyuan", "123456"));
	}

	static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 100 ms of looper time lets the first tab's fragments attach.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return main;
	}

	static BaseBookStoreFragment store(FragmentActivity act) {
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			if (f instanceof BaseBookStoreFragment) {
				return (BaseBookStoreFragment) f;
			}
		}
		throw new AssertionError("no store tab");
	}

	/** The page on top of the store's stack, once it is of the given kind and shown. */
	static <T extends Fragment> T top(final BaseBookStoreFragment store, final Class<T> kind) {
		waitFor(kind.getSimpleName(), new Cond() {
			public boolean ok() {
				Fragment f = store.getCurrFragment();
				// A width above zero means the page has been laid out, not just created or added.
				return kind.isInstance(f) && f.getView() != null && f.getView().getWidth() > 0;
			}
		});
		return kind.cast(store.getCurrFragment());
	}

	/** Store home switched to a tab by tapping its title. */
	static <T extends Fragment> T tab(BaseBookStoreFragment store, int position, Class<T> kind) {
		StoreHomeFragement home = top(store, StoreHomeFragement.class);
		ViewPager pager = (ViewPager) home.getView().findViewById(R.id.fr_storehome_vp);
		((PagerSlidingTabStrip) home.getView().findViewById(R.id.fr_storehome_tabs)).getTab(position).performClick();
		// The pager's fragment is taken from its adapter. The wait below on its width holds only
		// if that is the instance the pager shows.
		final Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
		waitFor("tab " + position, new Cond() {
			public boolean ok() {
				return f.getView() != null && f.getView().getWidth() > 0;
			}
		});
		return kind.cast(f);
	}

	/** The store's search popup, as the search icon opens it, with a key entered. */
	static SearchFragement search(BaseBookStoreFragment store, String key) {
		top(store, StoreHomeFragement.class).getView().findViewById(R.id.fr_storehome_search_iv).performClick();
		android.app.Dialog pw = ShadowDialog.getLatestDialog();
		((EditText) pw.findViewById(R.id.view_search_et)).setText(key);
		pw.findViewById(R.id.view_search_btn).performClick();
		return top(store, SearchFragement.class);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void waitText(final View root, final int id, final String expect) {
		waitFor(expect, new Cond() {
			public boolean ok() {
				return expect.equals(text(root, id));
			}
		});
	}

	/** The shown rows of a list or grid holding the given view id, in order. */
	static View rowWith(ViewGroup list, int id, String textOrNull) {
		// Returns the first attached row whose view with this id has the text. A null text matches
		// any row that has the view. Rows scrolled out of sight are not searched.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && (textOrNull == null || textOrNull.equals(((TextView) v).getText().toString()))) {
				return list.getChildAt(i);
			}
		}
		// Never returns null; a missing row always throws.
		throw new AssertionError("no row " + textOrNull);
	}
}
