/*
 * One page of comments with its next-page URL, status and error text.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class CommentBean {
	public List sbs;
	public String nexturl;
	public int status;
	public String error;
}
