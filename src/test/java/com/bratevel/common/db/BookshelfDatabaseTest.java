package com.bratevel.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.bratevel.phone.bean.FolderBean;
import com.bratevel.phone.bean.HistorySearchBean;
import com.bratevel.phone.bean.InfoEntrySubBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ConstantUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookshelfDatabaseTest {
	private Context ctx;
	private DBHanlderDao dao;

	@Before
	public void setUp() {
		// The database lives under the external base path, so storage must read as mounted before
		// the DAO is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ctx = RuntimeEnvironment.getApplication();
		dao = DBHanlderDao.getNewInstance(ctx);
	}

	private static OfflineMagSubBean item(String id, int fileType, String title, String created) {
		OfflineMagSubBean b = new OfflineMagSubBean();
		b.setFileId(id);
		b.setFileType(fileType);
		b.setTitle(title);
		b.setCreateDate(created);
		b.setUrl("enc-" + id);
		b.setState(3);
		b.setState_tuwen(-1);
		return b;
	}

	private static List<String> ids(List list) {
		List<String> ids = new ArrayList<String>();
		for (Object o : list)
			ids.add(((OfflineMagSubBean) o).getFileId());
		return ids;
	}

	@Test
	public void shelfItemsSortedMovedToFoldersAndDeleted() {
		dao.saveOfflineMagSubBean(item("m1", 1, "戏剧之家", "2026-01-02"));
		dao.saveOfflineMagSubBean(item("b1", 2, "Acting", "2026-01-01"));
		assertTrue(new File(ConstantUtil.getBasePath(), "bratevelPhoneQH.db").exists());

		dao.updateReadTime("b1", "2026-03-01");
		dao.updateReadTime("m1", "2026-02-01");
		// The dates are picked so each order differs: m1 was downloaded later (01-02 vs 01-01) but
		// b1 was read later (03-01 vs 02-01).
		assertEquals(Arrays.asList("m1", "b1"), ids(dao.getOffmagzineLists(1))); // newest download first
		assertEquals(Arrays.asList("b1", "m1"), ids(dao.getOffmagzineLists(2))); // last read first
		assertEquals(Arrays.asList("b1", "m1"), ids(dao.getOffmagzineLists(3))); // A before X (xi ju)
		// The string overload matches on the title, so only the item titled 戏剧之家 comes back.
		assertEquals(Arrays.asList("m1"), ids(dao.getOffmagzineLists("戏剧")));

		dao.updateOfflineMagSubeanById("b1", 2);
		dao.updateReadProgressTime("m1", 40);
		// Progress keeps the highest value: 40 followed by 30 leaves 40.
		dao.updateReadProgressTime("m1", 30); // never goes back
		OfflineMagSubBean m1 = dao.getOffmagzineById("m1");
		assertEquals(40, m1.getReadProgress());
		assertEquals(ConstantUtil.getMagFileNamePath("m1"), m1.getPath()); // no stored path: the magazine's, not a book's
		assertEquals(2, dao.getOffmagzineById("b1").getState());
		// After b1's state is set to 2, only m1, still at state 3, is in this list, and its path
		// is filled in the same way as by getOffmagzineById.
		assertEquals(Arrays.asList("m1"), ids(dao.getDownLoadOffmagLists()));
		assertEquals(m1.getPath(), ((OfflineMagSubBean) dao.getDownLoadOffmagLists().get(0)).getPath());

		FolderBean folder = new FolderBean();
		folder.setName("剧本");
		dao.saveFolderBean(folder);
		List folders = dao.getFolderBeans();
		// The folder list always begins with a folder whose id is 0; it holds items that were
		// never moved, and the saved folder comes after it.
		assertEquals(2, folders.size());
		assertEquals(0, ((FolderBean) folders.get(0)).get_id());
		int fid = ((FolderBean) folders.get(1)).get_id();
		dao.updateMultipleOfflineMagSubBean(fid, Arrays.asList("m1"));
		assertEquals(Arrays.asList("m1"), ids(dao.getOffmagzineLists(fid, 1)));
		assertEquals(Arrays.asList("b1"), ids(dao.getOffmagzineLists(0, 1)));

		folders = dao.getFolderBeans();
		// A folder's num counts the items in it: m1 alone here.
		assertEquals(1, ((FolderBean) folders.get(1)).getNum());
		dao.deleteMultipleFolder(folders.subList(1, 2));
		assertEquals(1, dao.getFolderBeans().size());
		// Deleting a folder sends its items back to folder 0 rather than deleting them.
		assertEquals(Arrays.asList("m1", "b1"), ids(dao.getOffmagzineLists(0, 1)));

		dao.deleteOfflineMagSubBeanById("b1");
		assertFalse(dao.findOfflineMagSubBeanById("b1"));
		assertTrue(dao.findOfflineMagSubBeanById("m1"));
	}

	@Test
	public void searchHistoryKeepsTenPerTypeAndClears() {
		// Twelve entries, key10 to key21 at 10:10 to 10:21. With two-digit minutes, string order
		// matches time order.
		for (int i = 10; i < 22; i++)
			saveHistory(0, "key" + i, "2026-01-01 10:" + i);
		saveHistory(1, "store", "2026-01-01 09:00");
		List shelf = dao.getHistorySearch(0);
		// Only the ten newest are kept: key21 comes first, key12 last, and key10 and key11 are
		// dropped.
		assertEquals(10, shelf.size());
		assertEquals("key21", ((HistorySearchBean) shelf.get(0)).content);
		assertEquals("key12", ((HistorySearchBean) shelf.get(9)).content);

		dao.clearHistorySearch(0);
		assertTrue(dao.getHistorySearch(0).isEmpty());
		// Clearing one type leaves the others alone.
		assertEquals(1, dao.getHistorySearch(1).size());
	}

	private void saveHistory(int type, String content, String date) {
		HistorySearchBean h = new HistorySearchBean();
		h.type = type;
		h.content = content;
		h.createDate = date;
		dao.saveHistorySearchBean(h);
	}

	@Test
	public void favouritesArePerUser() {
		InfoEntrySubBean mag = new InfoEntrySubBean();
		mag.magazineId = "m7";
		mag.title = "戏剧";
		mag.issueType = "magazine";
		InfoEntrySubBean book = new InfoEntrySubBean();
		book.bookId = "b7";
		book.issueType = "book";
		dao.addLocalStore("u1", mag);
		dao.addLocalStore("u1", book);
		dao.addLocalStore("u2", mag);

		assertEquals(2, dao.getStoreBeans("u1").size());
		// Here the third argument is true with a book id and false with a magazine id.
		assertTrue(dao.hasStore("u1", "b7", true));
		assertFalse(dao.hasStore("u2", "b7", true));

		dao.cancelStore("u1", "m7", false);
		assertFalse(dao.hasStore("u1", "m7", false));
		assertTrue(dao.hasStore("u2", "m7", false));
		// Cancelling m7 for u1 leaves u1's book and u2's copy of m7 in place.
		assertEquals("b7", ((InfoEntrySubBean) dao.getStoreBeans("u1").get(0)).bookId);
	}
}
