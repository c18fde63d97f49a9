/*
 * One comment: author name and images, text, dates and ids, plus a status code and error text.
 */
package com.bratevel.phone.bean;

public class CommentSubBean {
	public String id;// 题库id
	public String date;// 估计是展示的时间
	
	
	public int status;
	public String error;
	public String username;
	public String content;
	public String commentDate; //评论时间
	public String userIcon;
	public String avatar;
	public String commentId;//评论id
	public String user;
	
}
