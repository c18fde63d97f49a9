package com.bratevel.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.android.dooland.AndroidCode;
import com.bratevel.FreshApp;
import com.bratevel.common.db.DBHanlderDao;
import com.bratevel.phone.bean.OfflineMagBean;
import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.manger.LoadDataManager;
import com.bratevel.phone.manger.RequstDownManager;
import com.bratevel.phone.util.CommonBaseUtil;
import com.bratevel.phone.util.ConstantUtil;
import com.bratevel.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloading an issue: its URL from the server, the file through FileDownManager with pause and resume, the row's state. */
@RunWith(RobolectricTestRunner.class)
public class FileDownManagerTest {
	private Context context;
	private LoadDataManager manager;
	private DBHanlderDao dao;

	@Before
	public void setUp() throws Exception {
		FreshApp.start();
		context = RuntimeEnvironment.getApplication();
		manager = LoadDataManager.getInstance(context);
		dao = DBHanlderDao.getNewInstance(context);
		DownloadWatch.init(context); // as MainActivity does
	}

	@After
	public void tearDown() {
		// Stops any task still running so it cannot write into the next test's files.
		FileDownManager.getInstance().onDestroy();
	}

	@Test
	public void downloadsPausesResumesAndReKeysAFreeIssue() throws Exception {
		OfflineMagBean info = manager.getOfflineMagBean("101");
		OfflineMagSubBean row = info.omsbean; // saved as MagDetailFragement does
		row.setFileId("101");
		row.setTitle("中国戏剧");
		row.setFileType(1);
		row.setPath(ConstantUtil.getMagFileNamePath("101"));
		row.setState(1);
		dao.saveOfflineMagSubBean(row);

		FileDownManager fManager = FileDownManager.getInstance();
		final FileDownLoad load = new FileDownLoad(context, "101", row.getUrl(), row.getPath(), true, 30);
		fManager.addTask(load);
		final File file = new File(row.getPath());
		waitFor(() -> file.length() > 0);
		// cancelTask pauses: the partial file stays on disk.
		fManager.cancelTask("101"); // pause
		waitFor(load::isNotDoTaskIng);
		long partial = file.length();
		// The file must be strictly between empty and complete, so the resume has bytes left to
		// fetch.
		assertTrue(partial > 0 && partial < row.getFileSize());

		fManager.startTask("101"); // resume from the partial file with a Range request
		waitFor(() -> dao.getOffmagzineById("101").getState() == FileDownManager.DOWN_OVER);
		// After the resume, the file length equals the size the server gave for the issue.
		assertEquals(row.getFileSize(), file.length());

		// re-keyed for this device: the device key turns it back into the PDF
		AndroidCode code = AndroidCode.getInstance();
		File copy = File.createTempFile("issue", ".pdf");
		// Works on a copy because op rewrites the file in place.
		Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// ISO-8859-1 maps each byte to one char, so the header check compares raw bytes. The
		// stored file must not begin with the PDF header.
		assertFalse(new String(Files.readAllBytes(copy.toPath()), "ISO-8859-1").startsWith("%PDF"));
		// The key comes from this device's udid; after op the copy must be a whole PDF, from %PDF
		// to %%EOF.
		code.op(copy.getPath(), code.os(CommonBaseUtil.getUdid(context)));
		String pdf = new String(Files.readAllBytes(copy.toPath()), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF") && pdf.trim().endsWith("%%EOF"));
	}

	@Test
	public void aPaidIssueIsRefusedUntilPaid() {
		final OfflineMagBean[] answer = new OfflineMagBean[1];
		new RequstDownManager(manager).loadDownUrl("105", 1, new RequstDownManager.IRequstDownManager() {
			public void onPreLoad() {
			}

			public void onPostLoad(OfflineMagBean omBean) {
				answer[0] = omBean;
			}
		});
		waitFor(() -> answer[0] != null);
		// An unpaid issue comes back as status 0 with the server's error and no item to download.
		assertEquals(0, answer[0].status);
		assertEquals("请先购买", answer[0].error);
		assertNull(answer[0].omsbean);

		// Once book 204 is marked paid, its answer carries status 1 and a real URL.
		StubServer.markPaid("204");
		OfflineMagBean paid = manager.getBookOfflineMagBean("204");
		assertEquals(1, paid.status);
		assertFalse(RequstDownManager.checkNoUrl(paid.omsbean.getUrl()));
	}

	private static void waitFor(Callable<Boolean> condition) {
		// Gives up after 20 s. Each pass runs what is posted to the main looper, then sleeps 10 ms
		// so worker threads can progress.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// The timeout's AssertionError is not an Exception and passes through as is; any other
			// failure of the condition is wrapped.
			throw new AssertionError(e);
		}
	}
}
