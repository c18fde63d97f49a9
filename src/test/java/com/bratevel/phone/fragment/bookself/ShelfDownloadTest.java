/*
 * Seeds shelf rows through the dao, opens the shelf, taps a row's download areas and then polls
 * until the expected state appears. The states the assertions read are -1 for a seeded item never
 * started, 1 running, 3 waiting, 0 paused or stopped, and 2 finished. state() rereads the row on
 * every call, so it can sit inside a waitFor condition. The tests cover the PDF and picture-text
 * packages, the limit on tasks running together, a paid item, the wifi-only preference, deletion,
 * resuming from a partial file and importing an old offline list file.
 */
package com.bratevel.phone.fragment.bookself;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bratevel.common.download.FileDownManager;
import com.bratevel.common.handler.FileHandler;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.activity.MainActivity;
import com.bratevel.phone.activity.NewReaderActivity;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Downloads through the shelf's download paths, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShelfDownloadTest extends ShelfSupport {

	/** Taps the PDF part of the row showing an item. */
	static void tapPdf(BookselfHomeFragment home, String title) {
		// item_yb_layout is the PDF part of a row; the first test also taps item_tw_layout, the
		// picture-text part.
		row(home, title).findViewById(R.id.item_yb_layout).performClick();
	}

	int state(String id) {
		return dao.getOffmagzineById(id).getState();
	}

	@Test
	public void freeMagazineAndItsPictureTextPackageDownloadAndOpen() throws Exception {
		logIn();
		OfflineMagSubBean b = item("101", "中国戏剧", 1, -1, false);
		// twRead is saved through the dao before openShelf, so the row is built with a
		// picture-text part.
		b.setTwRead(1);
		dao.updateOfflineMagSubBean(b, true);
		MainActivity main = openShelf();
		BookselfHomeFragment home = home(main);

		tapPdf(home, "中国戏剧");
		waitFor(() -> state("101") == 2);
		assertEquals(2, state("101"));
		assertTrue(readableOnThisDevice(b.getPath()));
		assertTrue(((TextView) row(home, 0).findViewById(R.id.item_progress_tv)).getText().toString().startsWith("已读"));

		// The first tap on the picture-text part downloads the package, stored under the name
		// tw101. The second tap, made once state_tuwen is 2, opens the offline reader with flag 3
		// and the item id.
		row(home, 0).findViewById(R.id.item_tw_layout).performClick();
		waitFor(() -> dao.getOffmagzineById("101").getState_tuwen() == 2);
		assertTrue(new File(ConstantUtil.getArtcleFileNamePath("tw101")).length() > 0);
		row(home, 0).findViewById(R.id.item_tw_layout).performClick();
		Intent reader = shadowOf(main).getNextStartedActivity();
		assertEquals(NewReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(3, reader.getIntExtra("flag", -1));
		assertEquals("101", reader.getStringExtra("magId"));
		// The pager's adapter is polled for rather than read right after setup, and it must then
		// hold at least one page.
		NewReaderActivity offline = Robolectric.buildActivity(NewReaderActivity.class, reader).setup().get();
		waitFor(() -> offline.findViewById(R.id.at_new_reader_viewpager) instanceof ViewPager
				&& ((ViewPager) offline.findViewById(R.id.at_new_reader_viewpager)).getAdapter() != null);
		assertTrue(((ViewPager) offline.findViewById(R.id.at_new_reader_viewpager)).getAdapter().getCount() > 0);
	}

	@Test
	public void twoRunAtOnceTheThirdWaitsThenAllFinish() throws Exception {
		item("102", "中国戏剧 12", 1, -1, true);
		item("104", "戏曲艺术", 1, -1, true);
		item("106", "大众电影", 1, -1, true);
		BookselfHomeFragment home = home(openShelf());
		// The first two taps start tasks (state 1). The third, 102, is read as 3 right after the
		// loop, before any task could finish.
		for (String title : new String[] { "大众电影", "戏曲艺术", "中国戏剧 12" }) {
			tapPdf(home, title);
		}
		assertEquals(Arrays.asList(1, 1, 3), Arrays.asList(state("106"), state("104"), state("102")));
		waitFor(() -> state("102") == 2 && state("104") == 2 && state("106") == 2);
		assertEquals(Arrays.asList(2, 2, 2), Arrays.asList(state("106"), state("104"), state("102")));
	}

	@Test
	public void aWaitingDownloadTappedAgainStaysPaused() throws Exception {
		item("102", "中国戏剧 12", 1, -1, true);
		item("104", "戏曲艺术", 1, -1, true);
		item("106", "大众电影", 1, -1, true);
		BookselfHomeFragment home = home(openShelf());
		// 102 is tapped twice, and the second tap on a waiting download takes it to state 0.
		for (String title : new String[] { "大众电影", "戏曲艺术", "中国戏剧 12", "中国戏剧 12" }) {
			tapPdf(home, title);
		}
		assertEquals(0, state("102"));
		waitFor(() -> state("104") == 2 && state("106") == 2);
		// The sleep and idle give any pending work time to run, so the next check shows that 102
		// did not start once the other two freed their slots.
		Thread.sleep(1000);
		idle();
		assertEquals(0, state("102"));
	}

	@Test
	public void paidMagazineIsRefusedUntilPaid() throws Exception {
		logIn();
		OfflineMagSubBean b = item("103", "戏剧文学", 1, -1, false);
		BookselfHomeFragment home = home(openShelf());
		tapPdf(home, "戏剧文学");
		// The refusal shows only as a toast: the row keeps state -1, no URL is stored and no file
		// is created.
		waitFor(() -> "下载地址获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("下载地址获取失败", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, state("103"));
		assertNull(dao.getOffmagzineById("103").getUrl());
		assertFalse(new File(b.getPath()).exists());

		// Once the item is marked paid, the same tap gets a URL and downloads to completion.
		StubServer.markPaid("103");
		tapPdf(home, "戏剧文学");
		waitFor(() -> state("103") == 2);
		assertTrue(readableOnThisDevice(b.getPath()));
	}

	@Test
	public void wifiOnlyStopsADownloadOffWifi() throws Exception {
		// With wifi-only on, the test environment stops the task: state 0, an empty file, and
		// checkIsDown false.
		PreferencesUtil.saveWifiDownload(RuntimeEnvironment.getApplication(), true);
		OfflineMagSubBean b = item("104", "戏曲艺术", 1, -1, true);
		tapPdf(home(openShelf()), "戏曲艺术");
		waitFor(() -> state("104") == 0);
		assertEquals(0, state("104"));
		assertEquals(0, new File(b.getPath()).length());
		assertFalse(FileDownManager.getInstance().checkIsDown("104"));
	}

	@Test
	public void deletingAnUnfinishedItemCancelsItsTaskAndRemovesItsFiles() throws Exception {
		// Seeded with state 0 and a 100-byte partial file, so opening the shelf queues it again.
		// Deleting it in edit mode must then drop the task from FileDownManager and remove the
		// item's whole directory.
		OfflineMagSubBean b = item("104", "戏曲艺术", 1, 0, true);
		file(b.getPath(), new byte[100], 100);
		MainActivity main = openShelf();
		waitQueued("104");
		BookselfHomeFragment home = home(main);
		v(main, R.id.fr_bookself_bianji_tv).performClick();
		row(home, 0).findViewById(R.id.item_checkbox_iv).performClick();
		popup(R.id.delete_iv).performClick();
		confirm();
		waitFor(() -> home.adapter.getCount() == 0);
		assertNull(FileDownManager.getInstance().getFileDownLoad("104"));
		assertFalse(new File(b.getPath()).getParentFile().exists());
	}

	@Test
	public void atStartAnUnfinishedDownloadIsQueuedAgainAndResumesWithRange() throws Exception {
		// A third of the served bytes is written before the shelf opens. With 900 served bytes,
		// 300 are on disk, and the resumed task must add exactly 600 so the final length equals
		// all.length.
		byte[] all = served("104");
		OfflineMagSubBean b = item("104", "戏曲艺术", 1, 1, true);
		file(b.getPath(), all, all.length / 3);
		MainActivity main = openShelf();
		waitQueued("104");
		// An item queued again at start stays at state 0 until the download manager's start-all
		// button is pressed.
		assertEquals(0, state("104"));

		v(main, R.id.title_download_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_all_start_btn).performClick();
		waitFor(() -> state("104") == 2);
		assertEquals(all.length, new File(b.getPath()).length());
		assertTrue(readableOnThisDevice(b.getPath()));
	}

	@Test
	public void atStartOldPictureTextItemsGetTheirPackage() throws Exception {
		OfflineMagSubBean b = item("101", "中国戏剧", 1, 2, false);
		// An old list is saved as a serialized object at getOldOfflinePath. Opening the shelf must
		// import it, delete the file and give the item a picture-text package (twRead 1, non-empty
		// file_tuwen).
		new File(ConstantUtil.getOldOfflinePath()).getParentFile().mkdirs();
		new FileHandler().saveObject(new ArrayList<Object>(Arrays.asList(b)), ConstantUtil.getOldOfflinePath());
		openShelf();
		waitFor(() -> !new File(ConstantUtil.getOldOfflinePath()).exists());
		assertFalse(new File(ConstantUtil.getOldOfflinePath()).exists());
		OfflineMagSubBean now = (OfflineMagSubBean) dao.getOffmagzineLists("中国戏剧").get(0);
		assertEquals(1, now.getTwRead());
		assertFalse(now.getFile_tuwen().isEmpty());
	}
}
