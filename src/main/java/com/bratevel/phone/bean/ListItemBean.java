/*
 * One list page: items, top items, hot article and related publication lists, its category,
 * next-page URL, status and error.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class ListItemBean {
	public List itembeans;
	public String nexturl;
	public int status;
	public String error;
	
	public List topbeans;
	public String categoryId;
	public String categoryname;
	public List artbeans ;//界面增加热搜和热点内容
	public List inforbeans ;//相关报刊
}
