/*
 * Tests startup and the main screen. WelcomeActivity, after its delay, starts MainActivity, or
 * InitDataActivity when an old-format database holds magazines. The tests also cover
 * MainActivity's tabs, shelf, search and back-key rules. Activities are built through start, which
 * records each controller so tearDown can pause, stop and destroy it. Looper time is advanced with
 * idle, while work on real threads is awaited by bounded polling in waitForStart and waitForText.
 * texts gathers the visible TextView strings of a window to check what the user sees.
 */
package com.bratevel.phone.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevel.FreshApp;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.dbold.DBHelper;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start (launcher, upgrade from the old version) and the main screen's tabs and back key. */
@RunWith(RobolectricTestRunner.class)
public class StartMainTest {
	private Application app;
	private final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void setUp() throws Exception {
		FreshApp.start();
		app = RuntimeEnvironment.getApplication();
		DBHanlderDao.getNewInstance(app); // this test's storage
	}

	@After
	public void tearDown() throws Exception {
		for (ActivityController<? extends Activity> controller : started) {
			controller.pause().stop().destroy(); // MainActivity.onDestroy ends the update check as on a phone
		}
	}

	@Test
	public void launcherOpensMainActivity() {
		Intent next = startWelcome();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = start(MainActivity.class, next);
		// 200 ms of looper time lets the first tab's page appear before its visibility is checked.
		idle(200);
		assertTrue(isShown(main, R.id.fr_bookstore_content_rl)); // the store tab is the first page
		assertFalse(isShown(main, R.id.fr_person_content_rl));
		assertFalse(isShown(main, R.id.fr_bookself_content_rl));
	}

	@Test
	public void oldDatabaseIsUpgradedThroughInitData() throws Exception {
		// The old DBHelper is given one magazine row, m7, with status '0' and a four-byte file,
		// for InitDataActivity to migrate.
		DBHelper old = new DBHelper(app);
		SQLiteDatabase db = old.getWritableDatabase();
		db.execSQL("insert into magazine(id,title,magType,downDate,webFileUrl,webFileSize,status)"
				+ " values('m7','中国戏剧 2014-05','magazine','2014-05-01','http://public.reader.example/f/m7.pdf','4','0')");
		old.close();
		// Four bytes, matching webFileSize '4', so the moved file can be compared byte for byte.
		byte[] pdf = { '%', 'P', 'D', 'F' };
		File oldPdf = new File(ConstantUtil.getOldFileNamePath("m7"));
		Files.write(oldPdf.toPath(), pdf);
		// Need-login is set false first, so finding it true afterwards shows the upgrade set it.
		PreferencesUtil.setNeedLogin(app, false);

		Intent next = startWelcome();
		assertEquals(InitDataActivity.class.getName(), next.getComponent().getClassName());
		Activity init = start(InitDataActivity.class, next);
		// Back during the upgrade is consumed, returning true, and does not stop the activity from
		// going on to MainActivity.
		assertTrue(init.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The migration runs on background threads, so the next started Intent is polled for.
		Intent main = waitForStart(init);

		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(init.isFinishing());
		OfflineMagSubBean row = DBHanlderDao.getInstance(app).getOffmagzineById("m7");
		assertEquals("中国戏剧", row.getTitle());
		// The migrated row is state 2. Its file has moved to the new magazine path, the old
		// directory is gone, and the old offline directory is kept.
		assertEquals(2, row.getState());
		assertArrayEquals(pdf, Files.readAllBytes(new File(ConstantUtil.getMagFileNamePath("m7")).toPath()));
		assertFalse(new File(ConstantUtil.getOldDirPath()).exists());
		assertTrue(new File(ConstantUtil.getOldOfflinePath()).exists()); // magazines kept for their picture-text
		assertTrue(PreferencesUtil.isNeedLogin(app));
	}

	@Test
	public void tabsShowStorePersonAndEmptyShelf() {
		MainActivity main = startMain();
		assertTrue(waitForText(main, "推荐杂志"));

		// onClick is called with the tab view directly, not through performClick.
		main.onClick(main.findViewById(R.id.at_main_persontap));
		idle(200);
		assertTrue(isShown(main, R.id.fr_login_submit_tv)); // nobody logged in: the login page
		assertFalse(isShown(main, R.id.fr_bookstore_content_rl));

		main.onClick(main.findViewById(R.id.at_main_bookselftap));
		idle(200);
		assertTrue(isShown(main, R.id.fr_booksefl_lv));
		assertFalse(isShown(main, R.id.fr_person_content_rl));
		// A fresh database gives an empty shelf with 0 rows.
		assertEquals(0, ((ListView) main.findViewById(R.id.fr_booksefl_lv)).getAdapter().getCount());
	}

	@Test
	public void shelfListsSavedItem() {
		OfflineMagSubBean bean = new OfflineMagSubBean();
		bean.setFileId("101");
		bean.setTitle("中国戏剧");
		bean.setIssue("2026年第1期");
		bean.setFileType(1);
		bean.setState(2);
		bean.setState_tuwen(-1);
		bean.setPath(ConstantUtil.getMagFileNamePath("101"));
		// The row is saved before the main screen starts, so the shelf's first load finds it.
		DBHanlderDao.getInstance(app).saveOfflineMagSubBean(bean);

		MainActivity main = startMain();
		main.onClick(main.findViewById(R.id.at_main_bookselftap));
		idle(300);
		assertEquals(1, ((ListView) main.findViewById(R.id.fr_booksefl_lv)).getAdapter().getCount());
		assertTrue(texts(main).contains("中国戏剧"));
	}

	@Test
	public void backInsideTabReturnsToItsMainPage() {
		MainActivity main = startMain();
		main.onClick(main.findViewById(R.id.at_main_bookselftap));
		idle(200);
		// On the shelf tab, title_right_iv opens a search dialog. Searching replaces the shelf
		// list with the search page.
		main.findViewById(R.id.title_right_iv).performClick(); // local search
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.view_search_et)).setText("戏剧");
		search.findViewById(R.id.view_search_btn).performClick();
		idle(300);
		assertTrue(isShown(main, R.id.fr_search_et));
		assertFalse(isShown(main, R.id.fr_booksefl_lv));

