/*
 * Reads magazine and book rows from the old database and turns each one into an OfflineMagSubBean.
 * The constructor opens the database once for writing, so any creation or upgrade runs there, and
 * then closes it. getOldOfflineMagSubBean reopens it, maps the columns row by row, and closes the
 * cursor and the database.
 */
package com.bratevel.common.dbold;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratevel.phone.bean.OfflineMagSubBean;
import com.bratevel.phone.des.DES;
import com.bratevel.phone.util.ConstantUtil;

import java.util.ArrayList;

public class MagazineDao {
	private DBHelper dbHelper;

	public MagazineDao(Context context) {
		dbHelper = new DBHelper(context);
		dbHelper.getWritableDatabase();
		dbHelper.close();
	}

	public ArrayList getOldOfflineMagSubBean() {
		ArrayList files = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db
				.rawQuery(
						"select id , sortId  , sortName , title , magType , customType , fileName , picPath "
								+ ", magProgress , downDate , addDate , webFileUrl , webFileSize , webPicUrl "
								+ ", webPicSize , status , isStart, "
								+ " twImageUrl, twImageSize, twFileUrl, twFileSize from magazine where magType='magazine' or magType='book'",
						null);
		while (c.moveToNext()) {
			OfflineMagSubBean omsb = new OfflineMagSubBean();
			// Removes every "b_" from the id, so b_123 becomes 123.
			omsb.setFileId(
					c.getString(c.getColumnIndex("id")).replace("b_", ""));
			// Splits the title on single spaces, so "Name 12" gives title Name and issue 12. Any
			// words after the second are dropped.
			String[] titles = c.getString(c.getColumnIndex("title"))
					.split(" ");
			if (titles.length > 0)
				omsb.setTitle(titles[0]);
			if (titles.length > 1)
				omsb.setIssue(titles[1]);
			// Because of the query filter, magazine maps to 1 and book maps to 2.
			omsb.setFileType(("" + c.getString(c.getColumnIndex("magType")))
					.equals("magazine") ? 1 : 2);
			omsb.setCreateDate(c.getString(c.getColumnIndex("downDate")));
			omsb.setThumbnailURL(c.getString(c.getColumnIndex("webPicUrl")));
			omsb.setFileSize(c.getLong(c.getColumnIndex("webFileSize")));
			omsb.setUrl(DES
					.encryptDES(c.getString(c.getColumnIndex("webFileUrl"))));
			// A status of 0 becomes state 2; any other value becomes -1.
			omsb.setState(c.getInt(c.getColumnIndex("status")) == 0 ? 2 : -1);
			omsb.setPath(
					omsb.getFileType() == 1 ? ConstantUtil
							.getMagFileNamePath(omsb.getFileId())
							: ConstantUtil
									.getBookFileNamePath(omsb.getFileId()));
			// For magazines only, the text-and-picture fields are reset to unread and state -1.
			if (omsb.getFileType() == 1) {
				omsb.setTwRead(0);
				omsb.setState_tuwen(-1);
			}
			omsb.setPath_tuwen(ConstantUtil
					.getArtcleFileNamePath("tw" + omsb.getFileId()));
			files.add(omsb);
		}
		c.close();
		db.close();
		return files;
	}

}
