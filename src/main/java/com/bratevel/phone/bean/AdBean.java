/*
 * Public-field holder for one ad: type, target, URL and action code.
 */
package com.bratevel.phone.bean;

public class AdBean {
	public int type;
	public String target;
	public String url;
	public int action;
}
