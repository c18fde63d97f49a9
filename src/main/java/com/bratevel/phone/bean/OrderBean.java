/*
 * One page of orders with next-page URL, status and error.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class OrderBean {
	public List obLists;
	public String nexturl;
	public int status;
	
	public String error;
}
