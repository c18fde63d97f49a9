/*
 * Magazine and book search results with next-page URL, status and error.
 */
package com.bratevel.phone.bean;

import java.util.List;

/**
 * 搜索杂志，图书返回数据
 * 
 */
public class SearchResultBean {
	public List magList;
	public List bookList;
	public String nexturl;
	public int status;
	public String error;
}
