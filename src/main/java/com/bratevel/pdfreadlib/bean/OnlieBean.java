/*
 * Page-list response; status 1 means success, otherwise error holds the message shown.
 */
package com.bratevel.pdfreadlib.bean;

import java.util.List;

public class OnlieBean {
	public int status;
 	public String error;
 	public List<OnlieSubBean> osbLists;
}
