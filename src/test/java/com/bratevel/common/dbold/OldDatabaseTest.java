package com.bratevel.common.dbold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.des.DES;
import com.bratevel.phone.util.ConstantUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldDatabaseTest {

	@Test
	public void oldRowsReadBackAsOfflineItems() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context ctx = RuntimeEnvironment.getApplication();
		DBHelper old = new DBHelper(ctx);
		SQLiteDatabase db = old.getWritableDatabase();
		// The old title holds the issue after a space: "戏剧 2014-03" reads back as title 戏剧 and
		// issue 2014-03.
		db.execSQL("insert into magazine(id,title,magType,downDate,webFileUrl,webFileSize,webPicUrl,status)"
				+ " values('m5','戏剧 2014-03','magazine','2014-03-01','http://public.reader.example/f/m5.pdf','1024','http://x/p.jpg','0')");
		db.execSQL("insert into magazine(id,title,magType,downDate,webFileUrl,webFileSize,status)"
				+ " values('b_9','剧本','book','2014-04-01','http://public.reader.example/f/b9.pdf','2048','1')");
		// A row whose magType is neither magazine nor book is not read back, so three rows give
		// two items.
		db.execSQL("insert into magazine(id,title,magType,status) values('x1','其他','epub','0')");
		old.close();
		// The old database sits in the old directory under the name bratevel_db.
		assertTrue(new File(ConstantUtil.getOldDirPath() + File.separator + "bratevel_db").exists());

		List list = new MagazineDao(ctx).getOldOfflineMagSubBean();
		assertEquals(2, list.size());
		OfflineMagSubBean mag = (OfflineMagSubBean) list.get(0);
		assertEquals("m5", mag.getFileId());
		assertEquals("戏剧", mag.getTitle());
		assertEquals("2014-03", mag.getIssue());
		assertEquals(1, mag.getFileType());
		// Old status '0' becomes state 2, and the book's old status '1' becomes -1.
		assertEquals(2, mag.getState()); // finished in the old version
		assertEquals(1024, mag.getFileSize());
		// The URL is stored encrypted; decrypting it must give the old webFileUrl unchanged.
		assertEquals("http://public.reader.example/f/m5.pdf", DES.decryptDES(mag.getUrl()));
		assertEquals(ConstantUtil.getMagFileNamePath("m5"), mag.getPath());

		OfflineMagSubBean book = (OfflineMagSubBean) list.get(1);
		// The old id "b_9" reads back as "9", and the book's file path is built from "9".
		assertEquals("9", book.getFileId());
		assertEquals(2, book.getFileType());
		assertEquals(-1, book.getState());
		assertEquals(ConstantUtil.getBookFileNamePath("9"), book.getPath());
	}
}
