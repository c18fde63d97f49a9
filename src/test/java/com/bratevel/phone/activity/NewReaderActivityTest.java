/*
 * Tests NewReaderActivity, a ViewPager of article fragments, in two modes: online from a list
 * placed in ProvideData.ibLists, and offline from a downloaded package that DBHanlderDao records.
 * Each test opens the reader as the app does, through OpenTargetActivityUtils on a plain host
 * activity, and then builds the activity from the captured Intent. Articles load on real threads,
 * so waitFor polls a condition while advancing the main looper. waitForTitle waits until a page is
 * current and its WebView has data, then reads the page's title. The other test classes reuse
 * waitFor through a static import.
 */
package com.bratevel.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratevel.FreshApp;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.common.download.DownloadWatch;
import com.bratevel.common.download.FileDownLoad;
import com.bratevel.common.download.FileDownManager;
import com.bratevel.mobileforxiju.reader.R;
import com.bratevel.phone.bean.ListItemSubBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.phone.util.OfflinePrefrenceData;
import com.bratevel.phone.util.OpenTargetActivityUtils;
import com.bratevel.phone.util.PreferencesUtil;
import com.bratevel.phone.util.ProvideData;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The article reader: online from an article list, offline on a downloaded picture-text package, and its menu. */
@RunWith(RobolectricTestRunner.class)
public class NewReaderActivityTest {
	private Context context;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		FreshApp.start();
		context = RuntimeEnvironment.getApplication();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void readsTheTappedArticleAndSwipesToTheNextAndPrevious() {
		List articles = LoadDataManager.getInstance(context).getArticleBeans(true).mArticleList;
		// Opening at index 1, the middle article, lets both neighbours be checked.
		NewReaderActivity reader = openOnline(articles, 1); // the articles tab's item click

		assertEquals("青年导演访谈", waitForTitle(reader, 1));
		assertTrue(webData(reader, 1).contains("三位青年导演分享了他们的创作经历。"));
		// setCurrentItem drives paging directly, with no swipe gesture.
		reader.viewPager.setCurrentItem(2);
		assertEquals("昆曲的传承", waitForTitle(reader, 2));
		reader.viewPager.setCurrentItem(0);
		assertEquals("新年演出季综述", waitForTitle(reader, 0));
		assertTrue(webData(reader, 0).contains("新年演出季，各大剧院推出了多部原创话剧。"));
	}

	@Test
	public void recyclesItsFourPagesAlongALongerList() {
		List articles = LoadDataManager.getInstance(context).getArticleBeans(true).mArticleList;
		// Six items come from three articles, so at i = 4 the expected title is titles[1]. That
		// only holds if each page shows the current item and not leftovers from a reused page.
		List twice = new ArrayList(articles);
		twice.addAll(articles);
		NewReaderActivity reader = openOnline(twice, 0);
		String[] titles = { "新年演出季综述", "青年导演访谈", "昆曲的传承" };
		for (int i = 0; i < 6; i++) {
			reader.viewPager.setCurrentItem(i);
			assertEquals(titles[i % 3], waitForTitle(reader, i)); // page 5 shares page 1's fragment
		}
	}

	@Test
	public void showsTheServersErrorWhenTheArticleIsRefused() {
		ListItemSubBean gone = new ListItemSubBean();
		// aid 999 is an id the server refuses. The page then shows its error view and the server's
		// message as a toast.
		gone.aid = "999";
		gone.title = "已下架";
		List list = new ArrayList();
		list.add(gone);
		NewReaderActivity reader = openOnline(list, 0);

		final TextView error = (TextView) page(reader, 0).findViewById(R.id.reader_content_textview_error);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
		// The loading bar is hidden once the error is shown.
		assertEquals(View.GONE, page(reader, 0).findViewById(R.id.reader_loading_bar).getVisibility());
	}

