/*
 * One page of entries with next-page URL, status and error text.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class InfoEntryBean {
	public List ibLists;
	public String nexturl;
	public int status;
	public String error;
}
