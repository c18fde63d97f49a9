/*
 * One magazine or book entry with issue, dates, price and thumbnails.
 */
package com.bratevel.phone.bean;

public class InfoEntrySubBean {
	public String title;
	public String brandId;
	public String thumbnail;
	public String issue;// magIssue
	public String pubDate;
	public String magazineId;
	public String press_id;
	
	
	
	public String favDate;
	public String price;
	
	/**需要存入数据库的字段**/
	public String issueType; //1、期，2，续，3，增
	public String thumbnail_small;
	public String bookId; // 如果是杂志此项为null
	
	/**默认是否勾选的**/
	public String orderContent;
	
	/**
	 * Returns just the title, which is null when unset, so printing the object shows the title
	 * alone.
	 */
	public String toString(){
		return title;
	}
}