		// Toasts are cleared, so the null check below shows that back inside a tab gives no exit
		// prompt.
		ShadowToast.reset();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
		idle(200);
		assertTrue(isShown(main, R.id.fr_booksefl_lv));
		assertFalse(isShown(main, R.id.fr_search_et));
		assertFalse(main.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingCurrentTabReturnsToItsMainPage() {
		MainActivity main = startMain();
		main.onClick(main.findViewById(R.id.at_main_bookselftap));
		idle(200);
		main.findViewById(R.id.title_right_iv).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.view_search_et)).setText("戏剧");
		search.findViewById(R.id.view_search_btn).performClick();
		idle(300);

		// Tapping the already selected tab acts like back: the search page gives way to the shelf
		// list.
		main.onClick(main.findViewById(R.id.at_main_bookselftap));
		idle(200);
		assertTrue(isShown(main, R.id.fr_booksefl_lv));
		assertFalse(isShown(main, R.id.fr_search_et));
	}

	@Test
	public void backOnMainPageAsksOnceThenExits() {
		MainActivity main = startMain();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// A second back soon after the first finishes the activity.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
		assertTrue(main.isFinishing());
	}

	@Test
	public void secondBackAfterTwoSecondsAsksAgain() throws InterruptedException {
		MainActivity main = startMain();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back());
		// 2100 ms of real time, just over two seconds, passes between the presses. This is
		// Thread.sleep, not looper time, so wall-clock time really moves.
		Thread.sleep(2100);
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	// ---- helpers

	private Intent startWelcome() {
		Activity welcome = start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
		// Nothing is started before the delay has run.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Advancing the looper by WelcomeActivity.DELAY runs its delayed start and finishes it.
		idle(WelcomeActivity.DELAY);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		assertTrue(welcome.isFinishing());
		return next;
	}

	private MainActivity startMain() {
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		idle(200);
		// Startup toasts are cleared, so each test sees only its own.
		ShadowToast.reset();
		return main;
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		// Recorded so that tearDown can take every started activity down.
		started.add(controller);
		return controller.get();
	}

	private static KeyEvent back() {
		return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Background work (AsyncTask, HTTP to the stand-in) runs on real threads: wait, bounded. */
	private Intent waitForStart(Activity from) throws InterruptedException {
		// Up to 200 rounds of 10 ms looper time plus 50 ms sleep, at least 10 s of real time,
		// before failing with the activity's name.
		for (int i = 0; i < 200; i++) {
			idle(10);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
	}

	private static boolean waitForText(Activity activity, String text) {
		for (int i = 0; i < 200; i++) {
			idle(10);
			if (texts(activity).contains(text)) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as not found.
				return false;
			}
		}
		return false;
	}

	private static boolean isShown(Activity activity, int id) {
		View view = activity.findViewById(id);
		// isShown is true only when this view and all of its ancestors are visible and attached to
		// a window.
		return view != null && view.isShown();
	}

	/** The text the user sees. */
	private static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A hidden view ends its whole subtree, so only text the user can see is collected, in
		// depth-first layout order.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
