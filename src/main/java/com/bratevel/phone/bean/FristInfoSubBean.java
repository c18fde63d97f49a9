/*
 * A named, typed list of entries with next-page URL, status and error.
 */
package com.bratevel.phone.bean;

import java.util.List;

public class FristInfoSubBean {
	public List ibLists;
	
	public int status;
	public String error;
	public String nexturl;
	public String name;
	public int type;
}
