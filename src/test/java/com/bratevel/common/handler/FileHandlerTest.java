/*
 * Exercises FileHandler's cache and file helpers and ZipFileHandler's unpacking on Robolectric's
 * emulated external storage. Each test first marks storage as mounted so the ConstantUtil paths
 * can be created and written. The first test goes through text caches and their freshness,
 * serialized objects, string maps, size formatting and copying, then deletes the whole base
 * folder. The second test builds an article zip by hand and checks where its entries land after
 * unpacking and in what form.
 */
package com.bratevel.common.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.util.ConstantUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileHandlerTest {
	private final FileHandler fh = new FileHandler();

	@Test
	public void cacheObjectsAndFolders() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String cache = ConstantUtil.getMagCategoryFilePath();
		// Before any write the file is absent, so a load is reported as needed and reading it
		// gives null.
		assertTrue(fh.getNeedLoad(cache));
		assertNull(fh.getContentByFile(cache));
		fh.writeResultToFile(cache, "{\"status\":1,\"data\":\"话剧\"}");
		assertEquals("{\"status\":1,\"data\":\"话剧\"}", fh.getContentByFile(cache));
		assertFalse("fresh cache", fh.getNeedLoad(cache));
		// Moving the modification time back by NEED_LOAD_TIME plus one second puts the file just
		// past the freshness window, so the same path turns stale without waiting.
		new File(cache).setLastModified(System.currentTimeMillis() - FileHandler.NEED_LOAD_TIME - 1000);
		assertTrue("stale cache", fh.getNeedLoad(cache));

		OfflineMagSubBean old = new OfflineMagSubBean();
		old.setFileId("m3");
		fh.saveObject(Arrays.asList(old), ConstantUtil.getOldOfflinePath());
		// getObject returns a plain Object, so the list comes back raw and each element is cast.
		List back = (List) fh.getObject(ConstantUtil.getOldOfflinePath());
		assertEquals("m3", ((OfflineMagSubBean) back.get(0)).getFileId());

		String record = ConstantUtil.getRecordByMap("local");
		assertTrue(fh.getMap(record).isEmpty());
		Map<String, String> map = new HashMap<String, String>();
		map.put("a1", "3");
		fh.saveMap(map, record);
		assertEquals("3", fh.getMap(record).get("a1"));

		String pdf = ConstantUtil.getMagFileNamePath("m3");
		fh.writeResultToFile(pdf, "0123456789");
		fh.writeResultToFile(ConstantUtil.getArtcleFileZipDir("tw3") + "index.json", "{}");
		// The folder that holds only the ten-byte file formats as 10B, so small sizes are shown as
		// whole bytes with a B suffix.
		assertEquals("10B", fh.fofmetFileSize(new File(pdf).getParent()));
		fh.copyFile(pdf, ConstantUtil.getBookFileNamePath("m3"));
		assertEquals(10, new File(ConstantUtil.getBookFileNamePath("m3")).length());

		// Deleting the base folder also removes the nested magazine, book, article and record
		// files written above.
		fh.delete(ConstantUtil.getBASE());
		assertFalse(new File(ConstantUtil.getBASE()).exists());
	}

	@Test
	public void pictureTextZipUnpackedWithJsonObfuscated() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String zip = ConstantUtil.getArtcleFileNamePath("tw7");
		new File(zip).getParentFile().mkdirs();
		String index = "{\"status\":1,\"data\":[{\"title\":\"第一幕\"}]}";
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("index.json"));
		out.write(index.getBytes("UTF-8"));
		// The media entry is named by getMD5 of its URL; after unpacking it is found through
		// getMD5ByUrl with the same key string "7" that is passed to unZipAllFile.
		out.putNextEntry(new ZipEntry(ConstantUtil.getMD5("http://img/1.jpg")));
		out.write(new byte[] { 1, 2, 3 });
		out.close();

		assertTrue(ZipFileHandler.unZipAllFile(zip, ConstantUtil.getArtcleFileZipDir("tw7"), "7"));
		String json = ConstantUtil.getArtcleFileZipDir("tw7") + "index.json";
		// index.json is not stored as written; only decryptFile with the same key gives the
		// original text back.
		assertFalse("stored obfuscated", index.equals(fh.getContentByFile(json)));
		assertEquals(index, ZipFileHandler.decryptFile("7", json));
		assertEquals(3, new File(ConstantUtil.getMD5ByUrl("7", "http://img/1.jpg")).length());
		// A zip path that does not exist makes unZipAllFile return false instead of throwing.
		assertFalse(ZipFileHandler.unZipAllFile(zip + ".missing", ConstantUtil.getArtcleFileZipDir("tw8"), "8"));
	}
}