	@Test
	public void menuChangesFontNightAndBrightnessSharesAndGoesBack() {
		List articles = LoadDataManager.getInstance(context).getArticleBeans(true).mArticleList;
		NewReaderActivity reader = openOnline(articles, 0);
		waitForTitle(reader, 0);
		View magazine = page(reader, 0).findViewById(R.id.reader_content_bottom_magazine_rl);
		assertEquals(View.VISIBLE, magazine.getVisibility()); // the magazine strip under the article
		assertEquals("2026年第1期", ((TextView) magazine.findViewById(R.id.bottom_magazine_pubdate_tv)).getText().toString());

		// menu_linear_five_rl opens the "more" popup. Its content view is taken from the
		// application's latest popup window.
		page(reader, 0).findViewById(R.id.menu_linear_five_rl).performClick();
		View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		more.findViewById(R.id.pw_font_big_tv).performClick();
		WebView web = (WebView) page(reader, 0).findViewById(R.id.reader_content_webview);
		// The large font is applied by calling changeTextSize('20px') in the page's script, and it
		// is stored as font id 2.
		assertEquals("javascript:changeTextSize('20px');", shadowOf(web).getLastLoadedUrl());
		assertEquals(2, PreferencesUtil.getFontRId(context));

		more.findViewById(R.id.pw_night_imageview).performClick();
		// Night mode is saved as read model true, and text colour #CCCCCC is pushed to the
		// WebView.
		assertTrue(PreferencesUtil.getReadModel(context));
		assertEquals("javascript:changeTextColor('#CCCCCC');", shadowOf(web).getLastLoadedUrl());

		SeekBar seek = (SeekBar) more.findViewById(R.id.pw_liangdu_seekbar);
		// Progress 40 becomes window brightness 0.4, that is, progress divided by 100.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 40, true);
		assertEquals(0.4f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

		more.findViewById(R.id.pw_share_tv).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.dismiss();

		// menu_linear_one_rl finishes the reader with RESULT_OK and returns the current position,
		// 0, in the "index" extra.
		page(reader, 0).findViewById(R.id.menu_linear_one_rl).performClick();
		assertTrue(reader.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		assertEquals(0, shadowOf(reader).getResultIntent().getIntExtra("index", -1));
	}

	@Test
	public void readsADownloadedPackageResumesAndJumpsFromTheContents() throws Exception {
		// Both offline openings below depend on the package on disk and on its shelf row, so the
		// download completes first.
		downloadPictureTextPackage("101");

		ActivityController<NewReaderActivity> first = openOffline("101");
		NewReaderActivity reader = first.get();
		assertEquals("新年演出季综述", waitForTitle(reader, 0));
		assertTrue(webData(reader, 0).contains("新年演出季，各大剧院推出了多部原创话剧。")); // deciphered and unzipped
		reader.viewPager.setCurrentItem(1);
		assertEquals("青年导演访谈", waitForTitle(reader, 1));
		reader.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null); // leaving saves page and progress
		assertEquals(1, OfflinePrefrenceData.getArticlePageByMId(context, "101"));
		// Reaching the second of two articles records picture-text progress 100.
		assertEquals(100, DBHanlderDao.getInstance(context).getOffmagzineById("101").getReadProgress_tuwen());
		// The first reader is torn down before reopening, so the second launch starts from stored
		// state alone.
		first.pause().stop().destroy();

		reader = openOffline("101").get();
		assertEquals("青年导演访谈", waitForTitle(reader, 1)); // resumes at the page last read
		// menu_linear_jx_mulu_iv opens the contents popup, whose list has one row per article, 2
		// here.
		page(reader, 1).findViewById(R.id.menu_linear_jx_mulu_iv).performClick();
		PopupWindow contents = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) contents.getContentView().findViewById(R.id.jx_mulu_bookshelf_lv);
		assertEquals(2, list.getAdapter().getCount());
		// Clicking the row built for position 0 jumps back to the first article.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("新年演出季综述", waitForTitle(reader, 0));
		// finish stores page 0, while progress stays at its earlier 100.
		reader.finish();
		assertEquals(0, OfflinePrefrenceData.getArticlePageByMId(context, "101"));
		assertEquals(100, DBHanlderDao.getInstance(context).getOffmagzineById("101").getReadProgress_tuwen()); // only grows
	}

