/*
 * Public-field holder for one article's content and metadata and its media list. It also carries a
 * load status with error text, comment and share flags, related and recommended item lists, and
 * the source magazine's title, issue and thumbnail.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class ArticleBean {
	public String articleId;
	public String title;
	public String content;
	public String des;
	public String pubDate;
	public String sourceUrl;
	public String magazineId;
	public String aid;
	public int status;
	public String error;
	public String summary;
	public String source;
	public String date;
	public String strat;
	public String end;
	public List<ListItemSubMediaBean> itemmedias;
	public String rawUrl;
	public int type ;
	public int forbitComment;//评论
	public int forbitShare;//分享
	
	public ListItemBean aboutitem;// 相关新闻
	public ListItemBean recommtitem;// 推荐新闻
	public String magTitle;
	public String magIssue;
	public String magThumbnail;
}
