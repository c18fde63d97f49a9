/*
 * Wraps one offline magazine record with an error text and status code.
 */
package com.bratevel.phone.bean;

public class OfflineMagBean {
	public OfflineMagSubBean omsbean;
	public String error;
	public int status;
}