	private NewReaderActivity openOnline(List items, int index) {
		// The static list is set before starting, because the reader reads its articles from
		// ProvideData.ibLists.
		ProvideData.ibLists = items;
		OpenTargetActivityUtils.openNewSweepReaderActivity(host, index);
		Intent it = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(NewReaderActivity.class, it).setup().get();
	}

	private ActivityController<NewReaderActivity> openOffline(String magId) {
		OpenTargetActivityUtils.openJXOffLineSweepReaderActivity(host, magId); // the shelf's read button
		// The controller is returned rather than the activity, so a test can later pause, stop and
		// destroy it.
		return Robolectric.buildActivity(NewReaderActivity.class, shadowOf(host).getNextStartedActivity()).setup();
	}

	/** The shelf's row and its picture-text download, as the server stand-in serves the package. */
	private void downloadPictureTextPackage(String magId) {
		// Starts from the row LoadDataManager gives for the magazine. It then fills the fields the
		// download and the reader use: type 1, the PDF path, and the picture-text path under the
		// tw-prefixed name.
		OfflineMagSubBean row = LoadDataManager.getInstance(context).getOfflineMagBean(magId).omsbean;
		row.setFileId(magId);
		row.setTitle("中国戏剧");
		row.setFileType(1);
		row.setPath(ConstantUtil.getMagFileNamePath(magId));
		row.setPath_tuwen(ConstantUtil.getArtcleFileNamePath("tw" + magId));
		// A new DAO instance, as in StartMainTest's setUp, so reads and writes go to this test's
		// storage.
		final DBHanlderDao dao = DBHanlderDao.getNewInstance(context);
		dao.deleteOfflineMagSubBeanById(magId); // a clean shelf: no row or files another test left on the card
		deleteTree(new File(row.getPath_tuwen()).getParentFile());
		dao.saveOfflineMagSubBean(row);
		DownloadWatch.init(context);
		// DownloadWatch is initialised before the task is added. The task's id and path are the
		// row's picture-text name and path_tuwen, and the test then waits on the row's state_tuwen
		// rather than on the task itself.
		FileDownManager.getInstance().addTask(new FileDownLoad(context, "tw" + magId, row.getFile_tuwen(), row.getPath_tuwen(), true, 30));
		waitFor(() -> dao.getOffmagzineById(magId).getState_tuwen() == FileDownManager.DOWN_OVER);
		// The whole package is on disk: the file's length equals the size the row records.
		assertEquals(row.getFileSize_tuwen(), new File(row.getPath_tuwen()).length());
	}

	private static void deleteTree(File f) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Children go first because File.delete fails on a non-empty directory.
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		f.delete();
	}

	private static View page(NewReaderActivity reader, int position) {
		// This is null until the adapter has created that position's fragment view, so callers
		// wait before using it.
		return reader.adapter.getItemFragment(position).getView();
	}

	private static String waitForTitle(NewReaderActivity reader, int position) {
		// All four conditions must hold before the title is read: the adapter is built, the
		// position is current, its view exists, and its WebView has been given data.
		waitFor(() -> reader.adapter != null && reader.viewPager.getCurrentItem() == position && page(reader, position) != null
				&& shadowOf((WebView) page(reader, position).findViewById(R.id.reader_content_webview)).getLastLoadDataWithBaseURL() != null);
		return ((TextView) page(reader, position).findViewById(R.id.reader_content_textview_title)).getText().toString();
	}

	private static String webData(NewReaderActivity reader, int position) {
		return shadowOf((WebView) page(reader, position).findViewById(R.id.reader_content_webview)).getLastLoadDataWithBaseURL().data;
	}

	static void waitFor(Callable<Boolean> condition) {
		// A 20-second deadline. Each pass runs 50 ms of looper time and sleeps 10 ms of real time,
		// so background threads can post their results.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// Exceptions from the condition or from the sleep fail the test here. The timeout's
			// AssertionError is an Error, not an Exception, so it passes through unwrapped.
			throw new AssertionError(e);
		}
	}
}
