/*
 * One page of articles, the next-page URL, and a status and error.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class ArticleItemBean {
	public List mArticleList;
	public String nexturl;
	public String error;
	public int status ;
}
