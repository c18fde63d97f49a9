/*
 * Package-private holder that pairs a DAO reference with a date and a file id.
 */
package com.bratevel.common.db;

class TempData {
	final DBHanlderDao dao;//带包权限，只有同一个包的类才可以使用
	public String date;
	public String fileId;
	TempData(DBHanlderDao dao){
		this.dao=dao;
	}

}
