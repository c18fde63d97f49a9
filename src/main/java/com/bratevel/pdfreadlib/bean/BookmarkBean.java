/*
 * One bookmark row: file id, page number, description and type, written and read by DBHanlderDao.
 */
package com.bratevel.pdfreadlib.bean;

/**
 *
 * 书签类
 *
 */
public class BookmarkBean {
	public int pageNum;
	public String des;
	public String fileId;
	public int type;

	@Override
	public String toString() {
		return "BookmarkBean [fileId=" + fileId + ", pageNum=" + pageNum
				+ ", des=" + des + ", type=" + type +"]";
	}
}
