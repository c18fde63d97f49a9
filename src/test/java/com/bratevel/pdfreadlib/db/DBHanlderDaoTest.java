/*
 * Exercises DBHanlderDao's bookmark and reading-progress records against a real database under
 * Robolectric. setUp calls PDFReadLib.init first, then takes the DAO singleton. Bookmarks are
 * keyed by file id and page number. Progress and current page are per-file values, and PDFReadLib
 * reads progress and clears both.
 */
package com.bratevel.pdfreadlib.db;

import static org.junit.Assert.*;

import android.os.Environment;

import com.bratevel.pdfreadlib.PDFReadLib;
import com.bratevel.pdfreadlib.bean.BookmarkBean;
import com.bratevel.pdfreadlib.interfaces.NavType;
import com.bratevel.phone.util.ConstantUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** The reading database bratevelRead.db under the base path PDFReadLib.init gets. */
@RunWith(RobolectricTestRunner.class)
public class DBHanlderDaoTest {
	DBHanlderDao dao;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PDFReadLib.init(RuntimeEnvironment.getApplication(), ConstantUtil.getBASE(), NavType.Seekbar, false);
		dao = DBHanlderDao.getInstance(RuntimeEnvironment.getApplication());
	}

	static BookmarkBean mark(String id, int page) {
		BookmarkBean b = new BookmarkBean();
		b.fileId = id;
		b.pageNum = page;
		// des starts empty here. updatePdfBookmark fills it later for one page.
		b.des = "";
		return b;
	}

	@Test
	public void bookmarkToggledListedAndDescribed() {
		assertFalse(dao.findPdfBookmarkRecord("d1", 3));
		dao.savePdfBookmark(mark("d1", 3));
		dao.savePdfBookmark(mark("d1", 7));
		// A mark on the same page under another id checks that lookups and lists filter by fileId,
		// so d1 lists 2 marks, not 3.
		dao.savePdfBookmark(mark("other", 3));
		assertTrue(dao.findPdfBookmarkRecord("d1", 3));
		dao.updatePdfBookmark("d1", 3, "卷首语");
		List<BookmarkBean> list = dao.getDdfBookmarkList("d1");
		assertEquals(2, list.size());
		// The test does not rely on list order; it picks whichever entry holds page 3.
		BookmarkBean three = list.get(0).pageNum == 3 ? list.get(0) : list.get(1);
		assertEquals("卷首语", three.des);
		// delePdfBookmark returns the number of rows removed, 1 here, after which only page 7
		// remains for d1.
		assertEquals(1, dao.delePdfBookmark("d1", 3));
		assertFalse(dao.findPdfBookmarkRecord("d1", 3));
		assertEquals(1, dao.getDdfBookmarkList("d1").size());
	}

	@Test
	public void readProgressOnlyGrowsAndIsReadBack() {
		dao.savePdfCurrentPage("d2", 4);
		dao.savePdfReadProgress("d2", 40f);
		dao.savePdfReadProgress("d2", 20f); // going back keeps the furthest point
		assertEquals(40f, dao.getPdfReadProgress("d2"), 0f);
		dao.savePdfReadProgress("d2", 120f); // beyond 100 is refused
		assertEquals(40f, dao.getPdfReadProgress("d2"), 0f);
		// The current page is stored apart from progress. Unlike progress, moving back to page 2
		// is kept.
		dao.savePdfCurrentPage("d2", 2);
		assertEquals(2, dao.getPdfCurrentPage("d2"));
		// PDFReadLib.getPdfReadProgress returns the same 40 that the DAO holds.
		assertEquals(40f, PDFReadLib.getPdfReadProgress(RuntimeEnvironment.getApplication(), "d2"), 0f);
		// clearPdfRecord resets both values for d2, so reads give page 0 and progress 0f.
		PDFReadLib.clearPdfRecord(RuntimeEnvironment.getApplication(), "d2");
		assertEquals(0, dao.getPdfCurrentPage("d2"));
		assertEquals(0f, dao.getPdfReadProgress("d2"), 0f);
	}
}
