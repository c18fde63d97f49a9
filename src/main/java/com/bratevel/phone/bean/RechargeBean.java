/*
 * One page of recharge records with next-page URL, status and error.
 */
package com.bratevel.phone.bean;

import java.util.List;

/**
 * 充值实体类(所有的实体bean中最外层)
 * 
 * 
 */
public class RechargeBean {
	public List rbLists;
	public String nexturl;
	public int status;
	public String error;
}
