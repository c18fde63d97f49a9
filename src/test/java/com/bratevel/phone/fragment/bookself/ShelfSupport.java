package com.bratevel.phone.fragment.bookself;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.android.dooland.AndroidCode;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.bean.UserBean;
import com.bratevel.phone.des.DES;
import com.bratevel.phone.util.CommonBaseUtil;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.stubserver.StubServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the shelf tests: a phone with storage, the server stand-in, the main screen on its shelf tab. */
abstract class ShelfSupport {
	static final String FILES = "http://public.reader.example/files/pdf/";
	DBHanlderDao dao;
	/**
	 * item() increments this before each use, so every later item is newer.
	 */
	long created = 20260000;

	@Before
	public void phone() {
		// a fresh card per test (work a previous test left running must not fix the path to its card)
		ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().create("sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StubServer.start();
		// The download manager comes from getInstance and outlives a test. It is stopped here
		// before the test queues anything.
		FileDownManager.getInstance().onDestroy();
		dao = DBHanlderDao.getNewInstance(RuntimeEnvironment.getApplication());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (bounded) for background work, idling the main looper. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls every 20 ms for at most 10 s, idling the main looper between polls. A timeout does
		// not fail, so callers assert afterwards.
		for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
		}
		idle();
	}

	/** MainActivity on its shelf tab. */
	static MainActivity openShelf() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen opens on another tab.
		main.findViewById(R.id.at_main_bookselftap).performClick();
		idle();
		return main;
	}

	static BaseBookSelfFragment shelf(FragmentActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof BaseBookSelfFragment) {
				return (BaseBookSelfFragment) f;
			}
		}
		throw new AssertionError("no shelf tab");
	}

	static BookselfHomeFragment home(FragmentActivity main) {
		return (BookselfHomeFragment) shelf(main).getMainFragment();
	}

	static View v(FragmentActivity main, int id) {
		return home(main).rootView.findViewById(id);
	}

	static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Presses OK in the app's confirm dialog. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok).performClick();
	}

	static List<String> titles(Adapter adapter) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			t.add(((OfflineMagSubBean) adapter.getItem(i)).getTitle());
		}
		return t;
	}

	/** The view a list or grid shows at a position, laid out first. */
	static View child(View list, int position) {
		// An exact 480x2000 layout makes the adapter create its rows. getChildAt counts visible
		// rows only, so the position must fit in that height.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return ((AbsListView) list).getChildAt(position);
	}

	static View row(BookselfHomeFragment f, int position) {
		return child(f.rootView.findViewById(R.id.fr_booksefl_lv), position);
	}

	static View row(BookselfHomeFragment f, String title) {
		// A title not in the list gives index -1 and so no view.
		return row(f, titles(f.adapter).indexOf(title));
	}

	/** MainActivity's start queues the unfinished downloads again (handlerLoadTask) */
	static void waitQueued(String id) throws Exception {
		waitFor(() -> FileDownManager.getInstance().getFileDownLoad(id) != null);
	}

	static void logIn() {
		UserBean u = new UserBean();
		u.id = "9001";
		u.username = "huajuyuan";
		u.accountBalance = 0d;
		PreferencesUtil.saveUserBean(RuntimeEnvironment.getApplication(), u);
	}

	/** The server's bytes of an item's PDF (enciphered with the server key). */
	static byte[] served(String id) throws Exception {
		try (InputStream in = new URL(FILES + id + ".pdf").openStream()) {
			return in.readAllBytes();
		}
	}

	/** Deciphers a copy of a downloaded file with this device's key (as the reader does): is it a PDF? */
	static boolean readableOnThisDevice(String path) throws Exception {
		File copy = File.createTempFile("read", ".pdf");
		// Files.copy without REPLACE_EXISTING fails on an existing target, so the empty temp file
		// is removed first.
		copy.delete();
		Files.copy(new File(path).toPath(), copy.toPath());
		AndroidCode code = AndroidCode.getInstance();
		code.op(copy.getPath(), code.os(CommonBaseUtil.getUdid(RuntimeEnvironment.getApplication())));
		// A PDF starts with "%PDF". ISO-8859-1 maps each byte to one char. A file under four bytes
		// throws rather than returning false.
		return new String(Files.readAllBytes(copy.toPath()), 0, 4, "ISO-8859-1").equals("%PDF");
	}

	/** Writes the first n bytes of data at path (a finished item's file, or what a paused download leaves). */
	static void file(String path, byte[] data, int n) throws Exception {
		// The item's folder may not exist yet on the fresh card.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data, 0, n);
		}
	}

	/** An item on the shelf; a finished one (state 2) has its file; url: with the server's download URL. */
	OfflineMagSubBean item(String id, String title, int fileType, int state, boolean url) throws Exception {
		OfflineMagSubBean b = new OfflineMagSubBean();
		b.setFileId(id);
		b.setTitle(title);
		b.setFileType(fileType);
		b.setState(state);
		b.setCreateDate(String.valueOf(++created));
		// File type 1 gets the magazine path; any other type gets the book path.
		b.setPath(fileType == 1 ? ConstantUtil.getMagFileNamePath(id) : ConstantUtil.getBookFileNamePath(id));
		b.setUrl(url ? DES.encryptDES(FILES + id + ".pdf") : null);
		b.setFileSize(1000);
		if (state == 2) {
			// Three bytes are enough for the file to exist, so deletion can be checked.
			file(b.getPath(), new byte[3], 3);
		}
		dao.saveOfflineMagSubBean(b);
		return b;
	}
}
