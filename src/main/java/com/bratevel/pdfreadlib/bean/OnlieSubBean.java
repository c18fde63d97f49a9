/*
 * One page entry; small_pic_url is turned into that page's local file path.
 */
package com.bratevel.pdfreadlib.bean;

public class OnlieSubBean {
	public String small_pic_url;
	public String page;
}
